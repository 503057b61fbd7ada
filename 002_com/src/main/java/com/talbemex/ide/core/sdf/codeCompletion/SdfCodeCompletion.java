/*
 * Builds, for each engine version, a tree of tag descriptors from metadata read through
 * SdfMetadataUtils, caches it in static maps, and answers lookups over that tree by a path of tag
 * names. A descriptor carries a tag's name, type, mandatory and repeat flags, attributes, allowed
 * values, features and conditions. loadSdfMetadata builds a version only when the main map has no
 * entry for it. It loads static value lists first, then hand-built deploy, patches and manifest
 * roots, then record types, media types, groups and preferences. Public lookups call
 * getCachedSdfObjectTags, which triggers that load, then match the path one name per level.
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
import com.talbemex.ide.core.sdf.metadata.FieldSet;
import com.talbemex.ide.core.sdf.metadata.FieldsType;
import com.talbemex.ide.core.sdf.metadata.FieldsTypeGroup;
import com.talbemex.ide.core.sdf.metadata.Fragment;
import com.talbemex.ide.core.sdf.metadata.Group;
import com.talbemex.ide.core.sdf.metadata.GroupItem;
import com.talbemex.ide.core.sdf.metadata.Id;
import com.talbemex.ide.core.sdf.metadata.MediaType;
import com.talbemex.ide.core.sdf.metadata.Preference;
import com.talbemex.ide.core.sdf.metadata.RecordType;
import com.talbemex.ide.core.sdf.metadata.ScriptDeployments;
import com.talbemex.ide.core.sdf.metadata.SdfMetadata;
import com.talbemex.ide.core.sdf.metadata.SdfMetadataExtensions;
import com.talbemex.ide.core.sdf.metadata.StaticList;
import com.talbemex.ide.core.sdf.metadata.SubrecordType;
import com.talbemex.ide.core.sdf.metadata.SubrecordTypeGroup;
import com.talbemex.ide.core.sdf.metadata.Value;
import com.talbemex.ide.core.sdf.util.SdfMetadataUtils;
import com.talbemex.ide.core.suiteapp.SuiteCloudConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Every member is static and the constructor is private, so all callers share one set of
 * per-version caches.
 */
public final class SdfCodeCompletion {

	/**
	 * Selects which cache a lookup reads: MEDIA_TYPE, GROUP_ITEM_TYPE and PREFERENCE_TYPE each
	 * have their own map, and RECORD_TYPE or any other value, null included, reads the main
	 * record-type map.
	 */
	public enum ObjectType {
		RECORD_TYPE, MEDIA_TYPE, GROUP_ITEM_TYPE, PREFERENCE_TYPE
	}

	/**
	 * Main cache per engine version: the deploy, patches and manifest roots followed by
	 * record-type roots. Its presence is what stops loadSdfMetadata from rebuilding a version.
	 */
	private static final Map<Float, List<SdfBaseTag>> sdfMetadataVersions = new HashMap<Float, List<SdfBaseTag>>();
	/**
	 * Media-type roots per version. loadMediaTypeTags stores an empty list when the metadata has
	 * no media types, so a loaded version always has an entry here.
	 */
	private static final Map<Float, List<SdfBaseTag>> sdfMetadataMediaTypesVersions = new HashMap<Float, List<SdfBaseTag>>();
	/**
	 * Group roots per version, written only when the metadata returns a non-null group list.
	 * Otherwise a lookup for that version gets null.
	 */
	private static final Map<Float, List<SdfBaseTag>> sdfMetadataGroupVersions = new HashMap<Float, List<SdfBaseTag>>();
	/**
	 * Preference roots per version, written only when the metadata returns a non-null preference
	 * list, as with groups.
	 */
	private static final Map<Float, List<SdfBaseTag>> sdfMetadataPreferenceVersions = new HashMap<Float, List<SdfBaseTag>>();
	/**
	 * Static value lists per version. List-typed fields and attributes resolve their allowed
	 * values from here while the tag trees are built, so this map must be filled first.
	 */
	private static final Map<Float, List<SdfStaticList>> sdfMetadataStaticListsVersions = new HashMap<Float, List<SdfStaticList>>();

	private SdfCodeCompletion() {
		// hide constructor.
	}

	/**
	 * Copies every StaticList into an SdfStaticList with the same id and values. The metadata call
	 * takes no version argument, so the version only keys the cache entry. The method is
	 * synchronized on the class like loadSdfMetadata, so calling it from inside that method
	 * re-enters the lock it already holds.
	 */
	private static synchronized void loadSdfStaticLists(final float engineVersion) throws Exception {

		// A non-null entry means the lists for this version are already built, so repeat calls
		// return at once.
		final List<SdfStaticList> sdfStaticListsVersion = sdfMetadataStaticListsVersions.get(engineVersion);
		if (sdfStaticListsVersion != null) {
			return;
		}

		final List<SdfStaticList> sdfStaticLists = new ArrayList<SdfStaticList>();
		// The entry is stored before it is filled, so a later call returns at the null check
		// above. If the metadata has no lists, the version still keeps an empty entry.
		sdfMetadataStaticListsVersions.put(engineVersion, sdfStaticLists);

		final List<StaticList> sdfMetadataLists = SdfMetadataUtils.getSdfMetadataLists();

		for (final StaticList sdfMetadataList : sdfMetadataLists) {
			final SdfStaticList sdfStaticList = new SdfStaticList(sdfMetadataList.getId());
			sdfStaticList.setValues(sdfMetadataList.getValues());
			sdfStaticLists.add(sdfStaticList);
		}
	}

	/**
	 * Builds every cache for one version. Record types from the base metadata and from the
	 * extensions go into the same main list, base entries first.
	 */
	private static synchronized void loadSdfMetadata(final float engineVersion) throws Exception {

		final List<SdfBaseTag> sdfObjectTagsVersion = sdfMetadataVersions.get(engineVersion);
		if (sdfObjectTagsVersion != null) {
			return;
		}

		final List<SdfBaseTag> sdfObjectTags = new ArrayList<SdfBaseTag>();
		// The empty list is registered before any building starts. loadBuildTags, loadPatchesTags
		// and loadManifestTags fetch it back from the map to append their roots, and a get for an
		// unregistered version would return null.
		sdfMetadataVersions.put(engineVersion, sdfObjectTags);

		final SdfMetadata sdfMetadata = SdfMetadataUtils.getSdfMetadata();
		final SdfMetadataExtensions sdfMetadataExtensions = SdfMetadataUtils.getSdfMetadataExtensions();

		// This must run before any tag building, because getStaticListValues and the manifest
		// feature tag read the static-list map for this version.
		loadSdfStaticLists(engineVersion);

		// Fixes the order of the main list: deploy, then patches, then manifest, then record
		// types.
		loadBuildTags(engineVersion);
		loadPatchesTags(engineVersion);
		loadManifestTags(engineVersion);

		// Record types are appended straight to the list that is already in the map, not stored
		// under a separate key.
		loadRecordTypeTags(sdfMetadata.getRecordTypes(), engineVersion, sdfObjectTags);
		// add the record types from the record types extensions
		loadRecordTypeTags(sdfMetadataExtensions.getRecordTypes(), engineVersion, sdfObjectTags);

		// Called without a null check, unlike groups and preferences below, because the method
		// itself stores an empty list for null input.
		loadMediaTypeTags(sdfMetadata.getMediaTypes(), engineVersion);

		// Null groups leave no entry in the group map, so group lookups for this version return
		// null rather than an empty list.
		if (sdfMetadata.getGroups() != null) {
			loadGroupTags(sdfMetadata.getGroups(), engineVersion);
		}

		if (sdfMetadata.getPreferences() != null) {
			loadPreferenceTags(sdfMetadata.getPreferences(), engineVersion);
		}
	}

	/**
	 * Each media type becomes a ROOT SdfMediaTag. Its children come from getTagFields in
	 * MEDIA_TYPE mode, which copies no refs, file extensions, multiple flag or conditions. The
	 * type's feature values are attached to the root.
	 */
	private static void loadMediaTypeTags(final List<MediaType> mediaTypes, final float engineVersion) {

		final List<SdfBaseTag> mediaTypeTags = new ArrayList<SdfBaseTag>();
		// Storing the empty list keeps media lookups for this version returning an empty list
		// rather than null.
		if (mediaTypes == null) {
			sdfMetadataMediaTypesVersions.put(engineVersion, mediaTypeTags);
			return;
		}

		// Each root is rebuilt from the metadata on every call; the result replaces any earlier
		// entry for the version at the final put.
		for (final MediaType mediaType : mediaTypes) {
			final SdfMediaTag rootTag = new SdfMediaTag(mediaType.getName());
			rootTag.setType(Type.ROOT);

			final List<SdfBaseTag> fieldTags = getTagFields(engineVersion, mediaType.getFields(), ObjectType.MEDIA_TYPE);
			rootTag.setTags(fieldTags);

			rootTag.setFeatures(getTypeFeatures(mediaType.getFeatures()));

			mediaTypeTags.add(rootTag);
		}
		sdfMetadataMediaTypesVersions.put(engineVersion, mediaTypeTags);
	}

	/**
	 * Each group becomes a ROOT SdfGroupTag whose children are its items. Each item is a
	 * repeatable SdfGroupItemTag whose fields are built in GROUP_ITEM_TYPE mode, with the item's
	 * id tag placed ahead of them. Calling this with a null list would fail at the loop, so
	 * loadSdfMetadata checks for null first.
	 */
	private static void loadGroupTags(final List<Group> groups, final float engineVersion) {

		final List<SdfBaseTag> grpTags = new ArrayList<SdfBaseTag>();
		for (final Group grp : groups) {

			final SdfGroupTag rootTag = new SdfGroupTag(grp.getName());
			rootTag.setType(Type.ROOT);

			final List<SdfBaseTag> grpItemTags = new ArrayList<SdfBaseTag>();
			for (final GroupItem grpItem : grp.getGroupItems()) {

				// Items may repeat under one group, so the duplicate flag is set on every item.
				final SdfObjectTag grpItemTag = new SdfGroupItemTag(grpItem.getName());
				grpItemTag.setDuplicateTagAllowed(true);

				// getTagFields always returns a new ArrayList, even for null fields, so the insert
				// at position 0 below has a list to work on.
				grpItemTag.setTags(getTagFields(engineVersion, grpItem.getFields(), ObjectType.GROUP_ITEM_TYPE));

				// The id tag is built from the item's Id metadata rather than from getTagFields.
				// Its type is parsed from the Id type string, and its static list id is resolved
				// to sorted allowed values, or null when no named list exists.
				final Id id = grpItem.getId();
				final SdfObjectTag idTag = new SdfObjectTag(id.getName());
				idTag.setType(Type.fromString(id.getType()));
				idTag.setStaticListId(id.getValues());
				idTag.setSdfObjectTagValues(getStaticListValues(engineVersion, id.getValues()));
				// The id tag's mandatory flag is taken from the id metadata.
				idTag.setMandatory(id.isMandatory());
				// Add the id field as the first one
				grpItemTag.getTags().add(0, idTag);

				grpItemTags.add(grpItemTag);
			}

			rootTag.setTags(grpItemTags);

			grpTags.add(rootTag);
		}

		sdfMetadataGroupVersions.put(engineVersion, grpTags);
	}

	/**
	 * Each preference becomes a ROOT SdfPreferenceTag. Its attributes are an optional type and
	 * defaultAction, and its children are all apply tags followed by all scriptdeployments tags.
	 * The result replaces the version's entry in the preference map.
	 */
	private static void loadPreferenceTags(final List<Preference> preferences, final float engineVersion) {

		final List<SdfBaseTag> preferenceTags = new ArrayList<SdfBaseTag>();
		for (final Preference preference : preferences) {

			final SdfPreferenceTag rootTag = new SdfPreferenceTag(preference.getName());
			rootTag.setType(Type.ROOT);

			final List<SdfObjectTagAttribute> rootTagAttribs = new ArrayList<SdfObjectTagAttribute>();
			// getAttribute is called a second time just below, so the type attribute is looked up
			// three times in total; each call is guarded by this null check.
			if (preference.getAttribute("type") != null) {
				final SdfObjectTagAttribute typeAttribute = getAttribute(engineVersion, "type", preference.getAttribute("type"));
				// Only the type attribute also carries the metadata's own value, set after
				// getAttribute has copied the type, default and length.
				typeAttribute.setValue(preference.getAttribute("type").getValue());
				rootTagAttribs.add(typeAttribute);
			}
			if (preference.getAttribute("defaultAction") != null) {
				rootTagAttribs.add(getAttribute(engineVersion, "defaultAction", preference.getAttribute("defaultAction")));
			}
			rootTag.setSdfObjectTagAttributes(rootTagAttribs);

			// Apply tags come before scriptdeployments tags, and either group is skipped when the
			// preference lacks it.
			final List<SdfBaseTag> fieldTags = new ArrayList<SdfBaseTag>();
			if (preference.getApply() != null) {
				fieldTags.addAll(getApplyTag(engineVersion, preference.getApply()));
			}

			if (preference.getScriptDeployments() != null) {
				fieldTags.addAll(getScriptDeploymentsTag(engineVersion, preference.getScriptDeployments()));
			}

			rootTag.setTags(fieldTags);

			preferenceTags.add(rootTag);
		}
		sdfMetadataPreferenceVersions.put(engineVersion, preferenceTags);
	}

	/**
	 * Turns each Apply entry into a tag named apply. It has an optional action attribute, and its
	 * children are its allowed types from getAllowedTypeTags. An empty input yields an empty list.
	 */
	private static List<SdfBaseTag> getApplyTag(final float engineVersion, final List<Apply> applyMdTag) {

		final List<SdfBaseTag> applySdfTags = new ArrayList<SdfBaseTag>();
		// Several Apply entries give several same-named apply tags at one level. getSdfObjectTags
		// returns all of them, while getSdfObjectTag only descends into the first.
		for (final Apply appTag : applyMdTag) {
			final SdfObjectTag applySdfTag = new SdfObjectTag("apply");
			final List<SdfObjectTagAttribute> applyTagAttribs = new ArrayList<SdfObjectTagAttribute>();

			final String attributeName = "action";
			if (appTag.getAttribute(attributeName) != null) {
				applyTagAttribs.add(getAttribute(engineVersion, attributeName, appTag.getAttribute(attributeName)));
			}
			applySdfTag.setSdfObjectTagAttributes(applyTagAttribs);
			final List<SdfBaseTag> fieldTags = getAllowedTypeTags(engineVersion, appTag.getAllowedTypes());
			applySdfTag.setTags(fieldTags);
			applySdfTags.add(applySdfTag);
		}

		return applySdfTags;
	}

	/**
	 * Same shape as getApplyTag, but the tags are named scriptdeployments and the optional
	 * attribute is defaultAction.
	 */
	private static List<SdfBaseTag> getScriptDeploymentsTag(final float engineVersion, final List<ScriptDeployments> scriptDeploymentsMdTag) {

		final List<SdfBaseTag> applySdfTags = new ArrayList<SdfBaseTag>();
		for (final ScriptDeployments scriptDeploymentTag : scriptDeploymentsMdTag) {
			final SdfObjectTag scriptDeploymentSdfTag = new SdfObjectTag("scriptdeployments");
			final List<SdfObjectTagAttribute> scriptDeploymentTagAttribs = new ArrayList<SdfObjectTagAttribute>();

			final String attributeName = "defaultAction";
			if (scriptDeploymentTag.getAttribute(attributeName) != null) {
				scriptDeploymentTagAttribs.add(getAttribute(engineVersion, attributeName, scriptDeploymentTag.getAttribute(attributeName)));
			}
			scriptDeploymentSdfTag.setSdfObjectTagAttributes(scriptDeploymentTagAttribs);
			final List<SdfBaseTag> fieldTags = getAllowedTypeTags(engineVersion, scriptDeploymentTag.getAllowedTypes());
			scriptDeploymentSdfTag.setTags(fieldTags);
			applySdfTags.add(scriptDeploymentSdfTag);
		}

		return applySdfTags;
	}

	/**
	 * Turns each allowed type into a tag named after it, with optional appliesTo and includeRoot
	 * attributes, in that order, held in one list.
	 */
	private static List<SdfBaseTag> getAllowedTypeTags(final float engineVersion, final List<AllowedType> allowedTypeMdTags) {

		final List<SdfBaseTag> allowedTypeSdfTags = new ArrayList<SdfBaseTag>();
		for (final AllowedType allowedTypeMdTag : allowedTypeMdTags) {
			final SdfObjectTag allowedTypeSdfTag = new SdfObjectTag(allowedTypeMdTag.getName());
			final List<SdfObjectTagAttribute> allowedTypeAttribs = new ArrayList<SdfObjectTagAttribute>();

			// Each attribute is added only when the metadata defines it, so the list may be empty.
			if (allowedTypeMdTag.getAttribute("appliesTo") != null) {
				allowedTypeAttribs.add(getAttribute(engineVersion, "appliesTo", allowedTypeMdTag.getAttribute("appliesTo")));
			}
			allowedTypeSdfTag.setSdfObjectTagAttributes(allowedTypeAttribs);

			if (allowedTypeMdTag.getAttribute("includeRoot") != null) {
				allowedTypeAttribs.add(getAttribute(engineVersion, "includeRoot", allowedTypeMdTag.getAttribute("includeRoot")));
			}

			allowedTypeSdfTag.setSdfObjectTagAttributes(allowedTypeAttribs);

			// FILE maps to FILE_REFERENCE, FILES to FILES_REFERENCE, and OBJECT to OBJECT plus the
			// allowed refs. Any other type string leaves the tag's type unset here.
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
	 * Appends one ROOT SdfObjectTag per record type to the caller's list. Its attributes are
	 * scriptid, subtype, standard and objecttypeappid when defined. Its children are fields, then
	 * subrecord-type groups, then fragments, then field sets. Custom fields become instance tags
	 * and the type's features are attached.
	 */
	private static void loadRecordTypeTags(final List<RecordType> recordTypes, final float engineVersion, final List<SdfBaseTag> sdfObjectTags) {

		for (final RecordType recType : recordTypes) {
			// Arrays.binarySearch needs HIDDEN_PLUGIN_TYPES sorted in natural String order. It
			// returns the index when the name is present and a negative insertion point otherwise,
			// for example -1 for a name that sorts before every entry. So any non-negative result
			// skips the type.
			final int index = Arrays.binarySearch(SuiteCloudConstants.HIDDEN_PLUGIN_TYPES, recType.getName());
			if (index >= 0) {
				continue;
			}

			final SdfObjectTag rootTag = new SdfObjectTag(recType.getName());
			rootTag.setType(Type.ROOT);

			// The common helper returns a fresh list, so appending objecttypeappid here affects
			// only this root.
			final List<SdfObjectTagAttribute> rootTagAttribs = loadCommonSdfObjectTagAttributes(engineVersion, recType);
			if (recType.getAttribute("objecttypeappid") != null) {
				rootTagAttribs
						.add(getAttribute(engineVersion, "objecttypeappid", recType.getAttribute("objecttypeappid")));
			}
			rootTag.setSdfObjectTagAttributes(rootTagAttribs);

			// The field list from getTagFields is a new ArrayList, so the subrecord groups,
			// fragments and field sets are appended to it in place.
			final List<SdfBaseTag> fieldTags = getTagFields(engineVersion, recType.getFields(), ObjectType.RECORD_TYPE);
			final List<SdfObjectTag> recTypeSubLists = getSubrecordTypeGroup(engineVersion, recType.getSubrecordTypeGroups());
			// The subrecord, fragment and field-set helpers return null for absent metadata, so
			// each result is checked before it is appended.
			if (recTypeSubLists != null) {
				fieldTags.addAll(recTypeSubLists);
			}

			final List<SdfBaseTag> recTypeFragments = getFragments(engineVersion, recType.getFragments());
			if (recTypeFragments != null) {
				fieldTags.addAll(recTypeFragments);
			}

			final List<SdfBaseTag> recTypeFieldSets = getFieldSets(engineVersion, recType.getFieldSets());
			if (recTypeFieldSets != null) {
				fieldTags.addAll(recTypeFieldSets);
			}

			rootTag.setTags(fieldTags);

			// Custom fields become instance tags. Null custom fields yield an empty list, never
			// null.
			final List<SdfObjectInstanceTag> instanceTags = getInstanceFields(recType.getCustomfields());
			rootTag.setSdfObjectInstanceTags(instanceTags);

			rootTag.setFeatures(getTypeFeatures(recType.getFeatures()));

			sdfObjectTags.add(rootTag);
		}
	}

	/**
	 * Collects scriptid, subtype and standard attributes in that order, each only when the
	 * metadata defines it. getSubrecordType also passes a SubrecordType here, so that type must be
	 * assignable to RecordType for this to compile.
	 */
	private static List<SdfObjectTagAttribute> loadCommonSdfObjectTagAttributes(final float engineVersion, final RecordType recType) {

		final List<SdfObjectTagAttribute> rootTagAttribs = new ArrayList<SdfObjectTagAttribute>();
		if (recType.getAttribute("scriptid") != null) {
			rootTagAttribs.add(getAttribute(engineVersion, "scriptid", recType.getAttribute("scriptid")));
		}

		if (recType.getAttribute("subtype") != null) {
			rootTagAttribs.add(getAttribute(engineVersion, "subtype", recType.getAttribute("subtype")));
		}

		if (recType.getAttribute("standard") != null) {
			rootTagAttribs.add(getAttribute(engineVersion, "standard", recType.getAttribute("standard")));
		}

		return rootTagAttribs;
	}

	/**
	 * Returns the feature values in metadata order. Null input gives an empty list, so every root
	 * carries a non-null feature list.
	 */
	private static List<String> getTypeFeatures(final List<Feature> features) {

		final List<String> featureList = new ArrayList<String>();
		if (features != null) {
			for (final Feature feature : features) {
				featureList.add(feature.getValue());
			}
		}
		return featureList;
	}

	// private methods for getting metadata

	private static void loadBuildTags(final float engineVersion) {

		// add configuration dummie tags
		SdfObjectTag rootTag = new SdfObjectTag("deploy");
		// Builds the deploy root. Its children are configuration, files, objects,
		// translationimports and run, appended in that order. Each holds mandatory path children,
		// and objects' path uses PATH_MODE.
		rootTag.setType(Type.ROOT);

		List<SdfBaseTag> rootChildTags = new ArrayList<SdfBaseTag>();

		// Configuration's only child is a repeatable, mandatory path that accepts wildcards.
		final SdfObjectTag configurationsTag = new SdfObjectTag("configuration");
		rootChildTags.add(configurationsTag);
		rootTag.setTags(rootChildTags);

		final List<SdfBaseTag> configurationsChildTags = new ArrayList<SdfBaseTag>();
		SdfObjectTag pathTag = new SdfObjectTag("path");
		pathTag.setType(Type.FILE_REFERENCE_ALLOW_WILDCARD);
		pathTag.setMandatory(true);
		pathTag.setDuplicateTagAllowed(true);
		configurationsChildTags.add(pathTag);
		configurationsTag.setTags(configurationsChildTags);

		final SdfObjectTag fileTag = new SdfObjectTag("files");
		rootChildTags.add(fileTag);
		rootTag.setTags(rootChildTags);

		final List<SdfBaseTag> fileChildTags = new ArrayList<SdfBaseTag>();
		pathTag.setMandatory(true);
		pathTag.setType(Type.FILE_REFERENCE_ALLOW_WILDCARD);
		pathTag.setDuplicateTagAllowed(true);
		// pathTag still refers to the configuration path instance, so the setters above repeat its
		// values and the same object becomes files' child. A change to one path therefore shows
		// under both parents.
		fileChildTags.add(pathTag);
		fileTag.setTags(fileChildTags);

		final SdfObjectTag objectTag = new SdfObjectTag("objects");
		rootChildTags.add(objectTag);
		rootTag.setTags(rootChildTags);

		loadTranslationCollectionTags(rootTag, rootChildTags);

		final List<SdfBaseTag> objectChildTags = new ArrayList<SdfBaseTag>();
		// Objects gets a new path instance with type PATH_MODE, so it does not share state with
		// the configuration and files path.
		pathTag = new SdfObjectTag("path");
		pathTag.setType(Type.PATH_MODE);
		pathTag.setMandatory(true);
		pathTag.setDuplicateTagAllowed(true);
		objectChildTags.add(pathTag);
		objectTag.setTags(objectChildTags);

		// The run subtree is appended after translationimports, making it the last child of
		// deploy.
		loadInstallationScriptTags(rootChildTags, pathTag);

		// This relies on loadSdfMetadata having registered the version's list before calling here;
		// Map.get would return null otherwise.
		final List<SdfBaseTag> sdfObjectTags = sdfMetadataVersions.get(engineVersion);
		sdfObjectTags.add(rootTag);
	}

	/**
	 * Builds run, then a repeatable script, then a mandatory single path without wildcards and a
	 * deployment child. The pathTag argument is not read by this body.
	 */
	private static void loadInstallationScriptTags(final List<SdfBaseTag> rootChildTags, SdfObjectTag pathTag) {
		// run
		final SdfObjectTag runTag = new SdfObjectTag("run");
		// Appending to rootChildTags adds run to the list that loadBuildTags already set on the
		// deploy root.
		rootChildTags.add(runTag);

		final List<SdfBaseTag> runChildTags = new ArrayList<SdfBaseTag>();
		runTag.setTags(runChildTags);

		// script
		final SdfObjectTag runScriptTag = new SdfObjectTag("script");
		runScriptTag.setDuplicateTagAllowed(true);
		runChildTags.add(runScriptTag);

		final List<SdfBaseTag> runScriptChildTags = new ArrayList<SdfBaseTag>();
		runScriptTag.setTags(runScriptChildTags);

		// path
		final SdfObjectTag runScriptPathTag = new SdfObjectTag("path");
		// The script path is mandatory and must name one file, because its type is
		// FILE_REFERENCE_NO_WILDCARD.
		runScriptPathTag.setMandatory(true);
		runScriptPathTag.setType(Type.FILE_REFERENCE_NO_WILDCARD);
		// The run script path does not allow duplicates.
		runScriptPathTag.setDuplicateTagAllowed(false);
		runScriptChildTags.add(runScriptPathTag);

		// deployment
		final SdfObjectTag runScriptDeploymentTag = new SdfObjectTag("deployment");
		runScriptChildTags.add(runScriptDeploymentTag);
	}

	/**
	 * Adds translationimports with one repeatable, mandatory path child that accepts wildcards,
	 * then sets the root's child list again.
	 */
	private static void loadTranslationCollectionTags(final SdfObjectTag rootTag, final List<SdfBaseTag> rootChildTags) {
		final SdfObjectTag translationImportsTag = new SdfObjectTag("translationimports");
		final SdfObjectTag translationImportsPathTag = new SdfObjectTag("path");
		translationImportsPathTag.setMandatory(true);
		translationImportsPathTag.setDuplicateTagAllowed(true);
		translationImportsPathTag.setType(Type.FILE_REFERENCE_ALLOW_WILDCARD);
		final List<SdfBaseTag> translationImportsChildTags = new ArrayList<SdfBaseTag>();
		translationImportsChildTags.add(translationImportsPathTag);
		translationImportsTag.setTags(translationImportsChildTags);
		rootChildTags.add(translationImportsTag);
		rootTag.setTags(rootChildTags);
	}

	/**
	 * Builds the patches root with one repeatable, mandatory patch child. Patch carries two
	 * mandatory attributes: file, a single file reference without wildcards, and from, typed as
	 * VERSION. The root is appended to the version's main list.
	 */
	private static void loadPatchesTags(final float engineVersion) {

		// add patches tag
		final SdfObjectTag rootTag = new SdfObjectTag("patches");
		rootTag.setType(Type.ROOT);

		// add patches child tag
		final List<SdfBaseTag> rootChildTags = new ArrayList<SdfBaseTag>();
		// Patch is both mandatory and repeatable, so patches needs at least one patch and allows
		// many.
		final SdfObjectTag patchTag = new SdfObjectTag("patch");
		patchTag.setMandatory(true);
		patchTag.setDuplicateTagAllowed(true);
		rootChildTags.add(patchTag);
		rootTag.setTags(rootChildTags);

		// add file and from attributes to the patch tag
		final List<SdfObjectTagAttribute> patchTagAttribs = new ArrayList<SdfObjectTagAttribute>();
		// The file attribute must name exactly one file, since wildcards are not allowed for this
		// type.
		SdfObjectTagAttribute fileAttrib = new SdfObjectTagAttribute("file");
		fileAttrib.setType(Type.FILE_REFERENCE_NO_WILDCARD);
		fileAttrib.setMandatory(true);
		patchTagAttribs.add(fileAttrib);

		// The from attribute is typed VERSION, which sets it apart from the plain string
		// attributes built elsewhere.
		SdfObjectTagAttribute fromAttrib = new SdfObjectTagAttribute("from");
		fromAttrib.setType(Type.VERSION);
		fromAttrib.setMandatory(true);
		patchTagAttribs.add(fromAttrib);

		patchTag.setSdfObjectTagAttributes(patchTagAttribs);

		final List<SdfBaseTag> sdfObjectTags = sdfMetadataVersions.get(engineVersion);
		sdfObjectTags.add(rootTag);
	}

	/**
	 * Builds the manifest root tag and its children tags
	 */
	private static void loadManifestTags(final float engineVersion) {

		// add manifest tag
		final SdfObjectTag migrateTag = new SdfObjectTag("manifest");
		// The manifest root's projecttype attribute is a mandatory LIST with two fixed values. Its
		// children are the project identity tags, frameworkversion and a dependencies subtree
		// built through addChildTag.
		migrateTag.setType(Type.ROOT);

		// add attribs
		final List<SdfObjectTagAttribute> manifestTagAttribs = new ArrayList<SdfObjectTagAttribute>();
		// The allowed values are written inline rather than read from a static list, so they do
		// not change with the metadata.
		final SdfObjectTagAttribute projTypeAttrib = new SdfObjectTagAttribute("projecttype");
		projTypeAttrib.setType(Type.LIST);
		projTypeAttrib.setMandatory(true);
		final List<String> projTypeAttribVals = new ArrayList<String>();
		projTypeAttribVals.add("ACCOUNTCUSTOMIZATION");
		projTypeAttribVals.add("SUITEAPP");

		projTypeAttrib.setSdfObjectTagValues(projTypeAttribVals);
		manifestTagAttribs.add(projTypeAttrib);
		migrateTag.setSdfObjectTagAttributes(manifestTagAttribs);

		addChildTag(migrateTag, "publisherid");
		addChildTag(migrateTag, "projectid");
		addChildTag(migrateTag, "projectname");
		addChildTag(migrateTag, "projectversion");
		addChildTag(migrateTag, "projectname");

		// addChildTag returns the new child, so its type and values can be set right after it is
		// added.
		final SdfObjectTag frameworkVersionTag = addChildTag(migrateTag, "frameworkversion");
		frameworkVersionTag.setType(Type.LIST);
		// Float.toString(1.0F) yields "1.0", so the single offered value and the default are both
		// "1.0".
		frameworkVersionTag.setSdfObjectTagValues(Collections.singletonList(Float.toString(1.0F)));
		frameworkVersionTag.setDefaultValue(Float.toString(1.0F));

		// dependencies
		final SdfObjectTag dependenciesTag = addChildTag(migrateTag, "dependencies");
		final SdfObjectTag featuresTag = addChildTag(dependenciesTag, "features");
		final SdfObjectTag featureTag = addChildTag(featuresTag, "feature");
		featureTag.setDuplicateTagAllowed(true);
		featureTag.setType(Type.LIST);
		// Feature values come from the static list with id features. getValues returns null when
		// that id is absent, leaving the tag with no value list.
		featureTag.setSdfObjectTagValues(getValues(sdfMetadataStaticListsVersions.get(engineVersion), "features"));
		featureTag.setMandatory(true);
		// addTagAttribute always marks the attribute mandatory, so every feature tag needs
		// required.
		addTagAttribute(featureTag, "required");

		final SdfObjectTag objectsTag = addChildTag(dependenciesTag, "objects");
		final SdfObjectTag objectTag = addChildTag(objectsTag, "object");
		objectTag.setDuplicateTagAllowed(true);

		final SdfObjectTag filesTag = addChildTag(dependenciesTag, "files");
		final SdfObjectTag fileTag = addChildTag(filesTag, "file");
		fileTag.setDuplicateTagAllowed(true);

		final SdfObjectTag foldersTag = addChildTag(dependenciesTag, "folders");
		final SdfObjectTag folderTag = addChildTag(foldersTag, "folder");
		folderTag.setDuplicateTagAllowed(true);

		// Dependencies ends with applications, whose repeatable application tags take a mandatory
		// id attribute. Their children are objects and platformextensions, and each
		// platformextension holds an objecttype child.
		final SdfObjectTag applicationsTag = addChildTag(dependenciesTag, "applications");
		final SdfObjectTag applicationTag = addChildTag(applicationsTag, "application");
		addTagAttribute(applicationTag, "id");
		applicationTag.setDuplicateTagAllowed(true);

		final SdfObjectTag applicationObjectsTag = addChildTag(applicationTag, "objects");
		final SdfObjectTag applicationObjectTag = addChildTag(applicationObjectsTag, "object");
		applicationObjectTag.setDuplicateTagAllowed(true);
		final SdfObjectTag applicationPlatformExtensionsTag = addChildTag(applicationTag, "platformextensions");
		final SdfObjectTag applicationPlatformExtensionsPlatformExtensionTag = addChildTag(applicationPlatformExtensionsTag, "platformextension");
		applicationPlatformExtensionsPlatformExtensionTag.setDuplicateTagAllowed(true);
		addChildTag(applicationPlatformExtensionsPlatformExtensionTag, "objecttype");

		final List<SdfBaseTag> sdfObjectTags = sdfMetadataVersions.get(engineVersion);
		sdfObjectTags.add(migrateTag);
	}

	/**
	 * Lazily creates the tag's attribute list, appends a new mandatory attribute and returns it.
	 * Every caller in this class gets a mandatory attribute, with no option for an optional one.
	 */
	private static SdfObjectTagAttribute addTagAttribute(final SdfObjectTag tag, final String attributeName) {

		List<SdfObjectTagAttribute> tagAttribs = tag.getSdfObjectTagAttributes();
		if (tagAttribs == null) {
			tagAttribs = new ArrayList<SdfObjectTagAttribute>();
			tag.setSdfObjectTagAttributes(tagAttribs);
		}

		final SdfObjectTagAttribute tagAttrib = new SdfObjectTagAttribute(attributeName);
		tagAttrib.setMandatory(true);
		tagAttribs.add(tagAttrib);

		return tagAttrib;
	}

	/**
	 * Lazily creates the parent's child list, appends a new SdfObjectTag and returns it, so
	 * callers can chain deeper levels.
	 */
	private static SdfObjectTag addChildTag(final SdfObjectTag parentTag, final String childTagName) {

		List<SdfBaseTag> childTags = parentTag.getTags();
		if (childTags == null) {
			childTags = new ArrayList<SdfBaseTag>();
			parentTag.setTags(childTags);
		}

		final SdfObjectTag childTag = new SdfObjectTag(childTagName);
		childTags.add(childTag);

		return childTag;
	}

	/**
	 * Linear search by id that stops at the first list with that id and returns a new list of its
	 * value strings in stored order.
	 */
	private static List<String> getValues(final List<SdfStaticList> sdfStaticLists, final String id) {

		// A null list for the version would throw at this loop. The public entry points load the
		// static lists before anything reaches here.
		for (final SdfStaticList sdfStaticList : sdfStaticLists) {
			if (sdfStaticList.getId().equals(id)) {
				final List<String> values = new ArrayList<String>();

				for (final Value value : sdfStaticList.getValues()) {
					values.add(value.getValue());
				}
				return values;
			}
		}

		// Null means no list has this id. getStaticListValues skips such ids, and the manifest
		// feature tag then has no values.
		return null;
	}

	/**
	 * Builds an attribute descriptor from metadata. It copies the mandatory flag, the parsed type,
	 * the default, the maximum length and onlyallowedvalue.
	 */
	private static SdfObjectTagAttribute getAttribute(final float engineVersion, final String attributeName, final BaseAttribute attribute) {

		final SdfObjectTagAttribute attribTag = new SdfObjectTagAttribute(attributeName);
		attribTag.setMandatory(attribute.isMandatory());
		attribTag.setType(Type.fromString(attribute.getType()));
		attribTag.setDefaultValue(attribute.getDefaultValue());
		attribTag.setMaxLength(attribute.getLength());
		attribTag.setOnlyallowedvalue(attribute.getOnlyallowedvalue());

		// The type comparison runs on the parsed Type, so an unknown type string matches neither
		// branch and the attribute gets no value list.
		if (Type.LIST.equals(attribTag.getType())) {
			// assign the source to the attribute
			attribTag.setSdfObjectTagValues(getStaticListValues(engineVersion, attribute.getValues()));
			attribTag.setStaticListId(attribute.getValues());
		} else if (Type.BOOLEAN.equals(attribTag.getType())) {
			final List<String> attribVals = new ArrayList<String>();
			attribVals.add("T");
			attribVals.add("F");
			attribTag.setSdfObjectTagValues(attribVals);
		}

		return attribTag;
	}

	/**
	 * Copies the field name, value, from-parent-only flag and instance type of each custom field
	 * into one instance tag each.
	 */
	private static List<SdfObjectInstanceTag> getInstanceFields(final List<CustomField> customFields) {

		final List<SdfObjectInstanceTag> instanceFieldTags = new ArrayList<SdfObjectInstanceTag>();
		if (customFields != null) {
			for (final CustomField customField : customFields) {

				final SdfObjectInstanceTag instanceTag = new SdfObjectInstanceTag();
				instanceTag.setFieldName(customField.getFieldName());
				instanceTag.setFieldValue(customField.getFieldValue());
				instanceTag.setFromParentOnly(customField.isFromParentOnly());
				instanceTag.setInstanceType(customField.getInstanceType());

				instanceFieldTags.add(instanceTag);
			}
		}

		return instanceFieldTags;
	}

	/**
	 * Turns metadata fields into child tags. The parent kind picks the class: MEDIA_TYPE gives
	 * SdfMediaTag and GROUP_ITEM_TYPE gives SdfGroupItemTag. Only record-type mode copies refs,
	 * allowed file extensions, the multiple flag and conditions. Every tag gets type, mandatory
	 * flag, default, features, and type-specific values or limits. Null fields give an empty list.
	 */
	private static List<SdfBaseTag> getTagFields(final float engineVersion, final List<Field> fields, final ObjectType parentObjectType) {

		final List<SdfBaseTag> fieldTags = new ArrayList<SdfBaseTag>();
		if (fields == null) {
			return fieldTags;
		}
		for (final Field field : fields) {

			// Fields whose account-specific value equals "ignore" never become tags.
			if (SdfCodeCompletion.ACCOUNT_SPECIFIC_IGNORE.equals(field.getAccountSpecific())) {
				continue;
			}

			SdfObjectTag fieldTag;
			// The enum is compared with equals, so a null parent kind falls to the record-type
			// branch.
			if (ObjectType.MEDIA_TYPE.equals(parentObjectType)) {
				fieldTag = new SdfMediaTag(field.getName());
			} else if (ObjectType.GROUP_ITEM_TYPE.equals(parentObjectType)) {
				fieldTag = new SdfGroupItemTag(field.getName());
			} else {
				fieldTag = new SdfObjectTag(field.getName());
				fieldTag.setRefs(field.getRefs());
				fieldTag.setAllowedFileExtensions(field.getAllowedFileExtensions());
				fieldTag.setMultiple(field.isMultiple());

				// Mandatory conditions come before available ones, and getConditions returns an
				// empty list for a null conditional.
				final List<SdfObjectTagCondition> tagConditions = new ArrayList<SdfObjectTagCondition>();
				tagConditions.addAll(getConditions(field.getMandatoryCondition()));
				tagConditions.addAll(getConditions(field.getAvailableCondition()));
				fieldTag.setSdfObjectTagConditions(tagConditions);
			}

			// Type.fromString parses the tag type, while the branches below compare the raw string
			// with each Type's getType.
			fieldTag.setType(Type.fromString(field.getType()));
			fieldTag.setMandatory(field.isMandatory());
			fieldTag.setDefaultValue(field.getDefaultValue());

			// The feature string is split on commas with no trimming: "A,B" gives [A, B], while
			// "A, B" gives [A,  B] with a leading space.
			if (!StringUtils.isEmpty(field.getFeature())) {
				fieldTag.setFeatures(new ArrayList<String>(Arrays.asList(field.getFeature().split(","))));
			}

			// Boolean fields are offered "T" and "F", matching boolean attributes in getAttribute.
			if (Type.BOOLEAN.getType().equals(field.getType())) {
				final List<String> attribVals = new ArrayList<String>();
				attribVals.add("T");
				attribVals.add("F");
				fieldTag.setSdfObjectTagValues(attribVals);
			} else if (Type.LIST.getType().equals(field.getType())) {
				// List fields keep their length, and take values only when the metadata names a
				// static list; otherwise the value list stays unset.
				fieldTag.setMaxLength(field.getLength());

				if (field.getValues() != null) {
					fieldTag.setSdfObjectTagValues(getStaticListValues(engineVersion, field.getValues()));
					fieldTag.setStaticListId(field.getValues());
				}
			} else if (Type.INTEGER.getType().equals(field.getType()) || Type.FLOAT.getType().equals(field.getType())) {
				// The minimum and maximum are each copied only when present, so an integer or
				// float field may have one limit, both or neither.
				if (field.getMin() != null) {
					fieldTag.setMininmumValue(field.getMin());
				}
				if (field.getMax() != null) {
					fieldTag.setMaximumValue(field.getMax());
				}
			} else if (Type.STRING.getType().equals(field.getType())) {
				// Strings keep only a maximum length. Types outside these four branches get no
				// values or limits.
				fieldTag.setMaxLength(field.getLength());
			}

			fieldTags.add(fieldTag);
		}
		return fieldTags;
	}

	/**
	 * Resolves a comma-separated list of static list ids into one sorted set of values. Ids with
	 * no matching list are skipped.
	 */
	private static List<String> getStaticListValues(final float engineVersion, final String staticListId) {

		// Example: "a,b" where list a holds [Y, X] and list b holds [X, Z] gives [X, Y, Z]. The
		// TreeSet sorts in String order, which is case-sensitive, and drops the repeated X.
		final String[] multipleStaticListValues = staticListId.split(",");
		// use TreeSet to sort elements automatically and prevent retrieving
		// duplicates
		final Set<String> treeSet = new TreeSet<String>();
		for (final String multipleStaticListValue : multipleStaticListValues) {
			final List<String> staticListValues = getValues(sdfMetadataStaticListsVersions.get(engineVersion), multipleStaticListValue);
			if (staticListValues != null) {
				treeSet.addAll(staticListValues);
			}
		}

		// An empty union gives null rather than an empty list, and callers such as
		// valueIsInStaticList test for null.
		return (treeSet.size() > 0) ? new ArrayList<String>(treeSet) : null;
	}

	/**
	 * Converts a conditional's conditions into tag conditions. An Available instance yields
	 * AVAILABLE conditions and any other conditional yields MANDATORY ones. A null conditional or
	 * null condition list gives an empty list.
	 */
	private static List<SdfObjectTagCondition> getConditions(final BaseConditional conditional) {

		final List<SdfObjectTagCondition> sdfObjectTagConditions = new ArrayList<SdfObjectTagCondition>();

		if (conditional == null) {
			return sdfObjectTagConditions;
		}

		final List<Condition> conditions = conditional.getConditions();
		if (conditions != null) {
			for (final Condition condition : conditions) {
				// The kind depends on the conditional's class, not on the condition, so every
				// entry from one conditional gets the same kind.
				ConditionType conditionType = ConditionType.MANDATORY;
				if (conditional instanceof Available) {
					conditionType = ConditionType.AVAILABLE;
				}
				sdfObjectTagConditions.add(new SdfObjectTagCondition(conditionType, condition.getDependsOn(), OperationType.fromString(condition.getOperation()), condition
						.getValue()));
			}
		}

		return sdfObjectTagConditions;
	}

	/**
	 * Builds one tag per subrecord-type group, with optional triggertype and position attributes.
	 * Its repeat flag comes from the group's multiple flag, and its children are the group's
	 * subrecord types. Null input returns null, which callers check for.
	 */
	private static List<SdfObjectTag> getSubrecordTypeGroup(final float engineVersion, final List<SubrecordTypeGroup> subrecordTypeGroups) {

		if (subrecordTypeGroups == null) {
			return null;
		}

		final List<SdfObjectTag> subrecTypeGrpsTag = new ArrayList<SdfObjectTag>();
		for (final SubrecordTypeGroup subrecTypeGrp : subrecordTypeGroups) {
			final SdfObjectTag subrecordTypeGrpTag = new SdfObjectTag(subrecTypeGrp.getName());
			final List<SdfObjectTagAttribute> subrecTypeGrpTagAttribs = new ArrayList<SdfObjectTagAttribute>();
			if (subrecTypeGrp.getAttribute("triggertype") != null) {
				subrecTypeGrpTagAttribs.add(getAttribute(engineVersion, "triggertype", subrecTypeGrp.getAttribute("triggertype")));
			}

			if (subrecTypeGrp.getAttribute("position") != null) {
				subrecTypeGrpTagAttribs.add(getAttribute(engineVersion, "position", subrecTypeGrp.getAttribute("position")));
			}

			subrecordTypeGrpTag.setSdfObjectTagAttributes(subrecTypeGrpTagAttribs);
			// getSubrecordType returns null for null input, so a group may end up with a null
			// child list, which the lookups treat as a leaf.
			subrecordTypeGrpTag.setDuplicateTagAllowed(subrecTypeGrp.isMultiple());
			subrecordTypeGrpTag.setTags(getSubrecordType(engineVersion, subrecTypeGrp.getSubrecordTypes()));

			subrecTypeGrpsTag.add(subrecordTypeGrpTag);
		}

		return subrecTypeGrpsTag;
	}

	/**
	 * Builds one repeatable tag per subrecord type, flagged as a subrecord. Its children are
	 * fields, then nested groups, then nested subrecord types, then fields-type groups, then
	 * fragments. It recurses through getSubrecordTypeGroup and itself for deeper levels. Null
	 * input returns null.
	 */
	private static List<SdfBaseTag> getSubrecordType(final float engineVersion, final List<SubrecordType> subrecordTypes) {

		if (subrecordTypes == null) {
			return null;
		}

		final List<SdfBaseTag> subrecTypesTag = new ArrayList<SdfBaseTag>();
		for (final SubrecordType subrecType : subrecordTypes) {
			final SdfObjectTag subrecTypeTag = new SdfObjectTag(subrecType.getName());
			// Subrecord types are always repeatable, unlike groups, whose flag follows the
			// metadata.
			subrecTypeTag.setDuplicateTagAllowed(true);
			subrecTypeTag.setSubrecordType(true);
			subrecTypeTag.setTags(getTagFields(engineVersion, subrecType.getFields(), ObjectType.RECORD_TYPE));
			subrecTypeTag.setSdfObjectInstanceTags(getInstanceFields(subrecType.getCustomfields()));

			// The recursive helper is called once to test for null and again to get the tags to
			// append. The append works because getTagFields left a mutable list on the tag.
			if (getSubrecordTypeGroup(engineVersion, subrecType.getSubrecordTypeGroups()) != null) {
				subrecTypeTag.getTags().addAll(getSubrecordTypeGroup(engineVersion, subrecType.getSubrecordTypeGroups()));
			}

			if (getSubrecordType(engineVersion, subrecType.getSubrecordTypes()) != null) {
				subrecTypeTag.getTags().addAll(getSubrecordType(engineVersion, subrecType.getSubrecordTypes()));
			}

			// Subrecord types share record types' scriptid, subtype and standard attributes, taken
			// through the same helper.
			final List<SdfObjectTagAttribute> subrecTypeTagAttribs = loadCommonSdfObjectTagAttributes(engineVersion, subrecType);
			subrecTypeTag.setSdfObjectTagAttributes(subrecTypeTagAttribs);

			// getFieldsTypeGroups never returns null, but the null test on the metadata list skips
			// the call for absent groups.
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
	 * Builds one tag per fields-type group whose children come from getFieldsTypes. Null input
	 * gives an empty list.
	 */
	private static List<SdfObjectTag> getFieldsTypeGroups(final float engineVersion, final List<FieldsTypeGroup> fieldsTypeGroups) {

		final List<SdfObjectTag> sdfObjTags = new ArrayList<SdfObjectTag>();
		if (fieldsTypeGroups != null) {
			for (final FieldsTypeGroup fieldsTypeGrp : fieldsTypeGroups) {
				final SdfObjectTag fieldsTypeGrpTag = new SdfObjectTag(fieldsTypeGrp.getName());
				fieldsTypeGrpTag.setTags(getFieldsTypes(engineVersion, fieldsTypeGrp.getFieldsTypes()));
				sdfObjTags.add(fieldsTypeGrpTag);
			}
		}

		return sdfObjTags;
	}

	/**
	 * Builds one tag per fields type whose children are its fields in record-type mode. Null input
	 * gives an empty list.
	 */
	private static List<SdfBaseTag> getFieldsTypes(final float engineVersion, final List<FieldsType> fieldsTypes) {

		final List<SdfBaseTag> sdfObjTags = new ArrayList<SdfBaseTag>();
		if (fieldsTypes != null) {
			for (final FieldsType fieldsType : fieldsTypes) {
				final SdfObjectTag fieldsTypeTag = new SdfObjectTag(fieldsType.getName());
				fieldsTypeTag.setTags(getTagFields(engineVersion, fieldsType.getFields(), ObjectType.RECORD_TYPE));
				sdfObjTags.add(fieldsTypeTag);
			}
		}

		return sdfObjTags;
	}

	/**
	 * Builds one tag per fragment. Its type comes from the fragment type string, and its children
	 * are nested fragments first, then fields. It recurses for deeper fragments, and null input
	 * returns null.
	 */
	private static List<SdfBaseTag> getFragments(final float engineVersion, final List<Fragment> fragments) {

		if (fragments == null) {
			return null;
		}

		final List<SdfBaseTag> listOfFragmentTags = new ArrayList<SdfBaseTag>();

		for (final Fragment fragment : fragments) {

			final SdfObjectTag fragmentTag = new SdfObjectTag(fragment.getName());

			// SELECTION maps to FRAGMENT_SELECTION, COLLECTION to FRAGMENT_COLLECTION, and any
			// other string, null included, to FRAGMENT.
			Type fragmentTagType = Type.FRAGMENT;
			if ("SELECTION".equals(fragment.getType())) {
				fragmentTagType = Type.FRAGMENT_SELECTION;
			} else if ("COLLECTION".equals(fragment.getType())) {
				fragmentTagType = Type.FRAGMENT_COLLECTION;
			}

			fragmentTag.setMandatory(fragment.isMandatory());
			fragmentTag.setType(fragmentTagType);
			// selection fragments do not allow duplicated elements
			fragmentTag.setDuplicateTagAllowed(!Type.FRAGMENT_SELECTION.equals(fragmentTagType));

			// Fragment features are split on commas exactly as field features are in getTagFields.
			if (!StringUtils.isEmpty(fragment.getFeature())) {
				fragmentTag.setFeatures(new ArrayList<String>(Arrays.asList(fragment.getFeature().split(","))));
			}

			final List<SdfBaseTag> childTags = new ArrayList<SdfBaseTag>();
			fragmentTag.setTags(childTags);

			// Recursion ends when a fragment has no nested fragments, since the null input then
			// returns null.
			final List<SdfBaseTag> fragmentChildTags = getFragments(engineVersion, fragment.getFragments());
			if (fragmentChildTags != null) {
				childTags.addAll(fragmentChildTags);
			}

			final List<SdfBaseTag> fieldChildTags = getTagFields(engineVersion, fragment.getFields(), ObjectType.RECORD_TYPE);
			childTags.addAll(fieldChildTags);

			listOfFragmentTags.add(fragmentTag);
		}

		return listOfFragmentTags;
	}

	/**
	 * Translates a fieldSet tag into a list of SdfObjectTags
	 */
	private static List<SdfBaseTag> getFieldSets(final float engineVersion, final List<FieldSet> fieldSets) {

		// Null input returns null, which loadRecordTypeTags checks. Each field set becomes a tag
		// whose children are its fields, copied into a new list.
		if (fieldSets == null) {
			return null;
		}

		final List<SdfBaseTag> listOfFieldSetTags = new ArrayList<SdfBaseTag>();

		for (final FieldSet fieldSet : fieldSets) {

			final SdfObjectTag fieldSetTag = new SdfObjectTag(fieldSet.getName());

			final List<SdfBaseTag> fieldChildTags = getTagFields(engineVersion, fieldSet.getFields(), ObjectType.RECORD_TYPE);

			final List<SdfBaseTag> childTags = new ArrayList<SdfBaseTag>(fieldChildTags);
			fieldSetTag.setTags(childTags);

			listOfFieldSetTags.add(fieldSetTag);
		}

		return listOfFieldSetTags;
	}

	/**
	 * Searches the metadata definition for fields names in the tagNameTree and
	 * returns the corresponding one
	 */
	public static SdfObjectTag getSdfObjectTag(final float engineVersion, final List<String> tagNameTree, final ObjectType objectType) throws Exception {

		// A null path returns null without loading metadata. Otherwise the cache for the object
		// type is loaded if needed and walked by the private overload.
		if (tagNameTree == null) {
			return null;
		}

		final List<SdfBaseTag> tags = getCachedSdfObjectTags(engineVersion, objectType);
		return getSdfObjectTag(tagNameTree, tags);
	}

	/**
	 * Walks the path under each preference root in turn, not from the root list, so the path
	 * starts below the root name. It returns the first match. The object type is passed through,
	 * so only PREFERENCE_TYPE makes it read the preference cache.
	 */
	public static SdfBaseTag getPreferenceSdfObjectTag(final float engineVersion, final List<String> tagNameTree, final ObjectType objectType) throws Exception {

		if (tagNameTree == null) {
			return null;
		}

		final List<SdfBaseTag> preferenceObjectTags = getSdfObjects(engineVersion, objectType);
		if (preferenceObjectTags == null) {
			return null;
		}

		// Roots are tried in cache order, so if two preferences both have the path, the earlier
		// one wins.
		for (final SdfBaseTag prefObjectTag : preferenceObjectTags) {
			final List<SdfBaseTag> tags = prefObjectTag.getTags();
			final SdfObjectTag sdfObjectTag = getSdfObjectTag(tagNameTree, tags);
			if (sdfObjectTag != null) {
				return sdfObjectTag;
			}
		}

		return null;
	}

	/**
	 * Matches one name per level. On a match it remembers the tag and descends into its children;
	 * if no tag at a level matches, the result is null. Example: [customrecordtype, fieldx] finds
	 * customrecordtype among the roots, then fieldx among its children. An empty path returns
	 * null. The cast requires every matched tag to be an SdfObjectTag.
	 */
	private static SdfObjectTag getSdfObjectTag(final List<String> tagNameTree, final List<SdfBaseTag> tags) {
		List<SdfBaseTag> childTags = tags;
		SdfObjectTag sdfObjectTag = null;
		// Once a matched tag has null children, the remaining names are not tested and that tag
		// stays the result.
		for (final String tagName : tagNameTree) {
			if (childTags != null) {
				for (final SdfBaseTag tag : childTags) {
					if (tagName.equals(tag.getName())) {
						childTags = tag.getTags();
						sdfObjectTag = (SdfObjectTag) tag;
						break;
					} else {
						sdfObjectTag = null;
					}
				}
			}
		}
		return sdfObjectTag;
	}

	/**
	 * Iterate over metadata elements that match the field names contained in
	 * tagNameTree and return all the elements that are found
	 */
	public static List<SdfObjectTag> getSdfObjectTags(final float engineVersion, final List<String> tagNameTree, final ObjectType objectType) throws Exception {

		// A null path returns null before any load. Unlike getSdfObjectTag, each level keeps every
		// tag with the name, and the walk descends only into the first.
		if (tagNameTree == null) {
			return null;
		}

		final List<SdfBaseTag> tags = getCachedSdfObjectTags(engineVersion, objectType);
		List<SdfBaseTag> childTags = tags;

		List<SdfObjectTag> sdfObjectTags = null;
		// Example: a level with two apply tags returns both for the last name. A deeper name,
		// though, is searched only under the first apply.
		for (final String tagName : tagNameTree) {
			if (childTags != null) {
				sdfObjectTags = getMatchingTags(childTags, tagName);
				if (sdfObjectTags.size() > 0) {
					childTags = sdfObjectTags.get(0).getTags();
				} else {
					sdfObjectTags = null;
				}
			}
		}
		return sdfObjectTags;
	}

	/**
	 * Returns every tag at this level whose name equals tagName, in list order. An empty list
	 * means no match. Each match is cast to SdfObjectTag.
	 */
	private static List<SdfObjectTag> getMatchingTags(final List<SdfBaseTag> childTags, final String tagName) {
		List<SdfObjectTag> sdfObjectTags;
		sdfObjectTags = new ArrayList<SdfObjectTag>();
		for (final SdfBaseTag tag : childTags) {
			if (tagName.equals(tag.getName())) {
				sdfObjectTags.add((SdfObjectTag) tag);
			}
		}
		return sdfObjectTags;
	}

	/**
	 * Retrieves the cached tags for the given object type
	 */
	public static List<SdfBaseTag> getSdfObjects(final float engineVersion, final ObjectType objectType) throws Exception {
		// Loads the version if needed and returns the top-level cache for the object type. The
		// result may be null for groups or preferences.
		return getCachedSdfObjectTags(engineVersion, objectType);
	}

	/**
	 * Retrieves the cache matching the ObjectType specified or records types if
	 * null
	 */
	private static List<SdfBaseTag> getCachedSdfObjectTags(final float engineVersion, final ObjectType objectType) throws Exception {

		// Loading happens on every lookup but returns early once the version is built, so this is
		// the point where caches fill lazily.
		loadSdfMetadata(engineVersion);

		List<SdfBaseTag> tags = sdfMetadataVersions.get(engineVersion);
		// The main list is the default, so null or RECORD_TYPE both read record types.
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
	 * Retrieves the child tags of the metadata element described by tagNameTree
	 */
	public static List<SdfBaseTag> getSdfObjectTagChildTags(final float engineVersion, final List<String> tagNameTree, final ObjectType objectType) throws Exception {

		// A null path returns a version's top-level list for a known object type. Otherwise the
		// children of the tag at the path are returned, or null when the path does not match.
		loadSdfMetadata(engineVersion);

		// With a null path and a null object type, no branch returns, and getSdfObjectTag then
		// returns null for the null path.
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

		// The returned list is the cached tag's own child list as given by getTags.
		final SdfBaseTag sdfObjectTag = getSdfObjectTag(engineVersion, tagNameTree, objectType);
		if (sdfObjectTag != null) {
			return sdfObjectTag.getTags();
		}

		return null;
	}

	/**
	 * Retrieves the mandatory child tags of the metadata element described by
	 * tagNameTree
	 */
	public static List<SdfBaseTag> getSdfObjectTagMandatoryChildTags(final String workspaceFolder, final float engineVersion, final List<String> tagNameTree, final ObjectType objectType)
			throws Exception {

		// Keeps only children flagged mandatory, in order, in a new list that may be empty. Null
		// means the path did not match or the element had no child list.
		final List<SdfBaseTag> childTags = getSdfObjectTagChildTags(engineVersion, tagNameTree, objectType);

		if (childTags != null) {
			final List<SdfBaseTag> mandatoryChildTags = new ArrayList<SdfBaseTag>();
			for (final SdfBaseTag childTag : childTags) {
				if (childTag.isMandatory()) {
					mandatoryChildTags.add(childTag);
				}
			}
			return mandatoryChildTags;
		}

		return null;
	}



	/**
	 * Returns all value names contained in a List type metadata element
	 */
	public static List<String> getSdfObjectTagValues(final String workspaceFolder, final float engineVersion, final List<String> tagNameTree, final ObjectType objectType)
			throws Exception {

		// Returns the matched tag's allowed values as stored. These come from a static list, the
		// fixed boolean pair, or inline lists, and can be null for other types.
		final SdfObjectTag sdfObjectTag = getSdfObjectTag(engineVersion, tagNameTree, objectType);
		if (sdfObjectTag == null) {
			return null;
		}

		return sdfObjectTag.getSdfObjectTagValues();
	}

	/**
	 * Retrieves all the attributes that match the field names contained in
	 * tagNameTree
	 */
	public static List<SdfObjectTagAttribute> getSdfObjectTagAttributes(final float engineVersion, final List<String> tagNameTree, final ObjectType objectType)
			throws Exception {

		// Concatenates the attributes of every same-named tag at the last level, in tag order. An
		// empty list means the tags matched but had no attributes; null means no match.
		final List<SdfObjectTag> sdfObjectTags = getSdfObjectTags(engineVersion, tagNameTree, objectType);

		if (sdfObjectTags != null && sdfObjectTags.size() > 0) {
			final List<SdfObjectTagAttribute> sdfObjectAttributes = new ArrayList<SdfObjectTagAttribute>();
			for (final SdfObjectTag sdfObjectTag : sdfObjectTags) {
				final List<SdfObjectTagAttribute> attributes = sdfObjectTag.getSdfObjectTagAttributes();
				if (attributes != null && attributes.size() > 0) {
					sdfObjectAttributes.addAll(attributes);
				}
			}
			return sdfObjectAttributes;
		}

		return null;
	}

	/**
	 * Iterates over all attributes that match the field names contained in
	 * tagNameTree and only returns mandatory ones
	 */
	public static List<SdfObjectTagAttribute> getSdfObjectTagMandatoryAttributes(final float engineVersion, final List<String> tagNameTree, final ObjectType objectType)
			throws Exception {

		// Filters the attributes gathered above down to the mandatory ones, keeping their order.
		final List<SdfObjectTagAttribute> sdfObjectTagAttribs = getSdfObjectTagAttributes(engineVersion, tagNameTree, objectType);
		if (sdfObjectTagAttribs == null) {
			return null;
		}

		final List<SdfObjectTagAttribute> mandatorySdfObjectTagAttribs = new ArrayList<SdfObjectTagAttribute>();
		for (final SdfObjectTagAttribute sdfObjectTagAttrib : sdfObjectTagAttribs) {
			if (sdfObjectTagAttrib.isMandatory()) {
				mandatorySdfObjectTagAttribs.add(sdfObjectTagAttrib);
			}
		}

		return mandatorySdfObjectTagAttribs;
	}



	/**
	 * Retrieve the values that match the attribute
	 */
	public static List<String> getSdfObjectTagAttributeValues(final float engineVersion, final List<String> tagNameTree, final String attributeName, final ObjectType objectType)
			throws Exception {

		// Returns the values of the first attribute with this name whose type is LIST. An
		// attribute with the same name but another type is passed over.
		final List<SdfObjectTagAttribute> sdfObjectTagAttribs = getSdfObjectTagAttributes(engineVersion, tagNameTree, objectType);

		if (sdfObjectTagAttribs != null) {
			for (final SdfObjectTagAttribute sdfObjectTagAttrib : sdfObjectTagAttribs) {
				// getAttributeName is called on each attribute, so every attribute built in this
				// class has a name set through its constructor.
				if (sdfObjectTagAttrib.getAttributeName().equals(attributeName) && Type.LIST.equals(sdfObjectTagAttrib.getType())) {
					return sdfObjectTagAttrib.getSdfObjectTagValues();
				}
			}
		}

		return null;
	}

	/**
	 * Retrieves the attribute that matches the provided attributeName
	 */
	public static SdfObjectTagAttribute getSdfObjectTagAttribute(final float engineVersion, final List<String> tagNameTree, final String attributeName, final ObjectType objectType)
			throws Exception {

		// Returns the first attribute with this name across all matched tags, whatever its type,
		// or null.
		final List<SdfObjectTagAttribute> tagAttribs = getSdfObjectTagAttributes(engineVersion, tagNameTree, objectType);

		if (tagAttribs == null) {
			return null;
		}

		for (final SdfObjectTagAttribute tagAttrib : tagAttribs) {
			if (tagAttrib.getAttributeName().equals(attributeName)) {
				return tagAttrib;
			}
		}

		return null;
	}

	/**
	 * Deletes the cached record type tags and static lists for the provided
	 * version
	 */
	public static void clearSdfMetadataVersion(final float engineVersion) {

		// Removing both entries makes the next lookup rebuild the version. The media, group and
		// preference maps keep their entries until that rebuild. It always replaces the media
		// entry, but replaces groups and preferences only when the metadata has them.
		sdfMetadataVersions.remove(engineVersion);
		sdfMetadataStaticListsVersions.remove(engineVersion);
	}


	/**
	 * Iterates over the child tags of the element described by tagNameTree and,
	 * for those having conditions of the given type, returns the pairs
	 * <List<String>, List<SdfObjectTagCondition>>
	 */
	public static Map<List<String>, List<SdfObjectTagCondition>> getChildTagsConditions(final float engineVersion, final List<String> tagNameTree, final ObjectType objectType,
			final ConditionType conditionType) throws Exception {

		// Maps each child's full path to its conditions of the given kind. Children with none are
		// left out. A null path or unmatched path yields an empty map, not null.
		final Map<List<String>, List<SdfObjectTagCondition>> allSdfObjectTagConditions = new HashMap<List<String>, List<SdfObjectTagCondition>>();

		final SdfObjectTag sdfObjectTag = getSdfObjectTag(engineVersion, tagNameTree, objectType);
		if (sdfObjectTag != null) {
			final List<SdfBaseTag> childSdfObjectTags = sdfObjectTag.getTags();
			if (childSdfObjectTags != null) {
				for (final SdfBaseTag childSdfObjectTag : childSdfObjectTags) {
					// Each key is a new list, the parent path plus the child name. Example: path
					// [customrecordtype] with child fieldx gives key [customrecordtype, fieldx].
					// List keys hash by content, so callers must not modify them afterwards.
					final List<String> childTagNameTree = new ArrayList<String>(tagNameTree);
					childTagNameTree.add(childSdfObjectTag.getName());

					// Every child is cast to SdfObjectTag, and getConditions is expected to return
					// a list, since its size is read without a null check.
					final List<SdfObjectTagCondition> conditions = ((SdfObjectTag) childSdfObjectTag).getConditions(conditionType);
					if (conditions.size() > 0) {
						allSdfObjectTagConditions.put(childTagNameTree, conditions);
					}
				}
			}
		}

		return allSdfObjectTagConditions;
	}

	/**
	 * Checks if the value is in the static list
	 */
	public static boolean valueIsInStaticList(final float engineVersion, final String staticListId, final String value) throws Exception {

		// Only the static lists are loaded here, not the tag trees. That is enough because the
		// check reads only the static-list map.
		loadSdfStaticLists(engineVersion);

		// The id may name several lists separated by commas, and the value only has to appear in
		// their union. Example: "a,b" accepts a value found only in b.
		final List<String> staticListValues = getStaticListValues(engineVersion, staticListId);

		return (staticListValues != null && staticListValues.contains(value));
	}

	/**
	 * Retrieves the static list that matches the id
	 */
	public static SdfStaticList getStaticList(final float engineVersion, final String staticListId) {

		// This lookup does not trigger loading, so it returns null until some other call has
		// loaded the version's static lists, and also when no list has the id.
		final List<SdfStaticList> staticLists = sdfMetadataStaticListsVersions.get(engineVersion);
		if (staticLists != null) {
			for (final SdfStaticList staticList : staticLists) {
				if (staticList.getId().equals(staticListId)) {
					return staticList;
				}
			}
		}
		return null;
	}

	/**
	 * getTagFields drops any field whose account-specific value equals this string.
	 */
	public static final String ACCOUNT_SPECIFIC_IGNORE = "ignore";
}
