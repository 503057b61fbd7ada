/*
 * Runs the file download as a single-action background job with the generic job name and messages.
 */
package com.talbemex.ide.eclipse.handler;

import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.FileDownloadAction;

public class FileDownloadCommandHandler extends AbstractJobCommandHandler {
    public FileDownloadCommandHandler() {
        super(new AbstractStackableAction[] { new FileDownloadAction() });
    }
}
