/*
 * Uploads local files into file cabinet folders one at a time. Each file is validated locally,
 * sent through FileCabinetUploadService, and the JSON reply is parsed into a
 * FileCabinetUploadResponse. That outcome becomes an UploadFileResult of SUCCESS or ERROR, and
 * progress is logged to the SuiteCloudServiceLogger. The logger must be set before uploading,
 * since error, create and update outcomes all write to it. Account and activity logger setters
 * forward straight to the upload service.
 */
package com.talbemex.ide.core.suiteapp.delegate.uploadfiles;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.webservice.filecabinetupload.FileCabinetUploadResponse;
import com.talbemex.ide.core.webservice.filecabinetupload.FileCabinetUploadService;
import com.talbemex.ide.core.webservice.filecabinetupload.JsonToFileCabinetUploadResponse;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.exception.InvalidLoginException;
import com.talbemex.suiteapp.exception.SuiteCloudServiceErrorCode;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.log.ApplicationActivityLogger;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

public class DefaultUploadFilesService implements UploadFilesService {

    /**
     * Used as the parameter name in the mandatory-value message when the parent path is empty.
     */
    private static final String FILE_CABINET_PARENT_FOLDER_PATH_NAME =
        "fileCabinetParentFolderPath";

    /**
     * Compared against the "action" reported in the upload response to choose which progress
     * messages are logged.
     */
    public static final String CREATE_ACTION = "create";
    public static final String UPDATE_ACTION = "update";

    private SuiteCloudServiceLogger suiteCloudServiceLogger;
    private ExecutionEnvironmentContext executionEnvironmentContext;

    private FileCabinetUploadService fileCabinetUploadService;
    private JsonToFileCabinetUploadResponse jsonToFileCabinetUploadResponse;

    public DefaultUploadFilesService(FileCabinetUploadService fileCabinetUploadService, JsonToFileCabinetUploadResponse jsonToFileCabinetUploadResponse) {
        this.fileCabinetUploadService = fileCabinetUploadService;
        this.jsonToFileCabinetUploadResponse = jsonToFileCabinetUploadResponse;
    }

    @Override
    public void setSuiteCloudServiceLogger(SuiteCloudServiceLogger suiteCloudServiceLogger) {
        this.suiteCloudServiceLogger = suiteCloudServiceLogger;
    }

    @Override
    public void setExecutionEnvironmentContext(ExecutionEnvironmentContext executionEnvironmentContext) {
        this.executionEnvironmentContext = executionEnvironmentContext;
    }

    /**
     * Forwarded, not stored; the upload service holds the activity logger and the account.
     */
    @Override
    public void setApplicationActivityLogger(ApplicationActivityLogger applicationActivityLogger) {
        fileCabinetUploadService.setApplicationActivityLogger(applicationActivityLogger);
    }

    @Override
    public void setAccount(IAccount account) {
        fileCabinetUploadService.setAccount(account);
    }

    @Override
    public OperationResult<List<UploadFileResult>> uploadFiles(
            String authId,
            List<FileToUpload> fileToUploadList)
            throws Exception {
        List<UploadFileResult> uploadFileResultList = new ArrayList<>();
        // Files are uploaded in list order. A failing file becomes an ERROR entry and the loop
        // goes on; only InvalidLoginException escapes and aborts the batch.
        for (FileToUpload fileToUpload : fileToUploadList) {
            UploadFileResult fileResult =
                uploadFile(
                    authId, fileToUpload.getParentFolderFileCabinetPath(), fileToUpload.getFileToUpload());
            uploadFileResultList.add(fileResult);
        }

        // Reported as success even when some entries are ERROR, so callers must inspect each
        // UploadFileResult.
        return OperationResult.success(uploadFileResultList, Messages.msg_uploading_files_done);
    }

    private UploadFileResult uploadFile(
        String authid, String fileCabinetParentFolderPath, File fileToUpload)
        throws SuiteCloudServiceException {
        try {
            // Validation happens before any network call, and its exceptions are turned into ERROR
            // results by the generic catch below.
            validate(fileCabinetParentFolderPath, fileToUpload);
            String jsonResponse =
                fileCabinetUploadService.uploadFile(authid, fileCabinetParentFolderPath, fileToUpload);
            FileCabinetUploadResponse fileCabinetUploadResponse =
                jsonToFileCabinetUploadResponse.fromJson(jsonResponse);

            // Built only for log messages; the upload itself receives the parent path and the file
            // separately.
            String fileToUploadFileCabinetPath =
                fileCabinetParentFolderPath + "/" + fileToUpload.getName();
            // A server-reported error becomes an ERROR result carrying the server's message, which
            // is also logged as an error.
            if (fileCabinetUploadResponse.error() != null) {
                suiteCloudServiceLogger.logInfo(
                        Messages.bind(
                            Messages.msg_file_updating, new String[]{fileToUploadFileCabinetPath}));
                UploadFileResult uploadFileResult = new UploadFileResult(fileToUpload, UploadFileResultType.ERROR);
                uploadFileResult.setErrorMessage(fileCabinetUploadResponse.error().message());
                suiteCloudServiceLogger.logError(fileCabinetUploadResponse.error().message());
                return uploadFileResult;
            }

            // An action other than "create" or "update", including null, still yields SUCCESS but
            // logs no progress lines.
            String resultAction = fileCabinetUploadResponse.action();
            if (CREATE_ACTION.equals(resultAction)) {
                suiteCloudServiceLogger.logInfo(
                    Messages.bind(
                        Messages.msg_file_creating, new String[]{fileToUploadFileCabinetPath}));
                suiteCloudServiceLogger.logInfo(
                    Messages.bind(
                        Messages.msg_file_created, new String[]{fileToUploadFileCabinetPath}));
            }

            if (UPDATE_ACTION.equals(resultAction)) {
                suiteCloudServiceLogger.logInfo(
                    Messages.bind(
                        Messages.msg_file_updating, new String[]{fileToUploadFileCabinetPath}));
                suiteCloudServiceLogger.logInfo(
                    Messages.bind(
                        Messages.msg_file_updated, new String[]{fileToUploadFileCabinetPath}));
            }

            return new UploadFileResult(fileToUpload, UploadFileResultType.SUCCESS);

        } catch (InvalidLoginException ile) {
            throw ile;
        } catch (Exception e) {
            Log.debug(ExceptionUtils.getStackTrace(e));
            // Falls back to the generic unexpected-error text when ErrorUtil yields a null or
            // empty message.
            String errorMessage =
                StringUtils.defaultIfEmpty(ErrorUtil.getMessage(e), Messages.msg_unexpected_error);
            String resultErrorMessage =
                Messages.bind(Messages.msg_uploading_file_unexpected_error, errorMessage);
            UploadFileResult uploadFileResult = new UploadFileResult(fileToUpload, UploadFileResultType.ERROR);
            uploadFileResult.setErrorMessage(resultErrorMessage);
            suiteCloudServiceLogger.logError(resultErrorMessage);
            return uploadFileResult;
        }
    }

    /**
     * The checks run in this order: the file exists, it is a regular file, the parent path is
     * non-empty, and the parent path starts with "/" after FileUtil.forceForwardSlash. Because of
     * that order, a missing "a.js" with an empty parent is reported as "/a.js" not existing rather
     * than as a missing parent path. A parent of "SuiteScripts" fails the slash check, while
     * "/SuiteScripts" passes.
     */
    private void validate(String fileCabinetParentFolderPath, File fileToUpload)
        throws SuiteCloudServiceException {
        String fileCabinetPath =
            fileCabinetParentFolderPath + "/" + fileToUpload.getName();
        if (!fileToUpload.exists()) {
            throw new SuiteCloudServiceException(
                SuiteCloudServiceErrorCode.SAS0016,
                Messages.bind(
                    Messages.msg_generic_does_not_exists, new String[]{fileCabinetPath}));
        }
        if (!fileToUpload.isFile()) {
            throw new SuiteCloudServiceException(
                SuiteCloudServiceErrorCode.SAS0022,
                Messages.bind(Messages.msg_invalid_path_must_be_file, new String[]{fileCabinetPath}));
        }
        if (StringUtils.isEmpty(fileCabinetParentFolderPath)) {
            throw new SuiteCloudServiceException(
                SuiteCloudServiceErrorCode.SAS0016,
                Messages.bind(
                    Messages.msg_generic_mandatory, new String[]{FILE_CABINET_PARENT_FOLDER_PATH_NAME}));
        }
        if (!FileUtil.forceForwardSlash(fileCabinetParentFolderPath)
            .startsWith("/")) {
            throw new SuiteCloudServiceException(
                SuiteCloudServiceErrorCode.SAS0018,
                Messages.bind(Messages.msg_path_must_start_with_slash, new String[]{fileCabinetParentFolderPath}));
        }
    }
}
