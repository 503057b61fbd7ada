/*
 * Sends authenticated HTTP requests to the IDE servlet on the account's host and turns the replies
 * into results or exceptions. upload builds a multipart POST that carries a zip file and request
 * parameters. The request helpers parse replies that start with "<ide>" and throw when the reply
 * reports an error. The logging helpers pass server output lines to the shared
 * SuiteCloudServiceLogger. That logger and the ExecutionEnvironmentContext are plain fields with
 * no default, so their setters must run before upload, logServerResponse or
 * logActionAndAccountInfo are called, or those calls fail with a NullPointerException.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.client.data.IdeResponse;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.enums.AccountSpecificValuesSeverity;
import com.talbemex.ide.core.http.AbstractAuthenticatedDelegate;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.sdf.services.XStreamService;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public abstract class AbstractSuiteCloudService extends AbstractAuthenticatedDelegate {

	public static final String SERVLET_IDE = "/app/ide/ide.nl"; //$NON-NLS-1$
	public static final String SERVLET_IDE_ACTION_KEY = "action"; //$NON-NLS-1$

	private static final String ISO_8859_1 = "ISO-8859-1"; //$NON-NLS-1$
	private static final String APPLICATION_X_ZIP_COMPRESSED = "application/x-zip-compressed"; //$NON-NLS-1$
	private static final String ERROR_LINE = "*** ERROR ***"; //$NON-NLS-1$
	private static final String PARAM_MEDIAFILE = "mediafile";
	private static final String DOCTYPE_HTML_TAG = "<!DOCTYPE html>";

	private SuiteCloudServiceLogger suiteCloudServiceLogger;
	private ExecutionEnvironmentContext executionEnvironmentContext;

	protected AbstractSuiteCloudService(final AccountCredentialsService accountCredentialsService,
			final AccountVerificationService accountVerificationService, final OAuth2Service oAuth2Service,
			final IntrospectService introspectService, final AccountCredentialsRepository accountCredentialsRepository) {
		super(accountCredentialsService, accountVerificationService, oAuth2Service, introspectService,
				accountCredentialsRepository);
	}

	public SuiteCloudServiceLogger getSuiteCloudServiceLogger() {
		return suiteCloudServiceLogger;
	}

	public void setSuiteCloudServiceLogger(final SuiteCloudServiceLogger suiteCloudServiceLogger) {
		this.suiteCloudServiceLogger = suiteCloudServiceLogger;
	}

	public ExecutionEnvironmentContext getExecutionEnvironmentContext() {
		return executionEnvironmentContext;
	}

	public void setExecutionEnvironmentContext(final ExecutionEnvironmentContext executionEnvironmentContext) {
		this.executionEnvironmentContext = executionEnvironmentContext;
	}

	protected InputStream upload(final String url, final File file, final Map<String, String[]> additionalParameters,
								 final SdfCommands sdfCommand)
			throws Exception {
		// The host name comes from the current account credentials, and ProtocolPortSetting
		// combines it with the relative servlet path.
		final String fullUrl = ProtocolPortSetting.getURLWithPort(getAccountCredentials().hostInfo().hostName(), url);
		HttpPost post = new HttpPost(fullUrl);
		this.httpRequestEnricher.setExecutionHeadersHttp(post, sdfCommand.getName(),
				getExecutionEnvironmentContext().toUserAgentString());
		// Copying into a TreeMap sorts the parameters by key, so the multipart parts are added in
		// alphabetical order of their names. The copy also keeps the caller's map unchanged.
		final Map<String, String[]> requestParameters = new TreeMap<>(additionalParameters);
		final MultipartEntity entity = getMultipartEntity(file, requestParameters);
		post.setEntity(entity);
		return requestAndGetResponseAsInputStream(post);
	}

	/**
	 * Lines go to the logger until a line starts with the HTML doctype; from then on every line is
	 * buffered and logged as one error at the end. Once an error marker is seen, that line and all
	 * later logged lines count as errors.
	 */
	protected void logServerResponse(final List<String> lines) throws Exception {
		StringBuilder unexpectedErrStr = new StringBuilder();
		boolean hasErr = false;
		for (String line : lines) {
			// The check on the empty buffer means the first buffered line switches every later
			// line to the buffer. For example, the lines "ok", "<!DOCTYPE html>", "x" log "ok" as
			// info and then log "<!DOCTYPE html>\nx\n" as one error.
			if (!line.startsWith(DOCTYPE_HTML_TAG) && ("").equals(unexpectedErrStr.toString())) {
				if (line.contains(ERROR_LINE))
					hasErr = true;
				if (hasErr)
					suiteCloudServiceLogger.logError(line);
				else
					suiteCloudServiceLogger.logInfo(line);
			} else
				unexpectedErrStr.append(line).append("\n");
		}
		if (unexpectedErrStr.length() > 0)
			suiteCloudServiceLogger.logError(unexpectedErrStr.toString());

		// Logs one blank info line after the response and only then calls write.
		suiteCloudServiceLogger.logInfo("");
		suiteCloudServiceLogger.write();
	}

	protected IdeResponse requestAndGetIdeResponse(final HttpUriRequest request) throws Exception {
		final String responseStr = requestAndGetResponseAsString(request);
		return getIdeResponse(responseStr);
	}

	/**
	 * A null or empty reply returns null. A reply that starts with "<ide>" is deserialized with
	 * XStream, and a non-empty error field is rethrown as the exception message. Any other
	 * non-empty text throws the unknown-response message.
	 */
	private IdeResponse getIdeResponse(final String responseStr) throws Exception {
		if (!StringUtils.isEmpty(responseStr)) {
			if (responseStr.startsWith("<ide>")) { //$NON-NLS-1$
				final XStreamService xStreamService = new XStreamService();
				final IdeResponse ideResponse = (IdeResponse) xStreamService.fromXML(responseStr, IdeResponse.class);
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

	protected InputStream requestAndGetInputStream(final HttpUriRequest request) throws Exception {
		InputStream is = requestAndGetResponseAsInputStream(request);
		// The whole response body is read into memory, because the network stream can only be read
		// once.
		byte[] content = IOUtils.toByteArray(is);
		StringBuilder contentBuilder = new StringBuilder();
		// Each byte is cast to a char only to test the ASCII prefix "<ide>", so the text built
		// here is never returned.
		for (byte aContent : content) contentBuilder.append((char) aContent);
		String contentStr = contentBuilder.toString();
		// The parsed result is thrown away. The call is made so that an error reply throws instead
		// of being returned as a stream.
		if (contentStr.startsWith("<ide>"))
			getIdeResponse(contentStr);
		// Returns the original bytes in a fresh in-memory stream, since the stream from the server
		// has already been used up.
		return new ByteArrayInputStream(content);
	}

	protected MultipartEntity getMultipartEntity(File file, final Map<String, String[]> otherRequestParameters
			) throws UnsupportedEncodingException {
		final MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		// The file is always sent as the part named "mediafile", with a zip content type and the
		// ISO-8859-1 charset.
		entity.addPart(PARAM_MEDIAFILE, new FileBody(file, APPLICATION_X_ZIP_COMPRESSED, ISO_8859_1));
		
		// Each value of a parameter becomes its own part under the same name. For example, {"a":
		// ["1", "2"]} adds two parts named "a".
		for (final Map.Entry<String, String[]> parameter : otherRequestParameters.entrySet())
			for (final String parameterValue : parameter.getValue())
				entity.addPart(parameter.getKey(), new StringBody(parameterValue));

		return entity;
	}
	
	/**
	 * Returns true if any line contains the error marker or the HTML doctype anywhere in the line,
	 * and false for an empty list. logServerResponse, by contrast, checks only whether a line
	 * starts with the doctype.
	 */
	protected boolean isErrorResponse(final List<String> lines) {
		return lines.stream().anyMatch(
				line -> line.contains(ERROR_LINE)
						|| line.contains(DOCTYPE_HTML_TAG)
		);
	}
	
	protected Map<String, String[]> getParametersUpload(final boolean applyInstallationPreferences, String accountSpecificValues) {
		final Map<String, String[]> parametersUpload = new HashMap<>();
		setApplyInstallPrefsRequestParameter(parametersUpload, applyInstallationPreferences);
		// When accountSpecificValues is null or empty, the severity string of ERROR is sent
		// instead.
		String argAccountSpecificValues = AccountSpecificValuesSeverity.ERROR.getSeverityString();
		if (accountSpecificValues != null && !accountSpecificValues.equals("")) {
			argAccountSpecificValues = accountSpecificValues;
		}
		parametersUpload.put("accountspecificvalues", new String[] { argAccountSpecificValues });
		return parametersUpload;
	}

	protected void setApplyInstallPrefsRequestParameter(final Map<String, String[]> requestParameters,
			final boolean applyInstallationPreferences) {
		// The flag is sent as "T" or "F" under "applyinstallprefs". Any earlier value for that key
		// in the map is replaced.
		if (applyInstallationPreferences)
			requestParameters.put("applyinstallprefs", new String[] { "T" });
		else
			requestParameters.put("applyinstallprefs", new String[] { "F" });
	}

	/**
	 * Fills the message's placeholders with the company id, company name and role name, in that
	 * order. It then logs the result as info and returns the same text.
	 */
	String logActionAndAccountInfo(String message) {
		String accountId = this.getAccountCredentials().accountInfo().companyId();
		String companyName = this.getAccountCredentials().accountInfo().companyName();
		String roleName = this.getAccountCredentials().accountInfo().roleName();
		String logMessage = Messages.bind(message, new String[] { accountId, companyName, roleName });
		this.getSuiteCloudServiceLogger().logInfo(logMessage);
		return logMessage;
	}
}
