/*
 * Opens an editor for a custom object described by a selected XML file, guarded by a lock from the
 * semaphore base class. prompt() takes the lock without waiting and, on success, keeps it held
 * while it reads the package root, object key and package for the first selected file. run() then
 * resolves the record mapping, builds the object data and opens the launcher, releasing the lock
 * in its finally block. prompt() must therefore succeed before run(); a cancelled or failed prompt
 * releases the lock itself.
 */
package com.talbemex.ide.eclipse.suiteapp.action;

import com.jalberex.app.suiteapp.devframework.xml.mapping.XmlMetadata;
import com.jalberex.app.suiteapp.devframework.xml.mapping.XmlRecordMapping;
import com.talbemex.ide.core.BaseResourceBundle;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.client.data.CustomObjectData;
import com.talbemex.ide.core.suiteapp.CustomObjectKey;
import com.talbemex.ide.eclipse.action.AbstractSemaphoreAccountStackableAction;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.suiteapp.client.EditCustomObjectLauncher;
import com.talbemex.ide.eclipse.suiteapp.util.SuiteAppEclipseUtil;

import org.apache.axis.utils.StringUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

public class EditCustomObjectAction extends AbstractSemaphoreAccountStackableAction<String> {

    protected String packageRoot;
    protected String packageFromFile;
    protected CustomObjectKey objectKey;

    @Override
    public boolean canShowFileCabinetFolder() {
        return false;
    }

    @Override
    public boolean prompt() throws Exception {
        // Clearing these fields first means values from an earlier invocation never carry over
        // into this one.
        packageRoot = null;
        packageFromFile = null;
        objectKey = null;

        // tryAcquire does not wait. If another operation holds the lock, control falls through to
        // the in-progress exception.
        boolean notRunning = lock.tryAcquire();
        if (notRunning) {
            try {
                // If the prompt is cancelled the lock is released below.
                boolean result = super.prompt();
                if (result) {
                    packageRoot = SuiteAppEclipseUtil.getPackageRoot(project);
                    IFile file = files.get(0);
                    objectKey = SuiteAppEclipseUtil.getRecordInfoFromXmlFile(project, file);
                    packageFromFile = SuiteAppEclipseUtil.getPackageFromFile(file.getProject(), file);

                    // A missing type or script id throws here, and the catch below releases the
                    // lock before rethrowing.
                    if (StringUtils.isEmpty(objectKey.getType()) || StringUtils.isEmpty(objectKey.getFullyQualifiedScriptId())) {
                        throw new Exception(BaseResourceBundle.bind(Messages.msg_missing_type_or_script_id, file.getName()));
                    }
                } else {
                    lock.release();
                }
                return result;
            } catch (Exception e) {
                lock.release();
                throw (e);
            }
        }

        throw new Exception(Messages.msg_another_operation_is_in_progress);
    }

    @Override
    public String run() throws Exception {
        try {

            // The type and subtype read from the file select the record mapping; null means the
            // type is not known.
            XmlRecordMapping recordMap = XmlMetadata.getRecordByType(objectKey.getType(), objectKey.getSubtype());

            if (recordMap == null) {
                ReportStatus.showError(Messages.lbl_dialog_netsuite, Messages.bind(
                        Messages.msg_invalid_suiteapp_object,
                        new String[] { objectKey.getType() }), null);
                // Returning here still runs the finally block, so the lock is released and the
                // project is refreshed.
                return null;
            }

            verifyPassword(account);

            CustomObjectData data = new CustomObjectData(
                    packageFromFile,
                    recordMap.getName(), recordMap.getType(), recordMap.getSubtype(),
                    objectKey.getFullyQualifiedScriptId());

            final EditCustomObjectLauncher launcher = new EditCustomObjectLauncher(
                    shell, label + ": " + recordMap.getName(), account, data, files.get(0));
            launcher.open();
        } finally {
            lock.release();
            // The refresh covers the whole project tree, so changes made on disk are picked up.
            project.refreshLocal(IResource.DEPTH_INFINITE, null);
        }
        return null;
    }

}
