/*
 * Runs the file compare as a single-action job with the generic messages and no result popup; its
 * constructor declares IOException.
 */
package com.talbemex.ide.eclipse.handler;

import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.FileCompareAction;

import java.io.IOException;

public class FileCompareCommandHandler extends AbstractJobCommandHandler {

    public FileCompareCommandHandler() throws IOException {
        setActions(new AbstractStackableAction[] { new FileCompareAction() });
        setShowDialog(false);
    }
}
