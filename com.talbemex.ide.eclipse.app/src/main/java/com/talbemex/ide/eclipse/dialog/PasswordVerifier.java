package com.talbemex.ide.eclipse.dialog;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AbstractPasswordVerifier;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.ide.core.webservice.BaseWebService;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * PasswordVerifier implementation used with NetSuite plugin for Eclipse.
 * It presents the password dialog to prompt for the password.
 */
public class PasswordVerifier extends AbstractPasswordVerifier {

	/** The dialog's shell */
	protected final Shell shell;
	/**
	 * Written by the dialog and read back by promptForPassword; null means cancelled.
	 */
	protected String password;
	/**
	 * Written by the token prompt and read back by promptForIssueToken; null means cancelled.
	 */
	protected Token token;

	/** Constructor */
	public PasswordVerifier(Shell shell) {
		this.shell = shell;
	}

	public PasswordVerifier(Shell shell, BaseWebService ws, boolean threaded) {
		this.shell = shell;
		setWebService(ws);
		setThreaded(threaded);
	}
	
	/**
	 * Prompts for the password.
	 * @param threaded if true runs the dialog synchronously with the Display thread.
	 * 		This makes this method "synchronous".
	 * @return the password, or null if the dialog was cancelled.
	 */
	protected String promptForPassword(boolean threaded) {
		if (threaded) {
			// syncExec blocks until the dialog closes on the UI thread, so password is set before
			// it is returned.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					passwordDialog();
				}
			});
		} else {
			passwordDialog();
		}
		return password;
	}
	
	protected void passwordDialog() {
		// Reset first so a cancelled dialog never hands back an earlier password.
		password = null;
		ChangePasswordDialog dialog = new ChangePasswordDialog(shell);
		dialog.create();
		if (dialog.open() == Window.OK) {
			password = dialog.getPassword();
		}
	}

	/**
	 * Prompts for the key and secret of a newly issued token.
	 * @param threaded if true runs the prompts synchronously with the Display thread.
	 * @return the token, or null if a prompt was cancelled.
	 */
	protected Token promptForIssueToken(boolean threaded) {
		if (threaded) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					tokenDialog();
				}
			});
		} else {
			tokenDialog();
		}
		return token;
	}

	protected void tokenDialog() {
		token = null;
		InputDialog keyDialog = new InputDialog(shell, Messages.lbl_token, Messages.lbl_token_key, "", null);
		if (keyDialog.open() != Window.OK) {
			return;
		}
		InputDialog secretDialog = new InputDialog(shell, Messages.lbl_token, Messages.lbl_token_secret, "", null);
		if (secretDialog.open() == Window.OK) {
			token = new Token(keyDialog.getValue(), secretDialog.getValue());
		}
	}
}
