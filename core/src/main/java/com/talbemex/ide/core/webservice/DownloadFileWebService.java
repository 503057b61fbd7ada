package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IVerifyAction;
import com.talbemex.ide.core.webservice.data.DownloadFileEntry;
import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.ide.core.webservice.data.FolderEntry;
import com.talbemex.ide.util.FileUtil;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Downloads files and folders from NetSuite.
 *
 */
public class DownloadFileWebService extends DownloadProjectWebService implements IVerifyAction {

	/**
	 * The NetSuite folder representing the project.
	 */
	protected FolderEntry projectFolder;
	/**
	 * The file cabinet path of the project to download.  To specify a project called 'myProject' in file cabinet,
	 * this must contain "SuiteApps/myProject"
	 */
	protected String sourceFileCabinetProjectFolder;
	/**
	 * The local path in the workspace under which to store the downloaded files.
	 */
	protected String localProjectFolder;
	
	protected int workspacePathLength;
	/**
	 * Set to true after {@link #verifyAccess()} has been run.
	 */
	protected boolean verified;
	/**
	 * The list of folders to download.
	 */
	protected List<FolderEntry> foldersToDownload;

	/**
	 * Constructor
	 * @param context context instance
	 * @param sourceFileCabinetProjectFolder the file cabinet path of the project to download.  To specify a project called 'myProject' in file cabinet,
	 *                                       this must contain "SuiteApps/myProject"
	 * @param localProjectFolder the local project folder on disk in which to store the downloaded files
	 * @param filesToDownload the files to download
	 * @param foldersToDownload the folders to download
	 * @param backup the files will be backed up if true.
	 * @throws Exception
	 */
	public DownloadFileWebService(WebServiceContext context, String sourceFileCabinetProjectFolder, File localProjectFolder, List<DownloadFileEntry> filesToDownload, List<FolderEntry> foldersToDownload, boolean backup) throws Exception {
		super(context, filesToDownload, backup);
		this.foldersToDownload = foldersToDownload;
		this.sourceFileCabinetProjectFolder = sourceFileCabinetProjectFolder;
		this.localProjectFolder = FileUtil.forceForwardSlash(localProjectFolder.getAbsolutePath());
		// The +1 counts the separator after the parent path, so this length is where the
		// workspace-relative part of a path begins.
		workspacePathLength = localProjectFolder.getParent().length() + 1;
	}

	/**
	 * Fetches the project folder based on its absolute path in the file cabinet
	 */
	public void fetchProjectFolder() throws Exception {
		projectFolder = getFolderEntry(sourceFileCabinetProjectFolder);
		if (projectFolder == null) {
			throw new Exception(MessageFormat.format(Messages.msg_generic_does_not_exists_in_file_cabinet, sourceFileCabinetProjectFolder));
		}
		// The root folder is put in the cache so that setFolderAttributes can resolve its id.
		folderCache.add(sourceFileCabinetProjectFolder, projectFolder.getInternalId());
	}

	/**
	 * Lists all the files in NetSuite for the given folder and subfolders
	 * @param projectFolderEntry the parent folder
	 * @return a list of all files in NetSuite for the given folder and subfolders
	 */
	protected List<FileEntry> getExistingFiles(FolderEntry projectFolderEntry) throws Exception {
		return listFiles(new FolderEntry[] { projectFolderEntry }, true);
	}
		
	@Override
	public void verifyAccess() throws Exception {
		fetchProjectFolder();
		verified = true;
	}

	@Override
	public void download() throws Exception {
		// Download works without verifyAccess because it fetches the project folder itself when
		// needed.
		if (!verified) {
			fetchProjectFolder();
		}
		List<FileEntry> existingFiles = getExistingFiles(projectFolder);
		folderCache.addFromExistingFiles(existingFiles);
		List<DownloadFileEntry> fileEntries = getFileEntries(existingFiles, filesToDownload);
		// Errors gathered while matching are handed on before the no-files exception, so the
		// reasons for the empty list are not lost.
		if (fileEntries.size() == 0) {
			errors.processException();
			throw new Exception(Messages.msg_no_files_to_download);
		}
		downloadFiles(fileEntries, backup);
		setAttributes(fileEntries);
	}

	/**
	 * Compares existing files to download files and returns a list of all files.
	 * @param existing the files fetched from NetSuite
	 * @param downloads the files which the user has selected to download
	 * @return a list of all files to be downloaded
	 */
	protected List<DownloadFileEntry> getFileEntries(List<FileEntry> existing, List<DownloadFileEntry> downloads) {
		int count = downloads.size();
		List<DownloadFileEntry> list = new ArrayList<>(count);
		for (int i = 0; i < count; i++) {
			boolean exists = false;
			for (FileEntry f : existing) {
				// if exists in NetSuite, we set the NetSuite internal ID
				if (f.getFilename().equals(downloads.get(i).getFilename())) {
					DownloadFileEntry dfe = downloads.get(i);
					dfe.setInternalId(f.getInternalId());
					if (BooleanUtils.isTrue(f.getIsInactive())) {
						errors.add(dfe.getRelativeName(), Messages.msg_could_not_download_inactive_files);
					} else {
						list.add(dfe);
					}
					exists = true;
					break;
				}
			}
			// NetSuite file does not exist
			if (!exists) {
				errors.add(downloads.get(i).getRelativeName(), Messages.msg_does_not_exist_in_file_cabinet);
			}
		}

		// add files from folders
		if (foldersToDownload != null && foldersToDownload.size() > 0) {
			for (FileEntry f : existing) {
				for (FolderEntry fldr : foldersToDownload) {
					// The separator added before startsWith stops "/a/b" from matching a sibling
					// such as "/a/bc".
					if(f.getParentFolder().equals(fldr.getFileCabinetFolder()) || f.getParentFolder().startsWith(FileUtil.addSeparator(fldr.getFileCabinetFolder(), "/"))) {
						DownloadFileEntry dfe = new DownloadFileEntry(f);
						dfe.setLocalProjectFolder(localProjectFolder);
						dfe.setRelativeName(FileUtil.addSeparator(fldr.getRelativeName(), "/") + f.getName());
						boolean parentFolderExists = false;
						for (FolderEntry folder : foldersToDownload) {
							if (folder.getFileCabinetFolder().equals(f.getParentFolder())) {
								dfe.setLocalFilename(FileUtil.addSeparator(folder.getLocalFolder(), "/") + f.getName());
								parentFolderExists = true;
								break;
							}
						}
						if (!parentFolderExists) {
							// we may have two cases here:
							//  - parent folder is selected and it corresponds  to an existing folder in workspace
							//  - child folder is being download and its parent folder is not in the download list fetched above
							// if the file parent directory is in the workspace, so be it. If not, we need to alter the path
							int startPathIdx = 2; // '/SuiteApps/MyApp_v1.0.0/someDir/' -> ['', 'SuiteApps', 'MyApp_v1.0.0'...]. We begin splitting at index 2
							if (f.getParentFolder().indexOf("Web Site Hosting Files") == 0) // exception for Web Scripts
								startPathIdx = 5; // '/Web Site Hosting Files/Live Hosting Files/Web Scripts/suite_name/folders' has at least 6 segments
							String localFolder = fldr.getLocalFolder();
							String[] parentFolderPaths = f.getParentFolder().split("/");
							int pathCnt = parentFolderPaths.length;
							StringBuilder parentPath;
							do {
								parentPath = new StringBuilder();
								for (int i = startPathIdx; i < pathCnt; i++) {
									parentPath.append(parentFolderPaths[i]).append("/");
								}
								pathCnt--;
							} while (localFolder.indexOf(parentPath.substring(0, Math.max(0, parentPath.length() - 1)).toString()) < 0);
							// construct path starting from parent selected folder 
							StringBuilder localPath = new StringBuilder(localFolder);
							// Segments after the matched prefix are appended below the local
							// folder to rebuild the file's subfolders.
							for (int i = pathCnt + 1; i < parentFolderPaths.length; i++) {
								localPath.append("/").append(parentFolderPaths[i]);
							}
							dfe.setLocalFilename(FileUtil.addSeparator(localPath.toString(), "/") + f.getName());
						}
						
						// Explicitly requested files were handled above, so this keeps them from
						// being added twice; the break stops a file from being added once for each
						// selected folder that contains it.
						if (!downloads.contains(dfe) && !BooleanUtils.isTrue(dfe.getIsInactive())) {
							list.add(dfe);
						}
						break;
					}
				}
			}
		}
		return list;
	}
}
