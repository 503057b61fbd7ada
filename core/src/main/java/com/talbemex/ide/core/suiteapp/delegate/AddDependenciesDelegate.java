/*
 * Writes dependency references into a SuiteApp project's manifest.xml. addDependencies loads and
 * checks the manifest, then picks the dependencies to write: either every missing dependency
 * reported by ProjectDependenciesServiceImpl, or the set given in the DependenciesContext. It
 * sorts them by kind and placement, merges each group into the matching section of the manifest's
 * dependencies tree, and saves the file. The manifest model and the dependency set live in fields
 * that the private helpers read, so addDependencies must set both before any helper runs, and each
 * call replaces them. Helpers create missing manifest containers lazily and skip entries already
 * present, so repeated runs do not duplicate references.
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
import com.talbemex.ide.core.sdf.services.ManifestService;
import com.talbemex.ide.core.sdf.services.ProjectService;
import com.talbemex.ide.core.sdf.util.ManifestUtil;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SdfMetadataUtils;
import com.talbemex.ide.core.suiteapp.ManifestModel;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.di.DelegateContainer;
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
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public final class AddDependenciesDelegate {

  /**
   * Manifest loaded by validateManifest at the start of addDependencies; every helper changes this
   * object in place, and this object is what gets saved.
   */
  private ManifestModel manifestModel;
  /**
   * Dependencies being written in the current call, taken from the missing-dependency scan or from
   * the context; it may be null when the context supplies none.
   */
  private Set<Dependency> dependencies;

  /**
   * Returns an error result, rather than throwing, when the missing-dependency scan fails, but
   * throws when the manifest is read-only or cannot be loaded. The success result carries the
   * chosen dependency set even when it is null or empty, and in that case the manifest is neither
   * changed nor saved.
   */
  public OperationResult<Set<Dependency>> addDependencies(DependenciesContext dependenciesContext)
      throws Exception {

    manifestModel = validateManifest(dependenciesContext);

    ProjectDependenciesService projectDependenciesService =
        new ProjectDependenciesServiceImpl(dependenciesContext);

    // The project kind decides whether file and standalone object references are written later on.
    ProjectService projectService = DelegateContainer.getDelegateScope().get(ProjectService.class);
    boolean isCustomizationProject = projectService.isCustomizationProject(dependenciesContext.getProjectFolder());


    // With isAll set, the context's own dependency set is ignored and the scan for missing
    // dependencies decides what to add.
    if (dependenciesContext.isAll()) {
      OperationResult<Set<Dependency>> missingDependenciesResult =
          projectDependenciesService.listMissingDependencies();

      // The generic add-to-manifest error goes first, followed by the scan's own messages; nothing
      // is written to the manifest in this case.
      if (!missingDependenciesResult.isSuccessful()) {
        List<String> errorMessages =
            new ArrayList<>(Collections.singletonList(Messages.msg_dependencies_added_to_manifest_error));
        errorMessages.addAll(missingDependenciesResult.getErrorMessages());
        return OperationResult.error(errorMessages);
      }

      dependencies = missingDependenciesResult.getData();
    } else {
      // Here the context's set is used as given, which may be null or empty.
      dependencies = dependenciesContext.getDependencies();
    }

    // The Dependencies node must exist before addDependenciesToManifest runs, because its helpers
    // call manifestModel.getDependencies() without a null check.
    if (dependencies != null && !dependencies.isEmpty()) {
      initializateDependenciesInManifest(dependencies);
      addDependenciesToManifest(dependenciesContext, isCustomizationProject);
      // Saving happens once, after all groups are merged, back to the same manifest.xml path that
      // validateManifest checked.
      ManifestModel.save(new File(dependenciesContext.getProjectFolder(), "manifest.xml"), manifestModel);
    }

    return OperationResult.success(dependencies, Messages.msg_add_dependency_references_to_manifest_done);
  }

  /**
   * Splits the current dependency set into six groups and hands each to its writer. Object
   * dependencies are split by placement: no app id and no bundle ids means standalone, bundle ids
   * without an app id go to bundles, and an app id without bundle ids goes to the application. An
   * object dependency with both an app id and bundle ids matches none of the three filters and is
   * not written.
   */
  private void addDependenciesToManifest(DependenciesContext dependenciesContext, boolean isCustomizationProject) {
    Set<Dependency> featureDependencies = dependencies
            .stream()
            .filter(d -> d instanceof FeatureDependency)
            .collect(Collectors.toSet());
    Set<Dependency> objectIndependentDependencies = dependencies
            .stream()
            .filter(d -> d instanceof ObjectDependency)
            .filter(d -> isIndependentObjectDependency((ObjectDependency) d))
            .collect(Collectors.toSet());
    Set<Dependency> fileDependencies = dependencies
            .stream()
            .filter(d -> d instanceof FileDependency)
            .collect(Collectors.toSet());
    Set<Dependency> platformExtensionDependencies = dependencies
            .stream()
            .filter(d -> d instanceof PlatformExtensionDependency)
            .collect(Collectors.toSet());
    Set<Dependency> objectBundleDependencies = dependencies
            .stream()
            .filter(d -> d instanceof ObjectDependency)
            .filter(d -> isBundleObjectDependency((ObjectDependency) d))
            .collect(Collectors.toSet());
    Set<Dependency> objectApplicationDependencies = dependencies
            .stream()
            .filter(d -> d instanceof ObjectDependency)
            .filter(d -> isApplicationObjectDependency((ObjectDependency) d))
            .collect(Collectors.toSet());
    // Application objects may also end up as platform extension entries, when SdfCustomObjectUtil
    // recognises them as platform extension objects.
    addFeatureDependenciesToManifest(featureDependencies);
    addApplicationObjectReferenceDependenciesToManifest(dependenciesContext, objectApplicationDependencies);
    addApplicationPlatforExtensionDependenciesToManifest(platformExtensionDependencies);

    // File and standalone object references are only recorded for customization projects
    if (isCustomizationProject) {
      addFileReferenceDependenciesToManifest(fileDependencies);
      addObjectDependenciesToManifest(objectIndependentDependencies);
    }

    // Bundle objects are written whatever the project kind.
    addBundleObjectDependencies(objectBundleDependencies);
  }

  /**
   * Only creates the top-level Dependencies node; each section's containers are created by the
   * initialize helpers or the getListOf helpers as each group needs them.
   */
  private void initializateDependenciesInManifest(Set<Dependency> dependencies) {
    if (dependencies != null && !dependencies.isEmpty()) {
      if(manifestModel.getDependencies() == null) {
        manifestModel.setDependencies(new Dependencies());
      }
    }
  }

  /**
   * Makes getDependencies().getBundles().getBundles() non-null for a non-empty group; an empty
   * group leaves the manifest untouched, so no empty section is added.
   */
  private void initializeObjectsBundleDependenciesInManifest(
      Set<Dependency> bundleObjectReferenceDependencies) {
    if (!bundleObjectReferenceDependencies.isEmpty()) {
      if (manifestModel.getDependencies().getBundles() == null) {
        manifestModel.getDependencies().setBundles(new Bundles());
      }
      if (manifestModel.getDependencies().getBundles().getBundles() == null) {
        manifestModel.getDependencies().getBundles().setBundles(new ArrayList<>());
      }
    }
  }

  private void initializeFeatureDependenciesInManifest(Set<Dependency> featureDependencies) {
    if (!featureDependencies.isEmpty()) {
      if (manifestModel.getDependencies().getFeatures() == null) {
        manifestModel.getDependencies().setFeatures(new Features());
      }
      if (manifestModel.getDependencies().getFeatures().getFeatures() == null) {
        manifestModel.getDependencies().getFeatures().setFeatures(new ArrayList<>());
      }
    }
  }

  private void initializeFileDependenciesInManifest(Set<Dependency> fileReferenceDependencies) {
    if (!fileReferenceDependencies.isEmpty()) {
      if (manifestModel.getDependencies().getFiles() == null) {
        manifestModel.getDependencies().setFiles(new Files());
      }
      if (manifestModel.getDependencies().getFiles().getFiles() == null) {
        manifestModel.getDependencies().getFiles().setFiles(new ArrayList<>());
      }
    }
  }

  /**
   * Standalone objects go into a HashSet, so duplicates are dropped by the set rather than by an
   * explicit contains check as done for files and features.
   */
  private void initializeObjectDependenciesInManifest(Set<Dependency> objectReferenceDependencies) {
    if (!objectReferenceDependencies.isEmpty()) {
      if (manifestModel.getDependencies().getObjects() == null) {
        manifestModel.getDependencies().setObjects(new Objects());
      }
      if (manifestModel.getDependencies().getObjects().getObjects() == null) {
        manifestModel.getDependencies().getObjects().setObjects(new HashSet<>());
      }
    }
  }

  /**
   * The three placement predicates are mutually exclusive; a null or empty bundle id collection
   * counts as having no bundle.
   */
  private boolean isIndependentObjectDependency(ObjectDependency d) {
    return d.getAppId() == null && (d.getBundleIds() == null || d.getBundleIds().isEmpty());
  }

  private boolean isBundleObjectDependency(ObjectDependency d) {
    return d.getAppId() == null && (d.getBundleIds() != null && !d.getBundleIds().isEmpty());
  }

  private boolean isApplicationObjectDependency(ObjectDependency d) {
    return d.getAppId() != null && (d.getBundleIds() == null || d.getBundleIds().isEmpty());
  }

  /**
   * A manifest that exists and is readable but not writable is rejected up front, so no work is
   * done that could not be saved. A missing file passes this check and is left to ManifestService,
   * and a null model from it becomes an exception.
   */
  private ManifestModel validateManifest(DependenciesContext dependenciesContext) throws Exception {
    File manifestFile = new File(dependenciesContext.getProjectFolder(),
        "manifest.xml");
    if (manifestFile.exists() && manifestFile.canRead() && !manifestFile.canWrite()) {
      throw new Exception(Messages.msg_manifest_file_must_be_writable);
    } else {
      ManifestService manifestService = DelegateContainer.getDelegateScope().get(ManifestService.class);
      ManifestModel manifestModel = manifestService
          .getManifestModel(dependenciesContext.getProjectFolder());
      if (manifestModel == null) {
        throw new Exception(Messages.msg_manifest_file_does_not_exists_or_is_invalid);
      }
      return manifestModel;
    }
  }

  /**
   * For each platform extension dependency, finds the application with the same app id in the
   * manifest or appends a new one with an empty extension list, then adds an extension carrying
   * the dependency's object type. The lookup relies on Application equality, so two dependencies
   * with the same app id share one application entry.
   */
  private void addApplicationPlatforExtensionDependenciesToManifest(
      Set<Dependency> platformExtensionDependencies) {
    if (platformExtensionDependencies != null && !platformExtensionDependencies.isEmpty()) {
      List<Application> listOfApplicationsFromManifest = getListOfApplicationFromManifest();
      for (Dependency dependency : platformExtensionDependencies) {
        PlatformExtensionDependency platformExtensionDependency =
            (PlatformExtensionDependency) dependency;
        Application application = new Application(platformExtensionDependency.getAppId());

        // indexOf returns the manifest's own instance, so the extension is added to the entry that
        // will be saved, not to the lookup object.
        if (listOfApplicationsFromManifest.contains(application)) {
          application = listOfApplicationsFromManifest
              .get(listOfApplicationsFromManifest.indexOf(application));
        } else {
          listOfApplicationsFromManifest.add(application);
          PlatformExtensions platformExtensions = new PlatformExtensions();
          application.setPlatformExtensions(platformExtensions);
          platformExtensions.setPlatformExtensions(new ArrayList<>());
        }

        PlatformExtension platformExtension = new PlatformExtension();
        ObjectType objectType = new ObjectType(platformExtensionDependency.getObjectType());
        platformExtension.setObjectType(objectType);

        addPlatformExtensionToApplication(application, platformExtension);
      }
    }
  }

  /**
   * Creates the extension list if an existing application has none and attaches it to the
   * application; the extension is appended only if an equal one is not already listed.
   */
  private void addPlatformExtensionToApplication(Application application,
      PlatformExtension platformExtension) {
    PlatformExtensions platformExtensions = application.getPlatformExtensions();
    if (platformExtensions == null) {
      platformExtensions = new PlatformExtensions();
      platformExtensions.setPlatformExtensions(new ArrayList<>());
    }
    application.setPlatformExtensions(platformExtensions);
    List<PlatformExtension> currentPlatformExtensions = platformExtensions.getPlatformExtensions();
    boolean isPlatformExtenionNotYetInManifest =
        !currentPlatformExtensions.contains(platformExtension);
    if (isPlatformExtenionNotYetInManifest) {
      currentPlatformExtensions.add(platformExtension);
    }
  }

  /**
   * Writes standalone object references, which happens only for customization projects. Script ids
   * are normalised with SdfCustomObjectUtil.formatScriptId before being stored.
   */
  private void addObjectDependenciesToManifest(Set<Dependency> objectDependencies) {
    if (objectDependencies != null && !objectDependencies.isEmpty()) {
      initializeObjectDependenciesInManifest(objectDependencies);
      Set<com.talbemex.ide.core.sdf.manifest.Object> existingObjRefDependencies =
          manifestModel.getDependencies().getObjects().getObjects();

      for (Dependency dependency : objectDependencies) {
        final ObjectDependency objRefDependency = (ObjectDependency) dependency;
        // Repeats the standalone test from isIndependentObjectDependency, so even a mixed input
        // writes only standalone objects here.
        if (objRefDependency.getAppId() == null && (objRefDependency.getBundleIds() == null
            || objRefDependency.getBundleIds().isEmpty())) {
          existingObjRefDependencies.add(new com.talbemex.ide.core.sdf.manifest.Object(
              SdfCustomObjectUtil.formatScriptId(objRefDependency.getScriptId())));
        }
      }
    }
  }

  /**
   * Each application object is first checked against the project's SDF index and engine version.
   * Objects recognised as platform extensions go to the application's platform extension list; all
   * others go to its object set under the formatted script id.
   */
  private void addApplicationObjectReferenceDependenciesToManifest(
      DependenciesContext dependenciesContext, Set<Dependency> objectReferenceDependencies) {
    if (objectReferenceDependencies != null && !objectReferenceDependencies.isEmpty()) {
      List<Application> listOfApplications = getListOfApplicationFromManifest();

      for (Dependency dependency : objectReferenceDependencies) {
        ObjectDependency objectReferenceDependency = (ObjectDependency) dependency;

        if (SdfCustomObjectUtil.isPlatformExtensionObject(objectReferenceDependency.getAppId(),
            objectReferenceDependency.getScriptId(), dependenciesContext.getSdfIndex(),
            dependenciesContext.getProjectFolder().getAbsolutePath(),
            SdfMetadataUtils.getEngineVersion(dependenciesContext.getProjectFolder()))) {
          addPlatformExtensionDependencyToManifest(dependenciesContext,
              objectReferenceDependency);
        } else {
          // The group was already filtered for a non-null app id, so this guard only matters if
          // the method is called with other input.
          if (objectReferenceDependency.getAppId() != null) {
            Application application = new Application(objectReferenceDependency.getAppId());

            if (listOfApplications.contains(application)) {
              application = listOfApplications.get(listOfApplications.indexOf(application));
            } else {
              // A new application gets an empty Objects container, and
              // ManifestUtil.getOrCreateApplicationObjectList then supplies the set to add to.
              listOfApplications.add(application);
              Objects objects = new Objects();
              application.setObjects(objects);
            }

            Set<com.talbemex.ide.core.sdf.manifest.Object> objectList =
                ManifestUtil.getOrCreateApplicationObjectList(application);

            String objectScriptId = SdfCustomObjectUtil
                .formatScriptId(objectReferenceDependency.getScriptId());
            objectList.add(new com.talbemex.ide.core.sdf.manifest.Object(objectScriptId));
          }
        }
      }
    }
  }

  /**
   * The extension's object type comes from the SDF index: the script id is looked up first as a
   * commerceextension and then as a commercetheme, and the record type of the first match is used.
   */
  private void addPlatformExtensionDependencyToManifest(DependenciesContext dependenciesContext,
      ObjectDependency objectReference) {
    List<Application> listOfApplications = getListOfApplicationFromManifest();

    Application application = new Application(objectReference.getAppId());

    if (listOfApplications.contains(application)) {
      application = listOfApplications.get(listOfApplications.indexOf(application));
    } else {
      listOfApplications.add(application);
      PlatformExtensions platformExtensions = new PlatformExtensions();
      application.setPlatformExtensions(platformExtensions);
      platformExtensions.setPlatformExtensions(new ArrayList<>());
    }

    PlatformExtension platformExtension = new PlatformExtension();
    ScriptId scriptId = dependenciesContext.getSdfIndex()
        .getScriptId(objectReference.getScriptId(), "commerceextension");
    if (scriptId == null) {
      scriptId = dependenciesContext.getSdfIndex().getScriptId(objectReference.getScriptId(),
          "commercetheme");
    }
    // If the script id is found under neither type, the extension is still added, with an empty
    // object type.
    String objectType = scriptId != null ? scriptId.getRecordType() : "";
    platformExtension.setObjectType(new ObjectType(objectType));

    addPlatformExtensionToApplication(application, platformExtension);
  }

  /**
   * Returns the live list inside the manifest, creating the Applications node and its list when
   * they are absent, so additions by callers go straight into the saved model.
   */
  private List<Application> getListOfApplicationFromManifest() {
    Applications applications = manifestModel.getDependencies().getApplications();
    if (applications == null) {
      applications = new Applications();
      manifestModel.getDependencies().setApplications(applications);
    }
    List<Application> listOfApplications = applications.getApplications();
    if (listOfApplications == null) {
      listOfApplications = new ArrayList<>();
      applications.setApplications(listOfApplications);
    }
    return listOfApplications;
  }

  /**
   * Same lazy creation as getListOfApplicationFromManifest, applied to the bundles section.
   */
  private List<Bundle> getListOfBundlesFromManifest() {
    Bundles bundles = manifestModel.getDependencies().getBundles();
    if (bundles == null) {
      bundles = new Bundles();
      manifestModel.getDependencies().setBundles(bundles);
    }
    List<Bundle> listOfBundles = bundles.getBundles();
    if (listOfBundles == null) {
      listOfBundles = new ArrayList<>();
      bundles.setBundles(listOfBundles);
    }
    return listOfBundles;
  }

  /**
   * Each file reference is compared with a freshly built manifest File for its value, so a path
   * already listed is not added twice.
   */
  private void addFileReferenceDependenciesToManifest(Set<Dependency> fileReferenceDependencies) {
    if (fileReferenceDependencies != null && !fileReferenceDependencies.isEmpty()) {
      initializeFileDependenciesInManifest(fileReferenceDependencies);
      List<com.talbemex.ide.core.sdf.manifest.File> existingFileRefDependencies =
          manifestModel.getDependencies().getFiles().getFiles();

      for (Dependency dependency : fileReferenceDependencies) {
        final FileDependency fileRefDependency = (FileDependency) dependency;
        if (!existingFileRefDependencies
            .contains(new com.talbemex.ide.core.sdf.manifest.File(fileRefDependency.getValue()))) {
          existingFileRefDependencies.add(new com.talbemex.ide.core.sdf.manifest.File(fileRefDependency.getValue()));
        }
      }
    }
  }

  /**
   * Merges features so that each name ends up listed once, with required winning over optional.
   * Example: if the manifest has X optional and a dependency says X required, the optional entry
   * is removed and X required is added. If the manifest has X required and a dependency says X
   * optional, nothing changes. If the manifest has neither, the entry is added with the
   * dependency's flag.
   */
  private void addFeatureDependenciesToManifest(Set<Dependency> featureDependencies) {
    if (featureDependencies != null && !featureDependencies.isEmpty()) {
      initializeFeatureDependenciesInManifest(featureDependencies);
      List<Feature> existingFeatureRefDependencies =
          manifestModel.getDependencies().getFeatures().getFeatures();

      for (Dependency dependency : featureDependencies) {
        FeatureDependency feature = (FeatureDependency) dependency;
        // When the exact pair of name and required flag is already present, there is nothing to
        // do.
        if (!existingFeatureRefDependencies.contains(new Feature(feature.getValue(), feature.isRequired()))) {
          final Feature featureRequired = new Feature(feature.getValue(), true);
          final Feature featureNonRequired = new Feature(feature.getValue(), false);
          if (feature.isRequired()) {
            if (existingFeatureRefDependencies.contains(featureNonRequired)) {
              existingFeatureRefDependencies.remove(featureNonRequired);
            }
            existingFeatureRefDependencies.add(featureRequired);
          } else {
            if (!existingFeatureRefDependencies.contains(featureRequired)) {
              existingFeatureRefDependencies.add(featureNonRequired);
            }
          }
        }
      }
    }
  }

  /**
   * Creates the bundles section first, then merges each object into the bundle that matches its
   * bundle id collection.
   */
  private void addBundleObjectDependencies(Set<Dependency> objectDependencies) {
    if (objectDependencies != null && !objectDependencies.isEmpty()) {
      initializeObjectsBundleDependenciesInManifest(
          objectDependencies);
      objectDependencies.forEach(object -> addBundleObjectDependenciesToManifest((ObjectDependency) object));
    }
  }


  /**
   * Bundles are matched by building a Bundle from the dependency's bundle ids and using list
   * equality; a new bundle is appended with an empty object HashSet. Unlike the standalone and
   * application paths, the object is stored under the script id as given, without formatScriptId.
   */
  private void addBundleObjectDependenciesToManifest(ObjectDependency objectReference) {
    List<Bundle> listOfBundles = getListOfBundlesFromManifest();

    Bundle bundle = new Bundle(objectReference.getBundleIds());

    if (listOfBundles.contains(bundle)) {
      bundle = listOfBundles.get(listOfBundles.indexOf(bundle));
    } else {
      listOfBundles.add(bundle);
      Objects objects = new Objects();
      bundle.setObjects(objects);
      objects.setObjects(new HashSet<>());
    }

    com.talbemex.ide.core.sdf.manifest.Object object =
        new com.talbemex.ide.core.sdf.manifest.Object(objectReference.getScriptId());

    addObjectToBundle(bundle, object);
  }

  /**
   * Replaces a missing Objects container or inner set on the bundle before adding, and adds the
   * object only when an equal one is absent.
   */
  private void addObjectToBundle(Bundle bundle, com.talbemex.ide.core.sdf.manifest.Object object) {
    Objects objects = bundle.getObjects();
    if (objects == null || objects.getObjects() == null) {
      objects = new Objects();
      objects.setObjects(new HashSet<>());
    }
    bundle.setObjects(objects);
    Set<com.talbemex.ide.core.sdf.manifest.Object> currentObjects = objects.getObjects();
    boolean isPlatformExtenionNotYetInManifest =
        !currentObjects.contains(object);

    if (isPlatformExtenionNotYetInManifest) {
      currentObjects.add(object);
    }
  }
}
