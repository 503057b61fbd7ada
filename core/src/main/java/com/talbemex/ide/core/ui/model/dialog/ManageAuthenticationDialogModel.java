/*
 * Shows the account's id, company name, URL, type and email as five static text fields, filled
 * once in the constructor. Their values come back through getFieldValue; accountDetails must not
 * be null.
 */
package com.talbemex.ide.core.ui.model.dialog;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;

public class ManageAuthenticationDialogModel extends AbstractDialogModel {

	public ManageAuthenticationDialogModel(AccountDetails accountDetails) {
		super();
		// Static Text Fields
		addStaticTextField(Messages.lbl_account_id, accountDetails.getAccountId());
		addStaticTextField(Messages.lbl_company_name, accountDetails.getCompanyName());
		addStaticTextField(Messages.lbl_molecule_url, accountDetails.getUrl());
		addStaticTextField(Messages.lbl_account_type, accountDetails.getAccountType());
		addStaticTextField(Messages.lbl_email, accountDetails.getEmail());
	}

	@Override
	public String getTitle() {
		return Messages.lbl_manage_authentication;
	}

}
