/*
 * Gives the job command handler two actions in array order, zipping the project and then deploying
 * it, in project editor mode with the deploy label; the SuiteWorld handler differs only in its
 * deploy action and ellipsis.
 */
package com.talbemex.ide.eclipse.suiteapp.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.handler.AbstractJobCommandHandler;
import com.talbemex.ide.eclipse.suiteapp.action.DeploySuiteAppAction;
import com.talbemex.ide.eclipse.suiteapp.action.ZipProjectAction;

public class ZipAndUploadCommandHandler extends AbstractJobCommandHandler {

  public ZipAndUploadCommandHandler() {
    super(new AbstractStackableAction[] {new ZipProjectAction(), new DeploySuiteAppAction()});
    this.setDefaultMode(ActionMode.PROJECT_EDITOR);
    this.setDefaultLabel(Messages.lbl_deploy_suitecloud_project);
  }
}
