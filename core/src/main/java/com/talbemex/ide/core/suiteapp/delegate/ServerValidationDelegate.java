/*
 * Validates a project against an account by uploading it to the server validation handler and
 * turning the text reply into an operation result. validateServer first makes sure it holds a zip,
 * zipping a project folder into the temp directory when needed. It then initializes the inherited
 * service with the auth id, logs the action and account, and uploads the zip with the
 * installation-preference and account-specific parameters. The reply is read as lines and logged,
 * and isErrorResponse picks an error or success result.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.NullProgressMonitor;
import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.sdf.services.SuiteCloudIndexService;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.di.DelegateContainer;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.ListUtil;
import com.talbemex.suiteapp.context.BaseDeployValidatePreviewDelegateContext;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public final class ServerValidationDelegate extends AbstractSuiteCloudService {

  /**
   * Server-relative path of the validation handler; unlike the preview delegate's URL it is
   * public.
   */
  public static final String VALIDATE_APP_HANDLER_SERVLET_URL =
      "/app/suiteapp/devframework/idevalidationhandler.nl";

  public ServerValidationDelegate(AccountCredentialsService accountCredentialsService,
                                   AccountVerificationService accountVerificationService,
                                   OAuth2Service oAuth2Service,
                                   IntrospectService introspectService,
                                   AccountCredentialsRepository accountCredentialsRepository) {
    super(accountCredentialsService, accountVerificationService, oAuth2Service, introspectService,
        accountCredentialsRepository);
  }

  public OperationResult<List<String>> validateServer(
      BaseDeployValidatePreviewDelegateContext baseDeployValidatePreviewDelegateContext)
      throws Exception {
    // Zipping happens before initialize, so an indexing or zipping failure surfaces before any
    // account setup and escapes the catch below unwrapped.
    File projectZipFile =
        getProjectZipFile(baseDeployValidatePreviewDelegateContext.getProjectFolder());
    initialize(baseDeployValidatePreviewDelegateContext.getAuthId());

    OperationResult<List<String>> result;
    String validatingMessage = logActionAndAccountInfo(Messages.msg_validating_against_account);
    // Declared outside the try so the finally block can close it; it stays null if upload throws,
    // and closeQuietly accepts null.
    InputStream inputStream = null;

    try {
      Map<String, String[]> parametersUpload = getParametersUpload(
          baseDeployValidatePreviewDelegateContext.isApplyInstallationPreferences(),
          baseDeployValidatePreviewDelegateContext.getAccountSpecificValues());

      inputStream = upload(VALIDATE_APP_HANDLER_SERVLET_URL, projectZipFile, parametersUpload,
          SdfCommands.VALIDATE);

      List<String> lines = ListUtil.inputStreamToStringList(inputStream);
      logServerResponse(lines);

      // An error result lists the validation error notification first, then the action and account
      // line, then every server line; on success only that line is prepended.
      if (isErrorResponse(lines)) {
        List<String> errorMessages =
            new ArrayList<>(Collections.singletonList(Messages.msg_validate_has_errors_notification));
        errorMessages.add(validatingMessage);
        errorMessages.addAll(lines);
        result = OperationResult.error(errorMessages);
      } else {
        lines.add(0, validatingMessage);
        result = OperationResult.success(lines, Messages.msg_validate_successful_notification);
      }
    } catch (Exception e) {
        // Any failure inside the try, including reading the reply, is rethrown as
        // SuiteCloudServiceException carrying only the original message text.
        throw new SuiteCloudServiceException(e.getMessage());
    } finally {
      IOUtils.closeQuietly(inputStream);
    }

    return result;
  }

  /**
   * A directory is indexed and zipped into the temp directory, and the file returned by
   * SuiteCloudUtil.zip is used. Any other path, such as an existing zip, is passed through without
   * checks.
   */
  private File getProjectZipFile(File projectFolderOrZipFile) throws Exception {
    File projectZipFile;
    if (projectFolderOrZipFile.isDirectory()) {
      SuiteCloudIndexService suiteCloudIndexService =
          DelegateContainer.getDelegateScope().get(SuiteCloudIndexService.class);
      projectZipFile = SuiteCloudUtil.zip(FileDeletionManager.getInstance().getTempDirectory(),
          projectFolderOrZipFile, suiteCloudIndexService.indexProject(projectFolderOrZipFile),
          new NullProgressMonitor());
    } else {
      projectZipFile = projectFolderOrZipFile;
    }
    return projectZipFile;
  }
}
