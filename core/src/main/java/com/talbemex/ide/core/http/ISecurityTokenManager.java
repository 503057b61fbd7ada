package com.talbemex.ide.core.http;

import com.talbemex.ide.core.account.IAccount;

import java.util.Map;

/**
 * Keeps the security token (session cookies) of an account between calls, and asks the user for
 * what a login needs.
 */
public interface ISecurityTokenManager {

	String loadSecurityToken() throws Exception;

	void saveSecurityToken(String cookies) throws Exception;

	/**
	 * The stored cookies by name.
	 */
	Map<String, String> loadSecurityTokenAsMap() throws Exception;

	/**
	 * Returns the user's answer to a security question raised during login.
	 */
	String getSecurityQuestionAnswer(String question) throws Exception;

	/**
	 * The session calls take an account. The security token calls above take none.
	 */
	void saveSession(IAccount account, String cookies) throws Exception;

	String getSession(IAccount account) throws Exception;

	void deleteSession(IAccount account);
}
