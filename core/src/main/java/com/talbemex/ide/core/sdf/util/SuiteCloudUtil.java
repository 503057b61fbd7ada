/*
 * Static helpers for projects that hold a manifest.xml and a deploy.xml. They build qualified
 * names for custom object XML files, assemble the deployment zip from the paths an SdfIndex reads
 * from deploy.xml, and check "/" and "~/" file references. They also classify files and folders
 * under FileCabinet, Objects and .attributes, walk SdfObjectParser tag trees, and answer custom
 * segment questions. The class keeps no state, and each call creates its own ManifestService,
 * ProjectService or parser. For the zip, zip() gathers entries through getZipFileContents,
 * getDeployFileFileList, getZipFileEntry and getSdfInstallationScriptZipFileEntry, then passes the
 * whole list to ZipFiles in one call.
 */
package com.talbemex.ide.core.sdf.util;

import com.jalberex.app.suiteapp.devframework.xml.container.XmlRecord;
import com.jalberex.app.suiteapp.devframework.xml.mapping.XmlMetadata;
import com.jalberex.app.suiteapp.devframework.xml.mapping.XmlRecordMapping;
import com.jalberex.app.suiteapp.devframework.xml.util.XmlUtil;
import com.talbemex.ide.core.BaseResourceBundle;
import com.talbemex.ide.core.IProgressMonitor;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.model.Deploy;
import com.talbemex.ide.core.sdf.model.Deployment;
import com.talbemex.ide.core.sdf.model.Objects;
import com.talbemex.ide.core.sdf.model.Path;
import com.talbemex.ide.core.sdf.model.Run;
import com.talbemex.ide.core.sdf.model.Script;
import com.talbemex.ide.core.sdf.services.ManifestService;
import com.talbemex.ide.core.sdf.services.ProjectService;
import com.talbemex.ide.core.sdf.services.SuiteCloudSettingsService;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.suiteapp.CustomObjectKey;
import com.talbemex.ide.core.suiteapp.ManifestModel;
import com.talbemex.ide.core.suiteapp.SuiteCloudConstants;
import com.talbemex.ide.core.suiteapp.delegate.Result;
import com.talbemex.ide.core.suiteapp.index.CustomSegment;
import com.talbemex.ide.core.suiteapp.index.CustomSegmentApplication;
import com.talbemex.ide.core.suiteapp.index.CustomSegmentApplications;
import com.talbemex.ide.core.suiteapp.index.ScriptId;
import com.talbemex.ide.core.suiteapp.index.SdfIndex;
import com.talbemex.ide.util.DomUtil;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.XStreamUtil;
import com.talbemex.ide.util.ZipFiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SuiteCloudUtil {

	public static final String STORE_FOLDER = "store";
	/**
	 * Name of the per-project account settings file that getSuiteCloudProjectSettingsFile resolves
	 * inside the project folder.
	 */
	public static final String SDF_ACCOUNT_PROPERTIES = ".sdf"; // NON-NLS
	public static final String SUITECLOUD_SECURITY = "suiteapp.security"; // NON-NLS

	/**
	 * Joins the manifest's publisher id and, when it is non-empty, its project id with a dot. For
	 * example, publisher "pub" and project "proj" give "pub.proj". A manifest with no project id
	 * gives just "pub".
	 */
	public static String getPackageRoot(File projectFolder) throws IOException {

		ManifestService manifestService = new ManifestService();

		ManifestModel manifestModel = manifestService.getManifestModel(projectFolder);

		String packageRoot = null;
		
		// A null manifest model makes getPublisherId throw, and the empty catch swallows that, so
		// packageRoot stays null and falls back below.
		try {
			packageRoot = manifestModel.getPublisherId();

			if (!StringUtils.isEmpty(manifestModel.getProjectId())) {
				packageRoot += "." + manifestModel.getProjectId();
			}
			
		}
		catch (Exception e) {}
		// Callers always get a string, never null, so getFullyQualifiedName can test it with
		// isEmpty.
		if (packageRoot == null) packageRoot = ""; 

		return packageRoot;

	}

	/**
	 * Passes a null newScriptId, so the record type always comes from the XML content.
	 */
	public static CustomObjectKey getRecordInfoFromXmlFile(File projectFolder, File file) throws Exception {

		return getRecordInfoFromXmlFile(projectFolder, file, null); 

	}

	/**
	 * The script id is the file's base name, so Objects/customlist_x.xml gives "customlist_x". The
	 * type and subtype come from XmlUtil, or from a hand scan of the first tag when XmlUtil fails.
	 * An empty file leaves type and subtype null and throws nothing. The returned key pairs the
	 * type with the package-qualified name.
	 */
	public static CustomObjectKey getRecordInfoFromXmlFile(File projectFolder, File file, String newScriptId) throws Exception {

		String recordType = null;

		String scriptId = FilenameUtils.getBaseName(file.getName());

		String subtype = null;

		String xml = FileUtil.readTextFile(file.getAbsolutePath());	

		if (!StringUtils.isEmpty(xml)) {

			XmlRecord record = null;

			try {

				record = XmlUtil.fromXML(xml);
				
				// Only the part after the last dot is tested. "a.customrecord_x" checks
				// "customrecord_x" and forces customrecordtype. With no dot, lastIndexOf gives -1,
				// so the whole id is tested.
				if (newScriptId != null && newScriptId.substring(newScriptId.lastIndexOf(".") + 1).startsWith("customrecord")) {
					recordType = "customrecordtype";
				}
				else {
					// Two XML root names are mapped to the type keys used elsewhere.
					// isSdfCustomObject repeats this mapping, so the two must stay in step.
					recordType = record.getType();
					if ("pluginimplementation".equals(recordType)) {  // NON-NLS
						recordType = "plugintypeimpl";  // NON-NLS
					} else if ("savedcsvimport".equals(recordType)) {  // NON-NLS
						recordType = "csvimport";  // NON-NLS
					}
				}

				subtype = record.getSubtype();

			} 
			catch (Exception e) {

				// Fallback when XmlUtil cannot parse the file. The text between the first "<" and
				// the next ">" is taken as the opening tag. For `<savedsearch scriptid="x"
				// subtype="a">` this gives type "savedsearch" and subtype "a".
				xml = xml.trim();

				int start = xml.indexOf("<"); 

				if (start > -1) {
					start++;

					int end = xml.indexOf(">", start); 

					if (end > -1)
					{
						String line = xml.substring(start, end).trim();

						int space = line.indexOf(" "); 
						// A tag with no attributes has no space, so recordType stays null and the
						// check below throws.
						if (space > -1) {
							recordType = line.substring(0, space);
						}

						subtype = getXmlAttribute(line);

					}

				}

				// Only the fallback path can throw here. scriptId is empty only for a file name
				// such as ".xml", whose base name is "".
				if (
						(StringUtils.isEmpty(recordType) || StringUtils.isEmpty(scriptId))
						) {
					throw new Exception(BaseResourceBundle.bind(Messages.msg_invalid_custom_object_xml_file, file.getName()));
				}

			} 

		}

		// getFullyQualifiedName returns null for an empty scriptId, which can happen only when the
		// XML was blank.
		return new CustomObjectKey(recordType, getFullyQualifiedName(projectFolder, file, scriptId), subtype);

	}

	/**
	 * Reads only the subtype attribute, as the text between `subtype="` and the next quote.
	 * `customlist subtype="x" a="b"` gives "x". It returns null when the token or the closing
	 * quote is missing.
	 */
	private static String getXmlAttribute(String line) {

		String value = null;

		String token = "subtype=\""; // NON-NLS

		int sid = line.indexOf(token);

		if (sid > -1) {

			sid += token.length();

			int sid2 = line.indexOf("\"", sid); 

			if (sid2 > -1) {
				value = line.substring(sid, sid2);
			}

		}

		return value;

	}


	/**
	 * The result depends only on the project's manifest, so every file in a project gets the same
	 * package.
	 */
	public static String getPackageFromFile(File projectFolder, File file) throws IOException  {

		return getPackageRoot(projectFolder);

	}

	/**
	 * Returns scriptId unchanged, or null when it is null or empty.
	 */
	public static String getRelativeName(File projectFolder, File objectFile, String scriptId) throws IOException {

		if (StringUtils.isEmpty(scriptId)) return null;

		return scriptId;

	}

	/**
	 * Prefixes the package root with a dot. Root "pub.proj" and id "customlist_x" give
	 * "pub.proj.customlist_x". An empty root gives the bare id.
	 */
	public static String getFullyQualifiedName(File projectFolder, File objectFile, String scriptId) throws IOException {

		if (StringUtils.isEmpty(scriptId)) return null;

		String appId = getPackageFromFile(projectFolder, objectFile);

		return (StringUtils.isEmpty(appId) ? "" : appId + ".") + scriptId;
	}

	/**
	 * Entries go in this order: deploy.xml, manifest.xml, then the branch-specific files, then
	 * files, objects and translation imports. deploy.xml and manifest.xml are listed without
	 * checking that they exist. No duplicate filtering happens here, so a path reached twice is
	 * listed twice.
	 */
	public static void zip(File workspaceFolder, File projectFolder, File zipFile, SdfIndex sdfIndex, IProgressMonitor monitor) throws Exception {

		List<ZipFiles.ZipFileEntry> zipFileEntryList = new ArrayList<ZipFiles.ZipFileEntry>();

		ProjectService projectService = new ProjectService(new ManifestService());

		// Chooses between configuration files and the InstallationPreferences folder with its
		// installation scripts.
		boolean acp = projectService.isCustomizationProject(projectFolder);

		// Start with deploy.xml and manifest.xml

		File deployFile = new File(projectFolder, "deploy.xml");
		// Zip names are project-relative, so the archive mirrors the project layout.
		zipFileEntryList.add(new ZipFiles.ZipFileEntry(deployFile.getAbsolutePath(), "deploy.xml"));

		File manifestFile = new File(projectFolder, "manifest.xml");
		zipFileEntryList.add(new ZipFiles.ZipFileEntry(manifestFile.getAbsolutePath(), "manifest.xml"));

		if (acp) { // add configuration files for ACP only

			zipFileEntryList.addAll(getZipFileContents(projectFolder, sdfIndex.getDeployFileConfigurationPathList()));

		} else {  // add InstallationPreferences and installation script files otherwise

			// The folder is walked recursively, and a missing folder adds nothing.
			zipFileEntryList.addAll(getZipFileEntry(projectFolder, new File(projectFolder, "InstallationPreferences")));

			zipFileEntryList.addAll(getSdfInstallationScriptZipFileEntry(workspaceFolder, projectFolder, sdfIndex));

		}

		// Now add the other resources
		zipFileEntryList.addAll(getZipFileContents(projectFolder, sdfIndex.getDeployFileFilePathList()));

		// Objects

		zipFileEntryList.addAll(getZipFileContents(projectFolder, sdfIndex.getDeployFileObjectPathList()));
		zipFileEntryList.addAll(getZipFileContents(projectFolder, sdfIndex.getDeployFileRunTranslationImportPathList()));  // Add translation imports

		// The monitor passed in is handed to ZipFiles.
		ZipFiles zipper = new ZipFiles(monitor);

		zipper.zip(zipFile, zipFileEntryList);  

	}


	/**
	 * Each run path must be a non-wildcard "~/" reference. The object XML is listed first, and
	 * then the XML is parsed. When its root is an installation script, the file named by its
	 * bracketed scriptfile value is added as well, e.g. "[/SuiteScripts/i.js]" becomes
	 * "~/FileCabinet/SuiteScripts/i.js". A failure is logged at debug level and ends work on that
	 * path only, and the XML entry already added stays in the list.
	 */
	private static List<ZipFiles.ZipFileEntry> getSdfInstallationScriptZipFileEntry(File workspaceFolder, File projectFolder, SdfIndex sdfIndex) {

		List<ZipFiles.ZipFileEntry> zipFileEntryList = new ArrayList<ZipFiles.ZipFileEntry>();

		for (String deployFileRunScriptPath : sdfIndex.getDeployFileRunScriptPathList()) { 

			if(validFileReferenceFormat(projectFolder, deployFileRunScriptPath, false, true)) {

				try {

					// substring(2) removes the "~/" prefix, so "~/Objects/s.xml" becomes
					// "Objects/s.xml".
					File sdfInstallationScriptXml = new File(projectFolder, deployFileRunScriptPath.substring(2));

					String zipFilename = FileUtil.forceForwardSlash(FileUtil.getRelativePath(projectFolder, sdfInstallationScriptXml));

					zipFileEntryList.add(new ZipFiles.ZipFileEntry(sdfInstallationScriptXml.getAbsolutePath(), zipFilename));

					// Inspect the file to be uploaded
					SdfObjectParser sdfObjectParser = getObjectParser(sdfInstallationScriptXml, workspaceFolder.getAbsolutePath(), SdfCodeCompletion.ObjectType.RECORD_TYPE);

					SdfObjectParser.BaseTagInfo rootTag = sdfObjectParser.getTagInfo();

					if (SdfCustomObjectUtil.isInstallationScriptObject(rootTag)) {

						SdfObjectParser.BaseTagInfo scriptFileTag = rootTag.getChildTagInfo("scriptfile"); 

						// A missing scriptfile tag throws here, and the catch below logs it. The
						// reference is passed back through getZipFileContents so that it gets the
						// same validation and existence check.
						zipFileEntryList.addAll(getZipFileContents(projectFolder, Collections.singletonList("~/FileCabinet" + getReferenceValue(scriptFileTag.getTagValue())))); 

					}

				}

				catch (Exception e) {
					Log.debug(ExceptionUtils.getStackTrace(e));
				}

			}

		}

		return zipFileEntryList;

	}

	private static List<ZipFiles.ZipFileEntry> getZipFileContents(File projectFolder, List<String> deployFilePathList) {

		return new ArrayList<ZipFiles.ZipFileEntry>(getDeployFileFileList(projectFolder, deployFilePathList));

	}

	private static List<ZipFiles.ZipFileEntry> getDeployFileFileList(File projectFolder, List<String> deployFileFilePathList) {

		List<ZipFiles.ZipFileEntry> zipFileEntryList = new ArrayList<ZipFiles.ZipFileEntry>();

		for (String deployFileFilePath : deployFileFilePathList) {

			if(!validFileReferenceFormat(projectFolder, deployFileFilePath, true, true)) {
				// Skip anything not valid
				continue;
			}

			if (deployFileFilePath.endsWith("/*")) {
				// If file refers to everything inside folder, add everything inside folder
				File folder = new File(projectFolder, deployFileFilePath.substring(1, deployFileFilePath.length() - 1));
				zipFileEntryList.addAll(getZipFileEntry(projectFolder, folder));
				continue;
			}

			// Drops "~/". The rest is both the file path under the project and the zip entry name.
			String deployFileFileRelativePath = deployFileFilePath.substring(2);

			String deployFileFileAbsolutePath = new File(projectFolder, deployFileFileRelativePath).getAbsolutePath();

			if (new File(deployFileFileAbsolutePath).exists()) {
				zipFileEntryList.add(new ZipFiles.ZipFileEntry(deployFileFileAbsolutePath, deployFileFileRelativePath));
			}

		}

		return zipFileEntryList;

	}

	/**
	 * Walks the folder depth first. Each directory gets its own entry, named with a trailing "/"
	 * and flagged as a directory, before its children. Entry order follows listFiles, which
	 * guarantees none. A missing folder gives an empty list.
	 */
	private static List<ZipFiles.ZipFileEntry> getZipFileEntry(File projectFolder, File folder) {

		List<ZipFiles.ZipFileEntry> zipFileEntryList = new ArrayList<ZipFiles.ZipFileEntry>();

		if (!folder.exists()) return zipFileEntryList;

		for (File file : folder.listFiles()) {

			String absolutePath = FileUtil.forceForwardSlash(file.getAbsolutePath());
			String relativePath = FileUtil.forceForwardSlash(FileUtil.getRelativePath(projectFolder, file));

			// Directories get their own entry and are then walked recursively
			if (file.isDirectory()) {

				ZipFiles.ZipFileEntry zipFileEntry = new ZipFiles.ZipFileEntry(absolutePath, relativePath + "/"); 
				zipFileEntry.setDirectory(true);
				zipFileEntryList.add(zipFileEntry);

				zipFileEntryList.addAll(getZipFileEntry(projectFolder, file));

			} else {
				ZipFiles.ZipFileEntry zipFileEntry = new ZipFiles.ZipFileEntry(absolutePath, relativePath);
				zipFileEntryList.add(zipFileEntry);
			}

		}

		return zipFileEntryList;

	}


	/**
	 * The zip is written to a new temp file from getTempZipFilename, and the caller receives that
	 * file.
	 */
	public static File zip(File workspaceFolder, File folder, SdfIndex sdfIndex, IProgressMonitor monitor) throws Exception {

		File zipFile = getTempZipFilename();

		zip(workspaceFolder, folder, zipFile, sdfIndex, monitor);  

		return zipFile;

	}

	/**
	 * The account settings file of a project: a file named ".sdf" in the project folder.
	 */
	public static File getSuiteCloudProjectSettingsFile(File projectFolder) {
		return new File(projectFolder, SDF_ACCOUNT_PROPERTIES);
	}

	public static boolean isCustomizationProject(File projectFolder) {
		return new ProjectService(new ManifestService()).isCustomizationProject(projectFolder);
	}

	public static boolean isSuiteAppProject(File projectFolder) {
		return new ProjectService(new ManifestService()).isSuiteAppProject(projectFolder);
	}

	/**
	 * True when either hiding.xml or locking.xml is in the project's InstallationPreferences folder.
	 */
	public static boolean deploymentPreferenceFileExists(File projectFolder) {
		ProjectService projectService = new ProjectService(new ManifestService());
		return projectService.deploymentPreferenceFileExists(projectFolder, "hiding.xml")
				|| projectService.deploymentPreferenceFileExists(projectFolder, "locking.xml");
	}

	/**
	 * The framework version the manifest names, or null without a manifest.
	 */
	public static String getEngineVersion(File projectFolder) throws IOException {
		return new ManifestService().getEngineVersion(projectFolder);
	}

	public static Properties loadSuiteCloudSettings() throws Exception {
		return new SuiteCloudSettingsService().loadSuiteCloudSettings();
	}

	public static void saveSuiteCloudSettings(Properties properties) throws Exception {
		new SuiteCloudSettingsService().saveSuiteCloudSettings(properties);
	}

	/**
	 * The messages of the error results and of the success results that have one, one a line.
	 */
	public static String resultListToString(List<Result> results) {
		// For example, ERROR "a", SUCCESS "" and SUCCESS "b" give "a\nb". Results of any other
		// type are left out, and a null list gives "".
		List<String> messages = new ArrayList<>();
		if (results != null) {
			for (Result result : results) {
				if (result.getType() == Result.Type.ERROR
						|| (result.getType() == Result.Type.SUCCESS && !StringUtils.isEmpty(result.getMessage()))) {
					messages.add(result.getMessage());
				}
			}
		}
		return StringUtils.join(messages, "\n");
	}

	public static File getTempZipFilename() throws IOException {

		// createTempFile creates an empty file with prefix "suiteapp", a generated middle part and
		// suffix ".zip", so repeated calls never return the same file.
		return File.createTempFile("suiteapp", ".zip", FileDeletionManager.getInstance().getTempDirectory()); // NON-NLS
	}

	/**
	 * True only when the file reads and parses as XML and its root element is named deploy. Any
	 * read or parse error gives false.
	 */
	public static boolean isBuildFile(File file) {

		try {

			Document doc = DomUtil.stringToDocument(FileUtils.readFileToString(file));

			Node rootNode = doc.getDocumentElement();

			if (!"deploy".equals(rootNode.getNodeName())) { // NON-NLS
				return false;
			} 

		}
		catch (Exception e) {
			return false;
		}

		return true;

	}

	/**
	 * Checks the "/" form used for file cabinet references, as opposed to the "~/" zip-root form.
	 */
	public static boolean validFileReferenceFormat(File parentProject, String value, boolean allowWildcard) {

		return validFileReferenceFormat(parentProject, value, allowWildcard, false); 

	}

	public static boolean validFileReferenceFormat(File parentProject, String value, boolean allowWildcard, boolean rootIsZipFile) {

		String startsWith = "/";
		String endsWithWildcard = "/*";

		if(rootIsZipFile) {
			startsWith = "~/"; // NON-NLS
		}

		if (!value.startsWith(startsWith)) { 
			return false;
		}

		if (value.endsWith(startsWith)) { 
			return false;
		}

		if (!allowWildcard) {
			if (value.startsWith(startsWith) && (value.length() == startsWith.length())) { 
				return false;
			}

			if (value.trim().equals(endsWithWildcard) || value.endsWith(endsWithWildcard)) { 
				return false;
			}

		}

		if (value.trim().equals(endsWithWildcard)) { 
			return true;
		}

		return true;

	}

	public static boolean fileReferenceExists(File parentProject, String value) {
		String actualValue = value;
		if (value.startsWith("~")) {
			actualValue = value.substring(1);
		}
		if (value.startsWith("/")) {
			actualValue = "/FileCabinet" + actualValue; 
		}
		if (actualValue.endsWith("/*")) { 
			String valToChk = actualValue.substring(0, actualValue.lastIndexOf("/")); 
			File folder = new File(parentProject.getAbsolutePath() + valToChk);
			return folder.exists();
		}
		File file = new File(parentProject.getAbsolutePath() + actualValue);
		return file.exists() && !file.isDirectory(); 
	}

	/**
	 * A null or empty list accepts every name. The match is a case-sensitive suffix test, so
	 * {".js"} rejects "a.JS".
	 */
	public static boolean validFileExtension(String[] validFileExtensions, String filename) {

		if (validFileExtensions == null || validFileExtensions.length == 0) {
			return true;
		}

		for (String validFileExtension : validFileExtensions) {
			if (filename.endsWith(validFileExtension)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The record type is matched exactly against dotted tag paths.
	 */
	public static boolean referenceShouldBeWithinParentOnly(String recordType) {

		// Record types whose references must always be resolved within their parent tag

		String recTypesWithinParentOnly[] = { "customrecordtype.subtabs.subtab", "workflow.workflowstates.workflowstate" }; // NON-NLS

		for(String recType : recTypesWithinParentOnly) {
			if (recType.equals(recordType)) {
				return true;
			}
		}

		return false;

	}

	public static void setAttribute(Node node, String attributeName, String attributeValue) {

		if (null != node && null != attributeName) {

			// node must be an Element, or the cast throws ClassCastException. The old scriptid
			// attribute is removed before the new value is written.
			Element rootElemNode = (Element)node;

			rootElemNode.removeAttribute("scriptid"); // NON-NLS
			rootElemNode.setAttribute("scriptid", attributeValue); // NON-NLS

		}

	}

	/**
	 * True when the root element name, after the same renaming used in getRecordInfoFromXmlFile,
	 * matches a type from XmlMetadata, or when the unmapped root name is one of SCRIPT_TYPES. A
	 * file that cannot be read or parsed gives false.
	 */
	public static boolean isSdfCustomObject(File file) {

		try {

			Document doc = DomUtil.stringToDocument(FileUtils.readFileToString(file));

			Node rootNode = doc.getDocumentElement();

			List<XmlRecordMapping> recs = XmlMetadata.getRecords();

			for(XmlRecordMapping rec : recs) {

				String recordType = rootNode.getNodeName();
				if ("pluginimplementation".equals(recordType)) {  // NON-NLS
					recordType = "plugintypeimpl";  // NON-NLS
				} else if ("savedcsvimport".equals(recordType)) {  // NON-NLS
					recordType = "csvimport";  // NON-NLS
				}

				if(rec.getType().equals(recordType)) {
					return true;
				}

			}

			for (String scriptType : SuiteCloudConstants.SCRIPT_TYPES) {

				if (scriptType.equals(rootNode.getNodeName()) ) {
					return true;
				}

			}

		}
		catch (Exception e) {
			return false;
		}

		return false;

	}

	public static boolean isScriptObject(String rootTag) {
		// Arrays.binarySearch is correct only if SCRIPT_TYPES is sorted in natural String order.
		if (Arrays.binarySearch(SuiteCloudConstants.SCRIPT_TYPES, rootTag) >= 0) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isPluginObject(String rootTag) {
		// As with isScriptObject, PLUGIN_TYPES must be sorted for binarySearch.
		if (Arrays.binarySearch(SuiteCloudConstants.PLUGIN_TYPES, rootTag) >= 0) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isSavedSearchObject(String rootTag) {
		return "savedsearch".equals(rootTag);  // NON-NLS
	}

	public static boolean fileIsAnSdfObject(SdfIndex sdfIndex, String fileRelativePath) {

		List<String> allDeployObjectPaths = sdfIndex.getDeployFileObjectPathList();

		if (allDeployObjectPaths == null) return false;

		for (String deployObjectPath : allDeployObjectPaths) {

			String actualDeployObjectPath = deployObjectPath;

			if (deployObjectPath.startsWith("~/")) {  // NON-NLS
				actualDeployObjectPath = actualDeployObjectPath.substring(1);
			}

			if (actualDeployObjectPath.startsWith("/*")) {  // NON-NLS
				return true;
			}

			if (actualDeployObjectPath.endsWith("/*")) {  // NON-NLS
				String pathMinusWildcard = actualDeployObjectPath.substring(0, actualDeployObjectPath.lastIndexOf("/*"));  // NON-NLS
				if (fileRelativePath.startsWith(pathMinusWildcard)) {
					return true;
				}
			} else {
				if (actualDeployObjectPath.equals(fileRelativePath)) {
					return true;
				}
			}

		}

		return false;

	}

	/**
	 * tagNameTree lists tag names from the root down to the current tag. [customrecordtype,
	 * customrecordcustomfields, customrecordcustomfield, parentsubtab] gives true. A one-element
	 * list has no parent and gives false.
	 */
	public static boolean isCustomRecordCustomFieldParentSubtab(List<String> tagNameTree) {

		String parent = (tagNameTree.size() > 1 ? tagNameTree.get(tagNameTree.size() - 2) : null);

		return "customrecordcustomfield".equals(parent) && "parentsubtab".equals(tagNameTree.get(tagNameTree.size() - 1));  // NON-NLS

	}

	/**
	 * A folder counts as a project folder exactly when it directly contains manifest.xml.
	 */
	public static boolean isSdfProjectFolder(File projectFolder) {

		return FileUtil.fileExists(projectFolder, "manifest.xml");

	}

	public static boolean isSdfNodeJsProjectFolder(File projectFolder) {
		return isSdfNodeJsProjectFolder(projectFolder, "src"); 
	}

	/**
	 * A folder without a manifest passes when its nested folder has one, e.g. /w/app with
	 * /w/app/src/manifest.xml. A folder with a manifest passes only when its absolute path ends
	 * with the nested name as a plain string suffix.
	 */
	public static boolean isSdfNodeJsProjectFolder(File projectFolder, String nestedSdfProjectFolder) {

		if (!isSdfProjectFolder(projectFolder)) { // Not at the project root => check the nested project folder
			File possibleSdfProjectFolder = new File(projectFolder, nestedSdfProjectFolder);
			return isSdfProjectFolder(possibleSdfProjectFolder);
		}

		return projectFolder.getAbsolutePath().endsWith(nestedSdfProjectFolder);

	}

	public static boolean isNestedSdfProjectFolder(File projectFolder) {
		return isNestedSdfProjectFolder(projectFolder, "src");  
	}

	/**
	 * Needs both a manifest and an absolute path that ends with nestedFolder.
	 */
	public static boolean isNestedSdfProjectFolder(File projectFolder, String nestedFolder) {

		if (isSdfProjectFolder(projectFolder)) {
			return projectFolder.getAbsolutePath().endsWith(nestedFolder);
		}

		return false;

	}


	/**
	 * FileInputStream throws FileNotFoundException when deploy.xml is missing. The result is cast
	 * to Deploy, so the root must map to that class.
	 */
	public static Deploy loadDeployObjectFromFile(File projectFolder) throws Exception { 

		String deployFilename = 
				FileUtil.addSeparator(FileUtil.forceForwardSlash(projectFolder.getAbsolutePath())) + "deploy.xml";

		File deployFile = new File(deployFilename);

		return (Deploy)XStreamUtil.load(new FileInputStream(deployFile), Deploy.class, Objects.class, Run.class, Path.class, Deployment.class, Script.class);

	}

	public static SdfObjectParser getObjectParser(File filePath, String workspaceDir, SdfCodeCompletion.ObjectType objectType) throws FileNotFoundException, Exception {
		// Builds the parser with a fixed version of 1.0F for the given objectType.
		return new SdfObjectParser(filePath, 1.0F, objectType);
	}

	public static boolean isCustomRecordObject(File sdfObjectFile, String workspaceFolder, float engineVersion) {

		SdfObjectParser parser = new SdfObjectParser(sdfObjectFile, engineVersion);		
		return "customrecordtype".equals(parser.getRootTag());

	}

	/**
	 * "customrecord_cseg_region" gives true, "customrecord_cseg_region.val1" gives false, and a
	 * missing scriptid gives false.
	 */
	public static boolean isBackingCustomRecordObject(File sdfObjectFile, String workspaceFolder, float engineVersion) {

		SdfObjectParser parser = new SdfObjectParser(sdfObjectFile, engineVersion);
		String scriptId = parser.getTagInfo().getAttributeValue("scriptid");

		boolean isBackingCustomRecord = false;

		// Make sure scriptId starts with customrecord_cseg and doesn't contain a period to
		// exclude instances contained by the cseg parent backing custom record
		if(scriptId != null && scriptId.startsWith("customrecord_cseg") && !scriptId.contains(".")) {
			isBackingCustomRecord = true;
		}

		return isBackingCustomRecord;

	}

	public static String getCustomObjectScriptId(File sdfObjectFile, String workspaceFolder, float engineVersion) {

		SdfObjectParser parser = new SdfObjectParser(sdfObjectFile, engineVersion);
		return parser.getTagInfo().getAttributeValue("scriptid");

	}

	/**
	 * Climbs to the root recursively and joins the scriptid values with dots from the root down.
	 * Tags without a scriptid add nothing. A root "customrecord_x", a child without a scriptid and
	 * a grandchild "val1" give "customrecord_x.val1" for the grandchild.
	 */
	public static String getRelativeScriptId(SdfObjectParser.BaseTagInfo tagInfo) {

		StringBuilder sb = new StringBuilder();
		String scriptId = tagInfo.getAttributeValue("scriptid");

		if (scriptId != null) {
			sb.append(scriptId);
		}

		SdfObjectParser.BaseTagInfo parentTagInfo = tagInfo.getParentTagInfo();

		if (parentTagInfo != null) {

			if (!StringUtils.isEmpty(sb.toString())) {
				sb.insert(0, "."); 
			}

			sb.insert(0, getRelativeScriptId(parentTagInfo));

		}

		return sb.toString();

	}

	/**
	 * True only for a customrecordtype root that has a direct instances child.
	 */
	public static boolean isCustomRecordObjectWithInstances(File sdfObjectFile, String workspaceFolder, float engineVersion) {

		SdfObjectParser parser = new SdfObjectParser(sdfObjectFile, engineVersion);

		if (!"customrecordtype".equals(parser.getRootTag())) {
			return false;
		}

		SdfObjectParser.BaseTagInfo rootTagInfo = parser.getTagInfo();

		SdfObjectParser.BaseTagInfo instancesTagInfo = rootTagInfo.getChildTagInfo("instances"); 

		return (instancesTagInfo != null);

	}

	public static boolean referenceIsCustomReferenceFormat(String value) {

		// Null and empty values give false. Otherwise the value must both start with "[" and end
		// with "]".
		if (StringUtils.isEmpty(value)) return false;

		return (value.startsWith("[") && value.endsWith("]")); 

	}

	public static String getScriptIdWithoutBrackets(String scriptId) {
		// Removes every bracket, not just the outer pair, so "[a[b]]" becomes "ab".
		return scriptId.replaceAll("\\[", "").replaceAll("]", ""); 
	}

	/**
	 * Without "=", only the brackets are removed and the rest trimmed: "[customlist_x]" gives
	 * "customlist_x". With "=", spaces are dropped, the text is split on commas, and the last
	 * "scriptid=" part wins: "[appid=a.b, scriptid=customlist_y]" gives "customlist_y". A value
	 * with "=" but no scriptid part falls back to the bracket-free text. Null gives "".
	 */
	public static String extractScriptIdFromObjectRefFormatScriptId(String scriptId) {

		if (scriptId == null) return ""; 

		String retScriptId = getScriptIdWithoutBrackets(scriptId).trim();

		if (scriptId.contains("=")) { 

			String scriptIdWithoutBracketsTrimmed = getScriptIdWithoutBrackets(scriptId).replaceAll(" ", ""); 

			String[] scriptIdParts = scriptIdWithoutBracketsTrimmed.split(",");  // NON-NLS

			for (String scriptIdPart : scriptIdParts) {
				if (scriptIdPart.startsWith("scriptid=")) {  // NON-NLS
					retScriptId = scriptIdPart.replace("scriptid=", "");  // NON-NLS
				}
			}

		}

		return retScriptId;

	}

	/**
	 * Works like the scriptid extraction, but returns "" when there is no "=" or no "appid=" part.
	 * "[appid=a.b,scriptid=x]" gives "a.b".
	 */
	public static String extractAppIdFromObjectRefFormatScriptId(String scriptId) {

		if (scriptId == null) return "";

		String retScriptId = "";

		if (scriptId.contains("=")) { 

			String scriptIdWithoutBracketsTrimmed = getScriptIdWithoutBrackets(scriptId).replaceAll(" ", "");  // NON-NLS

			String[] scriptIdParts = scriptIdWithoutBracketsTrimmed.split(",");

			for (String scriptIdPart : scriptIdParts) {
				if (scriptIdPart.startsWith("appid=")) {
					retScriptId = scriptIdPart.replace("appid=", "");
				}
			}

		}

		return retScriptId;

	}

	/**
	 * Strips only the outer pair, so "[/SuiteScripts/a.js]" gives "/SuiteScripts/a.js". An
	 * unbracketed or empty value gives null.
	 */
	public static String getReferenceValue(String value) {

		if(!referenceIsCustomReferenceFormat(value)) return null;

		return value.substring(1, value.length() - 1);

	}

	/**
	 * Reads the manifest on every call. A missing model or any exception gives null.
	 */
	public static String getApplicationId(File suiteCloudProject) {

		try {
			ManifestService manifestService = new ManifestService();
			ManifestModel manifestModel     = manifestService.getManifestModel(suiteCloudProject);

			if (manifestModel == null) {
				return null;
			}

			return manifestModel.getFullAppId();
		} catch (Exception e) {
			return null;
		}

	}

	public static boolean fileUnderFileCabinetWebSiteHostingFilesFolder(File project, File file) {
		return FileUtil.fileIsUnderFolder(new String[] { "FileCabinet", "Web Site Hosting Files" }, FileUtil.getRelativePath(project, file));  
	}

	public static boolean fileUnderFileCabinetSuiteScriptsFolder(File project, File file) {
		return FileUtil.fileIsUnderFolder(new String[] { "FileCabinet", "SuiteScripts" }, FileUtil.getRelativePath(project, file));  
	}

	/**
	 * The folder checks use FileUtil.isCorrectResourceLocation and the file checks use
	 * FileUtil.fileIsUnderFolder, with the same segment arrays.
	 */
	public static boolean folderUnderFileCabinetSuiteScriptsFolder(File project, File folder) {
		return FileUtil.isCorrectResourceLocation(new String[] { "FileCabinet", "SuiteScripts" }, FileUtil.getRelativePath(project, folder));
	}

	public static boolean folderUnderFileCabinetTemplatesEmailTemplatesFolder(File project, File folder) {
		return FileUtil.isCorrectResourceLocation(new String[] { "FileCabinet", "Templates", "E-mail Templates" }, FileUtil.getRelativePath(project, folder));
	}
	
	public static boolean folderUnderFileCabinetTemplatesMarketingTemplatesFolder(File project, File folder) {
		return FileUtil.isCorrectResourceLocation(new String[] { "FileCabinet", "Templates", "Marketing Templates" }, FileUtil.getRelativePath(project, folder));
	}
	/**
	 * A path that does not exist is not a directory, so it takes the file check.
	 */
	public static boolean resourceUnderFileCabinetSuiteScriptsFolder(File project, File resource) {

		if (resource.isDirectory()) {
			return folderUnderFileCabinetSuiteScriptsFolder(project, resource);
		}

		return fileUnderFileCabinetSuiteScriptsFolder(project, resource);

	}

	/**
	 * The last segment is the manifest's full app id, read again on every call.
	 */
	public static boolean fileUnderFileCabinetSuiteAppsProjectFolder(File project, File file) {
		return FileUtil.fileIsUnderFolder(new String[] { "FileCabinet", "SuiteApps", getApplicationId(project) }, FileUtil.getRelativePath(project, file));  
	}

	private static boolean fileUnderFileCabinetTemplatesFolder(File project, File file) {
		return FileUtil.fileIsUnderFolder(new String[] { "FileCabinet", "Templates" }, FileUtil.getRelativePath(project, file));  
	}

	private static boolean fileUnderFileCabinetTemplatesEmailTemplatesFolder(File project, File file) {
		return FileUtil.fileIsUnderFolder(new String[] { "FileCabinet", "Templates", "E-mail Templates" }, FileUtil.getRelativePath(project, file));  
	}
	
	private static boolean fileUnderFileCabinetTemplatesMarketingTemplatesFolder(File project, File file) {
		return FileUtil.fileIsUnderFolder(new String[] { "FileCabinet", "Templates", "Marketing Templates" }, FileUtil.getRelativePath(project, file));  
	}
	
	/**
	 * Lists the file cabinet areas a customization project may use: SuiteScripts, the Templates
	 * folders and Web Site Hosting Files.
	 */
	public static boolean fileUnderAcpFileCabinetFolder(File project, File file) {
		return
				fileUnderFileCabinetSuiteScriptsFolder(project, file) ||
				fileUnderFileCabinetTemplatesFolder(project, file) ||
				fileUnderFileCabinetTemplatesEmailTemplatesFolder(project, file) ||
				fileUnderFileCabinetTemplatesMarketingTemplatesFolder(project, file) ||
				fileUnderFileCabinetWebSiteHostingFilesFolder(project, file)
				;
	}

	/**
	 * A SuiteApp project may use only its own SuiteApps/<app id> folder and Web Site Hosting
	 * Files.
	 */
	public static boolean fileUnderSapFileCabinetFolder(File project, File file) {
		return 
				fileUnderFileCabinetSuiteAppsProjectFolder(project, file) ||
				fileUnderFileCabinetWebSiteHostingFilesFolder(project, file); 
	}

	public static boolean folderUnderFileCabinetSuiteAppsProjectFolder(File project, File folder) {
		return FileUtil.isCorrectResourceLocation(new String[] { "FileCabinet", "SuiteApps", getApplicationId(project) }, FileUtil.getRelativePath(project, folder));  
	}

	public static boolean resourceUnderFileCabinetSuiteAppsProjectFolder(File project, File resource) {

		if (resource.isDirectory()) {
			return folderUnderFileCabinetSuiteAppsProjectFolder(project, resource);
		}

		return fileUnderFileCabinetSuiteAppsProjectFolder(project, resource);

	}

	/**
	 * A folder's attributes live in its own .attributes child, and a file's live in the sibling
	 * .attributes folder. A path that does not exist is treated as a file.
	 */
	public static File getAttributesFolder(File resource) {

		if (resource.isDirectory()) {
			return new File(resource, ".attributes");
		}

		return new File(resource.getParentFile(), ".attributes");

	}

	/**
	 * FileCabinet/SuiteScripts/a.js maps to FileCabinet/SuiteScripts/.attributes/a.js.attr.xml.
	 * The folder FileCabinet/SuiteScripts maps to
	 * FileCabinet/SuiteScripts/.attributes/.folder.attr.xml.
	 */
	public static File getAttributesFile(File resource) {
		return new File(getAttributesFolder(resource), getAttributesFilenameForResource(resource));
	}

	public static String getAttributesFilenameForResource(File resource) {

		if (resource.isDirectory()) {
			return getAttributesFilenameForFolder(resource);
		} 

		return getAttributesFilenameForFile(resource);

	}

	public static String getAttributesFilenameForFolder(File folder) {
		// Returns null for a non-directory. getAttributesFilenameForResource calls this only for
		// directories, so its result is never null.
		if(!folder.isDirectory()) return null;
		return ".folder.attr.xml";
	}

	public static String getAttributesFilenameForFile(File file) {

		if(file.isDirectory()) return null;

		return file.getName() + ".attr.xml"; 

	}

	public static boolean fileIsPropertyFile(File file) {
		// A suffix test only, so ".folder.attr.xml" also counts.
		return file.getName().endsWith(".attr.xml");
	}

	public static boolean resourceIsUnderAttributesFolder(String relativePath) {
		// Needs forward slashes and a segment before .attributes. "x/.attributes/a.attr.xml"
		// matches, but ".attributes/a.attr.xml" does not.
		return relativePath.contains("/.attributes"); 
	}

	public static boolean fileUnderObjectsFolder(File project, File file) {
		return FileUtil.fileIsUnderFolder(new String[] { "Objects" }, FileUtil.getRelativePath(project, file));
	}

	public static boolean isFileCabinetSuiteScriptsFolder(File project, File folder) {
		if (!folder.isDirectory()) return false;
		// Separators are normalized before the exact comparison, so a subfolder of SuiteScripts
		// gives false.
		return FileUtil.forceForwardSlash(FileUtil.getRelativePath(project, folder)).equals(getFileCabinetSuiteScriptsFolderRelativePath());
	}

	public static boolean isFileCabinetFolder(File project, File folder) {
		if (!folder.isDirectory()) return false;
		return FileUtil.forceForwardSlash(FileUtil.getRelativePath(project, folder)).equals("FileCabinet");
	}

	public static boolean isFileCabinetSuiteAppsProjectFolder(File project, File folder) {
		if (!folder.isDirectory()) return false;
		return FileUtil.forceForwardSlash(FileUtil.getRelativePath(project, folder)).equals(getFileCabinetSuiteAppsProjectFolderRelativePath(project));
	}

	public static String getFileCabinetSuiteScriptsFolderRelativePath() {
		return StringUtils.join(new String[] { "FileCabinet", "SuiteScripts" }, "/");
	}

	public static String getFileCabinetSuiteAppsProjectFolderRelativePath(File suiteCloudProject) {
		// StringUtils.join writes a null element as empty, so a missing app id gives
		// "FileCabinet/SuiteApps/".
		return StringUtils.join(new String[] { "FileCabinet", "SuiteApps", getApplicationId(suiteCloudProject) }, "/");
	}

	/**
	 * "/SuiteScripts/a.js" resolves to project/FileCabinet/SuiteScripts/a.js. An existing
	 * directory also passes, and an empty path gives false.
	 */
	public static boolean referenceFileExists(File parentProject, String filePath) {

		if (!StringUtils.isEmpty(filePath)) {

			File scriptFile = new File(parentProject, "FileCabinet" + filePath); 

			return scriptFile.exists();

		}

		return false;
	}

	public static SdfObjectParser.BaseTagInfo getRootTagInfo(SdfObjectParser.BaseTagInfo tagInfo) {

		SdfObjectParser.BaseTagInfo rootTagInfo = tagInfo;
		while(rootTagInfo.getParentTagInfo() != null) {
			rootTagInfo = rootTagInfo.getParentTagInfo();
		}
		return rootTagInfo;

	}

	/**
	 * Searches depth first in pre-order, starting with parentTagInfo itself. It returns the first
	 * tag with that name, or null when none matches.
	 */
	public static SdfObjectParser.BaseTagInfo getFirstChildTagInfo(SdfObjectParser.BaseTagInfo parentTagInfo, String childTagName) {
		List<SdfObjectParser.BaseTagInfo> childTagsInfo;
		SdfObjectParser.BaseTagInfo firstChildTagInfo = null;

		if(parentTagInfo.getTagName().equals(childTagName)) return parentTagInfo;

		childTagsInfo = parentTagInfo.getChildTagsInfo();
		for(SdfObjectParser.BaseTagInfo childTagInfo : childTagsInfo) {
			firstChildTagInfo = getFirstChildTagInfo(childTagInfo, childTagName);
			if(firstChildTagInfo != null) return firstChildTagInfo;
		}
		return firstChildTagInfo;

	}

	/**
	 * Children's descendants are added before the child itself. parentTagInfo is never included,
	 * even when its name matches.
	 */
	public static List<SdfObjectParser.BaseTagInfo> getAllChildTagsInfoRecursive(SdfObjectParser.BaseTagInfo parentTagInfo, String childTagName) {

		List<SdfObjectParser.BaseTagInfo> retChildTagsInfo = new ArrayList<SdfObjectParser.BaseTagInfo>();
		List<SdfObjectParser.BaseTagInfo> childTagsInfo;

		childTagsInfo = parentTagInfo.getChildTagsInfo();
		for(SdfObjectParser.BaseTagInfo childTagInfo : childTagsInfo) {

			retChildTagsInfo.addAll(getAllChildTagsInfoRecursive(childTagInfo, childTagName));

			if(childTagInfo.getTagName().equals(childTagName)) {
				retChildTagsInfo.add(childTagInfo);
			}

		}

		return retChildTagsInfo;

	}

	public static SdfObjectParser.BaseTagInfo getObjectTagInfo(File sdfObjectFile, float engineVersion) throws Exception {

		// Parses with a fixed version of 1.0F.
		SdfObjectParser parser = new SdfObjectParser(sdfObjectFile, 1.0F); 
		return parser.getTagInfo();

	}

	/**
	 * Looks the id up in the index by type and resolves its containing file against projectFolder.
	 * An unknown id gives null, and any failure is logged at debug level and also gives null.
	 */
	public static SdfObjectParser.BaseTagInfo getObjectTagInfo(String scriptId, SdfIndex sdfIndex, String projectFolder, float engineVersion, String objectType) {

		SdfObjectParser.BaseTagInfo objectTagInfo = null;

		try {
			ScriptId scriptIdObject = sdfIndex.getScriptId(scriptId, objectType);

			if (scriptIdObject != null) {

				File objectFile = new File(Paths.get(projectFolder, scriptIdObject.getContainingFileRelativePath()).toString());

				objectTagInfo = getObjectTagInfo(objectFile, engineVersion);

			}

		}
		catch (Exception e) {
			Log.debug(e);
		}
		return objectTagInfo;

	}

	/**
	 * "customrecord_cseg_x" and "p.customrecord_cseg_x" give true, and null gives false.
	 */
	public static boolean objectIsBackingCustomRecord(String scriptId) {

		return 
				(scriptId != null) && 
				(scriptId.startsWith("customrecord_cseg") || 
				 scriptId.contains(".customrecord_cseg")); 

	}

	public static boolean isCustomSegmentScriptId(String scriptId) {

		// scriptId must not be null.
		return 
				scriptId.startsWith("cseg") || 
				scriptId.contains(".cseg"); 

	}

	public static boolean isCustomField(String tagName) {

		boolean retIsCustomField = false;

		List<String> customFields = Arrays.asList(SuiteCloudConstants.FIELD_REF_ALL_CUSTOM_FIELDS); 

		retIsCustomField =	
				customFields.contains(tagName) ||
				"customrecordcustomfield".equals(tagName);

		return retIsCustomField;

	}

	public static boolean isDeploymentPreference(String tagName) {

		boolean retIsDeploymentPreference = false;

		retIsDeploymentPreference =	"preference".equals(tagName);

		return retIsDeploymentPreference;

	}

	public static boolean isAssociatedBackingCustomRecordInstanceScriptId(String scriptId, String csegScriptId) {

		// "cseg_region" gives the prefix "customrecord_cseg_region", which is matched against the
		// start of scriptId.
		return scriptId.startsWith(getBackingCustomRecordScriptId(csegScriptId));

	}

	/**
	 * Follows segmentapplication, then the first customrecords tag found anywhere under the
	 * segment, then applications, then each application. It is true when an application's id
	 * resolves to scriptId and its isapplied value is exactly "T". For example, id
	 * "[scriptid=customrecord_a]" with isapplied "T" matches "customrecord_a".
	 */
	public static boolean isCsegAppliedOnScriptId(SdfObjectParser.BaseTagInfo csegTagInfo, String scriptId) {

		boolean isApplied = false;
		SdfObjectParser.BaseTagInfo segmentApplicationTagInfo = null;
		SdfObjectParser.BaseTagInfo customRecordsTagInfo = null;
		SdfObjectParser.BaseTagInfo applicationsTagInfo = null;
		List<SdfObjectParser.BaseTagInfo> applicationTagsInfo = null;

		segmentApplicationTagInfo = csegTagInfo.getChildTagInfo("segmentapplication"); 

		if(segmentApplicationTagInfo != null) {

			// The search starts at csegTagInfo, not at segmentApplicationTagInfo. The
			// segmentapplication check above only gates it.
			customRecordsTagInfo = getFirstChildTagInfo(csegTagInfo, "customrecords");

			if(customRecordsTagInfo != null) {

				applicationsTagInfo = customRecordsTagInfo.getChildTagInfo("applications");

				if(applicationsTagInfo != null) {

					applicationTagsInfo = applicationsTagInfo.getChildTagsInfo("application"); 

					if(applicationTagsInfo != null) {

						for(SdfObjectParser.BaseTagInfo applicationTagInfo : applicationTagsInfo) {

							SdfObjectParser.BaseTagInfo idTagInfo 		= applicationTagInfo.getChildTagInfo("id"); 
							SdfObjectParser.BaseTagInfo isAppliedTagInfo = applicationTagInfo.getChildTagInfo("isapplied"); 

							if(idTagInfo != null && isAppliedTagInfo != null) {

								String referencedScriptId = extractScriptIdFromObjectRefFormatScriptId(idTagInfo.getTagValue());

								if(referencedScriptId.equals(scriptId) && "T".equals(isAppliedTagInfo.getTagValue())) {  // NON-NLS
									isApplied = true;
									break;
								}

							}
						}

					}

				}

			}
		}

		return isApplied;

	}

	public static String getBackingCustomRecordScriptId(String scriptId) {
		return "customrecord_" + scriptId; 
	}

	/**
	 * Keeps the text after the underscore of the first "_cseg", so "customrecord_cseg_region"
	 * gives "cseg_region". Ids without "_cseg" come back unchanged.
	 */
	public static String getCustomSegmentScriptIdFromBackingCustomRecord(String scriptId) {

		String retScriptId = scriptId;

		if(scriptId.contains("_cseg")) {  // NON-NLS

			retScriptId = scriptId.substring(scriptId.indexOf("_cseg") + 1);  // NON-NLS

		}

		return retScriptId;

	}

	/**
	 * Objects/ - /Objects/folder/ - /Objects/folder/folder/.../ - /Objects/folder/file.xml <br>
	 */
	public static boolean isCustomObjectResource(String relativePath) {
		// True for "Objects" itself or for anything FileUtil accepts as a location under Objects.
		return 
				"Objects".equals(relativePath) || 
						FileUtil.isCorrectResourceLocation(new String[] { "Objects" }, relativePath);
	}

	/**
	 * "/SuiteScripts/lib" is checked as project/FileCabinet/SuiteScripts/lib. Other values are
	 * appended to the project path as they are.
	 */
	public static boolean folderReferenceExists(File parentProject, String value) {

		String actualValue = value;

		if (value.startsWith("/")) { 
			actualValue = "/FileCabinet" + actualValue; 
		}

		File folder = new File(parentProject.getAbsolutePath() + actualValue);

		return (folder.exists() && folder.isDirectory());

	}

	public static String getReferenceWithoutBrackets(String reference) {
		return reference.replaceAll("\\[", "").replaceAll("]", ""); 
	}

	public static boolean isCustomSegmentFile(String fileName) {
		return fileName.startsWith("cseg");
	}

	public static boolean isCustomSegmentReference(String scriptId) {
		return 
				scriptId.startsWith("cseg") || 
					scriptId.contains(".cseg"); 
	}

	/**
	 * Maps a segment application type to its custom field tag. Unknown types give "".
	 */
	public static String getEquivalentObjectReferenceType(String customSegmentApplicationType) {

		if("crm".equals(customSegmentApplicationType))                   return "crmcustomfield";
		if("customrecords".equals(customSegmentApplicationType))         return "customrecordcustomfield";
		if("entities".equals(customSegmentApplicationType))              return "entitycustomfield";
		if("items".equals(customSegmentApplicationType))                 return "itemcustomfield";
		if("transactionbody".equals(customSegmentApplicationType))       return "transactionbodycustomfield";
		if("transactionline".equals(customSegmentApplicationType))       return "transactioncolumncustomfield";
		
		return "";

	}

	/**
	 * Keeps applications whose type maps to applicationType and whose id is non-empty. For
	 * applicationType "itemcustomfield", only "items" applications qualify.
	 */
	public static List<CustomSegmentApplication> getCustomSegmentApplicationsByType(CustomSegment customSegment, String applicationType) {

		List<CustomSegmentApplication> retCustomSegmentApplications = new ArrayList<CustomSegmentApplication>();

		CustomSegmentApplications customSegmentApplications = customSegment.getCustomSegmentApplications();

		if(customSegmentApplications != null) {

			List<CustomSegmentApplication> customSegmentApplicationList = customSegmentApplications.getSegmentApplications(); 

			if(customSegmentApplicationList != null) {

				for(CustomSegmentApplication customSegmentApplication : customSegmentApplicationList) {

					if(applicationType.equals(SuiteCloudUtil.getEquivalentObjectReferenceType(customSegmentApplication.getApplicationType()))) {

						if(customSegmentApplication.getId() != null && StringUtils.isNotEmpty(customSegmentApplication.getId())) {
							retCustomSegmentApplications.add(customSegmentApplication);
						}

					}

				}

			}

		}

		return retCustomSegmentApplications;

	}

	public static boolean isInSuiteAppsOrSuiteScriptsFolder(String folderOrFileReference) {
		boolean retInFolder = true;

		// Both a leading and a trailing slash are needed, so "/SuiteScripts" alone gives false.
		if(!folderOrFileReference.startsWith("/SuiteScripts/") &&  // NON-NLS
				!folderOrFileReference.startsWith("/SuiteApps/")) { // NON-NLS
			retInFolder = false;
		}

		return retInFolder;
	}

	/**
	 * Paths are relative to the file cabinet folder and start with "/". With a file cabinet at
	 * /p/FileCabinet, the file /p/FileCabinet/SuiteScripts/a.js gives "/SuiteScripts/a.js".
	 */
	public static List<String> getFileToUploadPathList(File fileCabinetFolderFile, List<File> filesToUploadList) {
		List<String> filesToUploadPathList = new ArrayList<String>();

		for (File fileToUpload : filesToUploadList) {
			filesToUploadPathList.add("/" + FileUtil.forceForwardSlash(FileUtil.getRelativePath(fileCabinetFolderFile, fileToUpload))); 
		}

		return filesToUploadPathList;
	}

}
