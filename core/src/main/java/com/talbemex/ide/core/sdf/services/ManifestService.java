/*
 * Reads manifest.xml from a project folder into a ManifestModel and exposes the engine version it
 * declares.
 */
package com.talbemex.ide.core.sdf.services;

import com.talbemex.ide.core.suiteapp.ManifestModel;
import com.talbemex.ide.util.FileUtil;
import com.thoughtworks.xstream.converters.ConversionException;

import java.io.File;
import java.io.IOException;

public class ManifestService {

  /**
   * Null when no model can be built.
   */
  public String getEngineVersion(File projectFolder) throws IOException {
    ManifestModel manifestModel = getManifestModel(projectFolder);
    return manifestModel == null ? null : manifestModel.getEngineVersion();
  }

  /**
   * Returns null both when the file is missing and when XStream cannot convert it, so callers
   * cannot tell these cases apart.
   */
  public ManifestModel getManifestModel(File projectFolder) throws IOException {
    String manifestFilename = FileUtil
        .addSeparator(FileUtil.forceForwardSlash(projectFolder.getAbsolutePath()))
        + "manifest.xml";

    File manifestFile = new File(manifestFilename);
    if (manifestFile.exists()) {
      try {
        return new ManifestModel(manifestFile);
      } catch (ConversionException ce) {
        return null;
      }
    }
    return null;
  }

}
