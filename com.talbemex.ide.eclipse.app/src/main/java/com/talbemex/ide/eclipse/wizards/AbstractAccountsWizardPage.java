package com.talbemex.ide.eclipse.wizards;

import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.customtype.CustomType;
import com.talbemex.ide.core.webservice.BaseWebService;
import com.talbemex.ide.eclipse.util.EclipseAccountUtil;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.CustomizationRef;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * Base class that provides common functionality for account related wizard pages.
 */
public class AbstractAccountsWizardPage extends AbstractWizardPage {
	
	// instance variables ---------------------------------------------------------------------------------------------

	protected AccountDetails accountDetails;
	
	/**
	 * Starts empty rather than null, so callers can add or clear without a null check.
	 */
	protected List<CustomType> customTypes = new ArrayList<CustomType>();
	
	/**
	 * Stays null until a custom-record lookup returns at least one reference; callers must handle
	 * null.
	 */
	protected CustomizationRef[] customizationRefs;

	/**
	 * Starts empty; a setter may replace it with a list owned by the caller.
	 */
	protected List<CustomizationRef> selectedRefs = new ArrayList<CustomizationRef>();
	
	
	// constructors ---------------------------------------------------------------------------------------------------

	/**
	 * Creates a new instance with the specified parameters.
	 * 
	 * @param pageName page name
	 * @param accountDetails account to synchronize to
	 */
	public AbstractAccountsWizardPage(String pageName, AccountDetails accountDetails) {
		// The base constructor marks the page incomplete before the account is stored.
		super(pageName);
		this.accountDetails = accountDetails;
	}

	
	// abstract methods implementation --------------------------------------------------------------------------------

	/**
	 * @see com.talbemex.ide.eclipse.wizards.AbstractWizardPage#setupControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void setupControl(Composite composite) {
	}

	/**
	 * @see com.talbemex.ide.eclipse.wizards.AbstractWizardPage#validatePage()
	 */
	@Override
	protected boolean validatePage() {
		// Always false here, so a subclass that does not override this leaves the page incomplete
		// after createControl.
		return false;
	}

	
	// protected methods ----------------------------------------------------------------------------------------------

	/**
	 * Verifies the NetSuite password.
	 * 
	 * @param ws an instance of the {@link BaseWebService} class
	 * @throws Exception if an exception occurs
	 */
	protected void verifyPassword(BaseWebService ws) throws Exception {
		// Uses this page's shell and the current account, so setAccountDetails must run before
		// this if the account changes.
		EclipseAccountUtil.verifyPassword(getShell(), accountDetails, ws);
	}

	
	// accessors & mutators -------------------------------------------------------------------------------------------

	public AccountDetails getAccountDetails() {
		return accountDetails;
	}

	public void setAccountDetails(AccountDetails accountDetails) {
		this.accountDetails = accountDetails;
	}

	public List<CustomType> getCustomTypes() {
		return customTypes;
	}

	/**
	 * Stores the given list as is; a null here makes later clear or add calls fail.
	 */
	public void setCustomTypes(List<CustomType> customTypes) {
		this.customTypes = customTypes;
	}

	public CustomizationRef[] getCustomizationRefs() {
		return customizationRefs;
	}

	public void setCustomizationRefs(CustomizationRef[] customizationRefs) {
		this.customizationRefs = customizationRefs;
	}

	public List<CustomizationRef> getSelectedRefs() {
		return selectedRefs;
	}

	/**
	 * Stores the given list as is rather than copying it.
	 */
	public void setSelectedRefs(List<CustomizationRef> selectedRefs) {
		this.selectedRefs = selectedRefs;
	}
}
