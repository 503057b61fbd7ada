/*
 * Imports custom objects from an account into a target folder. importObjects first works out which
 * objects to request. If the script ids contain ALL, it takes everything ListObjectsDelegate
 * lists. Otherwise it makes one entry per script id, looking each one up in the account when the
 * type is ALL. It then turns the objects into XML with ObjectsToXMLBuilder and posts them. The
 * returned archive is unzipped into a temporary folder, status.xml is read, the remaining files
 * are copied to the target folder, and ImportObjectsProcessingService builds the result. The
 * logger and execution context fields are dereferenced during import, so their setters, which also
 * forward to the collaborators, are needed before importObjects runs.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectInfo;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.http.AbstractAuthenticatedDelegate;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.sdf.services.ImportObjectsProcessingService;
import com.talbemex.ide.core.sdf.services.XStreamService;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.CustomObject;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.ImportObjectsResult;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.ObjectsToXMLBuilder;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.Status;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.suiteapp.context.ImportObjectsDelegateContext;
import com.talbemex.suiteapp.context.ListObjectsDelegateContext;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.log.ApplicationActivityLogger;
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

public final class ImportObjectsDelegate extends AbstractAuthenticatedDelegate {

	/**
	 * A wildcard that is accepted both inside the script id list and as the type.
	 */
	public static final String ALL = "ALL";
	public static final String IMPORT_STATUS_SUCCESS = "SUCCESS";
	public static final String IMPORT_STATUS_FAILED = "FAILED";

	private static final String ACTION_VALUE = "FetchCustomObjectXml";
	private static final String PARAM_CUSTOM_OBJECTS = "custom_objects";

	private final ObjectsToXMLBuilder converter;
	private final ListObjectsDelegate listObjects;

	private final ImportObjectsProcessingService importProcessingService;
	/**
	 * Set only through setSuiteCloudServiceLogger. It is read when the server returns no archive.
	 */
	private SuiteCloudServiceLogger suiteCloudServiceLogger;

	/**
	 * Set only through setExecutionEnvironmentContext. It supplies the user agent for the request
	 * headers.
	 */
	private ExecutionEnvironmentContext executionEnvironmentContext;

	public ImportObjectsDelegate(final AccountCredentialsService accountCredentialsService,
			final AccountVerificationService accountVerificationService, final OAuth2Service oAuth2Service,
			final IntrospectService introspectService, final AccountCredentialsRepository accountCredentialsRepository,
			final ObjectsToXMLBuilder converter, final ListObjectsDelegate listObjects,
			final ImportObjectsProcessingService importProcessingService) {

		super(accountCredentialsService, accountVerificationService, oAuth2Service, introspectService,
				accountCredentialsRepository);
		this.converter = converter;
		this.listObjects = listObjects;
		this.importProcessingService = importProcessingService;
	}

	/**
	 * Import objects operation result
	 */
	public OperationResult<ImportObjectsResult> importObjects(
			final ImportObjectsDelegateContext importObjectsContext) throws Exception {
		final List<String> scriptIds = importObjectsContext.getScriptIds();
		final String appId = importObjectsContext.getAppId();
		final String type = importObjectsContext.getType();

		initialize(importObjectsContext.getAuthId());

		final Map<String, String[]> requestParameters = new TreeMap<>();
		requestParameters.put("action", new String[] { ACTION_VALUE });

		final List<CustomObjectInfo> objects;

		// ALL anywhere in the list overrides the other script ids. For example ["ALL", "x"]
		// requests every listed object and ignores "x".
		if (scriptIds.contains(ALL)) {

			final List<String> types;
			// A type of ALL leaves the type list null; any other type narrows the listing to that
			// single type.
			if (ALL.equals(type)) {
				types = null;
			} else {
				types = Collections.singletonList(type);
			}
			final ListObjectsDelegateContext listObjectsContext = new ListObjectsDelegateContext.Builder()
					.withAuthId(importObjectsContext.getAuthId())
					.withAppId(appId)
					.withTypes(types)
					.build();

			final OperationResult<List<CustomObjectInfo>> listObjectResult = listObjects
					.listObjects(listObjectsContext);
			// A failed listing aborts the import. Its error messages are joined, one per line,
			// into the exception.
			if (!listObjectResult.isSuccessful()) {
				throw new SuiteCloudServiceException(
						String.join(System.lineSeparator(), listObjectResult.getErrorMessages()));
			}
			objects = listObjectResult.getData();
		} else {
			// The set drops objects that are equal under CustomObjectInfo.equals. The list built
			// from it does not keep the order of scriptIds.
			final Set<CustomObjectInfo> objectSet = new HashSet<>();
			for (final String scriptId : scriptIds) {
				final ListObjectsDelegateContext listObjectsContext = new ListObjectsDelegateContext.Builder()
						.withAuthId(importObjectsContext.getAuthId())
						.withAppId(appId)
						.withScriptId(scriptId)
						.build();

				final CustomObjectInfo customObject;
				// With type ALL the real type is unknown, so each script id costs one listing call
				// to the account. Otherwise the object is built directly from type, script id and
				// app id, without contacting the account.
				if (ALL.equals(type)) {
					customObject = getCustomObjectInfoFromAccount(listObjectsContext);
				} else {
					customObject = new CustomObjectInfo(type, scriptId, appId);
				}
				// Script ids not found in the account come back null and are skipped without
				// error. If none are found, the XML is built from an empty list.
				if(customObject != null) {
					objectSet.add(customObject);
				}

			}

			objects = new ArrayList<>(objectSet);
		}

		final String objectsXml = converter.buildXML(objects);
		requestParameters.put(PARAM_CUSTOM_OBJECTS, new String[] { objectsXml });

		final HttpPost post = new HttpPost(
		         ProtocolPortSetting.getURLWithPort(getAccountCredentials().hostInfo().hostName(), "/app/ide/ide.nl"));
		httpRequestEnricher.setExecutionHeadersHttp(post, SdfCommands.IMPORTOBJECTS.getName(),
		        executionEnvironmentContext.toUserAgentString());
		post.setEntity(new UrlEncodedFormEntity(getRequestParameters(requestParameters)));

		// The folder is cleared before the request because it is later copied to the target as a
		// whole. Leftovers from an earlier or failed run would otherwise be copied too.
		final File tempDir = new File(FileDeletionManager.getInstance().getTempDirectory(), "importCustomObjects");
		FileUtils.deleteQuietly(tempDir);

		final InputStream zipFile = requestAndGetResponseAsInputStream(post);

		// A null response stream is still a success, with an empty result and an info log entry.
		if (zipFile == null) {
			suiteCloudServiceLogger.logInfo(Messages.msg_no_objects_imported);
			return OperationResult.success(new ImportObjectsResult(), Messages.msg_no_objects_imported);
		}

		FileUtil.unzip(zipFile, tempDir);

		IOUtils.closeQuietly(zipFile);
		// Read the status.xml
		final File statusFile = new File(tempDir, "status.xml");

		final XStreamService xStreamService = new XStreamService();

		// The status file is parsed with XStream, with Status, CustomObject and Result registered
		// as the classes it may contain.
		final Status status = (Status) xStreamService.fromXML(FileUtils.readFileToString(statusFile), Status.class,
				CustomObject.class, Result.class);
		// Deleting status.xml before the copy keeps it out of the target folder.
		FileUtils.deleteQuietly(statusFile);

		// All other extracted files go to the target folder. tempDir must survive until the
		// processing service below has read it, so it is removed only afterwards.
		FileUtils.copyDirectory(tempDir, importObjectsContext.getTargetFolder());

		final ImportObjectsResult importObjectsResult = importProcessingService
                .processObjectImportResult(importObjectsContext, tempDir, status);
		// If any step above throws, tempDir is left behind; the deleteQuietly before the next
		// request clears it.
		FileUtils.deleteQuietly(tempDir);

		return OperationResult.success(importObjectsResult);
	}

	/**
	 * Lists the objects for the context, which carries a single script id, and returns the first
	 * whose script id equals it exactly (case-sensitive). It returns null when none matches and
	 * throws when the listing itself fails.
	 */
	private CustomObjectInfo getCustomObjectInfoFromAccount(
			final ListObjectsDelegateContext listObjectsContext) throws Exception {
		final OperationResult<List<CustomObjectInfo>> listObjectResult = listObjects
                .listObjects(listObjectsContext);

        if (!listObjectResult.isSuccessful()) {
            throw new SuiteCloudServiceException(
                    String.join(System.lineSeparator(), listObjectResult.getErrorMessages()));
        }
        try {
            return listObjectResult.getData().stream()
                    .filter(object -> object.getScriptId().equals(listObjectsContext.getScriptId()))
                    .findFirst()
                    .get();
        } catch (final NoSuchElementException noSuchElementException) {
            // no object with the requested script id was found in the account
            return null;
        }
	}

	/**
	 * Set the suite cloud service logger on this delegate and its collaborators
	 *
	 * @param suiteCloudServiceLogger the logger to set
	 */
	public void setSuiteCloudServiceLogger(final SuiteCloudServiceLogger suiteCloudServiceLogger) {
		this.suiteCloudServiceLogger = suiteCloudServiceLogger;
		this.listObjects.setSuiteCloudServiceLogger(suiteCloudServiceLogger);
		this.importProcessingService.setImportFilesDelegateSuiteCloudServiceLogger(suiteCloudServiceLogger);
	}

	/**
	 * Method to set the execution environment context for the ImportObjectsDelegate and its collaborators.
	 *
	 * @param executionEnvironmentContext User executionEnvironmentContext
	 */
	public void setExecutionEnvironmentContext(final ExecutionEnvironmentContext executionEnvironmentContext) {
		this.executionEnvironmentContext = executionEnvironmentContext;
		this.listObjects.setExecutionEnvironmentContext(executionEnvironmentContext);
		this.importProcessingService.setImportFilesDelegateExecutionEnvironmentContext(executionEnvironmentContext);
	}

	@Override
	public void setApplicationActivityLogger(final ApplicationActivityLogger applicationActivityLogger) {
		// The activity logger goes to the listing delegate and the base class, but not to the
		// processing service.
		this.listObjects.setApplicationActivityLogger(applicationActivityLogger);
		super.setApplicationActivityLogger(applicationActivityLogger);
	}

	@Override
	public void setAccount(final IAccount account) {
		super.setAccount(account);
		this.listObjects.setAccount(account);
		this.importProcessingService.setImportFilesDelegateAccount(account);
	}
}
