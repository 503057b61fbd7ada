/*
 * Eclipse new-file wizard that hosts one SuiteApp file creation page. The page is built from the
 * workbench and current selection in init, added in addPages, and asked to finish in
 * performFinish. init must run before addPages, because the page field is set only in init.
 */
package com.talbemex.ide.eclipse.suiteapp.wizards;

import com.talbemex.ide.core.Messages;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewSuiteAppFileWizard extends Wizard implements INewWizard {
  private SuiteAppFileCreationPage suiteAppFileCreationPage;

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
   * org.eclipse.jface.viewers.IStructuredSelection)
   */
  public void init(IWorkbench workbench, IStructuredSelection selection) {
    setWindowTitle(Messages.lbl_dialog_new_suiteapp_file);
    suiteAppFileCreationPage =
        new SuiteAppFileCreationPage(workbench, selection, Messages.lbl_create_suiteapp_file);

  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.jface.wizard.IWizard#addPages()
   */
  @Override
  public void addPages() {
    super.addPages();
    addPage(suiteAppFileCreationPage);
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.jface.wizard.IWizard#performFinish()
   */
  @Override
  public boolean performFinish() {
    // The wizard's outcome is the page's finish result, so a false return from a caught error
    // keeps the wizard dialog open.
    return suiteAppFileCreationPage.finish();
  }

}
