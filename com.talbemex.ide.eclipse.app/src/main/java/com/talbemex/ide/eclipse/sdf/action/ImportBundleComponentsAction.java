/*
 * Imports the components of a bundle from an account into the project. prompt collects the bundle
 * and account from a dialog and then asks for confirmation. run downloads the bundle as a zip and
 * unpacks it into a temporary folder. It reads status.xml there to log object and file warnings,
 * then copies the unpacked files into the project without overwriting read-only ones. Finally it
 * lists the missing dependencies, logs them and adds them to the manifest. All messages go to a
 * console named after the project.
 */
package com.talbemex.ide.eclipse.sdf.action;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.suiteapp.delegate.AddDependencies;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.ide.core.suiteapp.delegate.importbundle.FileInfo;
import com.talbemex.ide.core.suiteapp.delegate.importbundle.ObjectInfo;
import com.talbemex.ide.core.suiteapp.delegate.importbundle.Status;
import com.talbemex.ide.core.suiteapp.delegate.importbundle.Summary;
import com.talbemex.ide.core.suiteapp.delegate.importbundle.Warning;
import com.talbemex.ide.core.suiteapp.delegate.importbundle.WarningList;
import com.talbemex.ide.core.suiteapp.delegate.listobjects.ObjectReference;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.http.IdeSecurityTokenManager;
import com.talbemex.ide.eclipse.sdf.dialog.ImportBundleComponentsDialog;
import com.talbemex.ide.eclipse.sdf.dialog.SdfConfirmMessageDialog;
import com.talbemex.ide.eclipse.util.Console;
import com.talbemex.ide.eclipse.util.EclipseUtil;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.XStreamUtil;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.log.IdeSuiteAppServiceLogger;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.jface.window.Window;

public class ImportBundleComponentsAction extends AbstractStackableAction<Boolean> {

	/** bundle name and bundle id. id is used for importing */
	private String selectedBundle;
	/**
	 * Account chosen in the dialog; run uses it to build the service and its security token
	 * manager.
	 */
	private AccountDetails accountDetails;
	
	/**
	 * Enables the progress display driven by monitor in run.
	 */
	public ImportBundleComponentsAction() {
		setShowProgress(true);
	}
	
	@Override
	public boolean prompt() throws Exception {
		ImportBundleComponentsDialog dialog = new ImportBundleComponentsDialog(shell, 
				ProjectConfigurationUtil.getAccountUUIDFromProject(project),
				ProjectConfigurationUtil.getAccountRoleFromProject(project),
				project);
		if (dialog.open() == Window.OK) {
			selectedBundle = dialog.getSelectedBundle();
			accountDetails = dialog.getSelectedAccountDetails();
			// Both fields are already set from the dialog before this confirmation, so cancelling
			// here returns false with those values kept.
			SdfConfirmMessageDialog confirmDialog = new SdfConfirmMessageDialog(shell, Messages.lbl_confirm, Messages.bind(Messages.msg_confirm_bundle_components_import, new String[] {selectedBundle}), true);
			if (confirmDialog.open() == Window.OK) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public Boolean run() throws Exception {
		// Declares two units of work; only one worked call follows, and done completes the task
		// after the project refresh.
		monitor.beginTask(Messages.msg_importing_bundle_components_from_account, 2);
		importBundleComponents();
		monitor.worked(1);
		EclipseUtil.refreshProject(project);
		monitor.done();
		
		return null;
	}
	
	private void importBundleComponents() throws Exception {
		// The bundle id is the text before the first colon. For example, "123:Sample" gives "123";
		// a string without a colon is used whole.
		String bundleId = selectedBundle.split(":")[0];
		IdeSuiteAppServiceLogger serviceLogger = new IdeSuiteAppServiceLogger(new Console(project.getName()));
		SuiteAppService suiteAppService = SuiteAppServiceFactory.getSuiteAppService(accountDetails, new IdeSecurityTokenManager(accountDetails), serviceLogger);
		
		InputStream is = suiteAppService.importBundle(bundleId);
		// Names the temporary folder after the current time in milliseconds, placing it under the
		// deletion manager's temp directory.
		File tempDir = new File(FileDeletionManager.getInstance().getTempDirectory(), Long.toString(Calendar.getInstance().getTimeInMillis()));
		try {
			FileUtil.unzip(is, tempDir);
			File statusFile = new File(tempDir, "status.xml");
			// XStream is given every class in the status document so it can map the XML; the root
			// element is cast to Status.
			Status status = (Status) XStreamUtil.fromXML(true, FileUtils.readFileToString(statusFile), new Class[] {
			        Status.class, FileInfo.class, ObjectInfo.class, WarningList.class, Summary.class, Warning.class});
			// Deleted before the copy step so that status.xml is not copied into the project along
			// with the bundle files.
			FileUtils.deleteQuietly(statusFile);
			
			serviceLogger.logInfo(Messages.bind(Messages.msg_bundle_successfully_imported_to_project, new String[] {bundleId, project.getName()}));
			serviceLogger.logInfo("");
			
			logWarnings(serviceLogger, status);
			serviceLogger.logInfo("");
			
			copyImportedBundleFilesToDestination(serviceLogger, tempDir);
			
			addDependencies(suiteAppService, serviceLogger, project.getLocation().toFile());
		} finally {
			// Runs even when unzip, parsing, copying or adding dependencies throws, so the
			// temporary folder is removed and the stream closed in every case.
			FileUtils.deleteQuietly(tempDir);
			IOUtils.closeQuietly(is);
		}
	}
	
	private void logWarnings(SuiteAppServiceLogger serviceLogger, Status status) {
		// Object warnings come first, formatted with message, record type and display id; file
		// warnings follow, formatted with message and file path.
		logWarnings(serviceLogger, status.getObjects().getWarnings(), true);
		logWarnings(serviceLogger, status.getFiles().getWarnings(), false);
	}
	
	private void logWarnings(SuiteAppServiceLogger serviceLogger, WarningList warnings, boolean objectWarning) {
		// A missing list, a null inner list or a list without warnings produces no output.
		if (warnings == null || warnings.getWarningList() == null || !warnings.hasWarnings()) {
			return;
		}
		
		for (Warning warning : warnings.getWarningList()) {
			if (objectWarning) {
				serviceLogger.logWarning(Messages.bind(Messages.msg_bundle_flagged_object, new String[] {warning.getMessage(), warning.getRecordType(), warning.getDisplayId()}));
			} else {
				serviceLogger.logWarning(Messages.bind(Messages.msg_bundle_flagged_file, new String[] {warning.getMessage(), warning.getFilePath()}));
			}
		}
	}
	
	private void addDependencies(SuiteAppService suiteAppService, SuiteAppServiceLogger serviceLogger, File projectFolder) throws Exception {
		// With nothing listed, the method returns before logging, and the manifest is left
		// untouched.
		List<String> dependenciesToBeAdded = suiteAppService.listDependencies(projectFolder);
		if (dependenciesToBeAdded.size() == 0) {
			return;
		}
		
		//Logging Messages which dependencies are to be added to manifest
		serviceLogger.logInfo("");
		serviceLogger.logInfo(Messages.msg_following_dependencies_added_to_manifest);
		List<String> featureDependencies = new ArrayList<String>();
		List<String> fileRefDependencies = new ArrayList<String>();
		List<ObjectReference> objRefDependencies = new ArrayList<ObjectReference>();
		// Sorts the listed dependency strings into the three output lists, which are filled in
		// place and logged by category below.
		AddDependencies.getSpecificDependenciesFromListDependencies(dependenciesToBeAdded, true, featureDependencies, fileRefDependencies, objRefDependencies);
		logDependency(serviceLogger, Messages.lbl_features, featureDependencies);
		logDependency(serviceLogger, Messages.lbl_files, fileRefDependencies);
		logObjectDependency(serviceLogger, Messages.lbl_objects, objRefDependencies);
		
		//Adding dependencies to manifest
		suiteAppService.addDependencies(projectFolder);
	}
	
	private void logDependency(SuiteAppServiceLogger serviceLogger, String header, List<String> dependencies) {
		if (dependencies.size() == 0) {
			return;
		}
		
		serviceLogger.logInfo(header);
		for (String dependency : dependencies) {
			String output = dependency;
			if (dependency.contains(":")) {
				// replaceAll treats ":" as a regex that matches only a literal colon, so "a:b:c"
				// is logged as "a - b - c".
				output = output.replaceAll(":", " - ");
			}
			serviceLogger.logInfo(output);
		}
		serviceLogger.logInfo("");
	}
	
	private void logObjectDependency(SuiteAppServiceLogger serviceLogger, String header, List<ObjectReference> objectReferenceDependencies) {
		if (objectReferenceDependencies.size() == 0) {
			return;
		}
		
		serviceLogger.logInfo(header);
		for (ObjectReference objectReferenceDependency : objectReferenceDependencies) {
			// Shown as "appid=y,scriptid=x", or "scriptid=x" when there is no application id.
			String output = "scriptid=" + objectReferenceDependency.getScriptId();
			if (objectReferenceDependency.getAppId() != null) {
				output = "appid=" + objectReferenceDependency.getAppId() + "," + output;
			}
			serviceLogger.logInfo(output);
		}
		serviceLogger.logInfo("");
	}
	
	private void copyImportedBundleFilesToDestination(SuiteAppServiceLogger serviceLogger, File sourceFolder) throws IOException {
		// A null extension filter with recursion lists every file in all subfolders; directories
		// themselves are not returned.
		Collection<File> srcFiles = FileUtils.listFiles(sourceFolder, null, true);
		List<File> readOnlyFiles = new ArrayList<File>();
		List<String> importedComponents = new ArrayList<String>();
		for (File srcFile : srcFiles) {
			// Mirrors the file's path relative to the temp folder under the project location, so
			// temp/Objects/x.xml maps to <project>/Objects/x.xml.
			File destFile = new File(project.getLocation().toFile(), FileUtil.getRelativePath(sourceFolder, srcFile));
			String relativeFilePath = FileUtil.getRelativePath(project.getLocation().toFile(), destFile);
			// Existing writable files are overwritten and reported as imported. Read-only ones are
			// left as they are and reported separately. Files that do not exist yet are always
			// copied.
			if (destFile.exists()) {
				if (destFile.canWrite()) {
					importedComponents.add(relativeFilePath);
					FileUtils.copyFile(srcFile, destFile);
				} else {
					// do not overwrite read-only file
					readOnlyFiles.add(destFile);
				} 
			} else {
				importedComponents.add(relativeFilePath);
				FileUtils.copyFile(srcFile, destFile);
			}
		}
		
		logImportedComponents(serviceLogger, importedComponents);
		logReadOnlyFiles(serviceLogger, readOnlyFiles);
	}
	
	private void logImportedComponents(SuiteAppServiceLogger serviceLogger, List<String> importedComponents) {
		// An empty list still logs a message saying that no components were imported.
		if (importedComponents.size() == 0) {
			serviceLogger.logInfo(Messages.msg_no_bundle_components_imported);
			return;
		}
		
		serviceLogger.logInfo(Messages.msg_following_bundle_components_imported);
		for (String importedComponent : importedComponents) {
			serviceLogger.logInfo(importedComponent);
		}
	}
	
	private void logReadOnlyFiles(SuiteAppServiceLogger serviceLogger, List<File> readOnlyFiles) {
		if (readOnlyFiles.size() == 0) {
			return;
		}
		
		serviceLogger.logInfo(Messages.msg_following_files_objects_are_read_only);
		for (File readOnlyFile : readOnlyFiles) {
			// Paths are shown relative to the project location, matching the format of the
			// imported-components list.
			serviceLogger.logInfo(FileUtil.getRelativePath(project.getLocation().toFile(), readOnlyFile));
		}
		serviceLogger.logInfo("");
	}
}
