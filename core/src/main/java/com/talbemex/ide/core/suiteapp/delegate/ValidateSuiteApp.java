/*
 * Validates an SDF project either on the server or locally, returning a success flag or a map of
 * errors per file. validateServer zips a project folder when needed, logs in, and uploads the zip
 * to the validation handler with a content-protection flag and an account-specific-values
 * severity. validateLocal unpacks a zip into a temporary folder, makes sure default metadata
 * exists for the framework version, then collects the files to check: the caller's list, or the
 * files named in deploy.xml, plus a fixed set of project files. It then loads the cached SuiteApp
 * index and runs project-level checks, per-file validators and a check that each attribute file's
 * referenced file exists.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.NullProgressMonitor;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.enums.AccountSpecificValuesSeverityEnum;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SdfMetadataUtils;
import com.talbemex.ide.core.sdf.util.SuiteAppIndexUtil;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.sdf.validation.AttributeFileValidator;
import com.talbemex.ide.core.sdf.validation.DeployFileValidator;
import com.talbemex.ide.core.sdf.validation.DeploymentPreferenceFileValidator;
import com.talbemex.ide.core.sdf.validation.FeaturesFileValidator;
import com.talbemex.ide.core.sdf.validation.ManifestValidator;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.SdfObjectValidator;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.EspFileNotAllowed;
import com.talbemex.ide.core.sdf.validation.error.FileReferencedAttributeFileMissing;
import com.talbemex.ide.core.sdf.validation.error.GenericDoesNotExists;
import com.talbemex.ide.core.sdf.validation.error.MissingMandatoryFolderError;
import com.talbemex.ide.core.suiteapp.index.DeployFiles;
import com.talbemex.ide.core.suiteapp.index.ScanDeployFile;
import com.talbemex.ide.core.suiteapp.index.ScanScriptIds;
import com.talbemex.ide.core.suiteapp.index.SdfIndexCache;
import com.talbemex.ide.core.suiteapp.index.SuiteAppIndex;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.FalseFileFilter;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;

/**
 * Stateless apart from what the base service holds; login() and upload() used below are inherited,
 * and the constructors pass the account, token manager and logger straight to it.
 */
public final class ValidateSuiteApp extends AbstractSuiteAppService {

  /**
   * Relative handler path that validateServer uploads the project zip to.
   */
  public static final String VALIDATE_APP_HANDLER_SERVLET_URL = "/app/suiteapp/devframework/idevalidationhandler.nl";

  protected ValidateSuiteApp() {
  }

  protected ValidateSuiteApp(IAccount account, ISecurityTokenManager securityTokenManager,
                             SuiteAppServiceLogger serviceLogger) {
    super(account, securityTokenManager, serviceLogger);
  }

  /**
   * Gets the SuiteApp index associated with the SDF project from the index cache. If requested, the given object
   * files are scanned into the index.
   */
  private static SuiteAppIndex getSdfIndex(final File workspaceFolder, File sdfProject,
                                           Collection<File> sdfObjectFiles, boolean indexSdfProject) throws Exception {

    // The cache key is the workspace's suiteapp folder plus the project folder's own name, taken
    // after the last separator, so "/ws/proj" yields "proj".
    String sdfProjectPath = sdfProject.getAbsolutePath();

    SuiteAppIndex sdfIndex = SdfIndexCache.getSuiteAppIndex(workspaceFolder.getAbsolutePath() + "/suiteapp",
            sdfProjectPath.substring(sdfProjectPath.lastIndexOf(File.separator) + 1));

    if (indexSdfProject) {
      for (File file : sdfObjectFiles) {
        // A new scanner is built for each file, but all of them write into the same cached index.
        ScanScriptIds scanner = new ScanScriptIds(sdfProject, sdfIndex);

        scanner.scanFile(file);

        String filePath = FileUtil.getRelativePath(sdfProject, file);

        // The test is on the relative path's ending, so only the file whose path ends in
        // deploy.xml updates the index's deploy file list.
        if (filePath.endsWith("deploy.xml")) {
          DeployFiles deployFiles = ScanDeployFile.scan(sdfProject, file);
          sdfIndex.setDeployFiles(deployFiles);
        }
      }
      // Both branches return the same cached index; scanning only adds to it, so without indexing
      // the index holds whatever was cached before.
      return sdfIndex;
    } else {
      return sdfIndex;
    }

  }

  /**
   * Returns true if validation succeeds, false otherwise, ie there are no errors
   * <p>
   * The log Console will contain the error messages that come back from the {code}validateServer{code} call
   * <p>
   * One can optionally request content protection to be applied.
   *
   * @param projectFolderOrZipFile
   * @param applyContentProtection (true or false)
   * @return {@code boolean} an indication of the returned response status. true for success and false otherwise.
   * @throws Exception
   */
  public boolean validateServer(File projectFolderOrZipFile, boolean applyContentProtection, String accountSpecificValues)
          throws Exception {
    File projectZipFile = null;
    if (projectFolderOrZipFile.isDirectory()) {
      // A folder is zipped first because the handler takes a zip; the null monitor means no
      // progress is reported while zipping.
      projectZipFile = SuiteAppUtil.zip(projectFolderOrZipFile, new NullProgressMonitor());
    } else {
      projectZipFile = projectFolderOrZipFile;
    }
    // Login happens after zipping and before the upload.
    login();

    Map<String, String[]> additionalParameters = new HashMap<String, String[]>();
    // The handler receives the flag as "T" or "F", not as a Java boolean.
    if (applyContentProtection) {
      additionalParameters.put("applycontentprotection", new String[]{"T"});
    } else {
      additionalParameters.put("applycontentprotection", new String[]{"F"});
    }

    // A null or empty value falls back to the ERROR severity string, so the parameter is always
    // sent.
    String argAccountSpecificValues = AccountSpecificValuesSeverityEnum.ERROR.getSeverityString();
    if (accountSpecificValues != null && !accountSpecificValues.isEmpty()) {
      argAccountSpecificValues = accountSpecificValues;
    }
    additionalParameters.put("accountspecificvalues", new String[]{argAccountSpecificValues});

    // The result is whatever logServerResponse derives from the upload response.
    return logServerResponse(upload(VALIDATE_APP_HANDLER_SERVLET_URL, projectZipFile, additionalParameters));
  }

  public Map<File, List<BaseSdfObjectError>> validateLocal(File projectFolderOrZipFile, File workspaceFolder,
                                                           float frameworkVersion, boolean indexSdfProject,
                                                           String accountSpecificValues) throws Exception {
    // Passing null as the file list makes validation use the files listed in the project's
    // deploy.xml.
    return validateLocal(projectFolderOrZipFile, workspaceFolder, frameworkVersion, indexSdfProject, null,
            accountSpecificValues);
  }

  /**
   * This API can be used to validate an SDF project locally.
   * <p>
   * The parameter {@code projectFolderOrZipFile} can denote either a SDF project directory (or) a zipFile
   * containing the SDF project files.
   *
   * @param projectFolderOrZipFile
   * @param sdfObjectFiles  The {@link File}s to be validated. If left {@code null} the files listed in the deploy
   *                        file are validated.
   * @return A map of the SDF file and the list of errors it has.
   */
  public Map<File, List<BaseSdfObjectError>> validateLocal(File projectFolderOrZipFile, File workspaceFolder,
                                                           float frameworkVersion, boolean indexSdfProject,
                                                           List<File> sdfObjectFiles, String accountSpecificValues)
          throws Exception {
    Map<File, List<BaseSdfObjectError>> errs = new HashMap<File, List<BaseSdfObjectError>>();

    File sdfProject = null;
    try {
      if (projectFolderOrZipFile.isDirectory()) {
        sdfProject = projectFolderOrZipFile;
      } else {
        // A zip named "proj.zip" is unpacked into a folder named "proj" in the deletion manager's
        // temp directory.
        sdfProject = new File(FileDeletionManager.getInstance().getTempDirectory(),
                FilenameUtils.getBaseName(projectFolderOrZipFile.getName()));
        FileUtil.unzip(projectFolderOrZipFile, sdfProject);
      }
      // Default metadata for this framework version is put in place before any file is parsed or
      // validated.
      unzipSuiteAppMetadata(workspaceFolder, frameworkVersion);
      errs.putAll(validateSdfProject(workspaceFolder, frameworkVersion, sdfProject, sdfObjectFiles, indexSdfProject,
              accountSpecificValues));
    } catch (Exception e) {
      // Any failure is logged at debug level and rethrown to the caller.
      Log.debug(e);
      throw e;
    } finally {
      // Only the temporary folder made from a zip is deleted; a project directory passed in by the
      // caller is never touched.
      if ((sdfProject != null) && !projectFolderOrZipFile.isDirectory()) {
        sdfProject.delete();
      }
    }

    return errs;
  }

  private Map<File, List<BaseSdfObjectError>> validateSdfProject(File workspaceFolder, float frameworkVersion,
                                                                 File sdfProject, List<File> sdfObjectFiles,
                                                                 boolean indexSdfProject, String accountSpecificValuesSeverity)
          throws Exception {
    Map<File, List<BaseSdfObjectError>> errs = new HashMap<File, List<BaseSdfObjectError>>();

    // When the caller gives a list, sdfObjs is that same list, so the fixed project files added
    // below are appended to the caller's list.
    Collection<File> sdfObjs = sdfObjectFiles;
    if (sdfObjs == null) {
      sdfObjs = new ArrayList<File>();

      List<File> deployedFileList = getFilePathListInDeployFile(workspaceFolder, sdfProject, indexSdfProject);
      for (File deployedFile : deployedFileList) {
        // Paths named in the deploy file that do not exist on disk are skipped without an error.
        if (!deployedFile.exists()) {
          continue;
        }

        if (deployedFile.isFile()) {
          sdfObjs.add(deployedFile);
        } else {
          // The directory filter accepts every folder, so the walk goes through all subfolders;
          // only files under Objects/ ending in .xml, or files the util calls attribute files, are
          // kept.
          sdfObjs.addAll(FileUtils.listFiles(deployedFile, new IOFileFilter() {

            @Override
            public boolean accept(File dir, String name) {
              return false;
            }

            @Override
            public boolean accept(File file) {
              // The path is taken relative to the project with forward slashes so the "Objects/"
              // prefix test works on every platform.
              String relativePath = FileUtil.forceForwardSlash(FileUtil.getRelativePath(sdfProject, file));

              if (relativePath.startsWith("Objects/")) {
                if (file.isDirectory()) {
                  return true;
                } else if (!file.isDirectory() && file.getName().endsWith(".xml")) {
                  return true;
                }
              } else if (SdfCustomObjectUtil.isAttributeFile(sdfProject, file)) {
                return true;
              }
              return false;
            }

          }, TrueFileFilter.INSTANCE));
        }
      }
    }

    // These fixed project files are added whenever they exist, even if the list already contains
    // them; a file in the list twice is validated twice and its map entry keeps the last result.
    File manifestFile = new File(sdfProject.getAbsolutePath() + File.separator
            + "manifest.xml");
    if (manifestFile.exists()) {
      sdfObjs.add(manifestFile);
    }

    File buildFile = new File(sdfProject.getAbsolutePath() + File.separator + "deploy.xml");
    if (buildFile.exists()) {
      sdfObjs.add(buildFile);
    }

    File hidingFile = new File(sdfProject.getAbsolutePath() + File.separator
            + "InstallationPreferences" + File.separator
            + "hiding.xml");
    if (hidingFile.exists()) {
      sdfObjs.add(hidingFile);
    }

    File lockingFile = new File(sdfProject.getAbsolutePath() + File.separator
            + "InstallationPreferences" + File.separator
            + "locking.xml");
    if (lockingFile.exists()) {
      sdfObjs.add(lockingFile);
    }

    File scriptIdChangesFile = new File(sdfProject.getAbsolutePath() + File.separator
            + "scriptidchanges.xml");
    if (scriptIdChangesFile.exists()) {
      sdfObjs.add(scriptIdChangesFile);
    }

    File featuresFile = new File(sdfProject.getAbsolutePath() + File.separator
            + "AccountConfiguration" + File.separator
            + "features.xml");
    if (featuresFile.exists()) {
      sdfObjs.add(featuresFile);
    }

    // Customization projects get different project-level rules and a different folder for the
    // attribute file check.
    boolean customizationProj = SuiteAppUtil.isCustomizationProject(sdfProject);

    // Get the indexer
    SuiteAppIndex sdfIdx = getSdfIndex(workspaceFolder, sdfProject, sdfObjs, indexSdfProject);

    // Without manifest.xml in the index, the only result is one error keyed by the project folder
    // and no other check runs.
    if (!sdfIdx.fileExists("manifest.xml")) {
      List<BaseSdfObjectError> projErrs = new ArrayList<BaseSdfObjectError>();
      projErrs.add(new GenericDoesNotExists("manifest.xml"));
      errs.put(sdfProject, projErrs);
      return errs;
    }

    // Project-wide errors are keyed by the project folder itself; the per-file maps merged after
    // it are keyed by the individual files.
    errs.put(sdfProject, validateProjectLevel(sdfProject, sdfIdx, customizationProj));
    errs.putAll(validateSdfObjects(workspaceFolder, frameworkVersion, sdfIdx, sdfProject, new ArrayList<File>(sdfObjs),
            accountSpecificValuesSeverity));
    errs.putAll(validateMissingFilePropertyReference(sdfProject, customizationProj));

    return errs;
  }

  /**
   * With indexing on, deploy.xml is scanned fresh from disk; otherwise the deploy paths come from
   * the index already stored for this project's name.
   */
  private List<File> getFilePathListInDeployFile(File workspaceFolder, File sdfProject, boolean indexSdfIndex) {
    DeployFiles deployFiles = null;

    if (indexSdfIndex) {
      deployFiles = ScanDeployFile.scan(sdfProject, new File(sdfProject, "deploy.xml"));
    } else {
      SuiteAppIndex sdfIndex = SuiteAppIndexUtil.getSuiteAppIndex(workspaceFolder, sdfProject.getName());
      deployFiles = sdfIndex.getDeployFiles();
    }

    List<File> deployPaths = new ArrayList<File>();
    if (deployFiles != null) {
      // Only the first deploy entry's file paths and object paths are used.
      if (deployFiles.getDeployFiles() != null && deployFiles.getDeployFiles().size() > 0) {

        Set<String> deployFilePaths = new TreeSet<String>();
        deployFilePaths.addAll(deployFiles.getDeployFiles().get(0).getDeployFileFilePaths()
                .getDeployFileFilePaths());
        deployFilePaths.addAll(deployFiles.getDeployFiles().get(0).getDeployFileObjectPaths()
                .getDeployFileObjectPaths());

        // ensure we don't add base paths along with child paths, always use
        // the base paths only.
        Set<String> addedPaths = new TreeSet<String>();
        for (String pathString : deployFilePaths) {

          String absolutePath = FileUtil
                  .forceForwardSlash(sdfProject.getAbsolutePath().toString() + "/" + pathString).replace("~/", "");

          // remove any base wildcard paths
          if (absolutePath.endsWith("*")) {
            // replace removes every asterisk in the path, leaving "/ws/proj/Objects/" for the
            // example above.
            absolutePath = absolutePath.replace("*", "");
          }

          // A later "~/Objects/a.xml" maps to "/ws/proj/Objects/a.xml", which starts with
          // "/ws/proj/Objects/", so it is not added a second time.
          if (!pathAlreadyAdded(addedPaths, absolutePath)) {
            File file = new File(absolutePath);

            deployPaths.add(file);
            addedPaths.add(absolutePath);
          }
        }
      }
    }
    return deployPaths;
  }

  /**
   * Plain string prefix test against every path added so far; returns true on the first match and
   * false for an empty set.
   */
  private boolean pathAlreadyAdded(Set<String> addedPaths, String pathToCheck) {

    for (String path : addedPaths) {
      if (pathToCheck.startsWith(path)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Each file gets its own parser and exactly one validator; the map holds one error list per
   * file.
   */
  private Map<File, List<BaseSdfObjectError>> validateSdfObjects(File workspaceFolder, float frameworkVersion,
          SuiteAppIndex suiteAppIndex, File sdfProject, List<File> sdfObjectFiles, String accountSpecificValuesSeverity)
          throws Exception {

    Map<File, List<BaseSdfObjectError>> errs = new HashMap<File, List<BaseSdfObjectError>>();
    for (File sdfObj : sdfObjectFiles) {
      boolean manifestFile = "manifest.xml".equals(FileUtil.getRelativePath(sdfProject, sdfObj));
      boolean deployFile = SuiteAppUtil.isBuildFile(sdfObj);
      boolean isAttributeFile = SuiteAppUtil.fileIsPropertyFile(sdfObj);
      boolean isFeaturesObject = SdfCustomObjectUtil.isFeaturesObject(sdfProject, sdfObj);
      boolean isDeploymentPreferenceFile = SdfCustomObjectUtil.isDeploymentPreferenceObject(sdfProject, sdfObj);

      // The parser's object type depends on the kind of file
      SdfObjectParser sdfObjParser =
              new SdfObjectParser(sdfObj, workspaceFolder.getAbsolutePath(), frameworkVersion,
                      isAttributeFile ? SdfCodeCompletion.ObjectType.MEDIA_TYPE
                              : isFeaturesObject ? SdfCodeCompletion.ObjectType.GROUP_ITEM_TYPE
                              : isDeploymentPreferenceFile ? SdfCodeCompletion.ObjectType.PREFERENCE_TYPE
                              : SdfCodeCompletion.ObjectType.RECORD_TYPE);

      // Branch order decides the validator when a file matches more than one kind: manifest first,
      // then deploy, attribute, features and deployment preference, with the generic object
      // validator last.
      if (manifestFile) {
        errs.put(sdfObj, validateManifestFile(sdfProject, sdfObj, workspaceFolder.getAbsolutePath(),
                frameworkVersion, sdfObjParser, suiteAppIndex));
      } else if (deployFile) {
        errs.put(sdfObj, validateDeployFile(sdfProject, sdfObj, workspaceFolder.getAbsolutePath(),
                frameworkVersion, sdfObjParser));
      } else if (isAttributeFile) {
        errs.put(sdfObj, validateAttributeFile(sdfProject, sdfObj, workspaceFolder.getAbsolutePath(),
                frameworkVersion, sdfObjParser, suiteAppIndex));
      } else if (SdfCustomObjectUtil.isFeaturesObject(sdfProject, sdfObj)) {
        errs.put(sdfObj, validateFeaturesObject(sdfProject, sdfObj, workspaceFolder.getAbsolutePath(),
                frameworkVersion, sdfObjParser, suiteAppIndex, accountSpecificValuesSeverity));
      } else if (isDeploymentPreferenceFile) {
        errs.put(sdfObj, validateDeploymentPreferenceFile(sdfProject, sdfObj, workspaceFolder.getAbsolutePath(),
                frameworkVersion, sdfObjParser, suiteAppIndex));
      } else {
        if (!deployFile && !manifestFile) {
          errs.put(sdfObj, validateSdfObject(sdfProject, sdfObj, workspaceFolder.getAbsolutePath(),
                  frameworkVersion, sdfObjParser, suiteAppIndex, accountSpecificValuesSeverity));
        }
      }
    }
    return errs;
  }

  /**
   * Customization projects must not contain scriptidchanges.xml or patch.xml; every project must
   * have deploy.xml and a top-level Objects folder.
   */
  private List<BaseSdfObjectError> validateProjectLevel(File sdfProject, SuiteAppIndex sdfIndex,
                                                        boolean customizationProject) {
    List<BaseSdfObjectError> errs = new ArrayList<BaseSdfObjectError>();
    if (customizationProject) {
      errs.addAll(validateNotAllowedFile(FileUtil.getRelativePath(sdfProject,
              new File(sdfProject, "scriptidchanges.xml")), sdfIndex));
      errs.addAll(validateNotAllowedFile(
              FileUtil.getRelativePath(sdfProject, new File(sdfProject, "patch.xml")),
              sdfIndex));
    }
    errs.addAll(validateMandatoryFile("deploy.xml", sdfIndex));

    errs.addAll(validateMandatoryFolders(sdfProject, customizationProject));

    return errs;
  }

  private Map<File, List<BaseSdfObjectError>> validateMissingFilePropertyReference(File sdfProject,
                                                                                   boolean customizationProject) {
    Map<File, List<BaseSdfObjectError>> errs = new HashMap<File, List<BaseSdfObjectError>>();

    // Customization projects are checked under the SuiteScripts folder; other projects use their
    // own folder under SuiteApps.
    File resourceFilesDir = new File(sdfProject, SuiteAppUtil.getFileCabinetSuiteScriptsFolderRelativePath());

    if (!customizationProject) {
      resourceFilesDir = new File(sdfProject, SuiteAppUtil.getFileCabinetSuiteAppsProjectFolderRelativePath(sdfProject));
    }

    // A missing resource folder means no attribute files to check, so the result is an empty map.
    if (!resourceFilesDir.exists()) {
      return errs;
    }

    // FileUtils adds the dot to each extension, so passing "attr.xml" matches files ending in
    // ".attr.xml"; the search is recursive.
    Collection<File> listOfFiles = FileUtils.listFiles(resourceFilesDir, new String[]{
            ".attr.xml".substring(1)}, true);
    for (File file : listOfFiles) {
      // Files whose names start with ".folder" are skipped, so they never get the
      // missing-reference error.
      if (file.getName().startsWith(".folder")) {
        continue;
      }

      if (fileReferenceIsMissing(file)) {
        List<BaseSdfObjectError> objErrs = new ArrayList<BaseSdfObjectError>();
        // Each attribute file whose referenced file is missing gets a list with a single error,
        // keyed by the attribute file.
        objErrs.add(new FileReferencedAttributeFileMissing());

        errs.put(file, objErrs);
      }
    }

    return errs;
  }

  private boolean fileReferenceIsMissing(File attributeFile) {
    boolean fileRefMissing = false;

    // The referenced file sits two levels up: for "/x/lib/attrs/a.js.attr.xml" the grandparent is
    // "/x/lib" and the name without ".attr.xml" is "a.js", so "/x/lib/a.js" is checked.
    File attribFolderParentFolder = attributeFile.getParentFile().getParentFile();

    File fileRef = new File(attribFolderParentFolder,
            attributeFile.getName().substring(0,
                    attributeFile.getName().lastIndexOf(".attr.xml")));

    if (!fileRef.exists()) {
      fileRefMissing = true;
    }

    return fileRefMissing;
  }

  private List<BaseSdfObjectError> validateMandatoryFolders(File sdfProject, boolean customizationProject) {
    List<BaseSdfObjectError> errs = new ArrayList<BaseSdfObjectError>();

    boolean hasObjectsFolder = false;

    // False for files and true for directories lists every folder in the tree, the project folder
    // itself included.
    Collection<File> listOfFolders = FileUtils.listFilesAndDirs(sdfProject, FalseFileFilter.INSTANCE, TrueFileFilter.INSTANCE);
    for (File folder : listOfFolders) {
      // The project folder itself is skipped.
      if (sdfProject.getAbsolutePath().equals(folder.getAbsolutePath())) {
        continue;
      }
      String relativeFolderPath = FileUtil.forceForwardSlash(FileUtil.getRelativePath(sdfProject, folder));

      // Only a folder whose relative path is exactly "Objects" counts, so a nested Objects folder
      // does not satisfy the rule.
      if ("Objects".equals(relativeFolderPath)) {
        hasObjectsFolder = true;
      }
    }

    if (!hasObjectsFolder) {
      errs.add(new MissingMandatoryFolderError("Objects"));
    }

    return errs;
  }

  /**
   * Checks against the index, not the disk; returns an empty list or one GenericDoesNotExists
   * error.
   */
  private List<BaseSdfObjectError> validateMandatoryFile(String relativePath, SuiteAppIndex sdfIndex) {
    List<BaseSdfObjectError> errs = new ArrayList<BaseSdfObjectError>();
    if (!sdfIndex.fileExists(relativePath)) {
      errs.add(new GenericDoesNotExists(relativePath));
    }

    return errs;
  }

  /**
   * Mirror of validateMandatoryFile: an index hit yields one EspFileNotAllowed error for the path.
   */
  private List<BaseSdfObjectError> validateNotAllowedFile(String relativePath, SuiteAppIndex sdfIndex) {
    List<BaseSdfObjectError> errs = new ArrayList<BaseSdfObjectError>();
    if (sdfIndex.fileExists(relativePath)) {
      errs.add(new EspFileNotAllowed(relativePath));
    }

    return errs;
  }

  private List<BaseSdfObjectError> validateManifestFile(File sdfProject, File sdfObjectFile, String workspaceFolder,
                                                        float frameworkVersion, SdfObjectParser sdfObjectParser, SuiteAppIndex sdfIndex)
          throws Exception {
    List<BaseSdfObjectError> errs = new ArrayList<BaseSdfObjectError>();

    ManifestValidator manifestValidator = new ManifestValidator(sdfProject, workspaceFolder, frameworkVersion,
            sdfObjectFile, sdfObjectParser);
    // The index is set before validate() so the validator can resolve references against it.
    manifestValidator.setSdfIndex(sdfIndex);
    manifestValidator.validate();

    // The manifest validator's errors are copied into new lists, so the returned list is not the
    // validator's own.
    List<BaseSdfObjectError> manifestFileErrs = new ArrayList<BaseSdfObjectError>();
    manifestFileErrs.addAll(manifestValidator.getErrors());
    errs.addAll(manifestFileErrs);
    return errs;
  }

  private List<BaseSdfObjectError> validateSdfObject(File sdfProject, File sdfObject, String workspaceFolder,
                                                     float frameworkVersion, SdfObjectParser sdfObjectParser, SuiteAppIndex sdfIndex,
                                                     String accountSpecificValuesSeverity)
          throws Exception {
    List<BaseSdfObjectError> errs = new ArrayList<BaseSdfObjectError>();
    SdfObjectValidator validator = new SdfObjectValidator(workspaceFolder, frameworkVersion, sdfProject, sdfObject,
            sdfObjectParser, accountSpecificValuesSeverity);
    validator.setSdfIndex(sdfIndex);

    List<BaseSdfObjectError> sdfObjErrs = validator.validateSdfObjectFile();
    errs.addAll(sdfObjErrs);

    return errs;
  }

  private List<BaseSdfObjectError> validateFeaturesObject(File sdfProject, File sdfObject, String workspaceFolder,
                                                          float frameworkVersion, SdfObjectParser sdfObjectParser,
                                                          SuiteAppIndex sdfIndex, String accountSpecificValues) throws Exception {
    List<BaseSdfObjectError> errs = new ArrayList<BaseSdfObjectError>();
    FeaturesFileValidator validator = new FeaturesFileValidator(workspaceFolder, frameworkVersion, sdfProject, sdfObject,
            sdfObjectParser, accountSpecificValues);
    validator.setSdfIndex(sdfIndex);

    List<BaseSdfObjectError> sdfObjErrs = validator.validateSdfObjectFile();
    errs.addAll(sdfObjErrs);

    return errs;
  }

  private List<BaseSdfObjectError> validateDeployFile(File project, File sdfObjectFile, String workspaceFolder,
                                                      float frameworkVersion, SdfObjectParser sdfObjectParser) throws Exception {
    // The deploy file validator is the only one here that is not given the index.
    DeployFileValidator deployFileValidator = new DeployFileValidator(project, workspaceFolder, frameworkVersion, sdfObjectFile,
            sdfObjectParser);
    deployFileValidator.validate();

    return deployFileValidator.getErrors();
  }

  private List<BaseSdfObjectError> validateAttributeFile(File project, File sdfObjectFile, String workspaceFolder,
                                                         float frameworkVersion, SdfObjectParser sdfObjectParser, SuiteAppIndex suiteAppIndex) throws Exception {
    // Attribute files are checked with the shared index set before validate().
    AttributeFileValidator attribFileValidator = new AttributeFileValidator(project, workspaceFolder, frameworkVersion,
            sdfObjectFile, sdfObjectParser);
    attribFileValidator.setSdfIndex(suiteAppIndex);
    attribFileValidator.validate();

    return attribFileValidator.getErrors();
  }

  private List<BaseSdfObjectError> validateDeploymentPreferenceFile(File project, File sdfObjectFile,
                                                                    String workspaceFolder, float frameworkVersion, SdfObjectParser sdfObjectParser, SuiteAppIndex sdfIndex)
          throws Exception {
    DeploymentPreferenceFileValidator deploymentPrefFileValidator =
            new DeploymentPreferenceFileValidator(project, workspaceFolder, frameworkVersion, sdfObjectFile, sdfObjectParser);
    deploymentPrefFileValidator.setSdfIndex(sdfIndex);
    deploymentPrefFileValidator.validate();

    return deploymentPrefFileValidator.getErrors();
  }

  /**
   * Ensures the metadata folder for this framework version exists and is filled with the default
   * files.
   */
  private void unzipSuiteAppMetadata(File workspaceFolder, float frameworkVersion) throws Exception {
    File workspaceMetadataDefaultFolder =
            new File(SdfMetadataUtils.getMetadataFileParentFolderPath(workspaceFolder.getAbsolutePath(), frameworkVersion));

    // Unzipping happens only when the folder is absent, so an existing folder is left as it is,
    // even if it is empty.
    if (!workspaceMetadataDefaultFolder.exists()) {

      // Create the metadata folder and unzip default metadata files
      workspaceMetadataDefaultFolder.mkdirs();
      SdfMetadataUtils.unzipSdfMetadata(workspaceMetadataDefaultFolder);
    }
  }
}
