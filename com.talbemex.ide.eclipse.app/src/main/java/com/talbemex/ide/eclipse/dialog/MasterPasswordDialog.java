/*
 * Collects a master password in one of three modes: create a new one, change it from an old one,
 * or authenticate with the existing one. setup, update and validate use switch fall-through:
 * UPDATE runs its old-password step, then continues into the CREATE steps. validate checks the
 * input locally before any DialogHelper authentication, and perform creates or changes the
 * password, while authentication mode has no perform step. Local check failures are reported
 * through setErrorMessage rather than by throwing.
 */
package com.talbemex.ide.eclipse.dialog;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.util.SWTUtil;
import com.talbemex.ide.util.PasswordSecurity;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MasterPasswordDialog extends AbstractDialog {
	public static final int CREATE = 0;
	public static final int UPDATE = 1;
	public static final int AUTHENTICATE = 2;

	private Text txtPassword;
	private Text txtOldPassword;
	private Text txtReenterPassword;
	/**
	 * Fixed by the constructor; CREATE here is only the initializer before the assignment.
	 */
	private int mode = CREATE;

	public MasterPasswordDialog(final Shell parentShell, final String label, final int mode) {
		super(parentShell, label);
		this.mode = mode;
	}

	@Override
	protected void setup(final Composite composite) {
		composite.setLayout(new FormLayout());

		switch (mode) {
		case AUTHENTICATE:
			txtPassword = SWTUtil.addFormLayoutLabelText(composite, Messages.label(Messages.lbl_master_password), 30, null, this);
			txtPassword.setEchoChar('*');
			txtPassword.addListener(SWT.Modify, this);
			txtPassword.addListener(SWT.FocusOut, this);
			break;

		case UPDATE:
			// UPDATE has no break, so after creating the old-password field it falls into CREATE,
			// which places the new-password field below txtOldPassword; in CREATE mode that anchor
			// is null and the field goes to the top.
			txtOldPassword = SWTUtil.addFormLayoutLabelText(composite, Messages.label(Messages.lbl_old_master_password), 30, null, this);
			txtOldPassword.setEchoChar('*');
			txtOldPassword.addListener(SWT.Modify, this);
			txtOldPassword.addListener(SWT.FocusOut, this);
		case CREATE:
			txtPassword = SWTUtil.addFormLayoutLabelText(composite, Messages.label(Messages.lbl_new_master_password), 30, txtOldPassword, this);
			txtPassword.setEchoChar('*');
			txtPassword.addListener(SWT.Modify, this);
			txtPassword.addListener(SWT.FocusOut, this);

			txtReenterPassword = SWTUtil.addFormLayoutLabelText(composite, Messages.label(Messages.lbl_reenter_new_master_password), 30, txtPassword, this);
			txtReenterPassword.setEchoChar('*');
			txtReenterPassword.addListener(SWT.Modify, this);
			txtReenterPassword.addListener(SWT.FocusOut, this);
			break;
		}
	}

	@Override
	protected boolean update(final Event event) {
		switch (mode) {
		case AUTHENTICATE:
			if (StringUtils.isEmpty(txtPassword.getText())) {
				return false;
			}
			break;

		case UPDATE:
			// Falls through to the CREATE checks, so UPDATE needs all three fields filled.
			if (StringUtils.isEmpty(txtOldPassword.getText())) {
				return false;
			}
		case CREATE:
			if ((StringUtils.isEmpty(txtPassword.getText())) || (StringUtils.isEmpty(txtReenterPassword.getText()))) {
				return false;
			}
			break;
		}
		return true;
	}

	public String getPassword() {
		return txtPassword.getText();
	}

	/**
	 * txtOldPassword exists only in UPDATE mode; in the other modes this call throws a
	 * NullPointerException.
	 */
	public String getOldPassword() {
		return txtOldPassword.getText();
	}

	@Override
	protected void validate() throws Exception {
		switch (mode) {
		case UPDATE:
			// Requires at least two single-character edits between old and new: "Secret1" to
			// "Secret2" (distance 1) is rejected, while "Secret1" to "Secret99" (distance 2)
			// passes.
			if (StringUtils.getLevenshteinDistance(txtOldPassword.getText(), txtPassword.getText()) < 2) {
				setErrorMessage(Messages.msg_new_master_password_must_be_different);
				return;
			}
		case CREATE:
			if (!PasswordSecurity.isStrongPassword(txtPassword.getText())) {
				setErrorMessage(Messages.msg_master_password_not_strong);
				return;
			}
			if (!(txtPassword.getText()).equals(txtReenterPassword.getText())) {
				setErrorMessage(Messages.msg_new_master_passwords_do_not_match);
				return;
			}
			// The old password is authenticated only after the local strength and match checks
			// pass.
			if (mode == UPDATE) {
				DialogHelper.authenticate(getOldPassword());
			}
			break;

		case AUTHENTICATE:
			DialogHelper.authenticate(getPassword());
			break;
		}
	}

	@Override
	protected void perform() throws Exception {
		switch (mode) {
		case CREATE:
			DialogHelper.createMasterPassword(getPassword());
			break;
		case UPDATE:
			DialogHelper.changeMasterPassword(getPassword());
			break;
		}
	}
}
