/*
 * Works out which dependencies of a SuiteApp or customization project are neither satisfied inside
 * the project nor declared in its manifest, and renders them as prefixed strings. listDependencies
 * drives the flow: getAllDependencies reads deploy.xml, parses each deployed object XML and the
 * attributes file of the first deployed file reached, and gathers required and optional features,
 * file references and object references into ApplicationDependencies sets. getMissingDependencies
 * then compares those sets against the manifest and the SuiteAppIndex. Whether the project is a
 * customization project is fixed at construction and decides whether file references and object
 * references without an app id are collected and compared at all.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.sdf.codeCompletion.ConditionType;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion.ObjectType;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTagAttribute;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTagCondition;
import com.talbemex.ide.core.sdf.codeCompletion.SdfStaticList;
import com.talbemex.ide.core.sdf.codeCompletion.Type;
import com.talbemex.ide.core.sdf.manifest.Application;
import com.talbemex.ide.core.sdf.manifest.Dependencies;
import com.talbemex.ide.core.sdf.manifest.Feature;
import com.talbemex.ide.core.sdf.model.Deploy;
import com.talbemex.ide.core.sdf.model.Path;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectValidationUtil;
import com.talbemex.ide.core.sdf.util.SdfMetadataUtils;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.Attribute;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.exception.ErrorException;
import com.talbemex.ide.core.suiteapp.ManifestModel;
import com.talbemex.ide.core.suiteapp.SuiteAppConstants;
import com.talbemex.ide.core.suiteapp.delegate.listobjects.ObjectReference;
import com.talbemex.ide.core.suiteapp.index.SuiteAppIndex;
import com.talbemex.ide.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Each instance serves one project folder; projectFolder, workspaceFolder, suiteAppIndex and
 * customizationProject are set in the constructor and not changed afterwards.
 */
public final class ListDependencies {

	/**
	 * These prefixes start each line returned by listDependencies and tell the caller which kind
	 * of dependency the rest of the line names.
	 */
	public static final String PREFIX_FEATURE = "Feature - ";
	public static final String PREFIX_OBJECT = "Object - ";
	public static final String PREFIX_FILE = "File - ";
	
	/**
	 * A feature line is PREFIX_FEATURE, the feature name, this delimiter and FEATURE_REQUIRED or
	 * FEATURE_OPTIONAL, so a required feature X gives "Feature - X:required".
	 */
	public static final String FEATURE_DELIMITER = ":";
	public static final String FEATURE_REQUIRED = "required";
	public static final String FEATURE_OPTIONAL = "optional";
	/**
	 * Script ids that are placeholders rather than real objects; listDependencies drops object
	 * references carrying any of these three from its output.
	 */
	public static final String SKIPPED_DEPENDENCY_ACCOUNT_SPECIFIC_VALUE = "ACCOUNT_SPECIFIC_VALUE";
	public static final String SKIPPED_DEPENDENCY_SCRIPT_ID_NOT_SPECIFIED = "SCRIPT_ID_NOT_SPECIFIED";
	public static final String SKIPPED_DEPENDENCY_NOT_YET_SUPPORTED = "NOT_YET_SUPPORTED";

	/**
	 * Root against which deploy.xml paths, object paths and attribute file paths are resolved.
	 */
	private File projectFolder;
	/**
	 * Its absolute path is handed to the parser and to the code-completion and validation lookups.
	 */
	private File workspaceFolder;
	
	/**
	 * Index of what the project itself holds; file references and script ids without an app id
	 * that are found here are not reported missing.
	 */
	private SuiteAppIndex suiteAppIndex;
	
	/**
	 * Holder for one result of collection or comparison. The constructor keeps the caller's sets
	 * as they are, so the getters hand out live sets that callers such as getAllDependencies add
	 * to directly.
	 */
	private class ApplicationDependencies {
		private Set<String> requiredFeatureDependencies = new HashSet<String>();
		private Set<String> optionalFeatureDependencies = new HashSet<String>();
		private Set<String> fileReferenceDependencies = new HashSet<String>();
		private Set<ObjectReference> objectReferenceDependencies = new HashSet<ObjectReference>();
		
		protected ApplicationDependencies(Set<String> requiredFeatureDependencies, Set<String> optionalFeatureDependencies, Set<String> fileReferenceDpendencies, Set<ObjectReference> objectReferenceDependencies) {
			this.requiredFeatureDependencies = requiredFeatureDependencies;
			this.optionalFeatureDependencies = optionalFeatureDependencies;
			this.fileReferenceDependencies = fileReferenceDpendencies;
			this.objectReferenceDependencies = objectReferenceDependencies;
		}
		
		public Set<String> getRequiredFeatureDependencies() {
			return requiredFeatureDependencies;
		}
		
		public Set<String> getOptionalFeatureDependencies() {
			return optionalFeatureDependencies;
		}
		
		public Set<String> getFileReferenceDependencies() {
			return fileReferenceDependencies;
		}
		
		public Set<ObjectReference> getObjectReferenceDependencies() {
			return objectReferenceDependencies;
		}
	}
	
	/**
	 * When true, file references and object references without an app id are collected and
	 * compared; when false, only features and references carrying an app id matter.
	 */
	private boolean customizationProject;

	protected ListDependencies(File workspaceFolder, File projectFolder, SuiteAppIndex suiteAppIndex) {
		this.projectFolder = projectFolder;
		this.workspaceFolder = workspaceFolder;
		this.suiteAppIndex = suiteAppIndex;
		this.customizationProject = SuiteAppUtil.isCustomizationProject(projectFolder);
	}
	
	/**
	 * Returns the missing dependencies grouped as required features, optional features, objects
	 * and files, in that order. Order inside each group follows HashSet iteration and is not
	 * fixed. A project with no manifest model gives an empty list.
	 */
	public List<String> listDependencies() throws Exception {
		ApplicationDependencies allDependencies = getAllDependencies();
		
		ApplicationDependencies missingDependencies = getMissingDependencies(allDependencies);
		
		List<String> missingDependenciesList = new ArrayList<String>();
		
		// Null only when no manifest model could be loaded for the project.
		if (missingDependencies != null) {
			// required features
			for (String reqFeature : missingDependencies.getRequiredFeatureDependencies()) {
				missingDependenciesList.add(PREFIX_FEATURE + reqFeature + FEATURE_DELIMITER + FEATURE_REQUIRED);
			}
			
			// optional features
			for (String optionalFeature : missingDependencies.getOptionalFeatureDependencies()) {
				missingDependenciesList.add(PREFIX_FEATURE + optionalFeature + FEATURE_DELIMITER + FEATURE_OPTIONAL);
			}
			
			// objects
			for (ObjectReference objRef : missingDependencies.getObjectReferenceDependencies()) {
				// Placeholder script ids are filtered here rather than at collection time, so they
				// take part in the comparison but never reach the output.
				if (SKIPPED_DEPENDENCY_ACCOUNT_SPECIFIC_VALUE.equals(objRef.getScriptId()) || SKIPPED_DEPENDENCY_NOT_YET_SUPPORTED.equals(objRef.getScriptId()) || SKIPPED_DEPENDENCY_SCRIPT_ID_NOT_SPECIFIED.equals(objRef.getScriptId())) {
					continue;
				}

				StringBuilder missingDependency = new StringBuilder();
				
				// An object with an app id yields "Object - appid=A,scriptid=S"; one without an
				// app id yields "Object - scriptid=S".
				if (objRef.getAppId() != null) {
					missingDependency.append("appid").append("=").append(objRef.getAppId()).append(",");
				}
				
				missingDependency.append("scriptid").append("=").append(objRef.getScriptId());
					
				missingDependenciesList.add(PREFIX_OBJECT + missingDependency.toString());
			}
			
			// files
			for (String fileRef : missingDependencies.getFileReferenceDependencies()) {
				// File references are printed as collected, leading slash included.
				missingDependenciesList.add(PREFIX_FILE + fileRef);
			}
		}
		
		return missingDependenciesList;
	}
	
	/**
	 * Builds a fresh ApplicationDependencies holding only what neither the index nor the manifest
	 * accounts for. A null allDependencies, which comes from a project without deploy.xml, is
	 * treated as four empty sets, so the result is then empty as well.
	 */
	private ApplicationDependencies getMissingDependencies(ApplicationDependencies allDependencies) throws Exception {
		//COMPARE
		ManifestModel manifestModel = SuiteAppUtil.getManifestModel(projectFolder);
		
		if (manifestModel == null) {
			return null;
		}

		com.talbemex.ide.core.sdf.manifest.Dependencies dependencies = manifestModel.getDependencies();
		// A manifest without a dependencies section is treated as declaring nothing; the null
		// checks below then pass null lists, which the helpers read as no manifest entries.
		if (dependencies == null) {
			dependencies = new com.talbemex.ide.core.sdf.manifest.Dependencies();
		}
		
		Set<String> missingReqFeatures = new HashSet<String>();
		Set<String> missingOptionalFeatures = new HashSet<String>();
		Set<String> missingFileReferences = new HashSet<String>();
		Set<ObjectReference> missingObjectReferences = new HashSet<ObjectReference>();
		
		//features
		missingReqFeatures.addAll(getMissingFeatures(dependencies.getFeatures() != null ? dependencies.getFeatures().getFeatures() : null, allDependencies != null ? allDependencies.getRequiredFeatureDependencies() : new HashSet<String>(), true));
		// Optional features go through the same check with required set to false, which accepts a
		// manifest entry declared either optional or required.
		Set<String> tmpOptionalFeatures = new HashSet<String>(getMissingFeatures(dependencies.getFeatures() != null ? dependencies.getFeatures().getFeatures() : null, allDependencies != null ? allDependencies.getOptionalFeatureDependencies() : new HashSet<String>(), false));
		//Remove the ones that are required from the optional
		for (String tmpOptionalFeature : tmpOptionalFeatures) {
			// A feature collected as both required and optional is reported once, as required: if
			// F is missing from both sets, only the required line for F is emitted.
			if (!missingReqFeatures.contains(tmpOptionalFeature)) {
				missingOptionalFeatures.add(tmpOptionalFeature);
			}
		}
		
		//files
		if (customizationProject) {
			// Only customization projects compare file references and references without an app
			// id; getObjectReferences collects app-less references only for such projects anyway.
			// References carrying an app id are compared below for every project type.
			missingFileReferences.addAll(getMissingFileReferences(dependencies.getFiles() != null ? dependencies.getFiles().getFiles() : null, allDependencies != null ? allDependencies.getFileReferenceDependencies() : new HashSet<String>()));
			
			//objects without an application id
			missingObjectReferences.addAll(getMissingObjectReferences(dependencies.getObjects() != null ? dependencies.getObjects().getObjects() : null, allDependencies != null ? allDependencies.getObjectReferenceDependencies() : new HashSet<ObjectReference>()));
		}

		//objects
		//Algorithm to identify missing application references including their objects.
		missingObjectReferences.addAll(getMissingApplicationReferences(dependencies.getApplications() != null ? dependencies.getApplications().getApplications() : null, allDependencies != null ?  allDependencies.getObjectReferenceDependencies() : new HashSet<ObjectReference>()));
		
		// All four sets were created here, so the comparison leaves the caller's allDependencies
		// unchanged.
		return new ApplicationDependencies(missingReqFeatures, missingOptionalFeatures, missingFileReferences, missingObjectReferences);
	}
	
	/**
	 * Returns each collected file reference that is neither present in the project index nor
	 * listed in the manifest files section.
	 */
	private List<String> getMissingFileReferences(List<com.talbemex.ide.core.sdf.manifest.File> existingFileReferences, Set<String> allFileReferences) {
		List<String> missingFileReferences = new ArrayList<String>();
		
		for (String fileRef : allFileReferences) {
			//File references are stored in the manifest. By removing any starting "/" we can compare existing references using the proper equals of the class.
			String indexFileRef = fileRef;
			// The length check leaves a bare "/" as it is instead of turning it into an empty
			// path; "/SuiteScripts/a.js" becomes "SuiteScripts/a.js" for the index lookup.
			if (fileRef.startsWith("/") && fileRef.length() > 1) {
				indexFileRef = indexFileRef.substring(1);
			}
			//The index file references always include "FileCabinet/" prefix on customization projects
			if (customizationProject) {
				// In a customization project "/SuiteScripts/a.js" is therefore looked up as
				// "FileCabinet/SuiteScripts/a.js".
				indexFileRef = "FileCabinet/" + indexFileRef;
			}
			
			// The manifest comparison uses the reference as collected, leading slash included,
			// while only the index lookup uses the rewritten form.
			if (!suiteAppIndex.fileExists(indexFileRef) && (existingFileReferences == null || !existingFileReferences.contains(new com.talbemex.ide.core.sdf.manifest.File(fileRef)))) {
				missingFileReferences.add(fileRef);
			}
		}
		
		return missingFileReferences;
	}
	
	/**
	 * Get the missing object references without an application id that are neither in the index
	 * nor in the manifest object references.
	 */
	private List<ObjectReference> getMissingObjectReferences(Collection<com.talbemex.ide.core.sdf.manifest.Object> existingObjectReferences, Set<ObjectReference> allObjectReferences) {
		List<ObjectReference> missingObjReferences = new ArrayList<ObjectReference>();
		
		for (ObjectReference objRef : allObjectReferences) {
			// Null entries, references with an app id and references without a script id are
			// passed over; references with an app id are handled by
			// getMissingApplicationReferences.
			if (objRef == null || objRef.getAppId() != null || objRef.getScriptId() == null) {
				continue;
			}

			// The formatted script id drives both the index lookup and the manifest comparison,
			// while the unformatted reference is what gets reported.
			String scriptIdToUse = SdfCustomObjectUtil.formatScriptId(objRef.getScriptId());
			
			if (!suiteAppIndex.scriptIdExists(scriptIdToUse) && (existingObjectReferences == null || !existingObjectReferences.contains(new com.talbemex.ide.core.sdf.manifest.Object(scriptIdToUse)))) {
				missingObjReferences.add(objRef);
			}
		}
		
		return missingObjReferences;
	}
	
	/**
	 * Algorithm to identify missing application references including their objects.
	 * 1. Compare application ids, if they match, continue. If not, add to missing application object references.
	 * 2. If matched on #1, compare object references, if they do not match, add object to missing object references.
	 */
	private List<ObjectReference> getMissingApplicationReferences(List<Application> existingApplicationReferences, Set<ObjectReference> allObjectReferences) {
		List<ObjectReference> missingObjectReferences = new ArrayList<ObjectReference>();
		
		// Manifest applications keyed by id; a later application with a repeated id replaces the
		// earlier one in the map.
		Map<String, Application> existingApplicationReferencesMap = new HashMap<String, Application>();
		if (existingApplicationReferences != null) {
			for (Application existingApplicationReference : existingApplicationReferences) {
				existingApplicationReferencesMap.put(existingApplicationReference.getId(), existingApplicationReference);
			}
		}

		// References that point back into this project's own application are skipped below, since
		// the project itself supplies them.
		String applicationId = SuiteAppUtil.getApplicationId(projectFolder);
		
		for (ObjectReference objectReference : allObjectReferences) {
			// Ignore entries that do not have an appid or if the appid is the same as the current application.
			if (StringUtils.isEmpty(objectReference.getAppId()) || objectReference.getAppId().equals(applicationId)) {
				continue;
			}	
			
			Application application = existingApplicationReferencesMap.get(objectReference.getAppId());
			
			// A listed application without an objects section is taken to cover none of its
			// objects, so the reference is reported.
			if (application != null) {
				if (application.getObjects() == null || !application.getObjects().getObjects().contains(new com.talbemex.ide.core.sdf.manifest.Object(objectReference.getScriptId()))) {
					missingObjectReferences.add(objectReference);
				}
			} else {
				// When the application is not in the manifest at all, the reference is reported
				// with its app id, which listDependencies prints as appid=...,scriptid=....
				if (!missingObjectReferences.contains(new com.talbemex.ide.core.sdf.manifest.Object(objectReference.getScriptId()))) {
					missingObjectReferences.add(objectReference);
				}
			}
		}

		return missingObjectReferences;
	}

	
	/**
	 * Returns the names in allFeatures that the manifest does not satisfy. With no manifest
	 * feature list every collected feature is missing; an empty allFeatures gives an empty list.
	 */
	private List<String> getMissingFeatures(List<Feature> existingFeatures, Set<String> allFeatures, boolean required) {
		if (existingFeatures == null) {
			return new ArrayList<String>(allFeatures);
		}
		
		List<String> missingFeatures = new ArrayList<String>();
		for (String feature : allFeatures) {
			// Feature's equals compares the value and the required flag: a feature is found when the
			// manifest lists it with the same flag, or as required, which also covers an optional one.
			if (!existingFeatures.contains(new Feature(feature, required)) && !existingFeatures.contains(new Feature(feature, true))) {
				missingFeatures.add(feature);
			}
		}
		
		return missingFeatures;
	}
	
	/**
	 * Collects dependencies from what deploy.xml deploys. Returns null when there is no
	 * deploy.xml, and the files result alone when deploy.xml has no objects section.
	 */
	private ApplicationDependencies getAllDependencies() throws FileNotFoundException, Exception {
		Deploy deploy = SuiteAppUtil.getDeploy(projectFolder);
		
		ApplicationDependencies appDependencies = null;
		
		if (deploy != null) {
			// deploy.xml may hold several objects and files sections; their paths are taken together.
			List<Path> objectsPaths = new ArrayList<Path>();
			if (deploy.getObjects() != null) {
				for (com.talbemex.ide.core.sdf.model.Objects objects : deploy.getObjects()) {
					if (objects.getPaths() != null) {
						objectsPaths.addAll(objects.getPaths());
					}
				}
				// Even an objects section with no paths gives a non-null result holding empty
				// sets.
				appDependencies = getObjectsDependencies(objectsPaths);
			}
			
			if (deploy.getFiles() != null) {
				List<Path> filesPaths = new ArrayList<Path>();
				for (com.talbemex.ide.core.sdf.model.Files files : deploy.getFiles()) {
					if (files.getPaths() != null) {
						filesPaths.addAll(files.getPaths());
					}
				}
				ApplicationDependencies filesDependencies = getFilesDependencies(filesPaths);
				// The files result carries only features, its reference sets being empty, so only
				// the two feature sets are merged into the objects result.
				if (appDependencies == null) {
					appDependencies = filesDependencies;
				} else {
					if (filesDependencies != null) {
						appDependencies.getOptionalFeatureDependencies().addAll(filesDependencies.getOptionalFeatureDependencies());
						appDependencies.getRequiredFeatureDependencies().addAll(filesDependencies.getRequiredFeatureDependencies());
					}
				}
			}
		}
		
		return appDependencies;
	}
	
	private ApplicationDependencies getFilesDependencies(List<Path> filesPaths) throws Exception {
		for (Path filesPath : filesPaths) {
			String actualFilesPath = filesPath.getValue();
			
			// Only the "~" is dropped, so "~/FileCabinet/x.js" becomes "/FileCabinet/x.js", which
			// the two-argument File constructor resolves under projectFolder.
			if (actualFilesPath.startsWith("~/")) {
				actualFilesPath = actualFilesPath.substring(1);
			}
		
			if (!actualFilesPath.endsWith("/*")) {
				File file = new File(projectFolder, actualFilesPath);
				return getFilePathDependencies(file);
			} else {
				File dir = null;
				if (actualFilesPath.length() == 2) {
					dir = projectFolder;
				} else {
					dir = new File(projectFolder, actualFilesPath.substring(1, actualFilesPath.length() - 2));
				}
				
				if (!dir.exists()) {
					continue;
				}
				
				// Lists files recursively but does not descend into folders whose names start with
				// a dot, such as .attributes.
				Collection<File> files = FileUtils.listFiles(dir, 
						FileFilterUtils.trueFileFilter(),
						FileFilterUtils.notFileFilter(FileFilterUtils.prefixFileFilter("."))
				);
				
				//we need only the first file
				for (Iterator iterator = files.iterator(); iterator.hasNext();) {
					File file = (File) iterator.next();
					return getFilePathDependencies(file);
				}
			}
		}		
		
		return null;
	}
	
	/**
	 * Reads the attributes file kept beside a file, at .attributes/<name>.attr.xml in the same
	 * folder, so a.js is described by .attributes/a.js.attr.xml, and returns only its features. A
	 * file without one yields empty sets.
	 */
	private ApplicationDependencies getFilePathDependencies(File file) throws Exception {
		Set<String> reqFeatureDependencies = new HashSet<String>();
		Set<String> optionalFeatureDependencies = new HashSet<String>();
		File attribFolder = new File(file.getParentFile(), ".attributes");
		File attribFile = new File(attribFolder, file.getName() + ".attr.xml");
		if (attribFile.exists()) {
			// Parsed as a media type, so getApplicationDependencies adds no file or object
			// references and only features come back; the exists check above means the result is
			// not null.
			ApplicationDependencies dependencies = getApplicationDependencies(FileUtil.getRelativePath(projectFolder, attribFile), customizationProject, ObjectType.MEDIA_TYPE);
			reqFeatureDependencies.addAll(dependencies.getRequiredFeatureDependencies());
			optionalFeatureDependencies.addAll(dependencies.getOptionalFeatureDependencies());
		}
		
		return new ApplicationDependencies(reqFeatureDependencies, optionalFeatureDependencies, new HashSet<String>(), new HashSet<ObjectReference>());
	}
	
	/**
	 * Parses every deployed object XML and pools the four kinds of dependencies from all of them
	 * into fresh sets.
	 */
	private ApplicationDependencies getObjectsDependencies(List<Path> objectsPaths) throws Exception {
		Set<String> reqFeatureDependencies = new HashSet<String>();
		Set<String> optionalFeatureDependencies = new HashSet<String>();
		Set<String> fileRefDependencies = new HashSet<String>();
		Set<ObjectReference> objectReferenceDependencies = new HashSet<ObjectReference>();
		
		for (Path objsPath : objectsPaths) {
			String actualDeployObjPath = objsPath.getValue();
			if (actualDeployObjPath.startsWith("~/")) {
				actualDeployObjPath = actualDeployObjPath.substring(1);
			}
			
			if (actualDeployObjPath.endsWith("/*")) {
				//build all objects from this folder
				File dir = null;
				if (actualDeployObjPath.length() == 2) {
					dir = projectFolder;
				} else {
					dir = new File(projectFolder, actualDeployObjPath.substring(1, actualDeployObjPath.length() - 2));
				}
				// A folder path takes every .xml file below it, recursively, each parsed as a
				// record type.
				Collection<File> files = FileUtils.listFiles(dir, new String[] {"xml"}, true);
				for (File file : files) {
					ApplicationDependencies dependencies = getApplicationDependencies(FileUtil.getRelativePath(projectFolder, file), customizationProject);
					reqFeatureDependencies.addAll(dependencies.getRequiredFeatureDependencies());
					optionalFeatureDependencies.addAll(dependencies.getOptionalFeatureDependencies());
					fileRefDependencies.addAll(dependencies.getFileReferenceDependencies());
					objectReferenceDependencies.addAll(dependencies.getObjectReferenceDependencies());
				}
			} else {
				// A single path keeps its leading slash after the "~" is stripped, so substring(1)
				// drops it: "~/Objects/a.xml" becomes "Objects/a.xml". A file that does not exist
				// yields null and contributes nothing.
				ApplicationDependencies dependencies = getApplicationDependencies(FileUtil.getRelativePath(projectFolder, new File(projectFolder, actualDeployObjPath.substring(1, actualDeployObjPath.length()))),  customizationProject);
				if (dependencies != null) {
					reqFeatureDependencies.addAll(dependencies.getRequiredFeatureDependencies());
					optionalFeatureDependencies.addAll(dependencies.getOptionalFeatureDependencies());
					fileRefDependencies.addAll(dependencies.getFileReferenceDependencies());
					objectReferenceDependencies.addAll(dependencies.getObjectReferenceDependencies());
				}
			}
			
		}		
		
		return new ApplicationDependencies(reqFeatureDependencies, optionalFeatureDependencies, fileRefDependencies, objectReferenceDependencies);
	}
	
	/**
	 * Gets all features and object dependencies for a record type
	 * @param objectPath - path to the object
	 * @param customizationProject - if the current project is a customization project
	 */
	private ApplicationDependencies getApplicationDependencies(String objectPath, boolean customizationProject) throws Exception {
		return getApplicationDependencies(objectPath, customizationProject, ObjectType.RECORD_TYPE);
	}	
		
	/**
	 * Gets all features and object dependencies for an object of the given type
	 * @param objectPath - path to the object
	 * @param customizationProject - if the current project is a customization project
	 * @param objectType - the type of the object
	 */			
	private ApplicationDependencies getApplicationDependencies(String objectPath, boolean customizationProject, ObjectType objectType) throws Exception {
		Set<String> reqFeatureDependencies = new HashSet<String>();
		Set<String> optionalFeatureDependencies = new HashSet<String>();
		Set<String> fileRefDependencies = new HashSet<String>();
		Set<ObjectReference> objectReferenceDependencies = new HashSet<ObjectReference>();
		
		File sdfObjFile = new File(projectFolder, objectPath);
		
		if (!sdfObjFile.exists()) {
			return null;
		}
				
		// parse must run before getTagInfo, whose tree is what the extraction steps below walk.
		SdfObjectParser parser = new SdfObjectParser(new File(projectFolder, objectPath), workspaceFolder.getAbsolutePath(), 1.0F, objectType);
		
		parser.parse();
		
		BaseTagInfo rootTagInfo = parser.getTagInfo();
		
		if (rootTagInfo != null) {					
			//process all features
			List<String> reqFeatures = getRequiredFeatures(rootTagInfo);
			if (reqFeatures != null) {
				reqFeatureDependencies.addAll(reqFeatures);
			}
			
			if (rootTagInfo.getChildTagsInfo() != null) {
				for (BaseTagInfo childTagInfo : rootTagInfo.getChildTagsInfo()) {
					// Each top-level child is walked recursively: list values of mandatory fields
					// give required features, those of non-mandatory fields give optional ones,
					// and features declared on any field's schema tag are added as optional.
					reqFeatureDependencies.addAll(getListValueFeatures(childTagInfo, true));
					optionalFeatureDependencies.addAll(getListValueFeatures(childTagInfo, false));	
					optionalFeatureDependencies.addAll(getOptionalFeatures(childTagInfo));
					
					
					if (ObjectType.RECORD_TYPE.equals(objectType)) { //only for record type objects
						//process all file references for customization projects
						if (customizationProject) {
							fileRefDependencies.addAll(getFileReferences(childTagInfo));
						}
						
						objectReferenceDependencies.addAll(getObjectReferences(childTagInfo, customizationProject));
					}
				}
			}
			
			//rootTagInfo contains attributes
			//need to process the list attributes
			reqFeatureDependencies.addAll(getAttributeListValueFeatures(rootTagInfo));
		}
		
		return new ApplicationDependencies(reqFeatureDependencies, optionalFeatureDependencies, fileRefDependencies, objectReferenceDependencies);	
	}	
	
	/**
	 * Walks tagInfo and its descendants, children first, and for each list-typed tag whose
	 * mandatory state matches required, gathers the features tied to the tag's value in each
	 * static list the tag names. A static list id may hold several ids separated by commas, such
	 * as "a,b", and each is looked up separately for the project's engine version.
	 */
	private List<String> getListValueFeatures(BaseTagInfo tagInfo, boolean required) throws Exception {
		List<String> retFeatures = new ArrayList<String>(); 
		
		List<BaseTagInfo> childTagsInfo = tagInfo.getChildTagsInfo();
		
		if (childTagsInfo != null) {
			for (BaseTagInfo childTagInfo : childTagsInfo) {
				retFeatures.addAll(getListValueFeatures(childTagInfo, required)); 
			}
		}
		
		// The earlier conditions short-circuit, so isFieldMandatory is reached only for list tags
		// that have a schema tag.
		if (tagInfo.getSdfBaseTag() != null && tagInfo.getSdfBaseTag().getType() == Type.LIST && isFieldMandatory(tagInfo) == required) {					
			String listValueType = tagInfo.getSdfBaseTag().getStaticListId();
			if (listValueType != null) {
				String[] multipleStaticListValues = listValueType.split(",");
				for(int i = 0; i < multipleStaticListValues.length; i++) {
					SdfStaticList staticList = SdfCodeCompletion.getStaticList(SdfMetadataUtils.getEngineVersion(projectFolder), multipleStaticListValues[i]);				
					if (staticList != null) {
						List<String> valueFeatures = staticList.getListValueFeatures(tagInfo.getTagValue());
						if (valueFeatures != null) {
							retFeatures.addAll(valueFeatures);
						}
					}
				}
			}
		}
		
		return retFeatures;	
	}	
	
	/*
	 * Check to see if the field is mandatory or mandatory in a different context(has conditions)
	 */
	private boolean isFieldMandatory(BaseTagInfo tagInfo) throws Exception{
		boolean isMandatory = tagInfo.getSdfBaseTag().isMandatory();
		if (!isMandatory) {
			Map<List<String>, List<SdfObjectTagCondition>> mandatoryConditionsMap = SdfCodeCompletion.getChildTagsConditions(workspaceFolder.getAbsolutePath(), SdfMetadataUtils.getEngineVersion(projectFolder), tagInfo.getParentTagInfo().getTagNameTree(), ObjectType.RECORD_TYPE, ConditionType.MANDATORY);
			for (List<String> mandatoryConditionKey : mandatoryConditionsMap.keySet()) {
				if (mandatoryConditionKey.equals(tagInfo.getTagNameTree())) {
					List<SdfObjectTagCondition> mandatoryConditions = mandatoryConditionsMap.get(mandatoryConditionKey);
					for (SdfObjectTagCondition mandatoryCondition : mandatoryConditions) {
						boolean isMandatoryConditionSatisfied = SdfCustomObjectValidationUtil.isConditionSatisfied(workspaceFolder.getAbsolutePath(), SdfMetadataUtils.getEngineVersion(projectFolder), tagInfo.getParentTagInfo(), tagInfo.getParentTagInfo().getTagNameTree(), mandatoryCondition);
						if (!isMandatoryConditionSatisfied) {
							isMandatory = false;
							break;
						}
						isMandatory = true;
					}
				}
			}
			return isMandatory;
		}
		return isMandatory;
	}
	
	/**
	 * Returns the root schema tag's feature list, or null when the root matched no schema tag.
	 */
	private List<String> getRequiredFeatures(BaseTagInfo rootTagInfo) {
		if (rootTagInfo.getSdfBaseTag() == null) {
			return null;
		}
		
		return rootTagInfo.getSdfBaseTag().getFeatures();
	}
	
	/**
	 * Gathers the schema features of tagInfo and all its descendants, children first; duplicates
	 * are kept in the list and fall away once added to a set.
	 */
	private List<String> getOptionalFeatures(BaseTagInfo tagInfo) {
		List<String> optionalFeatures = new ArrayList<String>();

		List<BaseTagInfo> childTagsInfo = tagInfo.getChildTagsInfo();
		
		if (childTagsInfo != null) {
			for (BaseTagInfo childTagInfo : childTagsInfo) {
				optionalFeatures.addAll(getOptionalFeatures(childTagInfo));
			}
		}
		
		if (tagInfo.getSdfBaseTag() != null) {
			List<String> fieldFeatures = tagInfo.getSdfBaseTag().getFeatures();
			if (fieldFeatures != null) {
				optionalFeatures.addAll(fieldFeatures);
			} 
		}
		
		return optionalFeatures;
	}
	
	/**
	 * Collects the file references held in file-reference tags of tagInfo and all its descendants,
	 * children first.
	 */
	private List<String> getFileReferences(BaseTagInfo tagInfo) {
		List<String> fileRefs = new ArrayList<String>();
		
		List<BaseTagInfo> childTagsInfo = tagInfo.getChildTagsInfo();
		
		if (childTagsInfo != null) {
			for (BaseTagInfo childTagInfo : childTagsInfo) {
				fileRefs.addAll(getFileReferences(childTagInfo));
			}
		}
				
		if (tagInfo.getSdfBaseTag() != null) {
			if (tagInfo.getSdfBaseTag().getType() != null && tagInfo.getTagValue() != null) {
				if (Type.FILE_REFERENCE == tagInfo.getSdfBaseTag().getType()) {
					//something like [/SuiteBundles/Bundle 37115/file.txt]
					if (tagInfo.getTagValue().startsWith("[") && tagInfo.getTagValue().endsWith("]") && tagInfo.getTagValue().length() > 2) {
						fileRefs.add(tagInfo.getTagValue().substring(1, tagInfo.getTagValue().length() - 1));
					}
				}
			}
		}
		
		return fileRefs;
	}
	
	/**
	 * True only for a tag with no schema entry whose value has the custom reference format and
	 * whose instance id, built from the root's scriptid, a dot and the tag name, is in the index;
	 * root scriptid R and tag name T give "R.T".
	 */
	private boolean isCustomField(BaseTagInfo tagInfo) {
		SdfObjectTag sdfObjTag = (SdfObjectTag) tagInfo.getSdfBaseTag();
		if (sdfObjTag == null) { //this could be a new custom field, lets see if it's in the index
			if (SuiteAppUtil.referenceIsCustomReferenceFormat(tagInfo.getTagValue())) {
				String customFieldInstanceScriptId = SuiteAppUtil.getRootTagInfo(tagInfo).getAttributeValue("scriptid") + "." + tagInfo.getTagName();
				if (suiteAppIndex.scriptIdExists(customFieldInstanceScriptId)) {
					return true;
				}
			}
		} 

		return false;
	}
	
	/**
	 * Walks tagInfo and its descendants, children first, and collects object references from
	 * values in the custom reference format. A tag qualifies when it has a value, a list type and
	 * refs in its schema entry, or when isCustomField holds; tags without a schema entry also
	 * qualify under the saved search dependency name tree.
	 */
	private List<ObjectReference> getObjectReferences(BaseTagInfo tagInfo, boolean customizationProject) throws ErrorException {
		List<ObjectReference> objectReferences = new ArrayList<ObjectReference>();
		
		List<BaseTagInfo> childTagsInfo = tagInfo.getChildTagsInfo();
		
		if (childTagsInfo != null) {
			for (BaseTagInfo childTagInfo : childTagsInfo) {
				objectReferences.addAll(getObjectReferences(childTagInfo, customizationProject));
			}
		}
		
		SdfObjectTag sdfObjTag = (SdfObjectTag) tagInfo.getSdfBaseTag();
		
		if (sdfObjTag != null || isCustomField(tagInfo)) {
			// A tag that is not a custom field and has no value, a non-list type or no refs ends
			// this call with only its children's references.
			if (!isCustomField(tagInfo) && (tagInfo.getTagValue() == null || Type.LIST != sdfObjTag.getType() || StringUtils.isEmpty(sdfObjTag.getRefs()))) {
				return objectReferences;
			}
			
			
			if (SuiteAppUtil.referenceIsCustomReferenceFormat(tagInfo.getTagValue())) {
				// The surrounding brackets are removed before parsing, so "[X]" is parsed as "X".
				ObjectReference objectReference = SdfCustomObjectUtil.getObjectReference(tagInfo.getTagValue().substring(1, tagInfo.getTagValue().length() - 1));
				if (objectReference != null) {
					// Customization projects keep every reference; application projects keep only
					// those naming an app id, which is all that getMissingApplicationReferences
					// compares for them.
					if (customizationProject) {
						objectReferences.add(objectReference);
					} else if (objectReference.getAppId() != null) { //for app projects, only add app id dependencies
						objectReferences.add(objectReference);
					}
				}
			}
		} else if (SdfCustomObjectUtil.isCorrectTagNameTree(tagInfo.getTagNameTree(), SuiteAppConstants.TAG_NAME_TREE_SAVED_SEARCH_DEPENDENCIES_DEPENDENCY) && SuiteAppUtil.referenceIsCustomReferenceFormat(tagInfo.getTagValue())) {
			//if it has not been found check savesearchdependencies. They are not part of the schema and have custom format
			ObjectReference objectReference = SdfCustomObjectUtil.getObjectReference(tagInfo.getTagValue().substring(1, tagInfo.getTagValue().length() - 1));
			if (customizationProject) {
				objectReferences.add(objectReference);
			} else if (objectReference.getAppId() != null) { //for app projects, only add app id dependencies
				objectReferences.add(objectReference);
			}
		}
		
		
		return objectReferences;
	}
	
	
	/**
	 * Collects required features from the root tag's attributes: each attribute whose schema entry
	 * is list-typed has its value looked up in every static list that entry names,
	 * comma-separated. Attribute features are treated as required whatever the attribute's
	 * mandatory state.
	 */
	private List<String> getAttributeListValueFeatures(BaseTagInfo rootTagInfo) throws Exception {
		List<String> retValuesFeatures = new ArrayList<String>();
		
		List<Attribute> attributes = rootTagInfo.getAttributes();
		
		if (attributes != null && attributes.size() > 0) {
			for (Attribute attribute : attributes) {
				SdfObjectTagAttribute sdfTagAttrib = SdfCodeCompletion.getSdfObjectTagAttribute(workspaceFolder.getAbsolutePath(), SdfMetadataUtils.getEngineVersion(projectFolder), rootTagInfo.getTagNameTree(), attribute.getName(), ObjectType.RECORD_TYPE);
				if (sdfTagAttrib != null && Type.LIST.equals(sdfTagAttrib.getType())) {
					String staticListId = sdfTagAttrib.getStaticListId();
					if (staticListId != null) {
						String[] multipleStaticListValues = staticListId.split(",");
						for(int i = 0; i < multipleStaticListValues.length; i++) {
							SdfStaticList staticList = SdfCodeCompletion.getStaticList(SdfMetadataUtils.getEngineVersion(projectFolder), multipleStaticListValues[i]);			
							if (staticList != null) {
								List<String> valueFeatures = staticList.getListValueFeatures(attribute.getValue());
								if (valueFeatures != null) {
									retValuesFeatures.addAll(valueFeatures);
								}
							}
						}
					}
				}
			}
		}
		
		return retValuesFeatures;
	}
	

}
