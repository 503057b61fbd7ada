/*
 * Static helpers for SDF project objects: they classify object XML files by root element or
 * project-relative path, match tag paths from SdfObjectParser against fixed element sequences,
 * unpack imported object zips into a project folder, read import status, and parse object
 * references such as "appid=..., scriptid=..." into qualifier maps and ObjectReference values. The
 * tag-path checks all compare whole ordered lists, so both order and length matter.
 * getReferenceQualifierMap feeds both validCustomObjectReference and extractObjectReference. For
 * both of them, a null map means a repeated qualifier and an empty map means a plain id. Template
 * helpers derive a template file name from data file metadata, and deleteTemplateFileIfNeeded uses
 * that name to remove a stale template after an import.
 */
package com.talbemex.ide.core.sdf.util;

import com.talbemex.ide.core.sdf.metadata.DataFile;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.suiteapp.SuiteAppConstants;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.CustomObject;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.Result;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.Status;
import com.talbemex.ide.core.suiteapp.delegate.listobjects.ObjectReference;
import com.talbemex.ide.core.suiteapp.index.ScriptId;
import com.talbemex.ide.core.suiteapp.index.SuiteAppIndex;
import com.talbemex.ide.core.suitescript.SuiteScriptUtil;
import com.talbemex.ide.util.DomUtil;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.XStreamUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SdfCustomObjectUtil {

  /**
   * Upper bound on qualifiers in one reference. Keys are unique and must come from
   * validReferenceQualifiers, so a map that passes the key check holds at most these three keys
   * anyway.
   */
  public static final int REFERENCE_QUALIFIER_MAX_COUNT = 3;
  /**
   * Qualifier keys accepted by allReferenceQualifiersValid. Any other key makes a reference
   * invalid.
   */
  public static final List<String> validReferenceQualifiers = new ArrayList<>(
      Arrays.asList("scriptid", "appid", "type"));

  /**
   * Parses the whole file and returns its root element. Any failure, such as a missing file or
   * malformed XML, yields null, so the is* checks built on it answer false instead of throwing.
   */
  private static Node getRootNode(File file) {
    try {
      final Document doc = DomUtil.stringToDocument(FileUtils.readFileToString(file));
      return doc.getDocumentElement();
    } catch(final Exception e) {
      return null;
    }
  }

  /**
   * A null node, or a node without an attribute map, counts as lacking the attribute.
   */
  private static boolean hasAttribute(Node node, String attributeName) {
    if(node != null && node.getAttributes() != null
        && node.getAttributes().getNamedItem(attributeName) != null) {
      return true;
    }
    return false;
  }

  /**
   * The root must be entryForm and must carry no standard attribute; a standard attribute of any
   * value rejects the file.
   */
  public static boolean isCustomRecordForm(File file) {
    final Node rootNode = getRootNode(file);
    if(rootNode != null && "entryForm".equals(rootNode.getNodeName())
        && !hasAttribute(rootNode, "standard")) {
      return true;
    }
    return false;
  }

  /**
   * Compares the whole path from the root, so a prefix never matches: ["entryForm","tabs"] is not
   * ["entryForm","tabs","tab","id"].
   */
  public static boolean isCorrectTagNameTree(List<String> actualTagNameTree,
      List<String> expectedTagNameTree) {
    return actualTagNameTree.equals(expectedTagNameTree);
  }

  public static boolean isEntryFormTabsTabId(List<String> tagNameTree) {
    return isCorrectTagNameTree(tagNameTree,
        Arrays.asList("entryForm", "tabs", "tab", "id"));
  }

  /**
   * True if the tag path is deploy/objects.
   */
  public static boolean isDeployObjects(List<String> tagNameTree) {
    return isCorrectTagNameTree(tagNameTree, Arrays.asList("deploy", "objects"));
  }

  /**
   * True if the tag path is deploy/files.
   */
  public static boolean isDeployFiles(List<String> tagNameTree) {
    return isCorrectTagNameTree(tagNameTree, Arrays.asList("deploy", "files"));
  }

  public static boolean isPluginImplementationScriptFile(List<String> tagNameTree) {
    return isCorrectTagNameTree(tagNameTree, Arrays.asList("pluginimplementation", "scriptfile"));
  }

  /**
    Unzip zip file, leaving out status.xml.
  */
  public static List<File> unzipCustomObject(final File targetFolder, final InputStream zipFileInputStream) throws Exception {
    // Passes includeStatusFile as false, so status.xml is dropped from both the emptiness check
    // and the copy.
    return unzipCustomObject(targetFolder, zipFileInputStream, false);
  }

  /**
    Unzip zip file into the target folder and return the files copied there.
  */
  public static List<File> unzipCustomObject(final File targetFolder, final InputStream zipFileInputStream, final boolean includeStatusFile) throws Exception {
    // Each extraction gets its own timestamped folder under the shared temp directory. Deleting it
    // first clears any leftover folder with the same name.
    final File tempDir = new File(FileDeletionManager.getInstance().getTempDirectory(), "SuiteAppUtil.unzipCustomObject" + System.currentTimeMillis());
    FileUtils.deleteQuietly(tempDir);
    FileUtils.forceMkdir(tempDir);
    FileUtil.unzip(zipFileInputStream, tempDir);
    // With a null directory filter, listFiles does not descend into subfolders, so only files
    // directly inside tempDir are counted.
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
    // Returns before copying when no top-level file is left, for example a zip holding only
    // status.xml; targetFolder is then untouched.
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
        // copyDirectory runs this filter on directories as well as files before descending. The
        // list therefore holds the accepted paths under tempDir, including directories.
        unzippedFiles.add(file);
        return true;
      }
    });

    return unzippedFiles;
  }

  /**
  Create new Status instance from status.xml.
  */
  public static final Status getStatus(final File parentFolder) throws IOException {
    // status.xml must sit directly in parentFolder; readFileToString throws IOException if it is
    // absent. The three classes are passed so XStream can map the XML onto them.
    final File statusFile = new File(parentFolder, "status.xml");
    return (Status) XStreamUtil.fromXML(FileUtils.readFileToString(statusFile),
        Status.class, CustomObject.class, Result.class);
  }

  /**
   * Searches through a status for a result of the given object whose code matches the given type
   * and returns its message. Returns an empty string if there is none, or null if there is no status.
   */
  public static final String getCustomObjectStatusMessage(
      final Status status,
      final String appId,
      final String scriptId,
      final String type) {
    // null means no status was available. This differs from the empty string returned when a
    // status exists but no result matches.
    if((status == null) || (status.getCustomObjects() == null)) {
      return null;
    }

    // Objects without a result are skipped. The first object whose result code equals type and
    // whose id equals scriptId supplies the message.
    for(final CustomObject customObj : status.getCustomObjects()) {
      if(customObj.getResult() == null) {
        continue;
      }

      final Result result = customObj.getResult();
      if(type.equals(result.getCode()) &&
          customObj.getId().equals(scriptId)) {
        return result.getMessage();
      }
    }

    return "";
  }

  /**
   * Splits at the last dot: "com.example.app.custrecord_x" gives "com.example.app". An id without
   * a dot gives "".
   */
  public static final String getAppIdFromFullyQualifiedScriptId(String fullyQualifiedScriptId) {

    if(fullyQualifiedScriptId.indexOf(".") < 0) {
      return "";
    }
    else {
      return fullyQualifiedScriptId.substring(0, fullyQualifiedScriptId.lastIndexOf("."));
    }
  }

  /**
   * "com.example.app.custrecord_x" gives "custrecord_x"; an id without a dot is returned whole.
   */
  public static final String getScriptIdFromFullyQualifiedScriptId(String fullyQualifiedScriptId) {

    if(fullyQualifiedScriptId.indexOf(".") < 0) {
      return fullyQualifiedScriptId;
    }
    else {
      return fullyQualifiedScriptId.substring(fullyQualifiedScriptId.lastIndexOf(".") + 1);
    }

  }

  public static final boolean isCustomPluginType(final File file) {
    final Node rootNode = getRootNode(file);
    if(rootNode != null && "plugintype".equals(rootNode.getNodeName())) {
      return true;
    }
    return false;
  }

  public static final boolean isEmailTemplate(final File file) {
    final Node rootNode = getRootNode(file);
    if(rootNode != null && "emailtemplate".equals(rootNode.getNodeName())) {
      return true;
    }
    return false;
  }

  public static final boolean isCustomPluginTypeClassField(List<String> tagNameTree) {
    return isCorrectTagNameTree(tagNameTree, Arrays.asList("plugintype", "class"));
  }

  public static final boolean isFeaturesObject(File projectFolder, File file) {
    // The relative path is normalised to forward slashes first, so the match holds with either
    // platform separator.
    if("AccountConfiguration/features.xml".equals(FileUtil.forceForwardSlash(FileUtil.getRelativePath(projectFolder, file)))) {
      return true;
    }
    return false;
  }

  public static boolean isAttributeFile(final File projectFolder, final File file) {
    // Matches paths under FileCabinet/SuiteApps/<project folder name> that end in .attr.xml. For a
    // project folder named myapp, FileCabinet/SuiteApps/myapp/x.attr.xml matches.
    final String attributesFolderPath = String.join("/", "FileCabinet", "SuiteApps", projectFolder.getName());
    final String projectRelativeFilePath = FileUtil.forceForwardSlash(FileUtil.getRelativePath(projectFolder, file));
    if(projectRelativeFilePath.startsWith(attributesFolderPath) && projectRelativeFilePath.endsWith(".attr.xml")) {
      return true;
    }
    return false;
  }

  /**
   * Returns true if the file is a locking.xml or hiding.xml object within the InstallationPreferences folder,
   * false otherwise.
   */
  public static final boolean isDeploymentPreferenceObject(File projectFolder, File file) {
    // The relative path is compared as returned, without normalising, so both expected paths are
    // built with the platform separator.
    final String lockingPath = "InstallationPreferences" + File.separator + "locking.xml";
    final String hidingPath = "InstallationPreferences" + File.separator + "hiding.xml";
    if(lockingPath.equals(FileUtil.getRelativePath(projectFolder, file)) ||
        hidingPath.equals(FileUtil.getRelativePath(projectFolder, file))) {
      return true;
    }
    return false;
  }

  /**
   * Looks up the given script id and object type in the index to determine where a custom object
   * exists in a local sdf project.
   *
   * Returns null if there is no customObject file matching the given scriptId.
   */
  public static File getCustomObjectFile(SuiteAppIndex sdfIndex, File workspaceFolder, File project,  float engineVersion, String scriptId, String objectType) {

    // The index is the only source consulted. The returned path is resolved against project and is
    // not checked for existence.
    final ScriptId scriptIdObject = sdfIndex.getScriptId(scriptId, objectType);
    if(scriptIdObject == null) {
      return null;
    }
    return new File(project, scriptIdObject.getContainingFileRelativePath());
  }

  /**
   * Returns true if custom plugin type scriptfile field references a SuiteScript 2.0 script.  False otherwise.
   */
  public static boolean customPluginTypeScriptFileReferencedFileIsSs2_0(File workspaceFolder, float engineVersion, File parentProject, File customPluginTypeObject) {
    SdfObjectParser sdfObjParser = new SdfObjectParser(customPluginTypeObject, workspaceFolder.getAbsolutePath(),  engineVersion);

    SdfObjectParser.BaseTagInfo tagInfo = sdfObjParser.getTagInfo(Arrays.asList("plugintype", "scriptfile"));
    if(tagInfo != null) {
      try {
        // The scriptfile value arrives in square brackets. The brackets are stripped before the
        // file is resolved in parentProject, so "[/SuiteScripts/a.js]" becomes
        // "/SuiteScripts/a.js".
        return SuiteScriptUtil.referencedFileIsSs2_0(tagInfo.getTagValue().replaceAll("\\[", "").replaceAll("\\]", ""), parentProject);
      } catch(IOException e) {
        // A read failure is only logged; the method then returns false, the same answer as a
        // missing scriptfile tag.
        Log.debug(ErrorUtil.getStacktrace(e));
      }
    }
    return false;
  }

  public static final boolean isWorkflow(List<String> tagNameTree) {
    return isCorrectTagNameTree(tagNameTree, Arrays.asList("workflow"));
  }

  public static final boolean isWorkflowRecurrence(List<String> tagNameTree) {
    return isCorrectTagNameTree(tagNameTree, Arrays.asList("workflow", "recurrence"));
  }

  public static final boolean isScript(List<String> tagNameTree) {
    // binarySearch requires SCRIPT_TYPES to be sorted ascending. An empty tagNameTree makes get(0)
    // throw.
    if(Arrays.binarySearch(SuiteAppConstants.SCRIPT_TYPES, tagNameTree.get(0)) >= 0) {
      return true;
    }
    return false;
  }

  public static final boolean isScriptDeploymentRecurrence(List<String> tagNameTree) {

    if(!isScript(tagNameTree)) {
      return false;
    }
    // After the root script type, the rest of the path must be exactly scriptdeployments,
    // scriptdeployment, recurrence.
    return isCorrectTagNameTree(tagNameTree.subList(1, tagNameTree.size()), Arrays.asList("scriptdeployments", "scriptdeployment", "recurrence"));
  }

  public static final boolean isCustomEntryForm(List<String> tagNameTree) {
    return isCorrectTagNameTree(tagNameTree, Arrays.asList("entryForm"));
  }

  public static final boolean isCustomRecordCustomEntryForm(SdfObjectParser.BaseTagInfo rootTag) {
    // Only the root tag qualifies, because a nested entryForm would have a longer tree.
    if(!isCustomEntryForm(rootTag.getTagNameTree())) {
      return false;
    }
    SdfObjectParser.BaseTagInfo entryFormRecordTypeTag = rootTag.getChildTagInfo("recordType");
    if(entryFormRecordTypeTag == null) {
      return false;
    }

    // SuiteAppUtil's reference format check decides whether the recordType value points at a
    // custom record.
    return SuiteAppUtil.referenceIsCustomReferenceFormat(entryFormRecordTypeTag.getTagValue());
  }

  public static SdfObjectParser.BaseTagInfo getEntryFormRecordTypeTag(SdfObjectParser.BaseTagInfo rootTag) {
    SdfObjectParser.BaseTagInfo entryFormRecordTypeTag = rootTag.getChildTagInfo("recordType");
    if(entryFormRecordTypeTag != null) {
      return entryFormRecordTypeTag;
    }
    return null;
  }

  public static boolean isAdvancedPdfTemplate(List<String> tagNameTree) {
    return isCorrectTagNameTree(tagNameTree, Arrays.asList("advancedpdftemplate"));
  }

  public static boolean isSavedCsvImport(List<String> tagNameTree) {
    return isCorrectTagNameTree(tagNameTree, Arrays.asList("savedcsvimport"));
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
    return isCorrectTagNameTree(tagNameTree, Arrays.asList("emailtemplate"));
  }

  public static boolean isCustomTemplate(File sdfObjectFile) {
    // Decided by the file name prefix alone; the file content is not read.
    if(!sdfObjectFile.getName().startsWith("custtmpl") && !sdfObjectFile.getName().startsWith("custemailtmpl")) {
      return false;
    }
    return true;
  }

  public static boolean fieldExists(SdfObjectParser.BaseTagInfo parentTagInfo, String fieldName) {
    SdfObjectParser.BaseTagInfo fieldTagInfo = parentTagInfo.getChildTagInfo(fieldName);
    if(fieldTagInfo == null) {
      return false;
    }
    return true;
  }

  public static boolean fieldIsEmpty(SdfObjectParser.BaseTagInfo tagInfo) {
    // True for a null value as well as for "".
    return StringUtils.isEmpty(tagInfo.getTagValue());
  }

  public static String getScriptId(SdfObjectParser.BaseTagInfo tagInfo) {
    SdfObjectParser.Attribute scriptId = tagInfo.getAttribute("scriptid");

    // Returns null when the tag has no scriptid attribute, so callers can tell an absent id from
    // an empty one.
    if(scriptId == null)
      return null;

    return scriptId.getValue();
  }

  public static String getTemplateFilename(String workspaceFolder,
      float frameworkVersion, String recordType, String scriptId) {
    try {
      DataFile dataFile = SdfMetadataUtils.getDataFile(workspaceFolder, frameworkVersion,
          recordType);

      if(dataFile == null) {
        return null;
      }
      // String.valueOf turns a null scriptId into "null" instead of throwing. With extension "ext"
      // and id "custtmpl_a", the result is "custtmpl_a.ext".
      return new StringBuilder(String.valueOf(scriptId)).append(".").append(dataFile.getExtension()).toString();
    } catch(Exception e) {
      // A metadata lookup failure is logged at debug level and reported as null, the same as a
      // record type without a data file.
      Log.debug(ErrorUtil.getStacktrace(e));
    }
    return null;
  }

  public static boolean isTemplateFile(String filename) {
    return filename.endsWith(".template.xml");
  }

  public static boolean templateFileExists(String workspaceFolder, float frameworkVersion,
      String recordType, String scriptId, File sdfObjectFile) {

    String templateFilename = getTemplateFilename(workspaceFolder, frameworkVersion, recordType,
        scriptId);

    // When no template name can be derived, the answer is true, so a type without templates is
    // never reported as missing one.
    if(StringUtils.isEmpty(templateFilename)) {
      return true;
    }

    // The template is expected in the same folder as the object file.
    return FileUtil.fileExists(sdfObjectFile.getParentFile(), templateFilename);
  }

  public static boolean validCustomObjectReference(String objectReferenceValue) {
    boolean isValid = false;

    Map<String, String> referenceQualifierMap = getReferenceQualifierMap(objectReferenceValue);
    if(referenceQualifierMap == null) {
      return false;
    }

    // A valid reference keeps four rules: at most three qualifiers; every key known and its value
    // non-blank; scriptid present; and an empty map only for a plain lowercase id. "appid=com.a,
    // scriptid=custrecord_x" passes. "appid=com.a" fails because scriptid is missing, "scriptid="
    // fails on its blank value, and "" gives an empty map but fails the id pattern.
    if((referenceQualifierMap.size() <= REFERENCE_QUALIFIER_MAX_COUNT) &&
        (referenceQualifierMap.size() <= 0 || allReferenceQualifiersValid(referenceQualifierMap)) &&
        (referenceQualifierMap.size() <= 0 || referenceQualifierMap.containsKey("scriptid")) &&
        (referenceQualifierMap.size() != 0 || objectReferenceValue.matches("([a-z0-9\\._]+)"))) {
      isValid = true;
    }
    else {
      isValid = false;
    }

    return isValid;
  }

  /**
   * isValid starts false and is set true only inside the loop, so an empty map yields false; the
   * caller reaches this only with a non-empty map. The first unknown key or blank value ends the
   * loop with false.
   */
  private static boolean allReferenceQualifiersValid(Map<String, String> referenceQualifierMap) {
    boolean isValid = false;

    for(Map.Entry<String, String> entry : referenceQualifierMap.entrySet()) {
      if(!validReferenceQualifiers.contains(entry.getKey()) || entry.getValue() == null || "".equals(entry.getValue().trim())) {
        isValid = false;
        break;
      }
      else {
        isValid = true;
      }
    }
    return isValid;
  }

  public static Map<String, String> getReferenceQualifierMap(String fullReferenceString) {
    Map<String, String> qualifierMap = new HashMap<> ();

    // A plain id of lowercase letters, digits, dots and underscores, such as "com.a.custrecord_x",
    // skips parsing and gives an empty map.
    if(!fullReferenceString.matches("([a-z0-9\\._]+)")) {
      // Otherwise each comma-separated part is a key=value pair, trimmed on both sides. " appid =
      // com.a , scriptid=custrecord_x" gives {appid=com.a, scriptid=custrecord_x}.
      String parts[] = fullReferenceString.split(",");
      for(int i = 0; i < parts.length; i++) {
        String part = parts[i];
        String[] pair = part.split("=");
        // A repeated key discards everything parsed so far and returns null, for example
        // "scriptid=a, scriptid=b".
        if(qualifierMap.containsKey(pair[0].trim())) {
          qualifierMap = null;
          break;
        }
        // A bare key, or one with a trailing "=", maps to "". Parts with an empty key, such as
        // "=b", or with more than one "=", such as "a=b=c", are dropped.
        if(pair.length == 1 && !"".equals(pair[0].trim())) {
          qualifierMap.put(pair[0].trim(), "");
        }
        else if(pair.length == 2 && !"".equals(pair[0].trim())) {
          qualifierMap.put(pair[0].trim(), pair[1].trim());
        }
      }
    }

    //For null value return see validCustomObjectReference method. A null map will give
    //not valid. For a map that is empty they are valid.
    return qualifierMap;
  }

  public static boolean validCustomObjectReferenceNoAppId(String objectReferenceValue) {

    // Accepts a single scriptid qualifier, with spaces allowed around key and value, or a plain
    // id. "scriptid = custrecord_x" passes; "appid=com.a,scriptid=custrecord_x" does not.
    if(objectReferenceValue.matches("(\\s*scriptid\\s*)(=)(\\s*[a-z0-9\\._]+\\s*)") || objectReferenceValue.matches("([a-z0-9\\._]+)")) {
      return true;
    }

    return false;
  }

  public static ObjectReference extractObjectReference(String objectReferenceValue) {
    ObjectReference retObjectReference = null;

    Map<String, String> referenceQualifierMap = getReferenceQualifierMap(objectReferenceValue);
    if(referenceQualifierMap == null) {
      // duplicate qualifiers make the reference invalid
      return null;
    }
    String appId = null;
    String scriptId = null;

    // An empty map means a plain id or input that parsed to nothing, so the whole input becomes
    // the script id. For example, "custrecord_x" gives app id null and script id "custrecord_x".
    if(referenceQualifierMap.size() == 0) {
      scriptId = objectReferenceValue;
    }
    else {
      // A missing qualifier becomes null, so input without scriptid yields an ObjectReference
      // whose script id is null.
      appId = referenceQualifierMap.containsKey("appid") ? referenceQualifierMap.get("appid") : null;
      scriptId = referenceQualifierMap.containsKey("scriptid") ? referenceQualifierMap.get("scriptid") : null;
    }

    retObjectReference = new ObjectReference(appId, scriptId);
    return retObjectReference;
  }

  private static ObjectReference extractObjectReference(String objectReferenceValue, String patternString, int scriptIdPatternGroupIndex) {

    ObjectReference retObjectReference = null;

    Matcher matcher = getMatcher(objectReferenceValue, patternString);
    retObjectReference = new ObjectReference(matcher.group(scriptIdPatternGroupIndex).trim());

    return retObjectReference;
  }

  private static Matcher getMatcher(String objectReferenceValue, String patternString) {

    Pattern pattern = Pattern.compile(patternString);
    Matcher matcher = pattern.matcher(objectReferenceValue);
    // Only the first occurrence is searched and the boolean result is not kept. Reading a group
    // afterwards therefore requires that the pattern matched, or matcher.group throws
    // IllegalStateException.
    matcher.find();
    return matcher;
  }

  private static ObjectReference getCustomSegmentReference(ObjectReference objectReference) {
    ObjectReference retObjectReference = null;

    String scriptId = objectReference.getScriptId();

    // Only ids containing ".cseg" yield a reference: "com.a.cseg_region" gives "cseg_region" with
    // the same app id. "cseg_region" passes the outer test but returns null.
    if(scriptId.startsWith("cseg") || scriptId.contains("_cseg") || scriptId.contains(".cseg")) {
      if(scriptId.indexOf(".cseg") >= 0 ) {
        retObjectReference = new ObjectReference(objectReference.getAppId(), scriptId.substring(scriptId.indexOf(".cseg") + 1));
      }
    }

    return retObjectReference;
  }

  public static ObjectReference getObjectReference(String objectReferenceValue) {
    return extractObjectReference(objectReferenceValue);
  }

  public static List<ObjectReference> getObjectReferences(List<String> objectReferenceValues) {
    List<ObjectReference> objectReferences = new ArrayList<> ();
    // A null list is treated as empty. Values with repeated qualifiers produce null and are left
    // out, so the result can be shorter than the input.
    if(objectReferenceValues == null) {
      return objectReferences;
    }
    for(String objectReferenceValue : objectReferenceValues) {
      ObjectReference objRef = getObjectReference(objectReferenceValue);
      if(objRef != null) {
        objectReferences.add(objRef);
      }
    }
    return objectReferences;
  }

  public static void deleteTemplateFileIfNeeded(File workspaceFolder, File tempUnzipDirectory,
      File targetDirectory, String importSuccessObject) {

    // Names ending in .template are templates themselves and are left alone. Any other name is an
    // object base name to which .xml is appended.
    if(!importSuccessObject.endsWith(".template")) {

      File targetSdfObjectFile = new File(targetDirectory, new StringBuilder(importSuccessObject)
          .append(".xml").toString());
      // The parse and all template lookups below use the fixed framework version 1.0f.
      SdfObjectParser parser = new SdfObjectParser(targetSdfObjectFile,
          workspaceFolder.getAbsolutePath(), 1.0f);
      SdfObjectParser.BaseTagInfo rootTagInfo = parser.getTagInfo();
      // The root tag name serves as the record type and its scriptid attribute as the id; together
      // they give the template file name.
      String recordType = rootTagInfo.getTagName();
      String scriptId = rootTagInfo.getAttributeValue("scriptid");
      File sourceSdfObjectFile = new File(tempUnzipDirectory, new StringBuilder(importSuccessObject)
          .append(".xml").toString());

      // Source is the freshly unzipped object and target is the project copy; each check looks for
      // the template beside its own object file.
      boolean sourceTemplateFileExists = templateFileExists(workspaceFolder.getAbsolutePath(),
          1.0f, recordType, scriptId, sourceSdfObjectFile);
      boolean targetTemplateFileExists = templateFileExists(workspaceFolder.getAbsolutePath(),
          1.0f, recordType, scriptId, targetSdfObjectFile);

      // Deletes only when the import brought no template but the project still holds one. If no
      // template name can be derived, both checks return true and nothing is deleted.
      if(!sourceTemplateFileExists && targetTemplateFileExists) {
        FileUtils.deleteQuietly(new File(targetDirectory, getTemplateFilename(
            workspaceFolder.getAbsolutePath(), 1.0f, recordType, scriptId)));
      }
    }
  }

  public static boolean isPathForEmailTemplates(String relativePath) {
    // Expects a leading slash, e.g. "/FileCabinet/Templates/E-mail Templates/x.html".
    if(relativePath.startsWith("/FileCabinet/Templates/E-mail Templates")||
        relativePath.startsWith("/FileCabinet/Templates/Marketing Templates")) {
      return true;
    }

    return false;
  }

  public static boolean savedCsvImportRecordTypeIsCustomRecord(SdfObjectParser.BaseTagInfo savedCsvImportTagInfo) {
    // The assert runs only when assertions are enabled; otherwise a null argument fails on the
    // next call.
    assert(savedCsvImportTagInfo != null);

    SdfObjectParser.BaseTagInfo recordTypeTagInfo = savedCsvImportTagInfo
        .getChildTagInfo("recordtype");
    // The value must be exactly CUSTOMRECORD; the comparison is case-sensitive.
    if(recordTypeTagInfo != null
        && "CUSTOMRECORD".equals(recordTypeTagInfo.getTagValue())) {
      return true;
    } else {
      return false;
    }
  }

  public static String formatToXmlElement(String elementName) {
    // "name" becomes "<name></name>".
    return new StringBuilder("<").append(elementName).append(">").append("</").append(elementName).append(">").toString();
  }

  public static String formatScriptId(String scriptId) {
    String retScriptId = scriptId;

    // When ".cseg" occurs, keeps the part from "cseg" on: "com.a.cseg_region" gives "cseg_region".
    // Other ids are returned unchanged.
    if(scriptId.contains(".cseg")) {
      return scriptId.substring(scriptId.indexOf(".cseg") + 1);
    }

    return retScriptId;

  }
}
