/*
 * Uploads chosen project files to the account. execute does the parent's setup and logs a start
 * message. It then hands the project folder and the paths list to uploadFiles and logs a done
 * message. paths has no option annotation, so it is set only through setPaths.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFileResult;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;
import com.talbemex.suiteapp.log.DefaultSuiteAppServiceLogger;

import java.util.List;

/**
 * CLI handler that uploads files of the project.
 */
public class UploadFileHandler extends AbstractUploadFileHandler {

    private List<String> paths;

    @Override
    public boolean needAccount() {
        return true;
    }

    @Override
    protected void initializeServiceLogger() {
        setLogger(new DefaultSuiteAppServiceLogger());
    }

    @Override
    public void execute() throws Exception {
        super.execute();
        getLogger().logInfo(Messages.msg_uploading_files);
        uploadFile();
        getLogger().logInfo(Messages.msg_uploading_files_done);
    }

    /**
     * The service here gets a new default logger rather than the one from getLogger; a thrown
     * SuiteAppServiceException leaves execute before the done message is logged.
     */
    private List<UploadFileResult> uploadFile() throws SuiteAppServiceException {
        SuiteAppService suiteAppService = SuiteAppServiceFactory.getSuiteAppService(getAccount(), getSecurityTokenManager(), new DefaultSuiteAppServiceLogger());
        return suiteAppService.uploadFiles(getProjectFolder(), paths);
    }

    /**
     * This setter is the only way paths gets a value in this class; if it is never called,
     * uploadFiles receives null.
     */
    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

}
