/*
 * Extends a file entry with where a downloaded file lands locally and which File Cabinet folder
 * forms its project root. The copying constructor takes identity and attributes from a FileEntry.
 * It then splits the parent folder by '/' and uses the projectNameOffset of the FileCabinet
 * matched from the filename to derive the cabinet project folder and a tentative project name. One
 * of the three set…FromFileCabinetValues methods is then called with the local project folder to
 * fill the local filename and relative name. The SuiteApp variant takes the cabinet project folder
 * from the caller instead of deriving it.
 */
package com.talbemex.ide.core.webservice.data;

import com.talbemex.ide.core.webservice.FileCabinet;
import com.talbemex.ide.util.FileUtil;

import org.apache.commons.io.FilenameUtils;

/**
 * Save info local project downloaded to.
 */
public class DownloadFileEntry extends FileEntry {
  /**
   * Original Project Name.
   */
  protected String originalProjectName;

  /**
   * Local Project Folder name.
   */
  protected String localProjectFolder;

  /**
   * FileCabinet Project Folder (e.g SuiteScripts/PROJECT).
   */
  protected String fileCabinetProjectFolder;

  public DownloadFileEntry() {
  }

  public DownloadFileEntry(final FileEntry file) {
    setParentFolder(file.getParentFolder());
    setFilename(file.getFilename());
    setInternalId(file.getInternalId());
    setParentInternalId(file.getParentInternalId());
    setName(file.getName());
    // Local filename and relative name are not copied here; getDownloadFileEntry sets them
    // afterwards.
    copyAttributesFrom(file);

    FileCabinet fc = FileCabinet.fromPath(file.getFilename());
    String[] dirs = file.getParentFolder().split("/");
    setFileCabinetProjectFolder(getFileCabinetPath(dirs, fc.projectNameOffset));
    setOriginalProjectName(getTentativeProjectName(dirs, file, fc.projectNameOffset));
  }

  /**
   * Uses the folder at position offset-1 as the project name, so dirs [SuiteScripts, Proj, lib]
   * with offset 2 give Proj. With offset 0, or fewer folders than offset, it falls back to the
   * file name without its extension.
   */
  protected String getTentativeProjectName(final String[] dirs, final FileEntry file, final int offset) {
    String prjName = FilenameUtils.removeExtension(file.getName());
    int pos = offset;
    if ((pos > 0) && (dirs.length >= pos)) {
      prjName = dirs[pos - 1];
    }
    return prjName;
  }

  /**
   * Joins the first offset folders with '/', so [SuiteScripts, Proj, lib] with offset 2 give
   * SuiteScripts/Proj, and offset 0 gives an empty string.
   */
  protected String getFileCabinetPath(final String[] dirs, final int offset) {
    StringBuilder fileCabinet = new StringBuilder(100);
    int len = dirs.length;
    for (int i = 0; i < len; i++) {
      if (i < offset) {
        if (fileCabinet.length() > 0) {
          fileCabinet.append("/");
        }
        fileCabinet.append(dirs[i]);
      }
    }
    return fileCabinet.toString();
  }

  /**
   * Appends the folders from offset on to the local project folder, so the cabinet project root
   * maps onto the local folder: /ws/Proj with [SuiteScripts, Proj, lib] and offset 2 gives
   * /ws/Proj/lib.
   */
  protected String getLocalPath(final String localProjectFolder, final String[] dirs, final int offset) {
    StringBuilder local = new StringBuilder(100);
    local.append(localProjectFolder);

    int len = dirs.length;
    for (int i = 0; i < len; i++) {
      if (i >= offset) {
        local.append("/").append(dirs[i]);
      }
    }

    return local.toString();
  }

  /**
   * Requires filename and name to be set and asserts the root is not SuiteApps; it mirrors the
   * path below the cabinet project root under the local folder.
   */
  public void setLocalFileValuesFromFileCabinetValues(final String localProjectFolder) {
    assert getFilename() != null;
    assert getName() != null;

    setLocalProjectFolder(localProjectFolder);

    FileCabinet fc = FileCabinet.fromPath(getFilename());
    assert fc != FileCabinet.SUITEAPPS;
    String[] dirs = getParentFolder().split("/");

    setLocalFilename(FileUtil.addSeparator(getLocalPath(localProjectFolder, dirs, fc.projectNameOffset), "/") + getName());
    setFileCabinetProjectFolder(getFileCabinetPath(dirs, fc.projectNameOffset));
    // The local filename begins with the project folder, so cutting it at the project folder's
    // last slash keeps the project's own name: /ws/Proj and /ws/Proj/lib/a.js give /Proj/lib/a.js.
    setRelativeName(getLocalFilename().substring(localProjectFolder.lastIndexOf("/")));
  }

  /**
   * Same steps as setLocalFileValuesFromFileCabinetValues, except the file goes under a
   * FileCabinet subfolder holding its full cabinet path. For example, local path /ws/Proj/lib is
   * followed by FileCabinet/SuiteScripts/Proj/lib/a.js.
   */
  public void setEspLocalFileValuesFromFileCabinetValues(final String localProjectFolder) {
    assert getFilename() != null;
    assert getName() != null;

    setLocalProjectFolder(localProjectFolder);

    FileCabinet fc = FileCabinet.fromPath(getFilename());
    assert fc != FileCabinet.SUITEAPPS;
    String[] dirs = getParentFolder().split("/");

    setLocalFilename(FileUtil.addSeparator(getLocalPath(localProjectFolder, dirs, fc.projectNameOffset), "/") + "FileCabinet/" + getFilename());
    setFileCabinetProjectFolder(getFileCabinetPath(dirs, fc.projectNameOffset));
    setRelativeName(getLocalFilename().substring(localProjectFolder.lastIndexOf("/")));
  }

  /**
   * The caller supplies the cabinet project folder, and the filename must start with it. With
   * folder SuiteApps/App, filename SuiteApps/App/src/a.js and local folder /ws/Proj, the relative
   * path is /src/a.js, the local filename /ws/Proj/src/a.js and the relative name /Proj/src/a.js.
   */
  public void setSuiteAppLocalFileValuesFromFileCabinetValues(final String localProjectFolder, final String fileCabinetProjectFolder) {
    setLocalProjectFolder(localProjectFolder);

    int pos = localProjectFolder.lastIndexOf("/");
    String projectName = localProjectFolder.substring(pos);
    String relativePath = getFilename().substring(fileCabinetProjectFolder.length());
    setLocalFilename(localProjectFolder + relativePath);
    setFileCabinetProjectFolder(fileCabinetProjectFolder);
    setRelativeName(projectName + relativePath);
  }

  public String getOriginalProjectName() {
    return originalProjectName;
  }

  public void setOriginalProjectName(final String projectName) {
    this.originalProjectName = projectName;
  }

  public String getLocalProjectFolder() {
    return localProjectFolder;
  }

  public void setLocalProjectFolder(final String localProjectFolder) {
    this.localProjectFolder = localProjectFolder;
  }

  public String getFileCabinetProjectFolder() {
    return fileCabinetProjectFolder;
  }

  public void setFileCabinetProjectFolder(final String fileCabinetProjectFolder) {
    this.fileCabinetProjectFolder = fileCabinetProjectFolder;
  }
}
