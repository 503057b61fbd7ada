/*
 * Fetches one bundle from the account as a raw stream. importBundle logs in, posts a form with the
 * FetchBundle action and the stored bundle id to the IDE endpoint on the session host, and returns
 * the response stream as it is. The bundle id is fixed at construction, so each instance always
 * asks for the same bundle.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

/**
 * Implements the import bundle method that is supposed to return binary data
 *
 */
public final class ImportBundle extends AbstractSuiteCloudService {

    private static final String PARAM_ACTION_VALUE = "FetchBundle";
    public static final String STATUS_FILE = "status.xml";

    private String bundleId;

    protected ImportBundle(IAccount account, ISecurityTokenManager securityTokenManager,
            SuiteCloudServiceLogger serviceLogger, String bundleId, ExecutionEnvironmentContext executionEnvironmentContext) {
        super(account, securityTokenManager, serviceLogger, executionEnvironmentContext);
        this.bundleId = bundleId;
    }

    /**
     * Exceptions from login, header setup or the request reach the caller unwrapped. The returned
     * stream is not closed here, so the caller owns it and must close it.
     */
    public InputStream importBundle() throws Exception {
        login();

        HttpPost post = new HttpPost(ProtocolPortSetting.getURLWithPort(host, "/app/ide/ide.nl"));
        httpRequestEnricher.setExecutionHeadersHttp(post, SdfCommands.IMPORTBUNDLE.getName(), getExecutionEnvironmentContext().toUserAgentString());

        // A TreeMap keeps parameter names sorted, so the form body always lists action before
        // bundleid.
        Map<String, String[]> requestParameters = new TreeMap<String, String[]>();
        requestParameters.put("action", new String[] { PARAM_ACTION_VALUE });
        requestParameters.put("bundleid", new String[] { bundleId });
        post.setEntity(new UrlEncodedFormEntity(getRequestParameters(requestParameters)));
        setRequestParameters(requestParameters);

        return requestAndGetInputStream(post);
    }

}
