/*
 * Resolves an account's data center hosts through a web-service call and turns a failed call into
 * an InvalidDomainException naming an endpoint host derived from the given url. The public method
 * delegates to a private one, which first initializes the WebServiceContext taken from the
 * delegate scope with the development flag and url. It then wraps that context in a BaseWebService
 * and asks its port type for the account's data center URLs. Only AxisFault is translated; other
 * exceptions from the call propagate unchanged.
 */
package com.talbemex.ide.core.cli.services.datacenter;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suiteapp.delegate.di.DelegateContainer;
import com.talbemex.ide.core.webservice.BaseWebService;
import com.talbemex.ide.core.webservice.WebServiceContext;
import com.talbemex.suiteapp.exception.InvalidDomainException;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.DataCenterUrls;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.GetDataCenterUrlsResult;

import org.apache.axis.AxisFault;

/**
 * Retrieves DataCenterUrls
 */
public class DataCenterUrlRetriever {

    private static final String WS_GET_DATA_CENTER_ACTUAL_PREFIX = "webservices";
    private static final String WS_GET_DATA_CENTER_ORIGINAL_PREFIX = "system";

    public DataCenterUrl getDataCenterUrl(String url, String accountId, boolean developmentMode) throws Exception {
        return retrieveDataCenterUrls(url, accountId, developmentMode);
    }

    private DataCenterUrl retrieveDataCenterUrls(String url, String accountId, boolean developmentMode) throws Exception {
        try {
            WebServiceContext webServiceContext = DelegateContainer.getDelegateScope().get(WebServiceContext.class);
            // Initialization comes before BaseWebService is built because the port type is read
            // from this same context right afterwards.
            webServiceContext.initialize(developmentMode, url);
            BaseWebService ws = new BaseWebService(webServiceContext);
            GetDataCenterUrlsResult result = ws.getWebServiceContext()
                                               .getNetSuitePortType()
                                               .getDataCenterUrls(accountId);
            DataCenterUrls urls = result.getDataCenterUrls();
            return new DataCenterUrl(urls.getSystemDomain().replaceAll("https://", ""),
                                     urls.getWebservicesDomain().replaceAll("https://", ""),
                                     urls.getRestDomain().replaceAll("https://", ""));
        } catch (AxisFault af) {
            // Building this message can itself throw a different InvalidDomainException when an
            // app host does not belong to the account.
            throw new InvalidDomainException(Messages.bind(Messages.msg_unknown_host, retrieveGetWsDataCenterUrl(url, accountId)));
        }
    }

    private String retrieveGetWsDataCenterUrl(String url, String accountId) throws InvalidDomainException {
        if (url.matches("^system\\.([a-zA-Z0-9]+\\.)*netsuite\\.com$")) { // system.talbemex.com, system.na0.talbemex.com
            // Replaces every "system" in the host, e.g. "system.na0.talbemex.com" becomes
            // "webservices.na0.talbemex.com".
            return url.replace(WS_GET_DATA_CENTER_ORIGINAL_PREFIX, WS_GET_DATA_CENTER_ACTUAL_PREFIX);
        } else if (url.matches("^([a-zA-Z0-9]*)\\.app\\.netsuite\\.com$")) { // <accountid>.app.talbemex.com
            // The first dot-separated label must equal the account id ignoring case, e.g. label
            // "123abc" passes for account "123ABC" but fails for "456".
            if (!accountId.equalsIgnoreCase(url.split("\\.")[0])) {
                throw new InvalidDomainException(
                    Messages.bind(Messages.msg_invalid_url_account,
                                  new String[] { url, accountId }));
            }
            return "webservices.talbemex.com";
        } else {
            // Hosts matching neither pattern are reported as given.
            return url;
        }
    }
}
