package com.talbemex.suiteapp;

import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectInfo;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.suiteapp.delegate.Result;
import com.talbemex.ide.core.suiteapp.delegate.RunScript;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.ide.core.suiteapp.delegate.listobjects.ObjectReference;
import com.talbemex.ide.core.suiteapp.delegate.savetoken.SaveToken;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFileResult;
import com.talbemex.ide.core.suiteapp.index.SuiteAppIndex;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Interface definition for all services of the SuiteApp API.
 *
 */
public interface SuiteAppService {
	/* runScript */

	/**
	 * 
	 * Synchronously runs a script with optional arguments
	 * 
	 * @param scriptFile
	 * @param arguments optional arguments
	 * @throws Exception
	 */
	public String runScript(File scriptFile, String arguments) throws Exception;

	/**
	 * Runs a script by its id through the given platform interface.
	 */
	public String runScript(String scriptId,
			RunScript.RunScriptPlatformInterface runScriptPlatformInterface,
			String arguments) throws Exception;

	/**
	 * Runs a local source file through the given platform interface, with optional arguments.
	 */
	public String runFile(File sourceFile,
			RunScript.RunScriptPlatformInterface runScriptPlatformInterface,
			String arguments) throws Exception;

	/* deploy */
	/**
	 * Deploys custom objects.
	 * 
	 * @param projectFolder
	 * @param async
	 * @param accountId
	 * @return
	 * @throws Exception
	 */
	String deploy(File projectFolder, boolean async, String accountId) throws Exception;

	/**
	 *  Deploys custom objects listed in a file.
	 *  
	 * @param projectFolder
	 * @param fileName a file with a list of custom object script ids
	 * @param async
	 * @param accountId
	 * 
	 * @return
	 * @throws Exception
	 */
	public String deploy(File projectFolder, String fileName,
			boolean async, String accountId)
			throws Exception;

	/**
	 * Deploys a project folder or zip file with no content protection applied and account-specific
	 * values taken as errors.
	 */
	public String deploy(File projectFolder) throws Exception;

	/**
	 * Same as deploy above, confirming the deploy with the token the server returned.
	 */
	public String deploy(File projectFolder, String deployToken) throws Exception;

	/* validate */

	/**
	 * Performs local validation on custom objects.
	 * 
	 * @param projectFolder
	 * @param objectsFolder
	 * @param version
	 * @param verbose
	 * @param accountId
	 * @return
	 * @throws Exception
	 */
	public Map<File, List<BaseSdfObjectError>> validateLocal(File projectFolder,
			File objectsFolder, float version, boolean verbose, String accountId) throws Exception;

	/**
	 * Same as validateLocal above, but limited to the listed files.
	 */
	public Map<File, List<BaseSdfObjectError>> validateLocal(File projectFolder,
			File objectsFolder, float version, boolean verbose, List<File> files, String accountId) throws Exception;

	/**
	 * Performs remote validation (NetSuite server) on custom objects.
	 * 
	 * @param projectFolder
	 * @param async
	 * @param accountId
	 * @return
	 * @throws Exception 
	 */
	public boolean validateServer(File projectFolder, boolean async, String accountId) throws Exception;

	/**
	 * Same as validateServer above, with no content protection applied and account-specific values
	 * taken as errors.
	 */
	public boolean validateServer(File projectFolder) throws Exception;

	/**
	 * Validates a file against an XSD schema.
	 * 
	 * @param sshIdentityFile 
	 * @param file 
	 * @param xsd
	 * @throws Exception 
	 */
	public void validateXml(File sshIdentityFile, File file, String xsd) throws Exception;


	/* utils */
	/**
	 * downloadMetadata
	 * 
	 * @param newVersion
	 * @return
	 * @throws Exception
	 */
	public File downloadMetadata(float newVersion) throws Exception;

	/**
	 * Verifies dependencies on custom objects.
	 * 
	 * @param projectFolder 
	 * @param objectsFolder 
	 * @param suiteAppIndex 
	 * @return
	 * @throws Exception 
	 */
	public List<String> listDependencies(File projectFolder, File objectsFolder,
			SuiteAppIndex suiteAppIndex) throws Exception;

	/**
	 * Same as listDependencies above, in the SDF metadata workspace folder and with an index made by
	 * scanning the project.
	 */
	public List<String> listDependencies(File projectFolder) throws Exception;

	/**
	 * Add dependencies to an existing (partial) project.
	 * 
	 * @param projectFolder
	 * @param objectsFolder
	 * @param domainIds
	 * @param scriptIds
	 * @param references
	 * @param suiteAppIndex
	 * @throws Exception
	 */
	public void addDependencies(File projectFolder, File objectsFolder,
			List<String> domainIds, List<String> scriptIds, List<ObjectReference> references,
			SuiteAppIndex suiteAppIndex) throws Exception;

	/**
	 * Adds dependencies of all existing objects to an existing (partial) project.
	 * 
	 * @param projectFolder
	 * @param objectsFolder
	 * @param suiteAppIndex
	 * @throws Exception
	 */
	public void addDependencies(File projectFolder, File objectsFolder, SuiteAppIndex suiteAppIndex)
			throws Exception;

	/**
	 * Same as addDependencies above, in the SDF metadata workspace folder and with an index made by
	 * scanning the project.
	 */
	public void addDependencies(File projectFolder) throws Exception;

	/**
	 * Creates a file with instances of a custom record type.
	 * 
	 * @param accountId
	 * @param icode
	 * @throws SuiteAppServiceException
	 */
	public InputStream getCustomRecordWithInstances(String accountId, String icode)
			throws SuiteAppServiceException;

	/**
	 * List all the files in the specified folder and its subfolders.
	 * 
	 * @param directoryPath
	 * @throws SuiteAppServiceException 
	 */
	public List<String> listFiles(String directoryPath)
			throws SuiteAppServiceException;

	/**
	 * Imports files from FileCabinet.
	 * 
	 * @param projectFolder
	 * @param filePaths
	 * @param overwriteExistingFiles
	 * @throws SuiteAppServiceException 
	 */
	public void importFiles(File projectFolder, List<String> filePaths, boolean overwriteExistingFiles)
			throws SuiteAppServiceException;

	/**
	 * Same as importFiles above; importFileSuiteApps also controls whether files belonging to
	 * SuiteApps are imported.
	 */
	public void importFiles(File projectFolder, List<String> filePaths, 
			boolean overwriteExistingFiles, boolean importFileSuiteApps)
			throws SuiteAppServiceException;
	/**
	 * Lists all local SuiteApp bundles (zip files) from account.
	 * 
	 * @throws SuiteAppServiceException 
	 */
	public List<String> listBundles() throws SuiteAppServiceException;

	/**
	 * Downloads a local SuiteApp bundle (zip)
	 * 
	 * @param suiteAppId
	 */
	public InputStream importBundle(String suiteAppId) throws Exception;

	/* users */
	/**
	 * Issues a token based on a role id.
	 * 
	 * @throws SuiteAppServiceException 
	 * @param roleId
	 */
	public Token issueToken(long roleId) throws SuiteAppServiceException;

	/**
	 * Revokes a token from a role.
	 * 
	 * @throws SuiteAppServiceException 
	 * @param roleId
	 * @param token
	 */
	public void revokeToken(long roleId, Token token) throws SuiteAppServiceException;

	/* objects */

	/**
	 * Lists custom objects.
	 * 
	 * @param type
	 * @param fullTree
	 * @param scriptIds
	 * @throws Exception 
	 */
	public List<String> listObjects(String type, String fullTree, List<String> scriptIds)
			throws Exception;

	/**
	 * Imports custom objects as zip file.
	 * 
	 * @param type
	 * @param scriptIds
	 * @param excludeList
	 * @throws Exception 
	 */
	public InputStream importObjects(String type, List<String> scriptIds,
			String excludeList) throws Exception;

	/* save tokens */

	/**
	 * Saves a token.
	 * 
	 * @param accountId
	 * @param token
	 * @param saveToken
	 */
	public void saveToken(String accountId, Token token, SaveToken saveToken) throws SuiteAppServiceException;

	/* create projects */

	/**
	 * createProject
	 * 
	 * @param folder
	 * @param projectName
	 * @throws SuiteAppServiceException 
	 */
	public File createProject(File folder, String projectName)
			throws SuiteAppServiceException;

	/**
	 * createProject
	 * 
	 * @param folder
	 * @param projectName
	 * @param overwriteExisting define if the project should be overwrite or not
	 * @throws SuiteAppServiceException 
	 */
	public File createProject(File folder, String projectName,
			boolean overwriteExisting) throws SuiteAppServiceException;

	/**
	 * Creates a project and records the account id, email and description along with it; it does
	 * not overwrite an existing project.
	 */
	public File createProject(File folder, String name, String accountId, String email,
			String description) throws SuiteAppServiceException;

	/**
	 * Same as the overload above, with explicit control over overwriting an existing project.
	 */
	public File createProject(File folder, String name, String accountId, String email,
			String description, boolean overwriteExisting) throws SuiteAppServiceException;

	/* import objects */

	/**
	 * Imports new custom objects XML.
	 * 
	 * @param projectFolder
	 * @param version custom objects denormaliser version
	 * @param exportFile
	 * @return
	 * @throws Exception
	 */
	public List<Result> importAllNewCustomObjectXml(File projectFolder,
			float version, File exportFile) throws Exception;

	/**
	 * Imports only the new custom objects whose script ids are listed.
	 */
	public List<Result> importNewCustomObjectXml(File projectFolder,
			float version, File exportFile, List<String> scripids) throws Exception;

	/**
	 * Same as the overload above, but reads from a zip file and places the XML in the given
	 * customization directory.
	 */
	public List<Result> importNewCustomObjectXml(File projectFolder,
			float version, File zipFile, File customizationDirectory, List<String> scripids) throws Exception;

	/**
	 * Same as the overload above, in the SDF metadata workspace folder and with the framework
	 * version of the project.
	 */
	public List<Result> importNewCustomObjectXml(File projectFolder,
			File customizationDirectory, List<String> scripids) throws Exception;

	/**
	 * Import custom objects xml and overrite them.
	 * 
	 * @param projectFolder
	 * @param version
	 * @param zipFile
	 * @param scripids
	 * @return
	 * @throws Exception 
	 */
	public List<Result> updateCustomObjectXml(File projectFolder,
			float version, File zipFile, List<String> scripids) throws Exception;

	/**
	 * Overwrites existing custom object XML using the script ids given as a single string.
	 */
	public void updateCustomObjectXml(File projectFolder, float version, File zipFile,
			File customizationDirectory, String scripids) throws Exception;

	/**
	 * Same as the overload above, in the SDF metadata workspace folder and with the framework
	 * version of the project.
	 */
	public void updateCustomObjectXml(File projectFolder, File xmlFile, String scriptId) throws Exception;

	/**
	 * Generates instruction file for a <code>deploy</code> or <code>updateCustomObjectXml</code>.
	 * 
	 * @param projectFolder
	 * @param newVersion
	 * @param file
	 * @return
	 * @throws Exception
	 */
	public List<CustomObjectInfo> getNewCustomObjectInfos(File projectFolder,
			float newVersion, File file) throws Exception;

	/**
	 * Same as getNewCustomObjectInfos above, in the SDF metadata workspace folder and with the
	 * framework version of the project.
	 */
	public List<CustomObjectInfo> getNewCustomObjectInfos(File projectFolder) throws Exception;

	/**
	 * Returns only the script ids of the new custom objects described by the file.
	 */
	public List<String> getNewCustomObjectScriptIds(File projectFolder,
			float newVersion, File file) throws Exception;

	/**
	 * Detect problems with the project.
	 * 
	 * @param projectFolder
	 * @param verbose
	 * @throws Exception
	 */
	public void preview(File projectFolder,
			boolean verbose) throws Exception;

	/**
	 * Same as preview above, limited by the given restriction file.
	 */
	public void preview(File projectFolder,
			boolean verbose, String restrictionFile) throws Exception;

	/**
	 * List top level folders available in the identified account.
	 * 
	 * @throws SuiteAppServiceException 
	 */
	public List<String> listConfigurations() throws SuiteAppServiceException;

	/**
	 * Downloads a stream with a Zip file with the requested FileCabinet folders
	 * 
	 * @param folderPaths
	 * @throws SuiteAppServiceException 
	 */
	public InputStream importConfigurations(List<String> folderPaths) throws SuiteAppServiceException;

	/* upload and import files */
	/**
	 * Uploads files to NetSuite FileCabinet.
	 * 
	 * @param projectFolder
	 * @param filePaths
	 * @throws SuiteAppServiceException
	 */
	public List<UploadFileResult> uploadFiles(File projectFolder,
			List<String> filePaths) throws SuiteAppServiceException;

	/**
	 * Uploads folders from file system to NetSuite FileCabinet.
	 * 
	 * @param projectFolder
	 * @param folderPaths
	 * @throws SuiteAppServiceException
	 */
	public List<UploadFileResult> uploadFolders(File projectFolder,
			List<String> folderPaths) throws SuiteAppServiceException;

	/**
	 * robustErrorHandling controls whether upload errors are handled robustly rather than with the
	 * default handling.
	 */
	public List<UploadFileResult> uploadFolders(File projectFolder,
			List<String> folderPaths, boolean robustErrorHandling) throws SuiteAppServiceException;


}
