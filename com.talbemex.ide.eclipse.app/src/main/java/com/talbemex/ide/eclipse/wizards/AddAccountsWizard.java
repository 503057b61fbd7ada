/*
 * Two-page wizard: the first page gathers server URL, email and password and fetches companies,
 * the second supplies the companies and the user's selection. performFinish passes the values from
 * both pages to the shared AccountManager and then saves it. Finish is allowed only while the
 * second page is showing.
 */
package com.talbemex.ide.eclipse.wizards;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.AccountManager;
import com.talbemex.ide.eclipse.status.ReportStatus;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * The Add Accounts wizard.
 */
public class AddAccountsWizard extends Wizard implements INewWizard {
	public static final String ADD_ACCOUNTS_PAGE = "addAccountsPage"; //$NON-NLS-1$

	public static final String SELECT_ACCOUNTS_PAGE = "selectAccountsPage"; //$NON-NLS-1$

	protected AddAccountsPage newAccountsPage;

	protected SelectAccountsPage selectAccountsPage;
	
	@Override
	public void addPages() {
		super.addPages();

		// Pages are added in display order, so the credentials page comes before the selection
		// page.
		newAccountsPage = new AddAccountsPage(ADD_ACCOUNTS_PAGE);
		addPage(newAccountsPage);

		selectAccountsPage = new SelectAccountsPage(SELECT_ACCOUNTS_PAGE);
		addPage(selectAccountsPage);

		setWindowTitle(Messages.lbl_dialog_add_accounts);
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	public boolean performFinish() {
		try {
			AccountManager.getInstance().addAccounts(
					newAccountsPage.getMoleculeUrl(), 
					newAccountsPage.getEmail(),
					newAccountsPage.getPassword(), 
					selectAccountsPage.getCompanies(),
					selectAccountsPage.getSelectedCompanies());
			// Saves only after the accounts are added; if adding throws, nothing is saved.
			AccountManager.getInstance().save();
			return true;
		} catch (Exception e) {
			// Shows the error, and returning false keeps the wizard open so the user can retry.
			ReportStatus.showError(Messages.lbl_dialog_add_accounts, e);
			return false;
		}
	}
	
	@Override
	public boolean needsProgressMonitor() {
		return true;
	}

	@Override
	public boolean canFinish() {
		// Blocks Finish from the first page even when every page reports itself complete.
		if (!selectAccountsPage.equals(this.getContainer().getCurrentPage())){
			return false;
		}
		return super.canFinish();
	}
	
	public void setAccountDetails(AccountDetails accountDetails) {
		// Requires the first page's controls to exist, since its setter writes straight into them.
		this.newAccountsPage.setAccountDetails(accountDetails);
	}
}
