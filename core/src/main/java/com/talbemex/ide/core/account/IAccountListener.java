package com.talbemex.ide.core.account;

/**
 * Listen to change in accounts.
 *
 *
 */
public interface IAccountListener {
	/**
	 * Accounts changed in some way. You may not want to call the
	 * {@link AccountManager#getAccountDetails()} every time.
	 *
	 * @param count
	 *            Number of accounts found as a results of the change.
	 *
	 * @see AccountManager#getAccountDetails()
	 */
	public void onChange(int count);
}
