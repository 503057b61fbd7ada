/*
 * Lists file names by looking up a File Cabinet folder through the web service, keeping entries
 * not hidden in bundles and sorting them in natural string order; each call builds its own
 * context, so no state is kept.
 */
package com.talbemex.ide.core.suiteapp.delegate.listfiles;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.webservice.CommonFileWebService;
import com.talbemex.ide.core.webservice.WebServiceContext;
import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.ide.core.webservice.data.FolderEntry;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the files in a File Cabinet folder through the web service,
 * skipping files that are hidden in bundles.
 */
public final class QueryFilesWebService implements FileQuery {

	protected QueryFilesWebService(){
	}

	@Override
	public List<String> getListOfFiles(IAccount account, String path) throws Exception {
		List<String> filePaths = new ArrayList<String>();
		AccountDetails accountDetails = new AccountDetails(account);
		WebServiceContext wsContext = new WebServiceContext(accountDetails);
		CommonFileWebService ws = new CommonFileWebService(wsContext);
		// The first character is dropped, so "/SuiteScripts/lib" becomes "SuiteScripts/lib"; null
		// means SuiteScripts, and an empty string would throw from substring.
		FolderEntry parentFolderEntry = ws.getFolderEntry(path != null?path.substring(1):"SuiteScripts");
		if (parentFolderEntry == null) {
			// A folder that cannot be found stops the listing with an error instead of returning
			// an empty list.
			throw new SuiteAppServiceException(Messages.msg_file_cabinet_folder_does_not_exist);
		}
		List<FileEntry> fileEntries = ws.listFiles(new FolderEntry[] { parentFolderEntry }, true);
		for (FileEntry fileEntry : fileEntries) {
			if (!fileEntry.getHideInBundle()) {
				filePaths.add(fileEntry.getFilename());
			}
		}
		Collections.sort(filePaths);

		return filePaths;
	}
	
	
}
