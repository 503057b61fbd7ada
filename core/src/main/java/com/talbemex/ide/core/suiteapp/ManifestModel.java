/*
 * Holds the fields of a project manifest in memory. It loads them from an XML file through
 * XStreamUtil and writes them back by building a Manifest in save and getManifestText. Parsing
 * copies each field from the loaded Manifest; on a duplicate-field error it instead reads only the
 * project type through a DOM and sets the engine version to "1.0". Query methods walk the
 * Dependencies tree and treat a null at any level as "not present". getFullAppId joins the
 * publisher and project ids.
 */
package com.talbemex.ide.core.suiteapp;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.manifest.Application;
import com.talbemex.ide.core.sdf.manifest.Applications;
import com.talbemex.ide.core.sdf.manifest.Bundle;
import com.talbemex.ide.core.sdf.manifest.Bundles;
import com.talbemex.ide.core.sdf.manifest.Dependencies;
import com.talbemex.ide.core.sdf.manifest.Feature;
import com.talbemex.ide.core.sdf.manifest.Features;
import com.talbemex.ide.core.sdf.manifest.Files;
import com.talbemex.ide.core.sdf.manifest.Folder;
import com.talbemex.ide.core.sdf.manifest.Folders;
import com.talbemex.ide.core.sdf.manifest.Manifest;
import com.talbemex.ide.core.sdf.manifest.Objects;
import com.talbemex.ide.core.sdf.manifest.PlatformExtension;
import com.talbemex.ide.core.sdf.manifest.PlatformExtensions;
import com.talbemex.ide.core.suiteapp.delegate.listobjects.ObjectReference;
import com.talbemex.ide.util.DomUtil;
import com.talbemex.ide.util.XStreamUtil;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.reflection.AbstractReflectionConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;

public class ManifestModel {
  private String projectType;
  private String projectName;
  private String publisherId;
  private String projectId;
  private String projectVersion;
  private String engineVersion;
  /**
   * Null when the manifest has no dependencies, which every query method guards against level by
   * level.
   */
  private Dependencies dependencies;

  public ManifestModel() {
    super();
  }

  /**
   * Loads fields from the file; parse decides which errors are swallowed and which propagate.
   */
  public ManifestModel(File file) throws IOException {
    parse(file);
  }

  /**
   * Copies the given model's fields into a new Manifest and serializes it. The file is opened
   * without append, so any existing content is replaced.
   */
  public static void save(File manifestFile, ManifestModel manifestModel)
      throws FileNotFoundException, IOException {
    Manifest manifest = new Manifest();
    manifest.setProjectType(manifestModel.getProjectType());
    manifest.setProjectName(manifestModel.getProjectName());
    manifest.setPublisherId(manifestModel.getPublisherId());
    manifest.setProjectId(manifestModel.getProjectId());
    manifest.setProjectVersion(manifestModel.getProjectVersion());
    manifest.setFrameworkVersion(manifestModel.getEngineVersion());
    manifest.setDependencies(manifestModel.getDependencies());

    XStreamUtil.save(
        manifest,
        new FileOutputStream(manifestFile),
        Manifest.class,
        Dependencies.class,
        Features.class,
        Feature.class,
        Files.class,
        com.talbemex.ide.core.sdf.manifest.File.class,
        Folders.class,
        Folder.class,
        Objects.class,
        com.talbemex.ide.core.sdf.manifest.Object.class,
        Applications.class,
        Application.class,
        Bundles.class,
        Bundle.class);
  }

  /**
   * The FileInputStream is opened inside the try, so a missing or unreadable file lands in the
   * catch. It is neither a duplicate-field nor a conversion error, so it is swallowed and every
   * field stays null.
   */
  private void parse(File manifestFile) throws IOException {
    try (FileInputStream fis = new FileInputStream(manifestFile)) {
      Manifest manifest =
          (Manifest)
              XStreamUtil.load(
                  true,
                  fis,
                  Manifest.class,
                  Dependencies.class,
                  Features.class,
                  Feature.class,
                  Files.class,
                  com.talbemex.ide.core.sdf.manifest.File.class,
                  Folders.class,
                  Folder.class,
                  Objects.class,
                  com.talbemex.ide.core.sdf.manifest.Object.class,
                  Applications.class,
                  Application.class,
                  Bundles.class,
                  Bundle.class,
                  PlatformExtensions.class,
                  PlatformExtension.class);
      this.projectType = manifest.getProjectType();
      this.projectName = manifest.getProjectName();
      this.publisherId = manifest.getPublisherId();
      this.projectId = manifest.getProjectId();
      this.projectVersion = manifest.getProjectVersion();
      this.engineVersion = manifest.getFrameworkVersion();
      this.dependencies = manifest.getDependencies();
    } catch (Exception e) {
      // DuplicateFieldException is a subclass of ConversionException, so it must be tested first
      // or this fallback would never run. Only projectType and engineVersion are set here; the
      // name, ids, version and dependencies stay null.
      if (e instanceof AbstractReflectionConverter.DuplicateFieldException) {
        this.projectType = getProjectType(manifestFile);
        this.engineVersion = Float.toString(1);
      } else if (e instanceof ConversionException) {
        // ConversionException is unchecked, so it can propagate from a method that declares only
        // IOException.
        throw (ConversionException) e;
      }
    }
  }

  /**
   * Returns "SUITEAPP" only when the first child node is named "manifest" and its projecttype
   * attribute is exactly "SUITEAPP". Any other name, a missing attribute, another value or any
   * read or parse failure gives "ACCOUNTCUSTOMIZATION".
   */
  private String getProjectType(File manifestFile) {
    try {
      Document doc = DomUtil.stringToDocument(FileUtils.readFileToString(manifestFile));
      org.w3c.dom.Node node = doc.getFirstChild();
      if (!ManifestConstants.TAG_MANIFEST.equals(node.getNodeName())) {
        return "ACCOUNTCUSTOMIZATION";
      }
      String attribProjTypeVal =
          DomUtil.getAttributeValue(node, ManifestConstants.ATTRIB_PROJECT_TYPE);
      if (attribProjTypeVal == null
          || !"SUITEAPP".equals(attribProjTypeVal)) {
        return "ACCOUNTCUSTOMIZATION";
      }
      return "SUITEAPP";
    } catch (Exception e) {
      return "ACCOUNTCUSTOMIZATION";
    }
  }

  /**
   * Builds the same Manifest as save, but from this instance, and returns the XML text instead of
   * writing a file.
   */
  public String getManifestText() {
    Manifest manifest = new Manifest();
    manifest.setProjectType(this.projectType);
    manifest.setProjectName(this.projectName);
    manifest.setPublisherId(this.publisherId);
    manifest.setProjectId(this.projectId);
    manifest.setProjectVersion(this.projectVersion);
    manifest.setFrameworkVersion(this.engineVersion);
    manifest.setDependencies(this.dependencies);

    return XStreamUtil.toXML(manifest, Manifest.class);
  }

  /**
   * Returns null, not an empty list, when any level of the features path is missing. With req
   * null, every feature value is kept; otherwise only features whose getRequired() equals req are
   * kept, in the list's iteration order.
   */
  public List<String> getFeatures(String req) {
    if (this.dependencies == null
        || this.dependencies.getFeatures() == null
        || this.dependencies.getFeatures().getFeatures() == null) {
      return null;
    }
    List<String> featuresList = new ArrayList<>();
    for (Iterator<Feature> iterator = this.dependencies.getFeatures().getFeatures().iterator();
        iterator.hasNext(); ) {
      Feature feature = iterator.next();
      if (req != null) {
        if (req.equals(feature.getRequired())) {
          featuresList.add(feature.getValue());
        }
      } else {
        featuresList.add(feature.getValue());
      }
    }
    return featuresList;
  }

  /**
   * Unlike getFeatures, this returns an empty list when objects are missing. Values follow the
   * Set's iteration order.
   */
  public List<String> getScriptIdReferences() {
    List<String> scriptIdRefs = new ArrayList<String>();
    if (this.dependencies != null
        && this.dependencies.getObjects() != null
        && this.dependencies.getObjects().getObjects() != null) {
      Set<com.talbemex.ide.core.sdf.manifest.Object> objs =
          this.dependencies.getObjects().getObjects();
      for (com.talbemex.ide.core.sdf.manifest.Object obj : objs) {
        scriptIdRefs.add(obj.getValue());
      }
    }
    return scriptIdRefs;
  }

  /**
   * Membership depends on the manifest File class's equals, tested against a File built from the
   * given path.
   */
  public boolean filePathDependencyExists(String filePath) {
    if (this.dependencies == null
        || this.dependencies.getFiles() == null
        || this.dependencies.getFiles().getFiles() == null) {
      return false;
    }

    return this.dependencies
        .getFiles()
        .getFiles()
        .contains(new com.talbemex.ide.core.sdf.manifest.File(filePath));
  }

  /**
   * Works like filePathDependencyExists, but for object dependencies, using the manifest Object
   * class's equals.
   */
  public boolean objectReferenceDependencyExists(String scriptId) {
    if (this.dependencies == null
        || this.dependencies.getObjects() == null
        || this.dependencies.getObjects().getObjects() == null) {
      return false;
    }

    return this.dependencies
        .getObjects()
        .getObjects()
        .contains(new com.talbemex.ide.core.sdf.manifest.Object(scriptId));
  }

  /**
   * Finds the application with indexOf on a probe built from the reference's app id, so
   * Application.equals decides the match and only the first match is checked. The script id is
   * then tested among that application's objects.
   */
  public boolean applicationDependencyExists(ObjectReference objectReference) {
    if (this.dependencies == null
        || this.dependencies.getApplications() == null
        || this.dependencies.getApplications().getApplications() == null) {
      return false;
    }
    List<Application> applications = this.dependencies.getApplications().getApplications();
    int applicationIndex = applications.indexOf(new Application(objectReference.getAppId()));
    if (applicationIndex < 0) {
      return false;
    }
    Application application = applications.get(applicationIndex);
    if (application == null
        || application.getObjects() == null
        || application.getObjects().getObjects() == null) {
      return false;
    }
    return application
        .getObjects()
        .getObjects()
        .contains(new com.talbemex.ide.core.sdf.manifest.Object(objectReference.getScriptId()));
  }

  /**
   * The publisher id is checked first, so when both ids are empty the message names Publisher-Id.
   * For example, "com.example" and "app" give "com.example.app".
   */
  public String getFullAppId() throws SuiteCloudServiceException {
    if (StringUtils.isEmpty(this.getPublisherId())) {
      throw new SuiteCloudServiceException(
          Messages.bind(Messages.msg_manifest_missing_entry, ManifestConstants.PUBLISHER_ID));
    }

    if (StringUtils.isEmpty(this.getProjectId())) {
      throw new SuiteCloudServiceException(
          Messages.bind(Messages.msg_manifest_missing_entry, ManifestConstants.PROJECT_ID));
    }

    return this.getPublisherId() + '.' + this.getProjectId();
  }

  public String getProjectName() {
    return projectName;
  }

  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  public String getEngineVersion() {
    return this.engineVersion;
  }

  public void setEngineVersion(String engineVersion) {
    this.engineVersion = engineVersion;
  }

  public String getPublisherId() {
    return publisherId;
  }

  public void setPublisherId(String publisherId) {
    this.publisherId = publisherId;
  }

  public String getProjectId() {
    return projectId;
  }

  public void setProjectId(String projectId) {
    this.projectId = projectId;
  }

  public String getProjectVersion() {
    return projectVersion;
  }

  public void setProjectVersion(String projectVersion) {
    this.projectVersion = projectVersion;
  }

  public Dependencies getDependencies() {
    return dependencies;
  }

  public void setDependencies(Dependencies dependencies) {
    this.dependencies = dependencies;
  }

  public String getProjectType() {
    return projectType;
  }

  public void setProjectType(String projectType) {
    this.projectType = projectType;
  }
}
