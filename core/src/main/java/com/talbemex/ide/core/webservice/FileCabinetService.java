package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.webservice.data.FolderEntry;

import java.util.List;

/**
 * File cabinet operations that folder listings need from the account.
 */
public interface FileCabinetService {

	/**
	 * Every folder of the file cabinet, each with its parent id, in no particular order.
	 */
	List<FolderEntry> listAllFileCabinetFolders() throws Exception;

}
