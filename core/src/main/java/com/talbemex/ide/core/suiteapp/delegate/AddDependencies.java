package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.manifest.Application;
import com.talbemex.ide.core.sdf.manifest.Applications;
import com.talbemex.ide.core.sdf.manifest.Dependencies;
import com.talbemex.ide.core.sdf.manifest.Feature;
import com.talbemex.ide.core.sdf.manifest.Features;
import com.talbemex.ide.core.sdf.manifest.Files;
import com.talbemex.ide.core.sdf.manifest.Objects;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.sdf.validation.exception.ErrorException;
import com.talbemex.ide.core.suiteapp.ManifestModel;
import com.talbemex.ide.core.suiteapp.delegate.listobjects.ObjectReference;
import com.talbemex.ide.core.suiteapp.index.SuiteAppIndex;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Service class to add missing dependencies to manifest.xml<br/>
 */
public final class AddDependencies {
	private File projectFolder;
	private File workspaceFolder;
	private boolean all;
	private List<String> featureDependencies;
	private List<String> fileReferenceDependencies;
	private List<ObjectReference> objectReferenceDependencies;
	private SuiteAppIndex suiteAppIndex;

	/**
	 * With this constructor, addDependencies() works out every missing dependency itself by
	 * running ListDependencies.
	 */
	protected AddDependencies(File workspaceFolder, File projectFolder, SuiteAppIndex suiteAppIndex) {
		this(workspaceFolder, projectFolder, true, suiteAppIndex);
	}

	protected AddDependencies(File workspaceFolder, File projectFolder, boolean all, SuiteAppIndex suiteAppIndex) {
		this.projectFolder = projectFolder;
		this.workspaceFolder = workspaceFolder;
		this.all = all;
		this.suiteAppIndex = suiteAppIndex;
	}

	/**
	 * Adds only the dependencies given here. Any list may be null or empty, and such a list is
	 * skipped.
	 */
	protected AddDependencies(File workspaceFolder, File projectFolder, //
			List<String> featureDependencies, List<String> fileReferenceDependencies, List<ObjectReference> objectReferenceDependencies, SuiteAppIndex suiteAppIndex) {
		this(workspaceFolder, projectFolder, false, suiteAppIndex);
		this.featureDependencies = featureDependencies;
		this.fileReferenceDependencies = fileReferenceDependencies;
		this.objectReferenceDependencies = objectReferenceDependencies;
	}

	/**
	 * Split the formatted list of dependencies objects from ListDependencies to respective lists for adding
	 * 
	 * @param listDependenciesOutput
	 *            the list of dependencies with their dependency type
	 * @param customizationProject
	 *            flag to indicate if the project is a customization project
	 * @param featureDependencies
	 *            To put feature dependencies in when split from listDependenciesOutput
	 * @param fileReferenceDependencies
	 *            To put file reference dependencies in when split from listDependenciesOutput
	 * @param objectReferenceDependencies
	 *            To put object reference dependencies in when split from listDependenciesOutput
	 */
	public static void getSpecificDependenciesFromListDependencies(List<String> listDependenciesOutput, //
			boolean customizationProject, //
			List<String> featureDependencies, //
			List<String> fileReferenceDependencies, //
			List<ObjectReference> objectReferenceDependencies) throws ErrorException {

		// Lines are routed by their "Feature - ", "File - " or "Object - " prefix. File lines are
		// kept only for customization projects, and lines with any other prefix are dropped.
		for (String missingDependency : listDependenciesOutput) {
			if (missingDependency.startsWith("Feature - ")) {
				featureDependencies.add(missingDependency.substring("Feature - ".length()));
			} else if (customizationProject && missingDependency.startsWith("File - ")) {
				fileReferenceDependencies.add(missingDependency.substring("File - ".length()));
			} else if (missingDependency.startsWith("Object - ")) {
				objectReferenceDependencies.add(SdfCustomObjectUtil.getObjectReference(missingDependency.substring("Object - ".length())));
			}
		}
	}

	/**
	 * Adds the dependencies to the manifest.xml of the project.
	 * 
	 * @throws Exception
	 */
	public void addDependencies() throws Exception {
		File manifestFile = new File(projectFolder, "manifest.xml");
		// check if we can write to the manifest.
		if (manifestFile.exists() && //
				manifestFile.canRead() && !manifestFile.canWrite()) {
			throw new Exception(Messages.msg_manifest_file_must_be_writable);
		}
		ManifestModel manifestModel = SuiteAppUtil.getManifestModel(projectFolder);
		if (manifestModel == null) {
			throw new Exception(Messages.msg_manifest_file_does_not_exists);
		}
		boolean customizationProj = SuiteAppUtil.isCustomizationProject(projectFolder);

		// Replaces any lists passed to the constructor with freshly computed ones.
		if (all) {
			featureDependencies = new ArrayList<String>();
			fileReferenceDependencies = new ArrayList<String>();
			objectReferenceDependencies = new ArrayList<ObjectReference>();
			ListDependencies listDependencies = new ListDependencies(workspaceFolder, projectFolder, suiteAppIndex);
			List<String> missingDependencies = listDependencies.listDependencies();
			getSpecificDependenciesFromListDependencies(missingDependencies, customizationProj, //
					featureDependencies, fileReferenceDependencies, objectReferenceDependencies);
		}

		// feature dependencies
		addFeatureDependencies(manifestModel, featureDependencies);
		// app object reference dependencies
		addApplicationObjectReferenceDependencies(manifestModel, objectReferenceDependencies);
		// if customization project
		if (customizationProj) {
			// file dependencies
			addFileReferenceDependencies(manifestModel, fileReferenceDependencies);
			// add object reference dependencies
			addObjectReferenceDependencies(manifestModel, objectReferenceDependencies);
		}

		// save to manifest file.
		ManifestModel.save(new File(projectFolder, "manifest.xml"), //
				manifestModel);

	}

	private void addObjectReferenceDependencies(ManifestModel manifestModel, List<ObjectReference> objectReferenceDependencies) {
		if (objectReferenceDependencies == null || objectReferenceDependencies.size() == 0) {
			return;
		}
		if (manifestModel.getDependencies() == null) {
			manifestModel.setDependencies(new Dependencies());
		}
		// initialize objects if needed
		if (manifestModel.getDependencies().getObjects() == null) {
			manifestModel.getDependencies().setObjects(new Objects());
		}
		// initialize the object if needed
		if (manifestModel.getDependencies().getObjects().getObjects() == null) {
			manifestModel.getDependencies().getObjects().setObjects(new HashSet<com.talbemex.ide.core.sdf.manifest.Object>());
		}
		Set<com.talbemex.ide.core.sdf.manifest.Object> existingObjRefDependencies = manifestModel.getDependencies().getObjects().getObjects();
		for (ObjectReference objRefDependency : objectReferenceDependencies) {
			// References with an app id are handled by addApplicationObjectReferenceDependencies.
			if (objRefDependency.getAppId() == null) {
				// just add, never remove.
				if (!existingObjRefDependencies.contains(new com.talbemex.ide.core.sdf.manifest.Object(SdfCustomObjectUtil.formatScriptId(objRefDependency.getScriptId())))) {
					existingObjRefDependencies.add(new com.talbemex.ide.core.sdf.manifest.Object(SdfCustomObjectUtil.formatScriptId(objRefDependency.getScriptId())));
				}
			}
		}
	}

	private void addApplicationObjectReferenceDependencies(ManifestModel manifestModel,
			List<ObjectReference> objectReferenceDependencies) {
		if (objectReferenceDependencies == null || objectReferenceDependencies.size() == 0) {
			return;
		}
		// initialize dependencies if need be
		if (manifestModel.getDependencies() == null) {
			manifestModel.setDependencies(new Dependencies());
		}
		// initialize applications if need be
		Applications applications = manifestModel.getDependencies().getApplications();
		if (applications == null) {
			applications = new Applications();
			manifestModel.getDependencies().setApplications(applications);
		}
		// initialize the application list if need be
		List<Application> listOfApplications = applications.getApplications();
		if (listOfApplications == null) {
			listOfApplications = new ArrayList<Application>();
			applications.setApplications(listOfApplications);
		}
		// we just add the application objects.
		for (ObjectReference objectReferenceDependency : objectReferenceDependencies) {
			if (objectReferenceDependency.getAppId() != null) {
				// add app dependencies if necessary
				Application application = new Application(objectReferenceDependency.getAppId());
				// A new application is created with an empty objects list. An application that
				// already exists is assumed to have a non-null objects list.
				if (listOfApplications.contains(application)) {
					// we get application from list.
					application = listOfApplications.get(listOfApplications.indexOf(application));
				} else {
					listOfApplications.add(application);
					// create the objects list so we can add to it.
					Objects objects = new Objects();
					application.setObjects(objects);
					objects.setObjects(new HashSet<com.talbemex.ide.core.sdf.manifest.Object>());
				}
				// add object to application
				application.getObjects().getObjects().add(new com.talbemex.ide.core.sdf.manifest.Object( //
						SdfCustomObjectUtil.formatScriptId(objectReferenceDependency.getScriptId())));
			}
		}
	}

	private void addFileReferenceDependencies(ManifestModel manifestModel, List<String> fileReferenceDependencies) {
		if (fileReferenceDependencies == null || fileReferenceDependencies.size() == 0) {
			return;
		}
		if (manifestModel.getDependencies() == null) {
			manifestModel.setDependencies(new Dependencies());
		}
		// initialize files if needed.
		if (manifestModel.getDependencies().getFiles() == null) {
			manifestModel.getDependencies().setFiles(new Files());
		}
		// initialize the file if needed
		if (manifestModel.getDependencies().getFiles().getFiles() == null) {
			manifestModel.getDependencies().getFiles().setFiles(new ArrayList<com.talbemex.ide.core.sdf.manifest.File>());
		}
		List<com.talbemex.ide.core.sdf.manifest.File> existingFileRefDependencies = manifestModel.getDependencies().getFiles().getFiles();
		for (String fileRefDependency : fileReferenceDependencies) {
			// just add, never remove.
			if (!existingFileRefDependencies.contains(new com.talbemex.ide.core.sdf.manifest.File(fileRefDependency))) {
				existingFileRefDependencies.add(new com.talbemex.ide.core.sdf.manifest.File(fileRefDependency));
			}
		}
	}

	private void addFeatureDependencies(ManifestModel manifestModel, List<String> featureDependencies) {
		if (featureDependencies == null || featureDependencies.size() == 0) {
			return;
		}
		// initialize dependencies if need be
		if (manifestModel.getDependencies() == null) {
			manifestModel.setDependencies(new Dependencies());
		}
		// initialize features if need be
		if (manifestModel.getDependencies().getFeatures() == null) {
			manifestModel.getDependencies().setFeatures(new Features());
		}
		// initialize the features if need be
		if (manifestModel.getDependencies().getFeatures().getFeatures() == null) {
			manifestModel.getDependencies().getFeatures().setFeatures(new ArrayList<Feature>());
		}
		List<Feature> existingFeatureRefDependencies = manifestModel.getDependencies().getFeatures().getFeatures();
		String[] featueInfo;

		// we just add the features.
		for (String feature : featureDependencies) {
			// Expects "<id>:<required flag>", such as "X:required", which gives a required feature
			// X; any other second field gives false. Entries without a colon are skipped.
			featueInfo = feature.split(":");
			if (featueInfo.length < 2) {
				continue;
			}
			// just add, never remove. Feature equality includes the required flag, so both are
			// looked for.
			if (!existingFeatureRefDependencies.contains(new Feature(featueInfo[0], false))
					&& !existingFeatureRefDependencies.contains(new Feature(featueInfo[0], true))) {
				existingFeatureRefDependencies.add(new Feature(featueInfo[0], "required".equals(featueInfo[1])));
			}
		}
	}

}
