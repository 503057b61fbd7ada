/*
 * Lists the account's bundles as "id:name" strings sorted as text. listBundles initializes for the
 * auth id and posts a form that carries only the FetchBundleList action. It then parses the XML
 * found under the response's "result" key with BundleDescriptors. A null response is logged as an
 * error and yields an empty list rather than an exception. Any other failure is rethrown as
 * SuiteCloudServiceException with only its message, after the stack trace goes to the debug log.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.client.data.IdeResponse;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.suiteapp.delegate.listbundles.BundleDescriptor;
import com.talbemex.ide.core.suiteapp.delegate.listbundles.BundleDescriptors;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public final class ListBundlesDelegate extends AbstractSuiteCloudService {
	private static final String ACTION_VALUE = "FetchBundleList";
	private static final String PARAM_RESULT = "result";

	public ListBundlesDelegate(final AccountCredentialsService accountCredentialsService,
			final AccountVerificationService accountVerificationService, final OAuth2Service oAuth2Service,
			final IntrospectService introspectService, final AccountCredentialsRepository accountCredentialsRepository) {

		super(accountCredentialsService, accountVerificationService, oAuth2Service, introspectService,
				accountCredentialsRepository);
	}

	public List<String> listBundles(final String authId) throws SuiteCloudServiceException {
		try {
			initialize(authId);

			final HttpPost post = new HttpPost(
			        ProtocolPortSetting.getURLWithPort(getAccountCredentials().hostInfo().hostName(), "/app/ide/ide.nl"));
			httpRequestEnricher.setExecutionHeadersHttp(post, SdfCommands.LISTBUNDLES.getName(),
			        getExecutionEnvironmentContext().toUserAgentString());

			final Map<String, String[]> requestParameters = new TreeMap<>();
			requestParameters.put("action", new String[] { ACTION_VALUE });
			post.setEntity(new UrlEncodedFormEntity(getRequestParameters(requestParameters)));

			final IdeResponse ideResponse = requestAndGetIdeResponse(post);

			final List<String> bundles = new ArrayList<>();

			// A null response is not treated as a failure: the caller gets an empty list and only
			// the logger records the problem.
			if (ideResponse == null) {
				getSuiteCloudServiceLogger().logError(Messages.msg_unable_to_list_bundles_from_server);
			} else {
				// The result value is cast to String; a value of another type throws
				// ClassCastException, which the catch below wraps.
				final String xml = (String) ideResponse.getResult().get(PARAM_RESULT);
				// A null or empty result gives an empty list without any error being logged.
				if (!StringUtils.isEmpty(xml)) {
					final BundleDescriptors bundleDescriptors = BundleDescriptors.fromXml(xml);
					// XML with no descriptor entries also leaves the list empty.
					if (bundleDescriptors.getBundleDescriptors() != null) {
						for (final BundleDescriptor b : bundleDescriptors.getBundleDescriptors()) {
							// For example, bundle id 123 named Foo becomes "123:Foo".
							bundles.add(b.getBundleId() + ":" + b.getName());
						}
					}
				}
			}

			// The sort compares whole strings, so ids are ordered as text, not as numbers: "10:B"
			// comes before "9:A".
			Collections.sort(bundles);

			return bundles;
		} catch (Exception e) {
			Log.debug(ErrorUtil.getStacktrace(e));

			throw new SuiteCloudServiceException(e.getMessage());
		}
	}

}
