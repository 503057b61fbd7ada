/*
 * Lists the bundles available in the account as "id:name" strings. listBundles logs in, posts the
 * FetchBundleList action to the IDE endpoint, reads the XML under the result key of the response,
 * and turns each bundle descriptor into one string. The list comes back sorted and may be empty.
 * Request or parse failures are logged at debug level and rethrown as SuiteCloudServiceException
 * with only their message.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.client.data.IdeResponse;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.ide.core.suiteapp.delegate.listbundles.BundleDescriptor;
import com.talbemex.ide.core.suiteapp.delegate.listbundles.BundleDescriptors;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

/**
 * Implements the list bundles method to get a list of all bundles from the provided account
 */
public final class ListBundles extends AbstractSuiteCloudService {

    private static final String ACTION_VALUE = "FetchBundleList";
    private static final String PARAM_RESULT = "result";

    protected ListBundles(IAccount account, ISecurityTokenManager securityTokenManager,
            SuiteCloudServiceLogger serviceLogger, ExecutionEnvironmentContext executionEnvironmentContext) {
        super(account, securityTokenManager, serviceLogger, executionEnvironmentContext);
    }

    public List<String> listBundles() throws SuiteCloudServiceException {
        try {
            login();
            final HttpPost post = new HttpPost(ProtocolPortSetting.getURLWithPort(host, "/app/ide/ide.nl"));
            httpRequestEnricher.setExecutionHeadersHttp(post, SdfCommands.LISTBUNDLES.getName(), getExecutionEnvironmentContext().toUserAgentString());
            final Map<String, String[]> requestParameters = new TreeMap<String, String[]>();
            requestParameters.put("action", new String[] { ACTION_VALUE });
            post.setEntity(new UrlEncodedFormEntity(getRequestParameters(requestParameters)));
            setRequestParameters(requestParameters);

            final IdeResponse ideResponse = requestAndGetIdeResponse(post);
            final List<String> bundles = new ArrayList<String>();

            // A null response is logged as an error rather than thrown, so the caller gets an
            // empty list.
            if (ideResponse == null) {
                getServiceLogger().logError(Messages.msg_unable_to_list_bundles_from_server);
            } else {
                final String xml = (String) ideResponse.getResult().get(PARAM_RESULT);
                // A missing or empty result string, or XML with no descriptor list, also gives an
                // empty list.
                if (!StringUtils.isEmpty(xml)) {
                    final BundleDescriptors bundleDescriptors = BundleDescriptors.fromXml(xml);
                    if (bundleDescriptors.getBundleDescriptors() != null) {
                        for (final BundleDescriptor b : bundleDescriptors.getBundleDescriptors()) {
                            // Each entry joins the bundle id and name with a colon; for example id
                            // 123 with name Tools gives "123:Tools".
                            bundles.add(b.getBundleId() + ":" + b.getName());
                        }
                    }
                }
            }
            // Sorting uses plain string order, so ids compare character by character and "10:A"
            // comes before "9:B".
            Collections.sort(bundles);
            return bundles;
        } catch (final Exception e) {
            Log.debug(ErrorUtil.getStacktrace(e));
            throw new SuiteCloudServiceException(e.getMessage());
        }
    }

}
