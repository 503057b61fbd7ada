/*
 * Asks the account's IDE endpoint for one bundle and returns the raw response stream. importBundle
 * first calls initialize for the auth id and only then reads the host name from the account
 * credentials. It then builds a form POST carrying the action and the bundle id, adds the
 * execution headers, and sends it through the inherited request helper.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;

import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public final class ImportBundleDelegate extends AbstractSuiteCloudService {
	/** File where the xml with the status of the import result is stored. */
	public static final String STATUS_FILE = "status.xml";

	/**
	 * Sent as the "action" form field, next to the bundle id.
	 */
	private static final String PARAM_ACTION_VALUE = "FetchBundle";

	public ImportBundleDelegate(final AccountCredentialsService accountCredentialsService,
			final AccountVerificationService accountVerificationService, final OAuth2Service oAuth2Service,
			final IntrospectService introspectService, final AccountCredentialsRepository accountCredentialsRepository) {

		super(accountCredentialsService, accountVerificationService, oAuth2Service, introspectService,
				accountCredentialsRepository);
	}

	/**
	 * Unlike the other delegates here, exceptions are not wrapped but thrown as they are. The
	 * returned stream is handed back unclosed, so closing it is left to the caller.
	 */
	public InputStream importBundle(final String authId, final String bundleId) throws Exception {
		initialize(authId);

		final HttpPost post = new HttpPost(
		        ProtocolPortSetting.getURLWithPort(getAccountCredentials().hostInfo().hostName(), "/app/ide/ide.nl"));
		httpRequestEnricher.setExecutionHeadersHttp(post, SdfCommands.IMPORTBUNDLE.getName(),
		        getExecutionEnvironmentContext().toUserAgentString());

		// The TreeMap keeps its keys sorted, so the parameters are iterated as action, then
		// bundleid.
		final Map<String, String[]> requestParameters = new TreeMap<>();
		requestParameters.put("action", new String[] { PARAM_ACTION_VALUE });
		requestParameters.put("bundleid",
		        new String[] { bundleId });

		// No charset is given, so HttpClient's default form charset (ISO-8859-1) applies.
		// ImportConfigurationsDelegate passes UTF-8 explicitly.
		post.setEntity(new UrlEncodedFormEntity(getRequestParameters(requestParameters)));

		return requestAndGetInputStream(post);
	}

}
