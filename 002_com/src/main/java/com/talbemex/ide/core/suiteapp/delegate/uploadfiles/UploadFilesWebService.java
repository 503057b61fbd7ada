/*
 * Uploads local files to the file cabinet through the SOAP web service. Each file is validated
 * first, then looked up by its full cabinet path. A file that already exists is updated by
 * internal id. A new file first has its parent folders created or resolved, and is then added
 * under the last one. Folder ids are cached per instance by full path, so later uploads to the
 * same folders skip those lookups. Invalid logins abort the whole batch, while any other per-file
 * failure becomes an ERROR result and the batch continues.
 */
package com.talbemex.ide.core.suiteapp.delegate.uploadfiles;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.webservice.FileCabinet;
import com.talbemex.ide.core.webservice.FileCabinetFilesNamePagedSearch;
import com.talbemex.ide.core.webservice.FileCabinetFoldersParentIdPagedSearch;
import com.talbemex.ide.core.webservice.HttpRequestEnricher;
import com.talbemex.ide.core.webservice.WebServiceContext;
import com.talbemex.ide.core.webservice.WebServiceHelper;
import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.ide.core.webservice.data.FolderEntry;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.exception.InvalidLoginException;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.exception.SuiteCloudServiceExceptionErrorCode;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;
import com.talbemex.suitetalk.proxy.v2017_1.documents.filecabinet.Folder;
import com.talbemex.suitetalk.proxy.v2017_1.documents.filecabinet.types.FileAttachFrom;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.Record;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.RecordRef;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.Status;
import com.talbemex.suitetalk.proxy.v2017_1.platform.faults.InvalidCredentialsFault;
import com.talbemex.suitetalk.proxy.v2017_1.platform.messages.WriteResponse;
import com.talbemex.suitetalk.proxy.v2017_1.platform.messages.WriteResponseList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

public class UploadFilesWebService {

    /**
     * Parameter name reported when the parent folder path is missing.
     */
    private static final String FILE_CABINET_PARENT_FOLDER_PATH_NAME = "fileCabinetParentFolderPath"; //$NON-NLS-1$
    /**
     * Built once in the constructor. Both the SOAP port calls and the execution headers go through
     * this context.
     */
    private WebServiceContext wsContext;

    // Cache for folder internalIds ({ folder path -> folder internal id })    
    private Map<String, Integer> folderIdCache = new HashMap<>();

    /**
     * Receives the per-file and per-folder progress and error messages.
     */
    private SuiteCloudServiceLogger suiteCloudServiceLogger;

	/**
	 * Supplies the user-agent string attached to each execution header.
	 */
	private final ExecutionEnvironmentContext executionEnvironmentContext;

	/**
	 * One enricher is reused for every header set on the shared context.
	 */
	private final HttpRequestEnricher httpRequestEnricher = new HttpRequestEnricher();

	public UploadFilesWebService(final IAccount account, final SuiteCloudServiceLogger suiteCloudServiceLogger, final ExecutionEnvironmentContext executionEnvironmentContext) throws SuiteCloudServiceException {
    	this.suiteCloudServiceLogger = suiteCloudServiceLogger;
    	this.executionEnvironmentContext = executionEnvironmentContext;
    	// Any failure while building the context is debug-logged and rethrown wrapped as a
    	// SuiteCloudServiceException.
    	try {
			this.wsContext = new WebServiceContext(new AccountDetails(account));
		} catch (Exception e) {
			Log.debug(ExceptionUtils.getStackTrace(e));
			throw new SuiteCloudServiceException(e);
		}
    }
    
    /**
     * Parameter validations:
     *   fileCabinetFolderPath cannot be null or empty
     *   fileCabinetFolderPath must start with a slash
     *   fileToUpload is a valid file (must exists)
     */
    public OperationResult<List<UploadFileResult>> uploadFiles(final List<FileToUpload> fileToUploadList) throws SuiteCloudServiceException {
    	// Starts true and turns false once any file's result is ERROR; it never turns back.
    	boolean uploadSuccessful = true;
    	
    	final List<UploadFileResult> uploadFileResultList = new ArrayList<>();
    	// Files are handled one at a time in list order, and results keep that order. An
    	// InvalidLoginException thrown by uploadFile escapes this loop, and the results gathered
    	// so far are lost.
    	for (final FileToUpload fileToUpload : fileToUploadList) {
    		UploadFileResult fileResult = uploadFile(fileToUpload.getParentFolderFileCabinetPath(), fileToUpload.getFileToUpload());
    		if (fileResult.getType().equals(UploadFileResultType.ERROR)) {
    			uploadSuccessful = false;
    		}
    		uploadFileResultList.add(fileResult);
    	}
    	
    	final OperationResult<List<UploadFileResult>> result;
    	// An empty input list still counts as success, with an empty result list.
    	if (uploadSuccessful) {
    		result = new OperationResult<>(OperationResult.Status.SUCCESS, uploadFileResultList);
    		result.setResultMessage(Messages.msg_uploading_files_done);
    	} else {
    		result = new OperationResult<>(OperationResult.Status.ERROR, uploadFileResultList);
    		result.setResultMessage(Messages.msg_uploading_error);
    	}
    	
		return result;
    }

	/**
	 * Returns SUCCESS or ERROR for a single file. Only InvalidLoginException is rethrown; every
	 * other exception is converted into an ERROR result carrying its message.
	 */
	private UploadFileResult uploadFile(String fileCabinetParentFolderPath, File fileToUpload) throws SuiteCloudServiceException {
		try {
			// Validate
			validate(fileCabinetParentFolderPath, fileToUpload);

			// For example, "/SuiteScripts/lib" and "a.js" give "/SuiteScripts/lib/a.js". The
			// search below receives "SuiteScripts/lib/a.js", without the first character.
			final String fileToUploadFileCabinetPath = fileCabinetParentFolderPath + "/" + fileToUpload.getName(); //$NON-NLS-1$
			//find if the file exists
			
	        httpRequestEnricher.setExecutionHeaderSoap(wsContext, SdfCommands.UPLOADFILES.getName(), executionEnvironmentContext.toUserAgentString());
	        
			// The search runs under the UPLOADFILES execution header set just above.
			final FileCabinetFilesNamePagedSearch fileCabinetFilesNamePagedSearch = new FileCabinetFilesNamePagedSearch(wsContext, fileToUploadFileCabinetPath.substring(1));
			fileCabinetFilesNamePagedSearch.search();

			final FileEntry fileToUploadFileEntry = fileCabinetFilesNamePagedSearch.getFileEntry();
			
			// The file does not exist
			if (fileToUploadFileEntry == null) {
				// Create destination folders
				final Integer parentFolderId = createFolder(fileCabinetParentFolderPath);
				// Folder creation must come first because createFile needs the parent folder's
				// internal id.
				suiteCloudServiceLogger.logInfo(Messages.bind(Messages.msg_file_creating, new String[]{fileToUploadFileCabinetPath}));
				createFile(parentFolderId, fileToUpload);
				suiteCloudServiceLogger.logInfo(Messages.bind(Messages.msg_file_created, new String[]{fileToUploadFileCabinetPath}));
				
			} else {
				suiteCloudServiceLogger.logInfo(Messages.bind(Messages.msg_file_updating, new String[]{fileToUploadFileCabinetPath}));
				// An existing file is updated in place by its internal id, so its folder is not
				// touched.
				updateFile(fileToUploadFileEntry.getInternalId(), fileToUpload);
				suiteCloudServiceLogger.logInfo(Messages.bind(Messages.msg_file_updated, new String[]{fileToUploadFileCabinetPath}));
			}
			
			return new UploadFileResult(fileToUpload, UploadFileResultType.SUCCESS);
		} catch (InvalidLoginException ile) {
			// Rethrown so that a bad login stops the whole batch instead of being reported once
			// per file.
			throw ile;
		} catch (Exception e) {
			Log.debug(ExceptionUtils.getStackTrace(e));
			// defaultIfEmpty also covers a null message, so the result always gets non-empty text.
			final String errorMessage = StringUtils.defaultIfEmpty(ErrorUtil.getMessage(e), Messages.msg_unexpected_error);
			
			final UploadFileResult uploadFileResult = new UploadFileResult(fileToUpload, UploadFileResultType.ERROR);
			uploadFileResult.setErrorMessage(errorMessage);

			suiteCloudServiceLogger.logError(errorMessage);
									
			return uploadFileResult;
		}
	}
    
	/**
	 * Attempts to create the folders in the provided path. To improve performance, folders are cached
	 * if a folder is already in the cache, it's not necessary to check if it exists in the file cabinet
	 */
    public Integer createFolder(String fileCabinetFolderPath) 
    		throws SuiteCloudServiceException {
        // For example, "/SuiteScripts/a/b" splits into parts "SuiteScripts", "a" and "b". The loop
        // then builds cache keys "/SuiteScripts", "/SuiteScripts/a" and "/SuiteScripts/a/b". Each
        // part is created under the id resolved for the previous one.
        final String[] fileCabinetParentFolderPathParts = FileUtil.removeFirstSeparator(fileCabinetFolderPath, "/").split("/");
    	// Null means "no parent" for the first part, so that folder is created or looked up at the
    	// top level.
    	Integer folderId = null;
    	StringBuilder currentFileCabinetFolderPath = new StringBuilder();
    	for(String fileCabinetParentFolderPathPart : fileCabinetParentFolderPathParts) {
    		// Build current folder to create path for cache
    		currentFileCabinetFolderPath.append("/").append(fileCabinetParentFolderPathPart);
    		
    		// Folder is not in cache
    		if (!folderIdCache.containsKey(currentFileCabinetFolderPath.toString())) {
    			// Create folder
    			try {
    				// Creation is tried first, and the "already exists" error is the signal to
    				// look up the existing folder's id instead.
    				folderId = createFolderInFileCabinet(folderId, fileCabinetParentFolderPathPart);
    				// Keys are full paths, so folders with the same name under different parents
    				// do not collide.
    				folderIdCache.put(currentFileCabinetFolderPath.toString(), folderId);
					suiteCloudServiceLogger.logInfo(Messages.bind(Messages.msg_folder_created, new String[]{currentFileCabinetFolderPath.toString()}));
				} catch (InvalidLoginException ile) {
					throw ile;
				} catch (SuiteCloudServiceException e) {
					// Matches the service's exact English error text; any other error is rethrown,
					// so no later part is created under the previous parent.
					if (e.getMessage().contains("A folder with the same name already exists in the selected folder.")) {
						// Resolves the id of the existing folder under the current parent, which
						// becomes the parent for the next part.
						folderId = getFolderId(folderId, fileCabinetParentFolderPathPart);
						if (folderId == null) { //this happens when the folder already exists but user doesn't have permission to view it
							throw new SuiteCloudServiceException(Messages.bind(Messages.msg_permission_violation_folder, currentFileCabinetFolderPath.toString()));
						}
						folderIdCache.put(currentFileCabinetFolderPath.toString(), folderId);
					} else {
						throw e;
					}
				}
    		} else {
    			// Folder is in cache
    			folderId = folderIdCache.get(currentFileCabinetFolderPath.toString());
    		}
    	}

    	// Returns the id of the last path part, or null if the path produced no parts.
    	return folderId;
    } // createFolder
    
    /**
     * Checks run in this order: the local file exists, it is a regular file, the parent path is
     * non-empty, and the parent path starts with "/" after forward-slash conversion. The first
     * failed check throws with its own error code and message.
     */
    private void validate(String fileCabinetParentFolderPath, File fileToUpload) throws SuiteCloudServiceException {
    	// The combined cabinet path is used only in error messages.
    	final String fileCabinetPath = fileCabinetParentFolderPath + "/" + fileToUpload.getName(); //$NON-NLS-1$ 
		// File must exist and be a regular file
		if (!fileToUpload.exists()) {
			throw new SuiteCloudServiceException(SuiteCloudServiceExceptionErrorCode.SAS0016, Messages.bind(Messages.msg_generic_does_not_exists, new String[]{fileCabinetPath}));
		}
		if (!fileToUpload.isFile()) {
			throw new SuiteCloudServiceException(SuiteCloudServiceExceptionErrorCode.SAS0022, Messages.bind(Messages.msg_invalid_path_must_be_file, new String[]{fileCabinetPath}));
		}

		// Folder Path is mandatory and can't be empty
		if (StringUtils.isEmpty(fileCabinetParentFolderPath)) {
			throw new SuiteCloudServiceException(SuiteCloudServiceExceptionErrorCode.SAS0016, Messages.bind(Messages.msg_generic_mandatory, new String[]{FILE_CABINET_PARENT_FOLDER_PATH_NAME}));
		}

		// Folder must start with a slash /
		if (!FileUtil.forceForwardSlash(fileCabinetParentFolderPath).startsWith("/")) {
			throw new SuiteCloudServiceException(SuiteCloudServiceExceptionErrorCode.SAS0018, Messages.bind(Messages.msg_path_must_start_with_slash, new String[]{fileCabinetParentFolderPath}));
		}
    }

    /**
     * Sends a single-record addList, so write response 0 is this file's result.
     */
    private void createFile(Integer parentFolderId, File fileToUpload) throws SuiteCloudServiceException {    	
		final com.talbemex.suitetalk.proxy.v2017_1.documents.filecabinet.File wsFile = new com.talbemex.suitetalk.proxy.v2017_1.documents.filecabinet.File();
		
		final RecordRef folder = new RecordRef();
		// Unboxing requires a non-null parent folder id from createFolder.
		folder.setInternalId(Integer.toString(parentFolderId.intValue()));
		wsFile.setFolder(folder);
		wsFile.setName(fileToUpload.getName());
		wsFile.setContent(getFileContents(fileToUpload));
		wsFile.setAttachFrom(FileAttachFrom._computer);
		
		final List<com.talbemex.suitetalk.proxy.v2017_1.documents.filecabinet.File> wsFilesList = new ArrayList<>();
		wsFilesList.add(wsFile);
		
		try {
			final WriteResponseList writeResponseList = wsContext.getPort().addList(wsFilesList.toArray(new Record[0]));
	    	final WriteResponse writeResponse = writeResponseList.getWriteResponse(0);
			final Status status = writeResponse.getStatus();
			// A non-success status is thrown inside the try and so reaches the catch below, where
			// it is wrapped once more.
			if (!status.isIsSuccess()) {
				throw new SuiteCloudServiceException(WebServiceHelper.toString(status.getStatusDetail()));
			}
		} catch (Exception e) {
			Log.debug(ExceptionUtils.getStackTrace(e));
			throw new SuiteCloudServiceException(e);
		}
    }
    
    /**
     * Sets only the internal id and content, so the update replaces the file's bytes and leaves
     * its name and folder as set in the request.
     */
    private void updateFile(Integer fileToUploadId, File fileToUpload) throws SuiteCloudServiceException {
		final com.talbemex.suitetalk.proxy.v2017_1.documents.filecabinet.File wsFile = new com.talbemex.suitetalk.proxy.v2017_1.documents.filecabinet.File();
		wsFile.setInternalId(Integer.toString(fileToUploadId.intValue()));
		// Reads the whole file into memory before sending.
		wsFile.setContent(getFileContents(fileToUpload));
		wsFile.setAttachFrom(FileAttachFrom._computer);
		
		final List<com.talbemex.suitetalk.proxy.v2017_1.documents.filecabinet.File> wsFilesList = new ArrayList<>();
		wsFilesList.add(wsFile);
		
		try {
			WriteResponseList writeResponseList = wsContext.getPort().updateList(wsFilesList.toArray(new Record[0]));
	    	final WriteResponse writeResponse = writeResponseList.getWriteResponse(0);
			final Status status = writeResponse.getStatus();
			if (!status.isIsSuccess()) {
				throw new SuiteCloudServiceException(WebServiceHelper.toString(status.getStatusDetail()));
			}
		} catch (Exception e) {
			Log.debug(ExceptionUtils.getStackTrace(e));
			throw new SuiteCloudServiceException(e);
		}
    }
    
    /**
     * Any read failure is debug-logged and wrapped so that callers see only
     * SuiteCloudServiceException.
     */
    private byte[] getFileContents(File file) throws SuiteCloudServiceException {
    	try {
    		byte[] fileBytes = FileUtil.readFile(file.getAbsolutePath());
			return fileBytes;
		} catch (Exception e) {
			Log.debug(ExceptionUtils.getStackTrace(e));
			throw new SuiteCloudServiceException(e);
		}
    }

    /**
     * Returns the internal id of the child named folderName, or null if no visible folder matches.
     * The match is on exact, case-sensitive name equality, and the first match wins.
     */
    private Integer getFolderId(Integer parentFolderId, String folderName) throws SuiteCloudServiceException {
    	final FileCabinetFoldersParentIdPagedSearch ps;
		/*
		 * if the parent folder id is null, then this method was requesting the
		 * search for the id of a top-level folder. If the folder is a known folder,
		 * just return the value
		 */
		if (parentFolderId == null) {
			// Top-level names known to FileCabinet return their fixed id without a search.
			final FileCabinet fileCabinet = FileCabinet.fromName(folderName);
			if (fileCabinet != null) {
				return fileCabinet.id;
			}			
			// With no parent entries given, the search is built with null instead of a folder
			// list.
			ps = new FileCabinetFoldersParentIdPagedSearch(wsContext, null);			
		} else {			
			ps = new FileCabinetFoldersParentIdPagedSearch(wsContext, new FolderEntry[] { new FolderEntry(parentFolderId, null) });
		}

		try {
			ps.search();
			final List<FolderEntry> folderEntryList = ps.getdata();
			for (FolderEntry folderEntry : folderEntryList) {
				if (folderName.equals(folderEntry.getName())) {
					return folderEntry.getInternalId();
				}
			}
		} catch (Exception e) {
			Log.debug(ExceptionUtils.getStackTrace(e));
			throw new SuiteCloudServiceException(e);
		}
    	    	
    	return null;
    }
    
    /**
     * Creates one folder, at the top level when parentFolderId is null, and returns its new
     * internal id.
     */
    private Integer createFolderInFileCabinet(final Integer parentFolderId, final String folderName) throws SuiteCloudServiceException{
		final Folder newFolder = new Folder();
		newFolder.setName(folderName);

		if (parentFolderId != null) {
			final RecordRef parent = new RecordRef();
			parent.setInternalId(Integer.toString(parentFolderId.intValue()));
			newFolder.setParent(parent);
		}

		try {
			 // This sets the UPLOADFOLDERS header on the shared context, replacing the one set in
			 // uploadFile.
			 httpRequestEnricher.setExecutionHeaderSoap(wsContext, SdfCommands.UPLOADFOLDERS.getName(), executionEnvironmentContext.toUserAgentString());
			 final WriteResponse res = wsContext.getPort().add(newFolder);
			 if (!res.getStatus().isIsSuccess()) {
			     throw new SuiteCloudServiceException(WebServiceHelper.toString(res.getStatus().getStatusDetail()));
			 }
		
			 // The returned base reference is cast to RecordRef and its internal id is parsed as
			 // an int.
			 return Integer.parseInt(((RecordRef) res.getBaseRef()).getInternalId());
		} catch (InvalidCredentialsFault icf) {
			// Turned into InvalidLoginException, which createFolder and uploadFile both rethrow
			// unchanged.
			throw new InvalidLoginException(icf);
		} catch (Exception e) {
			// The whole stack trace becomes the message, and it includes the service's status
			// text. That is what lets createFolder detect the "already exists" error by substring.
			throw new SuiteCloudServiceException(ExceptionUtils.getStackTrace(e));
		}
    }
    
	
}
