/*
 * Downloads the metadata archive for one engine version through a service built from the caller's
 * account and token manager. It then unzips the archive under the metadata folder that
 * SdfMetadataUtils derives from the workspace folder and that same version.
 */
package com.talbemex.ide.core.sdf.metadata.sync;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.sdf.util.SdfMetadataUtils;
import com.talbemex.ide.core.suiteapp.delegate.SuiteCloudServiceFactory;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.suiteapp.SuiteCloudService;

import java.io.File;

public final class SyncMetadata {
  private String workspaceFolder;
  private float engineVersion;

  public SyncMetadata(String workspaceFolder, float engineVersion) {
    this.workspaceFolder = workspaceFolder;
    this.engineVersion = engineVersion;
  }

  private static void unzipMetadataFiles(String workspaceFolder, float engineVersion,
      File metadataZipFile) throws Exception {
    FileUtil.unzip(metadataZipFile,
        new File(SdfMetadataUtils.getMetadataFileParentFolderPath(workspaceFolder, engineVersion)));
  }

  public void syncMetadata(IAccount account, ISecurityTokenManager securityTokenManager)
      throws Exception {
    final SuiteCloudService service =
        SuiteCloudServiceFactory.getSuiteCloudService(account, securityTokenManager);
    final File metadataZipFile = service.downloadMetadata(engineVersion);
    // A null download leaves the workspace untouched and returns normally, so callers see no error
    // when no archive comes back.
    if (metadataZipFile != null) {
      unzipMetadataFiles(workspaceFolder, engineVersion, metadataZipFile);
    }
  }
}
