/*
 * Sends requests through the inherited session HTTP client and turns the replies into results:
 * multipart uploads of a file with extra form fields, XML replies starting with <ide> parsed into
 * an IdeResponse whose error text becomes an exception, and plain-text server output written line
 * by line to the service logger. Subclasses build the requests and pick the reply handler they
 * need, sharing the account and logger given to the constructor.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.client.data.IdeResponse;
import com.talbemex.ide.core.http.AbstractSessionHttpClient;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.util.XStreamUtil;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public abstract class AbstractSuiteAppService extends AbstractSessionHttpClient {

	/**
	 * Charset given to the FileBody of the uploaded mediafile part.
	 */
	public static final String ISO_8859_1 = "ISO-8859-1";
	public static final String APPLICATION_X_ZIP_COMPRESSED = "application/x-zip-compressed";
	public static final String PARAM_MEDIAFILE = "mediafile";
	public static final String SERVLET_IDE = "/app/ide/ide.nl";
	public static final String SERVLET_IDE_ACTION_KEY = "action";
	private IAccount account;
	private SuiteAppServiceLogger serviceLogger;

	/**
	 * Calls the superclass's no-argument constructor and leaves account and serviceLogger null.
	 */
	protected AbstractSuiteAppService() {
	}

	/**
	 * The account must be non-null, since its system URL is read before anything else.
	 */
	public AbstractSuiteAppService(IAccount account, //
			ISecurityTokenManager securityTokenManager, SuiteAppServiceLogger serviceLogger) {
		super(account.getSystemUrl(), account, securityTokenManager);
		this.account = account;
		this.serviceLogger = serviceLogger;
	}

	protected InputStream upload(String url, File file, //
			Map<String, String[]> additionalParameters) throws Exception {
		// Create the request URL
		String fullUrl = ProtocolPortSetting.getURLWithPort(host, url);

		// produce multipart entity
		HttpPost post = new HttpPost(fullUrl);
		// Copying into a TreeMap sorts the parameters by key, so the multipart parts are added in
		// key order; the same sorted map is then passed to setRequestParameters.
		Map<String, String[]> requestParameters = new TreeMap<String, String[]>();
		requestParameters.putAll(additionalParameters);
		MultipartEntity entity = getMultipartEntity(file, requestParameters);
		post.setEntity(entity);

		// initialize the request parameters
		setRequestParameters(requestParameters);

		// HTTP request sending.
		return requestAndGetResponseAsInputStream(post);
	}

	/**
	 * Returns true when no line carried the error marker and no HTML page was received, and also
	 * when the stream is null. The
	 * stream is always closed, even if reading or logging throws.
	 */
	protected boolean logServerResponse(InputStream inputStream) throws Exception {
		try {
			if (inputStream == null) {
				return true;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

			// Read response
			String line = null;
			StringBuilder unexpectedErrStr = new StringBuilder();
			boolean hasErr = false;
			// Once a line contains the error marker, hasErr stays true, so that line and every
			// later plain line are logged as errors; for lines "a", "*** ERROR *** x", "b", the
			// first is logged as info, the other two as errors, and the method returns false.
			while ((line = reader.readLine()) != null) {

				// once an HTML page starts, the rest is collected and later logged as one error
				if (line.startsWith("<!DOCTYPE html>") //
						|| !"".equals(unexpectedErrStr.toString())) {
					unexpectedErrStr.append(line).append("\n");
					continue;
				}

				if (line.contains("*** ERROR ***")) {
					hasErr = true;
				}

				if (hasErr) {
					serviceLogger.logError(line);
				} else {
					serviceLogger.logInfo(line);
				}
			}
			// An HTML page counts as a failure even without the error marker, and all of its lines
			// go to the log as one error entry.
			if (unexpectedErrStr.length() > 0) {
				hasErr = true;
				serviceLogger.logError(unexpectedErrStr.toString());
			}
			// The empty info line closes this response's output before the logger writes its log
			// file.
			serviceLogger.logInfo("");
			// write log file
			serviceLogger.write();
			return !hasErr;
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

	protected IdeResponse requestAndGetIdeResponse(HttpUriRequest request) throws Exception {
		String responseStr = requestAndGetResponseAsString(request);
		return getIdeResponse(responseStr);
	}

	/**
	 * Null or empty text gives null rather than an exception; any other text must begin with
	 * <ide>, or the unknown-response message is thrown.
	 */
	private IdeResponse getIdeResponse(String responseStr) throws Exception {
		if (!StringUtils.isEmpty(responseStr)) {
			if (responseStr.startsWith("<ide>")) {
				IdeResponse ideResponse = (IdeResponse) XStreamUtil.fromXML(responseStr, IdeResponse.class);
				// A non-empty error field becomes an exception carrying that text, so callers only
				// receive replies without an error.
				if (!StringUtils.isEmpty(ideResponse.getError())) {
					throw new Exception(ideResponse.getError());
				}
				return ideResponse;
			} else {
				throw new Exception(Messages.msg_unknown_response_from_server);
			}
		}
		return null;
	}

	protected InputStream requestAndGetInputStream(HttpUriRequest request) throws Exception {
		InputStream is = requestAndGetResponseAsInputStream(request);
		// The whole body is held in memory so it can be checked and then handed back as a fresh
		// stream.
		byte[] content = IOUtils.toByteArray(is);
		StringBuilder contentBuilder = new StringBuilder();
		// Each byte is cast to a char only to test the ASCII prefix <ide>; bytes above 0x7F turn
		// into unrelated chars, which does not change that test.
		for (byte b : content) {
			contentBuilder.append((char) b);
		}
		String contentStr = contentBuilder.toString();
		// An <ide> reply is parsed only so that its error text gets thrown; when it has no error,
		// the same bytes are still returned.
		if (contentStr.startsWith("<ide>")) {
			getIdeResponse(contentStr);
		}
		return new ByteArrayInputStream(content);
	}

	protected MultipartEntity getMultipartEntity(File file, Map<String, String[]> otherRequestParameters)
			throws UnsupportedEncodingException {
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		// The file always comes first, as the mediafile part with a zip content type.
		entity.addPart(PARAM_MEDIAFILE, new FileBody(file, APPLICATION_X_ZIP_COMPRESSED, ISO_8859_1));
		// Each value becomes its own part under the same name, so a key with values {"a","b"} adds
		// two parts and a key with an empty array adds none.
		for (Map.Entry<String, String[]> parameter : otherRequestParameters.entrySet()) {
			for (String parameterValue : parameter.getValue()) {
				entity.addPart(parameter.getKey(), new StringBody(parameterValue));
			}
		}
		return entity;
	}

	/**
	 * Get account which this Netsuite service request is based <br/>
	 * 
	 * @return the account
	 */
	public IAccount getAccount() {
		return account;
	}

	/**
	 * Get netsuite service logger which will log the suite app service messages<br/>
	 * 
	 * @return the serviceLogger
	 */
	public SuiteAppServiceLogger getServiceLogger() {
		return serviceLogger;
	}

}
