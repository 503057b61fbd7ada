/*
 * Uploads the selected files to the account's file cabinet folder for the project, reporting
 * progress through this action and applying the project's settings.
 */
package com.talbemex.ide.eclipse.action;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.webservice.UploadFileWebService;
import com.talbemex.ide.core.webservice.WebServiceContext;
import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.ide.eclipse.app.EclipseProgressMonitor;
import com.talbemex.ide.eclipse.project.ProjectSettingsFactory;
import com.talbemex.ide.eclipse.util.EclipseUtil;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;

import java.util.List;

public class FileUploadAction extends AbstractAccountStackableAction<String>
{
    public FileUploadAction()
    {
        setShowProgress(true);
        // Makes prompt save all editors first, so unsaved edits are on disk before the upload;
        // cancelling that save stops the action.
        setPromptEditorSave(true);
    }

    @Override
    public String run() throws Exception
    {
        // An empty selection is rejected before any web service is built.
        if (files.size() == 0) {
            throw new Exception(Messages.msg_project_has_no_uploadable_files);
        }
        WebServiceContext context = new WebServiceContext(account);
        String targetFileCabinetProjectFolder =
            ProjectConfigurationUtil.getFileCabinetFolderFromProject(project, account.getUUID(), true);
        List<FileEntry> filesToUpload = EclipseUtil.getFileEntryList(files, targetFileCabinetProjectFolder);
        UploadFileWebService ws = new UploadFileWebService(context, filesToUpload, targetFileCabinetProjectFolder);
        ws.setMonitor(new EclipseProgressMonitor(this));
        ws.setProjectSettings(ProjectSettingsFactory.getProjectSettings(project));
        // Setup happens before the lock; the password check, the upload and the error handling all
        // run while it is held.
        ws.getContext().lock();
        try {
            verifyPassword(ws);
            ws.upload();
            ws.getErrors().processException();
        }
        finally {
            ws.getContext().unlock();
        }
        return null;
    }
}
