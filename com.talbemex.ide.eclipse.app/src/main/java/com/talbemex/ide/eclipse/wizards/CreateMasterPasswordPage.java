/*
 * Page that asks for a new master password twice and is complete only when the first entry passes
 * the strength check and both entries match. Every event from either field trims the field on
 * focus loss and then revalidates. getPassword returns the first field's text.
 */
package com.talbemex.ide.eclipse.wizards;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.util.SWTUtil;
import com.talbemex.ide.util.PasswordSecurity;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class CreateMasterPasswordPage extends AbstractWizardPage implements Listener {
	
	protected Text txtReenterPassword;
	protected Text txtPassword;
	
	public String getPassword() {
		return txtPassword.getText();
	}

	public CreateMasterPasswordPage(String name) {
		super(name);
		setTitle(Messages.lbl_create_master_password);
		setDescription(Messages.lbl_create_master_password_desc);
	}

	@Override
	public void setupControl(Composite composite) {
		SWTUtil.setGridLayoutColumns(composite, 2);

		// password
		this.txtPassword = SWTUtil.addColumnLayoutLabelText(composite, Messages.label(Messages.lbl_new_master_password), this);
		this.txtPassword.setEchoChar('*');
		this.txtPassword.setLayoutData(gridData);
		
		// re-enter password
		this.txtReenterPassword = SWTUtil.addColumnLayoutLabelText(composite, Messages.label(Messages.lbl_reenter_new_master_password), this);
		this.txtReenterPassword.setEchoChar('*');
		this.txtReenterPassword.setLayoutData(gridData);
	}

	@Override
	protected boolean validatePage() {
		setErrorMessage(null);
		setMessage(null);

		//strong password
		if (!PasswordSecurity.isStrongPassword(txtPassword.getText())){
			setErrorMessage(Messages.msg_master_password_not_strong);
			return false;
		}
		
		//re-enter password
		if (!txtPassword.getText().equals(txtReenterPassword.getText())){
			setErrorMessage(Messages.msg_new_master_passwords_do_not_match);
			return false;
		}
		
		return true;
	}

	@Override
	public void handleEvent(Event event) {
		if (event.type == SWT.FocusOut) {
			Text text = (Text) event.widget;
			// Trimming changes the stored password itself, not just its display.
			SWTUtil.trimText(text);
		}
		setPageComplete(validatePage());	
	}
	
	@Override
	protected boolean nextPressed() {
		return true;
	}
}
