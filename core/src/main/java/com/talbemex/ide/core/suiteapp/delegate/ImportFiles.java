/*
 * Downloads file cabinet files into a local project folder. importFiles validates the folder, the
 * path list and the project kind, then asks DownloadFilesFactory for a SERVLET-type
 * FileDownloader. It hands that downloader the account, folder, paths and exclude-properties flag.
 * No login or request happens in this class itself; the downloader does the transfer. Download
 * failures are rewrapped as SuiteAppServiceException with only the message kept.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.suiteapp.delegate.importfiles.FileDownloader;
import com.talbemex.ide.core.suiteapp.delegate.importfiles.DownloadFilesFactory;
import com.talbemex.ide.core.suiteapp.delegate.importfiles.DownloadFilesType;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;

public final class ImportFiles extends AbstractSuiteAppService {

	public static final String SERVICE_NAME = "importfiles"; // NON-NLS-1$

	private File projectFolder;

	private List<String> filePaths;

	private boolean excludeProperties;

	protected ImportFiles(IAccount account, ISecurityTokenManager securityTokenManager,
			SuiteAppServiceLogger serviceLogger, final File projectFolder,
			final List<String> filePaths, final boolean excludeProperties) {
		super(account, securityTokenManager, serviceLogger);
		this.projectFolder = projectFolder;
		this.filePaths = filePaths;
		this.excludeProperties = excludeProperties;
	}

	public void importFiles(boolean allowForSap) throws SuiteAppServiceException {
		// Validation runs before the try, so its SuiteAppServiceException messages reach the
		// caller as built, not rewrapped.
		validate(allowForSap);

		try {
            FileDownloader df = DownloadFilesFactory.getDownloadFiles(DownloadFilesType.SERVLET, getAccount(), getSecurityTokenManager(), getServiceLogger());
            df.downloadFiles(getAccount(), projectFolder, filePaths, excludeProperties);
        } catch (final Exception  e) {
            Log.debug(ExceptionUtils.getFullStackTrace(e));
			throw new SuiteAppServiceException(e.getMessage());
        }
	}

	/**
	 * Checks run in a fixed order: the folder must exist, then the path list must be non-null and
	 * non-empty. Only when allowForSap is false must the project also be a customization project
	 * and each path pass ListFiles.isValidPath. With allowForSap true, path prefixes are not
	 * checked at all.
	 */
	private void validate(boolean allowForSap) throws SuiteAppServiceException {

		if (!projectFolder.exists()) {
			throw new SuiteAppServiceException(
					Messages.bind(Messages.msg_project_does_not_exist, new String[] { projectFolder.getAbsolutePath() }));
		}
		if (filePaths == null || filePaths.size() == 0) {
			throw new SuiteAppServiceException(
					Messages.bind(Messages.msg_generic_mandatory, new String[] { "paths" })); //$NON-NLS-1$
		}
	    if(!allowForSap){
	        if (!SuiteAppUtil.isCustomizationProject(projectFolder)) {
	            throw new SuiteAppServiceException(
	                    Messages.bind(Messages.msg_suiteapp_service_only_for_esp, new String[] { SERVICE_NAME })); //$NON-NLS-1$
	        }
	        else {
	            validatePaths();
	        }
	    }
	}

	/**
	 * validate the paths provided
	 *
	 * @throws SuiteAppServiceException
	 */
	private void validatePaths() throws SuiteAppServiceException {
		// Every invalid path is collected rather than stopping at the first. One message can then
		// list e.g. "a,b" together with ListFiles.VALID_PATHS joined by commas.
		List<String> invalidFilePaths = new ArrayList<String>();
		for (String filePath : filePaths) {
			if (!validatePath(filePath)) {
				invalidFilePaths.add(filePath);
			}
		}
		if (invalidFilePaths.size() > 0) {
			throw new SuiteAppServiceException(Messages
					.bind(Messages.msg_file_cabinet_paths_invalid, new String[] { StringUtils.join(invalidFilePaths, ","), //$NON-NLS-1$
							StringUtils.join(ListFiles.VALID_PATHS, ",") })); //$NON-NLS-1$
		}
	}

	private boolean validatePath(final String path) throws SuiteAppServiceException {

		// Validity is decided wholly by ListFiles.isValidPath.
		if (ListFiles.isValidPath(path)) {
			return true;
		}
		return false;
	}
}
