/*
 * Answers questions about a project folder: its type, read from the manifest's project type
 * through ManifestService, and whether certain project files exist. Each type check returns false
 * instead of failing when the manifest is missing, unconvertible or of another type.
 */
package com.talbemex.ide.core.sdf.services;

import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.suiteapp.ManifestModel;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.io.IOException;

public class ProjectService {

  private final ManifestService manifestService;

  public ProjectService(ManifestService manifestService) {
    this.manifestService = manifestService;
  }

  /**
   * True only for project type ACCOUNTCUSTOMIZATION; an IOException is logged at debug level and
   * counts as false.
   */
  public boolean isCustomizationProject(File projectFolder) {

    try {
      ManifestModel manifestModel = manifestService.getManifestModel(projectFolder);

      if (manifestModel == null ||
          !"ACCOUNTCUSTOMIZATION".equals(manifestModel.getProjectType())) {

        return false;
      }
    } catch (IOException ioe) {
      Log.debug(ErrorUtil.getStacktrace(ioe));
      return false;
    }

    return true;
  }

  /**
   * Same as the customization check, but for type SUITEAPP.
   */
  public boolean isSuiteAppProject(File projectFolder) {

    try {
      ManifestModel manifestModel = manifestService.getManifestModel(projectFolder);

      if (manifestModel == null ||
          !"SUITEAPP".equals(manifestModel.getProjectType())) {

        return false;
      }
    } catch (IOException ioe) {
      Log.debug(ErrorUtil.getStacktrace(ioe));
      return false;
    }

    return true;
  }


  public boolean isSuiteCloudProject(File projectFolder) {

    try {
      ManifestModel manifestModel = manifestService.getManifestModel(projectFolder);

      // && binds tighter than ||, so this reads: no model, or a type that is neither
      // ACCOUNTCUSTOMIZATION nor SUITEAPP.
      if (manifestModel == null ||
          !"ACCOUNTCUSTOMIZATION".equals(manifestModel.getProjectType()) &&
          !"SUITEAPP".equals(manifestModel.getProjectType())) {

        return false;
      }
    } catch (IOException ioe) {
      Log.debug(ErrorUtil.getStacktrace(ioe));
      return false;
    }

    return true;
  }

  /**
   * Looks only inside the InstallationPreferences subfolder of the project.
   */
  public boolean deploymentPreferenceFileExists(File projectFolder,
      String deploymentPreferenceFilename) {

    File installationPreferenceFolder = new File(projectFolder,
        "InstallationPreferences");

    File deploymentPreferenceFile = new File(installationPreferenceFolder,
        deploymentPreferenceFilename);

    return deploymentPreferenceFile.exists();
  }

  public boolean manifestFileExists(File projectFolder) {
    File manifestFile = new File(projectFolder, "manifest.xml");
    return manifestFile.exists();
  }

  /**
   * For a nested SDF project folder, project.json is looked up in the parent folder instead of the
   * folder itself.
   */
  public boolean projectJsonExists(File projectFolder) {
    File projectJsonFile = SuiteCloudUtil.isNestedSdfProjectFolder(projectFolder) ?
        new File(projectFolder.getParent(), "project.json") :
        new File(projectFolder, "project.json");

    return projectJsonFile.exists();
  }
}
