/*
 * Two-page wizard for importing custom objects from an account. The first page picks an account
 * and role; the second searches and imports into the project's target directory. getNextPage
 * copies the account chosen on the first page into the second page as the user moves forward.
 * canFinish blocks finishing while the selection page is showing, and performFinish does nothing
 * beyond returning true.
 */
package com.talbemex.ide.eclipse.suiteapp.wizards.importcustomobjects;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

public class ImportCustomObjectsFromAccountWizard extends Wizard {

  private static final String SELECTION_PAGE = "SELECTION_PAGE";

  private static final String SEARCH_AND_IMPORT_CUSTOM_OBJECTS_PAGE =
      "SEARCH_AND_IMPORT_CUSTOM_OBJECTS_PAGE";

  private IProject project;

  private File targetDirectory;

  @Override
  public boolean needsProgressMonitor() {
    // Asks the wizard dialog to provide a progress monitor area for its pages.
    return true;
  }

  public ImportCustomObjectsFromAccountWizard(IProject project, File targetDirectory) {
    setWindowTitle(Messages.lbl_import_custom_objects_from_account);
    this.project = project;
    this.targetDirectory = targetDirectory;
  }

  @Override
  public void addPages() {
    try {
      String uuid = ProjectConfigurationUtil.getAccountUUIDFromProject(project);
      Long roleId = ProjectConfigurationUtil.getAccountRoleFromProject(project);

      SelectionPage selPage = new SelectionPage(SELECTION_PAGE, uuid, roleId);

      addPage(selPage);

      // selPage.getSelectedAccount() is still null here, because SelectionPage sets it only when
      // Next is pressed; the real account reaches this page through getNextPage.
      addPage(new SearchAndImportCustomObjectsFromAccountPage(
          SEARCH_AND_IMPORT_CUSTOM_OBJECTS_PAGE, project, selPage.getSelectedAccount(),
          targetDirectory));

    } catch (Exception e) {
      // If reading the project's account settings throws, the error is shown and any page not yet
      // added is skipped.
      ReportStatus.showError(Messages.lbl_dialog_netsuite, e);
    }
  }

  public IWizardPage getNextPage(IWizardPage page) {
    if (super.getNextPage(page) instanceof SearchAndImportCustomObjectsFromAccountPage) {
      // The cast assumes the page before the import page is always the selection page.
      final SelectionPage currentPage = (SelectionPage) page;
      SearchAndImportCustomObjectsFromAccountPage nextPage =
          (SearchAndImportCustomObjectsFromAccountPage) super.getNextPage(page);
      nextPage.setSelectedAccount(currentPage.getSelectedAccount());
    }
    return super.getNextPage(page);
  }

  public boolean canFinish() {
    IWizardPage currentPage = getContainer().getCurrentPage();
    if (currentPage instanceof SelectionPage) {
      return false;
    }
    // On the import page, finishing is allowed once that page reports itself complete.
    return currentPage.isPageComplete();
  }

  @Override
  public boolean performFinish() {
    return true;
  }
}
