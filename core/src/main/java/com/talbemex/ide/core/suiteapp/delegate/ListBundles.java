/*
 * Lists the bundles the account can see as sorted "id:name" strings. After login it posts action
 * FetchBundleList to the IDE servlet and reads the reply as an IdeResponse. The XML in that
 * reply's "result" entry is parsed into BundleDescriptors. A missing reply, empty XML or absent
 * descriptor list all give an empty list rather than an error, while thrown exceptions are
 * rewrapped with only their message.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.client.data.IdeResponse;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.suiteapp.delegate.listbundles.BundleDescriptor;
import com.talbemex.ide.core.suiteapp.delegate.listbundles.BundleDescriptors;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public final class ListBundles extends AbstractSuiteAppService {

    private static final String ACTION_VALUE = "FetchBundleList"; // NON-NLS-1$

    private static final String PARAM_RESULT = "result"; // NON-NLS-1$

    protected ListBundles(IAccount account, ISecurityTokenManager securityTokenManager, SuiteAppServiceLogger serviceLogger) {
        super(account, securityTokenManager, serviceLogger);
    }

    public List<String> listBundles() throws SuiteAppServiceException {
        try {
            login();

            HttpPost post = new HttpPost(ProtocolPortSetting.getURLWithPort(host, "/app/ide/ide.nl"));
            Map<String, String[]> requestParameters = new TreeMap<String, String[]>();
            requestParameters.put("action", new String[] { ACTION_VALUE });
            post.setEntity(new UrlEncodedFormEntity(getRequestParameters(requestParameters)));

            setRequestParameters(requestParameters);
            IdeResponse ideResponse = requestAndGetIdeResponse(post);
            List<String> bundles = new ArrayList<String>();
            // A null reply is only logged through the service logger; the method still returns an
            // empty list.
            if (ideResponse == null) {
                getServiceLogger().logError(Messages.msg_unable_to_list_bundles_from_server);
            } else {
                String xml = (String) ideResponse.getResult().get(PARAM_RESULT);
                if (!StringUtils.isEmpty(xml)) {
                    BundleDescriptors bundleDescriptors = BundleDescriptors.fromXml(xml);
                    if (bundleDescriptors.getBundleDescriptors() != null) {
                        for (BundleDescriptor b : bundleDescriptors.getBundleDescriptors()) {
                            // For example, bundle id 12345 named "My Bundle" becomes "12345:My
                            // Bundle".
                            bundles.add(b.getBundleId() + ":" + b.getName());
                        }
                    }
                }
            }
            // Sorting is lexical on the whole string, so ids order as text: "100:A" comes before
            // "20:B".
            Collections.sort(bundles);
            return bundles;
        } catch (Exception e) {
            Log.debug(ErrorUtil.getStacktrace(e));
            throw new SuiteAppServiceException(e.getMessage());
        }
    }
}
