/*
 * For exactly one selected SDF object file, reads its script id and type from the XML and imports
 * that object from the account through SuiteAppService. The result is unzipped into a new temp
 * folder, and an SDF compare editor of the local file against the account copy is then opened on
 * the display thread. Paths are resolved from the project location, and the service logs to a
 * console named after the project. run returns null before the editor opens.
 */
package com.talbemex.ide.eclipse.action;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.suiteapp.CustomObjectKey;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.ide.eclipse.app.Activator;
import com.talbemex.ide.eclipse.editor.FileCompare;
import com.talbemex.ide.eclipse.http.IdeSecurityTokenManager;
import com.talbemex.ide.eclipse.sdf.editor.SdfObjectCompareEditor;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.util.Console;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.log.IdeSuiteAppServiceLogger;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.eclipse.compare.CompareUI;
import org.eclipse.core.resources.IFile;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Compare Action.
 * This will download the SDF file and display a compare of the local file against the object in the account
 *
 */
public class ObjectCompareAction extends AbstractAccountStackableAction<List<String>>
{
    /**
     * Download the object from the account into a temp folder
     *
     * @return the local path of the downloaded object file
     * @throws Exception
     */
    protected String downloadFile(final IFile file) throws Exception
    {
        SuiteAppService suiteAppService =
                SuiteAppServiceFactory.getSuiteAppService(account, new IdeSecurityTokenManager(account), new IdeSuiteAppServiceLogger(
                        new Console(project.getName())));
        // Both paths are local filesystem files: the project root and the selected XML.
        CustomObjectKey recordInfo = SuiteAppUtil.getRecordInfoFromXmlFile(project.getLocation().toFile(), file.getLocation().toFile());
        String scriptId = recordInfo.getScriptId();
        // Only the one script id is requested, from the package root under the project.
        InputStream is =
            suiteAppService.importObjects(SuiteAppUtil.getPackageRoot(project.getLocation().toFile()), Arrays.asList(scriptId),
                recordInfo.getType());
        try {
            // The folder name is importobjects followed by the current time in milliseconds, which
            // keeps runs apart unless two fall in the same millisecond.
            File tempFolder =
                new File(FileDeletionManager.getInstance().getTempDirectory(), "importobjects" + Calendar.getInstance().getTimeInMillis());
            // Only the first unzipped file is used; an empty result makes get(0) throw.
            File xml = SdfCustomObjectUtil.unzipCustomObject(tempFolder, is).get(0);
            return xml.getAbsolutePath();
        }
        catch (Exception e) {
            // Any failure while unzipping is replaced by the record-does-not-exist message,
            // without the original exception.
            throw new Exception(Messages.msg_record_does_not_exist);
        }
        finally {
            // Closed whether the unzip succeeds or not; errors from importObjects itself happen
            // before this try and pass through unchanged.
            is.close();
        }
    }

    @Override
    public List<String> run() throws Exception
    {
        // With zero or several files nothing happens and null is returned.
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
                            new SdfObjectCompareEditor(page,
                                Messages.bind(Messages.lbl_file_compare_local_copy, file.getName()), file,
                                Messages.bind(Messages.lbl_file_compare_account_copy, file.getName()), tempFile, true);
                        CompareUI.openCompareEditor(fc);
                    }
                     catch (Exception e) {
                         ReportStatus.showError(Messages.lbl_dialog_file_compare, e);
                     }
                }
            });
        }
        return null;
    }
}
