/*
 * Helpers over a project's manifest: checking whether a file path is a declared dependency, and
 * preparing an application's object set for additions.
 */
package com.talbemex.ide.core.sdf.util;

import com.talbemex.ide.core.sdf.manifest.Application;
import com.talbemex.ide.core.sdf.manifest.Objects;
import com.talbemex.ide.core.suiteapp.ManifestModel;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class ManifestUtil {

  public static boolean fileReferenceIsInManifestFileDependencies(File parentProject, String filePath) {
    try {
      ManifestModel manifestModel = SuiteAppUtil.getManifestModel(parentProject);
      // A missing manifest model, like an IOException while reading it, is reported as the path
      // not being a dependency.
      if (manifestModel == null) {
        return false;
      }
      return manifestModel.filePathDependencyExists(filePath);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Returns the objects of the application, creating the objects element and its set on demand so
   * callers can add to it directly.
   */
  public static Set<com.talbemex.ide.core.sdf.manifest.Object> getOrCreateApplicationObjectList(Application application) {
    Objects objects = application.getObjects();

    if (objects == null) {
      objects = new Objects();
      application.setObjects(objects);
    } else if (objects.getObjects() == null) {
      objects.setObjects(new HashSet<>());
    }
    return objects.getObjects();
  }

}
