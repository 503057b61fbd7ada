/*
 * Downloads the selected files and folders from the account's file cabinet folder for the project
 * into the project directory, passing the backup preference to the web service. The service gets a
 * progress monitor tied to this action, the project's settings and a per-entry editor process, all
 * set while its context is locked. Once the download finishes or fails, the project and the
 * explorer decorators are refreshed.
 */
package com.talbemex.ide.eclipse.action;

import com.talbemex.ide.core.project.IProjectSettings;
import com.talbemex.ide.core.webservice.DownloadFileWebService;
import com.talbemex.ide.core.webservice.WebServiceContext;
import com.talbemex.ide.core.webservice.WebServiceHelper;
import com.talbemex.ide.core.webservice.data.DownloadFileEntry;
import com.talbemex.ide.core.webservice.data.FolderEntry;
import com.talbemex.ide.eclipse.app.EclipseProgressMonitor;
import com.talbemex.ide.eclipse.decorators.NetSuiteExplorerResourceDecorator;
import com.talbemex.ide.eclipse.editor.SetDefaultEditorFileEntryProcess;
import com.talbemex.ide.eclipse.preferences.Preferences;
import com.talbemex.ide.eclipse.project.ProjectSettingsFactory;
import com.talbemex.ide.eclipse.util.EclipseUtil;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileDownloadAction extends AbstractAccountStackableAction<Object>
{
    public FileDownloadAction()
    {
        setShowProgress(true);
    }

    @Override
    public Object run() throws Exception
    {
        // Read once per run, so a preference change during the download has no effect.
        boolean backup = Preferences.isFileBackup();
        File localProjectFolder = new File(project.getLocationURI());
        String sourceFileCabinetProjectFolder =
            ProjectConfigurationUtil.getFileCabinetFolderFromProject(project, account.getUUID(), true);
        List<DownloadFileEntry> filesToDownload =
            WebServiceHelper.getDownloadFileEntry(EclipseUtil.getFileEntryList(files, sourceFileCabinetProjectFolder), localProjectFolder);
        List<FolderEntry> foldersToDownload = EclipseUtil.getFolderEntryList(folders, sourceFileCabinetProjectFolder);
        DownloadFileWebService ws =
            new DownloadFileWebService(new WebServiceContext(account), sourceFileCabinetProjectFolder, localProjectFolder, filesToDownload,
                    foldersToDownload, backup);
        ws.getContext().lock();
        try {
            ws.setMonitor(new EclipseProgressMonitor(this));
            List<IProjectSettings> projectSettings = new ArrayList<IProjectSettings>();
            projectSettings.add(ProjectSettingsFactory.getProjectSettings(project));
            ws.setProcessFileEntry(new SetDefaultEditorFileEntryProcess());
            ws.setProjectSettingsList(projectSettings);
            verifyPassword(ws);
            // The refresh sits in an inner finally so files written before a failure still show in
            // the workspace.
            try {
                ws.download();
            }
            finally {
                EclipseUtil.refreshProject(project);
                NetSuiteExplorerResourceDecorator.refresh();
            }
            // Errors collected during the download are handled only after the refresh, still under
            // the lock.
            ws.getErrors().processException();
        }
        finally {
            ws.getContext().unlock();
        }
        return null;
    }
}
