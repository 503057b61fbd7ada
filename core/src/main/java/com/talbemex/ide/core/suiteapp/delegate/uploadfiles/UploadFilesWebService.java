/*
 * Uploads local files into an account's file cabinet through a web service port, creating missing
 * folders on the way. For each file, the upload validates the input and resolves or creates every
 * folder along the parent path through createFolder. It then searches that folder for a file with
 * the same path and either adds a new file record or replaces the content of the existing one.
 * Folder IDs are cached by full path for the life of the instance, so later files in the same
 * folders skip remote calls. A failure for one file is logged and returned as an ERROR result, and
 * the rest of the batch still runs.
 */
package com.talbemex.ide.core.suiteapp.delegate.uploadfiles;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.webservice.FileCabinetFilesPagedSearch;
import com.talbemex.ide.core.webservice.FileCabinetFoldersParentIdPagedSearch;
import com.talbemex.ide.core.webservice.WebServiceContext;
import com.talbemex.ide.core.webservice.WebServiceHelper;
import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.ide.core.webservice.data.FolderEntry;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;
import com.talbemex.suiteapp.exception.SuiteAppServiceExceptionErrorCode;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;
import com.talbemex.webservices.documents.filecabinet_2017_1.Folder;
import com.talbemex.webservices.documents.filecabinet_2017_1.types.FileAttachFrom;
import com.talbemex.webservices.platform.core_2017_1.Record;
import com.talbemex.webservices.platform.core_2017_1.RecordRef;
import com.talbemex.webservices.platform.messages_2017_1.WriteResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;

public class UploadFilesWebService implements UploadFiles {

	/**
	 * Field name reported in the mandatory-value message when the parent folder path is empty.
	 */
	public static final String FILE_CABINET_PARENT_FOLDER_PATH_NAME = "fileCabinetParentFolderPath";
	private WebServiceContext wsContext;
	/**
	 * Maps each cumulative folder path, such as "/A" and then "/A/B", to its internal ID; it is
	 * filled by createFolder and never cleared, so entries persist across every upload made by
	 * this instance.
	 */
	private Map<String, Integer> folderIdCache = new HashMap<String, Integer>();
	
	private SuiteAppServiceLogger suiteAppServiceLogger;
	
	public UploadFilesWebService(IAccount account, SuiteAppServiceLogger suiteAppServiceLogger) throws SuiteAppServiceException {
		
		this.suiteAppServiceLogger = suiteAppServiceLogger;
		
		try {
			// The context is built once from the account; if that setup throws, the constructor
			// fails, so an instance never exists without a context.
			wsContext = new WebServiceContext(new AccountDetails(account));
		} catch (Exception e) {
			Log.debug(ExceptionUtils.getFullStackTrace(e));
			throw new SuiteAppServiceException(e);
		}

	}

	@Override
	public List<UploadFileResult> uploadFiles(IAccount account, List<FileToUpload> fileToUploadList) {

		// Files are handled one after another in list order, and the result list keeps that order
		// with one entry per input, so an empty list yields an empty result.
		List<UploadFileResult> uploadFileResultList = new ArrayList<UploadFileResult>();
		
		for (FileToUpload fileToUpload : fileToUploadList) {
			uploadFileResultList.add(uploadFile(account, fileToUpload.getParentFolderFileCabinetPath(), fileToUpload.getFileToUpload()));
		}
		
		return uploadFileResultList;
		
	}

	/**
	 * Never throws. Any exception, from validation through the remote write, becomes an ERROR
	 * result carrying the exception message, or the generic unexpected-error text when that
	 * message is null or empty.
	 */
	private UploadFileResult uploadFile(IAccount account, String fileCabinetParentFolderPath, File fileToUpload) {
		
		try {

			validate(fileCabinetParentFolderPath, fileToUpload);

			// Makes sure the whole parent path exists and yields the ID of its last folder; for
			// "/A/B", that is the ID of B.
			Integer parentFolderId = createFolder(fileCabinetParentFolderPath);
			
			StringBuilder fileToUploadFileCabinetPath = new StringBuilder(fileCabinetParentFolderPath).append("/").append(fileToUpload.getName());
			// The full path, for example "/A/B/x.js", is compared with "/" prefixed to each
			// filename the search of the parent folder returns; null means nothing matched.
			Integer fileToUploadId = getFileInternalId(parentFolderId, fileToUploadFileCabinetPath.toString());
			
			if (fileToUploadId == null) {
				
				// Progress is logged before and after each remote write, so when a write fails,
				// only the starting message appears, followed by the error.
				suiteAppServiceLogger.logInfo(Messages.bind(Messages.msg_file_creating, new String[] {fileToUploadFileCabinetPath.toString()}));
				createFile(parentFolderId, fileToUpload);
				suiteAppServiceLogger.logInfo(Messages.bind(Messages.msg_file_created, new String[] {fileToUploadFileCabinetPath.toString()}));
				
			} else {

				suiteAppServiceLogger.logInfo(Messages.bind(Messages.msg_file_updating, new String[] {fileToUploadFileCabinetPath.toString()}));
				updateFile(fileToUploadId, fileToUpload);
				suiteAppServiceLogger.logInfo(Messages.bind(Messages.msg_file_updated, new String[] {fileToUploadFileCabinetPath.toString()}));
				
			}

			return new UploadFileResult(fileToUpload, UploadFileResultType.SUCCESS);

		} catch (Exception e) {

			Log.debug(ExceptionUtils.getFullStackTrace(e));
			String errorMessage = StringUtils.defaultIfEmpty(e.getMessage(), Messages.msg_unexpected_error);
			UploadFileResult uploadFileResult = new UploadFileResult(fileToUpload, UploadFileResultType.ERROR);
			uploadFileResult.setErrorMessage(errorMessage);
			suiteAppServiceLogger.logError(errorMessage);

			return uploadFileResult;

		}

	}

	@Override
	public Integer createFolder(String fileCabinetFolderPath) throws SuiteAppServiceException {
		
		// The leading slash is removed before splitting, so "/A/B" becomes the segments "A" and
		// "B", which are resolved from the top down.
		String[] fileCabinetParentFolderPathParts = FileUtil.removeFirstSeparator(fileCabinetFolderPath, "/").split("/");
		
		// Null stands for the top level, so the first segment is created with no parent; after
		// each step this holds the ID of the folder just resolved, which becomes the parent of the
		// next segment.
		Integer folderId = null;
		StringBuilder currentFileCabinetFolderPath = new StringBuilder();
		
		for (String fileCabinetParentFolderPathPart : fileCabinetParentFolderPathParts) {
			
			currentFileCabinetFolderPath.append("/").append(fileCabinetParentFolderPathPart);
			
			// The key is the cumulative path, so folders with the same name under different
			// parents get separate entries.
			if (!folderIdCache.containsKey(currentFileCabinetFolderPath.toString())) {

				try {

					folderId = createFolderInFileCabinet(folderId, fileCabinetParentFolderPathPart);
					folderIdCache.put(currentFileCabinetFolderPath.toString(), folderId);
					suiteAppServiceLogger.logInfo(Messages.bind(Messages.msg_folder_created, new String[] {currentFileCabinetFolderPath.toString()}));
					
				} catch (SuiteAppServiceException e) {
					
					// An existing folder is recognised only by this server message text; any other
					// failure is rethrown.
					if (e.getMessage().contains("A folder with the same name already exists in the selected folder.")) {
						// folder already exists
						folderId = getFolderId(folderId, fileCabinetParentFolderPathPart);
						// Caching the looked-up ID means later calls skip both the failed add and
						// the search.
						folderIdCache.put(currentFileCabinetFolderPath.toString(), folderId);
					} else {
						throw e;
					}
					
				}
				
			} else {
				// Cache hit: no remote call is made for this segment.
				folderId = folderIdCache.get(currentFileCabinetFolderPath.toString());
			}
			
		}
		
		return folderId;

	}

	/**
	 * Checks run in this order: an empty path fails with SAS0016; a path that does not start with
	 * a slash after FileUtil.forceForwardSlash fails with SAS0018; and a missing local file fails
	 * with SAS0016, with the message naming the intended cabinet path.
	 */
	private void validate(String fileCabinetParentFolderPath, File fileToUpload) throws SuiteAppServiceException {
		
		if (StringUtils.isEmpty(fileCabinetParentFolderPath)) {
			throw new SuiteAppServiceException(SuiteAppServiceExceptionErrorCode.SAS0016, Messages.bind(Messages.msg_generic_mandatory, new String[] {FILE_CABINET_PARENT_FOLDER_PATH_NAME}));
		}
		
		if (!FileUtil.forceForwardSlash(fileCabinetParentFolderPath).startsWith("/")) {
			throw new SuiteAppServiceException(SuiteAppServiceExceptionErrorCode.SAS0018, Messages.bind(Messages.msg_path_must_start_with_slash, new String[] {fileCabinetParentFolderPath}));
		}

		if (!fileToUpload.exists()) {
			StringBuilder fileCabinetPath = new StringBuilder(fileCabinetParentFolderPath).append("/").append(fileToUpload.getName());
			throw new SuiteAppServiceException(SuiteAppServiceExceptionErrorCode.SAS0016, Messages.bind(Messages.msg_generic_does_not_exists, new String[] {fileCabinetPath.toString()}));
		}

	}
	
	/**
	 * Adds a new file record with the local file's name and full byte content to the given folder,
	 * through a one-element addList call; any remote failure is wrapped in
	 * SuiteAppServiceException.
	 */
	private void createFile(Integer parentFolderId, File fileToUpload) throws SuiteAppServiceException {
		
		com.talbemex.webservices.documents.filecabinet_2017_1.File wsFile = new com.talbemex.webservices.documents.filecabinet_2017_1.File();
		
		RecordRef folder = new RecordRef();
		folder.setInternalId(Integer.toString(parentFolderId));
		wsFile.setFolder(folder);
		
		wsFile.setName(fileToUpload.getName());
		wsFile.setContent(getFileContents(fileToUpload));
		wsFile.setAttachFrom(FileAttachFrom._computer);

		List<com.talbemex.webservices.documents.filecabinet_2017_1.File> wsFilesList = new ArrayList<com.talbemex.webservices.documents.filecabinet_2017_1.File>();
		wsFilesList.add(wsFile);

		try {
			wsContext.getPort().addList(wsFilesList.toArray(new Record[0]));
		} catch (Exception e) {
			Log.debug(ExceptionUtils.getFullStackTrace(e));
			throw new SuiteAppServiceException(e);
		}

	}

	/**
	 * Only the internal ID, content and attach source are set, so the existing record keeps its
	 * name and folder while its content is replaced.
	 */
	private void updateFile(Integer fileToUploadId, File fileToUpload) throws SuiteAppServiceException {
		
		com.talbemex.webservices.documents.filecabinet_2017_1.File wsFile = new com.talbemex.webservices.documents.filecabinet_2017_1.File();
		
		wsFile.setInternalId(Integer.toString(fileToUploadId));
		wsFile.setContent(getFileContents(fileToUpload));
		wsFile.setAttachFrom(FileAttachFrom._computer);

		List<com.talbemex.webservices.documents.filecabinet_2017_1.File> wsFilesList = new ArrayList<com.talbemex.webservices.documents.filecabinet_2017_1.File>();
		wsFilesList.add(wsFile);

		try {
			wsContext.getPort().updateList(wsFilesList.toArray(new Record[0]));
		} catch (Exception e) {
			Log.debug(ExceptionUtils.getFullStackTrace(e));
			throw new SuiteAppServiceException(e);
		}

	}
	
	/**
	 * Reads the whole file into memory, and those bytes become the record content.
	 */
	private byte[] getFileContents(File file) throws SuiteAppServiceException {
		
		try {
			return FileUtil.readFile(file.getAbsolutePath());
		} catch (Exception e) {
			Log.debug(ExceptionUtils.getFullStackTrace(e));
			throw new SuiteAppServiceException(e);
		}
		
	}

	/**
	 * Returns the ID of the first search result whose filename, prefixed with "/", equals
	 * relativeFilename, or null when none matches; any search error is wrapped in
	 * SuiteAppServiceException.
	 */
	private Integer getFileInternalId(Integer parentFolderId, String relativeFilename) throws SuiteAppServiceException {

		try {

			FileCabinetFilesPagedSearch ps = new FileCabinetFilesPagedSearch(wsContext, new FolderEntry[] {new FolderEntry(parentFolderId)}, true);
			ps.search();
			
			List<FileEntry> fileEntryList = ps.getdata();
			
			for (FileEntry fileEntry : fileEntryList) {
				if (relativeFilename.equals(new StringBuilder("/").append(fileEntry.getFilename()).toString())) {
					return fileEntry.getInternalId();
				}
			}
		} catch (Exception e) {
			Log.debug(ExceptionUtils.getFullStackTrace(e));
			throw new SuiteAppServiceException(e);
		}

		return null;

	}
	
	/**
	 * Searches with no folder filter when the parent is null, otherwise under that parent, and
	 * returns the ID of the first folder whose name equals folderName exactly, or null if none
	 * does.
	 */
	private Integer getFolderId(Integer parentFolderId, String folderName) throws SuiteAppServiceException {

		FileCabinetFoldersParentIdPagedSearch ps;
		
		if (parentFolderId == null) {
			ps = new FileCabinetFoldersParentIdPagedSearch(wsContext, null);
		} else {
			ps = new FileCabinetFoldersParentIdPagedSearch(wsContext, new FolderEntry[] {new FolderEntry(parentFolderId, null)});
		}

		try {

			ps.search();
			
			List<FolderEntry> folderEntryList = ps.getdata();
			
			for (FolderEntry folderEntry : folderEntryList) {
				if (folderName.equals(folderEntry.getName())) {
					return folderEntry.getInternalId();
				}
			}
			
		} catch (Exception e) {
			Log.debug(ExceptionUtils.getFullStackTrace(e));
			throw new SuiteAppServiceException(e);
		}

		return null;
		
	}

	/**
	 * Adds a folder named folderName, under the parent when one is given and otherwise with no
	 * parent set; on success, the new internal ID is parsed from the response's base reference.
	 */
	private Integer createFolderInFileCabinet(Integer parentFolderId, String folderName) throws SuiteAppServiceException {

		Folder newFolder = new Folder();
		newFolder.setName(folderName);
		
		if (parentFolderId != null) {

			RecordRef parent = new RecordRef();
			parent.setInternalId(Integer.toString(parentFolderId));
			newFolder.setParent(parent);
			
		}

		try {

			WriteResponse res = wsContext.getPort().add(newFolder);
			
			if (res.getStatus().isIsSuccess()) {
				return Integer.parseInt(((RecordRef) res.getBaseRef()).getInternalId());
			}
			
			// A failed status becomes an exception whose message is the service's status detail
			// text, which createFolder searches for the duplicate-folder wording.
			throw new SuiteAppServiceException(WebServiceHelper.toString(res.getStatus().getStatusDetail()));

		} catch (Exception e) {
			// This also catches the exception thrown just above, so the final message is that
			// exception's full stack trace; the trace still includes the original status text,
			// which keeps createFolder's contains check working.
			throw new SuiteAppServiceException(ExceptionUtils.getFullStackTrace(e));
		}

	}
	
}
