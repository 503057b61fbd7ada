/*
 * Opens the file attributes dialog for the current selection, picking the title and file list by
 * action mode.
 */
package com.talbemex.ide.eclipse.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.dialog.FileAttributesDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IFile;

public class FileAttributesCommandHandler extends AbstractContextCommandHandler {

    @Override
    protected void execute(ExecutionEvent event, ActionMode mode) throws Exception {
        List<IFile> selFiles = files;

        String dialogTitle = Messages.lbl_set_file_properties;
        // A project gets an empty file list and, by falling through, the folder title; a folder
        // keeps the selected files with the folder title; any other mode keeps the file title and
        // passes null folders.
        switch (mode) {
            case PROJECT:
                selFiles = new ArrayList<IFile>();
                // fall through: a project also uses the folder title
            case FOLDER:
                dialogTitle = Messages.lbl_set_folder_properties;
                break;
            default:
                folders = null;
                break;
        }

        FileAttributesDialog dialog = new FileAttributesDialog(shell, mode, dialogTitle, project, folders, selFiles);
        dialog.create();
        dialog.open();
    }

    @Override
    protected void setup(ExecutionEvent event, ActionMode mode) throws Exception {
        // Clears folders before the inherited setup so nothing from an earlier invocation carries
        // over.
        folders = null;
        super.setup(event, mode);
    }
}
