/*
 * Declares the operations for uploading local files into cabinet folders. uploadFiles takes an
 * auth ID and a list of FileToUpload pairs and returns an OperationResult wrapping
 * UploadFileResult entries. The setters supply loggers, the execution context and the account.
 */
package com.talbemex.ide.core.suiteapp.delegate.uploadfiles;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.suiteapp.log.ApplicationActivityLogger;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.List;

public interface UploadFilesService {

    /**
     * Declared to throw Exception, so callers must handle checked failures such as login errors.
     */
    public OperationResult<List<UploadFileResult>> uploadFiles(
        String authId, List<FileToUpload> fileToUploadList)
        throws Exception;

    public void setSuiteCloudServiceLogger(SuiteCloudServiceLogger suiteCloudServiceLogger);

    public void setExecutionEnvironmentContext(
        ExecutionEnvironmentContext executionEnvironmentContext);

    public void setApplicationActivityLogger(ApplicationActivityLogger applicationActivityLogger);

    /**
     * The account that acts when uploadFiles gets no auth ID.
     */
    public void setAccount(IAccount account);
}
