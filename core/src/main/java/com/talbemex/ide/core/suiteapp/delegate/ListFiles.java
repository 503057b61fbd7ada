/*
 * Lists the paths under a directory, limited to a fixed set of root folders. listFiles first
 * checks the requested path against those roots. It then asks a servlet-based query from the
 * factory for the paths and keeps only those that start with an allowed root. A null path skips
 * the check and is handed to the query unchanged. Any failure during the query is logged and
 * rethrown as SuiteAppServiceException.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.suiteapp.delegate.listfiles.FileQuery;
import com.talbemex.ide.core.suiteapp.delegate.listfiles.QueryFilesFactory;
import com.talbemex.ide.core.suiteapp.delegate.listfiles.QueryFilesType;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Lists the files and the directories of the specified directory path.
 */
public final class ListFiles extends AbstractSuiteAppService {

	/** the service name */
	public static final String SERVICE_NAME = "listfiles";

	/** path /SuiteScripts */
	public static final String PATH_SUITESCRIPTS = "/SuiteScripts";

	/** path /Templates/E-mail Templates */
	public static final String PATH_TEMPLATES_EMAIL_TEMPLATES = "/Templates/E-mail Templates";

	/** path /Templates/Marketing Templates */
	public static final String PATH_TEMPLATES_MARKETING_TEMPLATES = "/Templates/Marketing Templates";

	/** path /Web Site Hosting Files */
	public static final String PATH_WEB_SITE_HOSTING_FILES = "/Web Site Hosting Files";

	/** the list of the valid paths */
	public static final String[] VALID_PATHS = new String[] { PATH_SUITESCRIPTS, PATH_TEMPLATES_EMAIL_TEMPLATES,
			PATH_TEMPLATES_MARKETING_TEMPLATES, PATH_WEB_SITE_HOSTING_FILES };

	private String path;

	protected ListFiles(IAccount account, ISecurityTokenManager securityTokenManager,
			SuiteAppServiceLogger serviceLogger, String path) {
		super(account, securityTokenManager, serviceLogger);
		this.path = path;
	}

	/**
	 * Matching is by string prefix alone, with no separator check, so "/SuiteScripts/lib/a.js" and
	 * "/SuiteScriptsOld" both return true.
	 */
	public static boolean isValidPath(String path) {
		for (String validPath : VALID_PATHS) {	
			if (path.startsWith(validPath)) {
				return true;
			}
		}
	
		return false;
	}
	
	/**
	 * Gets the list of the files in the specified directory path.
	 * 
	 * @return the list of the files in the specified directory path
	 * @throws SuiteAppServiceException
	 */
	public List<String> listFiles() throws SuiteAppServiceException {
		validate();
		return getListOfFiles();
	}

	private List<String> getListOfFiles() throws SuiteAppServiceException {
		// A new query object is built on each call, sharing this service's account, token manager
		// and logger.
		FileQuery queryFiles = QueryFilesFactory.getQueryFiles(QueryFilesType.SERVLET, getAccount(),
				getSecurityTokenManager(), getServiceLogger());
		try {
			return getSupportedListOfFiles(queryFiles.getListOfFiles(getAccount(), path));
		} catch (Exception e) {
			Log.debug(ErrorUtil.getStacktrace(e));
			throw new SuiteAppServiceException(e.getMessage());
		}
	}

	/**
	 * Drops every returned path outside the allowed roots and keeps the server's order for the
	 * rest.
	 */
	private List<String> getSupportedListOfFiles(List<String> listOfFilePaths) {
		List<String> supportedListOfFilePaths = new ArrayList<String>();
		for (String filePath : listOfFilePaths) {
			if (isValidPath(filePath)) {
				supportedListOfFilePaths.add(filePath);
			}
		}

		return supportedListOfFilePaths;
	}

	private void validate() throws SuiteAppServiceException {
		validatePath();
	}

	/**
	 * A null path means no directory was given, so it is neither checked nor rejected.
	 */
	private void validatePath() throws SuiteAppServiceException {
		if (path == null) {
			return;
		}

		if (!isValidPath(path)) {
			// The message receives the rejected path and all valid roots joined by commas.
			throw new SuiteAppServiceException(Messages.bind(Messages.msg_file_cabinet_path_invalid, new String[] { path,
					StringUtils.join(VALID_PATHS, ",") }));
		}
	}
}
