package com.talbemex.ide.core.sdf.util;

import com.jalberex.app.suiteapp.devframework.xml.container.XmlRecord;
import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectInfo;
import com.jalberex.app.suiteapp.devframework.xml.mapping.XmlMetadata;
import com.jalberex.app.suiteapp.devframework.xml.mapping.XmlRecordMapping;
import com.jalberex.app.suiteapp.devframework.xml.util.XmlUtil;
import com.talbemex.ide.core.BaseResourceBundle;
import com.talbemex.ide.core.IProgressMonitor;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.metadata.Field;
import com.talbemex.ide.core.sdf.metadata.MediaType;
import com.talbemex.ide.core.sdf.model.Deploy;
import com.talbemex.ide.core.sdf.model.Objects;
import com.talbemex.ide.core.sdf.model.Path;
import com.talbemex.ide.core.sdf.model.Run;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.suiteapp.CustomObjectKey;
import com.talbemex.ide.core.suiteapp.ManifestModel;
import com.talbemex.ide.core.suiteapp.SuiteAppConstants;
import com.talbemex.ide.core.suiteapp.delegate.Result;
import com.talbemex.ide.core.suiteapp.index.CustomSegment;
import com.talbemex.ide.core.suiteapp.index.CustomSegmentApplication;
import com.talbemex.ide.core.suiteapp.index.CustomSegmentApplications;
import com.talbemex.ide.core.suiteapp.index.ScriptId;
import com.talbemex.ide.core.suiteapp.index.SdfIndex;
import com.talbemex.ide.util.DomUtil;
import com.talbemex.ide.util.ErrorUtil;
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
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SuiteAppUtil {

    public static final String STORE_FOLDER = "store";

    public static final String SDF_PROPERTIES = "sdf.properties";

    public static final String SDF_FOLDER = ".sdf";

    public static final String SDF_ACCOUNT_PROPERTIES = ".sdf";

    public static final String ENV_SUITEAPP_HOME = "SDF_HOME";

    public static final String SUITEAPP_HOME = "sdf.home";

    public static final String SUITEAPP_SECURITY = "suiteapp.security";

    public static String getPackageRoot(File projectFolder) throws IOException {
        // The manifest model is null when manifest.xml is absent. The resulting exception is
        // swallowed below, so a missing manifest gives "".
        ManifestModel manifestModel = getManifestModel(projectFolder);

        String packageRoot = null;
        try {
            packageRoot = manifestModel.getPublisherId();
            if (!StringUtils.isEmpty(manifestModel.getProjectId())) {
                // Builds "publisherId.projectId", or just the publisher id when the project id is
                // empty.
                packageRoot += "." + manifestModel.getProjectId();
            }
        } catch (Exception e) {
            // Ignore any exceptions - they will cause packageRoot to be null
        }

        // Callers get "" rather than null, so they can test with isEmpty alone.
        if (packageRoot == null) {
            packageRoot = "";
        }

        return packageRoot;
    }

    public static CustomObjectKey getRecordInfoFromXmlFile(File projectFolder, File file) throws Exception {
        return getRecordInfoFromXmlFile(projectFolder, file, null);
    }

    /**
     * Get the record type, script id, and subtype from a custom object xml file
     *
     * @param   projectFolder
     * @param   file
     * @param   newScriptId
     *              Used for detecting custom record types. If we are getting
     *              the record info for a custom record they do not have a
     *              type in the xml file. The rule is if the scriptid starts
     *              with customrecord then the type is customrecordtype.
     * @return
     * @throws  Exception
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
                // For a custom record the xml carries no usable type, so the type comes from the
                // last dot-separated segment of the new script id. For example,
                // "com.acme.app.customrecord_x" yields "customrecord_x", which starts with
                // "customrecord", so the type is "customrecordtype".
                if ((newScriptId != null) && newScriptId.substring(newScriptId.lastIndexOf(".") + 1).startsWith("customrecord")) {
                    recordType = "customrecordtype";
                } else {
                    recordType = record.getType();
                    if ("pluginimplementation".equals(recordType)) {
                        // for some reason. pluginimplementation type should be plugintypeimpl in key
                        recordType = "plugintypeimpl";
                    } else if ("savedcsvimport".equals(recordType)) {
                        // for some reason. savedcsvimport type should be csvimport in key
                        recordType = "csvimport";
                    }
                }
                // The subtype is taken from the parsed record in both branches above, including
                // the custom record case.
                subtype = record.getSubtype();
            } catch (Exception e) {
                // Couldn't deserialize the object for whatever reason so just
                // try to parse out the type and script id using a string
                // search
                xml = xml.trim();
                int start = xml.indexOf("<");
                if (start > -1) {
                    start++; // move past the "<"
                    int end = xml.indexOf(">", start);
                    if (end > -1) {
                        String line = xml.substring(start, end).trim();
                        int space = line.indexOf(" ");
                        // A tag with no space, such as `<workflow>`, leaves the record type null,
                        // so the check below throws.
                        if (space > -1) {
                            recordType = line.substring(0, space);
                        }
                        subtype = getXmlAttribute("subtype", line);
                    }
                }

                // The script id comes from the file name, so it is empty only for a name like
                // ".xml". Only this fallback branch throws; empty xml skips both branches and
                // returns a key with a null type.
                if (StringUtils.isEmpty(recordType) || StringUtils.isEmpty(scriptId)) {
                    throw new Exception(BaseResourceBundle.bind(Messages.msg_invalid_custom_object_xml_file, file.getName()));
                }
            }
        }

        // The type and subtype are null when the file is empty. The key still gets the
        // package-qualified script id, such as "publisher.project.scriptid".
        return new CustomObjectKey(recordType, getFullyQualifiedName(projectFolder, file, scriptId), subtype);
    }

    private static String getXmlAttribute(String attr, String line) {
        String value = null;
        // Matches only a double-quoted value written as name="value". Single-quoted values and
        // values containing an escaped quote are not found. A missing or unterminated attribute
        // gives null.
        String token = attr + "=\"";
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

    public static String getPackageFromFile(File projectFolder, File file) throws IOException {
        // Get the package root from the manifest.xml
        String packageRoot = getPackageRoot(projectFolder);

        return packageRoot;
    }

    public static String getRelativeName(File projectFolder, File objectFile, String scriptId) throws IOException {
        if (StringUtils.isEmpty(scriptId)) {
            return null;
        }

        return scriptId;
    }

    public static String getFullyQualifiedName(File projectFolder, File objectFile, String scriptId) throws IOException {
        if (StringUtils.isEmpty(scriptId)) {
            return null;
        }

        String appId = getPackageFromFile(projectFolder, objectFile);
        // With no package root the bare script id is returned, without a leading dot.
        return (StringUtils.isEmpty(appId) ? "" : appId + ".") + scriptId;
    }

    public static void zip(File projectFolder, File zipFile, IProgressMonitor monitor) throws Exception {
        List<ZipFiles.ZipFileEntry> list = new ArrayList<>();

        scanFolder(projectFolder, projectFolder, list);

        ZipFiles zipper = new ZipFiles(monitor);
        zipper.zip(zipFile, list);
    }

    public static File zip(File folder, IProgressMonitor monitor) throws Exception {
        File zipFile = getTempZipFilename();
        zip(folder, zipFile, monitor);

        return zipFile;
    }

    public static File getTempZipFilename() throws Exception {
        return File.createTempFile("suiteapp", ".zip", FileDeletionManager.getInstance().getTempDirectory());
    }

    private static void scanFolder(File projectFolder, File folder, List<ZipFiles.ZipFileEntry> list) {
        // The root always ends in "/", so the substring calls below produce entry names that are
        // relative to the project and have no leading slash.
        String root = FileUtil.addSeparator(FileUtil.forceForwardSlash(projectFolder.getAbsolutePath()), "/");
        // listFiles returns null if the folder cannot be read, which fails the loop with a
        // NullPointerException.
        for (File f : folder.listFiles()) {
            // A file or folder is included if it passes the general validity check. A folder also
            // qualifies when it is under the permitted File Cabinet area or is named
            // ".attributes", and a file also qualifies when it ends in ".attr.xml". Everything
            // else is left out of the zip, including whole subtrees.
            if (FileUtil.isValidFile(f) ||
                    (f.isDirectory() && folderIsAnAttributeFolder(projectFolder, f)) ||
                    (!f.isDirectory() && fileIsPropertyFile(f))) {

                if (f.isDirectory()) {
                    String name = FileUtil.forceForwardSlash(f.getAbsolutePath());
                    // Zip directory entries must end in "/" to be read back as directories.
                    name = name.endsWith("/") ? name : name + "/";

                    ZipFiles.ZipFileEntry dirEntry = new ZipFiles.ZipFileEntry();
                    dirEntry.setDirectory(true);
                    // A directory entry is added before its children, so the archive lists each
                    // parent ahead of its contents.
                    dirEntry.setZipFilename(name.substring(root.length()));

                    list.add(dirEntry);

                    scanFolder(projectFolder, f, list);
                } else {
                    ZipFiles.ZipFileEntry entry = new ZipFiles.ZipFileEntry();
                    String name = FileUtil.forceForwardSlash(f.getAbsolutePath());
                    entry.setFilename(name);
                    entry.setZipFilename(name.substring(root.length()));
                    list.add(entry);
                }
            }
        }
    }

    /**
     * Returns the home folder location on this machine where the settings will
     * be stored. This folder is used to store account settings, etc.
     *
     * @return
     */
    public static File getSuiteAppHomeFolder() {
        // Precedence: the sdf.home system property wins over the SDF_HOME environment variable,
        // and both win over "~/.sdf".
        String folder = System.getenv(ENV_SUITEAPP_HOME);

        String temp = System.getProperty(SUITEAPP_HOME);
        if (temp != null) {
            folder = temp;
        }

        if (StringUtils.isEmpty(folder)) {
            folder = FileUtil.addSeparator(FileUtil.forceForwardSlash(System.getProperty("user.home")), "/") + SDF_FOLDER;
        }

        File f = new File(folder);
        if (!f.exists()) {
            // The folder is created on demand, so callers can write into it directly. A failure of
            // mkdirs is not reported here.
            f.mkdirs();
        }

        return f;
    }

    public static File getSuiteAppSettingsFile() {
        return new File(getSuiteAppHomeFolder(), SDF_PROPERTIES);
    }

    public static File getSuiteAppProjectSettingsFile(File projectFolder) {
        // This is a file named ".sdf" inside the project folder, not the home ".sdf" folder, even
        // though both names are the same.
        return new File(projectFolder, SDF_ACCOUNT_PROPERTIES);
    }

    public static String getSecurityTokenFolder() {
        String temp = System.getProperty(SUITEAPP_SECURITY);
        if (StringUtils.isEmpty(temp)) {
            // The default is "<home folder>/store". The setter below overrides it for the whole
            // JVM, because it writes a system property.
            temp = FileUtil.addSeparator(FileUtil.forceForwardSlash(getSuiteAppHomeFolder().getAbsolutePath()), "/") + STORE_FOLDER;
        }
        return temp;
    }

    public static void setSecurityTokenFolder(String folder) {
        // A global system property, so the change is visible to every caller in the process.
        System.setProperty(SUITEAPP_SECURITY, folder);
    }

    public static Properties loadSuiteAppSettings() throws Exception {
        File f = getSuiteAppSettingsFile();
        if (f.exists()) {
            return FileUtil.loadProperties(f.getAbsolutePath());
        }
        // A missing settings file yields empty properties rather than an error.
        return new Properties();
    }

    public static void saveSuiteAppSettings(Properties properties) throws Exception {
        FileUtil.saveProperties(getSuiteAppSettingsFile().getAbsolutePath(), properties);
    }

    public static String resultListToString(List<Result> results) {
        // Only error messages and non-empty success messages are kept, each on its own line with
        // no trailing newline. Other result types are dropped. A null or empty list gives "".
        StringBuilder sb = new StringBuilder(512);

        if (results != null) {
            for (Result r : results) {
                if (r.getType() == Result.Type.ERROR) {
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }
                    sb.append(r.getMessage());
                } else if (r.getType() == Result.Type.SUCCESS && !StringUtils.isEmpty(r.getMessage())) {
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }
                    sb.append(r.getMessage());
                }
            }
        }

        return sb.toString();
    }

    public static List<String> customObjectInfoListToScriptIdList(List<CustomObjectInfo> list) throws Exception {
        List<String> scriptIds = new ArrayList<>();
        if (list != null) {
            for (CustomObjectInfo co : list) {
                scriptIds.add(co.getScriptId());
            }
        } else {
            return scriptIds;
        }

        return scriptIds;
    }

    public static ManifestModel getManifestModel(File projectFolder) throws IOException {
        // The manifest is looked up at "<project>/manifest.xml".
        String manifestFilename = FileUtil.addSeparator(FileUtil.forceForwardSlash(projectFolder.getAbsolutePath())) + "manifest.xml";
        File manifestFile = new File(manifestFilename);

        // Returns null when there is no manifest, and callers rely on that to mean "not an SDF
        // project".
        if (manifestFile != null && manifestFile.exists()) {
            return new ManifestModel(manifestFile);
        }
        return null;
    }

    public static String getEngineVersion(File projectFolder) throws Exception {
        ManifestModel manifestModel = getManifestModel(projectFolder);
        return manifestModel == null ? null : manifestModel.getEngineVersion();
    }

    public static boolean isBuildFile(File file) {
        try {
            // Any read or parse failure counts as "not a build file" instead of propagating.
            Document doc = DomUtil.stringToDocument(FileUtils.readFileToString(file));
            Node rootNode = doc.getDocumentElement();

            // Only the root element name is checked, against "deploy"; the content is not
            // validated.
            if (!"deploy".equals(rootNode.getNodeName())) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean validFileReferenceFormat(File parentProject, String value, boolean allowWildcard) {
        return validFileReferenceFormat(parentProject, value, allowWildcard, false);
    }

    public static boolean validFileReferenceFormat(File parentProject, String value, boolean allowWildcard, boolean rootIsZipFile) {
        String startsWith = "/";
        String endsWithWildcard = "/*";

        if (rootIsZipFile) {
            // References inside a zip file use the "~/" prefix instead of "/".
            startsWith = "~/";
        }

        // Handle invalid ones
        if (!value.startsWith(startsWith)) {
            return false;
        }

        // We cannot have a trailing slash on references EXCEPT for when using
        // wildcard references
        if (value.endsWith(startsWith)) {
            return false;
        }

        /*
         * This isn't a chained if statement because we need the rest of the
         * logic to block cases where it ends with a starting slash. Since we
         * already know one case we can block that in this block we can ignore
         * that as well. This doesn't negate that there's still more cases to be
         * covered that lays outside of this if statement.
         */
        if (!allowWildcard) {
            // Check for case "/"
            if ((value.startsWith(startsWith)) &&
                    (value.length() == startsWith.length())) {
                return false;
            }

            // Check for case "/*"
            if (value.trim().equals(endsWithWildcard) || value.endsWith(endsWithWildcard)) {
                return false;
            }
        }

        // Return true for ones with single wildcard
        if (value.trim().equals(endsWithWildcard)) {
            return true;
        }

        // Return true for all other cases.
        return true;
    }

    public static boolean fileReferenceExists(File parentProject, String value) {
        String actualValue = value;
        // Strips the zip marker, so "~/x" is checked as "/x".
        if (value.startsWith("~")) {
            actualValue = value.substring(1);
        }

        // The test uses the original value. A "~/" value therefore does not get "/FileCabinet"
        // prepended and resolves directly under the project.
        if (value.startsWith("/")) {
            actualValue = "/FileCabinet" + actualValue;
        }
        String endsWithWildcard = "/*";

        if (actualValue.endsWith(endsWithWildcard)) {
            // Get directory instead and check if it exists
            String valToChk = actualValue.substring(0, actualValue.lastIndexOf("/"));
            File folder = new File(parentProject.getAbsolutePath() + valToChk);
            if (!folder.exists()) {
                return false;
            }
        } else {
            File file = new File(parentProject.getAbsolutePath() + actualValue);
            // A plain reference must name an existing file; a folder does not satisfy it.
            if (!file.exists() || file.isDirectory()) {
                return false;
            }
        }

        return true;
    }

    public static boolean validFileExtension(String[] validFileExtensions, String filename) {
        // A null or empty list allows every file name.
        if (validFileExtensions == null || validFileExtensions.length == 0) {
            // Just return true since we have no list to check against
            return true;
        }

        for (String validFileExtension : validFileExtensions) {
            // This is a case-sensitive suffix match, so whether "js" or ".js" is passed changes
            // the result.
            if (filename.endsWith(validFileExtension)) {
                return true;
            }
        }

        return false;
    }

    public static boolean referenceShouldBeWithinParentOnly(String recordType) {
        // TYPES must be lowercase and tag names separated by dots (not
        // forward slashes)
        String[] recTypesWithinParentOnly = {
                "customrecordtype.subtabs.subtab",
                "workflow.workflowstates.workflowstate",
        };
        for (String recType : recTypesWithinParentOnly) {
            if (recType.equals(recordType)) {
                return true;
            }
        }
        return false;
    }

    public static void setAttribute(Node node, String attributeName, String attributeValue) {
        if (node == null || attributeName == null) {
            return;
        }

        // The cast fails for a node that is not an Element.
        Element rootElemNode = (Element) node;
        // The attribute is removed first and then set, which replaces any existing value.
        rootElemNode.removeAttribute(attributeName);
        rootElemNode.setAttribute(attributeName, attributeValue);
    }

    public static boolean isSdfCustomObject(File file) {
        // Try to parse the root node for the record type...
        try {
            Document doc = DomUtil.stringToDocument(FileUtils.readFileToString(file));
            Node rootNode = doc.getDocumentElement();

            List<XmlRecordMapping> recs = XmlMetadata.getRecords();
            for (XmlRecordMapping rec : recs) {
                // The root tag is normalized inside the loop with the same aliases used for record
                // keys, so that it matches the mapping type names.
                String recordType = rootNode.getNodeName();

                if ("pluginimplementation".equals(recordType)) {
                    // for some reason. pluginimplementation type should be plugintypeimpl in mapping
                    recordType = "plugintypeimpl";
                } else if ("savedcsvimport".equals(recordType)) {
                    // for some reason. savedcsvimport type should be csvimport in mapping
                    recordType = "csvimport";
                }

                if (rec.getType().equals(recordType)) {
                    return true;
                }
            }

            // Now check the script types
            for (String scriptType : SuiteAppConstants.SCRIPT_TYPES) {
                if (scriptType.equals(rootNode.getNodeName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * This method checks if the tag is under the scripts category or not
     *
     * @param rootTag
     *            The root tag used for top level tags, the name of the child
     *            tag for child nodes
     * @return true if the provided root tag is under the scripts category, false otherwise
     */
    public static boolean isScriptObject(String rootTag) {
        // binarySearch requires SCRIPT_TYPES to be sorted in natural order. On an unsorted array
        // the result is undefined.
        if (Arrays.binarySearch(SuiteAppConstants.SCRIPT_TYPES, rootTag) >= 0) {
            return true;
        }
        return false;
    }

    /**
     * This method checks if the tag is under the plugin category or not
     *
     * @param rootTag
     *            The root tag used for top level tags, the name of the child
     *            tag for child nodes
     * @return true if the provided root tag is under the plugin category, false otherwise
     */
    public static boolean isPluginObject(String rootTag) {
        // binarySearch requires PLUGIN_TYPES to be sorted in natural order.
        if (Arrays.binarySearch(SuiteAppConstants.PLUGIN_TYPES, rootTag) >= 0) {
            return true;
        }
        return false;
    }

    public static boolean isSavedSearchObject(String rootTag) {
        return "savedsearch".equals(rootTag);
    }

    /**
     * Checks the deploy object paths to see if the file is found. Useful for
     * checking if a file is a SDF object or not.
     *
     * @param suiteAppIndex
     * @param fileRelativePath
     * @return
     */
    public static boolean fileIsAnSdfObject(SdfIndex suiteAppIndex, String fileRelativePath) {
        List<String> allDeployObjectPaths = suiteAppIndex.getAllDeployObjectPaths();

        if (allDeployObjectPaths == null) {
            return false;
        }

        for (String deployObjectPath : allDeployObjectPaths) {
            String actualDeployObjectPath = deployObjectPath;

            //
            // The deploy object path will be preceded by "~/" when it is
            // contained within zipFile. The given fileRelativePath has no
            // "~", so it is removed before comparing.
            //
            if (deployObjectPath.startsWith("~/")) {
                actualDeployObjectPath = actualDeployObjectPath.substring(1);
            }

            if (actualDeployObjectPath.startsWith("/*")) {
                // All objects qualify
                return true;
            } else if (actualDeployObjectPath.endsWith("/*")) {
                // Get the objects relative path without the "*"
                String pathMinusWildcard = actualDeployObjectPath.substring(0, actualDeployObjectPath.lastIndexOf("/*"));
                // File under folder qualifies
                if (fileRelativePath.startsWith(pathMinusWildcard)) {
                    return true;
                }
            } else if (actualDeployObjectPath.equals(fileRelativePath)) {
                // If the path equals to what came in then true
                return true;
            }
        }

        return false;
    }

    public static boolean isCustomRecordCustomFieldParentSubtab(List<String> tagNameTree) {
        // The parent is the second-to-last element of the tag path. A list of length 1 has no
        // parent and returns false. An empty list throws.
        String parent = tagNameTree.size() > 1 ? tagNameTree.get(tagNameTree.size() - 2) : null;
        if ("customrecordcustomfield".equals(parent) && "parentsubtab".equals(tagNameTree.get(tagNameTree.size() - 1))) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isCustomizationProject(File projectFolder) {
        try {
            ManifestModel manifestModel = getManifestModel(projectFolder);
            // A project type other than ACCOUNTCUSTOMIZATION, or a missing manifest, means "not a
            // customization project". IO errors are logged and treated the same way.
            if (manifestModel == null || !"ACCOUNTCUSTOMIZATION".equals(manifestModel.getProjectType())) {
                return false;
            }
            return true;
        } catch (IOException ioe) {
            Log.debug(ErrorUtil.getStacktrace(ioe));
            return false;
        }
    }

    public static boolean isSdfProject(File projectFolder) {
        if (!isCustomizationProject(projectFolder) && !isSuiteAppProject(projectFolder)) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isSuiteAppProject(File projectFolder) {
        try {
            ManifestModel manifestModel = getManifestModel(projectFolder);
            // Only the exact type "SUITEAPP" counts.
            if (manifestModel == null || !"SUITEAPP".equals(manifestModel.getProjectType())) {
                return false;
            }
            return true;
        } catch (IOException ioe) {
            Log.debug(ErrorUtil.getStacktrace(ioe));
            return false;
        }
    }

    public static Deploy getDeploy(File projectFolder) throws FileNotFoundException, Exception {
        String deployFilename = FileUtil.addSeparator(FileUtil.forceForwardSlash(projectFolder.getAbsolutePath())) + "deploy.xml";
        // The stream is handed to XStreamUtil. A missing deploy.xml throws FileNotFoundException.
        return (Deploy) XStreamUtil.load(new FileInputStream(new File(deployFilename)), Deploy.class, Objects.class, Run.class, Path.class);
    }

    public static SdfObjectParser getObjectParser(File filePath, String workspaceDir, SdfCodeCompletion.ObjectType objectType) throws FileNotFoundException, Exception {
        // The version passed here is fixed at 1.0.
        SdfObjectParser sdfObjParser = new SdfObjectParser(filePath, workspaceDir, 1.0F, objectType);
        return sdfObjParser;
    }

    public static MediaType getFileAttributeObject(File fileAttributePath) throws FileNotFoundException, Exception {
        return (MediaType) XStreamUtil.fromXML(FileUtils.readFileToString(fileAttributePath), MediaType.class, Field.class);
    }

    /**
     * Checks if the given sdf object file is a custom record object or not
     *
     * @param sdfObjectFile
     * @param workspaceFolder
     * @param engineVersion
     * @return true if the given sdf object file is a custom record object, false otherwise
     */
    public static boolean isCustomRecordObject(File sdfObjectFile, String workspaceFolder, float engineVersion) {
        SdfObjectParser parser = new SdfObjectParser(sdfObjectFile, workspaceFolder, engineVersion);
        return "customrecordtype".equals(parser.getRootTag());
    }

    /**
     * Checks if the given sdf object file is a backing custom record object or not
     *
     * @param sdfObjectFile
     * @param workspaceFolder
     * @param engineVersion
     * @return true if the given sdf object file is a backing custom record object, false otherwise
     */
    public static boolean isBackingCustomRecordObject(File sdfObjectFile, String workspaceFolder, float engineVersion) {
        SdfObjectParser parser = new SdfObjectParser(sdfObjectFile, workspaceFolder, engineVersion);

        String scriptId = parser.getTagInfo().getAttributeValue("scriptid");
        boolean isBackingCustomRecord = false;
        // A backing custom record has a root script id like "customrecord_cseg..." with no dot,
        // which means it is not qualified by an application id.
        if ((scriptId != null) && (scriptId.startsWith("customrecord_cseg")) && (!scriptId.contains(".")) ) {
            isBackingCustomRecord = true;
        }
        return isBackingCustomRecord;
    }

    /**
     * Gets the scriptid of the custom object represented by the given sdf object file.
     *
     * @param sdfObjectFile
     * @param workspaceFolder
     * @param engineVersion
     * @return the script id of the given sdf object file.
     */
    public static String getCustomObjectScriptId(File sdfObjectFile, String workspaceFolder, float engineVersion) {
        SdfObjectParser parser = new SdfObjectParser(sdfObjectFile, workspaceFolder, engineVersion);
        return parser.getTagInfo().getAttributeValue("scriptid");
    }

    /**
     * Gets the relative scriptid of the given tag info.
     * The relative scriptid is built by traversing the parent nodes and concatenating the scriptids separated by a dot.
     *
     * For example, the BaseTagInfo representing an instance tag would return "customrecord_myrecordtype.custinstance42" as its relative scriptid
     *
     * @param tagInfo
     * @return the relative scriptid of the given tag info
     */
    public static String getRelativeScriptId(BaseTagInfo tagInfo) {
        StringBuilder sb = new StringBuilder();
        // Missing script ids contribute nothing. For example, root "customrecord_a" followed by an
        // untitled child followed by "inst1" gives "customrecord_a.inst1".
        String scriptId = tagInfo.getAttributeValue("scriptid");
        if (scriptId != null) {
            sb.append(scriptId);
        }

        BaseTagInfo parentTagInfo = tagInfo.getParentTagInfo();
        if (parentTagInfo != null) {
            // The dot is added only when this level has an id, so that parent and child ids are
            // joined by a single dot.
            if (!StringUtils.isEmpty(sb.toString())) {
                sb.insert(0, ".");
            }
            // Recursion runs up to the root, so ids are ordered from root to leaf.
            sb.insert(0, getRelativeScriptId(parentTagInfo));
        }
        return sb.toString();
    }

    /**
     * Check if the given sdf object file is a custom record object containing instances or not
     *
     * @param sdfObjectFile
     * @param workspaceFolder
     * @param engineVersion
     * @return true if the given sdf object file is a custom record object containing instances, false otherwise
     */
    public static boolean isCustomRecordObjectWithInstances(File sdfObjectFile, String workspaceFolder, float engineVersion) {
        // Confirm that the root node is a customrecordtype
        SdfObjectParser parser = new SdfObjectParser(sdfObjectFile, workspaceFolder, engineVersion);
        if (!"customrecordtype".equals(parser.getRootTag())) {
            return false;
        }
        // Check that the root tag info contains an instances tag...
        BaseTagInfo rootTagInfo = parser.getTagInfo();
        // Only a direct child named "instances" of the root counts.
        BaseTagInfo instancesTagInfo = rootTagInfo.getChildTagInfo("instances");
        if (instancesTagInfo != null) {
            return true;
        }
        return false;
    }

    public static boolean referenceIsCustomReferenceFormat(String value) {
        if (StringUtils.isEmpty(value)) {
            return false;
        }
        // A custom reference is wrapped in square brackets, such as "[scriptid=x]".
        if (value.startsWith("[") && value.endsWith("]")) {
            return true;
        }
        return false;
    }

    public static String getScriptIdWithoutBrackets(String scriptId) {
        // This removes every bracket, not only the outer pair.
        return scriptId.replaceAll("\\[", "").replaceAll("\\]", "");
    }

    public static String extractScriptIdFromObjectRefFormatScriptId(String scriptId) {
        if (scriptId == null) {
            return "";
        }

        // Without "=", the value itself (unbracketed and trimmed) is the script id. For example,
        // "[custrecord_x]" gives "custrecord_x".
        String retScriptId = getScriptIdWithoutBrackets(scriptId).trim();

        if ((scriptId != null) && (scriptId.contains("="))) {
            // All spaces are removed before splitting, so "[appid=a, scriptid=b]" gives the parts
            // "appid=a" and "scriptid=b", and the result is "b". If several parts match, the last
            // one wins.
            String scriptIdWithoutBracketsTrimmed = getScriptIdWithoutBrackets(scriptId).replaceAll(" ", "");
            List<String> scriptIdParts = Arrays.asList(scriptIdWithoutBracketsTrimmed.split(","));
            for (String scriptIdPart : scriptIdParts) {
                // A key=value form without a scriptid part returns the whole unbracketed value,
                // trimmed.
                if (scriptIdPart.startsWith("scriptid=")) {
                    retScriptId = scriptIdPart.replace("scriptid=", "");
                }
            }
            return retScriptId;
        }
        return retScriptId;
    }

    public static String extractAppIdFromObjectRefFormatScriptId(String scriptId) {
        if (scriptId == null) {
            return "";
        }
        String retScriptId = "";

        // Without "=" there is no appid, so "" is returned. For "[appid=a,scriptid=b]" the result
        // is "a".
        if ((scriptId != null) && (scriptId.contains("="))) {
            String scriptIdWithoutBracketsTrimmed = getScriptIdWithoutBrackets(scriptId).replaceAll(" ", "");
            List<String> scriptIdParts = Arrays.asList(scriptIdWithoutBracketsTrimmed.split(","));
            for (String scriptIdPart : scriptIdParts) {
                if (scriptIdPart.startsWith("appid=")) {
                    retScriptId = scriptIdPart.replace("appid=", "");
                }
            }
            return retScriptId;
        }
        return retScriptId;
    }

    public static String getReferenceValue(String value) {
        if (!referenceIsCustomReferenceFormat(value)) {
            return null;
        }
        // Strips exactly one outer bracket from each end. For example, "[x]" gives "x". Returns
        // null when the value is not bracketed.
        return value.substring(1, value.length() - 1);
    }

    public static String getApplicationId(File sdfProject) {
        try {
            ManifestModel manifestModel = getManifestModel(sdfProject);
            if (manifestModel == null) {
                return null;
            }
            // Any failure while reading the manifest yields null rather than an exception.
            return manifestModel.getFullAppId();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean fileUnderFileCabinetWebSiteHostingFilesFolder(File project, File file) {
        return FileUtil.fileIsUnderFolder(new String[]{
                "FileCabinet",
                "Web Site Hosting Files"
        }, FileUtil.getRelativePath(project, file));
    }

    /**
     * Checks to see if the given file is under the FileCabinet/SuiteScripts folder.
     *
     * @param project
     * @param file
     * @return
     */
    public static boolean fileUnderFileCabinetSuiteScriptsFolder(File project, File file) {
        return FileUtil.fileIsUnderFolder(new String[]{
                "FileCabinet",
                "SuiteScripts"
        }, FileUtil.getRelativePath(project, file));
    }

    public static boolean folderUnderFileCabinetSuiteScriptsFolder(File project, File folder) {
        return FileUtil.isCorrectResourceLocation(new String[]{
                "FileCabinet",
                "SuiteScripts"
        }, FileUtil.getRelativePath(project, folder));
    }

    public static boolean folderUnderFileCabinetTemplatesEmailTemplatesFolder(File project, File folder) {
        return FileUtil.isCorrectResourceLocation(new String[]{
                "FileCabinet",
                "Templates",
                "E-mail Templates"
        }, FileUtil.getRelativePath(project, folder));
    }

    public static boolean folderUnderFileCabinetTemplatesMarketingTemplatesFolder(File project, File folder) {
        return FileUtil.isCorrectResourceLocation(new String[]{
                "FileCabinet",
                "Templates",
                "Marketing Templates"
        }, FileUtil.getRelativePath(project, folder));
    }

    /**
     * Checks if the given file/folder is underneath a FileCabinet\SuiteScripts
     * folder or not.
     *
     * @param project
     *            The project to use
     * @param resource
     *            The file or folder to check
     * @return
     */
    public static boolean resourceUnderFileCabinetSuiteScriptsFolder(File project, File resource) {
        if (resource.isDirectory()) {
            return folderUnderFileCabinetSuiteScriptsFolder(project, resource);
        }
        return fileUnderFileCabinetSuiteScriptsFolder(project, resource);
    }

    /**
     * Checks to see if the given file is under a folder named like the application id.
     *
     * @param project
     * @param file
     * @return
     */
    public static boolean fileUnderFileCabinetSuiteAppsProjectFolder(File project, File file) {
        return FileUtil.fileIsUnderFolder(new String[]{
                "FileCabinet",
                "SuiteApps",
                getApplicationId(project)
        }, FileUtil.getRelativePath(project, file));
    }

    private static boolean fileUnderFileCabinetTemplatesFolder(File project, File file) {
        return FileUtil.fileIsUnderFolder(new String[]{
                "FileCabinet",
                "Templates"
        }, FileUtil.getRelativePath(project, file));
    }

    private static boolean fileUnderFileCabinetTemplatesEmailTemplatesFolder(File project, File file) {
        return FileUtil.fileIsUnderFolder(new String[]{
                "FileCabinet",
                "Templates",
                "E-mail Templates"
        }, FileUtil.getRelativePath(project, file));
    }

    private static boolean fileUnderFileCabinetTemplatesMarketingTemplatesFolder(File project, File file) {
        return FileUtil.fileIsUnderFolder(new String[]{
                "FileCabinet",
                "Templates",
                "Marketing Templates"
        }, FileUtil.getRelativePath(project, file));
    }

    /**
     * Checks to see if given file is in the FileCabinet folder for an account customization project.
     * Account customization project allows SuiteScripts, Templates (including E-mail Templates and
     * Marketing Templates) and Web Site Hosting Files top level folders
     *
     * @param project
     * @param file
     * @return true if the given file is under AcpFileCabinet Folder, false otherwise.
     */
    public static boolean fileUnderAcpFileCabinetFolder(File project, File file) {
        if (fileUnderFileCabinetSuiteScriptsFolder(project, file) ||
                fileUnderFileCabinetTemplatesFolder(project, file) ||
                fileUnderFileCabinetTemplatesEmailTemplatesFolder(project, file) ||
                fileUnderFileCabinetTemplatesMarketingTemplatesFolder(project, file) ||
                fileUnderFileCabinetWebSiteHostingFilesFolder(project, file)) {
            return true;
        }
        return false;
    }

    /**
     * Checks to see if given file is in the FileCabinet folder for SuiteApp project.
     * SuiteApp allows only SuiteApps, Web Site Hosting Files top level folders
     *
     * @param project
     * @param file
     * @return true if the given file is under SapFileCabinet Folder, false otherwise.
     */
    public static boolean fileUnderSapFileCabinetFolder(File project, File file) {
        if (fileUnderFileCabinetSuiteAppsProjectFolder(project, file) || fileUnderFileCabinetWebSiteHostingFilesFolder(project, file)) {
            return true;
        }
        return false;
    }

    public static boolean folderUnderFileCabinetSuiteAppsProjectFolder(File project, File folder) {
        return FileUtil.isCorrectResourceLocation(new String[]{
                "FileCabinet",
                "SuiteApps",
                getApplicationId(project)
        }, FileUtil.getRelativePath(project, folder));
    }

    public static boolean resourceUnderFileCabinetSuiteAppsProjectFolder(File project, File resource) {
        if (resource.isDirectory()) {
            return folderUnderFileCabinetSuiteAppsProjectFolder(project, resource);
        }
        return fileUnderFileCabinetSuiteAppsProjectFolder(project, resource);
    }

    /**
     * Gets the folder where the attributes files are stored for a given resource
     * @param   resource
     */
    public static File getAttributesFolder(File resource) {
        // The attributes of a folder live inside that folder, while the attributes of a file live
        // in its parent folder's ".attributes".
        if (resource.isDirectory()) {
            return new File(resource, ".attributes");
        } else {
            return new File(resource.getParentFile(), ".attributes");
        }
    }

    /**
     * Gets the actual attributes file that contains the attributes values for a given resource
     * @param   resource
     */
    public static File getAttributesFile(File resource) {
        return new File(getAttributesFolder(resource), getAttributesFilenameForResource(resource));
    }

    /**
     * Gets the name of the attributes file for a given resource
     * @param   resource
     */
    public static String getAttributesFilenameForResource(File resource) {
        if (resource.isDirectory()) {
            return getAttributesFilenameForFolder(resource);
        } else {
            return getAttributesFilenameForFile(resource);
        }
    }

    /**
     * Gets the name of the attributes file for a given folder
     * @param   folder
     */
    public static String getAttributesFilenameForFolder(File folder) {
        if (!folder.isDirectory()) {
            return null;
        }
        // Every folder uses the same file name, so the attributes file is located by its folder
        // alone.
        return ".folder.attr.xml";
    }

    /**
     * Gets the name of the attributes file for a given file
     * @param   file
     */
    public static String getAttributesFilenameForFile(File file) {
        if (file.isDirectory()) {
            return null;
        }
        // For example, "script.js" gives "script.js.attr.xml".
        return file.getName() + ".attr.xml";
    }

    public static boolean fileIsPropertyFile(File file) {
        return file.getName().endsWith(".attr.xml");
    }

    public static boolean resourceIsUnderAttributesFolder(String relativePath) {
        // This matches on the text anywhere in the path, so "/.attributesX" also counts. The path
        // must use forward slashes.
        if (relativePath.contains("/.attributes")) {
            return true;
        }
        return false;
    }

    /**
     * Checks if FileCabinet/SuiteScripts or equivalent Suite app project folder
     * or '.attributes' folder
     * @param   projectFolder
     * @param   folder
     */
    public static boolean folderIsAnAttributeFolder(File projectFolder, File folder) {
        // The permitted File Cabinet folder depends on the project type. Anything that is not a
        // customization project is treated as a SuiteApp.
        if (isCustomizationProject(projectFolder)) {
            if (folderUnderFileCabinetSuiteScriptsFolder(projectFolder, folder) ||
                ".attributes".equals(folder.getName())) {
                return true;
            }
        } else {
            if (folderUnderFileCabinetSuiteAppsProjectFolder(projectFolder, folder) ||
                ".attributes".equals(folder.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks to see if the given file is under a folder named "Objects".
     *
     * @param project
     * @param file
     * @return
     */
    public static boolean fileUnderObjectsFolder(File project, File file) {
        return FileUtil.fileIsUnderFolder(new String[]{
                "Objects"
        }, FileUtil.getRelativePath(project, file));
    }

    /**
     * Checks if the given folder is equal to any of the file cabinet system
     * folders.
     *
     * @param project
     * @param folder
     * @return
     */
    public static boolean isFileCabinetSystemFolder(File project, File folder) {
        List<String> fileCabinetSystemFolders = new ArrayList<>();
        // These paths use backslashes and are compared against the raw relative path without
        // normalization, so they only match where getRelativePath returns backslash separators.
        fileCabinetSystemFolders.add("FileCabinet\\SuiteScripts");
        fileCabinetSystemFolders.add("FileCabinet\\SuiteApps");
        fileCabinetSystemFolders.add("FileCabinet\\Templates");
        fileCabinetSystemFolders.add("FileCabinet\\Templates\\E-mail Templates");
        fileCabinetSystemFolders.add("FileCabinet\\Templates\\Marketing Templates");

        for (String fileCabinetSystemFolder : fileCabinetSystemFolders) {
            if (fileCabinetSystemFolder.equals(FileUtil.getRelativePath(project, folder))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if the given folder is FileCabinet\SuiteScripts or not
     */
    public static boolean isFileCabinetSuiteScriptsFolder(File project, File folder) {
        if (!folder.isDirectory()) {
            return false;
        }
        // The path is normalized to forward slashes and compared case-sensitively with
        // "FileCabinet/SuiteScripts".
        return FileUtil.forceForwardSlash(FileUtil.getRelativePath(project, folder)).equals(getFileCabinetSuiteScriptsFolderRelativePath());
    }

    /**
     *
     * @param project
     * @param folder
     * @return true if the given folder is "FileCabinet" with a matching case.
     */
    public static boolean isFileCabinetFolder(File project, File folder) {
        if (!folder.isDirectory()) {
            return false;
        }
        return FileUtil.forceForwardSlash(FileUtil.getRelativePath(project, folder)).equals("FileCabinet");
    }

    /**
     * Checks if the given folder is FileCabinet\SuiteApps\<application-id> or not
     */
    public static boolean isFileCabinetSuiteAppsProjectFolder(File project, File folder) {
        if (!folder.isDirectory()) {
            return false;
        }
        return FileUtil.forceForwardSlash(FileUtil.getRelativePath(project, folder)).equals(getFileCabinetSuiteAppsProjectFolderRelativePath(project));
    }

    public static String getFileCabinetSuiteScriptsFolderRelativePath() {
        return StringUtils.join(new String[]{
                "FileCabinet",
                "SuiteScripts"
        }, "/");
    }

    public static String getFileCabinetSuiteAppsProjectFolderRelativePath(File sdfProject) {
        return StringUtils.join(new String[]{
                "FileCabinet",
                "SuiteApps",
                getApplicationId(sdfProject)
        }, "/");
    }

    /**
     * Checks if the given sdf file reference exists or not. This method assumes
     * the given file reference is already in the correct format.
     *
     * For example, <path>MyProject/src/FileCabinet/SuiteScripts/script.js</path>
     * in deploy.xml is valid so the given file path would be "/SuiteScripts/script.js"
     *
     * @param parentProject
     * @param filePath
     * @return
     */
    public static boolean referenceFileExists(File parentProject, String filePath) {
        if (!StringUtils.isEmpty(filePath)) {
            // The file path must begin with "/". For example, "/SuiteScripts/a.js" resolves to
            // "<project>/FileCabinet/SuiteScripts/a.js". This checks only existence, so a folder
            // also passes.
            File scriptFile = new File(parentProject, "FileCabinet" + filePath);
            return scriptFile.exists();
        }
        return false;
    }

    public static boolean deploymentPreferenceFileExists(File project) {
        File installationPreferenceFolder = new File(project, "InstallationPreferences");
        File hidingXml = new File(installationPreferenceFolder, "hiding.xml");
        File lockingXml = new File(installationPreferenceFolder, "locking.xml");
        // Either preference file alone is enough.
        if (hidingXml.exists() || lockingXml.exists()) {
            return true;
        }

        return false;
    }

    public static BaseTagInfo getRootTagInfo(BaseTagInfo tagInfo) {
        BaseTagInfo rootTagInfo = tagInfo;
        // Walks parent links to the top. A cycle in the parent links would never end.
        while (rootTagInfo.getParentTagInfo() != null) {
            rootTagInfo = rootTagInfo.getParentTagInfo();
        }
        return rootTagInfo;
    }

    public static BaseTagInfo getFirstChildTagInfo(BaseTagInfo parentTagInfo, String childTagName) {
        BaseTagInfo firstChildTagInfo = null;
        // The node itself is checked first, so the search is depth-first in pre-order and returns
        // the first match in document order. Returns null when nothing matches.
        if (parentTagInfo.getTagName().equals(childTagName)) {
            return parentTagInfo;
        } else {
            List<BaseTagInfo> childTagsInfo = parentTagInfo.getChildTagsInfo();
            for (BaseTagInfo childTagInfo : childTagsInfo) {
                firstChildTagInfo = getFirstChildTagInfo(childTagInfo, childTagName);
                if (firstChildTagInfo != null) {
                    return firstChildTagInfo;
                }
            }
        }
        return firstChildTagInfo;
    }

    public static List<BaseTagInfo> getAllChildTagsInfoRecursive(BaseTagInfo parentTagInfo, String childTagName) {
        List<BaseTagInfo> retChildTagsInfo = new ArrayList<>();
        List<BaseTagInfo> childTagsInfo = parentTagInfo.getChildTagsInfo();
        for (BaseTagInfo childTagInfo : childTagsInfo) {
            // Descendants are added before their parent, so the result is in post-order. The
            // starting node itself is never included.
            retChildTagsInfo.addAll(getAllChildTagsInfoRecursive(childTagInfo, childTagName));
            if (childTagInfo.getTagName().equals(childTagName)) {
                retChildTagsInfo.add(childTagInfo);
            }
        }
        return retChildTagsInfo;
    }

    public static BaseTagInfo getObjectTagInfo(File sdfObjectFile, String workspaceFolder, float engineVersion) throws Exception {
        // The parser is built with version 1.0, and parsing is run explicitly before the tag info
        // is read.
        SdfObjectParser parser = new SdfObjectParser(sdfObjectFile, workspaceFolder, 1.0F);
        parser.parse();

        return parser.getTagInfo();
    }

    public static BaseTagInfo getObjectTagInfo(String scriptId, SdfIndex suiteAppIndex, String workspaceFolder, String projectFolder, float engineVersion, String objectType) {
        BaseTagInfo objectTagInfo = null;

        try {
            ScriptId scriptIdObject = suiteAppIndex.getScriptId(scriptId, objectType);
            if (scriptIdObject != null) {
                // The path is the project folder joined with the relative path stored in the
                // index.
                File objectFile = new File(Paths.get(projectFolder, scriptIdObject.getContainingFileRelativePath()).toString());
                if (objectFile != null) {
                    objectTagInfo = getObjectTagInfo(objectFile, workspaceFolder, engineVersion);
                }
            }
        } catch (Exception e) {
            Log.debug(e);
        }

        return objectTagInfo;
    }

    public static boolean objectIsBackingCustomRecord(String scriptId) {
        // This matches an unqualified id ("customrecord_cseg_x") and an app-qualified id
        // ("app.customrecord_cseg_x").
        if ((scriptId != null) && ((scriptId.startsWith("customrecord_cseg")) || (scriptId.contains(".customrecord_cseg")))) {
            return true;
        }
        return false;
    }

    public static boolean isCustomSegmentScriptId(String scriptId) {
        if (scriptId.startsWith("cseg") || scriptId.contains(".cseg")) {
            return true;
        }
        return false;
    }

    public static boolean isCustomField(String tagName) {
        boolean retIsCustomField = false;
        List<String> customFields = Arrays.asList(SuiteAppConstants.FIELD_REF_ALL_CUSTOM_FIELDS);
        retIsCustomField = (customFields.contains(tagName)) || ("customrecordcustomfield".equals(tagName));
        return retIsCustomField;
    }

    public static boolean isDeploymentPreference(String tagName) {
        boolean retIsDeploymentPreference = false;
        retIsDeploymentPreference = "preference".equals(tagName);
        return retIsDeploymentPreference;
    }

    public static boolean isAssociatedBackingCustomRecordInstanceScriptId(String scriptId, String csegScriptId) {
        // A prefix test on "customrecord_" plus the segment id. For "cseg_a", it matches
        // "customrecord_cseg_a" and also "customrecord_cseg_ab".
        return scriptId.startsWith(getBackingCustomRecordScriptId(csegScriptId));
    }

    public static boolean isCsegAppliedOnScriptId(BaseTagInfo csegTagInfo, String scriptId) {
        boolean isApplied = false;

        BaseTagInfo segmentApplicationTagInfo = csegTagInfo.getChildTagInfo("segmentapplication");
        if (segmentApplicationTagInfo != null) {
            // This searches the whole segment tree for the first "customrecords" tag, not only the
            // segmentapplication child. The segmentapplication tag only has to be present.
            BaseTagInfo customRecordsTagInfo = getFirstChildTagInfo(csegTagInfo, "customrecords");
            if (customRecordsTagInfo != null) {
                BaseTagInfo applicationsTagInfo = customRecordsTagInfo.getChildTagInfo("applications");
                if (applicationsTagInfo != null) {
                    List<BaseTagInfo> applicationTagsInfo = applicationsTagInfo.getChildTagsInfo("application");
                    if (applicationTagsInfo != null) {
                        for (BaseTagInfo applicationTagInfo : applicationTagsInfo) {
                            BaseTagInfo idTagInfo = applicationTagInfo.getChildTagInfo("id");
                            BaseTagInfo isAppliedTagInfo = applicationTagInfo.getChildTagInfo("isapplied");
                            if (idTagInfo != null && isAppliedTagInfo != null) {
                                String referencedScriptId = extractScriptIdFromObjectRefFormatScriptId(idTagInfo.getTagValue());
                                // Applied only when the id resolves to the exact script id and
                                // isapplied is exactly "T".
                                if (referencedScriptId.equals(scriptId) && "T".equals(isAppliedTagInfo.getTagValue())) {
                                    isApplied = true;
                                    return isApplied;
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
        return new StringBuilder().append("customrecord_").append(scriptId).toString();
    }

    public static String getCustomSegmentScriptIdFromBackingCustomRecord(String scriptId) {
        String retScriptId = scriptId;
        if (scriptId.contains("_cseg")) {
            // Drops everything up to and including the first underscore before "cseg". For
            // example, "customrecord_cseg_x" gives "cseg_x". Ids without "_cseg" are returned
            // unchanged.
            retScriptId = scriptId.substring(scriptId.indexOf("_cseg") + 1);
        }
        return retScriptId;
    }

    public static boolean contentIsCData(List<String> tagNameTree) {
        // Only a "formula" tag inside a workflow is treated as CDATA. An empty tag path throws.
        if ("workflow".equals(tagNameTree.get(0)) && "formula".equals(tagNameTree.get(tagNameTree.size() - 1))) {
            return true;
        }
        return false;
    }

    public static boolean isCustomObjectResource(String relativePath) {
        if ("Objects".equals(relativePath)) {
            // the Objects folder itself
            return true;
        }
        if (FileUtil.isCorrectResourceLocation(new String[] {
                "Objects"
        }, relativePath)) {
            return true;
        }
        return false;
    }

    public static boolean folderReferenceExists(File parentProject, String value) {
        String actualValue = value;

        // Add FileCabinet if it starts with "/"
        if (value.startsWith("/")) {
            // A leading "/" is mapped into the project's FileCabinet folder. Other values resolve
            // directly under the project.
            actualValue = "/FileCabinet" + actualValue;
        }

        // Check to see if the given folder reference exists as a folder or not.
        File folder = new File(parentProject.getAbsolutePath() + actualValue);
        if (!folder.exists() || !folder.isDirectory()) {
            return false;
        }

        return true;
    }

    public static String getReferenceWithoutBrackets(String reference) {
        return reference.replaceAll("\\[", "").replaceAll("\\]", "");
    }

    public static boolean isCustomSegmentFile(String fileName) {
        return fileName.startsWith("cseg");
    }

    /**
     * Checks if the given scriptId is a custom segment reference or not.
     *
     * @param scriptId should already be in the correct format.
     * @return true if the given reference is a reference to an object that is associated with a custom segment.
     */
    public static boolean isCustomSegmentReference(String scriptId) {
        if (scriptId.startsWith("cseg") || scriptId.contains(".cseg")) {
            return true;
        }
        return false;
    }

    /**
     *
     * @param customSegmentApplicationType
     * @return an equivalent object reference type for the given application type. For example, 'crm' returns 'crmcustomfield'
     */
    public static String getEquivalentObjectReferenceType(String customSegmentApplicationType) {
        // Maps a segment application type to its custom field tag.
        // getEquivalentCustomSegmentApplicationType is the inverse. Unknown values give "".
        if ("crm".equals(customSegmentApplicationType)) {
            return  "crmcustomfield";
        } else if ("customrecords".equals(customSegmentApplicationType)) {
            return "customrecordcustomfield";
        } else if ("entities".equals(customSegmentApplicationType)) {
            return "entitycustomfield";
        } else if ("items".equals(customSegmentApplicationType)) {
            return "itemcustomfield";
        } else if ("transactionbody".equals(customSegmentApplicationType)) {
            return "transactionbodycustomfield";
        } else if ("transactionline".equals(customSegmentApplicationType)) {
            return "transactioncolumncustomfield";
        }
        return "";
    }

    public static String getEquivalentCustomSegmentApplicationType(String customFieldType) {
        if ("crmcustomfield".equals(customFieldType)) {
            return "crm";
        } else if ("customrecordcustomfield".equals(customFieldType)) {
            return "customrecords";
        } else if ("entitycustomfield".equals(customFieldType)) {
            return "entities";
        } else if ("itemcustomfield".equals(customFieldType)) {
            return "items";
        } else if ("transactionbodycustomfield".equals(customFieldType)) {
            return "transactionbody";
        } else if ("transactioncolumncustomfield".equals(customFieldType)) {
            return "transactionline";
        }
        return "";
    }

    public static List<CustomSegmentApplication> getCustomSegmentApplicationsByType(CustomSegment customSegment, String applicationType) {
        List<CustomSegmentApplication> retCustomSegmentApplications = new ArrayList<>();
        CustomSegmentApplications customSegmentApplications = customSegment.getCustomSegmentApplications();
        if (customSegmentApplications != null) {
          List<CustomSegmentApplication> customSegmentApplicationList = customSegmentApplications.getSegmentApplications();
          if (customSegmentApplicationList != null) {
              for (CustomSegmentApplication customSegmentApplication : customSegmentApplicationList) {
                  // The argument is a custom field type, compared after mapping each application's
                  // type. Applications with an empty id are skipped.
                  if (applicationType.equals(getEquivalentObjectReferenceType(customSegmentApplication.getApplicationType()))) {
                      if ((customSegmentApplication.getId() != null) && (StringUtils.isNotEmpty(customSegmentApplication.getId()))) {
                         retCustomSegmentApplications.add(customSegmentApplication);
                      }
                  }
              }
          } else {
              return retCustomSegmentApplications;
          }
        }
        return retCustomSegmentApplications;
    }

    public static boolean isInSuiteAppsOrSuiteScriptsFolder(String folderOrFileReference) {
        boolean retInFolder = true;
        // Both prefixes include the trailing slash, so "/SuiteScripts" on its own does not count.
        if ((!(folderOrFileReference.startsWith("/SuiteScripts/"))) && (!(folderOrFileReference.startsWith("/SuiteApps/")))) {
            retInFolder = false;
        }
        return retInFolder;
    }

}
