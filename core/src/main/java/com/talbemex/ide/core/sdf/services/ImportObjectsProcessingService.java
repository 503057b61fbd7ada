/*
 * Turns the status of an object import into an ImportObjectsResult, then imports the script files
 * each successful object references. Objects are split by result code. Unless the project is a
 * SuiteApp or files are excluded, each successful object's XML in the target folder is parsed and
 * its scriptfile paths are filtered by prefix. Valid paths go through the shared import-files
 * delegate, and every outcome is recorded on that object's referenced-file result. The setters
 * configure that delegate before it runs.
 */
package com.talbemex.ide.core.sdf.services;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.ImportFilesDelegate;
import com.talbemex.ide.core.suiteapp.delegate.importfiles.Result;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.CustomObject;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.ImportObjectsResult;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.ObjectImport;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.ReferencedFilesImportResult;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.Status;
import com.talbemex.suiteapp.ImportFilesContext;
import com.talbemex.suiteapp.context.ImportObjectsDelegateContext;
import com.talbemex.suiteapp.log.ApplicationActivityLogger;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImportObjectsProcessingService {

  private final SdfObjectService sdfObjectService;
  private final ImportFilesDelegate importFiles;
  private final ProjectService projectService;

  public ImportObjectsProcessingService(SdfObjectService sdfObjectService,
      ImportFilesDelegate importFiles, ProjectService projectService) {
    this.sdfObjectService = sdfObjectService;
    this.importFiles = importFiles;
    this.projectService = projectService;
  }

  public ImportObjectsResult processObjectImportResult(
      ImportObjectsDelegateContext importObjectsContext, File tempFolder,
      Status status)
      throws Exception {

    File projectDirectory = importObjectsContext.getProjectFolder();
    File targetFolder = importObjectsContext.getTargetFolder();

    // A missing status or object list yields an empty result and no file imports.
    if (status == null || status.getCustomObjects() == null) {
      return new ImportObjectsResult();
    }

    ImportObjectsResult importObjectsResult =
        extractImportObjectsResult(status);

    // Referenced files are imported only for non-SuiteApp projects whose context does not exclude
    // files; otherwise only the object outcomes are returned.
    boolean canImportFiles = !projectService.isSuiteAppProject(projectDirectory)
        && !importObjectsContext.isExcludeFiles();

    if (!canImportFiles) {
      return importObjectsResult;
    }

    List<ObjectImport> successfulObjectImports =
        importObjectsResult.getSuccessfulImports();

    for (ObjectImport objectImport : successfulObjectImports) {

      String scriptId = objectImport.getCustomObject().getId();

      // Parses the object's XML, named after its ID in the target folder, so the imported object
      // must already be written there.
      SdfObjectParser.BaseTagInfo baseTagInfo = sdfObjectService.getSdfObjectTagInfo(
          projectDirectory, targetFolder, scriptId);

      List<String> filesToImport = new ArrayList<>();
      List<Result> invalidResults = new ArrayList<>();

      prepareFilesToImport(baseTagInfo, filesToImport, invalidResults);

      // Paths rejected by prefix are recorded as failures even when no valid file remains to
      // import.
      objectImport.getReferencedFileImportResult()
          .addFailedImports(invalidResults);

      if (!filesToImport.isEmpty()) {

        // Uses the same auth ID and project folder as the object import, includes properties and
        // does not allow SuiteApp projects.
        ImportFilesContext importFilesContext =
            new ImportFilesContext.Builder()
                .withAuthId(importObjectsContext.getAuthId())
                .withProjectFolder(projectDirectory)
                .withFilePaths(filesToImport)
                .withExcludeProperties(false)
                .withAllowForSuiteApp(false)
                .build();

        OperationResult<com.talbemex.ide.core.suiteapp.delegate.importfiles.Status> importFilesOperationResult =
            importFiles.importFiles(importFilesContext);

        ReferencedFilesImportResult referencedFilesImportResult =
            getReferencedFilesImportResult(importFilesOperationResult);

        objectImport.getReferencedFileImportResult()
            .addSuccessfulImports(referencedFilesImportResult
                .getSuccessfulImports());

        objectImport.getReferencedFileImportResult()
            .addFailedImports(referencedFilesImportResult.getFailedImports());
      }

      // Runs for each successful object, whether or not any files were imported.
      SdfCustomObjectUtil.deleteTemplateFileIfNeeded(tempFolder, targetFolder,
          scriptId);
    }

    return importObjectsResult;
  }

  public void setImportFilesDelegateSuiteCloudServiceLogger(
      SuiteCloudServiceLogger suiteCloudserviceLogger) {
    importFiles.setSuiteCloudServiceLogger(suiteCloudserviceLogger);
  }

  public void setImportFilesDelegateExecutionEnvironmentContext(
      ExecutionEnvironmentContext executionEnvironmentContext) {
    importFiles.setExecutionEnvironmentContext(executionEnvironmentContext);
  }

  public void setImportFilesDelegateAccount(IAccount account) {
    importFiles.setAccount(account);
  }

  public void setApplicationActivityLogger(
      ApplicationActivityLogger applicationActivityLogger) {
    importFiles.setApplicationActivityLogger(applicationActivityLogger);
  }

  /**
   * Walks every nested scriptfile tag and strips each reference with getReferenceWithoutBrackets.
   * A path starting with the case-sensitive prefix /SuiteScripts/ goes to filesToImport; any other
   * path goes to the invalid list with a not-allowed message. For example,
   * "/SuiteScripts/lib/a.js" is imported and "/Other/a.js" is rejected.
   */
  private void prepareFilesToImport(SdfObjectParser.BaseTagInfo baseTagInfo,
      List<String> filesToImport, List<Result> filesInvalidForImport) {

    List<SdfObjectParser.BaseTagInfo> scriptFileTags = SuiteCloudUtil
        .getAllChildTagsInfoRecursive(baseTagInfo, "scriptfile");

    String validPrefix =
        String.format("/%s/", "SuiteScripts");

    for (SdfObjectParser.BaseTagInfo scriptFileTag : scriptFileTags) {

      String scriptFilePath = SuiteCloudUtil
          .getReferenceWithoutBrackets(scriptFileTag.getTagValue());

      if (!scriptFilePath.startsWith(validPrefix)) {

        Result result = new Result(scriptFilePath,
            Messages.msg_referenced_suitescript_file_path_not_allowed);
        filesInvalidForImport.add(result);
      } else {
        filesToImport.add(scriptFilePath);
      }
    }
  }

  /**
   * Sorts each file result by isLoaded into successful or failed. The operation's data is
   * dereferenced directly, so a null status throws.
   */
  private ReferencedFilesImportResult getReferencedFilesImportResult(
      OperationResult<com.talbemex.ide.core.suiteapp.delegate.importfiles.Status> importFilesResult) {

    ReferencedFilesImportResult referencedFilesImportResult =
        new ReferencedFilesImportResult();
    com.talbemex.ide.core.suiteapp.delegate.importfiles.Status importFilesStatus =
        importFilesResult.getData();

    importFilesStatus.getResults().forEach(result -> {
      if (result.isLoaded()) {
        referencedFilesImportResult.addSuccessfulImport(result);
      } else {
        referencedFilesImportResult.addFailedImport(result);
      }
    });

    return referencedFilesImportResult;
  }

  /**
   * Objects without a result are skipped, and codes other than FAILED and SUCCESS are dropped, so
   * such objects appear in neither list. Each kept object gets an empty referenced-file result
   * that is filled in later.
   */
  private ImportObjectsResult extractImportObjectsResult(Status status) {
    ImportObjectsResult importObjectsResult = new ImportObjectsResult();

    for (CustomObject customObj : status.getCustomObjects()) {
      if (customObj.getResult() != null) {
        com.talbemex.ide.core.suiteapp.delegate.importobjects.Result result =
            customObj.getResult();
        ObjectImport objectImport = new ObjectImport(customObj,
            new ReferencedFilesImportResult());
        if ("FAILED".equals(result.getCode())) {
          importObjectsResult.addFailedImport(objectImport);
        } else if ("SUCCESS".equals(result.getCode())) {
          importObjectsResult.addSuccessfulImport(objectImport);
        }
      }
    }
    return importObjectsResult;
  }
}
