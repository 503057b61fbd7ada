/*
 * For exactly one selected file, downloads the file cabinet copy into the temp directory on the
 * calling thread. It then posts a task to the display thread that opens a compare editor of the
 * local file against that copy. The file cabinet path comes from the project's folder for the
 * chosen account, so prompt must have set account first. run returns null at once; the editor
 * opens later, and errors there are shown in a dialog.
 */
package com.talbemex.ide.eclipse.action;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.webservice.DownloadSingleFileWebService;
import com.talbemex.ide.core.webservice.WebServiceContext;
import com.talbemex.ide.core.webservice.data.DownloadFileEntry;
import com.talbemex.ide.eclipse.app.Activator;
import com.talbemex.ide.eclipse.editor.FileCompare;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.util.EclipseUtil;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.FileUtil;

import java.io.File;
import java.util.List;

import org.eclipse.compare.CompareUI;
import org.eclipse.core.resources.IFile;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Compare Action.
 * This will download the file and display a compare of the local file against the FC file
 *
 */
public class FileCompareAction extends AbstractAccountStackableAction<List<String>>
{
    /**
     * Download the file to the temp directory
     *
     * @param file
     * @return the local path of the downloaded copy
     * @throws Exception
     */
    protected String downloadFile(final IFile file) throws Exception
    {
        // The account UUID picks that account's file cabinet folder for the project.
        String sourceFileCabinetFolder =
            ProjectConfigurationUtil.getFileCabinetFolderFromProject(file.getProject(), account.getUUID(), true);
        File localProjectFolder = new File(file.getProject().getLocationURI());
        String localProject = FileUtil.forceForwardSlash(localProjectFolder.getAbsolutePath());
        DownloadFileEntry dfe = new DownloadFileEntry(EclipseUtil.getFileEntry(file, sourceFileCabinetFolder));
        // The copy is named after the file alone, so two files with the same name share one temp
        // path.
        dfe.setLocalFilename(
            FileUtil.addSeparator(
                    FileUtil.forceForwardSlash(FileDeletionManager.getInstance().getTempDirectory().getAbsolutePath()), "/") + file.getName());
        dfe.setLocalProjectFolder(localProject);
        DownloadSingleFileWebService ws = new DownloadSingleFileWebService(new WebServiceContext(account), dfe);
        // The context stays locked across both the password check and the download, and is
        // unlocked in finally if either throws.
        ws.getContext().lock();
        try {
            verifyPassword(ws);
            ws.download();
        }
        finally {
            ws.getContext().unlock();
        }
        return dfe.getLocalFilename();
    }

    @Override
    public List<String> run() throws Exception
    {

        // With zero or several files nothing is compared and null is returned.
        if (files.size() == 1) {
            final IFile file = files.get(0);
            final String tempFile = downloadFile(file);

            Display.getDefault().asyncExec(new Runnable() {
                @Override
                public void run()
                {
                    try {

                        IWorkbenchPage page = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
                        FileCompare fc =
                            new FileCompare(page,
                                Messages.bind(Messages.lbl_file_compare_local_copy, file.getName()), file,
                                Messages.bind(Messages.lbl_file_compare_file_cabinet_copy, file.getName()), tempFile, true);
                        CompareUI.openCompareEditor(fc);

                    }
                    catch (Exception e) {
                        // This runs after run has returned, so failures are shown in an error
                        // dialog rather than thrown to the caller.
                        ReportStatus.showError(Messages.lbl_dialog_file_compare, e);
                    }
                }
            });
        }
        return null;
    }
}
