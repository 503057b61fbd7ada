package com.talbemex.ide.eclipse.suiteapp.dialog;

import com.talbemex.ide.core.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that picks the account and role to deploy a project to; the chosen account is read back
 * through getSelectedAccount after OK.
 */
public class DeployProjectAgainstAccountDialog extends ValidateProjectAgainstAccountDialog {

  public DeployProjectAgainstAccountDialog(final Shell parentShell, final String title, final String uuid,
      final Long roleId) {
    super(parentShell, title, uuid, roleId);
  }

  @Override
  protected Button createButton(final Composite parent, final int id, final String label, final boolean defaultButton) {
    // The parent has already relabelled OK as validate. This replaces that text with the deploy
    // label once the button exists.
    Button button = super.createButton(parent, id, label, defaultButton);
    if (id == IDialogConstants.OK_ID) {
      button.setText(Messages.lbl_btn_deploy);
    }
    return button;
  }
}
