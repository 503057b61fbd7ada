/*
 * Uploads project folders to the account, mirroring the file upload handler. execute does the
 * parent's setup and logs a start message. It then hands the project folder and the folder paths
 * to uploadFolders and logs a done message. Logger setup is left to the parent, since
 * initializeServiceLogger is not overridden here.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFileResult;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;
import com.talbemex.suiteapp.log.DefaultSuiteAppServiceLogger;

import java.util.List;

public class UploadFolderHandler extends AbstractUploadFileHandler {

    private List<String> paths;

    @Override
    public void execute() throws Exception {
        super.execute();
        getLogger().logInfo(Messages.msg_uploading_files);
        uploadFolder();
        getLogger().logInfo(Messages.msg_uploading_files_done);
    }

    /**
     * Uploads the given project folders.
     */
    private List<UploadFileResult> uploadFolder() throws SuiteAppServiceException {
        SuiteAppService suiteAppService = SuiteAppServiceFactory.getSuiteAppService(getAccount(), getSecurityTokenManager(), new DefaultSuiteAppServiceLogger());
        // The third argument is passed as true on every call from this command; an exception from
        // uploadFolders skips the done message.
        return suiteAppService.uploadFolders(getProjectFolder(), paths, true);
    }

    /**
     * paths carries no option annotation, so this setter is how the folders to upload are
     * supplied.
     */
    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

}
