/*
 * Deploys a project folder to an account by posting it as a multipart upload to the account host's
 * install handler, then turns the text reply into an OperationResult. deploy calls initialize with
 * the context's auth id first, and upload then reads getAccountCredentials for the host name. The
 * reply is read into lines and checked in order. A reply with a token line yields a deploy-token
 * result, an error reply yields an error result, and anything else yields a success result. Both
 * the error and the success results carry the deploying message built from the account info.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.enums.AccountSpecificValuesSeverity;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.util.ListUtil;
import com.talbemex.suiteapp.context.DeployDelegateContext;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;

/**
 * Delegate class to execute Deploy SuiteApp commands on NetSuite Accounts
 */
public final class DeployDelegate extends AbstractSuiteCloudService {

  private static final String SUITEAPP_URL =
      "/app/suiteapp/devframework/ideinstallhandler.nl";
  private static final String DEPLOY_TOKEN_LABEL = "token=";

  public DeployDelegate(
      final AccountCredentialsService accountCredentialsService,
      final AccountVerificationService accountVerificationService,
      final OAuth2Service oAuth2Service,
      final IntrospectService introspectService,
      final AccountCredentialsRepository accountCredentialsRepository) {
    super(accountCredentialsService, accountVerificationService, oAuth2Service, introspectService, accountCredentialsRepository);
  }

  public OperationResult<List<String>> deploy(final DeployDelegateContext deployContext) throws Exception {
    // Runs before upload, because upload builds the request URL from getAccountCredentials and the
    // execution environment context.
    initialize(deployContext.getAuthId());

    // Declared outside the try so the finally block can close it. closeQuietly accepts null, so if
    // upload throws before assigning it, nothing is closed and the exception propagates.
    InputStream inputStream = null;
    try {
      inputStream = upload(deployContext);
      final List<String> lines = ListUtil.inputStreamToStringList(inputStream);

      // Checked before any logging, so a token reply returns without the deploying message or the
      // logged server response.
      if (isDeployTokenResponse(lines)) {
        return getDeployToken(lines);
      }

      final String deployingMessage = logActionAndAccountInfo(Messages.msg_deploying_to_account);
      logServerResponse(lines);

      if (isErrorResponse(lines)) {
        // Error list order: the generic deploy error first, then the deploying message, then every
        // server line as received.
        final List<String> errorMessages = new ArrayList<>(Collections.singletonList(Messages.msg_deploy_error));
        errorMessages.add(deployingMessage);
        errorMessages.addAll(lines);
        return OperationResult.error(errorMessages);
      }

      // On success the deploying message is placed ahead of the server lines before they are
      // returned with the success message.
      lines.add(0, deployingMessage);
      return OperationResult.success(lines, Messages.msg_deploy_successful);
    } finally {
      IOUtils.closeQuietly(inputStream);
    }
  }

  /**
   * Uploads the project to the install handler to run the deploy SuiteApp command on NetSuite
   *
   * @param deployContext Deploy context with project folder, token, installation preferences and
   *                      account-specific values setting
   * @return {@link InputStream} with the info about the installation
   * @throws Exception
   */
  private InputStream upload(final DeployDelegateContext deployContext) throws Exception {
    final String url = ProtocolPortSetting.getURLWithPort(getAccountCredentials().hostInfo().hostName(), SUITEAPP_URL);
    final HttpPost post = new HttpPost(url);

    httpRequestEnricher.setExecutionHeadersHttp(post, SdfCommands.DEPLOY.getName(),
      getExecutionEnvironmentContext().toUserAgentString());

    // TreeMap keeps the parameters sorted by name, so the form parts go out in name order whatever
    // order they are added in.
    final Map<String, String[]> requestParameters = new TreeMap<>();
    final String deployToken = deployContext.getDeployToken();
    // The token is sent only when the context supplies a non-empty one; both null and "" leave it
    // out of the request.
    if (!StringUtils.isEmpty(deployToken)) {
      requestParameters.put("token", new String[]{deployToken});
    }
    setApplyInstallPrefsRequestParameter(requestParameters, deployContext.isApplyInstallationPreferences());
    // Defaults to the ERROR severity string. A null or empty value from the context keeps this
    // default, and any other value replaces it unchanged.
    String argAccountSpecificValues = AccountSpecificValuesSeverity.ERROR.getSeverityString();

    final String accountSpecificValues = deployContext.getAccountSpecificValues();
    if (accountSpecificValues != null && !accountSpecificValues.equals("")) {
      argAccountSpecificValues = accountSpecificValues;
    }

    requestParameters.put("accountspecificvalues", new String[]{argAccountSpecificValues});
    final HttpEntity entity = getMultipartEntity(deployContext.getProjectFolder(), requestParameters);

    post.setEntity(entity);

    return requestAndGetResponseAsInputStream(post);
  }

  private OperationResult<List<String>> getDeployToken(final List<String> lines) {
    final String line = lines.stream()
        .filter(l -> l.startsWith(DEPLOY_TOKEN_LABEL))
        .findFirst()
        .orElse(null);

    // The token is the text after the first "=" and before any second "=". For example,
    // "token=abc" yields "abc". isDeployTokenResponse has checked that such a line is present.
    return OperationResult.deployToken(Collections.singletonList(line.split("=")[1]), Messages.msg_deploy_successful);
  }

  /**
   * This uses startsWith, as getDeployToken does, so every line that passes this check is
   * picked up there.
   */
  private boolean isDeployTokenResponse(final List<String> lines) {
    return lines.stream().anyMatch(s -> s.startsWith(DEPLOY_TOKEN_LABEL));
  }

}
