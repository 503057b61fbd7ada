/*
 * Imports custom object XML definitions from the server into a local project, and refreshes ones
 * the project already holds. retrieveNewCustomObject scans the project's script id index and
 * fetches the server's object list for the package root. It keeps only the objects whose script
 * ids are not yet in the project. importCustomObjectXml uses that list, fetching it on first use,
 * then downloads the chosen objects as one zip in create mode and unzips it under the project.
 * updateMultipleCustomObjectXml maps requested ids to the files that hold them and calls updateXml
 * per file, which downloads one object in update mode for mergeSingleFile to copy over the local
 * file through a temp folder.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectInfo;
import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectList;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.client.data.IdeResponse;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.ide.core.sdf.metadata.DataFile;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SdfMetadataUtils;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.suiteapp.CustomObjectKey;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.Status;
import com.talbemex.ide.core.suiteapp.delegate.validatexml.ValidateXmlService;
import com.talbemex.ide.core.suiteapp.delegate.validatexml.ValidateXmlServiceImpl;
import com.talbemex.ide.core.suiteapp.index.ScanScriptIds;
import com.talbemex.ide.core.suiteapp.index.ScriptId;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.UnZipFiles;
import com.talbemex.ide.util.XStreamUtil;
import com.talbemex.suiteapp.context.FetchCustomObjectXmlContext;
import com.talbemex.suiteapp.context.ValidateXmlContext;
import com.talbemex.suiteapp.log.DefaultSuiteCloudServiceLogger;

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

public class FetchCustomObjectXml extends AbstractSuiteCloudService 
{
    protected static final String PARAM_RESULT = "result";
	protected static final String ACTION_FETCH_CUSTOM_OBJECT_LIST = "FetchCustomObjectList";
	protected static final String ACTION_FETCH_CUSTOM_OBJECT_XML = "FetchCustomObjectXml";
	protected static final String PARAM_CUSTOM_OBJECTS = "custom_objects";
	protected static final String PARAM_MODE = "mode";
	protected static final String PARAM_PACKAGE_ROOT = "package_root";
	
	/**
	 * The lowercased constant name is what gets sent as the mode parameter, so CREATE goes out as
	 * "create".
	 */
	protected enum Mode {
		CREATE,
		UPDATE
	}
	
	/**
	 * Filled on the first getPackageRoot call and reused after that; null until then.
	 */
	protected String packageRoot;
	/**
	 * Stays null until a server list has been retrieved; importCustomObjectXml treats null as "not
	 * fetched yet".
	 */
	protected List<CustomObjectInfo> newCustomObjects;
	/**
	 * Gets the same ids as existingScriptIds and is never cleared, so ids from every retrieval
	 * accumulate. This set filters the new objects, while existingScriptIds only picks the error
	 * message for ids that were not found.
	 */
	protected Set<String> existingFullScriptIds;
    protected Set<String> existingScriptIds;
	/**
	 * Holds the last server list as received, including objects the project already has.
	 */
	protected List<CustomObjectInfo> allCustomObjects;

    /**
     * Runs before each single-object update; a validation exception stops the update before any
     * download.
     */
    ValidateXmlService validateXmlService = new ValidateXmlServiceImpl();
	
	protected FetchCustomObjectXml(IAccount account,
			ISecurityTokenManager securityTokenManager,
			ExecutionEnvironmentContext executionEnvironmentContext)
			throws Exception {
		super(account, securityTokenManager, new DefaultSuiteCloudServiceLogger(), executionEnvironmentContext);
		// Both sets start empty so retrieveNewCustomObject can add to them straight away.
		existingFullScriptIds = new HashSet<String>();
        existingScriptIds = new HashSet<String>();
		newCustomObjects = null;
	}
	
	/**
	 * Returns null before a successful retrieval.
	 */
	public List<CustomObjectInfo> getNewCustomObjects() throws Exception  {
		return newCustomObjects;
	}
	
	/**
	 * Example: the index holds customlist_a and the server lists customlist_a and customlist_b, so
	 * newCustomObjects becomes [customlist_b]. If the server returns no list, the field is left as
	 * it was and returned unchanged.
	 */
	public List<CustomObjectInfo> retrieveNewCustomObject(FetchCustomObjectXmlContext fetchCustomObjectXmlContext) throws Exception {
		
		List<ScriptId> scriptIds = getExistingScriptIds(fetchCustomObjectXmlContext.getProjectFolder());
		
		String packageRoot = getPackageRoot(fetchCustomObjectXmlContext.getProjectFolder());
		
		allCustomObjects = getCustomObjectList(packageRoot);
		
		if (allCustomObjects != null) {
			
			if (scriptIds != null) {
				for (ScriptId sid : scriptIds) {
				    existingFullScriptIds.add(sid.getScriptId());
                    existingScriptIds.add(sid.getScriptId());
				}
			}
			
			// A fresh list on each call, so a repeated retrieval replaces the earlier result
			// instead of appending to it.
			newCustomObjects = new ArrayList<CustomObjectInfo>();
			for (CustomObjectInfo obj : allCustomObjects) {
				if (!existingFullScriptIds.contains(obj.getScriptId())) {
					newCustomObjects.add(obj);
				}
			}
		}
		
		return newCustomObjects;
	}
	
	/**
	 * Returns null when the scanner produced no index or no id list; callers treat null as "no
	 * existing ids".
	 */
	protected List<ScriptId> getExistingScriptIds(File projectFolder) throws Exception {
		ScanScriptIds scanner = new ScanScriptIds (projectFolder);
		scanner.scan();
		
		if (scanner.getIndex() != null && scanner.getIndex().getScriptIds() != null) {
			return scanner.getIndex().getScriptIds().getScriptIds();
		}
		
		return null;
	}	
	
	/**
	 * With null script ids, every new object is imported. Otherwise each requested id gets exactly
	 * one Result, success or error. All Results are built before the download, so a failed
	 * download throws and no results are returned.
	 */
	public List<Result> importCustomObjectXml(FetchCustomObjectXmlContext fetchCustomObjectXmlContext) throws Exception {
		
		List<String> scriptIds = fetchCustomObjectXmlContext.getScriptIds();
		File parentFolder = fetchCustomObjectXmlContext.getParentFolder();
		File projectFolder = fetchCustomObjectXmlContext.getProjectFolder();
		
		List<Result> results = new ArrayList<Result>();
		List<CustomObjectInfo> selected = new ArrayList<CustomObjectInfo>();
		
		// Lazy fetch, so calling retrieveNewCustomObject first spares a second server round trip.
		if (newCustomObjects == null) {
			retrieveNewCustomObject(fetchCustomObjectXmlContext);
		}
		
		if (newCustomObjects != null) {
			if (scriptIds == null) {
				// Every new object is selected and reported as a success.
				selected = newCustomObjects;
				
				for (CustomObjectInfo co : selected) {
					results.add(new Result(co.getScriptId(), Result.Type.SUCCESS, Messages.bind(Messages.msg_custom_object_imported, co.getScriptId())));
				}
								
			} else {
				// Example: requesting cseg_x and customlist_b, where only cseg_x is new, selects
				// cseg_x plus its backing record type and reports customlist_b as an error.
				for (String scriptId : scriptIds) {
					boolean found = false;
					for (CustomObjectInfo co : newCustomObjects) {
						if (scriptId.equals(co.getScriptId())) {
							selected.add(co);
							
							// For segments, include the corresponding custom record type
							if (scriptId.startsWith("cseg")) {
								// The companion entry takes the segment's app id and gets no
								// Result of its own.
								selected.add(new CustomObjectInfo("customrecordtype", SuiteCloudUtil.getBackingCustomRecordScriptId(scriptId), co.getAppId()));
							}
							found = true;
							// Only the first object with a matching id is taken.
							break;
						}
					}
					
					if (found) {
						results.add(new Result(scriptId, Result.Type.SUCCESS, Messages.bind(Messages.msg_custom_object_imported, scriptId)));						
					} else {
                        if (existingScriptIds.contains(scriptId)) { //already present in project
                            results.add(new Result(scriptId, Result.Type.ERROR, Messages.bind(Messages.msg_generic_already_exists, scriptId)));
                        }
                        else {
                            results.add(new Result(scriptId, Result.Type.ERROR, Messages.bind(Messages.msg_generic_does_not_exists, scriptId)));
                        }						
					}
				}
			}
			
			// No request is sent when nothing matched.
			if (selected.size() > 0) {
				File zipFile = downloadXmlZipFile(Mode.CREATE, selected, getPackageRoot(projectFolder));
				
				if (zipFile != null) {
					try {
						mergeAllFiles(zipFile, parentFolder, projectFolder);
					}
					finally {
						// Runs even when unzipping fails, so the temporary zip is never left
						// behind.
						zipFile.delete();
					}
				} else {
					// A null zip means the download returned nothing.
					throw new Exception(Messages.msg_unable_to_import_custom_object_from_server);
				}
			}	
		} else {
			// Without a server list, each requested id is reported as an error, or a single error
			// with a null id is added when none were requested.
			if (scriptIds == null) {
				results.add(new Result(null, Result.Type.ERROR, Messages.msg_no_new_custom_object_found));
			} else {
				for (String scriptId : scriptIds) {
					results.add(new Result(scriptId, Result.Type.ERROR, Messages.msg_no_new_custom_object_found));
				}
			}
		}
		
		return results;
	}
	
	/**
	 * Every requested id gets a success or error Result. The returned status is SUCCESS even when
	 * every entry is an error.
	 */
	public OperationResult<List<Result>> updateMultipleCustomObjectXml(FetchCustomObjectXmlContext fetchCustomObjectXmlContext) throws Exception
	{
		File workspaceFolder = fetchCustomObjectXmlContext.getWorkspaceFolder();
		float frameworkVersion = fetchCustomObjectXmlContext.getFrameworkVersion();
		File projectFolder = fetchCustomObjectXmlContext.getProjectFolder();
		List<String> scriptIdsToUpdate = fetchCustomObjectXmlContext.getScriptIds();
		List<Result> results = new ArrayList<Result>();

		Set<String> files = new HashSet<String>();
		List<ScriptId> scriptIdList = getExistingScriptIds(projectFolder);
		// An empty or missing index means that no requested id can be found.
		boolean indexHasEntries = scriptIdList != null && scriptIdList.size() > 0;

		if (indexHasEntries) {
			for (String scriptId : scriptIdsToUpdate)
			{
				boolean found = false;
				// There is no break, so an id that appears in several files adds each of them. The
				// Set updates a file holding two requested ids only once.
				for (ScriptId sid : scriptIdList) {
					if (scriptId.equals(sid.getScriptId())) {
						files.add(sid.getContainingFileRelativePath());
						found = true;
					}
				}
				if (found)
				{
					results.add(new Result(scriptId, Result.Type.SUCCESS, Messages.bind(Messages.msg_custom_object_updated, scriptId)));
				}
				else
				{
					results.add(new Result(scriptId, Result.Type.ERROR, Messages.bind(Messages.msg_generic_does_not_exists, scriptId)));
				}
			}
		}

		// update every file that contains one of the requested script ids

		if (files.size() > 0) {

			// Each file is rebuilt as an absolute path with forward slashes, joined to the index's
			// relative path.
			for(String filename : files) {
				String projectPath = FileUtil.forceForwardSlash(projectFolder.getAbsolutePath());
				File file = new File(FileUtil.addSeparator(projectPath, "/") + filename);

				FetchCustomObjectXmlContext fetchSingleCustomObjectXmlContext = new FetchCustomObjectXmlContext.Builder()
						.withWorkspaceFolder(workspaceFolder)
						.withFrameworkVersion(frameworkVersion)
						.withProjectFolder(projectFolder)
						.withObjectXmlFile(file)
						.withObjectScriptId(SuiteCloudUtil.getRecordInfoFromXmlFile(projectFolder, file).getFullyQualifiedScriptId())
						.build();
				// An exception here stops the remaining files and discards the results built so
				// far.
				updateXml(fetchSingleCustomObjectXmlContext);
			}
		}  else {
			// Reached only when no files were collected; if the index had entries, the per-id
			// errors were already added in the loop above.
			if (!indexHasEntries)
			{
				for (String scriptId : scriptIdsToUpdate)
				{
					results.add(new Result(scriptId, Result.Type.ERROR, Messages.bind(Messages.msg_generic_does_not_exists, scriptId)));
				}
			}
		}

		return new OperationResult<List<Result>>(OperationResult.Status.SUCCESS, results);
	}
	
	/**
	 * The object script id may be fully qualified; only the part after the last dot is the plain
	 * script id.
	 */
	public void updateXml(FetchCustomObjectXmlContext fetchCustomObjectXmlContext) throws Exception
	{
		File file = fetchCustomObjectXmlContext.getObjectXmlFile();
		String fullyQualifiedScriptId = fetchCustomObjectXmlContext.getObjectScriptId();
		File projectFolder = fetchCustomObjectXmlContext.getProjectFolder();
		
		String appId = null;
		String scriptId = fullyQualifiedScriptId;
		// Example: "a.b.customlist_x" gives appId "a.b" and scriptId "customlist_x". Because the
		// check is > 0, a leading dot does not split the id.
		if(scriptId.indexOf(".") > 0) {
			appId = scriptId.substring(0, scriptId.lastIndexOf("."));
			scriptId = scriptId.substring(scriptId.lastIndexOf(".")+1);
		}

		CustomObjectKey key = null;

		CustomObjectInfo object = new CustomObjectInfo();
		String type = "";

		// A missing file is accepted only for a backing custom record or a custom segment. The
		// type then comes from the file name, key stays null and validation is skipped.
		if (!file.exists() && (SuiteCloudUtil.objectIsBackingCustomRecord(file.getName()) || SuiteCloudUtil.isCustomSegmentFile(file.getName())))
		{
			type = SuiteCloudUtil.objectIsBackingCustomRecord(file.getName()) ? "customrecordtype" : "customsegment";
		} else {
			// Otherwise the type comes from the existing file, which must pass validation before
			// anything is downloaded.
			key = SuiteCloudUtil.getRecordInfoFromXmlFile(projectFolder, file, scriptId);

			ValidateXmlContext validateXmlContext = new ValidateXmlContext.Builder()
					.withProjectFolder(projectFolder)
					.withFile(file)
					.withScriptId(scriptId)
					.build();

			validateXmlService.validateXml(validateXmlContext);

			type = key.getType().toLowerCase();
		}

		object.setType(type);
		object.setScriptId(scriptId);
		object.setAppId(appId);

		List<CustomObjectInfo> selected = new ArrayList<CustomObjectInfo>();
		selected.add(object);

		// Sends the one object in update mode, with the cached package root.
		File zipFile = downloadXmlZipFile(Mode.UPDATE, selected, getPackageRoot(projectFolder));

		if (zipFile != null) {
			try {
				String scriptIdToUse = "";
				if (!file.exists() && (SuiteCloudUtil.objectIsBackingCustomRecord(file.getName()) || SuiteCloudUtil.isCustomSegmentFile(file.getName())))
				{
					// When the file is missing, the fully qualified id is used only if there is a
					// non-empty app id.
					scriptIdToUse = appId != null && !"".equals(appId) ? fullyQualifiedScriptId : scriptId;
				} else {
					scriptIdToUse = !key.getFullyQualifiedScriptId().equals(scriptId) ? scriptId : key.getFullyQualifiedScriptId();
				}
				mergeSingleFile(zipFile, object.getType(), scriptIdToUse, fetchCustomObjectXmlContext);
			}
			finally {
				// The zip is deleted whether or not the merge succeeds.
				zipFile.delete();
			}
		} else {
			throw new Exception(Messages.msg_unable_to_update_custom_object_from_server);
		}		
	}

	private void validateXml()
	{
	}

	/**
	 * Logs in, posts the list action with the package root, and decodes the response XML into an
	 * IdeResponse. Its "result" entry is itself XML, which is parsed into a CustomObjectList; a
	 * null list yields null.
	 */
	protected List<CustomObjectInfo> getCustomObjectList(String packageRoot) throws Exception
	{
		login();

		CustomObjectList list = null;

		// A TreeMap keeps the parameters ordered by name.
		Map<String, String[]> requestParameters = new TreeMap<String, String[]>();
		requestParameters.put("action", new String[] {ACTION_FETCH_CUSTOM_OBJECT_LIST} );
		requestParameters.put(PARAM_PACKAGE_ROOT, new String[] {packageRoot});
		
		HttpPost post = new HttpPost(ProtocolPortSetting.getURLWithPort(host, "/app/ide/ide.nl"));
        post.setEntity(new UrlEncodedFormEntity(getRequestParameters(requestParameters)));
        setRequestParameters(requestParameters);
        String ideResponseString = requestAndGetResponseAsString(post);
		IdeResponse ideResponse = (IdeResponse)XStreamUtil.fromXML(ideResponseString, IdeResponse.class);
		String customObjectListXml = (String)ideResponse.getResult().get(PARAM_RESULT);
		list = CustomObjectList.fromXml(customObjectListXml);
		
		return (list == null ? null : list.getCustomObjects());
	}
	
	/**
	 * Sends the same endpoint a fetch action with the mode and the objects serialized as XML. The
	 * request is tagged with the UPDATE command headers. Callers treat a null file as a failed
	 * download.
	 */
	public File downloadXmlZipFile(Mode mode, List<CustomObjectInfo> customObjects, String packageRoot) throws Exception
	{	
		login();

		Map<String, String[]> requestParameters = new TreeMap<String, String[]>();
		requestParameters.put("action", new String[] {ACTION_FETCH_CUSTOM_OBJECT_XML} );
		requestParameters.put(PARAM_PACKAGE_ROOT, new String[] {packageRoot});
		requestParameters.put(PARAM_MODE, new String[] {mode.name().toLowerCase()} );

		CustomObjectList list = new CustomObjectList();
		list.setCustomObjects(customObjects);
		requestParameters.put(PARAM_CUSTOM_OBJECTS, new String[] {list.toXml()} );

		HttpPost post = new HttpPost(ProtocolPortSetting.getURLWithPort(host, "/app/ide/ide.nl"));

		httpRequestEnricher.setExecutionHeadersHttp(post,SdfCommands.UPDATE.getName(),getExecutionEnvironmentContext().toUserAgentString());

        post.setEntity(new UrlEncodedFormEntity(getRequestParameters(requestParameters)));
        setRequestParameters(requestParameters);
        
  		return requestAndGetResponseAsFile(post);
	}
	
	/**
	 * Unzips into the project root, or into parentFolder resolved relative to the project.
	 * status.xml is left out.
	 */
	protected void mergeAllFiles(File zipFile, File parentFolder, File projectFolder) throws Exception {
		UnZipFiles unzip = new UnZipFiles();
	
		File folderToDownloadTo = projectFolder;
		if (parentFolder != null) {
			folderToDownloadTo = 
				new File(
					projectFolder, 
					FileUtil.getRelativePath(projectFolder, parentFolder)); 
		}
		
		unzip.unzip(zipFile, folderToDownloadTo, new String[] {"status.xml"});		
	}
	
	/**
	 * Extracts into a temp folder that mirrors the file's folder in the project. It fails if the
	 * archive holds only a status report. It then copies the object XML, and a template file if
	 * the type has a data file, over the project copies.
	 */
	protected void mergeSingleFile(File zipFile, String type, String scriptId, FetchCustomObjectXmlContext fetchCustomObjectXmlContext) throws Exception {

		float frameworkVersion = fetchCustomObjectXmlContext.getFrameworkVersion();
		File workspaceFolder = fetchCustomObjectXmlContext.getWorkspaceFolder();
		File projectFolder = fetchCustomObjectXmlContext.getProjectFolder();
		File xmlFile = fetchCustomObjectXmlContext.getObjectXmlFile();

		UnZipFiles unzip = new UnZipFiles();
		
		File tempFolder = FileDeletionManager.getInstance().getTempDirectory();

		String relativePath = FileUtil.forceForwardSlash(FileUtil.getRelativePath(projectFolder, xmlFile));

		File unzipFolder = tempFolder;
		// Example: the relative path Objects/sub/customlist_x.xml gives Objects/sub, so the files
		// are extracted under temp/Objects/sub.
		String relativePathFolder = FileUtil.removeLastSegmentFromPath(relativePath, "/");
		
		//if file is not in top level directory of project, create its path under temp directory
		
		if (!StringUtils.isEmpty(relativePathFolder)) {
			unzipFolder = new File(tempFolder, relativePathFolder);
		}
		
		// This first extraction is only used to detect an archive that contains nothing but
		// status.xml.
		List<File> files = SdfCustomObjectUtil.unzipCustomObject(unzipFolder, new FileInputStream(zipFile), true);
		
		// A status-only archive means the server returned no object, so the status is turned into
		// an error message that names the app id and script id.
		if (files.size() == 1 && files.get(0).getName().equals("status.xml"))
		{
			Status status = SdfCustomObjectUtil.getStatus(unzipFolder);

			throw new Exception(SdfCustomObjectUtil.getCustomObjectStatusMessage(status, SdfCustomObjectUtil.getAppIdFromFullyQualifiedScriptId(scriptId), SdfCustomObjectUtil.getScriptIdFromFullyQualifiedScriptId(scriptId), "FAILED"));
		}
		
		// Extracts the same zip again without status.xml, so only object files reach the temp
		// folder.
		unzip.unzip(zipFile, unzipFolder, new String[] {"status.xml"});
		
		// The extracted name is the last dot segment plus ".xml"; for example "a.b.customlist_x"
		// becomes customlist_x.xml.
		File srcFile = new File(FileUtil.forceForwardSlash(FileUtil.addSeparator(FileUtil.addSeparator(unzipFolder.getAbsolutePath()))) + 
        scriptId.substring(scriptId.lastIndexOf(".")+1) + ".xml");
		
	    if (!xmlFile.exists())
	    {
	    	// A missing target is allowed only for backing record and segment files, which may not
	    	// exist locally yet.
	    	if(!SuiteCloudUtil.objectIsBackingCustomRecord(xmlFile.getName()) && !SuiteCloudUtil.isCustomSegmentFile(xmlFile.getName())) 
	    	{  		
	    		throw new Exception(Messages.bind(Messages.msg_file_not_found, srcFile.getName()));
	    	}
	    	xmlFile.setWritable(true);
	    }
	    else
	    {
    		//file already exists, do not overwrite them unless they are writable
	        if (!xmlFile.canWrite()) {
	        	throw new Exception (Messages.bind(Messages.msg_custom_object_read_only, new String[] {xmlFile.getName()}));
	        }
	    }
        FileUtils.copyFile(srcFile, xmlFile);
        // Removes the extracted copy from the shared temp folder.
        srcFile.delete();
        
        // Only types with a data file have a template to carry alongside the XML.
        DataFile dataFile = SdfMetadataUtils.getDataFile(workspaceFolder.getAbsolutePath(), 1.0f, type);
        
        if (dataFile != null)
        {
        	String dataFilename = SdfCustomObjectUtil.getTemplateFilename(workspaceFolder.getAbsolutePath(), frameworkVersion, type, scriptId);
        	File srcTemplateFile = new File(FileUtil.forceForwardSlash(FileUtil.addSeparator(FileUtil.addSeparator(unzipFolder.getAbsolutePath())) + 
        		SdfCustomObjectUtil.getTemplateFilename(workspaceFolder.getAbsolutePath(), frameworkVersion, type, scriptId)));
        	File targetTemplateFile = new File (xmlFile.getParentFile(), dataFilename);
        	
        	// A template sent by the server is copied next to the XML file. If none was sent, a
        	// local template is deleted so that no stale one remains.
        	if (srcTemplateFile.exists()) {
        		FileUtils.copyFile(srcTemplateFile, targetTemplateFile);
        		FileUtils.deleteQuietly(srcTemplateFile);
        	}
        	else if (targetTemplateFile.exists())
        	{
        		FileUtils.deleteQuietly(targetTemplateFile);
        	}
        }
	}
			
	/**
	 * The first folder's root is cached, so later calls on the same instance return it even when
	 * given a different folder.
	 */
	protected String getPackageRoot(File projectFolder) throws IOException {
		if (packageRoot == null) {
			packageRoot = SuiteCloudUtil.getPackageRoot(projectFolder);
		}
		return packageRoot;
	}
}
