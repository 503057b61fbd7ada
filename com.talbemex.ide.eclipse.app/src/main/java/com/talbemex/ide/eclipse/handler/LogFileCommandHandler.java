/*
 * Builds the path of the .log file inside the .metadata folder under the workspace root, then acts
 * on it by mode. VIEW, the default, opens the file in an editor, DELETE removes it from disk, and
 * any other mode does nothing. The handler returns null in every case.
 */
package com.talbemex.ide.eclipse.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;

import java.io.File;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

/**
 * Command handler that opens or deletes the workspace log file
 */
public class LogFileCommandHandler extends AbstractCommandHandler {

    public LogFileCommandHandler() {
        setDefaultMode(ActionMode.VIEW);
        setDefaultLabel(Messages.lbl_dialog_netsuite);
    }

    @Override
    protected Object execute(ExecutionEvent event, String label, ActionMode mode) {

        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        String logFilename = FileUtil.addSeparator(FileUtil.addSeparator(workspace.getRoot().getLocation().toPortableString())
            + ".metadata")
            + ".log";

        if (mode == ActionMode.VIEW) {

            IFileStore fileStore = EFS.getLocalFileSystem().fromLocalFile(new File(logFilename));

            // Nothing opens when the file is missing or the path is a directory.
            if (!fileStore.fetchInfo().isDirectory() && fileStore.fetchInfo().exists()) {

                IWorkbenchPage page = window.getActivePage();
                try {
                    IDE.openEditorOnFileStore(page, fileStore);
                } catch (PartInitException e) {
                    // An editor that fails to open is only logged; the user sees no message.
                    Log.error(e);
                }
            }

        } else if (mode == ActionMode.DELETE) {
            File f = new File(logFilename);
            // File.delete returns false when the file is missing or cannot be removed, and either
            // case shows an error naming the path.
            if (!f.delete()) {
                MessageDialog.openError(shell, label, Messages.bind(Messages.msg_unable_to_delete, logFilename));
            }
        }
        return null;

    }

}
