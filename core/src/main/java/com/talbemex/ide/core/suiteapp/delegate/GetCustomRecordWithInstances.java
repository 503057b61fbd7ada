/*
 * Posts a script id and/or application id to the custom-record servlet and returns the reply body
 * as a stream. getCustomRecordWithInstances builds the form parameters, logs in, and passes the
 * POST to this class's own requestAndGetResponseAsObject. That method returns either the body as
 * text or the live entity stream, depending on the Content-Type. A text/xml reply is read as an
 * IdeResponse error and raised as a SuiteAppServiceException, so callers only ever get a stream,
 * or null when no id was given.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.client.data.IdeResponse;
import com.talbemex.ide.core.error.HttpRequestErrorHandler;
import com.talbemex.ide.core.error.HttpRequestErrorHandlerImpl;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.XStreamUtil;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpHeaders;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

public final class GetCustomRecordWithInstances extends AbstractSuiteAppService {

	private static final String SERVLET_GET_CUSTOM_RECORD_WITH_INSTANCES = "/app/ide/fetchcustomrecordwithinstancesxml.nl";

	private String applicationId;

	private String scriptId;

	protected GetCustomRecordWithInstances(IAccount account, ISecurityTokenManager securityTokenManager,
			SuiteAppServiceLogger serviceLogger, final String applicationId, final String scriptId) {
		super(account, securityTokenManager, serviceLogger);
		this.applicationId = applicationId;
		this.scriptId = scriptId;
	}

	public InputStream getCustomRecordWithInstances() throws SuiteAppServiceException {
		// The TreeMap iterates keys in sorted order, so "appid" comes before "scriptid" no matter
		// which was put first.
		Map<String, String[]> requestParameters = new TreeMap<String, String[]>();
		if (!StringUtils.isEmpty(scriptId)) {
			requestParameters.put("scriptid", new String[] { scriptId });
		}
		if (!StringUtils.isEmpty(applicationId)) {
			requestParameters.put("appid", new String[] { applicationId });
		}
		List<NameValuePair> nvps = getRequestParameters(requestParameters);
		// With both ids null or empty nothing is sent and null is returned, so callers must handle
		// a null stream.
		if (nvps.size() == 0) {
			return null;
		}

		try {
			login();
			HttpPost post = new HttpPost(
					ProtocolPortSetting.getURLWithPort(host, SERVLET_GET_CUSTOM_RECORD_WITH_INSTANCES));
			post.setEntity(new UrlEncodedFormEntity(nvps));

			setRequestParameters(requestParameters);
			Object obj = requestAndGetResponseAsObject(post);
			// A String result means the servlet replied with text/xml, which this call treats only
			// as an error document; the exception carries the IdeResponse's error text.
			if (obj instanceof String) {
				String responseStr = (String) obj;
				IdeResponse ideResponse = (IdeResponse) XStreamUtil.fromXML(responseStr, IdeResponse.class);
				throw new SuiteAppServiceException(ideResponse.getError());
			} else {
				return (InputStream) obj;
			}
		} catch (Exception e) {
			// The SuiteAppServiceException thrown above is caught here too and rewrapped, so only
			// its message survives; the full stack trace goes to the debug log.
			Log.debug(ErrorUtil.getStacktrace(e));
			throw new SuiteAppServiceException(e.getMessage());
		}
	}

	/**
	 * Gives back a String for a text/xml body and the unread entity InputStream for any other
	 * type; on the stream path the response is left open for the caller to read.
	 */
	@Override
	public Object requestAndGetResponseAsObject(HttpUriRequest request) throws Exception {
		// Authorized as every request of the account: its role's token, or else its e-mail and password.
		authorize(request);

		HttpRequestErrorHandler handler = new HttpRequestErrorHandlerImpl();
		HttpResponse response = httpClient.execute(request, httpContext);
        try {
	        int code = response.getStatusLine().getStatusCode();
	        // The error handler deals with any non-200 status. If it does not throw, the
	        // response is released and an exception is thrown.
	        if (code != HttpStatus.SC_OK) {
	            assert handler != null;
	            handler.processError(request, response, code);
	
	            EntityUtils.consume(response.getEntity());
	            throw new Exception(response.getStatusLine().toString());
	        }
	
	        Header contentTypeHeader = response.getFirstHeader(HttpHeaders.CONTENT_TYPE);
	        String contentType = contentTypeHeader != null ? contentTypeHeader.getValue() : null;
	        // The media type is matched exactly and case-sensitively after dropping parameters,
	        // e.g. "text/xml; charset=UTF-8" splits to "text/xml" and matches, while
	        // "application/xml" takes the stream path.
	        if (contentType != null && "text/xml".equals(contentType.split(";")[0])) {
	            return getResponseContent(response);
	        } else {
	            return response.getEntity().getContent();
	        }
        } catch (UnknownHostException uhe) {
        	throw new Exception(Messages.bind(Messages.msg_unknown_host, uhe.getMessage()));
        }
	}
}
