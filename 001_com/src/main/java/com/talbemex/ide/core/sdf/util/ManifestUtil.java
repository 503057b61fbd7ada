package com.talbemex.ide.core.sdf.util;

import com.talbemex.ide.core.suiteapp.ManifestModel;

import java.io.File;
import java.io.IOException;

public class ManifestUtil {

  /**
   * Returns false instead of throwing when there is no manifest model or reading it throws
   * IOException.
   */
  public static boolean fileReferenceIsInManifestFileDependencies(File parentProject, String filePath) {
    try {
      ManifestModel manifestModel = SuiteAppUtil.getManifestModel(parentProject);
      if (manifestModel == null) {
        return false;
      }
      return manifestModel.filePathDependencyExists(filePath);
    } catch (IOException e) {
      return false;
    }
  }

}
