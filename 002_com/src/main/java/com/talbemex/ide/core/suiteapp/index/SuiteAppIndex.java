package com.talbemex.ide.core.suiteapp.index;

import com.talbemex.ide.util.XStreamUtil;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Reads and persists to filesystem the index file of SuiteApp
 */
@XStreamAlias("suiteappindex")
public class SuiteAppIndex {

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

	public static SuiteAppIndex fromXml(String xml) {
		// Every class that may appear in the index XML is passed here. A class missing from this
		// list may not map back from its alias.
		return (SuiteAppIndex) XStreamUtil.fromXML(xml,
				SuiteAppIndex.class, ScriptIds.class, ScriptId.class,
				Files.class, java.io.File.class, CustomFields.class, CustomField.class,
				CustomLists.class, CustomList.class, CustomListValues.class,
				CustomListValue.class, DeployFiles.class, DeployFile.class,
				DeployFileObjectPaths.class, AttributeFilesObject.class,
				AttributeFile.class, ManifestFile.class,
				ManifestDependencies.class, ManifestApplications.class,
				ManifestApplication.class, ManifestApplicationObjects.class,
				ManifestApplicationObject.class, CustomSegments.class,
				CustomSegment.class, CustomSegmentApplications.class,
				CustomSegmentApplication.class);
	}

	public static String toXML(SuiteAppIndex suiteAppIndex) {

		// This list has no AttributeFilesObject or AttributeFile, although fromXml registers both.
		// Keep the two lists in step when adding a type.
		return XStreamUtil.toXML(suiteAppIndex, SuiteAppIndex.class, ScriptIds.class,
				ScriptId.class, Files.class, java.io.File.class, CustomFields.class,
				CustomField.class, CustomLists.class, CustomList.class,
				CustomListValues.class, CustomListValue.class,
				DeployFiles.class, DeployFile.class,
				DeployFileObjectPaths.class, ManifestFile.class,
				ManifestDependencies.class, ManifestApplications.class,
				ManifestApplication.class, ManifestApplicationObjects.class,
				ManifestApplicationObject.class, CustomSegments.class,
				CustomSegment.class, CustomSegmentApplications.class,
				CustomSegmentApplication.class);
	}

	/**
	 * Sorts files, script ids and custom fields in place before writing, so this index object
	 * changes as a side effect.
	 */
	public void save(String filename) throws IOException {
		// The assert only runs when assertions are enabled; otherwise an empty name goes on to the
		// file write.
		assert !StringUtils.isEmpty(filename);

		Collections.sort(getFiles().getFiles());
		Collections.sort(getScriptIds().getScriptIds());
		Collections.sort(getCustomFields().getCustomFields());

		// Overwrites the whole file with the platform default encoding.
		FileUtils.writeStringToFile(new java.io.File(filename), toXML(this));
	}

	public List<CustomField> getCustomFields(CustomFieldType customFieldType) {
		return customFields.getCustomFields(customFieldType);
	}

	public List<CustomField> getCustomFields(CustomFieldType customFieldType,
			boolean fromParentOnly, String containingFileRelativePath) {
		// Returns a new list. When fromParentOnly is true, only fields whose containing path
		// equals the given one are kept.
		List<CustomField> customFlds = getCustomFields(customFieldType);
		List<CustomField> listOfCustomFlds = new ArrayList<CustomField>();
		for (CustomField customFld : customFlds) {
			if (fromParentOnly) {
				// A field with a null containing path throws NullPointerException here.
				if (customFld.getContainingFileRelativePath().equals(
						containingFileRelativePath)) {
					listOfCustomFlds.add(customFld);
				}
			} else {
				listOfCustomFlds.add(customFld);
			}
		}
		return listOfCustomFlds;
	}

	public List<CustomField> getAllCustomFields() {
		// The setter accepts null, so this check and the null return are needed.
		if (customFields != null) {
			return customFields.getCustomFields();
		}

		return null;
	}

	public List<CustomField> getOtherCustomFields(String recType) {
		List<CustomField> listOftherCustomFields = new ArrayList<CustomField>();
		if (recType != null) {
			// A null recType gives an empty list, not null. Each field's record type must be
			// non-null or equals throws.
			for (CustomField customField : customFields.getCustomFields(CustomFieldType.OTHER_CUSTOM_FIELD)) {
				if (customField.getRecType().equals(recType)) {
					listOftherCustomFields.add(customField);
				}
			}
		}

		return listOftherCustomFields;
	}

	public CustomField getCustomField(String scriptId) {
		List<CustomField> listOfCustomFields = customFields.getCustomFields();
		if (listOfCustomFields == null) {
			return null;
		}
		// The lookup goes through CustomField equality on a probe object built from scriptId
		// alone.
		int index = listOfCustomFields.indexOf(new CustomField(scriptId));
		if (index >= 0) {
			return listOfCustomFields.get(index);

		}
		return null;
	}

	public CustomList getCustomList(String scriptId) {
		List<CustomList> listOfCustomLists = customLists.getCustomLists();
		if (listOfCustomLists == null) {
			return null;
		}
		int index = listOfCustomLists.indexOf(new CustomList(scriptId));
		if (index >= 0) {
			return listOfCustomLists.get(index);

		}
		return null;
	}

	public CustomListValue getCustomListValue(String customListScriptId, String customListValueScriptId) {
		CustomList customList = getCustomList(customListScriptId);
		// The values holder is checked twice; the list inside it is not checked, so a null list
		// throws at indexOf.
		if (customList == null || customList.getCustomListValues() == null || customList.getCustomListValues() == null) {
			return null;
		}

		List<CustomListValue> listOfCustomListValues = customList.getCustomListValues().getValues();

		int index = listOfCustomListValues.indexOf(new CustomListValue(customListValueScriptId));
		if (index >= 0) {
			return listOfCustomListValues.get(index);
		} 

		return null;
	}

	public List<ScriptId> getScriptIds(String type, boolean fromParentOnly, String parentFilePath) {
		// Returns null, not an empty list, when the type or the stored list is missing.
		if (type == null || scriptIds == null || scriptIds.getScriptIds() == null) {
			return null;
		}

		List<ScriptId> listOfScriptIds = new ArrayList<ScriptId>();
		for (ScriptId scriptId : scriptIds.getScriptIds()) {
			if (type.equals(scriptId.getRecordType())) {
				// When fromParentOnly is false every entry of the exact type is kept and
				// parentFilePath is ignored.
				if (!fromParentOnly || scriptId.getContainingFileRelativePath().equals(parentFilePath)) {
					listOfScriptIds.add(scriptId);
				}
			}
		}
		return listOfScriptIds;
	}

	public List<ScriptId> getScriptIds(String type) {
		if (type == null || scriptIds == null || scriptIds.getScriptIds() == null) {
			return null;
		}

		List<ScriptId> listOfScriptIds = new ArrayList<ScriptId>();
		for (ScriptId scriptId : scriptIds.getScriptIds()) {
			// This is a suffix match, unlike the exact match in the overload above. For example,
			// type "field" also matches a record type ending in "customfield".
			if (scriptId.getRecordType().endsWith(type)) {
				listOfScriptIds.add(scriptId);
			}
		}
		return listOfScriptIds;
	}

	public ScriptId getScriptId(String scriptId, String type) {
		if (type == null || this.scriptIds == null || this.scriptIds.getScriptIds() == null) {
			return null;
		}

		// The suffix match applies here, so two entries of different types may share an id; the
		// first in list order wins.
		List<ScriptId> scriptIds = getScriptIds(type);
		for (ScriptId scriptIdObj : scriptIds) {
			if (scriptIdObj.getScriptId().equals(scriptId)) {
				return scriptIdObj;
			}
		}

		return null;
	}

	public List<CustomField> getListOfCustomFields() {
		if (customFields != null && customFields.getCustomFields() != null) {
			return customFields.getCustomFields();
		}
		return null;
	}

	public List<String> getAllDeployObjectPaths() {
		if (deployFiles == null || deployFiles.getDeployFiles() == null) {
			return null;
		}

		List<String> deployObjectPaths = new ArrayList<String>();
		List<DeployFile> listOfDeployFiles = deployFiles.getDeployFiles();
		for (DeployFile deployFile : listOfDeployFiles) {
			// Deploy files with no object path holder or no path list add nothing. They cause no
			// error.
			if (deployFile.getDeployFileObjectPaths() != null) {
				if (deployFile.getDeployFileObjectPaths().getDeployFileObjectPaths() != null) {
					deployObjectPaths.addAll(deployFile.getDeployFileObjectPaths().getDeployFileObjectPaths());
				}
			}
		}
		return deployObjectPaths;
	}

	public boolean fileExists(String filePath) {
		// The File here resolves to the index type in this package, not java.io.File, and is
		// compared by equality.
		return files.getFiles().contains(new File(filePath));
	}

	public boolean scriptIdExists(String scriptId) {
		return scriptIds.getScriptIds().contains(new ScriptId(scriptId));
	}

	public ScriptIds getScriptIds() {
		return scriptIds;
	}

	public void setScriptIds(ScriptIds scriptIds) {
		// Files, script ids and custom lists fall back to empty holders on null. The other setters
		// store null as given.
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
		this.customLists = customLists == null ? new CustomLists(): customLists;
	}

	public DeployFiles getDeployFiles() {
		return deployFiles;
	}

	public void setDeployFiles(DeployFiles deployFiles) {
		this.deployFiles = deployFiles;
	}

	public AttributeFilesObject getAttributeFiles() {
		if (attributeFiles == null) {
			// A fresh holder is returned on each call when unset, so changes to it are not kept in
			// the index.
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
		return this.customSegments;
	}

	public void setCustomSegments(CustomSegments customSegments) {
		this.customSegments = customSegments;
	}
}
