/*
 * Result of one file cabinet upload: the parent folder, the stored file, the action taken and an
 * optional error.
 */
package com.talbemex.ide.core.webservice.filecabinetupload;

public record FileCabinetUploadResponse(Integer parentFolderId, String parentFolderName, Integer fileId, String fileName,
    String action, FileCabinetUploadError error) {

  /**
   * Builds an error-only result in which every other component is null.
   */
  public static FileCabinetUploadResponse fromError(FileCabinetUploadError error) {
    return new FileCabinetUploadResponse(null, null, null, null, null, error);
  }

}
