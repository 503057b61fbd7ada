/*
 * Lists file cabinet paths on the account below one starting path and keeps only paths the file
 * cabinet validator accepts. listFiles first rejects an invalid starting path with a message
 * naming the allowed roots. It then gets a servlet-based file query from the factory, runs it and
 * filters the returned paths with the same validator. The result is a success holding the filtered
 * list, with a "no files" message when nothing is left. Query errors are logged at debug level and
 * rethrown as service exceptions carrying only their message.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.listfiles.QueryFiles;
import com.talbemex.ide.core.suiteapp.delegate.listfiles.QueryFilesFactory;
import com.talbemex.ide.core.suiteapp.delegate.listfiles.QueryFilesType;
import com.talbemex.ide.core.validate.FileCabinetPathsValidator;
import com.talbemex.ide.core.validate.Validator;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class ListFiles extends AbstractSuiteCloudService {

    /**
     * Starting path, set once at construction and checked before any query is made.
     */
    private String fileCabinetPath;
    private Validator<String> fileCabinetPathsValidator;

    protected ListFiles(IAccount account, ISecurityTokenManager securityTokenManager,
                        SuiteCloudServiceLogger serviceLogger, String fileCabinetPath,
                        ExecutionEnvironmentContext executionEnvironmentContext) {
        super(account, securityTokenManager, serviceLogger, executionEnvironmentContext);
        this.fileCabinetPath = fileCabinetPath;
        this.fileCabinetPathsValidator = new FileCabinetPathsValidator();
    }

    public OperationResult<List<String>> listFiles() throws SuiteCloudServiceException {
        // Validation runs first, so an invalid path never leads to a server request.
        validate();
        return getListOfFiles();
    }

    private void validate() throws SuiteCloudServiceException {

        if (!fileCabinetPathsValidator.isValid(fileCabinetPath)) {
            final String message =
                    Messages.bind(Messages.msg_file_cabinet_path_invalid, new String[]{fileCabinetPath,
                            StringUtils.join(FileCabinetPathsValidator.UNRESTRICTED_PATHS, ",")});

            throw new SuiteCloudServiceException(message);
        }
    }

    private OperationResult<List<String>> getListOfFiles() throws SuiteCloudServiceException {
        final QueryFiles queryFiles =
                QueryFilesFactory.getQueryFiles(QueryFilesType.SERVLET, getAccount(), getSecurityTokenManager(),
                        getServiceLogger(), getExecutionEnvironmentContext());

        try {
            assert queryFiles != null;
            final List<String> listOfFiles =
                    getSupportedListOfFiles(
                            queryFiles.getListOfFiles(getAccount(), fileCabinetPath, getExecutionEnvironmentContext()));
            // Status is success even when the filtered list is empty.
            final OperationResult<List<String>> result = new OperationResult<>(OperationResult.Status.SUCCESS, listOfFiles);

            // An empty list can come from the server returning nothing or from every path failing
            // the filter. Both cases get the same message.
            if (listOfFiles.isEmpty()) {
                result.setResultMessage(Messages.msg_no_files_found);
            }

            return result;
        } catch (Exception ex) {
            Log.debug(ErrorUtil.getStacktrace(ex));
            throw new SuiteCloudServiceException(ex.getMessage());
        }
    }

    /**
     * Keeps the input order. A path the validator rejects is dropped without being reported.
     */
    private List<String> getSupportedListOfFiles(List<String> listFilePaths) {
        final List<String> supportedListOfFilePaths = new ArrayList<>();

        for (String filePath : listFilePaths) {
            if (fileCabinetPathsValidator.isValid(filePath)) {
                supportedListOfFilePaths.add(filePath);
            }
        }

        return supportedListOfFilePaths;
    }
}
