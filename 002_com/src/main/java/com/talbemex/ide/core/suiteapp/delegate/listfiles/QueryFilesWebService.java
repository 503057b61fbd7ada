/*
 * Lists file cabinet file names through the SOAP web service. It builds a web-service context from
 * the account and resolves the starting folder, failing if that folder does not exist. It then
 * lists that folder's files and returns the names of those not flagged hide-in-bundle, sorted in
 * natural string order.
 */
package com.talbemex.ide.core.suiteapp.delegate.listfiles;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.webservice.CommonFileWebService;
import com.talbemex.ide.core.webservice.WebServiceContext;
import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.ide.core.webservice.data.FolderEntry;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class QueryFilesWebService implements QueryFiles {

	protected QueryFilesWebService() {
	}
	
	@Override
	public List<String> getListOfFiles(IAccount account, String fileCabinetPath
			, ExecutionEnvironmentContext executionEnvironmentContext) throws Exception {		
		final List<String> filePaths = new ArrayList<>();
		AccountDetails accountDetails = new AccountDetails(account);
		WebServiceContext wsContext = new WebServiceContext(accountDetails);

		CommonFileWebService ws = new CommonFileWebService(wsContext);	
		// A null path falls back to "SuiteScripts". Otherwise the first character is dropped, so
		// "/SuiteScripts/lib" is looked up as "SuiteScripts/lib".
		FolderEntry parentFolderEntry = ws.getFolderEntry(fileCabinetPath != null ? fileCabinetPath.substring(1) : "SuiteScripts");
		// A missing folder raises an error rather than producing an empty list.
		if (parentFolderEntry == null) {
			throw new SuiteCloudServiceException(Messages.msg_file_cabinet_folder_does_not_exist);					    		
		}

		final List<FileEntry> fileEntries = ws.listFiles(new FolderEntry[] { parentFolderEntry }, true);		
		for(final FileEntry fileEntry: fileEntries) {
			if (!fileEntry.getHideInBundle()) {
				filePaths.add(fileEntry.getFilename());
			}
		}
		
		// Sorts by String natural order, which is case-sensitive: "B.js" sorts before "a.js".
		Collections.sort(filePaths);
		return filePaths;
	}
}
