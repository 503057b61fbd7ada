/*
 * Gives the job command handler two actions in array order, zipping the project and then deploying
 * through SuiteWorld, with project editor mode by default and the deploy label followed by an
 * ellipsis.
 */
package com.talbemex.ide.eclipse.suiteapp.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.handler.AbstractJobCommandHandler;
import com.talbemex.ide.eclipse.suiteapp.action.SuiteWorldDeploySuiteAppAction;
import com.talbemex.ide.eclipse.suiteapp.action.ZipProjectAction;

public class SuiteWorldZipAndUploadCommandHandler extends AbstractJobCommandHandler {

  public SuiteWorldZipAndUploadCommandHandler() {
    super(new AbstractStackableAction[] {new ZipProjectAction(), new SuiteWorldDeploySuiteAppAction()});
    this.setDefaultMode(ActionMode.PROJECT_EDITOR);
    this.setDefaultLabel(Messages.lbl_deploy_suitecloud_project + "...");
  }

}
