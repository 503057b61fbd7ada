/*
 * Downloads file cabinet files into a local project folder after checking the request. importFiles
 * runs validate first and then hands the transfer to the DownloadFiles collaborator. Any exception
 * from the download becomes a SuiteCloudServiceException. Validation requires an existing project
 * folder and a non-empty path list. Unless the context allows SuiteApps, the folder must also be a
 * customization project and every path must pass the file cabinet path validator. The setter
 * overrides pass the logger, execution context, activity logger and account to DownloadFiles as
 * well as to the base class, so both stay in step.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.sdf.services.ProjectService;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.importfiles.DownloadFiles;
import com.talbemex.ide.core.suiteapp.delegate.importfiles.Status;
import com.talbemex.ide.core.validate.FileCabinetPathsValidator;
import com.talbemex.ide.core.validate.Validator;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.ImportFilesContext;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.log.ApplicationActivityLogger;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

public class ImportFilesDelegate extends AbstractSuiteCloudService {

	public static final String SERVICE_NAME = "importfiles";

	private Validator<String> fileCabinetPathsValidator;
	/**
	 * Does the actual download. It receives its logger, context and account only through this
	 * delegate's setter overrides.
	 */
	private DownloadFiles downloadFiles;
	private ProjectService projectService;

	public ImportFilesDelegate(final AccountCredentialsService accountCredentialsService,
			final AccountVerificationService accountVerificationService, final OAuth2Service oAuth2Service,
			final IntrospectService introspectService, final AccountCredentialsRepository accountCredentialsRepository,
			final Validator<String> fileCabinetPathsValidator, final DownloadFiles downloadFilesServlet,
			final ProjectService projectService) {

		super(accountCredentialsService, accountVerificationService, oAuth2Service, introspectService,
				accountCredentialsRepository);

		this.fileCabinetPathsValidator = fileCabinetPathsValidator;
		this.downloadFiles = downloadFilesServlet;
		this.projectService = projectService;
	}

	@Override
	public void setSuiteCloudServiceLogger(SuiteCloudServiceLogger suiteCloudServiceLogger) {
		super.setSuiteCloudServiceLogger(suiteCloudServiceLogger);
		downloadFiles.setSuiteCloudServiceLogger(suiteCloudServiceLogger);
	}

	@Override
	public void setExecutionEnvironmentContext(ExecutionEnvironmentContext executionEnvironmentContext) {
		super.setExecutionEnvironmentContext(executionEnvironmentContext);
		downloadFiles.setExecutionEnvironmentContext(executionEnvironmentContext);
	}

	@Override
	public void setApplicationActivityLogger(ApplicationActivityLogger applicationActivityLogger) {
		super.setApplicationActivityLogger(applicationActivityLogger);
		downloadFiles.setApplicationActivityLogger(applicationActivityLogger);
	}

	@Override
	public void setAccount(IAccount account) {
		super.setAccount(account);
		downloadFiles.setAccount(account);
	}

	/**
	 * Download the files.
	 */
	public OperationResult<Status> importFiles(final ImportFilesContext importFilesContext)
			throws SuiteCloudServiceException {

		// Validation runs outside the try, so its SuiteCloudServiceException reaches the caller
		// with its own message instead of being caught and rewrapped below.
		this.validate(importFilesContext);

		try {
			return this.downloadFiles.downloadFiles(importFilesContext.getAuthId(),
					importFilesContext.getProjectFolder(), importFilesContext.getFilePaths(),
					importFilesContext.isExcludeProperties());
		} catch (Exception e) {
			// The stack trace goes only to the debug log; the rethrown exception keeps just the
			// message.
			Log.debug(ExceptionUtils.getStackTrace(e));

			throw new SuiteCloudServiceException(e.getMessage());
		}
	}

	private void validate(final ImportFilesContext importFilesContext) throws SuiteCloudServiceException {

		final File projectFolder = importFilesContext.getProjectFolder();
		final List<String> filePaths = importFilesContext.getFilePaths();

		// The existence check comes first, so a missing folder is reported even when the path list
		// is also empty.
		if (!projectFolder.exists()) {
			throw new SuiteCloudServiceException(
					Messages.bind(Messages.msg_project_does_not_exist, new String[] { projectFolder.getAbsolutePath() }));
		}

		// This applies whatever the project kind: a null list and an empty list are both rejected.
		if (filePaths == null || filePaths.isEmpty()) {
			throw new SuiteCloudServiceException(Messages.bind(Messages.msg_generic_mandatory, new String[] { "paths" }));
		}

		// When SuiteApps are allowed, both the project-kind check and the path validation are
		// skipped. The paths then go to the download unchecked.
		if (!importFilesContext.isAllowForSuiteApp()) {
			if (!this.projectService.isCustomizationProject(projectFolder)) {
				throw new SuiteCloudServiceException(
						Messages.bind(Messages.msg_suiteapp_service_only_for_esp, new String[] { SERVICE_NAME }));
			}

			// Paths are checked only once the folder is known to be a customization project.
			this.validatePaths(filePaths);
		}
	}

	/**
	 * Collects every invalid path rather than stopping at the first, so one message names them
	 * all. If /a and /b both fail, the message gets "/a, /b" plus the unrestricted roots. The
	 * roots are joined with "," and no space.
	 */
	private void validatePaths(List<String> filePaths) throws SuiteCloudServiceException {
		List<String> invalidFilePaths = new ArrayList<>();

		for (String filePath : filePaths) {
			if (!this.fileCabinetPathsValidator.isValid(filePath)) {
				invalidFilePaths.add(filePath);
			}
		}

		if (!invalidFilePaths.isEmpty()) {
			String message = Messages.bind(Messages.msg_file_cabinet_paths_invalid,
					new String[] { StringUtils.join(invalidFilePaths, ", "),
							StringUtils.join(FileCabinetPathsValidator.UNRESTRICTED_PATHS, ",") });

			throw new SuiteCloudServiceException(message);
		}
	}
}
