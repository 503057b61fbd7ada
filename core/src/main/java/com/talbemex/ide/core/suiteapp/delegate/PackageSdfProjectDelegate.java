/*
 * Packages an SDF project folder into a zip inside a chosen destination folder. packageSdfProject
 * asks getTargetZipFileName for a name built from the project's manifest and the current local
 * time. It then indexes the project through the SuiteCloudIndexService held in the delegate scope
 * and zips the folder with that index, using the shared temp directory. The zip's path is returned
 * both as the result value and inside the success message.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.NullProgressMonitor;
import com.talbemex.ide.core.sdf.services.ManifestService;
import com.talbemex.ide.core.sdf.services.SuiteCloudIndexService;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.suiteapp.ManifestModel;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.di.DelegateContainer;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.suiteapp.context.PackageSdfProjectContext;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class PackageSdfProjectDelegate {
  /**
   * Timestamp pattern for file names; hyphens and an underscore stand in for the usual colons and
   * space, so the time part has no characters that file names commonly reject.
   */
  private final String FILE_NAME_DATE_PART_FORMAT = "yyyy-MM-dd_HH-mm-ss";
  /**
   * SuiteApp name made of app id, version and timestamp; for app id myapp and version 1.2.0 this
   * gives myapp-1.2.0-<timestamp>.zip.
   */
  private final String SUITEAPP_FILE_FORMAT = "%s-%s-%s.zip";
  /**
   * Name for every other project type: project name followed by the timestamp.
   */
  private final String ACP_FILENAME_FORMAT = "%s-%s.zip";

  private ManifestService manifestService;

  public PackageSdfProjectDelegate(ManifestService manifestService) {
    this.manifestService = manifestService;
  }

  public OperationResult<String> packageSdfProject(
      PackageSdfProjectContext packageSdfProjectContext) throws Exception {
    File projectFolder = packageSdfProjectContext.getProjectFolder();
    File targetZipFile = new File(packageSdfProjectContext.getDestinationFolder(),
        getTargetZipFileName(projectFolder));
    // The index is computed first because it is passed as an argument to zip; a failure in
    // indexing or zipping propagates as an exception, not as an error result.
    SuiteCloudUtil.zip(FileDeletionManager.getInstance().getTempDirectory(), projectFolder,
        targetZipFile,
        DelegateContainer.getDelegateScope().get(SuiteCloudIndexService.class)
            .indexProject(projectFolder),
        new NullProgressMonitor());

    return OperationResult.success(targetZipFile.getPath(),
        Messages.bind(Messages.msg_package_success, new String[]{targetZipFile.getPath()}));
  }

  /**
   * Chooses the format by project type: only the exact string SUITEAPP selects the app id and
   * version form, and any other type gets the project-name form. When the manifest service returns
   * no model, the empty initial name is returned unchanged.
   */
  private String getTargetZipFileName(File projectFolder) throws Exception {
    String zipFileName = "";
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern(FILE_NAME_DATE_PART_FORMAT);
    String dateTimePart = formatter.format(LocalDateTime.now());
    ManifestModel manifestModel = manifestService.getManifestModel(projectFolder);

    if (manifestModel != null) {
      if ("SUITEAPP".equals(manifestModel.getProjectType())) {
        zipFileName = String.format(SUITEAPP_FILE_FORMAT, manifestModel.getFullAppId(),
            manifestModel.getProjectVersion(), dateTimePart);
      } else {
        zipFileName = String.format(ACP_FILENAME_FORMAT, manifestModel.getProjectName(),
            dateTimePart);
      }
    }
    return zipFileName;
  }
}
