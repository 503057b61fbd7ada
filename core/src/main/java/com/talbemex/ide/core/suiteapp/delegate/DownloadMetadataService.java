/*
 * Logs in, then posts a form-encoded request carrying the action FetchSuiteAppMetadata and the
 * engine version to /app/ide/ide.nl, returning the response as a file. downloadMetadata needs
 * nothing beyond construction, since it calls login itself.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

/**
 * A service for downloading Metadata.
 */
public final class DownloadMetadataService extends AbstractSuiteAppService {

	private static final String PARAM_ACTION_VALUE = "FetchSuiteAppMetadata";
	private static final String PARAM_VERSION_KEY = "version";

	/**
	 * Sent as the version parameter through Float.toString, so 1.0f goes out as "1.0".
	 */
	private float engineVersion;

	protected DownloadMetadataService(IAccount account, ISecurityTokenManager securityTokenManager, SuiteAppServiceLogger serviceLogger, float engineVersion) {
		super(account, securityTokenManager, serviceLogger);

		this.engineVersion = engineVersion;
	}

	public File downloadMetadata() throws Exception {

		login();

		Map<String, String[]> requestParameters = new TreeMap<String, String[]>();

		requestParameters.put("action", new String[] { PARAM_ACTION_VALUE });
		requestParameters.put(PARAM_VERSION_KEY, new String[] { Float.toString(engineVersion) });

		HttpPost post = new HttpPost(ProtocolPortSetting.getURLWithPort(host, "/app/ide/ide.nl"));

		post.setEntity(new UrlEncodedFormEntity(getRequestParameters(requestParameters)));

		// The same parameter map is both URL-encoded into the body and handed to the base class.
		setRequestParameters(requestParameters);

		return requestAndGetResponseAsFile(post);

	}

}
