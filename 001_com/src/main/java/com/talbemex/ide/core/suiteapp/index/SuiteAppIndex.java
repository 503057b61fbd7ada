/*
 * Holds a project's index of script ids, files, custom fields, custom lists, deploy files,
 * attribute files, manifest, deployment preferences and custom segments, and converts it to and
 * from XML through XStreamUtil. fromXml builds an instance from a string, and save sorts three of
 * the lists before writing toXML output to a file. The query methods read the holders' live lists.
 * They either filter them into new lists or look up one entry by building a probe object from a
 * script id and calling indexOf or contains, so those lookups depend on each element type's
 * equals.
 */
package com.talbemex.ide.core.suiteapp.index;

import com.talbemex.ide.util.XStreamUtil;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

@XStreamAlias("suiteappindex")
public class SuiteAppIndex
{
  /**
   * Each holder starts as an empty instance, so a newly constructed index has no null sections
   * until a setter that accepts null stores one.
   */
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
  
  public static SuiteAppIndex fromXml(String xml)
  {
    // Casts the XStreamUtil result to the root type; the array passes the nested holder and
    // element types along with the root class.
    return (SuiteAppIndex)XStreamUtil.fromXML(xml, SuiteAppIndex.class, new Class[] { ScriptIds.class, ScriptId.class, Files.class, java.io.File.class, CustomFields.class, CustomField.class, CustomLists.class, CustomList.class, CustomListValues.class, CustomListValue.class, DeployFiles.class, DeployFile.class, DeployFileObjectPaths.class, AttributeFilesObject.class, AttributeFile.class, ManifestFile.class, ManifestDependencies.class, ManifestApplications.class, ManifestApplication.class, ManifestApplicationObjects.class, ManifestApplicationObject.class, CustomSegments.class, CustomSegment.class, CustomSegmentApplications.class, CustomSegmentApplication.class });
  }
  
  public static String toXML(SuiteAppIndex suiteAppIndex)
  {
	  return XStreamUtil.toXML(suiteAppIndex, SuiteAppIndex.class, new Class[] { ScriptIds.class, ScriptId.class, Files.class, java.io.File.class, CustomFields.class, CustomField.class, CustomLists.class, CustomList.class, CustomListValues.class, CustomListValue.class, DeployFiles.class, DeployFile.class, DeployFileObjectPaths.class, ManifestFile.class, ManifestDependencies.class, ManifestApplications.class, ManifestApplication.class, ManifestApplicationObjects.class, ManifestApplicationObject.class, CustomSegments.class, CustomSegment.class, CustomSegmentApplications.class, CustomSegmentApplication.class });
  }
  
  public void save(String filename) throws IOException
  {
    // The assert only runs when the JVM has assertions enabled; otherwise an empty name goes on to
    // java.io.File.
    assert (!StringUtils.isEmpty(filename));
    
    // Sorting in place before writing gives a stable element order for files, script ids and
    // custom fields; it reorders the live lists that callers may hold, and Collections.sort throws
    // if the elements cannot be compared with each other.
    Collections.sort(getFiles().getFiles());
    Collections.sort(getScriptIds().getScriptIds());
    Collections.sort(getCustomFields().getCustomFields());
 
    // The two-argument commons-io overload writes with the platform default charset.
    FileUtils.writeStringToFile(new java.io.File(filename), toXML(this));
  }
  
  public List<CustomField> getCustomFields(CustomFieldType customFieldType)
  {
    return this.customFields.getCustomFields(customFieldType);
  }
  
  /**
   * Returns a new list: every field of the type when fromParentOnly is false, in which case
   * containingFileRelativePath is ignored, otherwise only fields whose containing file path equals
   * it exactly.
   */
  public List<CustomField> getCustomFields(CustomFieldType customFieldType, boolean fromParentOnly, String containingFileRelativePath)
  {
    List<CustomField> customFlds = getCustomFields(customFieldType);
    List<CustomField> listOfCustomFlds = new ArrayList();
    for (CustomField customFld : customFlds) {
      if (fromParentOnly)
      {
        if (customFld.getContainingFileRelativePath().equals(containingFileRelativePath)) {
          listOfCustomFlds.add(customFld);
        }
      }
      else {
        listOfCustomFlds.add(customFld);
      }
    }
    return listOfCustomFlds;
  }
  
  public List<CustomField> getAllCustomFields()
  {
    // Returns the holder's live list, so edits to it change the index; null when the holder was
    // set to null.
    if (this.customFields != null) {
      return this.customFields.getCustomFields();
    }
    return null;
  }
  
  public List<CustomField> getOtherCustomFields(String recType)
  {
   
    List<CustomField> listOftherCustomFields = new ArrayList<CustomField>();
    // A null recType yields an empty list rather than null; otherwise only OTHER_CUSTOM_FIELD
    // entries whose record type equals recType are kept.
    if (recType != null) {
      for (CustomField customField : this.customFields.getCustomFields(CustomFieldType.OTHER_CUSTOM_FIELD)) {
        if (customField.getRecType().equals(recType)) {
          listOftherCustomFields.add(customField);
        }
      }
    } else {
      return listOftherCustomFields;
    }
    return listOftherCustomFields;
  }
  
  public CustomField getCustomField(String scriptId)
  {
    List<CustomField> listOfCustomFields = this.customFields.getCustomFields();
    if (listOfCustomFields == null) {
      return null;
    }
    // indexOf compares against a probe CustomField built from scriptId alone, so the first element
    // that CustomField.equals treats as equal is returned.
    int index = listOfCustomFields.indexOf(new CustomField(scriptId));
    if (index >= 0) {
      return listOfCustomFields.get(index);
    }
    return null;
  }
  
  public CustomList getCustomList(String scriptId)
  {
    List<CustomList> listOfCustomLists = this.customLists.getCustomLists();
    if (listOfCustomLists == null) {
      return null;
    }
    // Same probe lookup as getCustomField, relying on CustomList.equals.
    int index = listOfCustomLists.indexOf(new CustomList(scriptId));
    if (index >= 0) {
      return listOfCustomLists.get(index);
    }
    return null;
  }
  
  public CustomListValue getCustomListValue(String customListScriptId, String customListValueScriptId)
  {
    CustomList customList = getCustomList(customListScriptId);
    // Returns null when the list, its values holder or its values list is missing.
    if ((customList == null) || (customList.getCustomListValues() == null) || (customList.getCustomListValues().getValues() == null)) {
      return null;
    }
    List<CustomListValue> listOfCustomListValues = customList.getCustomListValues().getValues();
    // The probe is searched only within the found list, so a value with the same id in another
    // list is never matched.
    int index = listOfCustomListValues.indexOf(new CustomListValue(customListValueScriptId));
    if (index >= 0) {
      return listOfCustomListValues.get(index);
    }
    return null;
  }
  
  public List<ScriptId> getScriptIds(String type, boolean fromParentOnly, String parentFilePath)
  {
    // Returns null, not an empty list, when type or the script id list is missing; the record type
    // must equal type exactly, and fromParentOnly adds an exact match on the containing file path.
    if ((type == null) || (this.scriptIds == null) || (this.scriptIds.getScriptIds() == null)) {
      return null;
    }
    List<ScriptId> listOfScriptIds = new ArrayList<ScriptId>();
    for (ScriptId scriptId : this.scriptIds.getScriptIds()) {
      if ((type.equals(scriptId.getRecordType()))
          && ((!fromParentOnly) || (scriptId.getContainingFileRelativePath().equals(parentFilePath)))) {
        listOfScriptIds.add(scriptId);
      }
    }
    return listOfScriptIds;
  }
  
  public List<ScriptId> getScriptIds(String type)
  {
    if ((type == null) || (this.scriptIds == null) || (this.scriptIds.getScriptIds() == null)) {
      return null;
    }
    List<ScriptId> listOfScriptIds = new ArrayList<ScriptId>();
    for (ScriptId scriptId : this.scriptIds.getScriptIds()) {
      // Unlike the three-argument overload this matches by suffix: type "abc" keeps record types
      // "abc" and "xabc" alike.
      if (scriptId.getRecordType().endsWith(type)) {
        listOfScriptIds.add(scriptId);
      }
    }
    return listOfScriptIds;
  }
  
  public ScriptId getScriptId(String scriptId, String type)
  {
    if ((type == null) || (this.scriptIds == null) || (this.scriptIds.getScriptIds() == null)) {
      return null;
    }
    // Reuses the suffix filter, so a script id is found under any record type ending with type,
    // and the first match in list order wins.
    List<ScriptId> scriptIds = getScriptIds(type);
    for (Iterator iterator = scriptIds.iterator(); iterator.hasNext();)
    {
      ScriptId scriptIdObj = (ScriptId)iterator.next();
      if (scriptIdObj.getScriptId().equals(scriptId)) {
        return scriptIdObj;
      }
    }
    return null;
  }
  
  public List<CustomField> getListOfCustomFields()
  {
    if ((this.customFields == null) || (this.customFields.getCustomFields() == null)) {
      return null;
    }
    return this.customFields.getCustomFields();
  }
  
  public List<String> getAllDeployObjectPaths()
  {
    // Flattens every deploy file's object paths into one new list in deploy file order, skipping
    // deploy files whose path holder or path list is null; null when there is no deploy file list
    // at all.
    if ((this.deployFiles == null) || (this.deployFiles.getDeployFiles() == null)) {
      return null;
    }
    List<String> deployObjectPaths = new ArrayList<String>();
    List<DeployFile> listOfDeployFiles = this.deployFiles.getDeployFiles();
    for (DeployFile deployFile : listOfDeployFiles) {
      if ((deployFile.getDeployFileObjectPaths() != null) && (deployFile.getDeployFileObjectPaths().getDeployFileObjectPaths() != null)) {
        deployObjectPaths.addAll(deployFile.getDeployFileObjectPaths().getDeployFileObjectPaths());
      }
    }
    return deployObjectPaths;
  }
  
  public boolean fileExists(String filePath)
  {
    // File here is this package's own type, not java.io.File, which is written by full name
    // elsewhere; the check depends on that type's equals.
    return this.files.getFiles().contains(new File(filePath));
  }
  
  public boolean scriptIdExists(String scriptId)
  {
    // Same probe-by-equals check as fileExists, using a ScriptId built from the id alone.
    return this.scriptIds.getScriptIds().contains(new ScriptId(scriptId));
  }
  
  public ScriptIds getScriptIds()
  {
    return this.scriptIds;
  }
  
  public void setScriptIds(ScriptIds scriptIds)
  {
    // Null is replaced by an empty holder here and in setFiles and setCustomLists, while the other
    // setters store null as given, so their getters can return null.
    this.scriptIds = (scriptIds == null ? new ScriptIds() : scriptIds);
  }
  
  public Files getFiles()
  {
    return this.files;
  }
  
  public void setFiles(Files files)
  {
    this.files = (files == null ? new Files() : files);
  }
  
  public void setCustomFields(CustomFields customFields)
  {
    this.customFields = customFields;
  }
  
  public CustomFields getCustomFields()
  {
    return this.customFields;
  }
  
  public CustomLists getCustomLists()
  {
    return this.customLists;
  }
  
  public void setCustomLists(CustomLists customLists)
  {
    this.customLists = (customLists == null ? new CustomLists() : customLists);
  }
  
  public DeployFiles getDeployFiles()
  {
    return this.deployFiles;
  }
  
  public void setDeployFiles(DeployFiles deployFiles)
  {
    this.deployFiles = deployFiles;
  }
  
  public AttributeFilesObject getAttributeFiles()
  {
    // When the field is null a fresh detached object is returned; changes to it are not kept
    // unless it is passed to setAttributeFiles.
    if (this.attributeFiles == null) {
      return new AttributeFilesObject();
    }
    return this.attributeFiles;
  }
  
  public void setAttributeFiles(AttributeFilesObject attributeFiles)
  {
    this.attributeFiles = attributeFiles;
  }
  
  public ManifestFile getManifestfile()
  {
    return this.manifestfile;
  }
  
  public void setManifestfile(ManifestFile manifestfile)
  {
    this.manifestfile = manifestfile;
  }
  
  public DeploymentPreferences getDeploymentPreferences()
  {
    return this.deploymentPreferences;
  }
  
  public void setDeploymentPreferences(DeploymentPreferences deploymentPreferences)
  {
    this.deploymentPreferences = deploymentPreferences;
  }
  
  public CustomSegments getCustomSegments()
  {
    return this.customSegments;
  }
  
  public void setCustomSegments(CustomSegments customSegments)
  {
    this.customSegments = customSegments;
  }
}
