/*
 * Imports files from the account's file cabinet into a local project. importFiles first validates
 * the context. It then passes the project folder, the paths and the exclude-properties flag to a
 * DownloadFilesServlet, which the constructor builds with the same account, token manager, logger
 * and environment. Validation errors are thrown unchanged. Any exception from the download is
 * logged at debug level and rethrown with only its message.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.importfiles.DownloadFiles;
import com.talbemex.ide.core.suiteapp.delegate.importfiles.DownloadFilesServlet;
import com.talbemex.ide.core.suiteapp.delegate.importfiles.Status;
import com.talbemex.ide.core.validate.FileCabinetPathsValidator;
import com.talbemex.ide.core.validate.Validator;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.ImportFilesContext;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

public class ImportFiles extends AbstractSuiteCloudService {

    public static final String SERVICE_NAME = "importfiles";

    /**
     * Checks one path at a time; its UNRESTRICTED_PATHS list is quoted in the error message when
     * any path fails.
     */
    private Validator<String> fileCabinetPathsValidator = new FileCabinetPathsValidator();
    private DownloadFiles downloadFiles;

    public ImportFiles(IAccount account, ISecurityTokenManager securityTokenManager, SuiteCloudServiceLogger serviceLogger,
            ExecutionEnvironmentContext executionEnvironmentContext) {
        super(account, securityTokenManager, serviceLogger, executionEnvironmentContext);
        downloadFiles = new DownloadFilesServlet(account, securityTokenManager, serviceLogger, executionEnvironmentContext);
    }

    /**
     * Validation runs outside the try, so its SuiteCloudServiceExceptions reach the caller with
     * their own messages instead of being wrapped again.
     */
    public OperationResult<Status> importFiles(ImportFilesContext importFilesContext) throws SuiteCloudServiceException {
        validate(importFilesContext);
        try {
            return downloadFiles.downloadFiles(getAccount(), importFilesContext.getProjectFolder(), importFilesContext.getFilePaths(),
                    importFilesContext.isExcludeProperties());
        } catch (Exception e) {
            Log.debug(ExceptionUtils.getStackTrace(e));
            throw new SuiteCloudServiceException(e.getMessage());
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure. First the project folder must
     * exist, then at least one path must be given, with null and empty both failing. Only when the
     * context does not allow SuiteApps must the folder be a customization project and each path
     * pass the file cabinet validator. With allowForSuiteApp set, paths are not checked at all.
     */
    private void validate(ImportFilesContext importFilesContext) throws SuiteCloudServiceException {
        File projectFolder = importFilesContext.getProjectFolder();
        List<String> filePaths = importFilesContext.getFilePaths();
        if (!projectFolder.exists()) {
            throw new SuiteCloudServiceException(Messages.bind(Messages.msg_project_does_not_exist,
                    new String[] { projectFolder.getAbsolutePath() }));
        }
        if (filePaths == null || filePaths.isEmpty()) {
            throw new SuiteCloudServiceException(Messages.bind(Messages.msg_generic_mandatory, new String[] { "paths" }));
        }
        if (!importFilesContext.isAllowForSuiteApp()) {
            if (!SuiteCloudUtil.isCustomizationProject(projectFolder)) {
                throw new SuiteCloudServiceException(Messages.bind(Messages.msg_suiteapp_service_only_for_esp,
                        new String[] { SERVICE_NAME }));
            }

            validatePaths(filePaths);
        }
    }

    /**
     * Collects every invalid path before throwing, so one message names them all. For example, if
     * "/a" and "/b" both fail, the message gets "/a, /b" followed by the unrestricted paths joined
     * with a bare comma.
     */
    private void validatePaths(List<String> filePaths) throws SuiteCloudServiceException {
        List<String> invalidFilePaths = new ArrayList<>();
        for (String filePath : filePaths) {
            if (!fileCabinetPathsValidator.isValid(filePath)) {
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
