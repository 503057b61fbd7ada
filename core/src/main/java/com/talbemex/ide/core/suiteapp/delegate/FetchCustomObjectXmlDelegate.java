/*
 * Refreshes local custom object XML files from an account. For each object it posts a request for
 * the current definition, receives a zip, and copies the object's XML over the project copy,
 * together with any template data file. updateMultipleCustomObjectXml resolves the requested
 * script ids against the project's script-id index and calls updateXml once per match, collecting
 * one Result per id instead of stopping at the first failure. updateXml works out the type, app id
 * and script id, calls downloadXmlZipFile, then calls mergeSingleFile, and deletes the zip
 * afterwards. The package root is looked up once and kept in a field that later calls on the same
 * instance reuse.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectInfo;
import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectList;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.ide.core.sdf.metadata.DataFile;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.sdf.services.SdfObjectService;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SdfMetadataUtils;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.suiteapp.CustomObjectKey;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.di.DelegateContainer;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.Status;
import com.talbemex.ide.core.suiteapp.delegate.validatexml.ValidateXmlService;
import com.talbemex.ide.core.suiteapp.index.ScanScriptIds;
import com.talbemex.ide.core.suiteapp.index.ScriptId;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.UnZipFiles;
import com.talbemex.suiteapp.context.FetchCustomObjectXmlDelegateContext;
import com.talbemex.suiteapp.context.ValidateXmlContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class FetchCustomObjectXmlDelegate extends AbstractSuiteCloudService {

  private static final String ACTION_FETCH_CUSTOM_OBJECT_XML = "FetchCustomObjectXml";
  private static final String PARAM_PACKAGE_ROOT = "package_root";
  private static final String PARAM_MODE = "mode";
  private static final String PARAM_CUSTOM_OBJECTS = "custom_objects";
  private final ValidateXmlService validateXmlService;
  /**
   * Null until getPackageRoot first runs.
   */
  private String packageRoot;

  /**
   * Sent to the server as the lower-cased constant name; updateXml passes UPDATE.
   */
  private enum Mode {
    CREATE, UPDATE
  }

  public FetchCustomObjectXmlDelegate(
      final AccountCredentialsService accountCredentialsService,
      final AccountVerificationService accountVerificationService,
      final OAuth2Service oAuth2Service,
      final IntrospectService introspectService,
      final AccountCredentialsRepository accountCredentialsRepository,
      final ValidateXmlService validateXmlService){
    super(accountCredentialsService, accountVerificationService, oAuth2Service, introspectService, accountCredentialsRepository);
    this.validateXmlService = validateXmlService;
  }

  /**
   * Updates multiple custom object from within the file system
   *
   * @param fetchCustomObjectXmlContext Context with the project folder and the script ids to update
   * @return Status of the download and integration result of every script it had to update
   */
  public OperationResult<List<Result>> updateMultipleCustomObjectXml(final FetchCustomObjectXmlDelegateContext fetchCustomObjectXmlContext)
    throws Exception {
    final File projectFolder = fetchCustomObjectXmlContext.getProjectFolder();
    final List<String> scriptIdsToUpdate = fetchCustomObjectXmlContext.getScriptIds();

    final List<Result> results = new ArrayList<>();
    final Set<ScriptId> foundScriptIds = new HashSet<>();

    // Null when the index or its script-id list is absent; the code below treats that case the
    // same as an empty list.
    final List<ScriptId> scriptIdList = getExistingScriptIds(projectFolder);
    final boolean indexHasEntries = scriptIdList != null && scriptIdList.size() > 0;

    if (indexHasEntries) {
      // Each requested id is compared with every index entry, so if an id appears in the index
      // more than once, each matching entry is added to the set.
      for (final String scriptId : scriptIdsToUpdate) {
        boolean found = false;
        for (final ScriptId sid : scriptIdList) {
          if (scriptId.equals(sid.getScriptId())) {
            foundScriptIds.add(sid);
            found = true;
          }
        }

        // Ids that are missing from a non-empty index get an ERROR result here and are not tried
        // again later.
        if (!found) {
          results.add(new Result(scriptId, Result.Type.ERROR,
              Messages.bind(Messages.msg_generic_does_not_exists, scriptId)));
        }
      }
    }

    // A non-empty set implies the index had entries, so the else-if below runs only when the index
    // was null or empty. If the index had entries but nothing matched, the errors added above make
    // up the whole result.
    if (!foundScriptIds.isEmpty()) {
      // HashSet iteration does not follow request order, so the results for found ids can come in
      // any order after the not-found errors.
      for (final ScriptId scriptId : foundScriptIds) {
        try {
          final String projectPath = FileUtil.forceForwardSlash(projectFolder.getAbsolutePath());
          // Joins the project path, forced to forward slashes, with the index entry's relative
          // path to locate the object file.
          final File file = new File(FileUtil.addSeparator(projectPath, "/") + scriptId.getContainingFileRelativePath());
          final FetchCustomObjectXmlDelegateContext fetchSingleCustomObjectXmlContext = new FetchCustomObjectXmlDelegateContext.Builder()
              .withAuthId(fetchCustomObjectXmlContext.getAuthId())
              .withProjectFolder(projectFolder)
              .withObjectXmlFile(file)
              .withObjectScriptId(SuiteCloudUtil.getRecordInfoFromXmlFile(projectFolder, file).getFullyQualifiedScriptId())
              .build();

          updateXml(fetchSingleCustomObjectXmlContext);

          results.add(new Result(scriptId.getScriptId(), Result.Type.SUCCESS,
              Messages.bind(Messages.msg_custom_object_updated, scriptId.getScriptId())));

        } catch (final Exception e) {
          results.add(new Result(scriptId.getScriptId(), Result.Type.ERROR, e.getMessage()));
        }
      }
    } else if (!indexHasEntries) {
      for (final String scriptId : scriptIdsToUpdate) {
        results.add(new Result(scriptId, Result.Type.ERROR,
            Messages.bind(Messages.msg_generic_does_not_exists, scriptId)));
      }
    }

    // Always wrapped as a success; per-id failures are recorded only in the Result entries.
    return OperationResult.success(results);
  }

  /**
   * Updates whatever file is passed to it
   */
  public void updateXml(final FetchCustomObjectXmlDelegateContext fetchCustomObjectXmlContext) throws Exception {
    final File file = fetchCustomObjectXmlContext.getObjectXmlFile();
    final String fullyQualifiedScriptId = fetchCustomObjectXmlContext.getObjectScriptId();
    final File projectFolder = fetchCustomObjectXmlContext.getProjectFolder();

    String appId = null;
    String scriptId = fullyQualifiedScriptId;
    // Splits at the last dot when there is a dot after the first character. For example,
    // "a.b.custrecord_x" gives app id "a.b" and script id "custrecord_x". With no dot, or with a
    // dot only at index 0, appId stays null and the whole string is the script id.
    if (scriptId.indexOf(".") > 0) {
      appId = scriptId.substring(0, scriptId.lastIndexOf("."));
      scriptId = scriptId.substring(scriptId.lastIndexOf(".") + 1);
    }

    String type;
    CustomObjectKey key = null;
    final CustomObjectInfo object = new CustomObjectInfo();
    // A missing file takes this branch only when it is a backing custom record or a custom
    // segment, and its type is chosen from the file name alone, with nothing read or validated.
    // Every other case reads the record info from the file and validates it.
    if (!file.exists()
        && (SuiteCloudUtil.objectIsBackingCustomRecord(file.getName())
        || SuiteCloudUtil.isCustomSegmentFile(file.getName()))) {
      type = SuiteCloudUtil.objectIsBackingCustomRecord(file.getName())
          ? "customrecordtype" : "customsegment";
    } else {
      key = SuiteCloudUtil.getRecordInfoFromXmlFile(projectFolder,
          file, scriptId);
      ValidateXmlContext validateXmlContext = new ValidateXmlContext.Builder().
          withProjectFolder(projectFolder).withFile(file).withScriptId(scriptId).build();
      validateXmlService.validateXml(validateXmlContext);
      // The type read from the file is lower-cased before it is sent.
      type = key.getType().toLowerCase();
    }
    object.setType(type);
    object.setScriptId(scriptId);
    object.setAppId(appId);

    final List<CustomObjectInfo> selected = new ArrayList<>();
    selected.add(object);
    // One object is requested per call, and the package root comes from the per-instance cache.
    final File zipFile = downloadXmlZipFile(fetchCustomObjectXmlContext.getAuthId(), Mode.UPDATE, selected, getPackageRoot(projectFolder));

    // A null zip is reported to the caller as an exception, which updateMultipleCustomObjectXml
    // records as an ERROR result.
    if (zipFile != null) {
      try {
        String scriptIdToUse;
        if (!file.exists()
            && (SuiteCloudUtil.objectIsBackingCustomRecord(file.getName())
            || SuiteCloudUtil.isCustomSegmentFile(file.getName()))) {
          // For a missing backing record or segment file, the fully qualified id is used when an
          // app id was split off; otherwise the bare script id is used.
          scriptIdToUse = appId != null && !"".equals(appId) ? fullyQualifiedScriptId : scriptId;
        } else {
          scriptIdToUse = !key.getFullyQualifiedScriptId()
                .equals(scriptId) ? scriptId : key.getFullyQualifiedScriptId();
        }
        mergeSingleFile(zipFile, object.getType(), scriptIdToUse, fetchCustomObjectXmlContext);

      } finally {
        // The downloaded zip is deleted whether the merge succeeds or throws.
        zipFile.delete();
      }

    } else {
      throw new Exception(Messages.msg_unable_to_update_custom_object_from_server);
    }
  }

  /**
   * Requests Netsuite for updated objects
   */
  public File downloadXmlZipFile(final String authId, final Mode mode, final List<CustomObjectInfo> customObjects, final String packageRoot)
      throws Exception {
    // Runs before the URL is built, because the host name comes from getAccountCredentials.
    initialize(authId);

    // The map is sorted, so the parameters are encoded in name order: action, custom_objects,
    // mode, package_root.
    final Map<String, String[]> requestParameters = new TreeMap<>();
    requestParameters.put("action",
        new String[] { ACTION_FETCH_CUSTOM_OBJECT_XML });
    requestParameters.put(PARAM_PACKAGE_ROOT, new String[] { packageRoot });
    requestParameters.put(PARAM_MODE, new String[] { mode.name().toLowerCase() });

    final CustomObjectList list = new CustomObjectList();
    list.setCustomObjects(customObjects);
    // All selected objects are sent as one XML document in a single parameter value.
    requestParameters.put(PARAM_CUSTOM_OBJECTS, new String[] { list.toXml() });

    final HttpPost post = new HttpPost(ProtocolPortSetting.getURLWithPort(getAccountCredentials().hostInfo().hostName(), "/app/ide/ide.nl"));
    httpRequestEnricher.setExecutionHeadersHttp(post, SdfCommands.UPDATE.getName(),
      getExecutionEnvironmentContext().toUserAgentString());

    // The parameters are sent as a URL-encoded form body.
    post.setEntity(new UrlEncodedFormEntity(getRequestParameters(requestParameters)));

    // The reply body is returned as a file; updateXml treats null as a failed fetch.
    return requestAndGetResponseAsFile(post);
  }

  /**
   * Gets all script ids that exist inside index file
   *
   * @param projectFolder Project folder
   * @return {@link List< ScriptId >} Existing list of Script Ids
   */
  public List<ScriptId> getExistingScriptIds(final File projectFolder) throws Exception {
    final ScanScriptIds scanner = new ScanScriptIds(projectFolder);
    scanner.scan();

    // The index and its id list may each be null, and in either case this returns null rather than
    // an empty list.
    if (scanner.getIndex() != null && scanner.getIndex().getScriptIds() != null) {
      return scanner.getIndex().getScriptIds().getScriptIds();
    } else {
      return null;
    }
  }

  /**
   * Merges a single file from the file result of requesting for updated custom objects
   */
  private void mergeSingleFile(final File zipFile, final String type, final String scriptId,
      final FetchCustomObjectXmlDelegateContext fetchCustomObjectXmlContext) throws Exception {
    final File projectFolder = fetchCustomObjectXmlContext.getProjectFolder();
    final File xmlFile = fetchCustomObjectXmlContext.getObjectXmlFile();

    // unzip files
    final UnZipFiles unzip = new UnZipFiles();
    final File tempFolder = FileDeletionManager.getInstance().getTempDirectory();
    final String relativePath = FileUtil.forceForwardSlash(FileUtil.getRelativePath(projectFolder, xmlFile));
    File unzipFolder = tempFolder;
    final String relativePathFolder = FileUtil.removeLastSegmentFromPath(relativePath, "/");

    // When the relative folder is empty, extraction goes straight into the temp directory.
    // Otherwise it goes into that sub-path under the temp directory, so the extracted files sit in
    // a folder that mirrors the project file's location.
    if (!StringUtils.isEmpty(relativePathFolder)) {
      unzipFolder = new File(tempFolder, relativePathFolder);
    }

    final SdfObjectService sdfObjectService = DelegateContainer.getDelegateScope().get(SdfObjectService.class);
    final List<File> files = sdfObjectService.unzipCustomObject(
        unzipFolder, new FileInputStream(zipFile), true);

    // Check if package contains only the status.xml file
    // which means that the server reported an error
    // therefore we stop the process
    if (files.size() == 1 && files.get(0).getName().equals("status.xml")) {
      // The thrown message is built from the status file, plus the app id and script id split from
      // the requested id, marked FAILED.
      final Status status = SdfCustomObjectUtil.getStatus(unzipFolder);
      throw new Exception(SdfCustomObjectUtil.getCustomObjectStatusMessage(status,
          SdfCustomObjectUtil.getAppIdFromFullyQualifiedScriptId(scriptId),
          SdfCustomObjectUtil.getScriptIdFromFullyQualifiedScriptId(scriptId),
          "FAILED"));
    }

    unzip.unzip(zipFile, unzipFolder, new String[] { "status.xml" });

    // The extracted object file is named with the bare script id plus .xml. For example,
    // "a.b.custrecord_x" gives custrecord_x.xml. An id without a dot is used whole, because
    // lastIndexOf returns -1 and the substring starts at 0.
    final File srcFile = new File(FileUtil.forceForwardSlash(
        FileUtil.addSeparator(FileUtil.addSeparator(unzipFolder.getAbsolutePath()))) + scriptId.substring(scriptId.lastIndexOf(".") + 1) + ".xml");

    // A missing target is accepted only for backing custom record and custom segment files. Any
    // other missing target, or an existing read-only one, stops the merge before anything is
    // copied.
    if (!xmlFile.exists()) {
      if (SuiteCloudUtil.objectIsBackingCustomRecord(xmlFile.getName())
          || SuiteCloudUtil.isCustomSegmentFile(xmlFile.getName())) {
        xmlFile.setWritable(true);
      } else {
        throw new Exception(Messages.bind(Messages.msg_file_not_found, srcFile.getName()));
      }
    } else if (!xmlFile.canWrite()) {
      throw new Exception(Messages.bind(Messages.msg_custom_object_read_only, new String[] { xmlFile.getName() }));
    }

    // Overwrites the project file with the server copy, then removes the extracted copy from the
    // temp folder.
    FileUtils.copyFile(srcFile, xmlFile);
    srcFile.delete();

    final DataFile dataFile = SdfMetadataUtils.getDataFile(type);
    // Only types that have data-file metadata have a template file handled next to the XML.
    if (dataFile != null) {
      final String dataFilename = SdfCustomObjectUtil.getTemplateFilename(type, scriptId);
      final File srcTemplateFile = new File(FileUtil.forceForwardSlash(
          FileUtil.addSeparator(FileUtil.addSeparator(unzipFolder.getAbsolutePath())) + SdfCustomObjectUtil.getTemplateFilename(type, scriptId)));

      final File targetTemplateFile = new File(xmlFile.getParentFile(), dataFilename);
      // The local template follows the server: it is copied over when the zip holds one, and an
      // existing local copy is deleted when the zip has none.
      if (srcTemplateFile.exists()) {
        FileUtils.copyFile(srcTemplateFile, targetTemplateFile);
        FileUtils.deleteQuietly(srcTemplateFile);
      } else if (targetTemplateFile.exists()) {
        FileUtils.deleteQuietly(targetTemplateFile);
      }
    }
  }

  /**
   * Obtains the proper package root
   *
   * @param projectFolder Project folder
   * @return Package root, cached after the first lookup
   */
  private String getPackageRoot(final File projectFolder) throws IOException {
    if (packageRoot == null) {
      packageRoot = SuiteCloudUtil.getPackageRoot(projectFolder);
    }
    return packageRoot;
  }

}
