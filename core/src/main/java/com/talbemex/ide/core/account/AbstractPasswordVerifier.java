package com.talbemex.ide.core.account;

import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.ide.core.webservice.BaseWebService;
import com.talbemex.ide.core.webservice.WebServiceContext;

import org.apache.axis.AxisFault;

/**
 * Verifies account access through the web service and stores a changed
 * password or token.
 *
 */
public abstract class AbstractPasswordVerifier {
	protected BaseWebService webService;
	protected boolean threaded; // default will not block
	protected boolean changed; // flag that indicates that the password has been changed.

	protected abstract String promptForPassword(boolean threaded);

	protected abstract Token promptForIssueToken(boolean threaded);

	protected String newPassword;
	private Token newToken;

	protected static final String INVALID_CREDENTIALS_FAULT = "invalidCredentialsFault"; //$NON-NLS-1$
	public static final String INTERNAL_SERVER_ERROR = "(500)Internal Server Error"; //$NON-NLS-1$

	/**
	 * Prompts for new credentials and writes them into the account. With token-based auth it
	 * replaces the key and secret of the current role, and only when both differ from the stored
	 * ones; a cancelled prompt (null) or a token sharing either value returns false. Otherwise any
	 * non-null password is accepted.
	 */
	protected boolean changePassword(AccountDetails account) throws Exception {
		if (webService.getContext().isUseTba()) {
			AccountRole accountRole = account.getRole();
			String originalTokenKey = accountRole.getTokenKey();
			String originalTokenSecret = accountRole.getTokenSecret();
			newToken = promptForIssueToken(threaded);
			if (newToken == null) {
				return false;
			}
			// Both key and secret must change; a new token that reuses either value leaves the
			// role untouched.
			if (!newToken.getTokenKey().equals(originalTokenKey) && !newToken.getTokenSecret().equals(originalTokenSecret)) {
				accountRole.setTokenKey(newToken.getTokenKey());
				accountRole.setTokenSecret(newToken.getTokenSecret());
				return true;
			}
			return false;
		} else {
			newPassword = promptForPassword(threaded);
			if (newPassword != null) {
				account.setPassword(newPassword);
				return true;
			}
		}
		return false;
	}

	/**
	 * Verify the account by connecting and asking for the time.
	 */
	@SuppressWarnings("boxing")
	public boolean verify(AccountDetails account) throws Exception {
		// Connects with the account and checks access, persisting new credentials once the check
		// succeeds. An invalid-credentials fault asks for new credentials and goes round again with
		// them; any other failure, or a cancelled prompt, is rethrown.
		boolean done = false;
		boolean passwordChanged = false;
		do {
			try {
				// The first call builds the service from the account; later calls reuse it and
				// rebuild only the passport after a credential change.
				if (this.webService == null) {
					this.webService = new BaseWebService(new WebServiceContext(account));
				} else if (passwordChanged) {
					if (webService.getContext().isUseTba()) {
						webService.getContext().createTokenPassport(account);
					} else {
						webService.getContext().createPassport(account);
					}
				}
				// Services that implement IVerifyAction do their own check; others are probed by
				// asking the server for its time.
				if (this.webService instanceof IVerifyAction) {
					((IVerifyAction) this.webService).verifyAccess();
				} else {
					// interface not implemented so do basic test
					webService.getContext().getPort().getServerTime().toString();
				}

				// Credentials are stored only after the server accepted them, so a rejected
				// password is never saved.
				if (passwordChanged) {
					if (webService.getContext().isUseTba()) {
						AccountManager.getInstance().updateMoleculeAccountCompanyRoleToken(account, account.getRole());
					} else {
						AccountManager.getInstance().changeAccountPassword(account, newPassword);
						AccountManager.getInstance().save(); // store it for next
						// time
					}
					AccountManager.getInstance().save();
					changed = true;
				}
				done = true;
			} catch (Exception ex) {
				if (ex instanceof AxisFault && ((AxisFault) ex).dumpToString().contains(INVALID_CREDENTIALS_FAULT)
						&& changePassword(account)) {
					passwordChanged = true;
				} else {
					throw ex;
				}
			}
		} while (!done);
		// Returns the flag kept on the instance, which stays true from any earlier change until
		// reset.
		return changed;
	}

	public BaseWebService getWebService() {
		return webService;
	}

	public void setWebService(BaseWebService webService) {
		this.webService = webService;
	}

	public boolean isThreaded() {
		return threaded;
	}

	public void setThreaded(boolean threaded) {
		this.threaded = threaded;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}
}
