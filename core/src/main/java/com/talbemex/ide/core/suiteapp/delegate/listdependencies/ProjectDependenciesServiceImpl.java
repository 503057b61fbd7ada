/*
 * Works out which dependencies a project's deployable content needs, and which of them its
 * manifest does not yet declare. The dependency kinds are features, object and file references,
 * and platform extensions. listMissingDependencies drives the flow: the deploy descriptor's object
 * and file paths are expanded into files, each SDF object XML or file attribute XML is parsed, and
 * features and references are gathered by walking the parsed tag tree recursively. Optional
 * features shadowed by a required twin are then dropped, manifest entries are subtracted, and what
 * is left is filtered by each dependency's own candidate check. The project folder, index and
 * customization flag are fixed in the constructor and read by every step.
 */
package com.talbemex.ide.core.suiteapp.delegate.listdependencies;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.codeCompletion.ConditionType;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTagAttribute;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTagCondition;
import com.talbemex.ide.core.sdf.codeCompletion.SdfStaticList;
import com.talbemex.ide.core.sdf.codeCompletion.Type;
import com.talbemex.ide.core.sdf.manifest.Application;
import com.talbemex.ide.core.sdf.manifest.Bundle;
import com.talbemex.ide.core.sdf.manifest.Dependencies;
import com.talbemex.ide.core.sdf.manifest.Feature;
import com.talbemex.ide.core.sdf.manifest.ObjectType;
import com.talbemex.ide.core.sdf.manifest.PlatformExtension;
import com.talbemex.ide.core.sdf.model.Deploy;
import com.talbemex.ide.core.sdf.model.Files;
import com.talbemex.ide.core.sdf.model.Objects;
import com.talbemex.ide.core.sdf.model.Path;
import com.talbemex.ide.core.sdf.services.ManifestService;
import com.talbemex.ide.core.sdf.services.ProjectService;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectValidationUtil;
import com.talbemex.ide.core.sdf.util.SdfMetadataUtils;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.exception.ErrorException;
import com.talbemex.ide.core.suiteapp.ManifestModel;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.SuiteCloudConstants;
import com.talbemex.ide.core.suiteapp.index.SdfIndex;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.suiteapp.context.DependenciesContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.lang3.StringUtils;

public class ProjectDependenciesServiceImpl implements ProjectDependenciesService {

	/**
	 * Joins the root tag's scriptid and a tag name with a dot, e.g. "abc" and "x" give "abc.x";
	 * isCustomField looks this key up in the index.
	 */
	private static final String ATTRIBUTE_NAME_TEMPLATE = "%s.%s";
	/**
	 * A static list id on a tag or attribute may name several lists separated by commas; each one
	 * is looked up on its own.
	 */
	private static final String LIST_SEPARATOR = ",";

	private File projectFolder;
	private SdfIndex sdfIndex;
	/**
	 * Set once from the manifest. It decides whether the manifest's file and object sections are
	 * read, whether file references are collected, and how object references are filtered.
	 */
	private boolean customizationProject;

	/**
	 * Index and folder come from the context as given; the customization check reads the project
	 * manifest and may throw.
	 */
	public ProjectDependenciesServiceImpl(DependenciesContext context) throws Exception {
		projectFolder = context.getProjectFolder();
		sdfIndex = context.getSdfIndex();
		ProjectService projectService = new ProjectService(new ManifestService());
		customizationProject = projectService.isCustomizationProject(projectFolder);
	}

	/**
	 * The optional duplicates are removed before the manifest is subtracted, so a feature used
	 * both ways is compared only in its required form. Both outcomes are successes; an empty
	 * result only switches the message.
	 */
	@Override
	public OperationResult<Set<Dependency>> listMissingDependencies() throws Exception {
		Set<Dependency> allDependencies = getAllDependencies();
		allDependencies = removeOptionalRepeatedDependencies(allDependencies);
		Set<Dependency> manifestDependencies = getManifestDependencies();
		Set<Dependency> missingDependencies = getMissingDependencies(allDependencies, manifestDependencies);
		if (missingDependencies.size() == 0) {
			return OperationResult.success(missingDependencies, Messages.msg_no_unresolved_dependencies);
		} else {
			return OperationResult.success(missingDependencies, Messages.msg_unresolved_dependencies);
		}
	}

	/**
	 * Iterates the original set and removes from a copy, so the set being looped over is never
	 * changed mid-iteration. For each required feature or object type, an optional twin is built
	 * and looked up. For example, feature F present as both required and optional leaves only the
	 * required entry, while an F that is only optional stays.
	 */
	private Set<Dependency> removeOptionalRepeatedDependencies(Set<Dependency> allDependencies) {
		// Delete the optional entries from allDependencies when there is also an entry
		// for the same object with required=true
		Set<Dependency> allDependenciesCopy = new HashSet<>(allDependencies);
		for (Dependency dependency : allDependencies) {
			if (dependency instanceof FeatureDependency) {
				FeatureDependency featureDependency = (FeatureDependency) dependency;
				FeatureDependency optionalDependency = new FeatureDependency(featureDependency.getValue(), false);
				if (featureDependency.isRequired() && allDependencies.contains(optionalDependency)) {
					allDependenciesCopy.remove(optionalDependency);
				}
			}
			if (dependency instanceof ObjectTypeDependency) {
				ObjectTypeDependency objectTypeDependency = (ObjectTypeDependency) dependency;
				ObjectTypeDependency optionalDependency = new ObjectTypeDependency(objectTypeDependency.getValue(),
						false);
				if (objectTypeDependency.isRequired() && allDependencies.contains(optionalDependency)) {
					allDependenciesCopy.remove(optionalDependency);
				}
			}
		}
		return allDependenciesCopy;
	}

	/**
	 * A null deploy descriptor gives an empty set. The objects branch replaces the set outright,
	 * so the file dependencies must be added after it and into the same set.
	 */
	private Set<Dependency> getAllDependencies() throws Exception {
		Deploy deploy = SuiteCloudUtil.loadDeployObjectFromFile(projectFolder);
		Set<Dependency> appDependencies = new HashSet<>();
		if (deploy != null) {
			if (deploy.getObjects() != null) {
				List<Path> objectsPathList = new ArrayList<>();
				for (Objects objects : deploy.getObjects()) {
					if (objects.getPaths() != null) {
						objectsPathList.addAll(objects.getPaths());
					}
				}
				appDependencies = getObjectsDependencies(objectsPathList);
			}
			if (deploy.getFiles() != null) {
				List<Path> filesPathList = new ArrayList<>();
				for (Files files : deploy.getFiles()) {
					if (files.getPaths() != null) {
						filesPathList.addAll(files.getPaths());
					}
				}
				if (appDependencies != null) {
					appDependencies.addAll(getFilesDependencies(filesPathList));
				}
			}
		}

		return appDependencies;
	}

	/**
	 * Returns null when there is no manifest model, which getMissingDependencies takes as nothing
	 * declared. A manifest without a dependencies section is read as an empty one.
	 */
	private Set<Dependency> getManifestDependencies() throws Exception {
		Set<Dependency> manifestDependencies = new HashSet<>();

		ManifestService manifestService = new ManifestService();
		ManifestModel manifestModel = manifestService.getManifestModel(projectFolder);
		if (manifestModel == null) {
			return null;
		}
		Dependencies dependencies = manifestModel.getDependencies();
		if (dependencies == null) {
			dependencies = new Dependencies();
		}

		// Features
		if (dependencies.getFeatures() != null && dependencies.getFeatures().getFeatures() != null) {
			for (Feature dependency : dependencies.getFeatures().getFeatures()) {
				// Only the exact string "true" marks a feature required; an absent or any other
				// value makes it optional.
				boolean isRequired = "true".equals(dependency.getRequired());
				FeatureDependency featureDependency = new FeatureDependency(dependency.getValue(), isRequired);
				manifestDependencies.add(featureDependency);
			}
		}

		// File and object sections of the manifest count only for customization projects; for
		// other projects they are ignored here.
		if (customizationProject) {
			// Files
			if (dependencies.getFiles() != null && dependencies.getFiles().getFiles() != null) {
				for (com.talbemex.ide.core.sdf.manifest.File dependency : dependencies.getFiles().getFiles()) {
					manifestDependencies.add(new FileDependency(dependency.getValue()));
				}
			}
			// Objects
			if (dependencies.getObjects() != null && dependencies.getObjects().getObjects() != null) {
				for (com.talbemex.ide.core.sdf.manifest.Object dependency : dependencies.getObjects().getObjects()) {
					manifestDependencies.add(new ObjectDependency(dependency.getValue()));
				}
			}
		}

		// Applications
		if (dependencies.getApplications() != null && dependencies.getApplications().getApplications() != null) {
			// Objects listed under an application carry that application's id. Platform extensions
			// are keyed by their object type value together with the application id, and entries
			// without an object type are skipped.
			for (Application application : dependencies.getApplications().getApplications()) {
				if (application.getObjects() != null && application.getObjects().getObjects() != null) {
					for (com.talbemex.ide.core.sdf.manifest.Object objectDependency : application.getObjects()
							.getObjects()) {
						manifestDependencies
								.add(new ObjectDependency(objectDependency.getValue(), application.getId()));
					}
				}
				if (application.getPlatformExtensions() != null
						&& application.getPlatformExtensions().getPlatformExtensions() != null) {
					for (PlatformExtension platformExtensionDependency : application.getPlatformExtensions()
							.getPlatformExtensions()) {
						ObjectType objectType = platformExtensionDependency.getObjectType();
						if (objectType != null) {
							manifestDependencies.add(
									new PlatformExtensionDependency(objectType.getValue(), application.getId()));
						}
					}
				}
			}
		}
		// Bundles
		if (dependencies.getBundles() != null && dependencies.getBundles().getBundles() != null) {
			for (Bundle bundle : dependencies.getBundles().getBundles()) {
				if (bundle.getObjects() != null && bundle.getObjects().getObjects() != null) {
					for (com.talbemex.ide.core.sdf.manifest.Object objectDependency : bundle.getObjects()
							.getObjects()) {
						// Bundle objects are recorded with a null application id and the bundle id
						// as the third argument.
						manifestDependencies
								.add(new ObjectDependency(objectDependency.getValue(), null, bundle.getId()));
					}
				}
			}
		}

		return manifestDependencies;
	}

	/**
	 * Takes the set difference between what the project uses and what the manifest declares. It
	 * then keeps only the entries that report themselves as candidates, given the index and the
	 * project kind.
	 */
	private Set<Dependency> getMissingDependencies(Set<Dependency> allDependencies,
			Set<Dependency> manifestDependencies) {

		// Without a manifest, every used dependency is returned as-is, with no candidate check.
		if (manifestDependencies == null) {
			return allDependencies;
		}

		Set<Dependency> dependenciesToAdd = new HashSet<>(allDependencies);
		dependenciesToAdd.removeAll(manifestDependencies);

		Set<Dependency> missingDependencies = new HashSet<>();

		for (Dependency dependency : dependenciesToAdd) {
			if (dependency.isCandidateToAddToManifest(sdfIndex, customizationProject)) {
				missingDependencies.add(dependency);
			}
		}
		return missingDependencies;
	}

	private Set<Dependency> getFilesDependencies(List<Path> filesPaths) throws Exception {
		Set<Dependency> dependencies = new HashSet<>();
		for (Path filesPath : filesPaths) {
			String actualFilesPath = filesPath.getValue();
			// Dropping only the "~" keeps the leading slash, e.g. "~/a.js" becomes "/a.js", which
			// then resolves under projectFolder.
			if (actualFilesPath.startsWith("~/")) {
				actualFilesPath = actualFilesPath.substring(1);
			}
			// A missing directory is skipped silently rather than failing the whole listing.
			if (actualFilesPath.endsWith("/*")) {
				File dir = extractDir(actualFilesPath);
				if (!dir.exists()) {
					continue;
				}
				IOFileFilter fileFilter = FileFilterUtils.trueFileFilter();
				// Subdirectories whose names start with "." are not descended into, so files under
				// ".attributes" folders are not treated as project files themselves.
				IOFileFilter dirFilter = FileFilterUtils
						.notFileFilter(FileFilterUtils.prefixFileFilter("."));
				Collection<File> files = FileUtils.listFiles(dir, fileFilter, dirFilter);
				for (File file : files) {
					dependencies.addAll(getFilePathDependencies(file));
				}
			} else {
				File file = new File(projectFolder, actualFilesPath);
				dependencies.addAll(getFilePathDependencies(file));
			}
		}
		return dependencies;
	}

	/**
	 * A file's dependencies come only from its attribute file, which sits beside it:
	 * "/FileCabinet/a.js" looks for "/FileCabinet/.attributes/a.js.attr.xml". That file is parsed
	 * as a media type, so only features are collected and the reference scans for record types are
	 * skipped. A file without an attribute file yields an empty set.
	 */
	private Set<Dependency> getFilePathDependencies(File file) throws Exception {
		Set<Dependency> dependencies = new HashSet<>();
		// attributes
		File attribFolder = new File(file.getParentFile(), ".attributes");
		File attribFile = new File(attribFolder, file.getName() + ".attr.xml");
		if (attribFile.exists()) {
			String relativePath = FileUtil.getRelativePath(projectFolder, attribFile);
			dependencies.addAll(getApplicationDependencies(relativePath, customizationProject,
					SdfCodeCompletion.ObjectType.MEDIA_TYPE));
		}
		return dependencies;
	}

	private Set<Dependency> getObjectsDependencies(List<Path> objectsPaths) throws Exception {
		Set<Dependency> dependencies = new HashSet<>();
		for (Path objsPath : objectsPaths) {
			String actualDeployObjPath = objsPath.getValue();
			if (actualDeployObjPath.isBlank()) {
				continue;
			}
			if (actualDeployObjPath.startsWith("~/")) {
				actualDeployObjPath = actualDeployObjPath.substring(1);
			}
			if (actualDeployObjPath.endsWith("/*")) {
				File dir = extractDir(actualDeployObjPath);
				if (dir.exists()) {
					Collection<File> files = FileUtils.listFiles(dir, new String[] { "xml" }, true);
					for (File file : files) {
						String fileRelativePath = FileUtil.getRelativePath(projectFolder, file);
						dependencies.addAll(getApplicationDependencies(fileRelativePath, customizationProject));
					}
				}
			} else {
				File objectFile = new File(projectFolder, actualDeployObjPath.substring(1));
				String objectRelativePath = FileUtil.getRelativePath(projectFolder, objectFile);
				dependencies.addAll(getApplicationDependencies(objectRelativePath, customizationProject));
			}
		}
		return dependencies;
	}

	private File extractDir(String actualDeployObjPath) {
		File dir;
		if (actualDeployObjPath.length() == 2) {
			dir = projectFolder;
		} else {
			dir = new File(projectFolder, actualDeployObjPath.substring(1, actualDeployObjPath.length() - 2));
		}
		return dir;
	}

	/**
	 * Object paths from the deploy descriptor are parsed as record types by default.
	 */
	private Set<Dependency> getApplicationDependencies(String objectPath, boolean customizationProject)
			throws Exception {
		return getApplicationDependencies(objectPath, customizationProject, SdfCodeCompletion.ObjectType.RECORD_TYPE);
	}

	/**
	 * A path whose file does not exist yields an empty set. The root tag's own features are added
	 * both as required and, through getOptionalFeatures, as optional;
	 * removeOptionalRepeatedDependencies later collapses those pairs to the required form. The
	 * parser is created with version 1.0F, whatever the project's engine version.
	 */
	private Set<Dependency> getApplicationDependencies(String objectPath, boolean customizationProject,
			SdfCodeCompletion.ObjectType objectType) throws Exception {
		Set<Dependency> dependencies = new HashSet<>();

		File sdfObjFile = new File(projectFolder, objectPath);

		if (!sdfObjFile.exists()) {
			return dependencies;
		}

		SdfObjectParser parser = new SdfObjectParser(sdfObjFile, 1.0F, objectType);
		SdfObjectParser.BaseTagInfo rootTagInfo = parser.getTagInfo();
		if (rootTagInfo != null) {
			dependencies.addAll(getRequiredFeatures(rootTagInfo));
			dependencies.addAll(getOptionalFeatures(rootTagInfo));

			if (rootTagInfo.getChildTagsInfo() != null) {
				// The two calls differ only in which tags they match: those judged mandatory and
				// those not. Together they cover every list-typed tag, and both produce required
				// features.
				for (SdfObjectParser.BaseTagInfo childTagInfo : rootTagInfo.getChildTagsInfo()) {
					dependencies.addAll(getListValueFeatures(childTagInfo, true));
					dependencies.addAll(getListValueFeatures(childTagInfo, false));

					// File and object references are only looked for in record-type objects, and
					// file references only in customization projects.
					if (SdfCodeCompletion.ObjectType.RECORD_TYPE.equals(objectType)) {
						if (customizationProject) {
							dependencies.addAll(getFileReferences(childTagInfo));
						}
						dependencies.addAll(getObjectReferences(childTagInfo, customizationProject));
					}
				}
			}

			if (SdfCustomObjectUtil.isPlatformExtensionObject(rootTagInfo)) {
				dependencies.add(getPlatformExtensionDependency(rootTagInfo));
			}
			// Root tag attributes are checked separately because getListValueFeatures only looks
			// at tag values.
			dependencies.addAll(getAttributeListValueFeatures(rootTagInfo));

		}
		return dependencies;
	}

	/**
	 * The root tag name serves as the object type, and its "objecttypeappid" attribute as the
	 * owning application id.
	 */
	private PlatformExtensionDependency getPlatformExtensionDependency(SdfObjectParser.BaseTagInfo rootTagInfo) {
		String objectType = rootTagInfo.getTagName();
		String objectTypeAppId = rootTagInfo.getAttributeValue("objecttypeappid");
		return new PlatformExtensionDependency(objectType, objectTypeAppId);
	}

	/**
	 * Walks depth-first, collecting from descendants before the tag itself. A tag contributes only
	 * when it has a known LIST definition whose mandatory state equals the required argument.
	 * Every feature found is created as required, whatever that argument is. Callers start below
	 * the root, so each tag reaching isFieldMandatory has a parent.
	 */
	private List<FeatureDependency> getListValueFeatures(SdfObjectParser.BaseTagInfo tagInfo, boolean required)
			throws Exception {
		List<FeatureDependency> retFeatures = new ArrayList<>();
		List<SdfObjectParser.BaseTagInfo> childTagsInfo = tagInfo.getChildTagsInfo();
		if (childTagsInfo != null) {
			for (SdfObjectParser.BaseTagInfo childTagInfo : childTagsInfo) {
				retFeatures.addAll(getListValueFeatures(childTagInfo, required));
			}
		}
		if (tagInfo.getSdfBaseTag() != null && tagInfo.getSdfBaseTag().getType() == Type.LIST
				&& isFieldMandatory(tagInfo) == required) {
			String listValueType = tagInfo.getSdfBaseTag().getStaticListId();
			if (listValueType != null) {
				String[] multipleStaticListValues = listValueType.split(LIST_SEPARATOR);
				for (String multipleStaticListValue : multipleStaticListValues) {
					// The engine version is read again for each static list id.
					float engineVersion = SdfMetadataUtils.getEngineVersion(projectFolder);
					SdfStaticList staticList = SdfCodeCompletion.getStaticList(engineVersion,
							multipleStaticListValue);
					if (staticList != null) {
						List<String> valueFeatures = staticList.getListValueFeatures(tagInfo.getTagValue());
						if (valueFeatures != null) {
							valueFeatures.forEach(featureValue -> {
								FeatureDependency featureDependency = new FeatureDependency(featureValue, true);
								retFeatures.add(featureDependency);
							});
						}
					}
				}
			}
		}
		return retFeatures;
	}

	/**
	 * A tag marked mandatory in its definition is returned as mandatory at once. Otherwise,
	 * mandatory conditions are fetched for the parent's tag-name tree, and only the entry keyed by
	 * this tag's own tree is used. The tag becomes mandatory only if every condition in that entry
	 * holds; the first failing one sets false and stops the loop. An empty or absent entry leaves
	 * the tag non-mandatory.
	 */
	private boolean isFieldMandatory(SdfObjectParser.BaseTagInfo tagInfo) throws Exception {
		boolean isMandatory = tagInfo.getSdfBaseTag().isMandatory();
		if (!isMandatory) {
			float engineVersion = SdfMetadataUtils.getEngineVersion(projectFolder);
			List<String> tagNameTree = tagInfo.getParentTagInfo().getTagNameTree();
			Map<List<String>, List<SdfObjectTagCondition>> mandatoryConditionsMap = SdfCodeCompletion.getChildTagsConditions(
					engineVersion, tagNameTree, SdfCodeCompletion.ObjectType.RECORD_TYPE, ConditionType.MANDATORY);
			for (List<String> mandatoryConditionKey : mandatoryConditionsMap.keySet()) {
				if (mandatoryConditionKey.equals(tagInfo.getTagNameTree())) {
					List<SdfObjectTagCondition> mandatoryConditions = mandatoryConditionsMap.get(mandatoryConditionKey);
					for (SdfObjectTagCondition mandatoryCondition : mandatoryConditions) {
						boolean isMandatoryConditionSatisfied = SdfCustomObjectValidationUtil.isConditionSatisfied(
								engineVersion, tagInfo.getParentTagInfo(), tagNameTree, mandatoryCondition);
						if (!isMandatoryConditionSatisfied) {
							isMandatory = false;
							break;
						}
						isMandatory = true;
					}
				}
			}
		}
		return isMandatory;
	}

	/**
	 * Features declared on the root tag's definition are required by the object as a whole; a root
	 * without a definition or features gives an empty set.
	 */
	private Set<FeatureDependency> getRequiredFeatures(SdfObjectParser.BaseTagInfo rootTagInfo) {
		if (rootTagInfo.getSdfBaseTag() != null && rootTagInfo.getSdfBaseTag().getFeatures() != null) {
			Set<FeatureDependency> featureDependencies = new HashSet<>();
			for (String featureValue : rootTagInfo.getSdfBaseTag().getFeatures()) {
				featureDependencies.add(new FeatureDependency(featureValue, true));
			}
			return featureDependencies;
		}
		return new HashSet<>();
	}

	/**
	 * Recursive over the whole tree, including the tag passed in, so the root's features appear
	 * here too, as optional.
	 */
	private Set<FeatureDependency> getOptionalFeatures(SdfObjectParser.BaseTagInfo tagInfo) {
		Set<FeatureDependency> optionalFeatures = new HashSet<>();
		List<SdfObjectParser.BaseTagInfo> childTagsInfo = tagInfo.getChildTagsInfo();
		if (childTagsInfo != null) {
			for (SdfObjectParser.BaseTagInfo childTagInfo : childTagsInfo) {
				optionalFeatures.addAll(getOptionalFeatures(childTagInfo));
			}
		}
		if (tagInfo.getSdfBaseTag() != null) {
			List<String> fieldFeatures = tagInfo.getSdfBaseTag().getFeatures();
			if (fieldFeatures != null) {
				for (String feature : fieldFeatures) {
					optionalFeatures.add(new FeatureDependency(feature, false));
				}
			}
		}
		return optionalFeatures;
	}

	/**
	 * Only FILE_REFERENCE tags whose value is wrapped in brackets count. "[/SuiteScripts/a.js]"
	 * yields "/SuiteScripts/a.js", and the length check rejects an empty "[]".
	 */
	private Set<? extends FileDependency> getFileReferences(SdfObjectParser.BaseTagInfo tagInfo) {
		Set<FileDependency> fileRefs = new HashSet<>();
		List<SdfObjectParser.BaseTagInfo> childTagsInfo = tagInfo.getChildTagsInfo();
		if (childTagsInfo != null) {
			for (SdfObjectParser.BaseTagInfo childTagInfo : childTagsInfo) {
				fileRefs.addAll(getFileReferences(childTagInfo));
			}
		}
		// File references are written as "[path]"
		if (tagInfo.getSdfBaseTag() != null && tagInfo.getSdfBaseTag().getType() != null
				&& tagInfo.getTagValue() != null && Type.FILE_REFERENCE == tagInfo.getSdfBaseTag().getType()
				&& tagInfo.getTagValue().startsWith("[") && tagInfo.getTagValue().endsWith("]")
				&& (tagInfo.getTagValue().length() > 2)) {
			fileRefs.add(new FileDependency(tagInfo.getTagValue().substring(1, tagInfo.getTagValue().length() - 1)));
		}
		return fileRefs;
	}

	/**
	 * A tag counts as a custom field only when the schema has no definition for it and its value
	 * is in custom reference format. It is then looked up as "<root scriptid>.<tag name>" in the
	 * index, e.g. root scriptid "abc" and tag "x" give "abc.x".
	 */
	private boolean isCustomField(SdfObjectParser.BaseTagInfo tagInfo) {
		SdfObjectTag sdfObjTag = (SdfObjectTag) tagInfo.getSdfBaseTag();
		if (sdfObjTag == null && SuiteCloudUtil.referenceIsCustomReferenceFormat(tagInfo.getTagValue())) {
			String attributeValue = SuiteCloudUtil.getRootTagInfo(tagInfo).getAttributeValue("scriptid");
			String customFieldInstanceScriptId = String.format(ATTRIBUTE_NAME_TEMPLATE, attributeValue,
					tagInfo.getTagName());
			return sdfIndex.scriptIdExists(customFieldInstanceScriptId);
		}
		return false;
	}

	/**
	 * Walks the tree and collects references from tags that either have a LIST definition with
	 * refs or are custom fields. Tags with no definition that are not custom fields are checked
	 * instead against the saved search dependency tree path.
	 */
	private Set<ObjectDependency> getObjectReferences(SdfObjectParser.BaseTagInfo tagInfo,
			boolean customizationProject) {
		Set<ObjectDependency> objectReferences = new HashSet<>();
		List<SdfObjectParser.BaseTagInfo> childTagsInfo = tagInfo.getChildTagsInfo();
		if (childTagsInfo != null) {
			for (SdfObjectParser.BaseTagInfo childTagInfo : childTagsInfo) {
				objectReferences.addAll(getObjectReferences(childTagInfo, customizationProject));
			}
		}
		SdfObjectTag sdfObjTag = (SdfObjectTag) tagInfo.getSdfBaseTag();
		if (sdfObjTag != null || isCustomField(tagInfo)) {
			// isCustomField is true only when sdfObjTag is null, and short-circuiting skips the
			// getType call in that case; in the other case the outer check guarantees sdfObjTag is
			// not null.
			if (isCustomField(tagInfo) || (tagInfo.getTagValue() != null && Type.LIST.equals(sdfObjTag.getType())
					&& !StringUtils.isEmpty(sdfObjTag.getRefs()))) {
				// Only values in custom reference format are parsed; plain values are ignored.
				if (SuiteCloudUtil.referenceIsCustomReferenceFormat(tagInfo.getTagValue())) {
					try {
						String objectReferenceValue = tagInfo.getTagValue().substring(1,
								tagInfo.getTagValue().length() - 1);
						List<String> objectReferenceList = new ArrayList<>();
						if (tagInfo.getSdfBaseTag() != null && Type.LIST.equals(tagInfo.getSdfBaseTag().getType())) {
							// For list-typed tags, brackets are stripped and the value is split on
							// "|": "[a|b]" gives "a" and "b". A custom field keeps its whole value
							// as one reference.
							objectReferenceList.addAll(Arrays.asList(objectReferenceValue.split("\\|")));
						} else {
							objectReferenceList.add(objectReferenceValue);
						}
						Set<ObjectDependency> objectDependencySet = SdfCustomObjectUtil
								.getObjectDependencies(objectReferenceList);
						for (ObjectDependency objectDependency : objectDependencySet) {
							if (objectDependency != null) {
								Set<String> bundleIds = objectDependency.getBundleIds();
								// Customization projects keep only references with no bundle ids;
								// other projects keep only references tied to an application id or
								// to at least one bundle.
								if (customizationProject) {
									if (bundleIds == null || bundleIds.isEmpty()) {
										objectReferences.add(objectDependency);
									}
								} else {
									if (objectDependency.getAppId() != null
											|| (bundleIds != null && !(bundleIds.isEmpty()))) {
										objectReferences.add(objectDependency);
									}
								}
							}
						}
					} catch (ErrorException e) {
						// we ignore any parsing errors here
					}
				}
			}
		} else

		if (SdfCustomObjectUtil.isCorrectTagNameTree(tagInfo.getTagNameTree(),
				SuiteCloudConstants.TAG_NAME_TREE_SAVED_SEARCH_DEPENDENCIES_DEPENDENCY)) {

			// Saved search dependency entries hold a single reference. Customization projects keep
			// it as-is, while other projects keep it only when it carries an application id. A
			// parse error drops the entry instead of failing the scan.
			if (SuiteCloudUtil.referenceIsCustomReferenceFormat(tagInfo.getTagValue())) {
				try {

					String objectReferenceValue = tagInfo.getTagValue().substring(1,
							tagInfo.getTagValue().length() - 1);

					ObjectDependency objectReference = SdfCustomObjectUtil.getObjectDependency(objectReferenceValue);

					if (customizationProject) {
						objectReferences.add(objectReference);
					} else {
						if (objectReference.getAppId() != null) {
							objectReferences.add(objectReference);
						}
					}
				} catch (ErrorException e) {
					// we ignore any parsing errors here
				}
			}
		}
		return objectReferences;
	}

	/**
	 * Only the root tag's attributes are checked. Each attribute is matched to its schema
	 * definition by the root's tag-name tree; attributes that have no definition or are not
	 * LIST-typed are skipped. Every listed static list adds its value's features as required.
	 */
	private Set<FeatureDependency> getAttributeListValueFeatures(SdfObjectParser.BaseTagInfo rootTagInfo)
			throws Exception {
		Set<FeatureDependency> retValuesFeatures = new HashSet<>();

		List<SdfObjectParser.Attribute> attributes = rootTagInfo.getAttributes();

		if (attributes != null && attributes.size() > 0) {
			for (SdfObjectParser.Attribute attribute : attributes) {
				float engineVersion = SdfMetadataUtils.getEngineVersion(projectFolder);
				SdfObjectTagAttribute sdfTagAttrib = SdfCodeCompletion.getSdfObjectTagAttribute(engineVersion,
						rootTagInfo.getTagNameTree(), attribute.getName(), SdfCodeCompletion.ObjectType.RECORD_TYPE);
				if (sdfTagAttrib == null || !Type.LIST.equals(sdfTagAttrib.getType())) {
					continue;
				}

				String staticListId = sdfTagAttrib.getStaticListId();
				if (staticListId != null) {
					String[] multipleStaticListValues = staticListId.split(LIST_SEPARATOR);
					for (String multipleStaticListValue : multipleStaticListValues) {
						SdfStaticList staticList = SdfCodeCompletion.getStaticList(engineVersion,
								multipleStaticListValue);
						if (staticList != null) {
							List<String> valueFeatures = staticList.getListValueFeatures(attribute.getValue());
							if (valueFeatures != null) {
								valueFeatures.forEach(featureValue -> {
									retValuesFeatures.add(new FeatureDependency(featureValue, true));
								});
							}
						}
					}
				}
			}
		}
		return retValuesFeatures;
	}
}
