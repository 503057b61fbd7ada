/*
 * Reads the tag structure of a custom object's XML, unzips downloaded custom objects into a target
 * folder, and joins result messages into one text.
 */
package com.talbemex.ide.core.sdf.services;

import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.suiteapp.delegate.Result;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.lang3.StringUtils;

public class SdfObjectService {

  public SdfObjectParser.BaseTagInfo getSdfObjectTagInfo(File projectDirectory,
      File targetFolder, String scriptId) throws Exception {
    ManifestService manifestService = new ManifestService();

    // A missing manifest makes getEngineVersion return null, and Float.parseFloat then throws
    // NullPointerException; a non-numeric version throws NumberFormatException.
    float engineVersion = Float
        .parseFloat(manifestService.getEngineVersion(projectDirectory));

    File objectFile = Paths
        .get(targetFolder.getAbsolutePath(), scriptId + ".xml")
        .toFile();

    SdfObjectParser parser =
        new SdfObjectParser(objectFile, engineVersion);
    return parser.getTagInfo();
  }

  public List<File> unzipCustomObject(File targetFolder,
      InputStream zipFileInputStream) throws Exception {
    return unzipCustomObject(targetFolder, zipFileInputStream, false);
  }

  /**
   * Joins the messages of ERROR results, and of SUCCESS results with a non-empty message, with
   * line separators; other types are skipped. A null list yields an empty string.
   */
  public String resultListToString(List<Result> results) {

    StringBuilder sb = new StringBuilder(512);
    if (results != null) {

      for (Result result : results) {

        if (result.getType() == Result.Type.ERROR) {

          if (sb.length() > 0) {
            sb.append(System.lineSeparator());
          }

          sb.append(result.getMessage());
        } else if (result.getType() == Result.Type.SUCCESS
            && !StringUtils.isEmpty(result.getMessage())) {

          if (sb.length() > 0) {
            sb.append(System.lineSeparator());
          }

          sb.append(result.getMessage());
        }
      }
    }

    return sb.toString();
  }

  public List<File> unzipCustomObject(File targetFolder,
      InputStream zipFileInputStream, boolean includeStatusFile) throws Exception {

    // A timestamped folder under the managed temp directory keeps each unzip apart; it is deleted
    // first in case that name already exists.
    File tempDir = new File(FileDeletionManager.getInstance().getTempDirectory(),
        SdfObjectService.class.getSimpleName() + ".unzipCustomObject"
            + System.currentTimeMillis());

    FileUtils.deleteQuietly(tempDir);
    FileUtils.forceMkdir(tempDir);

    FileUtil.unzip(zipFileInputStream, tempDir);

    // Only checks that the archive root holds at least one file other than status.xml, or any file
    // when it is included; with a null directory filter, subfolders are not searched.
    Collection<File> listOfCustomRecs = FileUtils.listFiles(tempDir,
        new IOFileFilter() {
          @Override
          public boolean accept(File file) {
            return accept(file.getParentFile(), file.getName());
          }

          @Override
          public boolean accept(File directory, String filename) {
            return includeStatusFile ? true
                : !"status.xml".equals(filename);
          }
        }, null);

    // With nothing to keep, an empty list is returned and the target folder is left untouched.
    if (listOfCustomRecs.size() == 0) {
      return Collections.<File> emptyList();
    }
    
    List<File> unzippedFiles = new ArrayList<>();

    // The filter skips files whose same-named target is read-only, and skips status.xml unless it
    // was requested. The returned list holds the temp-folder files that were copied, not their
    // copies in the target folder.
    FileUtils.copyDirectory(tempDir, targetFolder, file -> {

      File targetFile = new File(targetFolder, file.getName());
      if (targetFile.exists() && !targetFile.canWrite()) {
        return false;
      }

      if (!includeStatusFile && "status.xml".equals(file.getName())) {
        return false;
      }
      
      unzippedFiles.add(file);

      return true;
    });
    return unzippedFiles;
  }

}
