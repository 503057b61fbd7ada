/*
 * Downloads a zipped metadata bundle for one engine version through a service built from the
 * account and token manager, then unpacks it into a folder derived from the workspace and that
 * version. The constructor fixes both values, so every sync on one instance targets the same
 * version and destination folder.
 */
package com.talbemex.ide.core.sdf.metadata.sync;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.sdf.util.SdfMetadataUtils;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.suiteapp.SuiteAppService;

import java.io.File;

public final class SyncMetadata {

  private String workspaceFolder;

  private float engineVersion;

  public SyncMetadata(String workspaceFolder, float engineVersion) {
    this.workspaceFolder = workspaceFolder;
    this.engineVersion = engineVersion;
  }

  private static void unzipMetadataFiles(String workspaceFolder, float engineVersion, File metadataZipFile)
      throws Exception {
    FileUtil.unzip(metadataZipFile,
        new File(SdfMetadataUtils.getMetadataFileParentFolderPath(workspaceFolder, engineVersion)));
  }

  public void syncMetadata(IAccount account, ISecurityTokenManager securityTokenManager) throws Exception {
    SuiteAppService service = SuiteAppServiceFactory.getSuiteAppService(account, securityTokenManager);
    File metadataZipFile = service.downloadMetadata(engineVersion);
    // A null download means nothing is unzipped, and the method returns normally.
    if (metadataZipFile != null) {
      unzipMetadataFiles(workspaceFolder, engineVersion, metadataZipFile);
    }

  }

}
