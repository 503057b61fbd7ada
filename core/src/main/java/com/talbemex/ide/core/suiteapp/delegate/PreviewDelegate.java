/*
 * Sends a project to the account's preview handler and turns the server's text reply into an
 * operation result. preview first initializes the inherited service with the context's auth id. It
 * then builds upload parameters from the installation-preference flag and the account-specific
 * values, and uploads the project folder to the preview URL. The reply is read as lines and
 * logged, and isErrorResponse decides between an error result and a success result.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.util.ListUtil;
import com.talbemex.suiteapp.context.BaseDeployValidatePreviewDelegateContext;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class PreviewDelegate extends AbstractSuiteCloudService {

  /**
   * Server-relative path of the preview handler that upload targets.
   */
  private static final String SUITEAPP_URL =
      "/app/suiteapp/devframework/idepreviewhandler.nl";

  public PreviewDelegate(AccountCredentialsService accountCredentialsService,
      AccountVerificationService accountVerificationService, OAuth2Service oAuth2Service,
      IntrospectService introspectService, AccountCredentialsRepository accountCredentialsRepository
  ) {
    super(accountCredentialsService, accountVerificationService, oAuth2Service, introspectService,
        accountCredentialsRepository);
  }

  public OperationResult<List<String>> preview(
      BaseDeployValidatePreviewDelegateContext baseDeployValidatePreviewDelegateContext)
      throws Exception {
    // Runs first, so the upload and logging calls that follow act only after the service has been
    // set up for this auth id.
    initialize(baseDeployValidatePreviewDelegateContext.getAuthId());
    Map<String, String[]> additionalParameters = getParametersUpload(
        baseDeployValidatePreviewDelegateContext.isApplyInstallationPreferences(),
        baseDeployValidatePreviewDelegateContext.getAccountSpecificValues());

    // try-with-resources closes the reply stream on every path, including the early error return.
    try (InputStream inputStream = upload(SUITEAPP_URL, baseDeployValidatePreviewDelegateContext
        .getProjectFolder(), additionalParameters, SdfCommands.PREVIEW)) {
      List<String> lines = ListUtil.inputStreamToStringList(inputStream);
      String previewMessage = logActionAndAccountInfo(Messages.msg_previewing_to_account);
      logServerResponse(lines);
      // An error result lists the generic preview error message first, then the action and account
      // line, then every server line.
      if (isErrorResponse(lines)) {
        List<String> errorMessages =
            new ArrayList<>(Collections.singletonList(Messages.msg_preview_error));
        errorMessages.add(previewMessage);
        errorMessages.addAll(lines);
        return OperationResult.error(errorMessages);
      }

      // On success the action and account line is put at the front; this needs the list from
      // inputStreamToStringList to accept insertion.
      lines.add(0, previewMessage);
      return OperationResult.success(lines, Messages.msg_preview_successful);
    }
  }
}
