/*
 * Contract for listing file paths for an account, optionally under a given path.
 */
package com.talbemex.ide.core.suiteapp.delegate.listfiles;

import com.talbemex.ide.core.account.IAccount;

import java.util.List;

public interface FileQuery {

	List<String> getListOfFiles(IAccount account, String path) throws Exception;
	
}
