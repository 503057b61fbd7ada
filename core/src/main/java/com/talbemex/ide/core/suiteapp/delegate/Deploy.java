/*
 * Deploys a project folder or zip file to an account by uploading it as a multipart POST to the
 * SuiteApp install handler and turning the response lines into an OperationResult. deploy first
 * initializes with the stored auth ID. upload then builds the URL from the credentials' host name,
 * adds execution headers and the token, content-protection and account-specific-values parameters,
 * and returns the response stream. deploy reads that stream into lines and either extracts a
 * deploy token or classifies the response as a success or an error.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.enums.AccountSpecificValuesSeverityEnum;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.util.ListUtil;
import com.talbemex.suiteapp.context.DeployContext;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;

public final class Deploy extends AbstractSuiteCloudService {

	private static final String SUITEAPP_URL = "/app/suiteapp/devframework/ideinstallhandler.nl";
	private static final String DEPLOY_TOKEN_LABEL = "token=";

	/**
	 * This is kept rather than used at construction, and it is passed to initialize at the start
	 * of every deploy call.
	 */
	private final String authId;

	/**
	 * @param authId the auth ID whose stored credentials sign in to the account
	 */
	protected Deploy(AccountCredentialsService accountCredentialsService,
			AccountVerificationService accountVerificationService, OAuth2Service oAuth2Service,
			IntrospectService introspectService, AccountCredentialsRepository accountCredentialsRepository,
			String authId, SuiteCloudServiceLogger serviceLogger,
			ExecutionEnvironmentContext executionEnvironmentContext) {
		super(accountCredentialsService, accountVerificationService, oAuth2Service, introspectService,
				accountCredentialsRepository);
		setSuiteCloudServiceLogger(serviceLogger);
		setExecutionEnvironmentContext(executionEnvironmentContext);
		this.authId = authId;
	}
	
	/**
	 * A response with any line starting with "token=" is returned as a DEPLOY_TOKEN result and skips
	 * response logging and error detection. Otherwise the response is marked an error or a success
	 * by isErrorResponse. The stream is always closed, even on failure.
	 */
	public OperationResult<String> deploy(DeployContext context) throws Exception {
		// This runs before upload, which reads the account credentials and the execution
		// environment context.
		initialize(authId);
		InputStream inputStream = null;
		try {
			inputStream = upload(SUITEAPP_URL, context);
			// The whole response is read into lines here, before the finally block closes the
			// stream.
			List<String> lines = ListUtil.inputStreamToStringList(inputStream);
			if (isDeployTokenResponse(lines)) {
				return getDeployToken(lines);
			}
			logServerResponse(lines);
			OperationResult result;
			if (isErrorResponse(lines)) {
				result = new OperationResult<>(OperationResult.Status.ERROR);
				result.setResultMessage(Messages.msg_deploy_error);
				// On error, every response line is attached as an error message, not only the
				// lines that flagged the error.
				result.addErrorMessages(lines);
			} else {
				// On success, the full list of response lines becomes the result value.
				result = new OperationResult<>(OperationResult.Status.SUCCESS, lines);
				result.setResultMessage(Messages.msg_deploy_successful);
			}
			return result;
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
	}
	
	private InputStream upload(String url, DeployContext context) throws Exception {
		// The host comes from the account credentials loaded by initialize, and it is combined
		// with the handler path into the full URL.
		String fullUrl = ProtocolPortSetting.getURLWithPort(getAccountCredentials().hostInfo().hostName(), url);
		HttpPost post = new HttpPost(fullUrl);
		// The headers name the DEPLOY command and carry the user agent string built from the
		// execution environment.
		httpRequestEnricher.setExecutionHeadersHttp(post, SdfCommands.DEPLOY.getName(),
				getExecutionEnvironmentContext().toUserAgentString());

		Map<String, String[]> requestParameters = new TreeMap<>();
		String deployToken = context.getDeployToken();
		// StringUtils.isEmpty is true for both null and "", so the token parameter is sent only
		// when the context holds a real token.
		if (!StringUtils.isEmpty(deployToken)) {
			requestParameters.put("token", new String[] { deployToken });
		}
		// Content protection is always sent, as "T" or "F", never omitted.
		if (context.isApplyContentProtection()) {
			requestParameters.put("applycontentprotection", new String[] { "T" });
		} else {
			requestParameters.put("applycontentprotection", new String[] { "F" });
		}
		// This defaults to the ERROR severity string, and any non-null, non-empty value from the
		// context replaces it as given, without checks here.
		String argAccountSpecificValues = AccountSpecificValuesSeverityEnum.ERROR.getSeverityString();
		String accountSpecificValues = context.getAccountSpecificValues();
		if (accountSpecificValues != null && !accountSpecificValues.equals("")) {
			argAccountSpecificValues = accountSpecificValues;
		}
		requestParameters.put("accountspecificvalues",
				new String[] { argAccountSpecificValues });

		// The project folder or zip file and all the parameters travel together in one multipart
		// body.
		MultipartEntity entity = getMultipartEntity(context.getProjectFolderOrZipFile(), requestParameters);
		post.setEntity(entity);

		// The caller owns the returned stream, and deploy closes it in its finally block.
		return requestAndGetResponseAsInputStream(post);
	}
	
	private OperationResult<String> getDeployToken(List<String> lines) throws Exception {
		// The token is the text after the first '=' on the first line starting with "token=", up
		// to any later '='. The check in isDeployTokenResponse matches only lines starting with
		// "token=", so such a line is always present here.
		String line = lines.stream().filter(l -> l.startsWith(DEPLOY_TOKEN_LABEL)).findFirst().orElse(null);
		OperationResult<String> operationResult = new OperationResult<>(OperationResult.Status.DEPLOY_TOKEN,
				line.split("=")[1]);
		operationResult.setResultMessage(Messages.msg_deploy_successful);
		return operationResult;
	}
	
	/**
	 * A single matching line anywhere in the response is enough to treat the whole response as a
	 * token response.
	 */
	private boolean isDeployTokenResponse(List<String> lines) {
		return lines.stream().anyMatch(s -> s.startsWith(DEPLOY_TOKEN_LABEL));
	}

}
