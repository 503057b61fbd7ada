/*
 * Fetches the list of configurations from the server. It logs in, posts a form whose only
 * parameter is the action to the IDE endpoint, and returns the plain-text reply split into lines.
 * A reply containing an error element is parsed as XML and its error raised. Every failure,
 * including that one, is logged at debug level and rethrown as a SuiteAppServiceException carrying
 * only the message.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.client.data.IdeResponse;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.XStreamUtil;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class ListConfigurations extends AbstractSuiteAppService {

	private static final String ACTION_VALUE = "FetchConfigurationsList";

	protected ListConfigurations(IAccount account, ISecurityTokenManager securityTokenManager,
			SuiteAppServiceLogger serviceLogger) {
		super(account, securityTokenManager, serviceLogger);
	}

	/**
	 * @return the lines of the server response, one configuration per line
	 * @throws SuiteAppServiceException
	 */
	public List<String> listConfigurations() throws SuiteAppServiceException {
		try {
			login();

			HttpPost post = new HttpPost(ProtocolPortSetting.getURLWithPort(host, "/app/ide/ide.nl"));

			// TreeMap keeps the parameter names in sorted order whenever the map is iterated.
			Map<String, String[]> requestParameters = new TreeMap<String, String[]>();
			requestParameters.put("action", new String[] { ACTION_VALUE });

			post.setEntity(new UrlEncodedFormEntity(getRequestParameters(requestParameters)));
			setRequestParameters(requestParameters);
			String response = requestAndGetResponseAsString(post);

			// A plain substring test picks the error path; a successful reply is never parsed as
			// XML.
			if (response.contains("<error>")) {
				IdeResponse ideResponse = (IdeResponse) XStreamUtil.fromXML(response,
						IdeResponse.class);

				throw new SuiteAppServiceException(ideResponse.getError());
			}

			// Any run of CR and LF characters counts as one separator, so blank lines between
			// entries yield no empty elements: "a\r\n\r\nb" gives [a, b]. A leading line break
			// still yields an empty first element.
			return Arrays.asList(response.split("[\r\n]+"));
		} catch (Exception e) {
			Log.debug(ErrorUtil.getStacktrace(e));
			throw new SuiteAppServiceException(e.getMessage());
		}
	}
}
