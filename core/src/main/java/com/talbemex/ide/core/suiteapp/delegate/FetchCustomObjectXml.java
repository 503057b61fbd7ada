/*
 * Synchronizes custom object XML between the server and a local project. retrieveNewCustomObject
 * fetches the server's custom object list and keeps the objects whose script ids are absent from
 * the project's local script id index. The import methods fill that list on demand, download the
 * selected objects as one zip and unzip it into the project. updateCustomObjectXml instead maps
 * each requested id to its files through the index and, per file, downloads that single object and
 * copies its XML and any template data file over the local copy.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectInfo;
import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectList;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.client.data.IdeResponse;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.sdf.metadata.DataFile;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SdfMetadataUtils;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.suiteapp.CustomObjectKey;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.Status;
import com.talbemex.ide.core.suiteapp.index.ScanScriptIds;
import com.talbemex.ide.core.suiteapp.index.ScriptId;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.UnZipFiles;
import com.talbemex.ide.util.XStreamUtil;
import com.talbemex.suiteapp.log.DefaultSuiteAppServiceLogger;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class FetchCustomObjectXml extends AbstractSuiteAppService {

	protected static final String PARAM_RESULT = "result";

	protected static final String ACTION_FETCH_CUSTOM_OBJECT_LIST = "FetchCustomObjectList";
	protected static final String ACTION_FETCH_CUSTOM_OBJECT_XML = "FetchCustomObjectXml";

	protected static final String PARAM_CUSTOM_OBJECTS = "custom_objects";
	protected static final String PARAM_MODE = "mode";
	protected static final String PARAM_PACKAGE_ROOT = "package_root";

	/**
	 * Read from the project folder in the constructor and sent as package_root with every list and
	 * download request.
	 */
	protected String packageRoot;
	protected File projectFolder;
	/**
	 * Null until retrieveNewCustomObject gets a server list; importCustomObjectXml uses null to
	 * decide whether to fetch.
	 */
	protected List<CustomObjectInfo> newCustomObjects;
	/**
	 * Filled together with existingScriptIds from the same index values, so both sets hold
	 * identical script ids.
	 */
	protected Set<String> existingFullScriptIds;
	protected Set<String> existingScriptIds;
	/**
	 * The full server list from the last retrieval, before objects already in the index are
	 * filtered out.
	 */
	protected List<CustomObjectInfo> allCustomObjects;
	private File workspaceFolder;
	private float frameworkVersion;

	protected enum Mode {
		CREATE, UPDATE
	}

	protected FetchCustomObjectXml(File workspaceFolder, float frameworkVersion, File projectFolder, IAccount account, ISecurityTokenManager securityTokenManager) throws Exception {

		super(account, securityTokenManager, new DefaultSuiteAppServiceLogger());

		this.projectFolder = projectFolder;
		this.packageRoot = SuiteAppUtil.getPackageRoot(projectFolder);

		this.existingFullScriptIds = new HashSet<String>();
		this.existingScriptIds = new HashSet<String>();
		this.newCustomObjects = null;
		this.workspaceFolder = workspaceFolder;
		this.frameworkVersion = frameworkVersion;

	}

	public List<CustomObjectInfo> getNewCustomObjects() throws Exception {

		return newCustomObjects;
	}

	public void retrieveNewCustomObject() throws Exception {

		List<ScriptId> scriptIds = getExistingScriptIds(projectFolder);

		allCustomObjects = getCustomObjectList();

		// A null server list leaves newCustomObjects null, so a later import reports that no new
		// custom object was found.
		if (allCustomObjects == null) return;

		if (scriptIds != null) {

			for (ScriptId sid : scriptIds) {

				this.existingFullScriptIds.add(sid.getScriptId());
				this.existingScriptIds.add(sid.getScriptId());
			}
		}

		newCustomObjects = new ArrayList<CustomObjectInfo>();

		for (CustomObjectInfo obj : allCustomObjects) {

			// Exact string equality: a server object counts as new only when its script id appears
			// nowhere in the index.
			if (!this.existingFullScriptIds.contains(obj.getScriptId())) {

				newCustomObjects.add(obj);
			}
		}

	}

	/**
	 * Returns null when the scan produced no index or no script id list.
	 */
	protected List<ScriptId> getExistingScriptIds(File projectFolder) throws Exception {

		ScanScriptIds scanner = new ScanScriptIds(projectFolder);
		scanner.scan();
		if (scanner.getIndex() == null || scanner.getIndex().getScriptIds() == null) return null;
		return scanner.getIndex().getScriptIds().getScriptIds();

	}

	public List<Result> importAllCustomObjectXml() throws Exception {

		return importCustomObjectXml(null);
	}

	public List<Result> importCustomObjectXml(List<String> scriptIds) throws Exception {

		return importCustomObjectXml(scriptIds, null);

	}

	/**
	 * A null scriptIds means every new object; parentFolder, when given, selects the folder to
	 * unzip into.
	 */
	public List<Result> importCustomObjectXml(List<String> scriptIds, File parentFolder) throws Exception {

		List<Result> results = new ArrayList<Result>();

		List<CustomObjectInfo> selected = new ArrayList<CustomObjectInfo>();

		// Retrieval runs only while the cache is null, so later calls reuse the cached new-object
		// list even if the server has changed.
		if (this.newCustomObjects == null) retrieveNewCustomObject();

		if (this.newCustomObjects != null) {

			if (scriptIds == null) {

				// selected is the cached list itself, and each object gets a SUCCESS result before
				// the download; a failed download throws, so these results are never returned.
				selected = newCustomObjects;

				for (CustomObjectInfo co : selected) {

					results.add(new Result(co.getScriptId(), Result.Type.SUCCESS, Messages.bind(Messages.msg_custom_object_imported, co.getScriptId())));
				}

			} else {

				for (String scriptId : scriptIds) {

					boolean found = false;

					// Only the first matching object is taken; ids not in the new-object list fall
					// through to the error branches below.
					for (CustomObjectInfo co : newCustomObjects) {

						if (scriptId.equals(co.getScriptId())) {

							selected.add(co);

							// a custom segment also brings its backing custom record
							if (scriptId.startsWith("cseg")) {
								selected.add(new CustomObjectInfo("customrecordtype", SuiteAppUtil.getBackingCustomRecordScriptId(scriptId), co.getAppId()));
							}

							found = true;

							break;
						}
					}

					if (found) {

						results.add(new Result(scriptId, Result.Type.SUCCESS, Messages.bind(Messages.msg_custom_object_imported, scriptId)));

					} else {

						// An id missing from the new list is reported as already existing when the
						// local index has it, otherwise as nonexistent.
						if (this.existingScriptIds.contains(scriptId)) {

							results.add(new Result(scriptId, Result.Type.ERROR, Messages.bind(Messages.msg_generic_already_exists, scriptId)));
						} else {

							results.add(new Result(scriptId, Result.Type.ERROR, Messages.bind(Messages.msg_generic_does_not_exists, scriptId)));
						}
					}
				}
			}

			// An empty id list, or ids that all failed, skips the download and returns only the
			// collected results.
			if (selected.size() > 0) {

				File zipFile = downloadXmlZipFile(Mode.CREATE, selected);

				if (zipFile == null) {

					throw new Exception(Messages.msg_unable_to_import_custom_object_from_server);

				}

				try {

					mergeAllFiles(zipFile, parentFolder);

				} finally {
					zipFile.delete();
				}
			}

		} else {

			// With no server list, each requested id gets the no-new-object error; import-all gets
			// one such error with a null script id.
			if (scriptIds != null) {

				for (String scriptId : scriptIds) {

					results.add(new Result(scriptId, Result.Type.ERROR, Messages.msg_no_new_custom_object_found));
				}

				return results;

			}

			results.add(new Result(null, Result.Type.ERROR, Messages.msg_no_new_custom_object_found));

		}

		return results;

	}

	public List<Result> updateCustomObjectXml(List<String> scriptIdsToUpdate) throws Exception {

		List<Result> results = new ArrayList<Result>();

		Set<String> files = new HashSet<String>();

		List<ScriptId> scriptIdList = getExistingScriptIds(projectFolder);

		boolean indexHasEntries = scriptIdList != null && scriptIdList.size() > 0;

		if (indexHasEntries) {

			for (String scriptId : scriptIdsToUpdate) {

				// find the scriptId in the index

				boolean found = false;
				// The loop does not stop at the first match, so an id indexed in several files
				// adds all of those files; the set merges repeats.
				for (ScriptId sid : scriptIdList) {

					if (scriptId.equals(sid.getScriptId())) {

						files.add(sid.getContainingFileRelativePath());

						found = true;
					}
				}

				if (found) {

					results.add(new Result(scriptId, Result.Type.SUCCESS, Messages.bind(Messages.msg_custom_object_updated, scriptId)));

				} else {

					results.add(new Result(scriptId, Result.Type.ERROR, Messages.bind(Messages.msg_generic_does_not_exists, scriptId)));
				}
			}
		}

		if (files.size() > 0) {

			for (String filename : files) {

				File file = new File(FileUtil.addSeparator(FileUtil.forceForwardSlash(projectFolder.getAbsolutePath()), "/") + filename);

				// Each file is updated with the fully qualified id read from the file itself, not
				// the requested id; an exception from any update propagates and discards the
				// results gathered so far.
				updateXml(file, SuiteAppUtil.getRecordInfoFromXmlFile(projectFolder, file).getFullyQualifiedScriptId());
			}

			return results;
		}

		// edge case when the local index has no entries

		if (!indexHasEntries) {

			for (String scriptId : scriptIdsToUpdate) {

				results.add(new Result(scriptId, Result.Type.ERROR, Messages.bind(Messages.msg_generic_does_not_exists, scriptId)));
			}

			return results;
		}

		return results;

	}

	public static void validateXml(File projectFolder, File file, String scriptId) throws Exception {

		validateXml(file.getName(), SuiteAppUtil.getRecordInfoFromXmlFile(projectFolder, file, scriptId));
	}

	protected static void validateXml(String filename, CustomObjectKey key) throws Exception {

		if (StringUtils.isEmpty(key.getType()) || StringUtils.isEmpty(key.getFullyQualifiedScriptId())) {
			throw new Exception(Messages.bind(Messages.msg_missing_type_or_script_id, filename));
		}
	}

	/**
	 * fullyQualifiedScriptId is split at its last dot, e.g. "a.b.cust_x" gives appId "a.b" and
	 * scriptId "cust_x"; with no dot, or a dot first at position 0, appId stays null and scriptId
	 * is the whole string.
	 */
	public void updateXml(File file, String fullyQualifiedScriptId) throws Exception {

		String appId = null;
		String scriptId = fullyQualifiedScriptId;

		if (scriptId.indexOf(".") > 0) {

			appId = scriptId.substring(0, scriptId.lastIndexOf("."));
			scriptId = scriptId.substring(scriptId.lastIndexOf(".") + 1);
		}

		CustomObjectKey key = null;

		CustomObjectInfo object = new CustomObjectInfo();

		String type = "";
		// A missing local file is allowed only for backing custom records and custom segments,
		// whose type comes from the file name; otherwise the XML is read and validated, which
		// throws when type or script id is empty.
		if (!file.exists() && (SuiteAppUtil.objectIsBackingCustomRecord(file.getName()) || SuiteAppUtil.isCustomSegmentFile(file.getName()))) {

			type = SuiteAppUtil.objectIsBackingCustomRecord(file.getName()) ? "customrecordtype" : "customsegment";
		} else {
			key = SuiteAppUtil.getRecordInfoFromXmlFile(projectFolder, file, scriptId);

			validateXml(file.getName(), key);
			type = key.getType().toLowerCase();
		}

		object.setType(type);
		object.setScriptId(scriptId);
		object.setAppId(appId);

		List<CustomObjectInfo> selected = new ArrayList<CustomObjectInfo>();

		selected.add(object);

		File zipFile = downloadXmlZipFile(Mode.UPDATE, selected);

		if (zipFile != null) {

			try {
				// choose the script id used to locate the downloaded file

				String scriptIdToUse = "";

				// For a missing segment or backing record the fully qualified id is used when an
				// app id exists; the other branch yields a value equal to the bare scriptId.
				if (!file.exists() && (SuiteAppUtil.objectIsBackingCustomRecord(file.getName()) || SuiteAppUtil.isCustomSegmentFile(file.getName()))) {

					scriptIdToUse = appId != null && !"".equals(appId) ? fullyQualifiedScriptId : scriptId;
				} else {

					scriptIdToUse = !key.getFullyQualifiedScriptId().equals(scriptId) ? scriptId : key.getFullyQualifiedScriptId();
				}

				mergeSingleFile(zipFile, object.getType(), scriptIdToUse, projectFolder, file);

			} finally {
				zipFile.delete();
			}

		} else {

			throw new Exception(Messages.msg_unable_to_update_custom_object_from_server);
		}

	}

	/**
	 * Logs in, posts FetchCustomObjectList with the package root, parses the reply as an
	 * IdeResponse and reads its "result" entry as custom object list XML; returns null when that
	 * XML yields no list.
	 */
	protected List<CustomObjectInfo> getCustomObjectList() throws Exception {

		login();

		CustomObjectList list = null;

		Map<String, String[]> requestParameters = new TreeMap<String, String[]>();

		requestParameters.put("action", new String[] { ACTION_FETCH_CUSTOM_OBJECT_LIST });
		requestParameters.put(PARAM_PACKAGE_ROOT, new String[] { this.packageRoot });

		HttpPost post = new HttpPost(ProtocolPortSetting.getURLWithPort(host, "/app/ide/ide.nl"));

		post.setEntity(new UrlEncodedFormEntity(getRequestParameters(requestParameters)));

		setRequestParameters(requestParameters);

		String ideResponseString = requestAndGetResponseAsString(post);

		IdeResponse ideResponse = (IdeResponse) XStreamUtil.fromXML(ideResponseString, IdeResponse.class);

		String customObjectListXml = (String) ideResponse.getResult().get(PARAM_RESULT);

		list = CustomObjectList.fromXml(customObjectListXml);

		return list == null ? null : list.getCustomObjects();

	}

	/**
	 * All selected objects go in one request as a single XML-serialized custom_objects parameter,
	 * with the mode as "create" or "update"; callers delete the returned file after merging.
	 */
	public File downloadXmlZipFile(Mode mode, List<CustomObjectInfo> customObjects) throws Exception {

		login();

		Map<String, String[]> requestParameters = new TreeMap<String, String[]>();

		requestParameters.put("action", new String[] { ACTION_FETCH_CUSTOM_OBJECT_XML });
		requestParameters.put(PARAM_PACKAGE_ROOT, new String[] { this.packageRoot });
		requestParameters.put(PARAM_MODE, new String[] { mode.name().toLowerCase() });

		CustomObjectList list = new CustomObjectList();

		list.setCustomObjects(customObjects);

		requestParameters.put(PARAM_CUSTOM_OBJECTS, new String[] { list.toXml() });

		HttpPost post = new HttpPost(ProtocolPortSetting.getURLWithPort(host, "/app/ide/ide.nl"));

		post.setEntity(new UrlEncodedFormEntity(getRequestParameters(requestParameters)));

		setRequestParameters(requestParameters);

		return requestAndGetResponseAsFile(post);

	}

	protected void mergeAllFiles(File zipFile) throws Exception {

		mergeAllFiles(zipFile, null);
	}

	/**
	 * With a parentFolder, the target is that folder's path relative to projectFolder, rebuilt
	 * under projectFolder; otherwise projectFolder itself.
	 */
	protected void mergeAllFiles(File zipFile, File parentFolder) throws Exception {

		UnZipFiles unzip = new UnZipFiles();

		File folderToDownloadTo = projectFolder;

		if (parentFolder != null) folderToDownloadTo = new File(projectFolder, FileUtil.getRelativePath(projectFolder, parentFolder));

		unzip.unzip(zipFile, folderToDownloadTo, new String[] { "status.xml" });

	}

	/**
	 * Extracts the download into a temp folder mirroring xmlFile's folder within the project,
	 * copies the bare-id XML over xmlFile, then syncs the matching template data file beside it.
	 */
	protected void mergeSingleFile(File zipFile, String type, String scriptId, File projectFolder, File xmlFile) throws Exception {

		UnZipFiles unzip = new UnZipFiles();

		File tempFolder = FileDeletionManager.getInstance().getTempDirectory();

		String relativePath = FileUtil.forceForwardSlash(FileUtil.getRelativePath(projectFolder, xmlFile));

		File unzipFolder = tempFolder;

		String relativePathFolder = FileUtil.removeLastSegmentFromPath(relativePath, "/");

		if (!StringUtils.isEmpty(relativePathFolder)) {

			unzipFolder = new File(tempFolder, relativePathFolder);
		}

		List<File> files = SdfCustomObjectUtil.unzipCustomObject(unzipFolder, new FileInputStream(zipFile), true);

		// A download holding just status.xml means the server refused the update, so its status
		// becomes an exception naming the app id and script id.
		if (files.size() == 1 && files.get(0).getName().equals("status.xml")) {

			// only a status file came back: the update failed

			Status status = SdfCustomObjectUtil.getStatus(unzipFolder);

			throw new Exception(SdfCustomObjectUtil.getCustomObjectStatusMessage(status, SdfCustomObjectUtil.getAppIdFromFullyQualifiedScriptId(scriptId),
					SdfCustomObjectUtil.getScriptIdFromFullyQualifiedScriptId(scriptId), "FAILED"));

		}

		unzip.unzip(zipFile, unzipFolder, new String[] { "status.xml" });

		// The source name is the part of scriptId after its last dot plus ".xml"; "a.cust_x" gives
		// cust_x.xml, and an id without a dot is used whole.
		File srcFile = new File(FileUtil.forceForwardSlash(FileUtil.addSeparator(FileUtil.addSeparator(unzipFolder.getAbsolutePath())))
				+ scriptId.substring(scriptId.lastIndexOf(".") + 1) + ".xml");

		// An existing destination must be writable; a missing one is accepted only for backing
		// records and custom segments, else a file-not-found exception names the source file.
		if (!xmlFile.exists()) {

			if (SuiteAppUtil.objectIsBackingCustomRecord(xmlFile.getName()) || SuiteAppUtil.isCustomSegmentFile(xmlFile.getName())) {

				xmlFile.setWritable(true);
			} else {

				throw new Exception(Messages.bind(Messages.msg_file_not_found, srcFile.getName()));
			}
		} else {

			if (!xmlFile.canWrite()) {

				throw new Exception(Messages.bind(Messages.msg_custom_object_read_only, new String[] { xmlFile.getName() }));
			}
		}

		FileUtils.copyFile(srcFile, xmlFile);
		srcFile.delete();

		// now copy the data file, replacing the existing one

		DataFile dataFile = SdfMetadataUtils.getDataFile(this.workspaceFolder.getAbsolutePath(), 1.0F, type);

		// When the type has a data file definition, a downloaded template replaces the local one,
		// and a template absent from the download deletes the local one, so the local file follows
		// the server.
		if (dataFile != null) {

			String dataFilename = SdfCustomObjectUtil.getTemplateFilename(this.workspaceFolder.getAbsolutePath(), this.frameworkVersion, type, scriptId);

			File srcTemplateFile = new File(FileUtil.forceForwardSlash(FileUtil.addSeparator(FileUtil.addSeparator(unzipFolder.getAbsolutePath())) + SdfCustomObjectUtil
					.getTemplateFilename(this.workspaceFolder.getAbsolutePath(), this.frameworkVersion, type, scriptId)));

			File targetTemplateFile = new File(xmlFile.getParentFile(), dataFilename);

			if (srcTemplateFile.exists()) {

				FileUtils.copyFile(srcTemplateFile, targetTemplateFile);

				FileUtils.deleteQuietly(srcTemplateFile);

			} else {

				if (targetTemplateFile.exists()) FileUtils.deleteQuietly(targetTemplateFile);
			}

		}

	}

	public String getPackageRoot() {
		return packageRoot;
	}

	public File getProjectFolder() {
		return projectFolder;
	}

	public Set<String> getExistingFullScriptIds() {
		return existingFullScriptIds;
	}

	public Set<String> getExistingScriptIds() {
		return existingScriptIds;
	}

	public List<CustomObjectInfo> getAllCustomObjects() {
		return allCustomObjects;
	}

}
