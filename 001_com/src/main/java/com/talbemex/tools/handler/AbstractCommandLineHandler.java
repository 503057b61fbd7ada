/*
 * Base state and helpers shared by command handlers: the project folder, resolved account,
 * security token manager, project index and service logger. execute only makes sure a logger
 * exists, creating it through the subclass hook when none was set. The static validTypes checks
 * requested type names against the record types in the bundled SDF metadata, which it first
 * unpacks into a temp folder. indexProject scans the project folder into a fresh index that
 * getSdfIndex returns, so the folder must be set before indexing.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.sdf.metadata.RecordType;
import com.talbemex.ide.core.sdf.metadata.SdfMetadata;
import com.talbemex.ide.core.sdf.util.SdfMetadataUtils;
import com.talbemex.ide.core.suiteapp.SuiteAppConstants;
import com.talbemex.ide.core.suiteapp.index.ScanScriptIds;
import com.talbemex.ide.core.suiteapp.index.SuiteAppIndex;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.suiteapp.Account;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;

public abstract class AbstractCommandLineHandler implements ICommandLineHandler {
	
	private File projectFolder;
	private Account account;
	private ISecurityTokenManager securityTokenManager;
	private SuiteAppIndex sdfIndex;
	private SuiteAppServiceLogger logger;

	@Override
	public void execute() throws Exception {
		// A logger set through setLogger beforehand is kept; only a missing one triggers the
		// subclass hook.
		if (logger == null) {
			initializeServiceLogger();
		}
	}
	
	@Override
	public File getProjectFolder() {
		return projectFolder;
	}

	@Override
	public void setProjectFolder(File projectFolder) {
		this.projectFolder = projectFolder;
	}

	@Override
	public Account getAccount() {
		return account;
	}

	@Override
	public void setAccount(Account account) {
		this.account = account;
	}

	@Override
    public ISecurityTokenManager getSecurityTokenManager() {
		return securityTokenManager;
	}

	@Override
    public void setSecurityTokenManager(ISecurityTokenManager securityTokenManager) {
		this.securityTokenManager = securityTokenManager;
	}
	
	/**
	 * Projects are required by default; SDF.execute reads and checks the p option only while this
	 * returns false.
	 */
	@Override
	public boolean isProjectFolderNotNeeded() {
		return false;
	}
	
	protected abstract void initializeServiceLogger();

	/**
	 * With no extra allowed values, only non-hidden record type names from the metadata pass.
	 */
	public static boolean validTypes(List<String> types, SuiteAppServiceLogger serviceLogger) throws Exception {
		return validTypes(types, serviceLogger, new String[0]);
	}

	/**
	 * A null list means no filter was given and is accepted. Each type must match a non-hidden
	 * record type or appear in additionalAllowedValues; because that array is searched with
	 * Arrays.binarySearch, it must be sorted ascending.
	 */
	public static boolean validTypes(List<String> types, SuiteAppServiceLogger serviceLogger, String[] additionalAllowedValues) throws Exception {
		if (types == null) {
			return true;
		}
		// Unpacks the bundled metadata into a fixed subfolder of the temp directory on every call.
		File workspaceMetadataDefaultFolder = unzipDefaultSdfMetadata("CommandLineUtil.validateTypes");
		SdfMetadata sdfMetadata = SdfMetadataUtils.getSdfMetadata(workspaceMetadataDefaultFolder);
		 
		List<String> invalidObjTypes = new ArrayList<String>();
		for (String type : types) {
			if (!validObjectType(sdfMetadata.getRecordTypes(), type) 
					&& Arrays.binarySearch(additionalAllowedValues, type) < 0) {
				invalidObjTypes.add(type);
			}
		}

		// The loop builds text like "x, y, " and the substring drops the last two characters, so
		// types x and y are reported as "x, y".
		if (invalidObjTypes.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (String invalidObjType : invalidObjTypes) {
				sb.append(invalidObjType).append(", ");
			}
			
			serviceLogger.logError(Messages.bind(Messages.msg_invalid_type_specified, new String[] { sb.substring(0, sb.length() - 2), getCommaDelimitedValidRecordTypes(sdfMetadata.getRecordTypes()) }));
			return false;
		}
		
		return true;
	}
	
	/**
	 * Lists non-hidden record type names for the error message; HIDDEN_PLUGIN_TYPES is searched
	 * with binarySearch, so it must stay sorted.
	 */
	private static String getCommaDelimitedValidRecordTypes(List<RecordType> validRecordTypes) {
		StringBuilder sb = new StringBuilder();
		for (RecordType recType : validRecordTypes) {
			if (Arrays.binarySearch(SuiteAppConstants.HIDDEN_PLUGIN_TYPES, recType.getName()) < 0) {
				sb.append(recType.getName()).append(", ");
			}
		}
		
		return sb.substring(0, sb.length() - 2);
	}

	/**
	 * Stops at the first name match and accepts it unless the name is a hidden plugin type; an
	 * unmatched type is rejected.
	 */
	private static boolean validObjectType(List<RecordType> validObjectTypes, String type) {
		for (RecordType validObjType : validObjectTypes) {
			if (validObjType.getName().equals(type)) {
				// don't allow other tools to reference plugin types
				if (Arrays.binarySearch(SuiteAppConstants.HIDDEN_PLUGIN_TYPES, type) >= 0) {
					return false;
				}

				return true;
			}
		}

		return false;
	}

	private static File unzipDefaultSdfMetadata(String tempFolder) throws Exception {
		File tmpWorkspaceDir = new File(FileDeletionManager.getInstance().getTempDirectory(), tempFolder);
		File workspaceMetadataDefaultFolder = SdfMetadataUtils.getDefaultSdfMetadataFolder(tmpWorkspaceDir);
		SdfMetadataUtils.unzipSdfMetadata(workspaceMetadataDefaultFolder);
		return workspaceMetadataDefaultFolder;
	}
	
	/**
	 * Replaces any earlier index, and the scanner reads projectFolder, so setProjectFolder must
	 * run first.
	 */
	protected void indexProject() throws Exception {
		sdfIndex = new SuiteAppIndex();
		ScanScriptIds scanScriptIds = new ScanScriptIds(projectFolder, sdfIndex);
		scanScriptIds.scan();
	}
	
	public SuiteAppIndex getSdfIndex() {
		return sdfIndex;
	}

	public SuiteAppServiceLogger getLogger() {
		return logger;
	}
	
	public void setLogger(SuiteAppServiceLogger logger) {
		this.logger = logger;
	}

	/**
	 * Deletes and recreates the fixed sdf_cl folder under the temp directory, so each call
	 * discards whatever the previous call left there.
	 */
	protected File getTemporaryWorkspaceFolder() throws IOException {
        String tempWorkspaceDirName = "sdf_cl";
        File tempWorkspaceDir = new File(FileDeletionManager.getInstance().getTempDirectory(), tempWorkspaceDirName);
        FileUtils.deleteQuietly(tempWorkspaceDir);
        tempWorkspaceDir.mkdir();        
        return tempWorkspaceDir;
    }
	
	/**
	 * Unlike the static variant, this starts from an emptied workspace and returns the workspace
	 * folder rather than the metadata folder inside it.
	 */
	protected File unzipDefaultSdfMetadata() throws Exception {
        File tmpWorkspaceDir = getTemporaryWorkspaceFolder();
        File workspaceMetadataDefaultFolder = SdfMetadataUtils.getDefaultSdfMetadataFolder(tmpWorkspaceDir);
        SdfMetadataUtils.unzipSdfMetadata(workspaceMetadataDefaultFolder);

        return tmpWorkspaceDir;
    }
}
