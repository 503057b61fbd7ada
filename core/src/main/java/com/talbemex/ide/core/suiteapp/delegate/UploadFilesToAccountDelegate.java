/*
 * Uploads selected project files to the account's file cabinet. uploadFiles turns each path, taken
 * relative to the project's FileCabinet folder, into a FileToUpload that pairs its parent folder
 * path with the local file. It then passes the whole list and the auth id to the inherited upload
 * service in a single call.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.FileToUpload;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFileResult;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFilesService;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.suiteapp.context.UploadFilesDelegateContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadFilesToAccountDelegate extends AbstractUploadFilesToAccount {

  public UploadFilesToAccountDelegate(UploadFilesService uploadFilesWs) {
    super(uploadFilesWs);
  }

  public OperationResult<List<UploadFileResult>> uploadFiles(UploadFilesDelegateContext uploadFilesContext) throws Exception {
    List<FileToUpload> fileToUploadList = new ArrayList<>();
    for (String fileToUploadPath : uploadFilesContext.getFileToUploadPathList()) {
      String parentFolderFileCabinetPath = FileUtil
          .removeLastSegmentFromPath(FileUtil.forceForwardSlash(fileToUploadPath), "/");
      File fileCabinetFolder = new File(uploadFilesContext.getProjectFolder(), "FileCabinet");
      fileToUploadList.add(new FileToUpload(parentFolderFileCabinetPath,
          new File(fileCabinetFolder, fileToUploadPath)));
    }
    return getUploadFilesWs().uploadFiles(uploadFilesContext.getAuthId(), fileToUploadList);
  }
}
