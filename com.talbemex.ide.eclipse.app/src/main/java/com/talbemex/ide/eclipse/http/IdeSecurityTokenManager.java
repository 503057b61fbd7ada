/*
 * Provides the IDE side of security-token handling. It asks the user a security question in a
 * modal dialog on the UI thread. It keeps session cookies in memory, keyed by an account token.
 * The session map is static, so every instance shares it for the life of the process, and saved
 * sessions are not written to disk.
 */
package com.talbemex.ide.eclipse.http;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.http.AbstractSecurityTokenManager;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.eclipse.dialog.SecurityQuestionDialog;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Display;

/**
 * Encapsulates account-specific logic for generating a unique security token based on an account and credentials.
 */
public class IdeSecurityTokenManager extends AbstractSecurityTokenManager {

	private String answer;
	private static final Map<String, String> sessionCache = new HashMap<String, String>();

	public IdeSecurityTokenManager(IAccount account) {
		super(account, SuiteAppUtil.getSecurityTokenFolder());
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.talbemex.ide.core.http.ISecurityTokenManager#getSecurityQuestionAnswer(java.lang.String)
	 */
	@Override
	public String getSecurityQuestionAnswer(final String question) throws Exception {
		// answer is reset first so a cancelled dialog yields null, not a previous answer. It is a
		// field because the anonymous Runnable cannot assign a local variable.
		answer = null;
		// syncExec runs the dialog on the UI thread and blocks the caller until it closes, so
		// answer is settled before it is returned.
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				SecurityQuestionDialog dialog = new SecurityQuestionDialog(Display.getDefault().getActiveShell(), Messages.lbl_security_question, question);
				dialog.create();
				dialog.open();

				if (dialog.getReturnCode() == Dialog.OK) {
					answer = dialog.getAnswer();
				}
			}
		});
		return answer;
	}

	private String getIdeAccountToken(IAccount account) {
		// Joins the sanitized URL, account id, role id and sanitized email with '$'. For account
		// 123 and role 3 this gives sanitizedUrl$123$3$sanitizedEmail. Accounts that differ in any
		// of these four values get separate session entries.
		return new StringBuilder(String.valueOf(sanitizeToken(account.getUrl()))).append("$").append(account.getAccountId()).append("$").append(account.getRoleId()).append('$')
				.append(sanitizeToken(account.getEmail())).toString();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.talbemex.ide.core.http.ISecurityTokenManager#saveSession(com.talbemex.ide.core.account.IAccount, java.lang.String)
	 */
	@Override
	public void saveSession(IAccount account, String cookies) throws Exception {
		// Replaces any cookies already stored for the same account token.
		sessionCache.put(getIdeAccountToken(account), cookies);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.talbemex.ide.core.http.ISecurityTokenManager#getSession(com.talbemex.ide.core.account.IAccount)
	 */
	@Override
	public String getSession(IAccount account) throws Exception {
		// Returns null when no session was saved for this account token.
		return sessionCache.get(getIdeAccountToken(account));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.talbemex.ide.core.http.ISecurityTokenManager#deleteSession(com.talbemex.ide.core.account.IAccount)
	 */
	@Override
	public void deleteSession(IAccount account) {
		sessionCache.remove(getIdeAccountToken(account));
	}
}
