/*
 * Wizard dialog for importing custom objects from an account; it adds nothing to
 * CustomWizardDialog beyond passing through the shell and wizard.
 */
package com.talbemex.ide.eclipse.suiteapp.dialog;

import com.talbemex.ide.eclipse.wizards.CustomWizardDialog;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.widgets.Shell;

public class ImportCustomObjectsFromAccountWizardDialog extends CustomWizardDialog
{
  public ImportCustomObjectsFromAccountWizardDialog(Shell parentShell, IWizard newWizard)
  {
    super(parentShell, newWizard);
  }
}
