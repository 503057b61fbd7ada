/*
 * Adds dependency references to a project's manifest.xml, either the dependencies passed in the
 * context or, when the context asks for all, those reported missing by the dependencies service.
 * The constructor loads the manifest model and fails early if the file is unwritable or missing.
 * addDependencies sorts the dependencies by kind and by how object dependencies are tied to
 * applications or bundles. Each kind is written into its section of the shared in-memory manifest
 * model, and each section is created on first use. The model is written back to disk only when
 * there is at least one dependency.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.manifest.Application;
import com.talbemex.ide.core.sdf.manifest.Applications;
import com.talbemex.ide.core.sdf.manifest.Bundle;
import com.talbemex.ide.core.sdf.manifest.Bundles;
import com.talbemex.ide.core.sdf.manifest.Dependencies;
import com.talbemex.ide.core.sdf.manifest.Feature;
import com.talbemex.ide.core.sdf.manifest.Features;
import com.talbemex.ide.core.sdf.manifest.Files;
import com.talbemex.ide.core.sdf.manifest.ObjectType;
import com.talbemex.ide.core.sdf.manifest.Objects;
import com.talbemex.ide.core.sdf.manifest.PlatformExtension;
import com.talbemex.ide.core.sdf.manifest.PlatformExtensions;
import com.talbemex.ide.core.sdf.util.ManifestUtil;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SdfMetadataUtils;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.suiteapp.ManifestModel;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.Dependency;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.FeatureDependency;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.FileDependency;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.ObjectDependency;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.PlatformExtensionDependency;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.ProjectDependenciesService;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.ProjectDependenciesServiceImpl;
import com.talbemex.ide.core.suiteapp.index.ScriptId;
import com.talbemex.suiteapp.context.DependenciesContext;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public final class AddDependencies {

    /**
     * The manifest loaded at construction, which every add method changes in place before
     * addDependencies saves it.
     */
    private ManifestModel manifestModel;

    /**
     * Created anew on each addDependencies call from the same context.
     */
    ProjectDependenciesService projectDependenciesService;

    private final DependenciesContext context;

    /**
     * The dependencies being processed by the current addDependencies call, read by
     * addDependenciesToManifest.
     */
    private Set<Dependency> dependencies;

    /**
     * Throws if validateManifest rejects the manifest, so an instance always holds a loaded model.
     */
    protected AddDependencies(final DependenciesContext dependenciesContext) throws Exception {
        this.context = dependenciesContext;
        this.manifestModel = validateManifest();
    }

    public OperationResult<Set<Dependency>> addDependencies() throws Exception {
        this.projectDependenciesService = new ProjectDependenciesServiceImpl(context);
        final boolean customizationProj = SuiteCloudUtil.isCustomizationProject(this.context.getProjectFolder());
        // In "all" mode the missing dependencies are computed by the service, and a failed listing
        // is returned with its message replaced by the add-to-manifest error.
        if (context.isAll()) {
            final OperationResult<Set<Dependency>> missingDependenciesResult = this.projectDependenciesService.listMissingDependencies();
            if (!missingDependenciesResult.isSuccessful()) {
                missingDependenciesResult.setResultMessage(Messages.msg_dependencies_added_to_manifest_error);
                return missingDependenciesResult;
            }
            dependencies = missingDependenciesResult.getData();
        } else {
            dependencies = context.getDependencies();
        }

        // A null or empty set skips all manifest changes and the save, yet a SUCCESS result is
        // still returned carrying that set.
        if (dependencies != null && !dependencies.isEmpty()) {
            // Creating the Dependencies section first is required, because every later add step
            // dereferences manifestModel.getDependencies().
            initializateDependenciesInManifest(dependencies);
            addDependenciesToManifest(customizationProj);
            ManifestModel.save(new File(this.context.getProjectFolder(), "manifest.xml"), manifestModel);
        }
        final OperationResult<Set<Dependency>> operationResult = new OperationResult<>(OperationResult.Status.SUCCESS, dependencies);
        operationResult.setResultMessage(Messages.msg_add_dependency_references_to_manifest_done);
        return operationResult;
    }

    private void addDependenciesToManifest(final boolean customizationProj) {
        // Object dependencies split by appId and bundleIds. With no appId and no bundles the
        // dependency is independent. With an appId and no bundles it is an application dependency.
        // With no appId and some bundles it is a bundle dependency. One with both an appId and
        // bundles falls in no set and is not written.
        final Set<Dependency> featureDependencies = dependencies.stream().filter(d -> d instanceof FeatureDependency).collect(Collectors.toSet());
        final Set<Dependency> objectIndependentDependencies = dependencies.stream().filter(d -> d instanceof ObjectDependency && isIndependentObjectDependency((ObjectDependency) d)).collect(Collectors.toSet());
        final Set<Dependency> fileDependencies = dependencies.stream().filter(d -> d instanceof FileDependency).collect(Collectors.toSet());
        final Set<Dependency> platformExtensionDependencies = dependencies.stream().filter(d -> d instanceof PlatformExtensionDependency).collect(Collectors.toSet());
        final Set<Dependency> objectBundleDependencies = dependencies.stream().filter(d -> d instanceof ObjectDependency && isBundleObjectDependency((ObjectDependency) d)).collect(Collectors.toSet());
        final Set<Dependency> objectApplicationDependencies = dependencies.stream().filter(d -> d instanceof ObjectDependency && isApplicationObjectDependency((ObjectDependency) d)).collect(Collectors.toSet());

        addFeatureDependenciesToManifest(featureDependencies);
        addApplicationObjectReferenceDependenciesToManifest(objectApplicationDependencies);
        addApplicationPlatforExtensionDependenciesToManifest(platformExtensionDependencies);
        // File and independent object references are written only for customization projects.
        // Features, application objects, platform extensions and bundle objects are written for
        // any project.
        if (customizationProj) {
            addFileReferenceDependenciesToManifest(fileDependencies);
            addObjectDependenciesToManifest(objectIndependentDependencies);
        }
        addBundleObjectDependencies(objectBundleDependencies);
    }

    /**
     * Leaves an existing Dependencies section untouched and creates one only when there is
     * something to add.
     */
    private void initializateDependenciesInManifest(Set<Dependency> dependencies) {
        if (dependencies != null && !dependencies.isEmpty() && manifestModel.getDependencies() == null) {
            manifestModel.setDependencies(new Dependencies());
        }
    }

    /**
     * Ensures both the Bundles wrapper and its inner list exist before bundle objects are added.
     */
    private void initializeObjectsBundleDependenciesInManifest(Set<Dependency> bundleObjectReferenceDependencies) {
        if (!bundleObjectReferenceDependencies.isEmpty()) {
            if (manifestModel.getDependencies().getBundles() == null) {
                manifestModel.getDependencies().setBundles(new Bundles());
            }
            if (manifestModel.getDependencies().getBundles().getBundles() == null) {
                manifestModel.getDependencies().getBundles().setBundles(new ArrayList<Bundle>());
            }
        }
    }

    private void initializeBundleDependenciesInManifest(Set<Dependency> bundleDependencies) {
        if (!bundleDependencies.isEmpty() && manifestModel.getDependencies().getBundles() == null) {
            manifestModel.getDependencies().setBundles(new Bundles());
        }
    }

    /**
     * Ensures the Features wrapper and its list exist so addFeatureDependenciesToManifest can add
     * to the list directly.
     */
    private void initializeFeatureDependenciesInManifest(Set<Dependency> featureDependencies) {
        if (!featureDependencies.isEmpty()) {
            if (manifestModel.getDependencies().getFeatures() == null) {
                manifestModel.getDependencies().setFeatures(new Features());
            }
            if (manifestModel.getDependencies().getFeatures().getFeatures() == null) {
                manifestModel.getDependencies().getFeatures().setFeatures(new ArrayList<Feature>());
            }
        }
    }

    /**
     * Ensures the Files wrapper and its list exist so file references can be appended.
     */
    private void initializeFileDependenciesInManifest(Set<Dependency> fileReferenceDependencies) {
        if (!fileReferenceDependencies.isEmpty()) {
            if (manifestModel.getDependencies().getFiles() == null) {
                manifestModel.getDependencies().setFiles(new Files());
            }
            if (manifestModel.getDependencies().getFiles().getFiles() == null) {
                manifestModel.getDependencies().getFiles().setFiles(new ArrayList<com.talbemex.ide.core.sdf.manifest.File>());
            }
        }
    }

    /**
     * Ensures the Objects wrapper and its set exist so object references can be added.
     */
    private void initializeObjectDependenciesInManifest(Set<Dependency> objectReferenceDependencies) {
        if (!objectReferenceDependencies.isEmpty()) {
            if (manifestModel.getDependencies().getObjects() == null) {
                manifestModel.getDependencies().setObjects(new Objects());
            }
            if (manifestModel.getDependencies().getObjects().getObjects() == null) {
                manifestModel.getDependencies().getObjects().setObjects(new HashSet<com.talbemex.ide.core.sdf.manifest.Object>());
            }
        }
    }

    private boolean isIndependentObjectDependency(final ObjectDependency d) {
        return d.getAppId() == null && (d.getBundleIds() == null || d.getBundleIds().isEmpty());
    }

    private boolean isBundleObjectDependency(final ObjectDependency d) {
        return d.getAppId() == null && d.getBundleIds() != null && !d.getBundleIds().isEmpty();
    }

    private boolean isApplicationObjectDependency(final ObjectDependency d) {
        return d.getAppId() != null && (d.getBundleIds() == null || d.getBundleIds().isEmpty());
    }


    /**
     * A missing file passes the writability check, because it requires the file to exist, and is
     * then reported by the null-model check below.
     */
    private ManifestModel validateManifest() throws Exception {
        File manifestFile = new File(this.context.getProjectFolder(), "manifest.xml");
        if (manifestFile.exists() && manifestFile.canRead() && !manifestFile.canWrite()) {
            throw new Exception(Messages.msg_manifest_file_must_be_writable);
        }
        ManifestModel manifestModel = SuiteCloudUtil.getManifestModel(this.context.getProjectFolder());
        if (manifestModel == null) {
            throw new Exception(Messages.msg_manifest_file_does_not_exists);
        }
        return manifestModel;

    }

    /**
     * For each platform extension dependency, finds or creates the application entry with that
     * appId, then adds a platform extension of the dependency's object type.
     */
    private void addApplicationPlatforExtensionDependenciesToManifest(Set<Dependency> platformExtensionDependencies) {
        if (platformExtensionDependencies == null || platformExtensionDependencies.isEmpty()) {
            return;
        }
        final List<Application> listOfApplicationsFromManifest = getListOfApplicationFromManifest();
        for (Dependency dependency : platformExtensionDependencies) {
            final PlatformExtensionDependency platformExtensionDependency = (PlatformExtensionDependency) dependency;
            Application application = new Application(platformExtensionDependency.getAppId());
            // List.contains and indexOf go by Application.equals, so an existing equal entry is
            // reused rather than duplicated.
            if (listOfApplicationsFromManifest.contains(application)) {
                application = listOfApplicationsFromManifest.get(listOfApplicationsFromManifest.indexOf(application));
            } else {
                // A new application gets an empty platform extension list before it is used.
                listOfApplicationsFromManifest.add(application);
                PlatformExtensions platformExtensions = new PlatformExtensions();
                application.setPlatformExtensions(platformExtensions);
                platformExtensions.setPlatformExtensions(new ArrayList<PlatformExtension>());
            }

            PlatformExtension platformExtension = new PlatformExtension();
            ObjectType objectType = new ObjectType(platformExtensionDependency.getObjectType());
            platformExtension.setObjectType(objectType);
            addPlatformExtensionToApplication(application, platformExtension);
        }
    }

    /**
     * Creates the platform extension container when the application has none, and attaches it. The
     * extension is added only if no equal one is already listed.
     */
    private void addPlatformExtensionToApplication(Application application, PlatformExtension platformExtension) {
        PlatformExtensions platformExtensions = application.getPlatformExtensions();
        if (platformExtensions == null) {
            platformExtensions = new PlatformExtensions();
            platformExtensions.setPlatformExtensions(new ArrayList<PlatformExtension>());
        }
        application.setPlatformExtensions(platformExtensions);
        final List<PlatformExtension> currentPlatformExtensions = platformExtensions.getPlatformExtensions();
        boolean isPlatformExtenionNotYetInManifest = !currentPlatformExtensions.contains(platformExtension);
        if (isPlatformExtenionNotYetInManifest) {
            currentPlatformExtensions.add(platformExtension);
        }
    }

    /**
     * Adds each independent object dependency as a manifest object with its script id formatted
     * through formatScriptId. Entries tied to an application or bundles are skipped.
     */
    private void addObjectDependenciesToManifest(Set<Dependency> objectDependencies) {
        if (objectDependencies == null || objectDependencies.isEmpty()) {
            return;
        }
        initializeObjectDependenciesInManifest(objectDependencies);
        // This is the live set inside the model, so additions here go straight into the manifest.
        final Set<com.talbemex.ide.core.sdf.manifest.Object> existingObjRefDependencies = manifestModel.getDependencies().getObjects().getObjects();
        for (Dependency dependency : objectDependencies) {
            final ObjectDependency objRefDependency = (ObjectDependency) dependency;
            if (objRefDependency.getAppId() != null || objRefDependency.getBundleIds() != null && !objRefDependency.getBundleIds().isEmpty()) {
                continue;
            }
            existingObjRefDependencies.add(new com.talbemex.ide.core.sdf.manifest.Object(SdfCustomObjectUtil.formatScriptId(objRefDependency.getScriptId())));
        }
    }

    /**
     * An object dependency recognised as a platform extension object becomes a platform extension
     * entry of its application. Any other object dependency becomes an object under its
     * application entry.
     */
    private void addApplicationObjectReferenceDependenciesToManifest(Set<Dependency> objectReferenceDependencies) {
        if (objectReferenceDependencies == null || objectReferenceDependencies.isEmpty()) {
            return;
        }
        final List<Application> listOfApplications = getListOfApplicationFromManifest();
        for (Dependency dependency : objectReferenceDependencies) {
            final ObjectDependency objectReferenceDependency = (ObjectDependency) dependency;
            // The workspace path is passed for two arguments, and the engine version is read from
            // the workspace once per dependency.
            if (SdfCustomObjectUtil.isPlatformExtensionObject(objectReferenceDependency.getAppId(), objectReferenceDependency.getScriptId(), context.getSdfIndex(), context.getWorkspaceFolder().getAbsolutePath(), context.getWorkspaceFolder().getAbsolutePath(), SdfMetadataUtils.getEngineVersion(context.getWorkspaceFolder()))) {
                this.addPlatformExtensionDependencyToManifest(objectReferenceDependency);
            } else {
                if (objectReferenceDependency.getAppId() != null) {
                    Application application = new Application(objectReferenceDependency.getAppId());
                    if (listOfApplications.contains(application)) {
                        application = listOfApplications.get(listOfApplications.indexOf(application));
                    } else {
                        listOfApplications.add(application);
                        Objects objects = new Objects();
                        application.setObjects(objects);
                    }
                    // The object is added to the application's object set, which is fetched or
                    // created by ManifestUtil.
                    Set<com.talbemex.ide.core.sdf.manifest.Object> objectList = ManifestUtil.getOrCreateApplicationObjectList(application);
                    String objectScriptId = SdfCustomObjectUtil.formatScriptId(objectReferenceDependency.getScriptId());
                    objectList.add(new com.talbemex.ide.core.sdf.manifest.Object(objectScriptId));
                }
            }
        }
    }

    /**
     * Finds or creates the application entry, then records a platform extension whose object type
     * is the record type of the indexed script id.
     */
    private void addPlatformExtensionDependencyToManifest(ObjectDependency objectReference) {
        final List<Application> listOfApplications = getListOfApplicationFromManifest();
        Application application = new Application(objectReference.getAppId());
        if (listOfApplications.contains(application)) {
            application = listOfApplications.get(listOfApplications.indexOf(application));
        } else {
            listOfApplications.add(application);
            PlatformExtensions platformExtensions = new PlatformExtensions();
            application.setPlatformExtensions(platformExtensions);
            platformExtensions.setPlatformExtensions(new ArrayList<PlatformExtension>());
        }
        PlatformExtension platformExtension = new PlatformExtension();
        // The script id is looked up as a commerceextension first and as a commercetheme only if
        // that fails. If neither is found, the object type is an empty string.
        ScriptId scriptId = context.getSdfIndex().getScriptId(objectReference.getScriptId(), "commerceextension");
        if (scriptId == null) {
            scriptId = context.getSdfIndex().getScriptId(objectReference.getScriptId(), "commercetheme");
        }
        String objectType = scriptId != null ? scriptId.getRecordType() : "";
        platformExtension.setObjectType(new ObjectType(objectType));
        addPlatformExtensionToApplication(application, platformExtension);
    }

    /**
     * Creates the Applications wrapper and its list on first use and returns the live list, so
     * callers' additions change the model. Requires the Dependencies section to exist.
     */
    private List<Application> getListOfApplicationFromManifest() {
        Applications applications = manifestModel.getDependencies().getApplications();
        if (applications == null) {
            applications = new Applications();
            manifestModel.getDependencies().setApplications(applications);
        }
        List<Application> listOfApplications = applications.getApplications();
        if (listOfApplications == null) {
            listOfApplications = new ArrayList<Application>();
            applications.setApplications(listOfApplications);
        }
        return listOfApplications;
    }

    /**
     * Creates the Bundles wrapper and its list on first use and returns the live list held by the
     * model.
     */
    private List<Bundle> getListOfBundlesFromManifest() {
        Bundles bundles = manifestModel.getDependencies().getBundles();
        if (bundles == null) {
            bundles = new Bundles();
            manifestModel.getDependencies().setBundles(bundles);
        }
        List<Bundle> listOfBundles = bundles.getBundles();
        if (listOfBundles == null) {
            listOfBundles = new ArrayList<Bundle>();
            bundles.setBundles(listOfBundles);
        }
        return listOfBundles;
    }

    /**
     * Appends each file path not already present, comparing by manifest File equality, so repeated
     * paths are added once.
     */
    private void addFileReferenceDependenciesToManifest(Set<Dependency> fileReferenceDependencies) {
        if (fileReferenceDependencies == null || fileReferenceDependencies.isEmpty()) {
            return;
        }
        initializeFileDependenciesInManifest(fileReferenceDependencies);
        final List<com.talbemex.ide.core.sdf.manifest.File> existingFileRefDependencies = manifestModel.getDependencies().getFiles().getFiles();
        for (Dependency dependency : fileReferenceDependencies) {
            FileDependency fileRefDependency = (FileDependency) dependency;
            if (!existingFileRefDependencies.contains(new com.talbemex.ide.core.sdf.manifest.File(fileRefDependency.getValue()))) {
                existingFileRefDependencies.add(new com.talbemex.ide.core.sdf.manifest.File(fileRefDependency.getValue()));
            }
        }

    }

    /**
     * Reconciles the required flag per feature. Required wins over not required.
     */
    private void addFeatureDependenciesToManifest(Set<Dependency> featureDependencies) {
        if (featureDependencies == null || featureDependencies.isEmpty()) {
            return;
        }
        initializeFeatureDependenciesInManifest(featureDependencies);
        final List<Feature> existingFeatureRefDependencies = manifestModel.getDependencies().getFeatures().getFeatures();
        for (Dependency dependency : featureDependencies) {
            FeatureDependency feature = (FeatureDependency) dependency;
            if (!existingFeatureRefDependencies.contains(feature)) {
                Feature featureRequired = new Feature(feature.getValue(), true);
                Feature featureNonRequired = new Feature(feature.getValue(), false);
                // If the list holds an entry equal to Feature(X,false) and X arrives required,
                // that entry is removed and Feature(X,true) is added. If X arrives not required
                // while Feature(X,true) is listed, nothing is added.
                if (feature.isRequired()) {
                    if (existingFeatureRefDependencies.contains(featureNonRequired)) {
                        existingFeatureRefDependencies.remove(featureNonRequired);
                    }
                    if (!existingFeatureRefDependencies.contains(featureRequired)) {
                        existingFeatureRefDependencies.add(featureRequired);
                    }
                } else if (!existingFeatureRefDependencies.contains(featureRequired)) {
                    existingFeatureRefDependencies.add(featureNonRequired);
                }
            }
        }
    }

    /*
     * BUNDLES CONFIGURATION
     */
    private void addBundleObjectDependencies(Set<Dependency> objectDependencies) {
        // Creates the bundle section, then adds each object to the bundle entry matching its
        // bundle id set.
        if (objectDependencies == null || objectDependencies.isEmpty()) {
            return;
        }
        initializeObjectsBundleDependenciesInManifest(objectDependencies);
        objectDependencies.forEach(object -> addBundleObjectDependenciesToManifest((ObjectDependency) object));
    }

    private void addBundleObjectDependenciesToManifest(ObjectDependency objectReference) {
        final List<Bundle> listOfBundles = getListOfBundlesFromManifest();
        // A bundle entry is keyed by the dependency's whole set of bundle ids. An equal existing
        // entry is reused, and otherwise a new one with an empty object set is appended.
        Bundle bundle = new Bundle(objectReference.getBundleIds());
        if (listOfBundles.contains(bundle)) {
            bundle = listOfBundles.get(listOfBundles.indexOf(bundle));
        } else {
            listOfBundles.add(bundle);
            Objects objects = new Objects();
            bundle.setObjects(objects);
            objects.setObjects(new HashSet<com.talbemex.ide.core.sdf.manifest.Object>());
        }
        // The object uses the raw script id here, without formatScriptId.
        com.talbemex.ide.core.sdf.manifest.Object object = new com.talbemex.ide.core.sdf.manifest.Object(objectReference.getScriptId());
        addObjectToBundle(bundle, object);
    }

    /**
     * Replaces a missing Objects wrapper or missing set with a fresh empty one, then adds the
     * object only if it is not already in the set.
     */
    private void addObjectToBundle(Bundle bundle, com.talbemex.ide.core.sdf.manifest.Object object) {
        Objects objects = bundle.getObjects();
        if (objects == null || objects.getObjects() == null) {
            objects = new Objects();
            objects.setObjects(new HashSet<com.talbemex.ide.core.sdf.manifest.Object>());
        }
        bundle.setObjects(objects);
        final Set<com.talbemex.ide.core.sdf.manifest.Object> currentObjects = objects.getObjects();
        boolean isPlatformExtenionNotYetInManifest = !currentObjects.contains(object);
        if (isPlatformExtenionNotYetInManifest) {
            currentObjects.add(object);
        }
    }

    private Set<com.talbemex.ide.core.sdf.manifest.Object> getExistingBundleObjects(List<Bundle> existingBundleReferenceDependencies) {
        final Set<com.talbemex.ide.core.sdf.manifest.Object> objectList = new HashSet<com.talbemex.ide.core.sdf.manifest.Object>();
        for (Bundle bundle : existingBundleReferenceDependencies) {
            objectList.addAll(ManifestUtil.getOrCreateBundleObjectList(bundle));
        }
        return objectList;
    }

}
