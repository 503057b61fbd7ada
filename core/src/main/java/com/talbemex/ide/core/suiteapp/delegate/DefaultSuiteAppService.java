/*
 * Implements SuiteAppService by forwarding each operation to one SuiteAppServiceInternal instance
 * built in the constructor, which is given the account, security token manager and logger. Its own
 * work is filling in defaults for the shorter overloads. These are a NullProgressMonitor for
 * deploy and preview, no deploy token, no content protection, the ERROR account-specific-values
 * severity, and non-recursive folder uploads. The project-only calls also get the metadata
 * workspace folder, the project's engine version and a freshly built project index. Many shorter
 * overloads route through longer ones of this class rather than straight to the delegate, so a
 * default set in one overload carries to each overload chained onto it.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectInfo;
import com.talbemex.ide.core.NullProgressMonitor;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.enums.AccountSpecificValuesSeverityEnum;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.util.SdfMetadataUtils;
import com.talbemex.ide.core.sdf.util.SuiteAppIndexUtil;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.ide.core.suiteapp.delegate.listobjects.ObjectReference;
import com.talbemex.ide.core.suiteapp.delegate.savetoken.SaveToken;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFileResult;
import com.talbemex.ide.core.suiteapp.index.SuiteAppIndex;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.StandardOutputLogger;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;
import com.talbemex.suiteapp.log.DefaultSuiteAppServiceLogger;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Default implementation of {@link SuiteAppService}.
 *
 */
public final class DefaultSuiteAppService implements SuiteAppService {

	/**
	 * The instance of the implementation.
	 */
	private SuiteAppServiceInternal suiteapp;

	/**
	 * Builds the delegate from a logger alone, with no account or token manager; unlike the
	 * account constructor below, it does not install a fallback Log logger.
	 */
	protected DefaultSuiteAppService(SuiteAppServiceLogger suiteAppServiceLogger) {
		this.suiteapp = new SuiteAppServiceInternal(suiteAppServiceLogger);
	}

	/**
	 * Uses a new DefaultSuiteAppServiceLogger when no logger is passed.
	 */
	protected DefaultSuiteAppService(final IAccount account, final ISecurityTokenManager securityTokenManager) {
		this(account, securityTokenManager, new DefaultSuiteAppServiceLogger());
	}

	protected DefaultSuiteAppService(final IAccount account, final ISecurityTokenManager securityTokenManager, SuiteAppServiceLogger suiteAppServiceLogger) {
		this.suiteapp = new SuiteAppServiceInternal(account, securityTokenManager, suiteAppServiceLogger);


		// Installs a standard-output logger only when no global Log logger is set yet, so one set
		// earlier is kept.
		if (Log.getLogger() == null) {
			Log.setLogger(new StandardOutputLogger());
		}
	}

	@Override
	public String runScript(final File scriptFile, final String runtimeVersion) throws Exception {
		// Goes to the delegate's two-argument runFile, with no platform handler.
		return this.suiteapp.runFile(scriptFile, runtimeVersion);
	}

	@Override
	public String runScript(final String script, final RunScript.RunScriptPlatformInterface handler, final String runtimeVersion) throws Exception {
		return this.suiteapp.runScript(script, handler, runtimeVersion);
	}

	@Override
	public String runFile(final File file, final RunScript.RunScriptPlatformInterface handler, final String runtimeVersion) throws Exception {
		return this.suiteapp.runFile(file, handler, runtimeVersion);
	}

	@Override
	public String deploy(final File folderOrZipFilename, final boolean applyContentProtection, final String accountSpecificValues) throws Exception {
		// Passes a null deploy token.
		return deploy(folderOrZipFilename, null, applyContentProtection, accountSpecificValues);
	}

	@Override
	public String deploy(final File folderOrZipFilename, final String deployToken, final boolean applyContentProtection, final String accountSpecificValues) throws Exception {
		// A new NullProgressMonitor on each call, so no progress is reported back to the caller.
		return this.suiteapp.deploy(folderOrZipFilename, deployToken, applyContentProtection, accountSpecificValues, new NullProgressMonitor());
	}

	@Override
	public String deploy(final File folderOrZipFilename) throws Exception {
		// Chains to the two-argument form and from there to the full one, so a plain deploy has no
		// token, no content protection and ERROR severity.
		return deploy(folderOrZipFilename, null);
	}

	@Override
	public String deploy(final File folderOrZipFilename, final String deployToken) throws Exception {
		// Without explicit arguments no content protection is applied, and account-specific values
		// take the ERROR severity string, as in preview.
		return deploy(folderOrZipFilename, deployToken, false, AccountSpecificValuesSeverityEnum.ERROR.getSeverityString());
	}

	@Override
	public List<CustomObjectInfo> getNewCustomObjectInfos(
			final File workspaceFolder, final float frameworkVersion, final File projectFolder) throws Exception {
		return this.suiteapp.getNewCustomObjectInfos(workspaceFolder, frameworkVersion, projectFolder);
	}

	@Override
	public List<CustomObjectInfo> getNewCustomObjectInfos(final File projectFolder) throws Exception {
		// Fills in the metadata workspace folder and reads the framework version from the project
		// itself via SdfMetadataUtils.getEngineVersion. The workspace lookup may first extract the
		// metadata, so this call can write to disk before the delegate runs.
		return getNewCustomObjectInfos(getMetadataWorkspaceFolder(), SdfMetadataUtils.getEngineVersion(projectFolder), projectFolder);
	}

	@Override
	public List<String> getNewCustomObjectScriptIds(final File workspaceFolder, final float frameworkVersion, final File projectFolder) throws Exception {
		return this.suiteapp.getNewCustomObjectScriptIds(workspaceFolder, frameworkVersion, projectFolder);
	}

	@Override
	public List<String> listObjects(final String appId, final String scriptId, final List<String> types) throws Exception {
		return this.suiteapp.listObjects(appId, scriptId, types);
	}

	@Override
	public InputStream importObjects(final String appId, final List<String> scriptIds, final String type) throws Exception {
		return this.suiteapp.importObjects(appId, scriptIds, type);
	}

	@Override
	public List<Result> importAllNewCustomObjectXml(
			final File workspaceFolder, final float frameworkVersion, final File projectFolder) throws Exception {
		return this.suiteapp.importAllNewCustomObjectXml(workspaceFolder, frameworkVersion, projectFolder);
	}

	@Override
	public List<Result> importNewCustomObjectXml(
			final File workspaceFolder, final float frameworkVersion, final File projectFolder,
			final List<String> scriptIds) throws Exception {
		return this.suiteapp.importNewCustomObjectXml(workspaceFolder, frameworkVersion, projectFolder, scriptIds);
	}

	@Override
	public List<Result> importNewCustomObjectXml(
			final File workspaceFolder, final float frameworkVersion, final File projectFolder,
			final File parentFolder, final List<String> scriptIds) throws Exception {
		return this.suiteapp.importNewCustomObjectXml(workspaceFolder, frameworkVersion, projectFolder, parentFolder, scriptIds);
	}

	@Override
	public List<Result> importNewCustomObjectXml(
			final File projectFolder, final File parentFolder, final List<String> scriptIds) throws Exception {
		// Same defaults as the project-only getNewCustomObjectInfos, then the five-argument
		// overload of this class.
		return importNewCustomObjectXml(getMetadataWorkspaceFolder(), SdfMetadataUtils.getEngineVersion(projectFolder), projectFolder, parentFolder, scriptIds);
	}

	@Override
	public List<Result> updateCustomObjectXml(
			final File workspaceFolder, final float frameworkVersion, final File projectFolder, final List<String> scriptIds) throws Exception {
		return this.suiteapp.updateCustomObjectXml(workspaceFolder, frameworkVersion, projectFolder, scriptIds);
	}

	@Override
	public void updateCustomObjectXml(
			final File workspaceFolder, final float frameworkVersion, final File projectFolder,
			final File xmlFile, final String scriptId) throws Exception {
		this.suiteapp.updateCustomObjectXml(workspaceFolder, frameworkVersion, projectFolder, xmlFile, scriptId);
	}

	@Override
	public void updateCustomObjectXml(final File projectFolder, final File xmlFile, final String scriptId) throws Exception {
		// Fills in workspace folder and engine version the same way and delegates through the
		// five-argument update.
		updateCustomObjectXml(getMetadataWorkspaceFolder(), SdfMetadataUtils.getEngineVersion(projectFolder), projectFolder, xmlFile, scriptId);
	}

	@Override
	public void preview(
			final File folderOrZipFilename, final boolean applyContentProtection) throws Exception {
		// Without an explicit severity, account-specific values use the ERROR severity string, the
		// same default the short deploy overloads use.
		this.suiteapp.preview(folderOrZipFilename, applyContentProtection, AccountSpecificValuesSeverityEnum.ERROR.getSeverityString(), new NullProgressMonitor());
	}

	@Override
	public void preview(
			File folderOrZipFilename, boolean applyContentProtection, String accountSpecificValues) throws Exception {
		this.suiteapp.preview(folderOrZipFilename, applyContentProtection, accountSpecificValues, new NullProgressMonitor());
	}

	@Override
	public boolean validateServer(final File projectFolder, final boolean applyContentProtection, final String accountSpecificValues) throws Exception {
		return this.suiteapp.validateServer(projectFolder, applyContentProtection, accountSpecificValues);
	}

	@Override
	public boolean validateServer(final File projectFolder) throws Exception {
		// Same defaults as the one-argument deploy.
		return validateServer(projectFolder, false, AccountSpecificValuesSeverityEnum.ERROR.getSeverityString());
	}

	@Override
	public Map<File, List<BaseSdfObjectError>> validateLocal(final File projectFolderOrZipFile,
			final File workspaceFolder, final float frameworkVersion, boolean indexProject, final String accountSpecificValuesSeverity) throws Exception {

		// Passes null as the list of object files; the overload below passes the caller's list
		// instead.
		return this.suiteapp.validateLocal(projectFolderOrZipFile, workspaceFolder, frameworkVersion, indexProject, null, accountSpecificValuesSeverity);
	}

	@Override
	public Map<File, List<BaseSdfObjectError>> validateLocal(final File projectFolderOrZipFile,
			final File workspaceFolder, final float frameworkVersion, boolean indexProject, final List<File> sdfObjectFiles, final String accountSpecificValuesSeverity) throws Exception {

		return this.suiteapp.validateLocal(projectFolderOrZipFile, workspaceFolder, frameworkVersion, indexProject, sdfObjectFiles, accountSpecificValuesSeverity);
	}

	@Override
	public List<String> listDependencies(File workspaceFolder, File projectFolder, SuiteAppIndex suiteAppIndex) throws Exception {
		return this.suiteapp.listDependencies(workspaceFolder, projectFolder, suiteAppIndex);
	}

	@Override
	public List<String> listDependencies(File projectFolder) throws Exception {
		// Builds the project index anew on each call with SuiteAppIndexUtil.indexProject and uses
		// the metadata workspace folder, then calls the three-argument overload.
		return listDependencies(getMetadataWorkspaceFolder(), projectFolder, SuiteAppIndexUtil.indexProject(projectFolder));
	}

	@Override
	public void addDependencies(File workspaceFolder, File projectFolder, List<String> features,
			List<String> fileReferences, List<ObjectReference> objectReferences, SuiteAppIndex suiteAppIndex) throws Exception {
		this.suiteapp.addDependencies(workspaceFolder, projectFolder, features, fileReferences, objectReferences, suiteAppIndex);
	}

	@Override
	public void addDependencies(File workspaceFolder, File projectFolder, SuiteAppIndex suiteAppIndex) throws Exception {
		this.suiteapp.addDependencies(workspaceFolder, projectFolder, suiteAppIndex);
	}

	@Override
	public void addDependencies(File projectFolder) throws Exception {
		// The index is built before the call reaches the delegate, so an indexing failure stops it
		// here with that exception.
		addDependencies(getMetadataWorkspaceFolder(), projectFolder, SuiteAppIndexUtil.indexProject(projectFolder));
	}

	/**
	 * The workspace folder the SDF metadata is used from, for the calls that name none; the metadata
	 * is extracted there first when it is not there yet.
	 */
	private static File getMetadataWorkspaceFolder() throws Exception {
		String workspaceFolder = SdfCodeCompletion.getMetadataWorkspaceFolder();
		// The presence of the metadata file for engine version 1.0 decides whether extraction
		// runs; other engine versions are not checked here, and once that file exists nothing is
		// loaded again.
		if (!new File(SdfMetadataUtils.getMetadataFilePath(workspaceFolder, 1.0f)).exists()) {
			SdfMetadataUtils.loadSdfMetadataIntoWorkspace(workspaceFolder);
		}
		return new File(workspaceFolder);
	}

	@Override
	public InputStream getCustomRecordWithInstances(final String applicationId, final String scriptId) throws SuiteAppServiceException {
		return this.suiteapp.getCustomRecordWithInstances(applicationId, scriptId);
	}

	@Override
	public List<String> listFiles(final String path) throws SuiteAppServiceException {
		return this.suiteapp.listFiles(path);
	}

	@Override
	public void importFiles(final File projectFolder,
			final List<String> filePaths, final boolean excludeProperties) throws SuiteAppServiceException {
		// The three-argument form passes false for allowForSap.
		this.suiteapp.importFiles(projectFolder, filePaths, excludeProperties, false);
	}

	@Override
	public void importFiles(final File projectFolder,
			final List<String> filePaths, final boolean excludeProperties, boolean allowForSap) throws SuiteAppServiceException {
		this.suiteapp.importFiles(projectFolder, filePaths, excludeProperties, allowForSap);
	}

	@Override
	public List<String> listBundles() throws SuiteAppServiceException {
		return this.suiteapp.listBundles();
	}

	@Override
	public InputStream importBundle(final String bundleId) throws Exception {
		return this.suiteapp.importBundle(bundleId);
	}

	@Override
	public List<String> listConfigurations() throws SuiteAppServiceException {
		return this.suiteapp.listConfigurations();
	}

	@Override
	public InputStream importConfigurations(final List<String> configurations) throws SuiteAppServiceException {
		return this.suiteapp.importConfigurations(configurations);
	}

	@Override
	public File downloadMetadata(float engineVersion) throws Exception {
		return this.suiteapp.downloadMetadata(engineVersion);
	}

	@Override
	public void validateXml(final File projectFolder, final File file, final String scriptId) throws Exception {
		this.suiteapp.validateXml(projectFolder, file, scriptId);
	}

	@Override
	public Token issueToken(long roleId) throws SuiteAppServiceException {
		// Token calls pass straight through; issue and revoke take a numeric role id, while
		// saveToken takes it as a String together with a caller-supplied SaveToken implementation.
		return this.suiteapp.issueToken(roleId);
	}

	@Override
	public void revokeToken(long roleId, Token token) throws SuiteAppServiceException {
		this.suiteapp.revokeToken(roleId, token);
	}

	@Override
	public void saveToken(String roleId, Token token, SaveToken saveTokenImpl) throws SuiteAppServiceException {
		this.suiteapp.saveToken(roleId, token, saveTokenImpl);
	}

	@Override
	public File createProject(File parentFolder, String projectName) throws SuiteAppServiceException {
		// The short creation forms pass no overwrite flag, leaving that default to the delegate.
		return this.suiteapp.createProject(parentFolder, projectName);
	}

	@Override
	public File createProject(File parentFolder, String projectName, boolean overwrite) throws SuiteAppServiceException {
		return this.suiteapp.createProject(parentFolder, projectName, overwrite);
	}

	@Override
	public File createProject(File parentFolder, String publisherId, String projectId, String projectName,
			String projectVersion) throws SuiteAppServiceException {
		return this.suiteapp.createProject(parentFolder, publisherId, projectId, projectName, projectVersion);
	}

	@Override
	public File createProject(File parentFolder, String publisherId, String projectId, String projectName,
			String projectVersion, boolean overwrite) throws SuiteAppServiceException {
		return this.suiteapp.createProject(parentFolder, publisherId, projectId, projectName, projectVersion, overwrite);
	}

	@Override
	public List<UploadFileResult> uploadFiles(File projectFolder, List<String> filesToUploadPathList)
			throws SuiteAppServiceException {
		return this.suiteapp.uploadFiles(projectFolder, filesToUploadPathList);
	}

	@Override
	public List<UploadFileResult> uploadFolders(File projectFolder, List<String> foldersToUploadPathList)
			throws SuiteAppServiceException {
		// Calls this class's three-argument overload with recursive set to false.
		return this.uploadFolders(projectFolder, foldersToUploadPathList, false);
	}

	@Override
	public List<UploadFileResult> uploadFolders(File projectFolder, List<String> foldersToUploadPathList,
			boolean recursive) throws SuiteAppServiceException {
		return this.suiteapp.uploadFolders(projectFolder, foldersToUploadPathList, recursive);
	}
}
