package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.client.data.IdeResponse;
import com.talbemex.ide.core.http.AbstractSessionHttpClient;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.suiteapp.delegate.di.DelegateContainer;
import com.talbemex.ide.util.XStreamUtil;
import com.talbemex.suiteapp.log.ApplicationActivityLogger;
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

/**
 * Abstract service of application which are provided through NetSuite SuiteApp.
 * Support sending authorized request to server with session cookie.
 */
public abstract class AbstractSuiteAppService extends AbstractSessionHttpClient
{

	/**
	 * Charset passed to the FileBody of the uploaded file.
	 */
	public static final String ISO_8859_1 = "ISO-8859-1";
	public static final String APPLICATION_X_ZIP_COMPRESSED = "application/x-zip-compressed";
	public static final String PARAM_MEDIAFILE = "mediafile";
	public static final String SERVLET_IDE = "/app/ide/ide.nl";
	public static final String SERVLET_IDE_ACTION_KEY="action";

	// Account instance use to read account configuration to send request.
	private IAccount account;
	/**
	 * Receives every response line written by logServerResponse().
	 */
	private SuiteAppServiceLogger serviceLogger;

	/**
	 * Leaves account, serviceLogger and the base-class host unset; callers of upload or
	 * logServerResponse need the full constructor.
	 */
	protected AbstractSuiteAppService()
	{
		super((String) null, null, null);
	}

	/**
	 * Constructor initial account instance.
	 *
	 * @param account must not be null.
	 * @param securityTokenManager must not be null.
	 * @param serviceLogger must not be null.
	 */
	public AbstractSuiteAppService(IAccount account,
			ISecurityTokenManager securityTokenManager,
			SuiteAppServiceLogger serviceLogger)
	{
		// The account supplies both the base URL and the credentials to the session client.
		super(account.getSystemUrl(), account, securityTokenManager);
		this.account = account;
		this.serviceLogger = serviceLogger;
		setApplicationActivityLogger(DelegateContainer.getDelegateScope().get(ApplicationActivityLogger.class));
	}

	/**
	 * Sends a multipart POST upload request to the given URL.
	 *
	 * @param url URL to send request to, must not be null.
	 * @param file the file to upload, must not be null.
	 * @param additionalParameters the additional parameters, must not be null.
	 * @throws Exception
	 */
	protected InputStream upload(String url, File file, Map<String, String[]> additionalParameters) throws Exception
	{
		// assemble the URL
		String fullUrl = ProtocolPortSetting.getURLWithPort(host, url);
		// create the POST
		HttpPost post = new HttpPost(fullUrl);
		// create the map with all parameters
		Map<String, String[]> requestParameters = new TreeMap<String, String[]>();
		// The TreeMap copy orders parameters by name and leaves the caller's map unchanged.
		requestParameters.putAll(additionalParameters);
		// assemble the multipart entity
		MultipartEntity entity = getMultipartEntity(file, requestParameters);
		post.setEntity(entity);
		// be sure to set the additional parameters before sending the request
		setRequestParameters(requestParameters);
		// The caller owns the returned stream and must close it; logServerResponse() does this.
		return requestAndGetResponseAsInputStream(post);
	}

	/**
	 * Reads the server response and writes it to the service logger.
	 *
	 * @param inputStream response stream from requestAndGetResponseAsInputStream()
	 * @return false if the response contains an error, otherwise true.
	 * @throws Exception
	 */
	protected boolean logServerResponse(InputStream inputStream) throws Exception
	{
		// The stream is closed in finally even when reading or logging throws.
		try
		{
			// A missing response is treated as success.
			if(inputStream == null)
				return true;

			// Decoded with the platform default charset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			String line = null;
			StringBuilder unexpectedErrStr = new StringBuilder();
			// Once an error marker is seen, all following lines are logged as errors;
			// HTML responses are collected separately.
			boolean hasErr = false;
			while (( line = reader.readLine()) != null)
			{
				// Once a line starting with the HTML doctype appears, or anything has been
				// collected, every later line is collected instead of logged; the collected text
				// (an HTML error page) is logged as an error below.
				if (!line.startsWith("<!DOCTYPE html>") && "".equals(unexpectedErrStr.toString()))
				{
					// The error state is sticky: every line from the first marker onward is logged
					// as an error.
					if(line.contains("*** ERROR ***"))
					{
						hasErr = true;
					}
					if(hasErr)
					{
						serviceLogger.logError(line);
					}
					else
					{
						serviceLogger.logInfo(line);
					}
				}
				else
				{
					unexpectedErrStr.append(line).append("\n");
				}
			}
			if (unexpectedErrStr.length() > 0) {
				hasErr = true;
				serviceLogger.logError(unexpectedErrStr.toString());
			}
			// An empty line separates this response from the next one in the log before it is
			// flushed.
			serviceLogger.logInfo("");
			serviceLogger.write();
			return !hasErr;
		}
		finally
		{
			if(inputStream != null)
				inputStream.close();
		}
	}

	/**
	 * This method can be used for request which will respond with ide response.
	 *
	 * @param request the request to execute, must not be null.
	 * @return IdeResponse from server.
	 * @throws Exception
	 */
	protected IdeResponse requestAndGetIdeResponse(HttpUriRequest request) throws Exception
	{
		// An empty response gives a null IdeResponse, not an exception.
		String responseStr = requestAndGetResponseAsString(request);
		return getIdeResponse(responseStr);
	}

	/**
	 * Get {@link IdeResponse} from server's response string.
	 *
	 * @param responseStr response returned from server.
	 * @return IdeResponse from server, maybe null.
	 * @throws Exception
	 */
	private IdeResponse getIdeResponse(String responseStr) throws Exception
	{
		if(!StringUtils.isEmpty(responseStr))
		{
			// Any non-empty response that does not start with the ide tag is rejected as unknown.
			if(responseStr.startsWith("<ide>"))
			{
				IdeResponse ideResponse = (IdeResponse) XStreamUtil.fromXML(responseStr, IdeResponse.class);
				// A server-reported error becomes an exception carrying its message.
				if(!StringUtils.isEmpty(ideResponse.getError()))
					throw new Exception(ideResponse.getError());

				return ideResponse;
			}
			else
				throw new Exception(Messages.msg_unknown_response_from_server);
		}

		// Reached only for a null or empty response.
		return null;
	}

	/**
	 * Get input stream of response from server. Check the response and if there is error will throw exception.
	 *
	 * @param request request to server, must no be null.
	 * @return input stream of response from server, never null
	 * @throws Exception
	 */
	protected InputStream requestAndGetInputStream(HttpUriRequest request) throws Exception {
		// The whole response is buffered in memory so it can be checked and then replayed.
		InputStream is = requestAndGetResponseAsInputStream(request);
		byte[] content = IOUtils.toByteArray(is);
		StringBuilder contentBuilder = new StringBuilder();
		// Each byte is widened to a char only for the prefix check; bytes above 127 become
		// negative, but the returned stream still uses the original bytes.
		for (byte b : content)
			contentBuilder.append((char)b);

		String contentStr = contentBuilder.toString();

		/**
		 * Server may return an ide response instead of content; check it and
		 * throw an exception if it reports an error.
		 */
		if(contentStr.startsWith("<ide>"))
			getIdeResponse(contentStr);

		// The returned stream is in memory, so closing it releases no network resource.
		return new ByteArrayInputStream(content);
	}

	/**
	 * Assembles a multipart entity out of a file and an optional list of
	 * additional parameters.
	 * @param file the file to send as POST data.
	 * @param otherRequestParameters other parameters for the multipart entity.
	 * @return the POST multipart entity
	 * @throws UnsupportedEncodingException
	 */
	protected MultipartEntity getMultipartEntity(File file,
			Map<String, String[]> otherRequestParameters) throws UnsupportedEncodingException
	{
		// assemble the multipart entity
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		// add the file
		entity.addPart(PARAM_MEDIAFILE, new FileBody(file, APPLICATION_X_ZIP_COMPRESSED, ISO_8859_1));
		// add the other parameters
		for (Map.Entry<String, String[]> parameter : otherRequestParameters.entrySet())
		{
			// Every value of a multi-valued parameter becomes its own part with the same name; an
			// empty array adds nothing.
			for (String parameterValue : parameter.getValue()) {
				entity.addPart(parameter.getKey(), new StringBody(parameterValue));
			}
		}

		return entity;
	}

	/**
	 * Returns account configuration of this suite app service.
	 *
	 * @return account configuration
	 */
	public IAccount getAccount()
	{
		return account;
	}

	public SuiteAppServiceLogger getServiceLogger() {
		return serviceLogger;
	}

}
