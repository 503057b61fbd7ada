/*
 * Uploads selected project folders to the account's file cabinet. uploadFolders maps each path,
 * taken relative to the project's FileCabinet folder, to a FolderToUpload holding its parent
 * folder path and the local folder. It then hands that list, the auth id, the project folder and
 * the recursive flag to the folders service.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFileResult;
import com.talbemex.ide.core.suiteapp.delegate.uploadfolders.FolderToUpload;
import com.talbemex.ide.core.suiteapp.delegate.uploadfolders.UploadFoldersService;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.suiteapp.context.UploadFoldersDelegateContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadFoldersToAccountDelegate extends AbstractUploadFilesToAccount {

  private UploadFoldersService uploadFoldersWs;

  /**
   * The base class gets the file upload service that the folders service exposes, so a single
   * object serves both uploadFolders and the inherited file upload.
   */
  public UploadFoldersToAccountDelegate(UploadFoldersService uploadFoldersWs) {
    super(uploadFoldersWs.getUploadFilesWs());
    this.uploadFoldersWs = uploadFoldersWs;
  }

    public OperationResult<List<UploadFileResult>> uploadFolders(UploadFoldersDelegateContext uploadFoldersContext) throws Exception {
        List<FolderToUpload> foldersToUploadList = new ArrayList<>();
        for (String folderToUploadPath : uploadFoldersContext.getFoldersToUploadPathList()) {
            // Unlike the file delegate, the path is cut at '/' as given, with no conversion of
            // backslashes first.
            String parentFolderFileCabinetPath = FileUtil
                    .removeLastSegmentFromPath(folderToUploadPath, "/");
            File fileCabinetFolder =
                    new File(uploadFoldersContext.getProjectFolder(), "FileCabinet");
            foldersToUploadList.add(new FolderToUpload(parentFolderFileCabinetPath,
                    new File(fileCabinetFolder, folderToUploadPath)));
        }
        return uploadFoldersWs.uploadFolders(uploadFoldersContext.getAuthId(),
                uploadFoldersContext.getProjectFolder(), foldersToUploadList,
                uploadFoldersContext.isRecursive());
    }
}
