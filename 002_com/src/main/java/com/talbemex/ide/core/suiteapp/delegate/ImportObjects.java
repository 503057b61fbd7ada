/*
 * Downloads custom object definitions from an account into a target folder. importObjects first
 * decides which objects to request, either by listing them through ListObjects or by building them
 * from the given script ids. It turns them into XML with ObjectsToXMLBuilder, posts that with the
 * FetchCustomObjectXml action through the injected SessionAwareHttpClient, and unpacks the
 * returned zip into a temporary folder. The status.xml inside is parsed and the other files are
 * copied to the target folder. ImportObjectsProcessingService then turns the status into the
 * returned result. All session and HTTP work goes through the client object rather than an
 * inherited service base.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectInfo;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.ide.core.sdf.services.ImportObjectsProcessingService;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.CustomObject;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.ImportObjectsResult;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.ObjectsToXMLBuilder;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.Status;
import com.talbemex.ide.core.webservice.HttpRequestEnricher;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.XStreamUtil;
import com.talbemex.suiteapp.context.ImportObjectsContext;
import com.talbemex.suiteapp.context.ListObjectsContext;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public final class ImportObjects {

    /**
     * Marker value: as a script id it means every object of the app, and as a type it means no
     * type filter.
     */
    public static final String ALL = "ALL";
    public static final String IMPORT_STATUS_SUCCESS = "SUCCESS";
    public static final String IMPORT_STATUS_FAILED = "FAILED";
    private static final String ACTION_VALUE = "FetchCustomObjectXml";
    private static final String PARAM_CUSTOM_OBJECTS = "custom_objects";

    private SuiteCloudServiceLogger serviceLogger;
    private ObjectsToXMLBuilder converter;

    /**
     * Supplies login, the host, parameter encoding and the request itself.
     */
    private SessionAwareHttpClient sessionAwareHttpClient;
    private final ExecutionEnvironmentContext executionEnvironmentContext;
    private final HttpRequestEnricher httpRequestEnricher = new HttpRequestEnricher();


    private final ListObjects listObjects;
    private final ImportObjectsProcessingService importProcessingService;

    protected ImportObjects(SessionAwareHttpClient sessionAwareHttpClient, SuiteCloudServiceLogger serviceLogger,
            ObjectsToXMLBuilder converter,
            ExecutionEnvironmentContext executionEnvironmentContext,
            ListObjects listObjects,
            ImportObjectsProcessingService importProcessingService) {
        this.sessionAwareHttpClient = sessionAwareHttpClient;
        this.serviceLogger = serviceLogger;
        this.converter = converter;
        this.executionEnvironmentContext = executionEnvironmentContext;
        this.listObjects = listObjects;
        this.importProcessingService = importProcessingService;
    }

    /**
     * Failures from listing, parsing or copying files reach the caller as exceptions. An empty
     * response is reported as success with a message rather than as an error.
     */
    public OperationResult<ImportObjectsResult> importObjects(ImportObjectsContext importObjectsContext) throws Exception {
        List<String> scriptIds = importObjectsContext.getScriptIds();
        String applicationId = importObjectsContext.getAppId();
        String type = importObjectsContext.getType();
        String objectsXml;

        final Map<String, String[]> requestParameters = new TreeMap<>();
        requestParameters.put("action", new String[] { ACTION_VALUE });

        List<CustomObjectInfo> objects;
        // If any script id is ALL, the other ids are ignored and ListObjects supplies the objects.
        // Type ALL becomes a null types filter so that every type is listed; any other type is
        // passed as a one-element list. A failed listing throws with its own message.
        if (scriptIds.contains(ALL)) {
            List<String> types = ALL.equals(type) ? null : Collections.singletonList(type);
            ListObjectsContext listObjectsContext = new ListObjectsContext.Builder()
                    .withAppId(applicationId)
                    .withTypes(types)
                    .build();

            OperationResult<List<CustomObjectInfo>> listObjectResult = listObjects.listObjects(listObjectsContext);
            if (!listObjectResult.isSuccessful()) {
                throw new SuiteCloudServiceException(listObjectResult.getResultMessage());
            }
            objects = listObjectResult.getData();
        } else {
            // A HashSet drops entries that are equal under CustomObjectInfo.equals and does not
            // keep the input order. With type ALL, each id is looked up on the account to find its
            // real type and is skipped if not found. With any other type, the given type is used
            // as it is and no lookup is made.
            Set<CustomObjectInfo> objectSet = new HashSet<CustomObjectInfo>();
            for (String scriptId : scriptIds) {
                ListObjectsContext listObjectsContext = new ListObjectsContext.Builder()
                        .withAppId(applicationId)
                        .withScriptId(scriptId)
                        .build();

                CustomObjectInfo customObject = ALL.equals(type) ? getCustomObjectInfoFromAccount(listObjectsContext) : new CustomObjectInfo(type, scriptId, applicationId);
                if (customObject != null) {
                    objectSet.add(customObject);
                }
            }
            objects = new ArrayList<>(objectSet);
        }

        objectsXml = converter.buildXML(objects);
        requestParameters.put(PARAM_CUSTOM_OBJECTS, new String[] { objectsXml });

        sessionAwareHttpClient.login();
        final HttpPost post = new HttpPost(ProtocolPortSetting.getURLWithPort(sessionAwareHttpClient.getHost(), "/app/ide/ide.nl"));
        httpRequestEnricher.setExecutionHeadersHttp(post, SdfCommands.IMPORTOBJECTS.getName(), executionEnvironmentContext.toUserAgentString());

        post.setEntity(new UrlEncodedFormEntity(sessionAwareHttpClient.getRequestParameters(requestParameters)));
        sessionAwareHttpClient.setRequestParameters(requestParameters);

        // The folder name is fixed, so leftovers from an earlier run are deleted before the
        // download; otherwise stale files would be copied into the target folder.
        final File tempDir = new File(FileDeletionManager.getInstance().getTempDirectory(), "importCustomObjects");
        FileUtils.deleteQuietly(tempDir);

        InputStream zipFile = sessionAwareHttpClient.requestAndGetResponseAsInputStream(post);

        // A null stream means nothing came back. The method returns success with the no-objects
        // message and leaves no files behind.
        if (zipFile == null) {
            serviceLogger.logInfo(Messages.msg_no_objects_imported);
            OperationResult<ImportObjectsResult> result = new OperationResult<>(OperationResult.Status.SUCCESS);
            result.setResultMessage(Messages.msg_no_objects_imported);
            return result;
        }
        FileUtil.unzip(zipFile, tempDir);
        IOUtils.closeQuietly(zipFile);

        // status.xml sits at the zip root. It is read with XStream using the Status, CustomObject
        // and Result classes, then deleted so that it is not copied into the target folder.
        final File statusFile = new File(tempDir, "status.xml");
        final Status status = (Status) XStreamUtil.fromXML(
                FileUtils.readFileToString(statusFile),
                Status.class, CustomObject.class, Result.class);

        FileUtils.deleteQuietly(statusFile);
        FileUtils.copyDirectory(tempDir, importObjectsContext.getTargetFolder());

        // The processing service gets the temporary folder before it is removed, so it must not
        // rely on files there after this call.
        ImportObjectsResult importObjectsResult = importProcessingService.processObjectImportResult(importObjectsContext, tempDir, status);

        FileUtils.deleteQuietly(tempDir);

        return new OperationResult<>(OperationResult.Status.SUCCESS, importObjectsResult);
    }

    /**
     * Lists objects for one script id and returns the first whose script id matches exactly, or
     * null when none does. A failed listing throws instead of returning null.
     */
    private CustomObjectInfo getCustomObjectInfoFromAccount(ListObjectsContext listObjectsContext) throws Exception {
        OperationResult<List<CustomObjectInfo>> listObjectResult = listObjects.listObjects(listObjectsContext);
        if (!listObjectResult.isSuccessful()) {
            throw new SuiteCloudServiceException(listObjectResult.getResultMessage());
        }

        try {
            return listObjectResult.getData()
                    .stream()
                    .filter(object -> object.getScriptId().equals(listObjectsContext.getScriptId()))
                    .findFirst()
                    .get();
        } catch (NoSuchElementException noSuchElementException) {
            return null;
        }
    }
}
