package com.talbemex.ide.eclipse.wizards;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.eclipse.preferences.Preferences;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

/**
 * Wizard that calls getCustomizationRef for custom types and retrieved corresponding internal and external ids.
 */
public class SyncCustomTypeIdsWizard extends Wizard {

	/**
	 * Holds the account details with which the wizard is launched
	 */
	protected AccountDetails accountDetails;

	/** First page for custom types */
	protected CustomTypePage customTypePage;

	/** Record type page for select custom types */
	protected RecordTypePage recordTypePage;

	/** Page for entering search id */
	protected GetSavedSearchPage customSearchIdPage;

	/** Final page */
	protected FinishSyncPage finishSyncPage;

	/**
	 * Constructor stores the account
	 */
	public SyncCustomTypeIdsWizard(AccountDetails accountDetails) {
		super();
		this.setWindowTitle(Messages.lbl_sync_custom_type_search_ids);
		this.setNeedsProgressMonitor(true);
		this.accountDetails = accountDetails;
	}

	/*
	 * @see Wizard#addPages()
	 */
	@Override
	public void addPages() {
		super.addPages();
		customTypePage = new CustomTypePage(Messages.lbl_sync_custom_type, this.accountDetails);
		addPage(customTypePage);

		customSearchIdPage = new GetSavedSearchPage(Messages.lbl_sync_custom_type, this.accountDetails);
		addPage(customSearchIdPage);

		recordTypePage = new RecordTypePage(Messages.lbl_sync_custom_type, this.accountDetails);
		addPage(recordTypePage);

		finishSyncPage = new FinishSyncPage(Messages.lbl_sync_finish, this.accountDetails);
		addPage(finishSyncPage);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#getNextPage
	 */
	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		if (page instanceof CustomTypePage) {
			// A page with an error returns itself, keeping the user on the custom type page.
			if (customTypePage.isHasError()) {
				return customTypePage;
			} else if (customTypePage.isSavedSearchSelected()) {
				// Display the page asking for search id only if the user has selected saved searches
				return customSearchIdPage;
			} else if (customTypePage.getCustomizationRefs() != null
				&& customTypePage.getCustomizationRefs().length > Preferences.getCustomRecordThreshold()) {
				recordTypePage.setCustomTypes(customTypePage.getCustomTypes());
				recordTypePage.setCustomizationRefs(customTypePage.getCustomizationRefs());
				recordTypePage.setupTable();
				return recordTypePage;
			}
		} else if (page instanceof GetSavedSearchPage && customTypePage.getCustomizationRefs() != null
				&& customTypePage.getCustomizationRefs().length > Preferences.getCustomRecordThreshold()) {     
				recordTypePage.setCustomTypes(customTypePage.getCustomTypes());
				recordTypePage.setCustomizationRefs(customTypePage.getCustomizationRefs());
				recordTypePage.setupTable();
				return recordTypePage;	 
		}
		// Every path that does not return earlier ends here, so the finish page is refreshed with
		// the current custom types and saved-search choice each time it is reached.
		finishSyncPage.setCustomTypes(customTypePage.getCustomTypes());
		finishSyncPage.setSavedSearchSelected(customTypePage.isSavedSearchSelected());
		finishSyncPage.updateDescription();
		return finishSyncPage;
	}

	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#getPreviousPage(IWizardPage page)
	 */
	@Override
	public IWizardPage getPreviousPage(IWizardPage page) {
		// If the user comes back to the first page, clear out the custom types loaded
		if (page instanceof CustomTypePage) {
			// Clearing the refs forces the threshold checks in getNextPage to skip the record type
			// page until new refs are loaded.
			customTypePage.setCustomizationRefs(null);
		}
		return super.getPreviousPage(page);
	}

	/*
	 * @see org.eclipse.jface.wizard.Wizard#canFinish()
	 */
	@Override
	public boolean canFinish() {
		// Finish is enabled only on the finish page, so the record type and search pages must be
		// passed first.
		if (getContainer().getCurrentPage().equals(finishSyncPage)) {
			return true;
		}
		return false;
	}

	/*
	 * @see Wizard#performFinish()
	 */
	@Override
	public boolean performFinish() {
		// Finishing does no work here.
		return true;
	}

	/**
	 * Returns value
	 * @return RecordTypePage
	 */
	public RecordTypePage getRecordTypePage() {
		return recordTypePage;
	}

	/**
	 * Set the value
	 * @param recordTypePage
	 */
	public void setRecordTypePage(RecordTypePage recordTypePage) {
		this.recordTypePage = recordTypePage;
	}

	/**
	 * Returns value
	 * @return GetSavedSearchPage
	 */
	public GetSavedSearchPage getCustomSearchIdPage() {
		return customSearchIdPage;
	}

	/**
	 * Set the value
	 * @param customSearchIdPage
	 */
	public void setCustomSearchIdPage(GetSavedSearchPage customSearchIdPage) {
		this.customSearchIdPage = customSearchIdPage;
	}

	/**
	 * Returns value
	 * @return CustomTypePage
	 */
	public CustomTypePage getCustomTypePage() {
		return customTypePage;
	}

	/**
	 * Set the value
	 * @param customTypePage
	 */
	public void setCustomTypePage(CustomTypePage customTypePage) {
		this.customTypePage = customTypePage;
	}
}
