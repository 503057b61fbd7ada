/*
 * Fetches custom object XML from the account for a list of "type:scriptId" entries.
 * getCustomObjectsXml splits each entry into a CustomObjectInfo and serializes the whole list into
 * one XML string. importConfigurations sends that string as the custom_objects form field, next to
 * the action, in a UTF-8 encoded POST. Any failure, including a malformed entry, is written to the
 * debug log and rethrown as SuiteCloudServiceException carrying only the message.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectInfo;
import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectList;
import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class ImportConfigurationsDelegate extends AbstractSuiteCloudService {

	public static final String SERVICE_NAME = "importconfiguration";
	private static final String ACTION_VALUE = "FetchCustomObjectXml";
	private static final String PARAM_CUSTOM_OBJECTS = "custom_objects";


	public ImportConfigurationsDelegate(final AccountCredentialsService accountCredentialsService,
										final AccountVerificationService accountVerificationService,
										final OAuth2Service oAuth2Service,
										final IntrospectService introspectService,
										final AccountCredentialsRepository accountCredentialsRepository) {

		super(accountCredentialsService, accountVerificationService, oAuth2Service, introspectService,
				accountCredentialsRepository);
	}

	public InputStream importConfigurations(final String authId, final List<String> configurations)
			throws SuiteCloudServiceException {

		// The whole body is inside the try, so failures from initialize, from splitting the
		// entries and from the HTTP call all reach the caller as SuiteCloudServiceException.
		try {
			initialize(authId);

			final HttpPost post = new HttpPost(
					ProtocolPortSetting.getURLWithPort(getAccountCredentials().hostInfo().hostName(), "/app/ide/ide.nl"));
			httpRequestEnricher.setExecutionHeadersHttp(post, SdfCommands.IMPORTCONFIGURATION.getName(),
					getExecutionEnvironmentContext().toUserAgentString());

			final Map<String, String[]> requestParameters = new TreeMap<>();
			requestParameters.put("action", new String[] { ACTION_VALUE });
			requestParameters.put(PARAM_CUSTOM_OBJECTS, new String[] { getCustomObjectsXml(configurations) });

			final List<NameValuePair> nvps = getRequestParameters(requestParameters);
			// UTF-8 keeps non-ASCII characters in the XML intact when it is form-encoded.
			post.setEntity(new UrlEncodedFormEntity(nvps, StandardCharsets.UTF_8.toString()));

			// The response stream is returned open; the caller must close it.
			return requestAndGetResponseAsInputStream(post);
		} catch (Exception e) {
			Log.debug(ErrorUtil.getStacktrace(e));

			// Only the message survives the rewrap; the full stack trace is available only in the
			// debug log written just above.
			throw new SuiteCloudServiceException(e.getMessage());
		}

	}

	private String getCustomObjectsXml(final List<String> configurations) {

		final CustomObjectList custObjList = new CustomObjectList();
		final List<CustomObjectInfo> listOfCustObjInfo = new ArrayList<>();

		// Each entry is split on ':'. For example "t:s" gives type t and script id s. "t:s:x" also
		// gives t and s, dropping the rest. An entry with no colon yields a one-element array, so
		// configObj[1] throws ArrayIndexOutOfBoundsException, which importConfigurations wraps. An
		// empty list produces XML for an empty object list.
		for (final String configuration : configurations) {
			final String[] configObj = configuration.split(":");
			// The third constructor argument, the app id slot in ImportObjectsDelegate's usage, is
			// left empty.
			listOfCustObjInfo.add(new CustomObjectInfo(configObj[0], configObj[1], ""));
		}

		custObjList.setCustomObjects(listOfCustObjInfo);

		return custObjList.toXml();
	}

}
