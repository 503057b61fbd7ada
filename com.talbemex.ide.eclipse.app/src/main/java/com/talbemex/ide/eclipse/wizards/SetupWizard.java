package com.talbemex.ide.eclipse.wizards;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountManager;
import com.talbemex.ide.eclipse.dialog.DialogHelper;
import com.talbemex.ide.eclipse.nature.ProjectType;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.util.EclipseUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * New wizard that setups the account manager
 */
public class SetupWizard extends Wizard implements INewWizard {

	/** ID for the setup introduction page */
	protected static final String SETUP_INTRO_PAGE = "setupIntroductionPage"; //$NON-NLS-1$
	/** A simple introduction to the setup */
	protected SetupIntroductionPage setupIntroductionPage;

	/** Create master password page */
	protected static final String CREATE_MASTER_PASSWORD = "createMasterPassword"; //$NON-NLS-1$
	protected CreateMasterPasswordPage masterPasswordPage;

	/** ID for the add account wizard page */
	public static final String ADD_ACCOUNTS_PAGE = "addAccountsPage"; //$NON-NLS-1$
	/** A page that adds initial accounts to the system */
	protected AddAccountsPage newAccountsPage;

	/** ID for the select accounts page */
	public static final String SELECT_ACCOUNTS_PAGE = "selectAccountsPage"; //$NON-NLS-1$
	/** A page that allows user to select accounts that will be part of the the IDE */
	protected SelectAccountsPage selectAccountsPage;

	/** ID for post processor page */
	public static final String SETUP_WIZARD_POST_PROCESS_PAGE = "setupWizardPostProcessPage"; //$NON-NLS-1$
	/** Perform post processing tasks after creating accounts */
	protected SetupWizardPostProcessPage setupWizardPostProcessPage;

	/**
	 * Standard creation of the wizard {@inheritDoc}
	 */
	public void addPages() {
		super.addPages();
		// Page order here is the navigation order; performFinish reads the password, add-accounts,
		// select-accounts and post-process pages, so each must be created here.
		setupIntroductionPage = new SetupIntroductionPage(SETUP_INTRO_PAGE,
				Messages.lbl_setup_ide,
				Messages.lbl_setup_ide_desc,
				Messages.lbl_setup_ide_introduction);
		setWindowTitle(Messages.lbl_setup_ide);

		addPage(setupIntroductionPage);

		masterPasswordPage = new CreateMasterPasswordPage(CREATE_MASTER_PASSWORD);
		addPage(masterPasswordPage);

		newAccountsPage = new AddAccountsPage(ADD_ACCOUNTS_PAGE);
		addPage(newAccountsPage);

		selectAccountsPage = new SelectAccountsPage(SELECT_ACCOUNTS_PAGE);
		addPage(selectAccountsPage);

		setupWizardPostProcessPage = new SetupWizardPostProcessPage(SETUP_WIZARD_POST_PROCESS_PAGE);
		addPage(setupWizardPostProcessPage);
	}

	/**
	 * Standard init {@inheritDoc}
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	/**
	 * Finish button is pressed {@inheritDoc}
	 */
	public boolean performFinish() {
		try {
			// Store the master password
			DialogHelper.createMasterPassword(masterPasswordPage.getPassword());

			// The account step runs only when the selection page is complete, so finishing early
			// from the password or add-accounts page stores the master password and skips adding
			// accounts.
			if (selectAccountsPage.isPageComplete()) {
				AccountManager.getInstance().addAccounts(
						newAccountsPage.getMoleculeUrl(),
						newAccountsPage.getEmail(),
						newAccountsPage.getPassword(),
						selectAccountsPage.getCompanies(),
						selectAccountsPage.getSelectedCompanies());
				AccountManager.getInstance().save();
			}
			// Creating SuiteScript Demo project if user selected it, in the container's own thread:
			// the startup that opens this wizard interrupts the UI thread whenever it waits for the
			// workspace
			if (setupWizardPostProcessPage.getChkCreateDemoProject().getSelection()) {
				getContainer().run(true, false, new IRunnableWithProgress() {
					@Override
					public void run(IProgressMonitor monitor) {
						EclipseUtil.createSuiteScriptProjectFromZipFile(ProjectType.SUITESCRIPT, "DemoProject", //$NON-NLS-1$
								"/samples/DemoProject.zip"); //$NON-NLS-1$
					}
				});
			}

			return true;
		} catch (Exception e) {
			// Any failure, including in the master password or demo project step, clears the
			// account manager, so a failed finish leaves no half-saved accounts behind.
			AccountManager.getInstance().remove();
			ReportStatus.showError(Messages.lbl_dialog_add_accounts, e);
			return false;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean needsProgressMonitor() {
		// Tells the container to provide a progress monitor for long steps run from these pages.
		return true;
	}

	/**
	 * Allows finishing early from the master password and add accounts pages
	 * {@inheritDoc}
	 */
	public boolean canFinish() {
		// Finish is allowed on the password page once it is valid and on the add-accounts page
		// unconditionally; everywhere else the default rule that all pages are complete applies.
		IWizardPage currentPage = getContainer().getCurrentPage();
		if (currentPage instanceof CreateMasterPasswordPage && currentPage.isPageComplete()) {
			return true;
		}
		if (currentPage instanceof AddAccountsPage) {
			return true;
		}
		return super.canFinish();
	}
}
