/*
 * Builds and caches, per engine version, trees of tag descriptions from SDF metadata files, which
 * code completion and validation then walk by tag name. The first lookup for a version extracts
 * the metadata into the workspace once and reads the version's static value lists. It then turns
 * record types, media types, groups and preferences into tag trees, and adds fixed trees for
 * deploy, patches and manifest files. Static lists must be read before any tag is built, because
 * list-typed fields and attributes copy their allowed values from them. Public lookups take a path
 * of tag names and an ObjectType, pick one of four caches, and descend one name per level to
 * return tags, children, attributes, values or conditions.
 */
package com.talbemex.ide.core.sdf.codeCompletion;

import com.talbemex.ide.core.sdf.metadata.AllowedType;
import com.talbemex.ide.core.sdf.metadata.Apply;
import com.talbemex.ide.core.sdf.metadata.Available;
import com.talbemex.ide.core.sdf.metadata.BaseAttribute;
import com.talbemex.ide.core.sdf.metadata.BaseConditional;
import com.talbemex.ide.core.sdf.metadata.Condition;
import com.talbemex.ide.core.sdf.metadata.CustomField;
import com.talbemex.ide.core.sdf.metadata.Feature;
import com.talbemex.ide.core.sdf.metadata.Field;
import com.talbemex.ide.core.sdf.metadata.FieldsType;
import com.talbemex.ide.core.sdf.metadata.FieldsTypeGroup;
import com.talbemex.ide.core.sdf.metadata.Fragment;
import com.talbemex.ide.core.sdf.metadata.Group;
import com.talbemex.ide.core.sdf.metadata.GroupItem;
import com.talbemex.ide.core.sdf.metadata.Id;
import com.talbemex.ide.core.sdf.metadata.MediaType;
import com.talbemex.ide.core.sdf.metadata.Preference;
import com.talbemex.ide.core.sdf.metadata.RecordType;
import com.talbemex.ide.core.sdf.metadata.SdfMetadata;
import com.talbemex.ide.core.sdf.metadata.StaticList;
import com.talbemex.ide.core.sdf.metadata.SubrecordType;
import com.talbemex.ide.core.sdf.metadata.SubrecordTypeGroup;
import com.talbemex.ide.core.sdf.metadata.Value;
import com.talbemex.ide.core.sdf.util.SdfMetadataUtils;
import com.talbemex.ide.core.suiteapp.SuiteAppConstants;
import com.talbemex.ide.util.FileDeletionManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;

/**
 * Holds only static state behind a private constructor, so every cache is shared by all callers.
 * The caches are filled inside the two synchronized loaders, while the lookups read them without
 * the class lock.
 */
public final class SdfCodeCompletion {
  /**
   * Selects which cache a lookup reads. RECORD_TYPE reads the record type list, which also holds
   * the deploy, patches and manifest roots; the other three values read the media type, group and
   * preference lists.
   */
  public enum ObjectType {

    RECORD_TYPE, MEDIA_TYPE, GROUP_ITEM_TYPE, PREFERENCE_TYPE
  };

  /**
   * Root tags per engine version: the fixed deploy, patches and manifest roots followed by the
   * record types. A key here is what marks a version as built, so the other maps for that version
   * are filled in the same pass.
   */
  private static Map<Float, List<SdfBaseTag>> sdfMetadataVersions = new HashMap<Float, List<SdfBaseTag>>();
  /**
   * Media type roots per version; the entry holds an empty list when the metadata has no media
   * types.
   */
  private static Map<Float, List<SdfBaseTag>> sdfMetadataMediaTypesVersions = new HashMap<Float, List<SdfBaseTag>>();
  /**
   * Group roots per version; there is no entry for a version whose metadata has no groups, so
   * group lookups for it get null.
   */
  private static Map<Float, List<SdfBaseTag>> sdfMetadataGroupVersions = new HashMap<Float, List<SdfBaseTag>>();
  /**
   * Preference roots per version; as with groups, there is no entry when the metadata has no
   * preferences.
   */
  private static Map<Float, List<SdfBaseTag>> sdfMetadataPreferenceVersions = new HashMap<Float, List<SdfBaseTag>>();
  /**
   * Static value lists per version, read from the version's list directory; a version's entry must
   * exist before its tags are built, since getValues iterates it without a null check.
   */
  private static Map<Float, List<SdfStaticList>> sdfMetadataStaticListsVersions = new HashMap<Float, List<SdfStaticList>>();

  /**
   * Set by the first full load and never reset, so workspace extraction runs once per class load,
   * whatever folder later calls pass.
   */
  private static boolean sdfMetadataLoaded = false;

  /**
   * Value of a field's account-specific flag that leaves the field out of the tag tree; getFields
   * compares it by exact, case-sensitive equality.
   */
  public static final String ACCOUNT_SPECIFIC_IGNORE = "ignore";

  /**
   * First of the two values offered for boolean fields and attributes; the second is F.
   */
  public static final String DEFAULT_VALUE_TRUE = "T";

  /**
   * The workspace folder the metadata was extracted into, used by the lookups that name no
   * workspace folder.
   */
  private static String metadataWorkspaceFolder;

  /**
   * All members are static; the class is never instantiated.
   */
  private SdfCodeCompletion() {

  }

  /**
   * Reads the static lists for one version unless they are already cached. When the version's list
   * directory is missing, the lists from the 1.0 directory are read but stored under the requested
   * version, so later lookups for that version hit the same entry. The empty list is registered
   * before reading, so a second call skips the work; if reading throws, the partly filled entry
   * stays until clearSdfMetadataVersion removes it.
   */
  private static synchronized void loadSdfStaticLists(String workspaceFolder, float engineVersion) throws FileNotFoundException, Exception {
    if (sdfMetadataStaticListsVersions.get(engineVersion) == null) {
      File sdfMetadataListDir = new File(SdfMetadataUtils.getMetadataListDirectoryPath(workspaceFolder,
          engineVersion));
      float sdfMetadataRefListVersionToLoad = engineVersion;
      if (!sdfMetadataListDir.exists()) {
        sdfMetadataRefListVersionToLoad = 1.0f;
      }
      List<SdfStaticList> sdfStaticLists = new ArrayList<SdfStaticList>();
      sdfMetadataStaticListsVersions.put(engineVersion, sdfStaticLists);

      // The path is rebuilt from the version chosen above, which is 1.0 after the fallback rather
      // than engineVersion.
      List<StaticList> sdfMetadataLists = SdfMetadataUtils.getSdfMetadataLists(new File(
          SdfMetadataUtils.getMetadataListDirectoryPath(workspaceFolder, sdfMetadataRefListVersionToLoad)));

      for (StaticList sdfMetadataList : sdfMetadataLists) {
        // Each metadata list becomes an SdfStaticList with the same id, holding the same Value
        // entries.
        SdfStaticList sdfStaticList = new SdfStaticList(sdfMetadataList.getId());
        sdfStaticList.setValues(sdfMetadataList.getValues());
        sdfStaticLists.add(sdfStaticList);
      }
    }
  }

  /**
   * This function will load the sdf metadata in cache if not already loaded.
   * Then it will load the metadata according to the project version, falling
   * back to version 1.0 if the metadata file for that version does not exist
   * in the local workspace.
   *
   * @param workspaceFolder
   * @param engineVersion
   * @throws Exception
   */
  private static synchronized void loadSdfMetadata(String workspaceFolder, float engineVersion) throws Exception {
    // Extraction runs only on the first call, and the folder passed to that call is the one
    // recorded for the lookups that name no folder.
    if (!sdfMetadataLoaded) {

      // Load SDF metadata into local workspace
      SdfMetadataUtils.loadSdfMetadataIntoWorkspace(workspaceFolder);
      metadataWorkspaceFolder = workspaceFolder;

      // Set sdfMetadataLoaded to true to avoid loading metadata again on each
      // request.
      sdfMetadataLoaded = true;
    }

    // A version is built at most once, and only the record map decides; clearing it through
    // clearSdfMetadataVersion is what makes the next call rebuild.
    if (sdfMetadataVersions.get(engineVersion) == null) {
      File metadataFile = new File(SdfMetadataUtils.getMetadataFilePath(workspaceFolder, engineVersion));
      float metadataVersionToLoad = engineVersion;

      // Falls back to the 1.0 metadata when the version's file is absent, still caching the result
      // under engineVersion.
      if (!metadataFile.exists()) {
        metadataVersionToLoad = 1.0f;
      }
      List<SdfBaseTag> sdfObjectTags = new ArrayList<SdfBaseTag>();
      // The list has to be registered before it is filled: loadBuildTags, loadPatchesTags and
      // loadManifestTags fetch it from the map by version and append their roots to it.
      sdfMetadataVersions.put(engineVersion, sdfObjectTags);

      SdfMetadata sdfMetadata = SdfMetadataUtils.getSdfMetadata(new File(
          SdfMetadataUtils.getMetadataFileParentFolderPath(workspaceFolder, metadataVersionToLoad)));
      // Static lists must come first: the manifest feature tag and every list-typed field or
      // attribute read their values from this version's entry, and getValues would fail on a
      // missing one.
      loadSdfStaticLists(workspaceFolder, engineVersion);
      // The fixed roots are appended before the record types, so deploy, patches and manifest come
      // first in the record list, in that order.
      loadBuildTags(engineVersion);
      loadPatchesTags(engineVersion);
      loadManifestTags(engineVersion);
      loadRecordTypeTags(sdfMetadata.getRecordTypes(), engineVersion, sdfObjectTags);
      // Media types are always stored, even as an empty list; groups and preferences below are
      // stored only when the metadata has them.
      loadMediaTypeTags(sdfMetadata.getMediaTypes(), engineVersion);

      if (sdfMetadata.getGroups() != null) {
        loadGroupTags(sdfMetadata.getGroups(), engineVersion);
      }
      if (sdfMetadata.getPreferences() != null) {
        loadPreferenceTags(sdfMetadata.getPreferences(), engineVersion);
      }

    }
  }

  /**
   * Builds one root SdfMediaTag per media type, with its fields as children and its feature names
   * attached; null input stores an empty list for the version.
   */
  private static void loadMediaTypeTags(List<MediaType> mediaTypes, float engineVersion) {

    List<SdfBaseTag> mediaTypeTags = new ArrayList<SdfBaseTag>();
    if (mediaTypes != null) {
      for (MediaType mediaType : mediaTypes) {
        SdfMediaTag rootTag = new SdfMediaTag(mediaType.getName());
        rootTag.setType(Type.ROOT);

        // Get the Fields
        List<SdfBaseTag> fieldTags = new ArrayList<SdfBaseTag>();
        // Because the parent type is MEDIA_TYPE, fields are built as SdfMediaTag, without refs,
        // allowed extensions or conditions.
        fieldTags.addAll(getFields(engineVersion, mediaType.getFields(), ObjectType.MEDIA_TYPE));

        rootTag.setTags(fieldTags);

        rootTag.setFeatures(getTypeFeatures(mediaType.getFeatures()));
        mediaTypeTags.add(rootTag);

      }
    }
    // Replaces any earlier entry for the version.
    sdfMetadataMediaTypesVersions.put(engineVersion, mediaTypeTags);
  }

  /**
   * Builds one root per group, with its items as children. Each item may repeat, and its children
   * are its id tag first, followed by its fields. grp.getGroupItems() must be non-null, since it
   * is iterated directly.
   */
  private static void loadGroupTags(List<Group> groups, float engineVersion) {

    List<SdfBaseTag> grpTags = new ArrayList<SdfBaseTag>();
    for (Group grp : groups) {
      SdfGroupTag rootTag = new SdfGroupTag(grp.getName());
      rootTag.setType(Type.ROOT);

      // Get the Group Items
      List<SdfBaseTag> grpItemTags = new ArrayList<SdfBaseTag>();
      for (GroupItem grpItem : grp.getGroupItems()) {
        SdfObjectTag grpItemTag = new SdfGroupItemTag(grpItem.getName());
        grpItemTag.setDuplicateTagAllowed(true);

        grpItemTag.setTags(getFields(engineVersion, grpItem.getFields(), ObjectType.GROUP_ITEM_TYPE));

        // The id tag's allowed values come from the static lists named by the id's values string,
        // which must be non-null because getStaticListValues splits it; the list ids are kept on
        // the tag as well.
        Id id = grpItem.getId();
        SdfObjectTag idTag = new SdfObjectTag(id.getName());
        idTag.setType(Type.fromString(id.getType()));
        idTag.setStaticListId(id.getValues());
        idTag.setSdfObjectTagValues(getStaticListValues(engineVersion, id.getValues()));
        // The id tag's mandatory flag is taken from the id metadata.
        idTag.setMandatory(id.isMandatory());
        // Inserted at index 0 so the id comes before the fields. This works because getFields
        // returns a fresh mutable list.
        grpItemTag.getTags().add(0, idTag);

        grpItemTags.add(grpItemTag);
      }
      rootTag.setTags(grpItemTags);
      grpTags.add(rootTag);

    }
    // Only reached when the metadata has groups; otherwise the version has no group entry.
    sdfMetadataGroupVersions.put(engineVersion, grpTags);
  }

  /**
   * Builds one root per preference, with optional type and defaultAction attributes and one apply
   * child per Apply entry.
   */
  private static void loadPreferenceTags(List<Preference> preferences, float engineVersion) {

    List<SdfBaseTag> preferenceTags = new ArrayList<SdfBaseTag>();

    for (Preference preference : preferences) {
      SdfPreferenceTag rootTag = new SdfPreferenceTag(preference.getName());
      rootTag.setType(Type.ROOT);
      List<SdfObjectTagAttribute> rootTagAttribs = new ArrayList<SdfObjectTagAttribute>();
      if (preference.getAttribute("type") != null) {
        SdfObjectTagAttribute typeAttribute = getAttribute(engineVersion, "type",
            preference.getAttribute("type"));
        // Only the type attribute carries the metadata's fixed value; defaultAction keeps just the
        // description built by getAttribute.
        typeAttribute.setValue(preference.getAttribute("type").getValue());
        rootTagAttribs.add(typeAttribute);
      }

      if (preference.getAttribute("defaultAction") != null) {
        rootTagAttribs.add(getAttribute(engineVersion, "defaultAction",
            preference.getAttribute("defaultAction")));
      }
      rootTag.setSdfObjectTagAttributes(rootTagAttribs);
      List<SdfBaseTag> fieldTags = new ArrayList<SdfBaseTag>();
      // getApplyTag iterates preference.getApply() directly, so each preference needs a non-null
      // apply list.
      fieldTags.addAll(getApplyTag(engineVersion, preference.getApply()));
      rootTag.setTags(fieldTags);
      preferenceTags.add(rootTag);
    }
    sdfMetadataPreferenceVersions.put(engineVersion, preferenceTags);
  }

  /**
   * Maps each Apply entry to a tag named apply, with an optional action attribute and with
   * children built from its allowed types; applyMdTag and each entry's allowed types must be
   * non-null.
   */
  private static List<SdfBaseTag> getApplyTag(float engineVersion, List<Apply> applyMdTag) {

    List<SdfBaseTag> applySdfTags = new ArrayList<SdfBaseTag>();

    for (Apply appTag : applyMdTag) {
      SdfObjectTag applySdfTag = new SdfObjectTag("apply");
      List<SdfObjectTagAttribute> applyTagAttribs = new ArrayList<SdfObjectTagAttribute>();
      if (appTag.getAttribute("action") != null) {
        applyTagAttribs.add(getAttribute(engineVersion, "action", appTag.getAttribute("action")));
      }
      applySdfTag.setSdfObjectTagAttributes(applyTagAttribs);
      List<SdfBaseTag> fieldTags = new ArrayList<SdfBaseTag>();
      fieldTags.addAll(getAllowedTypeTags(engineVersion, appTag.getAllowedTypes()));
      applySdfTag.setTags(fieldTags);
      applySdfTags.add(applySdfTag);

    }
    return applySdfTags;
  }

  /**
   * Turns allowed types into child tags that carry their names and an optional appliesTo
   * attribute. The type string picks the tag type: FILE and FILES become a single and a multiple
   * file reference, and OBJECT becomes an object tag that also keeps its refs. For any other
   * string setType is not called.
   */
  private static List<SdfBaseTag> getAllowedTypeTags(float engineVersion, List<AllowedType> allowedTypeMdTags) {
    List<SdfBaseTag> allowedTypeSdfTags = new ArrayList<SdfBaseTag>();
    for (AllowedType allowedTypeMdTag : allowedTypeMdTags) {
      SdfObjectTag allowedTypeSdfTag = new SdfObjectTag(allowedTypeMdTag.getName());
      List<SdfObjectTagAttribute> allowedTypeAttribs = new ArrayList<SdfObjectTagAttribute>();
      if (allowedTypeMdTag.getAttribute("appliesTo") != null) {
        allowedTypeAttribs.add(
            getAttribute(engineVersion, "appliesTo", allowedTypeMdTag.
                getAttribute("appliesTo")));
      }
      allowedTypeSdfTag.setSdfObjectTagAttributes(allowedTypeAttribs);
      if ("FILE".equals(allowedTypeMdTag.getType())) {
        allowedTypeSdfTag.setType(Type.FILE_REFERENCE);
      } else if ("FILES".equals(allowedTypeMdTag.getType())) {
        allowedTypeSdfTag.setType(Type.FILES_REFERENCE);
      } else if ("OBJECT".equals(allowedTypeMdTag.getType())) {
        allowedTypeSdfTag.setType(Type.OBJECT);
        allowedTypeSdfTag.setRefs(allowedTypeMdTag.getRefs());
      }

      allowedTypeSdfTags.add(allowedTypeSdfTag);
    }
    return allowedTypeSdfTags;
  }

  /**
   * Appends one root per record type not listed as hidden to sdfObjectTags. Its children are
   * ordered as fields, then subrecord type groups, then fragments; custom fields become instance
   * tags, and the type's features are copied.
   */
  private static void loadRecordTypeTags(List<RecordType> recordTypes, float engineVersion,
      List<SdfBaseTag> sdfObjectTags) {

    for (RecordType recType : recordTypes) {
      // do not add hidden type
      if (Arrays.binarySearch(
          SuiteAppConstants.HIDDEN_PLUGIN_TYPES, recType.getName()) >= 0) {
        continue;
      }
      SdfObjectTag rootTag = new SdfObjectTag(recType.getName());
      rootTag.setType(Type.ROOT);
      List<SdfObjectTagAttribute> rootTagAttribs = new ArrayList<SdfObjectTagAttribute>();
      // Only the scriptid, subtype and standard attributes are taken from the metadata, each one
      // only when it is present.
      if (recType.getAttribute("scriptid") != null) {
        rootTagAttribs.add(getAttribute(engineVersion, "scriptid",
            recType.getAttribute("scriptid")));
      }
      if (recType.getAttribute("subtype") != null) {
        rootTagAttribs.add(getAttribute(engineVersion, "subtype",
            recType.getAttribute("subtype")));
      }
      if (recType.getAttribute("standard") != null) {
        rootTagAttribs.add(getAttribute(engineVersion, "standard",
            recType.getAttribute("standard")));
      }
      rootTag.setSdfObjectTagAttributes(rootTagAttribs);

      // Get the Fields
      List<SdfBaseTag> fieldTags = new ArrayList<SdfBaseTag>();
      fieldTags.addAll(getFields(engineVersion, recType.getFields(), ObjectType.RECORD_TYPE));
      // Get the subrecord type groups of the current record type
      List<SdfObjectTag> recTypeSubLists = getSubrecordTypeGroup(engineVersion, recType.getSubrecordTypeGroups());
      // getSubrecordTypeGroup and getFragments return null for a type with none, hence these
      // checks.
      if (recTypeSubLists != null) {
        fieldTags.addAll(recTypeSubLists);
      }

      List<SdfBaseTag> recTypeFragments = getFragments(engineVersion, recType.getFragments());
      if (recTypeFragments != null) {
        fieldTags.addAll(recTypeFragments);
      }

      rootTag.setTags(fieldTags);
      List<SdfObjectInstanceTag> instanceTags = new ArrayList<SdfObjectInstanceTag>();
      // getInstanceFields returns an empty list for a type without custom fields, so addAll always
      // has a list.
      instanceTags.addAll(getInstanceFields(engineVersion, recType.getCustomfields()));
      rootTag.setSdfObjectInstanceTags(instanceTags);
      rootTag.setFeatures(getTypeFeatures(recType.getFeatures()));
      // add record type to sdfObjectTags(List of record types)
      sdfObjectTags.add(rootTag);
    }
  }

  /**
   * Returns the feature values in their metadata order, or an empty list when features is null.
   */
  private static List<String> getTypeFeatures(List<Feature> features) {
    List<String> featureList = new ArrayList<String>();
    if (features != null) {
      for (Feature feature : features) {
        featureList.add(feature.getValue());
      }
      return featureList;
    }
    return featureList;
  }

  /**
   * Builds the fixed deploy tree: configuration, files and objects children, each holding a
   * mandatory, repeatable path tag. The path tag under configuration is the same object that is
   * added under files, so a change to one shows in both. The objects path is a separate tag of
   * type PATH_MODE.
   */
  private static void loadBuildTags(float engineVersion) {
    SdfObjectTag rootTag = new SdfObjectTag("deploy");
    rootTag.setType(Type.ROOT);

    // Configuration tag
    List<SdfBaseTag> rootChildTags = new ArrayList<SdfBaseTag>();
    SdfObjectTag configurationsTag = new SdfObjectTag("configuration");
    rootChildTags.add(configurationsTag);
    rootTag.setTags(rootChildTags);
    // Path tag
    List<SdfBaseTag> configurationsChildTags = new ArrayList<SdfBaseTag>();
    SdfObjectTag pathTag = new SdfObjectTag("path");
    // Path tag
    pathTag = new SdfObjectTag("path");
    pathTag.setType(Type.FILE_REFERENCE_ALLOW_WILDCARD);
    pathTag.setMandatory(true);
    pathTag.setDuplicateTagAllowed(true);
    configurationsChildTags.add(pathTag);
    configurationsTag.setTags(configurationsChildTags);

    // Files tag
    SdfObjectTag fileTag = new SdfObjectTag("files");
    rootChildTags.add(fileTag);
    rootTag.setTags(rootChildTags);
    // Files Path tag
    List<SdfBaseTag> fileChildTags = new ArrayList<SdfBaseTag>();
    pathTag.setMandatory(true);
    pathTag.setType(Type.FILE_REFERENCE_ALLOW_WILDCARD);
    pathTag.setDuplicateTagAllowed(true);
    fileChildTags.add(pathTag);
    fileTag.setTags(fileChildTags);

    // Objects Tag
    SdfObjectTag objectTag = new SdfObjectTag("objects");
    rootChildTags.add(objectTag);
    rootTag.setTags(rootChildTags);
    // Objects path tag
    List<SdfBaseTag> objectChildTags = new ArrayList<SdfBaseTag>();
    pathTag = new SdfObjectTag("path");
    pathTag.setType(Type.PATH_MODE);
    pathTag.setMandatory(true);
    pathTag.setDuplicateTagAllowed(true);
    objectChildTags.add(pathTag);
    objectTag.setTags(objectChildTags);

    // Relies on loadSdfMetadata having registered this version's list first; get would otherwise
    // return null.
    List<SdfBaseTag> sdfObjectTags = sdfMetadataVersions.get(engineVersion);
    sdfObjectTags.add(rootTag);

  }

  /**
   * Builds the fixed patches tree: a mandatory, repeatable patch child whose file and from
   * attributes are both mandatory. They are typed as a file reference without wildcards and as a
   * version.
   */
  private static void loadPatchesTags(float engineVersion) {
    SdfObjectTag rootTag = new SdfObjectTag("patches");
    rootTag.setType(Type.ROOT);

    // patch tag
    List<SdfBaseTag> rootChildTags = new ArrayList<SdfBaseTag>();
    SdfObjectTag patchTag = new SdfObjectTag("patch");
    patchTag.setMandatory(true);
    patchTag.setDuplicateTagAllowed(true);
    rootChildTags.add(patchTag);
    rootTag.setTags(rootChildTags);

    // add file,from attributes to patch tag
    List<SdfObjectTagAttribute> patchTagAttribs = new ArrayList<SdfObjectTagAttribute>();

    SdfObjectTagAttribute fileAttrib = new SdfObjectTagAttribute("file");
    fileAttrib.setType(Type.FILE_REFERENCE_NO_WILDCARD);
    fileAttrib.setMandatory(true);
    patchTagAttribs.add(fileAttrib);

    SdfObjectTagAttribute fromAttrib = new SdfObjectTagAttribute("from");
    fromAttrib.setType(Type.VERSION);
    fromAttrib.setMandatory(true);
    patchTagAttribs.add(fromAttrib);
    patchTag.setSdfObjectTagAttributes(patchTagAttribs);

    List<SdfBaseTag> sdfObjectTags = sdfMetadataVersions.get(engineVersion);
    sdfObjectTags.add(rootTag);

  }

  /**
   * Builds the fixed manifest tree. It has a mandatory projecttype list attribute, project detail
   * children, a frameworkversion list that offers only 1.0, and a dependencies subtree of
   * features, objects, files, folders and applications whose item tags may repeat.
   */
  private static void loadManifestTags(float engineVersion) {
    SdfObjectTag migrateTag = new SdfObjectTag("manifest");
    migrateTag.setType(Type.ROOT);
    List<SdfObjectTagAttribute> manifestTagAttribs = new ArrayList<SdfObjectTagAttribute>();

    SdfObjectTagAttribute projTypeAttrib = new SdfObjectTagAttribute("projecttype");
    projTypeAttrib.setType(Type.LIST);
    projTypeAttrib.setMandatory(true);
    List<String> projTypeAttribVals = new ArrayList<String>();
    projTypeAttribVals.add("ACCOUNTCUSTOMIZATION");
    projTypeAttribVals.add("SUITEAPP");
    projTypeAttrib.setSdfObjectTagValues(projTypeAttribVals);

    manifestTagAttribs.add(projTypeAttrib);

    migrateTag.setSdfObjectTagAttributes(manifestTagAttribs);

    // Publisher Id
    addChildTag(migrateTag, "publisherid");

    // Project Id
    addChildTag(migrateTag, "projectid");

    // Project Name
    addChildTag(migrateTag, "projectname");

    // Project Version
    addChildTag(migrateTag, "projectversion");

    // Project Name
    addChildTag(migrateTag, "projectname");

    // Framework Version
    SdfObjectTag frameworkVersionTag = addChildTag(migrateTag, "frameworkversion");
    frameworkVersionTag.setType(Type.LIST);
    // Float.toString(1.0f) gives 1.0, which is both the only value offered and the default.
    frameworkVersionTag.setSdfObjectTagValues(Arrays.asList(Float.toString(1.0f)));
    frameworkVersionTag.setDefaultValue(Float.toString(1.0f));

    // Dependencies
    SdfObjectTag dependenciesTag = addChildTag(migrateTag,
        "dependencies");

    // Features
    SdfObjectTag featuresTag = addChildTag(dependenciesTag,
        "features");
    SdfObjectTag featureTag = addChildTag(featuresTag,
        "feature");
    featureTag.setDuplicateTagAllowed(true);

    featureTag.setType(Type.LIST);
    // Values come from the static list with id features for this version. getValues returns null
    // when no list has that id.
    featureTag.setSdfObjectTagValues(getValues(sdfMetadataStaticListsVersions.get(engineVersion), "features"));
    featureTag.setMandatory(true);
    // Each feature tag gets a mandatory required attribute.
    addTagAttribute(featureTag, "required", true);

    // Objects
    SdfObjectTag objectsTag = addChildTag(dependenciesTag,
        "objects");
    SdfObjectTag objectTag = addChildTag(objectsTag,
        "object");
    objectTag.setDuplicateTagAllowed(true);
    // Files
    SdfObjectTag filesTag = addChildTag(dependenciesTag,
        "files");
    SdfObjectTag fileTag = addChildTag(filesTag,
        "file");
    fileTag.setDuplicateTagAllowed(true);
    // Folders
    SdfObjectTag foldersTag = addChildTag(dependenciesTag,
        "folders");
    SdfObjectTag folderTag = addChildTag(foldersTag,
        "folder");
    folderTag.setDuplicateTagAllowed(true);
    // Applications
    SdfObjectTag applicationsTag = addChildTag(dependenciesTag,
        "applications");
    SdfObjectTag applicationTag = addChildTag(applicationsTag,
        "application");
    // Each application needs an id attribute and may hold its own objects/object list.
    addTagAttribute(applicationTag, "id", true);
    applicationTag.setDuplicateTagAllowed(true);

    SdfObjectTag applicationObjectsTag = addChildTag(applicationTag,
        "objects");
    SdfObjectTag applicationObjectTag = addChildTag(applicationObjectsTag,
        "object");
    applicationObjectTag.setDuplicateTagAllowed(true);

    List<SdfBaseTag> sdfObjectTags = sdfMetadataVersions.get(engineVersion);
    sdfObjectTags.add(migrateTag);

  }

  /**
   * Appends a new attribute to the tag and returns it so that callers can set more on it. When the
   * tag has no attribute list yet, one is created and attached first.
   */
  private static SdfObjectTagAttribute addTagAttribute(SdfObjectTag tag, String attributeName, boolean attributeIsMandatory) {
    List<SdfObjectTagAttribute> tagAttribs = tag.getSdfObjectTagAttributes();
    if (tagAttribs == null) {
      tagAttribs = new ArrayList<SdfObjectTagAttribute>();
      tag.setSdfObjectTagAttributes(tagAttribs);
    }

    SdfObjectTagAttribute tagAttrib = new SdfObjectTagAttribute(attributeName);
    tagAttrib.setMandatory(attributeIsMandatory);
    tagAttribs.add(tagAttrib);
    return tagAttrib;
  }

  /**
   * Appends a new plain child under parentTag, attaching a fresh child list first when it has
   * none. Returning the child lets calls chain into deeper levels, as in dependencies, then
   * features, then feature.
   */
  private static SdfObjectTag addChildTag(SdfObjectTag parentTag, String childTagName) {
    List<SdfBaseTag> childTags = parentTag.getTags();
    if (childTags == null) {
      childTags = new ArrayList<SdfBaseTag>();
      parentTag.setTags(childTags);
    }

    SdfObjectTag childTag = new SdfObjectTag(childTagName);
    childTags.add(childTag);
    return childTag;
  }

  /**
   * Returns the values of the first list whose id equals id, as strings in that list's order, or
   * null when no id matches. sdfStaticLists must be non-null, so the version's lists have to be
   * loaded first.
   */
  private static List<String> getValues(List<SdfStaticList> sdfStaticLists, String id) {
    for (SdfStaticList sdfStaticList : sdfStaticLists) {
      if (sdfStaticList.getId().equals(id)) {
        List<String> values = new ArrayList<String>();
        for (Value value : sdfStaticList.getValues()) {
          values.add(value.getValue());
        }
        return values;
      }
    }
    return null;
  }

  /**
   * Copies the mandatory flag, type, default, length and onlyallowedvalue from the metadata
   * attribute. LIST attributes get their values from the static lists named in the attribute's
   * values string; BOOLEAN ones get T and F; other types get no value list.
   */
  private static SdfObjectTagAttribute getAttribute(float engineVersion,
      String attributeName, BaseAttribute attribute) {
    SdfObjectTagAttribute attribTag = new SdfObjectTagAttribute(attributeName);
    attribTag.setMandatory(attribute.isMandatory());
    attribTag.setType(Type.fromString(attribute.getType()));
    attribTag.setDefaultValue(attribute.getDefaultValue());
    attribTag.setMaxLength(attribute.getLength());
    attribTag.setOnlyallowedvalue(attribute.getOnlyallowedvalue());
    // The comparison uses the enum after Type.fromString has mapped the attribute's type string;
    // getFields instead compares type strings.
    if (Type.LIST.equals(attribTag.getType())) {
      attribTag.setSdfObjectTagValues(getStaticListValues(engineVersion, attribute.getValues()));
      attribTag.setStaticListId(attribute.getValues());
    } else if (Type.BOOLEAN.equals(attribTag.getType())) {
      List<String> attribVals = new ArrayList<String>();
      attribVals.add(DEFAULT_VALUE_TRUE);
      attribVals.add("F");
      attribTag.setSdfObjectTagValues(attribVals);
    }
    return attribTag;
  }

  /**
   * Copies each custom field's name, value, parent-only flag and instance type into an instance
   * tag; null input yields an empty list.
   */
  private static List<SdfObjectInstanceTag> getInstanceFields(float engineVersion, List<CustomField> customFields) {
    List<SdfObjectInstanceTag> instanceFieldTags = new ArrayList<SdfObjectInstanceTag>();
    if (customFields != null) {
      for (CustomField customField : customFields) {
        SdfObjectInstanceTag instanceTag = new SdfObjectInstanceTag();
        instanceTag.setFieldName(customField.getFieldName());
        instanceTag.setFieldValue(customField.getFieldValue());
        instanceTag.setFromParentOnly(customField.isFromParentOnly());
        instanceTag.setInstanceType(customField.getInstanceType());
        instanceFieldTags.add(instanceTag);
      }
      return instanceFieldTags;
    }
    return instanceFieldTags;
  }

  /**
   * Builds one child tag per field and never returns null, so callers may append to the result.
   * Fields flagged with the ignore value are left out. The parent type picks the tag class: media
   * and group item parents get plain media or group item tags, while any other parent gets an
   * SdfObjectTag with refs, allowed extensions, multiple flag and conditions.
   */
  private static List<SdfBaseTag> getFields(float engineVersion,
      List<Field> fields, ObjectType parentObjectType) {
    List<SdfBaseTag> fieldTags = new ArrayList<SdfBaseTag>();
    if (fields == null) {
      return fieldTags;
    }

    for (Field field : fields) {

      // Ignore account specific fields that should be excluded
      if ((field.getAccountSpecific() != null)
          && (field.getAccountSpecific().equals(ACCOUNT_SPECIFIC_IGNORE))) {
        continue;
      }
      SdfBaseTag fieldTag = null;

      if (ObjectType.MEDIA_TYPE.equals(parentObjectType)) {
        fieldTag = new SdfMediaTag(field.getName());
      } else if (ObjectType.GROUP_ITEM_TYPE.equals(parentObjectType)) {
        fieldTag = new SdfGroupItemTag(field.getName());
      } else {
        fieldTag = new SdfObjectTag(field.getName());
        ((SdfObjectTag) fieldTag).setRefs(field.getRefs());
        ((SdfObjectTag) fieldTag).setAllowedFileExtensions(field.getAllowedFileExtensions());
        ((SdfObjectTag) fieldTag).setMultiple(field.isMultiple());
        // Get Field Conditions
        List<SdfObjectTagCondition> tagConditions = new ArrayList<SdfObjectTagCondition>();
        // Mandatory conditions are listed before available ones, and getConditions returns an
        // empty list for a missing conditional.
        tagConditions.addAll(getConditions(
            field.getMandatoryCondition()));
        tagConditions.addAll(getConditions(
            field.getAvailableCondition()));
        ((SdfObjectTag) fieldTag).setSdfObjectTagConditions(tagConditions);
      }

      fieldTag.setType(Type.fromString(field.getType()));
      fieldTag.setMandatory(field.isMandatory());
      fieldTag.setDefaultValue(field.getDefaultValue());
      // A feature string such as a,b becomes the list [a, b]; split does not trim, so spaces stay
      // part of each name.
      if (!StringUtils.isEmpty(field.getFeature())) {
        fieldTag.setFeatures(new ArrayList<String>(Arrays.asList(field.getFeature().split(","))));
      }

      // Types are matched here by their string form. Boolean fields offer T and F, and list fields
      // with a values string take the sorted static list values and keep the list ids. Integer and
      // float fields carry a minimum and maximum only when those are set, and string fields carry
      // a maximum length.
      if (Type.BOOLEAN.getType().equals(field.getType())) {
        List<String> attribVals = new ArrayList<String>();
        attribVals.add(DEFAULT_VALUE_TRUE);
        attribVals.add("F");
        fieldTag.setSdfObjectTagValues(attribVals);
      } else if (Type.LIST.getType().equals(field.getType()) && (field.getValues() != null)) {
        fieldTag.setSdfObjectTagValues(getStaticListValues(engineVersion, field.getValues()));
        fieldTag.setStaticListId(field.getValues());
      } else if (Type.INTEGER.getType().equals(field.getType())
          || Type.FLOAT.getType().equals(field.getType())) {
        if (field.getMin() != null) {
          fieldTag.setMininmumValue(field.getMin());
        }
        if (field.getMax() != null) {
          fieldTag.setMaximumValue(field.getMax());
        }
      } else if (Type.STRING.getType().equals(field.getType())) {
        fieldTag.setMaxLength(field.getLength());
      }
      fieldTags.add(fieldTag);
    }
    return fieldTags;
  }

  /**
   * Merges the values of every static list named in the comma-separated id string into one sorted
   * list without duplicates. For example, ids a,b where a holds x and y and b holds y and z give
   * [x, y, z]. Ids that match no list are skipped. staticListId must be non-null, and the
   * version's lists must be loaded.
   */
  private static List<String> getStaticListValues(float engineVersion, String staticListId) {
    List<String> retStaticListValues = new ArrayList<String>();

    // Values will be comma seperated staticlistIds
    String[] multipleStaticListValues = staticListId.split(",");

    // Using tree set to achieve sorted staticlistitems
    Set<String> treeSet = new TreeSet<String>();

    for (int i = 0; i < multipleStaticListValues.length; i++) {
      List<String> staticListValues = getValues(sdfMetadataStaticListsVersions.get(engineVersion), multipleStaticListValues[i]);

      if (staticListValues != null) {
        treeSet.addAll(staticListValues);
      }
    }

    // When no named list yields a value, the result is null, not an empty list, so callers such as
    // valueIsInStaticList check for null first.
    retStaticListValues = treeSet.size() > 0 ? new ArrayList<String>(treeSet) : null;

    return retStaticListValues;
  }

  /**
   * Gets the conditions from a conditional object.
   *
   * @param conditional
   *          The conditional object
   * @return The list of tag conditions
   */
  private static List<SdfObjectTagCondition> getConditions(
      BaseConditional conditional) {
    // Each condition becomes an SdfObjectTagCondition. Its kind is AVAILABLE when the conditional
    // is an Available and MANDATORY otherwise, and it carries the tag it depends on, the operation
    // mapped by OperationType.fromString and the compared value. A null conditional or a null
    // condition list gives an empty list.
    List<SdfObjectTagCondition> sdfObjectTagConditions = new ArrayList<SdfObjectTagCondition>();

    if (conditional == null) {
      return sdfObjectTagConditions;
    }
    List<Condition> conditions = conditional.getConditions();
    if (conditions != null) {
      for (Condition condition : conditions) {
        ConditionType conditionType = ConditionType.MANDATORY;

        if (conditional instanceof Available) {
          conditionType = ConditionType.AVAILABLE;
        }

        sdfObjectTagConditions.add(new SdfObjectTagCondition(conditionType,
            condition.getDependsOn(), OperationType.fromString(condition
                .getOperation()), condition.getValue()));
      }
      return sdfObjectTagConditions;
    }
    return sdfObjectTagConditions;
  }

  /**
   * Builds tags for the given subrecord type groups, recursing into their
   * subrecord types.
   *
   * @param subrecordTypeGroups
   *          the subrecord type groups
   * @return the group tags, or null if there are no groups
   */
  private static List<SdfObjectTag> getSubrecordTypeGroup(float engineVersion, List<SubrecordTypeGroup> subrecordTypeGroups) {

    if (subrecordTypeGroups == null) {
      return null;
    }
    List<SdfObjectTag> subrecTypeGrpsTag = new ArrayList<SdfObjectTag>();

    for (SubrecordTypeGroup subrecTypeGrp : subrecordTypeGroups) {
      SdfObjectTag subrecordTypeGrpTag = new SdfObjectTag(subrecTypeGrp.getName());
      List<SdfObjectTagAttribute> subrecTypeGrpTagAttribs = new ArrayList<SdfObjectTagAttribute>();
      if (subrecTypeGrp.getAttribute("triggertype") != null) {
        subrecTypeGrpTagAttribs.add(getAttribute(engineVersion, "triggertype",
            subrecTypeGrp.getAttribute("triggertype")));
      }
      if (subrecTypeGrp.getAttribute("position") != null) {
        subrecTypeGrpTagAttribs.add(getAttribute(engineVersion, "position",
            subrecTypeGrp.getAttribute("position")));
      }
      subrecordTypeGrpTag.setSdfObjectTagAttributes(subrecTypeGrpTagAttribs);
      // A group marked multiple may repeat under its parent.
      subrecordTypeGrpTag.setDuplicateTagAllowed(subrecTypeGrp.isMultiple());

      // The subrecord types built here may hold further groups, which call back into this method,
      // so the two methods recurse through each other.
      subrecordTypeGrpTag.setTags(getSubrecordType(engineVersion, subrecTypeGrp.getSubrecordTypes()));

      subrecTypeGrpsTag.add(subrecordTypeGrpTag);
    }
    return subrecTypeGrpsTag;
  }

  // get sublist i.e, subrecordtype
  private static List<SdfBaseTag> getSubrecordType(float engineVersion, List<SubrecordType> subrecordTypes) {
    if (subrecordTypes == null) {
      return null;
    }

    List<SdfBaseTag> subrecTypesTag = new ArrayList<SdfBaseTag>();
    for (SubrecordType subrecType : subrecordTypes) {
      SdfObjectTag subrecTypeTag = new SdfObjectTag(subrecType.getName());
      subrecTypeTag.setDuplicateTagAllowed(true);
      subrecTypeTag.setSubrecordType(true);
      // getFields returns a non-null list, and the getTags().addAll calls below append to it.
      subrecTypeTag.setTags(getFields(engineVersion, subrecType.getFields(), ObjectType.RECORD_TYPE));
      subrecTypeTag.setSdfObjectInstanceTags(getInstanceFields(engineVersion, subrecType.getCustomfields()));
      if (getSubrecordTypeGroup(engineVersion, subrecType.getSubrecordTypeGroups()) != null) {
        subrecTypeTag.getTags().addAll(getSubrecordTypeGroup(engineVersion, subrecType.getSubrecordTypeGroups()));
      }
      if ((subrecType != null) && (getSubrecordType(engineVersion, subrecType.getSubrecordTypes()) != null)) {
        subrecTypeTag.getTags().addAll(getSubrecordType(engineVersion, subrecType.getSubrecordTypes()));
      }

      List<SdfObjectTagAttribute> subrecTypeTagAttribs = new ArrayList<SdfObjectTagAttribute>();
      // As for record types, only the scriptid, subtype and standard attributes are copied.
      if (subrecType.getAttribute("scriptid") != null) {
        subrecTypeTagAttribs.add(getAttribute(engineVersion, "scriptid",
            subrecType.getAttribute("scriptid")));
      }
      if (subrecType.getAttribute("subtype") != null) {
        subrecTypeTagAttribs.add(getAttribute(engineVersion, "subtype",
            subrecType.getAttribute("subtype")));
      }
      if (subrecType.getAttribute("standard") != null) {
        subrecTypeTagAttribs.add(getAttribute(engineVersion, "standard",
            subrecType.getAttribute("standard")));
      }
      subrecTypeTag.setSdfObjectTagAttributes(subrecTypeTagAttribs);
      if (subrecType.getFieldsTypeGroups() != null) {
        subrecTypeTag.getTags().addAll(getFieldsTypeGroups(engineVersion, subrecType.getFieldsTypeGroups()));
      }
      if (subrecType.getFragments() != null) {
        subrecTypeTag.getTags().addAll(getFragments(engineVersion, subrecType.getFragments()));
      }

      subrecTypesTag.add(subrecTypeTag);
    }
    return subrecTypesTag;
  }

  /**
   * Wraps each fields type group in a tag whose children are its fields types; null input gives an
   * empty list.
   */
  private static List<SdfObjectTag> getFieldsTypeGroups(float engineVersion, List<FieldsTypeGroup> fieldsTypeGroups) {
    List<SdfObjectTag> sdfObjTags = new ArrayList<SdfObjectTag>();
    if (fieldsTypeGroups != null) {
      for (FieldsTypeGroup fieldsTypeGrp : fieldsTypeGroups) {
        SdfObjectTag fieldsTypeGrpTag = new SdfObjectTag(fieldsTypeGrp.getName());
        fieldsTypeGrpTag.setTags(getFieldsTypes(engineVersion, fieldsTypeGrp.getFieldsTypes()));
        sdfObjTags.add(fieldsTypeGrpTag);
      }
      return sdfObjTags;
    }
    return sdfObjTags;
  }

  /**
   * Each fields type becomes a tag whose children are its fields, built as record-type fields with
   * refs and conditions.
   */
  private static List<SdfBaseTag> getFieldsTypes(float engineVersion, List<FieldsType> fieldsTypes) {
    List<SdfBaseTag> sdfObjTags = new ArrayList<SdfBaseTag>();
    if (fieldsTypes != null) {
      for (FieldsType fieldsType : fieldsTypes) {
        SdfObjectTag fieldsTypeTag = new SdfObjectTag(fieldsType.getName());
        fieldsTypeTag.setTags(getFields(engineVersion, fieldsType.getFields(), ObjectType.RECORD_TYPE));
        sdfObjTags.add(fieldsTypeTag);
      }
      return sdfObjTags;
    }
    return sdfObjTags;

  }

  /**
   * Iterate the fragments recursively and create a tree of tags.
   *
   * @param fragments
   *          Fragments.
   * @return Fragment tags, or null if there are no fragments.
   */
  private static List<SdfBaseTag> getFragments(float engineVersion,
      List<Fragment> fragments) {

    if (fragments == null) {
      return null;
    }

    List<SdfBaseTag> listOfFragmentTags = new ArrayList<SdfBaseTag>();
    for (Fragment fragment : fragments) {
      SdfObjectTag fragmentTag = new SdfObjectTag(fragment.getName());
      // The type strings SELECTION and COLLECTION pick those kinds, and any other value gives a
      // plain fragment.
      Type fragmentTagType = Type.FRAGMENT;
      if ("SELECTION".equals(fragment.getType())) {
        fragmentTagType = Type.FRAGMENT_SELECTION;
      } else if ("COLLECTION".equals(fragment
          .getType())) {
        fragmentTagType = Type.FRAGMENT_COLLECTION;
      }
      fragmentTag.setMandatory(fragment.isMandatory());
      fragmentTag.setType(fragmentTagType);
      // Only selection fragments may not repeat; plain and collection fragments may.
      fragmentTag.setDuplicateTagAllowed(
          !Type.FRAGMENT_SELECTION.equals(fragmentTagType));

      if (!StringUtils.isEmpty(fragment.getFeature())) {
        fragmentTag.setFeatures(new ArrayList<String>(Arrays.asList(fragment.getFeature().split(","))));
      }

      List<SdfBaseTag> childTags = new ArrayList<SdfBaseTag>();
      fragmentTag.setTags(childTags);

      // Nested fragments come before this fragment's own fields among its children.
      List<SdfBaseTag> fragmentChildTags = getFragments(engineVersion, fragment.getFragments());
      if (fragmentChildTags != null) {
        childTags.addAll(fragmentChildTags);
      }

      List<SdfBaseTag> fieldChildTags = getFields(engineVersion, fragment.getFields(),
          ObjectType.RECORD_TYPE);
      if (fieldChildTags != null) {
        childTags.addAll(fieldChildTags);
      }

      listOfFragmentTags.add(fragmentTag);
    }
    return listOfFragmentTags;
  }

  /**
   * Walks the tag tree one name per level. It starts from the root list chosen by objectType and
   * descends into the children of the first tag whose name matches. For a path [a, b] it finds
   * root a, then the child b among a's children, and returns b. A null path returns null. Each
   * matched tag is cast to SdfObjectTag.
   */
  public static SdfObjectTag getSdfObjectTag(String workspaceFolder,
      float engineVersion, List<String> tagNameTree, ObjectType objectType)
          throws Exception {
    if (tagNameTree == null) {
      return null;
    }

    List<SdfBaseTag> tags = getCachedSdfObjectTags(workspaceFolder, engineVersion, objectType);
    SdfObjectTag sdfObjectTag = null;

    for (String tagName : tagNameTree) {
      if (tags != null) {
        for (SdfBaseTag tag : tags) {
          if (tagName.equals(tag.getName())) {
            tags = tag.getTags();
            sdfObjectTag = (SdfObjectTag) tag;
            break;
          } else {
            // Reset on every miss before the match, while the break on a match keeps the tag just
            // found.
            sdfObjectTag = null;
          }
        }
      }
    }

    return sdfObjectTag;
  }

  /**
   * Searches each preference root in turn, walking tagNameTree from that root's children, so the
   * path leaves out the preference name itself. Returns the match under the first root that has
   * one, or null when no root matches or the version has no preferences.
   */
  public static SdfBaseTag getPreferenceSdfObjectTag(String workspaceFolder,
      float engineVersion, List<String> tagNameTree, ObjectType objectType)
          throws Exception {
    if (tagNameTree == null) {
      return null;
    }

    List<SdfBaseTag> pereferenceObjectTags = getSdfObjects(workspaceFolder, engineVersion,
        objectType);
    if (pereferenceObjectTags == null) {
      return null;
    }

    for (SdfBaseTag prefObjectTag : pereferenceObjectTags) {

      List<SdfBaseTag> tags = prefObjectTag.getTags();
      SdfObjectTag sdfObjectTag = null;

      for (String tagName : tagNameTree) {
        if (tags != null) {
          for (SdfBaseTag tag : tags) {
            if (tagName.equals(tag.getName())) {
              tags = tag.getTags();
              sdfObjectTag = (SdfObjectTag) tag;
              break;
            } else {
              sdfObjectTag = null;
            }
          }
        }
      }
      if (sdfObjectTag != null) {
        return sdfObjectTag;
      }

    }
    return null;
  }

  /**
   * Like getSdfObjectTag, but returns every sibling at the last level whose name matches, since a
   * repeatable tag can be listed more than once. At each level it descends through the first match
   * only; the result is null when the last name matches nothing or the path is null.
   */
  public static List<SdfObjectTag> getSdfObjectTags(String workspaceFolder,
      float engineVersion, List<String> tagNameTree, ObjectType objectType)
          throws Exception {
    if (tagNameTree == null) {
      return null;
    }

    List<SdfBaseTag> tags = getCachedSdfObjectTags(workspaceFolder, engineVersion, objectType);

    List<SdfObjectTag> sdfObjectTags = null;
    for (String tagName : tagNameTree) {
      if (tags != null) {
        sdfObjectTags = getMatchingTags(tags, tagName);
        if ((sdfObjectTags != null) && (sdfObjectTags.size() > 0)) {
          tags = sdfObjectTags.get(0).getTags();
        } else {
          sdfObjectTags = null;
        }
      }
    }

    return sdfObjectTags;
  }

  /**
   * Collects every tag in the list whose name equals tagName, in list order and cast to
   * SdfObjectTag; the list is empty when none match.
   */
  private static List<SdfObjectTag> getMatchingTags(List<SdfBaseTag> tags,
      String tagName) {
    List<SdfObjectTag> sdfObjectTags = new ArrayList<SdfObjectTag>();
    for (SdfBaseTag tag : tags) {
      if (tagName.equals(tag.getName())) {
        sdfObjectTags.add((SdfObjectTag) tag);
      }
    }
    return sdfObjectTags;
  }

  /**
   * Returns the cached root list for objectType, loading the version first when needed.
   */
  public static List<SdfBaseTag> getSdfObjects(String workspaceFolder,
      float engineVersion, ObjectType objectType) throws Exception {
    return getCachedSdfObjectTags(workspaceFolder, engineVersion, objectType);
  }

  /**
   * Loads the version if needed, then picks a cache. Media, group and preference types read their
   * own maps, and anything else, RECORD_TYPE and null included, reads the record list. May return
   * null for a group or preference type whose metadata had none.
   */
  private static List<SdfBaseTag> getCachedSdfObjectTags(String workspaceFolder,
      float engineVersion, ObjectType objectType) throws Exception {
    loadSdfMetadata(workspaceFolder, engineVersion);

    List<SdfBaseTag> tags = sdfMetadataVersions.get(engineVersion);

    if (ObjectType.MEDIA_TYPE.equals(objectType)) {
      tags = sdfMetadataMediaTypesVersions.get(engineVersion);
    } else if (ObjectType.GROUP_ITEM_TYPE.equals(objectType)) {
      tags = sdfMetadataGroupVersions.get(engineVersion);
    } else if (ObjectType.PREFERENCE_TYPE.equals(objectType)) {
      tags = sdfMetadataPreferenceVersions.get(engineVersion);
    }
    return tags;
  }

  /**
   * Returns a tag's children. A null path returns the whole root list for the object type; a null
   * path with a null object type falls through to getSdfObjectTag and yields null.
   */
  public static List<SdfBaseTag> getSdfObjectTagChildTags(String workspaceFolder,
      float engineVersion, List<String> tagNameTree, ObjectType objectType)
          throws Exception {
    loadSdfMetadata(workspaceFolder, engineVersion);

    if (tagNameTree == null) {
      if (ObjectType.RECORD_TYPE.equals(objectType)) {
        return sdfMetadataVersions.get(engineVersion);
      } else if (ObjectType.MEDIA_TYPE.equals(objectType)) {
        return sdfMetadataMediaTypesVersions.get(engineVersion);
      } else if (ObjectType.GROUP_ITEM_TYPE.equals(objectType)) {
        return sdfMetadataGroupVersions.get(engineVersion);
      } else if (ObjectType.PREFERENCE_TYPE.equals(objectType)) {
        return sdfMetadataPreferenceVersions.get(engineVersion);
      }
    }

    SdfBaseTag sdfObjectTag = getSdfObjectTag(workspaceFolder,
        engineVersion, tagNameTree, objectType);
    if (sdfObjectTag != null) {
      return sdfObjectTag.getTags();
    }
    return null;
  }

  /**
   * Filters the child tags down to the mandatory ones, keeping their order; null when the child
   * list is null.
   */
  public static List<SdfBaseTag> getSdfObjectTagMandatoryChildTags(
      String workspaceFolder, float engineVersion,
      List<String> tagNameTree, ObjectType objectType) throws Exception {
    List<SdfBaseTag> childTags = getSdfObjectTagChildTags(
        workspaceFolder, engineVersion, tagNameTree, objectType);
    if (childTags != null) {
      List<SdfBaseTag> mandatoryChildTags = new ArrayList<SdfBaseTag>();
      for (SdfBaseTag childTag : childTags) {
        if (childTag.isMandatory()) {
          mandatoryChildTags.add(childTag);
        }
      }
      return mandatoryChildTags;
    }
    return null;
  }

  /**
   * Returns the allowed values stored on the tag at the path, or null when no tag is found.
   */
  public static List<String> getSdfObjectTagValues(String workspaceFolder,
      float engineVersion, List<String> tagNameTree, ObjectType objectType)
          throws Exception {
    SdfObjectTag sdfObjectTag = getSdfObjectTag(workspaceFolder, engineVersion, tagNameTree,
        objectType);
    if (sdfObjectTag == null) {
      return null;
    }
    return sdfObjectTag.getSdfObjectTagValues();
  }

  /**
   * Merges the attributes of every same-named tag at the path's last level, so repeated
   * definitions all contribute. Attributes keep their order, and same-named ones are all kept.
   * Null when no tag matches; an empty list when the matching tags have no attributes.
   */
  public static List<SdfObjectTagAttribute> getSdfObjectTagAttributes(
      String workspaceFolder, float engineVersion, List<String> tagNameTree, ObjectType objectType)
          throws Exception {
    List<SdfObjectTag> sdfObjectTags = getSdfObjectTags(workspaceFolder, engineVersion, tagNameTree,
        objectType);
    if ((sdfObjectTags != null) && (sdfObjectTags.size() > 0)) {
      List<SdfObjectTagAttribute> sdfObjectAttributes = new ArrayList<SdfObjectTagAttribute>();
      for (SdfObjectTag sdfObjectTag : sdfObjectTags) {
        List<SdfObjectTagAttribute> attributes = sdfObjectTag
            .getSdfObjectTagAttributes();
        if ((attributes != null) && (attributes.size() > 0)) {
          sdfObjectAttributes.addAll(attributes);
        }
      }
      return sdfObjectAttributes;
    }
    return null;
  }

  /**
   * Keeps only the mandatory attributes, in order; null only when the attribute lookup itself is
   * null.
   */
  public static List<SdfObjectTagAttribute> getSdfObjectTagMandatoryAttributes(
      String workspaceFolder, float engineVersion, List<String> tagNameTree, ObjectType objectType)
          throws Exception {
    List<SdfObjectTagAttribute> sdfObjectTagAttribs = getSdfObjectTagAttributes(
        workspaceFolder, engineVersion, tagNameTree, objectType);
    if (sdfObjectTagAttribs == null) {
      return null;
    }
    List<SdfObjectTagAttribute> mandatorySdfObjectTagAttribs = new ArrayList<SdfObjectTagAttribute>();
    for (SdfObjectTagAttribute sdfObjectTagAttrib : sdfObjectTagAttribs) {
      if (sdfObjectTagAttrib.isMandatory()) {
        mandatorySdfObjectTagAttribs.add(sdfObjectTagAttrib);
      }
    }
    return mandatorySdfObjectTagAttribs;
  }

  /**
   * Returns the values of the first attribute that has this name and is of LIST type; a same-named
   * attribute of another type is passed over. Null when none fits.
   */
  public static List<String> getSdfObjectTagAttributeValues(String workspaceFolder,
      float engineVersion, List<String> tagNameTree, String attributeName, ObjectType objectType)
          throws Exception {
    List<SdfObjectTagAttribute> sdfObjectTagAttribs = getSdfObjectTagAttributes(
        workspaceFolder, engineVersion, tagNameTree, objectType);

    if (sdfObjectTagAttribs != null) {
      for (SdfObjectTagAttribute sdfObjectTagAttrib : sdfObjectTagAttribs) {
        if ((sdfObjectTagAttrib.getAttributeName().equals(attributeName))
            && (Type.LIST.equals(sdfObjectTagAttrib.getType()))) {
          return sdfObjectTagAttrib.getSdfObjectTagValues();
        }
      }
    }
    return null;
  }

  /**
   * Returns the first attribute with this name among those merged from the matching tags, whatever
   * its type; null when none has the name.
   */
  public static SdfObjectTagAttribute getSdfObjectTagAttribute(String workspaceFolder, float engineVersion,
      List<String> tagNameTree, String attributeName, ObjectType objectType) throws Exception {
    List<SdfObjectTagAttribute> tagAttribs = getSdfObjectTagAttributes(
        workspaceFolder, engineVersion, tagNameTree, objectType);
    if (tagAttribs == null) {
      return null;
    }
    for (SdfObjectTagAttribute tagAttrib : tagAttribs) {
      if (tagAttrib.getAttributeName().equals(attributeName)) {
        return tagAttrib;
      }
    }
    return null;
  }

  /**
   * Drops the record list and the static lists for a version, so the next lookup rebuilds it.
   * loadSdfMetadata tests only the record map, and loadSdfStaticLists only the static map. The
   * rebuild overwrites the media entry, and it overwrites the group and preference entries only
   * when the metadata has them.
   */
  public static void clearSdfMetadataVersion(float engineVersion) {
    sdfMetadataVersions.remove(engineVersion);
    sdfMetadataStaticListsVersions.remove(engineVersion);
  }

  /**
   * Maps the path of each direct child of the tag at tagNameTree to that child's conditions of the
   * given kind; for example, child c of path [a, b] gets the key [a, b, c]. Children without such
   * conditions are left out, and an unknown tag or a null path yields an empty map. Each child is
   * cast to SdfObjectTag.
   */
  public static Map<List<String>, List<SdfObjectTagCondition>> getChildTagsConditions(String workspaceFolder,
      float engineVersion, List<String> tagNameTree, ObjectType objectType, ConditionType conditionType) throws Exception {
    Map<List<String>, List<SdfObjectTagCondition>> allSdfObjectTagConditions = new HashMap<List<String>, List<SdfObjectTagCondition>>();

    SdfObjectTag sdfObjectTag = getSdfObjectTag(workspaceFolder, engineVersion, tagNameTree, objectType);
    if (sdfObjectTag != null) {
      List<SdfBaseTag> childSdfObjectTags = sdfObjectTag.getTags();
      if (childSdfObjectTags != null) {
        for (SdfBaseTag childSdfObjectTag : childSdfObjectTags) {
          // A fresh copy for each child, since each list becomes a HashMap key and its hash must
          // stay fixed.
          List<String> childTagNameTree = new ArrayList<String>(tagNameTree);
          childTagNameTree.add(childSdfObjectTag.getName());
          List<SdfObjectTagCondition> conditions = ((SdfObjectTag) childSdfObjectTag).getConditions(conditionType);
          if (conditions.size() > 0) {
            allSdfObjectTagConditions.put(childTagNameTree, conditions);
          }
        }
      }
    }

    return allSdfObjectTagConditions;
  }

  /**
   * Loads only the static lists for the version, not the tag trees, then checks the value against
   * the merged values of the comma-separated list ids. Returns false when those lists hold no
   * values or the value is absent.
   */
  public static boolean valueIsInStaticList(String workspaceFolder, float engineVersion, String staticListId, String value)
      throws FileNotFoundException, Exception {
    loadSdfStaticLists(workspaceFolder, engineVersion);
    List<String> staticListValues = getStaticListValues(engineVersion, staticListId);

    if ((staticListValues != null) && (staticListValues.contains(value))) {
      return true;
    } else {
      return false;
    }

  }

  /**
   * Looks up a list by exact id without loading anything; null until the version's lists are
   * loaded, or when no list has that id.
   */
  public static SdfStaticList getStaticList(float engineVersion, String staticListId) {
    List<SdfStaticList> staticLists = sdfMetadataStaticListsVersions.get(engineVersion);
    if (staticLists != null) {
      for (SdfStaticList staticList : staticLists) {
        if (staticList.getId().equals(staticListId)) {
          return staticList;
        }
      }
    }
    return null;
  }

  /**
   * The workspace folder for the lookups that name none: the one the metadata was already
   * extracted into, else the temporary folder.
   */
  public static String getMetadataWorkspaceFolder() throws Exception {
    // Set only by the first full metadata load. Before that the temporary folder is returned, so a
    // first lookup made through the overloads that name no folder extracts the metadata there.
    if (metadataWorkspaceFolder != null) {
      return metadataWorkspaceFolder;
    }
    return FileDeletionManager.getInstance().getTempDirectory().getAbsolutePath();
  }

  /**
   * The overloads without a folder resolve one through getMetadataWorkspaceFolder and delegate to
   * the matching method with all other arguments unchanged.
   */
  public static SdfObjectTag getSdfObjectTag(float engineVersion, List<String> tagNameTree,
      ObjectType objectType) throws Exception {
    return getSdfObjectTag(getMetadataWorkspaceFolder(), engineVersion, tagNameTree, objectType);
  }

  public static SdfBaseTag getPreferenceSdfObjectTag(float engineVersion, List<String> tagNameTree,
      ObjectType objectType) throws Exception {
    return getPreferenceSdfObjectTag(getMetadataWorkspaceFolder(), engineVersion, tagNameTree, objectType);
  }

  public static List<SdfBaseTag> getSdfObjectTagChildTags(float engineVersion,
      List<String> tagNameTree, ObjectType objectType) throws Exception {
    return getSdfObjectTagChildTags(getMetadataWorkspaceFolder(), engineVersion, tagNameTree, objectType);
  }

  public static List<SdfObjectTagAttribute> getSdfObjectTagAttributes(float engineVersion,
      List<String> tagNameTree, ObjectType objectType) throws Exception {
    return getSdfObjectTagAttributes(getMetadataWorkspaceFolder(), engineVersion, tagNameTree, objectType);
  }

  public static List<SdfObjectTagAttribute> getSdfObjectTagMandatoryAttributes(float engineVersion,
      List<String> tagNameTree, ObjectType objectType) throws Exception {
    return getSdfObjectTagMandatoryAttributes(getMetadataWorkspaceFolder(), engineVersion, tagNameTree,
        objectType);
  }

  public static SdfObjectTagAttribute getSdfObjectTagAttribute(float engineVersion,
      List<String> tagNameTree, String attributeName, ObjectType objectType) throws Exception {
    return getSdfObjectTagAttribute(getMetadataWorkspaceFolder(), engineVersion, tagNameTree, attributeName,
        objectType);
  }

  public static Map<List<String>, List<SdfObjectTagCondition>> getChildTagsConditions(float engineVersion,
      List<String> tagNameTree, ObjectType objectType, ConditionType conditionType) throws Exception {
    return getChildTagsConditions(getMetadataWorkspaceFolder(), engineVersion, tagNameTree, objectType,
        conditionType);
  }

  /*
   * The lookups below without an object type look in the record types; the media tag lookups look
   * in the media types (the attribute files).
   */

  public static SdfObjectTag getSdfObjectTag(String workspaceFolder, float engineVersion,
      List<String> tagNameTree) throws Exception {
    return getSdfObjectTag(workspaceFolder, engineVersion, tagNameTree, ObjectType.RECORD_TYPE);
  }

  public static List<SdfBaseTag> getSdfObjectTagChildTags(String workspaceFolder, float engineVersion,
      List<String> tagNameTree) throws Exception {
    return getSdfObjectTagChildTags(workspaceFolder, engineVersion, tagNameTree, ObjectType.RECORD_TYPE);
  }

  public static List<SdfObjectTagAttribute> getSdfObjectTagAttributes(String workspaceFolder,
      float engineVersion, List<String> tagNameTree) throws Exception {
    return getSdfObjectTagAttributes(workspaceFolder, engineVersion, tagNameTree, ObjectType.RECORD_TYPE);
  }

  public static SdfObjectTagAttribute getSdfObjectTagAttribute(String workspaceFolder, float engineVersion,
      List<String> tagNameTree, String attributeName) throws Exception {
    return getSdfObjectTagAttribute(workspaceFolder, engineVersion, tagNameTree, attributeName,
        ObjectType.RECORD_TYPE);
  }

  public static List<String> getSdfObjectTagAttributeValues(String workspaceFolder, float engineVersion,
      List<String> tagNameTree, String attributeName) throws Exception {
    return getSdfObjectTagAttributeValues(workspaceFolder, engineVersion, tagNameTree, attributeName,
        ObjectType.RECORD_TYPE);
  }

  public static SdfMediaTag getMediaTag(String workspaceFolder, float engineVersion,
      List<String> tagNameTree) throws Exception {
    // The cast needs the found tag to be an SdfMediaTag, which holds because media roots and their
    // fields are built as SdfMediaTag.
    return (SdfMediaTag) getSdfObjectTag(workspaceFolder, engineVersion, tagNameTree, ObjectType.MEDIA_TYPE);
  }

  public static List<SdfBaseTag> getMediaTagChildTags(String workspaceFolder, float engineVersion,
      List<String> tagNameTree) throws Exception {
    return getSdfObjectTagChildTags(workspaceFolder, engineVersion, tagNameTree, ObjectType.MEDIA_TYPE);
  }
}
