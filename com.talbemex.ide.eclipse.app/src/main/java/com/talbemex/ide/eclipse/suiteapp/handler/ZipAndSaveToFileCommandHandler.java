/*
 * Binds the job command handler to one action that zips the project and saves it to a file, in
 * project editor mode, with a fixed literal label rather than a message.
 */
package com.talbemex.ide.eclipse.suiteapp.handler;

import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.handler.AbstractJobCommandHandler;
import com.talbemex.ide.eclipse.suiteapp.action.ZipProjectAndSaveToFileAction;

public class ZipAndSaveToFileCommandHandler extends AbstractJobCommandHandler {

  public ZipAndSaveToFileCommandHandler() {
    super(new AbstractStackableAction[] {new ZipProjectAndSaveToFileAction()});
    this.setDefaultMode(ActionMode.PROJECT_EDITOR);
    this.setDefaultLabel("Export SuiteApp to ZIP file");
  }

}
