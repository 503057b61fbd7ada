/*
 * Fetches metadata for a given engine version from the account: it logs in, posts a form with
 * action FetchSuiteAppMetadata and the version to /app/ide/ide.nl on the account host, and returns
 * the response as a file.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public final class DownloadMetadataService extends AbstractSuiteCloudService {
	
	private static final String PARAM_ACTION_VALUE = "FetchSuiteAppMetadata";
	private static final String PARAM_VERSION_KEY = "version";
			
	/**
	 * Sent as the version parameter, so 1.0F goes out as "1.0".
	 */
	private float engineVersion;

	protected DownloadMetadataService(IAccount account, ISecurityTokenManager securityTokenManager,
			SuiteCloudServiceLogger serviceLogger, float engineVersion,
			ExecutionEnvironmentContext executionEnvironmentContext) {
		super(account, securityTokenManager, serviceLogger, executionEnvironmentContext);
		this.engineVersion = engineVersion;
	}
	
	public File downloadMetadata() throws Exception {
		login();	
		// A TreeMap keeps the parameters in key order, so action comes before version.
		Map<String, String[]> requestParameters = new TreeMap<>();
		requestParameters.put("action", new String[] { PARAM_ACTION_VALUE });
		requestParameters.put(PARAM_VERSION_KEY, new String[] { Float.toString(engineVersion) });
		HttpPost post = new HttpPost(ProtocolPortSetting.getURLWithPort(host, "/app/ide/ide.nl"));
		post.setEntity(new UrlEncodedFormEntity(getRequestParameters(requestParameters)));
		// After the form entity is built from this map, the same map is also recorded on the base
		// class.
		setRequestParameters(requestParameters);
		return requestAndGetResponseAsFile(post);
	}

}
