/*
 * Lets a web service supply its own access check, which reports failure by throwing.
 */
package com.talbemex.ide.core.account;

public interface IVerifyAction {
	public void verifyAccess() throws Exception;
}
