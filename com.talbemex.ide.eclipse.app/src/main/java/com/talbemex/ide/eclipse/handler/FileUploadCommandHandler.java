/*
 * Runs the file upload as a single-action background job, with editor mode and the
 * upload-from-editor label set as defaults.
 */
package com.talbemex.ide.eclipse.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.action.FileUploadAction;

public class FileUploadCommandHandler extends AbstractJobCommandHandler {
    public FileUploadCommandHandler() {
        super(new AbstractStackableAction[] { new FileUploadAction() });
        setDefaultMode(ActionMode.EDITOR);
        setDefaultLabel(Messages.lbl_upload_file_in_editor);
    }
}
