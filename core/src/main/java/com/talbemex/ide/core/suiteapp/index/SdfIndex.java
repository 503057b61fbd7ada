/*
 * Holds a whole project index as one XML document: script ids, files, custom fields and lists,
 * deploy files, attribute files, the manifest, deployment preferences and custom segments, each
 * section starting as an empty object. fromXml and toXML convert it with XStream, and save sorts
 * the file, script id and custom field lists before writing, so the output follows their natural
 * ordering rather than insertion order. The query methods read those sections: custom fields and
 * script ids are filtered by type and, optionally, by the containing file. The deploy methods pull
 * path lists out of the deploy.xml entry or out of every deploy file.
 */
package com.talbemex.ide.core.suiteapp.index;

import com.talbemex.ide.core.sdf.services.XStreamService;
import com.talbemex.ide.util.XStreamUtil;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

@XStreamAlias("sdfindex")
public class SdfIndex {

    @XStreamAlias("scriptids")
    private ScriptIds scriptIds = new ScriptIds();

    @XStreamAlias("files")
    private Files files = new Files();

    @XStreamAlias("customfields")
    private CustomFields customFields = new CustomFields();

    @XStreamAlias("customlists")
    private CustomLists customLists = new CustomLists();
    
    @XStreamAlias("deployfiles")
    private DeployFiles deployFiles = new DeployFiles();
    
    @XStreamAlias("attributefiles")
    private AttributeFilesObject attributeFiles = new AttributeFilesObject();
    
    @XStreamAlias("manifestfile")
    private ManifestFile manifestfile = new ManifestFile();
    
    @XStreamAlias("deploymentpreferences")
    private DeploymentPreferences deploymentPreferences = new DeploymentPreferences();
    
    @XStreamAlias("customsegments")
    private CustomSegments customSegments = new CustomSegments();
    

    /**
     * Builds a new XStreamService per call and hands it every class that can appear in the
     * document, nested ones included; an exception thrown for unreadable input is caught by
     * SdfIndexCache, which then starts an empty index.
     */
    public static SdfIndex fromXml(String xml) {
        XStreamService xStreamService = new XStreamService();
        return (SdfIndex) xStreamService.fromXML(xml, SdfIndex.class, ScriptIds.class, ScriptId.class, Files.class, java.io.File.class, CustomFields.class, CustomField.class, CustomLists.class, CustomList.class, CustomListValues.class, CustomListValue.class, DeployFiles.class, DeployFile.class, DeployFileObjectPaths.class, AttributeFilesObject.class, AttributeFile.class, ManifestFile.class, ManifestDependencies.class, ManifestApplications.class, ManifestApplication.class, ManifestApplicationObjects.class, ManifestApplicationObject.class, CustomSegments.class, CustomSegment.class, CustomSegmentApplications.class, CustomSegmentApplication.class);
    }

    public static String toXML(SdfIndex sdfIndex) {
        return XStreamUtil.toXML(sdfIndex, SdfIndex.class, ScriptIds.class, ScriptId.class, Files.class, java.io.File.class, CustomFields.class, CustomField.class, CustomLists.class, CustomList.class, CustomListValues.class, CustomListValue.class, DeployFiles.class, DeployFile.class, DeployFileObjectPaths.class, ManifestFile.class, ManifestDependencies.class, ManifestApplications.class, ManifestApplication.class, ManifestApplicationObjects.class, ManifestApplicationObject.class, CustomSegments.class, CustomSegment.class, CustomSegmentApplications.class, CustomSegmentApplication.class);
    }

    public void save(String filename) throws IOException {
        // The assert runs only when assertions are enabled; otherwise an empty name reaches new
        // java.io.File unchecked.
        assert !StringUtils.isEmpty(filename);
        // Sorting in place reorders the live lists that callers already hold; ScriptId sorts by
        // id, and the file and custom field lists use their own natural ordering, so each element
        // type has to be Comparable.
        Collections.sort(this.getFiles().getFiles());
        Collections.sort(this.getScriptIds().getScriptIds());
        Collections.sort(this.getCustomFields().getCustomFields());
        // The commons-io writeStringToFile call without a charset argument encodes with the
        // platform default and overwrites any existing file.
        FileUtils.writeStringToFile(new java.io.File(filename), SdfIndex.toXML(this));
    }

    public List<CustomField> getCustomFields(CustomFieldType customFieldType) {
        return customFields.getCustomFields(customFieldType);
    }

    public List<CustomField> getCustomFields(CustomFieldType customFieldType, boolean fromParentOnly, String containingFileRelativePath) {
        // With fromParentOnly, only fields whose containing file equals the given path exactly are
        // kept, and a field with a null path throws; without it the result is a new list holding
        // every field of the type.
        List<CustomField> customFlds = getCustomFields(customFieldType);
        List<CustomField> listOfCustomFlds = new ArrayList<>();
        for (CustomField customFld : customFlds) {
            if (fromParentOnly) {
                if (customFld.getContainingFileRelativePath().equals(containingFileRelativePath)) {
                    listOfCustomFlds.add(customFld);
                }
            } else {
                listOfCustomFlds.add(customFld);
            }
        }
        return listOfCustomFlds;
    }

    public List<CustomField> getAllCustomFields() {
        if (this.customFields != null) {
            return customFields.getCustomFields();
        }
        return null;
    }
    
    public List<CustomField> getOtherCustomFields(String recType) {
        // A null recType gives an empty list, not null; otherwise only OTHER_CUSTOM_FIELD entries
        // whose record type equals recType are kept, and an entry with a null record type throws.
        List<CustomField> listOftherCustomFields = new ArrayList<>();
        if (recType != null) {
            for (CustomField customField : this.customFields.getCustomFields(CustomFieldType.OTHER_CUSTOM_FIELD)) {
                if (customField.getRecType().equals(recType)) {
                    listOftherCustomFields.add(customField);
                }
            }
        }
        return listOftherCustomFields;
    }
    
    public CustomField getCustomField(String scriptId) {
        List<CustomField> listOfCustomFields = this.customFields.getCustomFields();
        if (listOfCustomFields == null) {
            return null;
        }
        // List.indexOf compares a probe holding only the script id with the stored fields through
        // CustomField.equals, and the first stored field equal to the probe is returned.
        int index = listOfCustomFields.indexOf(new CustomField(scriptId));
        if (index >= 0) {
            return listOfCustomFields.get(index);
        } else {
            return null;
        }
    }
    
    public CustomList getCustomList(String scriptId) {
        List<CustomList> listOfCustomLists = this.customLists.getCustomLists();
        if (listOfCustomLists == null) {
            return null;
        }
        // Same probe lookup as getCustomField, relying on CustomList equality.
        int index = listOfCustomLists.indexOf(new CustomList(scriptId));
        if (index >= 0) {
            return listOfCustomLists.get(index);
        } else {
            return null;
        }
    }
    
    public CustomListValue getCustomListValue(String customListScriptId, String customListValueScriptId) {
        CustomList customList = getCustomList(customListScriptId);
        if (customList != null) {
            // Both the values holder and its value list are null-checked.
            if (customList.getCustomListValues() != null && customList.getCustomListValues().getValues() != null) {
                List<CustomListValue> listOfCustomListValues = customList.getCustomListValues().getValues();
                // The value is searched only inside the list found by its own id; any missing
                // level, whether no list, no values holder, no value list or no match, gives null.
                int index = listOfCustomListValues.indexOf(new CustomListValue(customListValueScriptId));
                if (index >= 0) {
                    return listOfCustomListValues.get(index);
                } else {
                    return null;
                }
            }
        }
        return null;
    }
    

    public List<ScriptId> getScriptIds(String type, boolean fromParentOnly, String parentFilePath) {
        // A null type returns null rather than an empty list, and here the record type must equal
        // type exactly, unlike the one-argument overload.
        if (type != null && scriptIds != null && this.scriptIds.getScriptIds() != null) {
            List<ScriptId> listOfScriptIds = new ArrayList<>();
            for (ScriptId scriptId : this.scriptIds.getScriptIds()) {
                if (type.equals(scriptId.getRecordType())) {
                    if (fromParentOnly) {
                        // With fromParentOnly, entries must sit in exactly parentFilePath; a
                        // stored entry with a null file throws here.
                        if (scriptId.getContainingFileRelativePath().equals(parentFilePath)) {
                            listOfScriptIds.add(scriptId);
                        }
                    } else {
                        listOfScriptIds.add(scriptId);
                    }
                }
            }
            return listOfScriptIds;
        } else {
            return null;
        }
    }

    public List<ScriptId> getScriptIds(String type) {
        if (type != null && scriptIds != null && this.scriptIds.getScriptIds() != null) {
            List<ScriptId> listOfScriptIds = new ArrayList<>();
            for (ScriptId scriptId : this.scriptIds.getScriptIds()) {
                // Matches by suffix: a type of "script" selects both "clientscript" and
                // "userscript" record types, and an empty type selects every entry; an entry with
                // no record type throws.
                if (scriptId.getRecordType().endsWith(type)) {
                    listOfScriptIds.add(scriptId);
                }
            }
            return listOfScriptIds;
        } else {
            return null;
        }
    }
    
    public ScriptId getScriptId(String scriptId, String type) {
        if (type != null && scriptIds != null && this.scriptIds.getScriptIds() != null) {
            // Reuses the suffix match, so the id is searched among every record type ending in
            // type; the first entry whose id equals scriptId is returned, and null means none did.
            List<ScriptId> scriptIds = getScriptIds(type);
            for (ScriptId scriptIdObj : scriptIds) {
                if (scriptIdObj.getScriptId().equals(scriptId)) {
                    return scriptIdObj;
                }
            }
            return null;
        } else {
            return null;
        }
    }


    public List<CustomField> getListOfCustomFields() {
        if (this.customFields != null) {
            if (this.customFields.getCustomFields() != null) {
                return this.customFields.getCustomFields();
            }
        }
        return null;
    }
    
    public List<String> getDeployFileObjectPathList() {
    	// requireNonNull makes this and the next four methods throw NullPointerException when the
    	// index has no deploy file whose path is exactly deploy.xml; a missing path section yields
    	// an empty list instead.
    	DeployFileObjectPaths objectPaths = Objects.requireNonNull(getDeployFile()).getDeployFileObjectPaths();
    	return getDeployFilePathList(objectPaths);
    }
    
    public List<String> getDeployFileFilePathList() {
    	DeployFileFilePaths filePaths = Objects.requireNonNull(getDeployFile()).getDeployFileFilePaths();
    	return getDeployFilePathList(filePaths);
    }
    
    public List<String> getDeployFileConfigurationPathList() {
    	return getDeployFilePathList(Objects.requireNonNull(getDeployFile()).getDeployFileConfigurationPaths());
    }
    
    public List<String> getDeployFileRunTranslationImportPathList() {
    	return getDeployFilePathList(Objects.requireNonNull(getDeployFile()).getDeployFileTranslationImportsPaths());
    }
    
    public List<String> getDeployFileRunScriptPathList() {
    	return getDeployFilePathList(Objects.requireNonNull(getDeployFile()).getDeployFileRunScriptPaths());
    }

    /**
     * The object paths of every deploy file in the index, or null when there is no deploy data.
     */
    public List<String> getAllDeployObjectPaths() {
        // Unlike the deploy.xml methods, this gathers object paths from every deploy file in list
        // order and skips files without object paths; duplicates across files are kept.
        if (getDeployFiles() == null || getDeployFiles().getDeployFiles() == null) {
            return null;
        }

        List<String> deployObjectPaths = new ArrayList<String>();
        List<DeployFile> listOfDeployFiles = getDeployFiles().getDeployFiles();
        for (DeployFile deployFile : listOfDeployFiles) {
            if (deployFile.getDeployFileObjectPaths() != null) {
                if (deployFile.getDeployFileObjectPaths().getDeployFileObjectPaths() != null) {
                    deployObjectPaths.addAll(deployFile.getDeployFileObjectPaths().getDeployFileObjectPaths());
                }
            }
        }
        return deployObjectPaths;
    }

    /**
     * Compares against the literal deploy.xml, so a path such as src/deploy.xml does not match;
     * returns the first match, or null when there is none.
     */
    private DeployFile getDeployFile() {
    	if (this.deployFiles != null) {
            if (this.deployFiles.getDeployFiles() != null) {
                List<DeployFile> deployFilesList = this.deployFiles.getDeployFiles();
                for (DeployFile deployFile : deployFilesList) {
                    if ("deploy.xml".equals(deployFile.getPath())) {
                        return deployFile;
                    }
                }
            }
        }
    	return null;
    }
    
    private List<String> getDeployFilePathList(DeployFilePaths deployFilePaths) {
    	// Returns a new list every time, empty when the section or its paths are missing, so
    	// callers can change it without touching the index.
    	List<String> deployFilePathList = new ArrayList<>();
    	if (deployFilePaths != null) {
    		if (deployFilePaths.getPaths() != null) {
                deployFilePathList.addAll(deployFilePaths.getPaths());
            }
        }
    	return deployFilePathList;
    }
    
    
    public boolean fileExists(String filePath) {
        // File here is the index entry type from this package, not java.io.File, which is why the
        // other methods spell the JDK class out in full.
        return files.getFiles().contains(new File(filePath));
    }

    
    public boolean scriptIdExists(String scriptId) {
        // Matches on the id alone, since ScriptId equality ignores type and file.
        return scriptIds.getScriptIds().contains(new ScriptId(scriptId));
    }
    
    
    public ScriptIds getScriptIds() {
        return scriptIds;
    }

    public void setScriptIds(ScriptIds scriptIds) {
        // setScriptIds, setFiles and setCustomLists swap null for an empty section, while the
        // other setters store null as given, which is why several getters and queries check for
        // null.
        this.scriptIds = scriptIds == null ? new ScriptIds() : scriptIds;
    }

    public Files getFiles() {
        return files;
    }

    public void setFiles(Files files) {
        this.files = files == null ? new Files() : files;
    }

    public void setCustomFields(CustomFields customFields) {
        this.customFields = customFields;
    }

    public CustomFields getCustomFields() {
        return customFields;
    }

    public CustomLists getCustomLists() {
        return customLists;
    }

    public void setCustomLists(CustomLists customLists) {
        this.customLists = customLists == null ? new CustomLists() : customLists;
    }

    public DeployFiles getDeployFiles() {
        return deployFiles;
    }

    public void setDeployFiles(DeployFiles deployFiles) {
        this.deployFiles = deployFiles;
    }

    public AttributeFilesObject getAttributeFiles() {
        // A null section yields a fresh empty object that is not stored in the field, so changes
        // made to it are not kept in the index.
        if (attributeFiles == null) {
            return new AttributeFilesObject();
        }
        return attributeFiles;
    }

    public void setAttributeFiles(AttributeFilesObject attributeFiles) {
        this.attributeFiles = attributeFiles;
    }

    public ManifestFile getManifestfile() {
        return manifestfile;
    }

    public void setManifestfile(ManifestFile manifestfile) {
        this.manifestfile = manifestfile;
    }
    
    public DeploymentPreferences getDeploymentPreferences() {
        return deploymentPreferences;
    }

    public void setDeploymentPreferences(DeploymentPreferences deploymentPreferences) {
        this.deploymentPreferences = deploymentPreferences;
    }
    
    public CustomSegments getCustomSegments() {
        return customSegments;
    }

    public void setCustomSegments(CustomSegments customSegments) {
        this.customSegments = customSegments;
    }
}
