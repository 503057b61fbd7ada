/*
 * Static helpers that classify SDF object files and tag paths, parse custom object reference
 * strings, and manage files extracted from imported object archives. Classification works either
 * on a file, whose XML root element getRootNode reads, or on a tag name tree, a list of tag names
 * from the root tag downward that isCorrectTagNameTree compares in order. Reference strings go
 * through getReferenceQualifierMap, which turns a bracketed, comma-separated list of name=value
 * pairs into a map. validCustomObjectReference checks that map, and the extract and get methods
 * build ObjectReference or ObjectDependency values from it. Import support unzips an archive into
 * a temporary folder, copies it into a target folder while skipping read-only files, and deletes
 * target template files that the import did not bring.
 */
package com.talbemex.ide.core.sdf.util;

import com.talbemex.ide.core.sdf.metadata.DataFile;
import com.talbemex.ide.core.sdf.services.XStreamService;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.exception.AppBundleSameReferenceException;
import com.talbemex.ide.core.sdf.validation.exception.BundleIdNotNumericException;
import com.talbemex.ide.core.sdf.validation.exception.DuplicatedAttributeException;
import com.talbemex.ide.core.sdf.validation.exception.ErrorException;
import com.talbemex.ide.core.sdf.validation.exception.MissingScriptIdException;
import com.talbemex.ide.core.sdf.validation.exception.ReferenceFormatException;
import com.talbemex.ide.core.suiteapp.SuiteCloudConstants;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.CustomObject;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.Result;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.Status;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.ObjectDependency;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.PlatformExtensionDependency;
import com.talbemex.ide.core.suiteapp.delegate.listobjects.ObjectReference;
import com.talbemex.ide.core.suiteapp.index.ScriptId;
import com.talbemex.ide.core.suiteapp.index.SdfIndex;
import com.talbemex.ide.core.suitescript.SuiteScriptUtil;
import com.talbemex.ide.util.DomUtil;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Utility class related to custom objects operations/features of the plug-in
 */
public class SdfCustomObjectUtil {

	/**
	 * Upper bound on the number of qualifiers one bracketed reference may carry, checked in
	 * validCustomObjectReference; with four allowed names and appid and bundleid excluding each
	 * other, three is the most a valid reference can hold.
	 */
	public static final int REFERENCE_QUALIFIER_MAX_COUNT = 3;
	/**
	 * The only qualifier names allReferenceQualifiersValid accepts; any other key in a parsed
	 * reference makes it invalid.
	 */
	public static final List<String> validReferenceQualifiers = new ArrayList<>(Arrays.asList("scriptid", "appid", "type", "bundleid"));

	/**
	 * Parses the whole file as XML and returns its document element; any failure, from reading or
	 * from malformed XML, yields null, so every file-based check below answers false for such
	 * files instead of throwing.
	 */
	private static Node getRootNode(File file) {
		try {
			Document doc = DomUtil.stringToDocument(FileUtils.readFileToString(file));
			return doc.getDocumentElement();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Checks only for a "standard" attribute on the node; a null node or one without attributes
	 * counts as not having it.
	 */
	private static boolean hasAttribute(Node node) {
		return node != null && node.getAttributes() != null && node.getAttributes().getNamedItem("standard") != null;
	}
	
	/**
	 * True only for an entryForm root that lacks the "standard" attribute, so standard forms are
	 * excluded.
	 */
	public static boolean isCustomRecordForm(File file) {
		final Node rootNode = getRootNode(file);
		return rootNode != null && "entryForm".equals(rootNode.getNodeName()) && !hasAttribute(rootNode);
	}
	
	/**
	 * Checks if the actualTagNameTree passed as is equal to the expectedTagNameTree given.
	 * @param actualTagNameTree Actual tag name tree.
	 * @param expectedTagNameTree Expected tag name tree.
	 * @return True if both trees are equals, false otherwise.
	 */
	public static boolean isCorrectTagNameTree(final List<String> actualTagNameTree, final List<String> expectedTagNameTree) {
		// List.equals compares element by element and in order, so the tree must match the
		// expected path exactly, from the root tag down, with no extra or missing levels.
		return actualTagNameTree.equals(expectedTagNameTree);
	}

	public static boolean isEntryFormTabsTabId(List<String> tagNameTree) {
		return isCorrectTagNameTree(tagNameTree, Arrays.asList("entryForm", "tabs", "tab", "id"));
	}

	public static boolean isDeployObjects(List<String> tagNameTree) {
		return isCorrectTagNameTree(tagNameTree, Arrays.asList("deploy", "objects"));
	}

	public static boolean isDeployFiles(List<String> tagNameTree) {
		return isCorrectTagNameTree(tagNameTree, Arrays.asList("deploy", "files"));
	}

	public static boolean isDeployRun(List<String> tagNameTree) {
		return isCorrectTagNameTree(tagNameTree, Arrays.asList("deploy", "run"));
	}

	public static boolean isDeployTranslationImports(List<String> tagNameTree) {
		return isCorrectTagNameTree(tagNameTree, Arrays.asList("deploy", "translationimports"));
	}
	
	public static boolean isPluginImplementationScriptFile(List<String> tagNameTree) {
		return isCorrectTagNameTree(tagNameTree, Arrays.asList("pluginimplementation", "scriptfile"));
	}
	
	/**
	 * Reads status.xml from the given folder and maps it with XStream onto Status, CustomObject
	 * and Result; a missing or unreadable file raises IOException to the caller.
	 */
	public static Status getStatus(File parentFolder) throws IOException {
		File statusFile = new File(parentFolder, "status.xml");
        XStreamService xStreamService = new XStreamService();
        return (Status)xStreamService.fromXML(FileUtils.readFileToString(statusFile), Status.class, CustomObject.class, Result.class);
	}
	
	/**
	 * Iterate each Status.CustomObject in Status and look for the one who match the scriptId and type
	 * Returns null if status is null or status has no custom objects
	 * Returns empty string if no custom object with a result matches
	 * @param status
	 * @param appId
	 * @param scriptId
	 * @param type
	 * @return
	 */
	public static String getCustomObjectStatusMessage(Status status, String appId, String scriptId, String type) {
		// Beyond the cases above, the first custom object whose result code equals type and whose
		// id equals scriptId wins; type must not be null because equals is called on it.
		if ((status == null) || (status.getCustomObjects() == null)) {
			return null;
		}
		for (CustomObject customObj : status.getCustomObjects()) {
			if (customObj.getResult() != null) {
				Result result = customObj.getResult();
				if (type.equals(result.getCode())) {
					if (customObj.getId().equals(scriptId)) {
						return result.getMessage();
					}
				}
			}
		}
		return "";
	}
	
	/*
	 * Gets the appId from the given fullyQualifiedScriptId
	 * Example: getAppIdFromFullyQualifiedScriptId("com.foo.bar.xyz") returns
	 * "com.foo.bar"
	 */
	public static String getAppIdFromFullyQualifiedScriptId(final String fullyQualifiedScriptId) {
		// With no dot there is no app part, so "abc" gives "" while
		// getScriptIdFromFullyQualifiedScriptId("abc") gives "abc".
		if(!fullyQualifiedScriptId.contains(".")) {
			return "";
		}
		
		return fullyQualifiedScriptId.substring(0, fullyQualifiedScriptId.lastIndexOf("."));
	}
	
	/*
	 * Gets the scriptId from the given fullyQualifiedScriptId.
	 * Example: getScriptIdFromFullyQualifiedScriptId("com.foo.bar.xyz") returns
	 * "xyz"
	 */
	public static String getScriptIdFromFullyQualifiedScriptId(final String fullyQualifiedScriptId) {
		// The split uses the last dot, so "com.foo.bar." yields an empty script id.
		if(!fullyQualifiedScriptId.contains(".")) {
			return fullyQualifiedScriptId;
		}
		
		return fullyQualifiedScriptId.substring(fullyQualifiedScriptId.lastIndexOf(".") + 1);
	}
	
	public static boolean isCustomPluginType(File file) {
		final Node rootNode = getRootNode(file);
		return rootNode != null && "plugintype".equals(rootNode.getNodeName());
	}
	
	public static boolean isEmailTemplate(File file) {
		final Node rootNode = getRootNode(file);
		return rootNode != null && "emailtemplate".equals(rootNode.getNodeName());
	}
	
	public static boolean isCustomRecordObject(File file) {
		final Node rootNode = getRootNode(file);
		return rootNode != null && "customrecordtype".equals(rootNode.getNodeName());
	}
	
	public static boolean isCustomPluginTypeClassField(List<String> tagNameTree) {
		return isCorrectTagNameTree(tagNameTree, Arrays.asList("plugintype", "class"));
	}
	
	/**
	 * The relative path is forced to forward slashes before comparison, so the check gives the
	 * same answer on any platform separator.
	 */
	public static boolean isFeaturesObject(File projectFolder, File file) {
		return "AccountConfiguration/features.xml".equals(FileUtil.forceForwardSlash(FileUtil.getRelativePath(projectFolder, file)));
	}
	
	/**
	 * The expected prefix is FileCabinet/SuiteApps/ followed by the project folder's own name; a
	 * null relative path fails the check.
	 */
	public static boolean isAttributeFile(File projectFolder, File file) {
		final String attributesFolderPath = String.join("/", "FileCabinet", "SuiteApps", projectFolder.getName());
		final String projectRelativeFilePath = FileUtil
				.forceForwardSlash(FileUtil.getRelativePath(projectFolder, file));
		return projectRelativeFilePath != null && projectRelativeFilePath.startsWith(attributesFolderPath)
				&& projectRelativeFilePath.endsWith(".attr.xml");
	}
	
	/**
	 * Both expected paths are built with the platform separator and compared with
	 * getRelativePath's result as returned, without slash normalisation.
	 */
	public static boolean isDeploymentPreferenceObject(File projectFolder, File file) {
		final String lockingPath = "InstallationPreferences" + File.separator + "locking.xml";
		final String hidingPath = "InstallationPreferences" + File.separator + "hiding.xml";
		return lockingPath.equals(FileUtil.getRelativePath(projectFolder, file))
				|| hidingPath.equals(FileUtil.getRelativePath(projectFolder, file));
	}

	/**
	 * Get the file where the custom object belongs to
	 * 
	 * @param sdfIndex
	 * @param project
	 * @param engineVersion
	 * @param scriptId
	 * @param objectType
	 * @return the object file, or null if the index has no such script id
	 */
	public static File getCustomObjectFile(final SdfIndex sdfIndex, final File project, final float engineVersion,
			final String scriptId, final String objectType) {
		// The lookup is keyed by script id and object type; the returned file is the index's
		// stored relative path resolved against the project folder.
		final ScriptId scriptIdObj = sdfIndex.getScriptId(scriptId, objectType);
		if (scriptIdObj == null) {
			return null;
		}

		final File retFile = new File(project, scriptIdObj.getContainingFileRelativePath());
		return retFile;
	}

	public static boolean customPluginTypeScriptFileReferencedFileIsSs2_0(final File workspaceFolder,
			final float engineVersion, final File parentProject, final File customPluginTypeObject) {
		// Reads the plugintype/scriptfile tag, strips every square bracket from its value, for
		// example "[/SuiteScripts/a.js]" to "/SuiteScripts/a.js", and asks SuiteScriptUtil whether
		// that file is SuiteScript 2.0; a missing tag or an IOException gives false.
		final SdfObjectParser sdfObjParser = new SdfObjectParser(customPluginTypeObject, engineVersion);
		final SdfObjectParser.BaseTagInfo tagInfo = sdfObjParser
				.getTagInfo(Arrays.asList("plugintype", "scriptfile"));
		if (tagInfo != null) {
			try {
				return SuiteScriptUtil.referencedFileIsSs2_0(tagInfo.getTagValue().replaceAll("\\[", "").replaceAll("\\]", ""), parentProject);
			} catch (IOException e) {
				Log.debug(ErrorUtil.getStacktrace(e));
				return false;
			}
		}

		return false;
	}
	
	public static boolean isWorkflow(List<String> tagNameTree) {
		return isCorrectTagNameTree(tagNameTree, Collections.singletonList("workflow"));
	}
	
	public static boolean isWorkflowRecurrence(List<String> tagNameTree) {
		return isCorrectTagNameTree(tagNameTree, Arrays.asList("workflow", "recurrence"));
	}
	
	public static boolean isScript(List<String> tagNameTree) {
		// Arrays.binarySearch only gives a defined result on a sorted array, so SCRIPT_TYPES must
		// stay sorted; an empty tree throws because element 0 is read.
		return Arrays.binarySearch(SuiteCloudConstants.SCRIPT_TYPES, tagNameTree.get(0)) >= 0; 
	}
	
	/**
	 * The root may be any script type and the rest must be exactly scriptdeployments,
	 * scriptdeployment, recurrence, for example [<script type>, "scriptdeployments",
	 * "scriptdeployment", "recurrence"].
	 */
	public static boolean isScriptDeploymentRecurrence(List<String> tagNameTree) {
		if(!isScript(tagNameTree)) {
			return false;
		}
		return isCorrectTagNameTree(tagNameTree.subList(1, tagNameTree.size()), Arrays.asList("scriptdeployments", "scriptdeployment", "recurrence"));
	}

	public static boolean isCustomEntryForm(List<String> tagNameTree) {
		return isCorrectTagNameTree(tagNameTree, Collections.singletonList("entryForm"));
	}

	/**
	 * True only for an entryForm root tag whose recordType child exists and whose value
	 * SuiteCloudUtil accepts as a custom reference format.
	 */
	public static boolean isCustomRecordCustomEntryForm(SdfObjectParser.BaseTagInfo rootTag) {
		if(!isCustomEntryForm(rootTag.getTagNameTree())) {
			return false;
		}
		final SdfObjectParser.BaseTagInfo entryFormRecordTypeTag = rootTag.getChildTagInfo("recordType");
		if (entryFormRecordTypeTag == null) {
			return false;
		}
		return SuiteCloudUtil.referenceIsCustomReferenceFormat(entryFormRecordTypeTag.getTagValue());
	}

	/**
	 * Returns the recordType child of the root tag, or null when there is none.
	 */
	public static SdfObjectParser.BaseTagInfo getEntryFormRecordTypeTag(SdfObjectParser.BaseTagInfo rootTag) {
		final SdfObjectParser.BaseTagInfo entryFormRecordTypeTag = rootTag.getChildTagInfo("recordType");
		if (entryFormRecordTypeTag != null) {
			return entryFormRecordTypeTag;
		}	
		return null;
	}

	public static boolean isAdvancedPdfTemplate(List<String> tagNameTree) {
		return isCorrectTagNameTree(tagNameTree, Collections.singletonList("advancedpdftemplate"));
	}

	public static boolean isSavedCsvImport(List<String> tagNameTree) {
		return isCorrectTagNameTree(tagNameTree, Collections.singletonList("savedcsvimport"));
	}

	public static boolean isSavedCsvImportCustomRecord(List<String> tagNameTree) {
		return isCorrectTagNameTree(tagNameTree, Arrays.asList("savedcsvimport", "customrecord"));
	}
	
	public static boolean isSavedCsvImportFileMappings(List<String> tagNameTree) {
		return isCorrectTagNameTree(tagNameTree, Arrays.asList("savedcsvimport", "filemappings"));
	}

	public static boolean isSavedCsvImportRecordMappingsRecordMappingFieldMappingsFieldMappingField(List<String> tagNameTree) {
		return isCorrectTagNameTree(tagNameTree, Arrays.asList("savedcsvimport", "recordmappings", "recordmapping", "fieldmappings", "fieldmapping", "field"));
	}
	
	public static boolean isEmailTemplate(List<String> tagNameTree) {
		return isCorrectTagNameTree(tagNameTree, Collections.singletonList("emailtemplate"));
	}
	
	/**
	 * Decided by file name prefix alone; the file content is not read.
	 */
	public static boolean isCustomTemplate(File sdfObjectFile) {
		return sdfObjectFile.getName().startsWith("custtmpl") || sdfObjectFile.getName().startsWith("custemailtmpl");
	}
	
	public static boolean fieldExists(SdfObjectParser.BaseTagInfo parentTagInfo, String fieldName) {
		final SdfObjectParser.BaseTagInfo fieldTagInfo = parentTagInfo.getChildTagInfo(fieldName);
		return fieldTagInfo != null;
	}

	/**
		Unzip zip file, leaving out status.xml.
	*/
	public static List<File> unzipCustomObject(final File targetFolder, final InputStream zipFileInputStream) throws Exception {
		return unzipCustomObject(targetFolder, zipFileInputStream, false);
	}

	/**
		Unzip zip file into the target folder and return the files copied there.
	*/
	public static List<File> unzipCustomObject(final File targetFolder, final InputStream zipFileInputStream, final boolean includeStatusFile) throws Exception {
		// The millisecond suffix gives each call its own folder, and the quiet delete clears any
		// leftover folder with the same name before it is recreated.
		final File tempDir = new File(FileDeletionManager.getInstance().getTempDirectory(), "SuiteAppUtil.unzipCustomObject" + System.currentTimeMillis());
		FileUtils.deleteQuietly(tempDir);
		FileUtils.forceMkdir(tempDir);
		FileUtil.unzip(zipFileInputStream, tempDir);
		// With a null directory filter FileUtils.listFiles does not descend into subfolders, so
		// the emptiness check below looks only at files at the top of the extracted archive.
		final Collection<File> listOfCustomRecs = FileUtils.listFiles(tempDir, new IOFileFilter() {

			@Override
			public boolean accept(final File file) {
				return accept(file.getParentFile(), file.getName());
			}

			@Override
			public boolean accept(final File dir, final String filename) {
				if(!includeStatusFile && "status.xml".equals(filename))
				{
					return false;
				}
				return true;
			}

		}, null);
		// An archive holding only status.xml, or nothing at top level, returns an empty list and
		// copies nothing to the target folder.
		if(listOfCustomRecs.size() == 0)
		{
			return Collections.emptyList();
		}
		// collects the files copied to the target folder
		final List<File> unzippedFiles = new ArrayList<>();
		// The filter runs for every entry that copyDirectory visits. The read-only check looks at the
		// file with the same relative path under targetFolder.
		FileUtils.copyDirectory(tempDir, targetFolder, new FileFilter() {

			@Override
			public boolean accept(final File file)
			{
				// read-only files in the target folder are not overwritten
				final File targetFile = new File(targetFolder, tempDir.toPath().relativize(file.toPath()).toString());
				if(targetFile.exists() && !targetFile.canWrite())
				{
					return false;
				}
				if(!includeStatusFile && "status.xml".equals(file.getName()))
				{
					return false;
				}
				// The recorded file is the path under the temporary folder, not under
				// targetFolder, and directories that pass the filter are recorded too; a read-only
				// target directory is rejected, so its whole subtree is skipped.
				unzippedFiles.add(file);
				return true;
			}
		});

		return unzippedFiles;
	}

	/**
	 * Null and "" both count as empty; whitespace-only values do not.
	 */
	public static boolean fieldIsEmpty(SdfObjectParser.BaseTagInfo tagInfo) {
		return StringUtils.isEmpty(tagInfo.getTagValue());
	}
	
	/**
	 * Returns the scriptid attribute value of the tag, or null when the tag has no such attribute.
	 */
	public static String getScriptId(final SdfObjectParser.BaseTagInfo tagInfo) {
		final SdfObjectParser.Attribute scriptId = tagInfo.getAttribute("scriptid");
		if (scriptId == null) {
			return null;
		}
		return scriptId.getValue();
	}
	
	/**
	 * The template file name from the data file of the record type in the workspace metadata of the
	 * given framework version, or null when there is none.
	 */
	public static String getTemplateFilename(String workspaceFolder, float frameworkVersion, String recordType, String scriptId) {
		try {
			final DataFile dataFile = SdfMetadataUtils.getDataFile(workspaceFolder, frameworkVersion, recordType);
			if (dataFile == null) {
				return null;
			}
			return scriptId + "." + dataFile.getExtension();
		} catch (Exception e) {
			Log.debug(ErrorUtil.getStacktrace(e));
			return null;
		}
	}

	/**
	 * Same naming as the overload above, but the data file is looked up from the record type
	 * alone, without a workspace folder or framework version.
	 */
	public static String getTemplateFilename(String recordType, String scriptId) {
		try {
			final DataFile dataFile = SdfMetadataUtils.getDataFile(recordType);
			if (dataFile == null) {
				return null;
			}
			return scriptId + "." + dataFile.getExtension();
		} catch (Exception e) {
			Log.debug(ErrorUtil.getStacktrace(e));
			return null;
		}
	}
	
	public static boolean isTemplateFile(String filename) {
		return filename.endsWith(".template.xml");
	}
	
	/**
	 * A record type with no template name counts as satisfied and returns true; otherwise the
	 * template must sit in the same folder as the object file.
	 */
	public static boolean templateFileExists(String recordType, String scriptId, File sdfObjectFile) {
		String templateFilename = getTemplateFilename(recordType, scriptId);
		if (StringUtils.isEmpty(templateFilename)) {
			return true;
		}
		return FileUtil.fileExists(sdfObjectFile.getParentFile(), templateFilename);
	}
	
	/**
	 * Custom object references of type attribute can have three forms:
	 * - fully qualified scriptId
	 * - just scriptId
	 * - scriptId followed by any proper combination of an appId, a bundleId or a type
	 *
	 * @param objectReferenceValue The value of the reference attribute
	 * @return true if it is a valid customObjectReference, otherwise returns false
	 * @throws ErrorException 
	 */
	public static boolean validCustomObjectReference(final String objectReferenceValue) throws ErrorException {
			// A bare lowercase id gives an empty map and falls to the regex at the end; anything
			// else must parse into qualifiers. For "[scriptid=custrecord_a, appid=com.foo.bar]"
			// the map is {scriptid, appid}, all checks pass and the size 2 is within the limit, so
			// the result is true.
			final Map<String, String> referenceQualifierMap = getReferenceQualifierMap(objectReferenceValue);
			if (referenceQualifierMap.size() > 0) {
				if (!referenceQualifierMap.containsKey("scriptid")) {
					throw new MissingScriptIdException();
				}
				// An empty bundle id value passes this numeric check because the pattern allows
				// zero digits, but allReferenceQualifiersValid then rejects the empty value.
				if (referenceQualifierMap.containsKey("bundleid") && !referenceQualifierMap.get("bundleid").matches("^\\d*$")) {
					throw new BundleIdNotNumericException();
				}
				if (referenceQualifierMap.containsKey("bundleid") && referenceQualifierMap.containsKey("appid")) {
					throw new AppBundleSameReferenceException();
				}
				// A value such as "CustRecord" fails the bare id pattern, parses into
				// {"CustRecord": ""} and so ends in MissingScriptIdException rather than false.
				return referenceQualifierMap.size() <= REFERENCE_QUALIFIER_MAX_COUNT && allReferenceQualifiersValid(referenceQualifierMap);
			}
			// Reached only when the map is empty, which happens for a value matching this same
			// pattern, so this returns true there.
			return objectReferenceValue.matches("(([a-z0-9\\._]+))");
	}
	
	/**
	 * Every key must be an allowed qualifier name and every value non-blank; the loop stops at the
	 * first failure, and an empty map returns false because isValid starts false.
	 */
	private static boolean allReferenceQualifiersValid(Map<String, String> referenceQualifierMap) {
		boolean isValid = false;
		for (Map.Entry<String, String> entry : referenceQualifierMap.entrySet()) {
			    if (!validReferenceQualifiers.contains(entry.getKey())
			    		|| entry.getValue() == null
			    		|| "".equals(entry.getValue().trim())) {
			    	isValid = false;
			    	break;
			    }		
			    isValid = true;
		}
		return isValid;
	}

	public static Map<String, String> getReferenceQualifierMap(final String fullReferenceString) throws ErrorException {
		final Map<String, String> qualifierMap = new HashMap<>();
		// Values made only of lowercase letters, digits, dots and underscores are plain ids and
		// give an empty map; everything else is split into comma-separated name=value parts.
		if (!fullReferenceString.matches("(([a-z0-9\\._]+))")) {
			final String[] parts = fullReferenceString.split(",");
			for (String part : parts) {
				final String[] pair = part.split("=");
				// The opening bracket is dropped from the name part and the closing bracket from
				// the value, so callers get clean values.
				final String name = pair[0].replace("[", "").trim();
				// The duplicate check runs before the part is stored, so "[scriptid=a,
				// scriptid=b]" throws DuplicatedAttributeException naming scriptid.
				if (qualifierMap.containsKey(name)) {
					throw new DuplicatedAttributeException(name);
				}
				// A part with no "=" is stored with an empty value for later rejection; a part
				// with a blank name or with more than one "=" is not stored at all.
				if (pair.length == 1 && !"".equals(pair[0].trim())) {
					qualifierMap.put(name, "");
				} else if (pair.length == 2 && !"".equals(pair[0].trim())) {
					String value = pair[1].replace("]", "").trim();
					// Inner spaces survive trimming, so "[scriptid=a b]" throws
					// ReferenceFormatException with the full reference string.
					if (value.contains(" ")) {
						throw new ReferenceFormatException(fullReferenceString);
					}
					qualifierMap.put(name, value);
				}
			}
		}
		return qualifierMap;
	}
	
	/**
	 * Custom object references of type attribute can have three forms:
	 * - fully qualified scriptId
	 * - just scriptId
	 * - scriptId tag
	 * @param objectReferenceValue
	 * @return true if it is a valid customObjectReference, otherwise returns false
	 */
	public static boolean validCustomObjectReferenceNoAppId(final String objectReferenceValue) {
		// String.matches needs the whole value to match, so "scriptid = custrecord_a" and
		// "custrecord_a" pass while "[scriptid=custrecord_a]" fails because of the brackets.
		return objectReferenceValue.matches("^(\\s*scriptid\\s*)(=)(\\s*[a-z0-9\\._]+\\s*)") 
			|| objectReferenceValue.matches("(([a-z0-9\\._]+))");
	}

	public static ObjectReference extractObjectReference(String objectReferenceValue) throws ErrorException {
		String appId = null;
		// A plain id leaves the map empty and becomes the script id with no app or bundle id; a
		// qualified reference takes all three from the map, and a missing scriptid key leaves the
		// script id null.
		String scriptId = objectReferenceValue;
		String bundleId = null;
		final Map<String, String> referenceQualifierMap = getReferenceQualifierMap(objectReferenceValue);
		if (!referenceQualifierMap.isEmpty()) {
			appId = referenceQualifierMap.getOrDefault("appid", null);
			scriptId = referenceQualifierMap.getOrDefault("scriptid", null);
			bundleId = referenceQualifierMap.getOrDefault("bundleid", null);
		}
		return new ObjectReference(appId, scriptId, bundleId);
	}

	public static ObjectDependency extractObjectDependency(String objectReferenceValue) throws ErrorException {
		String appId = null;
		// Same parsing as extractObjectReference, building an ObjectDependency whose constructor
		// takes the script id first.
		String scriptId = objectReferenceValue;
		String bundleId = null;
		final Map<String, String> referenceQualifierMap = getReferenceQualifierMap(objectReferenceValue);
		if (!referenceQualifierMap.isEmpty()) {
			appId = referenceQualifierMap.getOrDefault("appid", null);
			scriptId = referenceQualifierMap.getOrDefault("scriptid", null);
			bundleId = referenceQualifierMap.getOrDefault("bundleid", null);
		}
		return new ObjectDependency(scriptId, appId, bundleId);
	}

	/**
	 * Uses the trimmed text of the given group from the first match as the script id.
	 */
	private static ObjectReference extractObjectReference(final String objectReferenceValue, final String patternString, final int scriptIdPatternGroupIndex) {
		ObjectReference retObjectReference = null;
		final Matcher matcher = getMatcher(objectReferenceValue, patternString);
		retObjectReference = new ObjectReference(matcher.group(scriptIdPatternGroupIndex).trim());
		return retObjectReference;
	}

	/**
	 * Only one find is attempted; if it fails, reading a group from the returned matcher throws
	 * IllegalStateException.
	 */
	private static Matcher getMatcher(final String objectReferenceValue, final String patternString) {
		final Pattern pattern = Pattern.compile(patternString);
		final Matcher matcher = pattern.matcher(objectReferenceValue);
		matcher.find();
		return matcher;
	}
	
	/**
	 * Returns a reference only when the script id contains ".cseg", keeping the text from "cseg"
	 * onward, so "com.foo.cseg_region" becomes "cseg_region" with the same app and bundle ids;
	 * otherwise returns null.
	 */
	private static ObjectReference getCustomSegmentReference(final ObjectReference objectReference) {
		ObjectReference retObjectReference = null;
		final String scriptId = objectReference.getScriptId();
		if ((scriptId.startsWith("cseg") || scriptId.contains("_cseg") || scriptId.contains(".cseg")) && scriptId.contains(".cseg")) {
			retObjectReference = new ObjectReference(objectReference.getAppId(), scriptId.substring(scriptId.indexOf(".cseg") + 1), objectReference.getBundleId());
		}
		return retObjectReference;
	}

	/**
	 * Exceptions from parsing the qualifier list propagate unchanged.
	 */
	public static ObjectReference getObjectReference(String objectReferenceValue) throws ErrorException {
		ObjectReference objectReference = extractObjectReference(objectReferenceValue);
		if (objectReference == null) {
			return null;
		}
		return objectReference;
	}

	public static ObjectDependency getObjectDependency(String objectReferenceValue) throws ErrorException {
		ObjectDependency objectDependency = extractObjectDependency(objectReferenceValue);
		if (objectDependency == null) {
			return null;
		}
		return objectDependency;
	}
	
	/**
	 * A null list gives an empty set; duplicates collapse according to ObjectDependency's
	 * equality, and the first malformed value aborts the whole call with its ErrorException.
	 */
	public static Set<ObjectDependency> getObjectDependencies(final List<String> objectReferenceValues) throws ErrorException {
		Set<ObjectDependency> objectReferences = new HashSet<>();
		if (objectReferenceValues == null) {
			return objectReferences;
		}
		
		for(String objectReferenceValue : objectReferenceValues) {
			final ObjectDependency objRef = getObjectDependency(objectReferenceValue);
			objectReferences.add(objRef);
		}
		return objectReferences;
	}
	
	/**
	 * A null input gives an empty set, and null entries are skipped because their extraction
	 * returns null.
	 */
	public static Set<PlatformExtensionDependency> getPlatformExtensionReferences(final Set<String> platformExtensionReferenceValues) {
		Set<PlatformExtensionDependency> platformExtensionReferences = new HashSet<>();
		if (platformExtensionReferenceValues == null) {
			return platformExtensionReferences;
		}
		
		for(String platformExtensionReferenceValue: platformExtensionReferenceValues) {
			PlatformExtensionDependency platformExtensionDependency = extractPlatforExtensionDependency(platformExtensionReferenceValue);
			if (platformExtensionDependency != null) {
				platformExtensionReferences.add(platformExtensionDependency);
			}
		}
		return platformExtensionReferences;
	}	
	
	public static PlatformExtensionDependency extractPlatforExtensionDependency(String platformExtensionReferenceValue) {
		if (platformExtensionReferenceValue == null) { 
			return null;
		}
		
		// Expects "objecttypeappid=<app id>,objecttype=<type>"; each substring drops the name plus
		// one separator character, so "objecttypeappid=com.foo,objecttype=commercetheme" gives app
		// id "com.foo" and type "commercetheme". Fewer than two parts throws
		// ArrayIndexOutOfBoundsException.
		final String[] platformDependencyParts = platformExtensionReferenceValue.split(",");
		final String objectTypeAppId = platformDependencyParts[0].substring("objecttypeappid".length() + 1);
		final String objectType = platformDependencyParts[1].substring("objecttype".length() + 1);
		return new PlatformExtensionDependency(objectType, objectTypeAppId);
	}	
	
	public static void deleteTemplateFileIfNeeded(File tempUnzipDirectory, File targetDirectory, String importSuccessObject) {
		// Names ending in ".template" are template entries themselves and are skipped; the target
		// object file must exist and parse, since its root tag supplies the record type and script
		// id.
		if (!importSuccessObject.endsWith(".template")) {
			File targetSdfObjectFile = new File(targetDirectory, importSuccessObject + ".xml");
			SdfObjectParser parser = new SdfObjectParser(targetSdfObjectFile, 1.0F);
			SdfObjectParser.BaseTagInfo rootTagInfo = parser.getTagInfo();
			String recordType = rootTagInfo.getTagName();
			String scriptId = rootTagInfo.getAttributeValue("scriptid");
			File sourceSdfObjectFile = new File(tempUnzipDirectory, importSuccessObject + ".xml");
			boolean sourceTemplateFileExists = templateFileExists(recordType, scriptId, sourceSdfObjectFile);
			boolean targetTemplateFileExists = templateFileExists(recordType, scriptId, targetSdfObjectFile);
			// The template is deleted only when the import brought none but the target has one.
			// requireNonNull holds because a null template name makes templateFileExists return
			// true for the source, which blocks this branch.
			if (!sourceTemplateFileExists && targetTemplateFileExists) {
				final String child = Objects.requireNonNull(getTemplateFilename(recordType, scriptId));
				FileUtils.deleteQuietly(new File(targetDirectory, child));
			}
		}
	}
	
	public static boolean isPathForEmailTemplates(String relativePath) {
		// Expects a project-relative path with a leading forward slash; matching is by prefix
		// only.
		return relativePath.startsWith("/FileCabinet/Templates/E-mail Templates") || relativePath.startsWith("/FileCabinet/Templates/Marketing Templates");
	}
	
	public static boolean savedCsvImportRecordTypeIsCustomRecord(final SdfObjectParser.BaseTagInfo savedCsvImportTagInfo) {
		// The assert runs only when assertions are enabled; otherwise a null tag fails at the next
		// call. The record type must equal "CUSTOMRECORD" exactly, case included.
		assert savedCsvImportTagInfo != null;
		final SdfObjectParser.BaseTagInfo recordTypeTagInfo = savedCsvImportTagInfo.getChildTagInfo("recordtype");
		return recordTypeTagInfo != null && "CUSTOMRECORD".equals(recordTypeTagInfo.getTagValue());
	}
	
	/**
	 * The name is inserted as is with no escaping, so "name" gives "<name></name>".
	 */
	public static String formatToXmlElement(String elementName) {
		return "<" + elementName + "></" + elementName + ">";
	}
	
	/**
	 * Null is returned unchanged; otherwise the text from the first ".cseg" onward loses the
	 * leading dot, so "com.foo.cseg_x" gives "cseg_x".
	 */
	public static String formatScriptId(String scriptId) {
		if (scriptId == null) {
			return scriptId;
		}
		if (scriptId.contains(".cseg")) {
			return scriptId.substring(scriptId.indexOf(".cseg") + 1);
		}
		return scriptId;
	}
	
	public static boolean isInstallationScriptObject(final SdfObjectParser.BaseTagInfo objectTagInfo) {
		return objectTagInfo != null && "sdfinstallationscript".equals(objectTagInfo.getTagName());
	}
	
	public static boolean isPlatformExtensionObject(final SdfObjectParser.BaseTagInfo objectTagInfo) {
		return objectTagInfo != null 
				&& ("commerceextension".equals(objectTagInfo.getTagName())
				|| "commercetheme".equals(objectTagInfo.getTagName())); 
	}
	
	/**
	 * Looks up the script id as a commercetheme first and as a commerceextension only when that
	 * finds nothing; true when an object is found and its objecttypeappid attribute equals appId,
	 * false when neither lookup finds one.
	 */
	public static boolean isPlatformExtensionObject(String appId, String scriptId, SdfIndex sdfIndex, String projectFolder, float engineVersion) {
		SdfObjectParser.BaseTagInfo objectTagInfo = SuiteCloudUtil.getObjectTagInfo(scriptId, sdfIndex, projectFolder, engineVersion, "commercetheme");
		String objectTypeAppId = objectTagInfo != null ? objectTagInfo.getAttributeValue("objecttypeappid") : "";
		if (objectTagInfo == null) {
			objectTagInfo = SuiteCloudUtil.getObjectTagInfo(scriptId, sdfIndex, projectFolder, engineVersion, "commerceextension");
			objectTypeAppId = objectTagInfo != null ? objectTagInfo.getAttributeValue("objecttypeappid") : "";
		}
		return objectTagInfo != null && objectTypeAppId.equals(appId);
	}
	
	public static String deleteBrackets(String id) {
		// Removes every square bracket anywhere in the string, not just at the ends; null stays
		// null.
		return id != null ? id.replaceAll("\\[", "").replaceAll("\\]","") : null;
	}
}
