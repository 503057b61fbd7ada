/*
 * Fetches one bundle by id: after login it posts action FetchBundle and the bundleid to the IDE
 * servlet as a URL-encoded form, and returns the reply from requestAndGetInputStream. Exceptions
 * pass to the caller unwrapped.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public final class ImportBundle extends AbstractSuiteAppService {

	public static final String STATUS_FILE = "status.xml"; // NON-NLS-1$

	private static final String PARAM_ACTION_VALUE = "FetchBundle";

	private String bundleId;


	protected ImportBundle(IAccount account, ISecurityTokenManager securityTokenManager,
			SuiteAppServiceLogger serviceLogger, final String bundleId) {
		super(account, securityTokenManager, serviceLogger);
		this.bundleId = bundleId;
	}

	public InputStream importBundle() throws Exception {
		login();

		HttpPost post = new HttpPost(ProtocolPortSetting.getURLWithPort(host, "/app/ide/ide.nl"));

		Map<String, String[]> requestParameters = new TreeMap<String, String[]>();
		requestParameters.put("action", new String[] { PARAM_ACTION_VALUE });
		// The bundle id is sent as given, with no empty check, unlike the optional ids in the
		// other services.
		requestParameters.put("bundleid", new String[] { bundleId });
		post.setEntity(new UrlEncodedFormEntity(getRequestParameters(requestParameters)));

		setRequestParameters(requestParameters);
		return requestAndGetInputStream(post);
	}
}
