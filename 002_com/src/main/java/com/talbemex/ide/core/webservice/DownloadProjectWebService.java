package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.IProgressMonitor;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.NullProgressMonitor;
import com.talbemex.ide.core.project.IProjectSettings;
import com.talbemex.ide.core.webservice.data.DownloadFileEntry;
import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.ide.core.webservice.data.FolderEntry;
import com.talbemex.ide.util.FileUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Downloads a SuiteApp from NetSuite.
 *
 */
public class DownloadProjectWebService extends DownloadWebService {

	protected FileCabinetFoldersCache folderCache;

	/**
	 * A list of errors, if any, that occur during the
	 * {@link #download()} method call.
	 */
	protected final ErrorList errors= new ErrorList(Messages.msg_files_not_downloaded);
	/**
	 * A list of all files fetched from NetSuite
	 */
	protected List<DownloadFileEntry> filesToDownload;
	/**
	 * specify progress monitor instance for this operation
	 */
	protected IProgressMonitor monitor = new NullProgressMonitor();
	/**
	 * Whether or not to save files to the backup folder after each download operation
	 */
	protected boolean backup;
	/**
	 * Holds the project settings for all the projects in a workspace.
	 * Maps project names to IProjectSettings instances.
	 */
	protected Map<String, IProjectSettings> projectSettingsMap;

	/**
	 * Constructor
	 * @param context context instance
	 * @param filesToDownload list of files to download
	 * @param backup true if files should be backed up
	 * @throws Exception
	 */
	public DownloadProjectWebService(WebServiceContext context, List<DownloadFileEntry> filesToDownload, boolean backup) throws Exception {
		super(context);
		folderCache = new FileCabinetFoldersCache(context);
		this.filesToDownload = filesToDownload;
		this.backup = backup;
	}

	/**
	 * Downloads the given project.
	 */
	public void download() throws Exception {
		folderCache.addFromExistingFiles(filesToDownload);
		downloadFiles(filesToDownload, backup);
		setAttributes(filesToDownload);
	}

	/**
	 * Downloads all the files from NetSuite to the local workspace
	 * @param files the list of files to download
	 * @param backup true if files should be backed up
	 * @throws Exception
	 */
	protected void downloadFiles(List<? extends FileEntry> files, boolean backup) throws Exception {
		// Download Project Files
		int count = files.size();
		// One unit more than the file count covers the first increment made before any file is
		// downloaded.
		monitor.start(count + 1);
		try {
			monitor.increment(1);
			for (int i = 0; i < count && !monitor.isCanceled(); i++) {
				FileEntry entry = files.get(i);
				try {
					downloadFile(entry, backup);
				} catch (Exception e) {
					// A failure on one file is recorded and the loop goes on, so the other files
					// are still downloaded.
					errors.add(entry.getFilename(), e);
				}
				monitor.setTaskName(entry.getFilename());
				monitor.increment(1);
			}
		} finally {
			monitor.end();
		}
	}

	/**
	 * Sets the file/folder attributes on the local instance in the workspace
	 * @param entries a list of downloaded files
	 * @throws Exception
	 */
	protected void setAttributes(List<DownloadFileEntry> entries) throws Exception {
		// Attributes are written only when project settings have been provided through
		// setProjectSettingsList.
		if (projectSettingsMap != null && entries.size() > 0) {
			setFileAttributes(entries);
			setFolderAttributes(entries);
			saveProjectSettings();
		}
	}

	/**
	 * Saves the project settings, which contains the file/folder attributes
	 * @throws Exception
	 */
	protected void saveProjectSettings() throws Exception {
		Iterator<String> i = projectSettingsMap.keySet().iterator();
		while (i.hasNext()) {
			IProjectSettings p = projectSettingsMap.get(i.next());
			p.saveProjectSettings();
		}
	}

	/**
	 * Sets the attributes of each file in the given list in its project settings
	 * @param entries the list of downloaded files
	 * @throws Exception
	 */
	protected void setFileAttributes(List<DownloadFileEntry> entries) throws Exception {
		for (FileEntry fe : entries) {
			getProjectSettings(fe.getRelativeName()).setFileAttributes(fe);
		}
	}

	/**
	 * Downloads the folder attributes for all files contained in the given list.
	 * This is done indirectly by collecting all the folder information from the file list so that a single search is run
	 * @param filesToDownload the list of files to download
	 * @throws Exception
	 */
	protected void setFolderAttributes(List<DownloadFileEntry> filesToDownload) throws Exception {
		Map<Integer, FolderEntry> folders = new HashMap<>();
		// Collect all folder necessary to download all the files
		for (DownloadFileEntry f : filesToDownload) {
			// dirs[0] is the project folder name, which is why the loop below starts at 1; e.g.
			// "/proj/a/b.js" gives ["proj","a"].
			String[] dirs = FileUtil.removeLastSegmentFromPath(FileUtil.removeFirstSeparator(f.getRelativeName(), "/"), "/").split("/");
			FolderEntry fe;
			StringBuilder fcPath = new StringBuilder(100);
			fcPath.append(f.getFileCabinetProjectFolder());
			String fcp = fcPath.toString();
			StringBuilder relativeName = new StringBuilder(100);
			// The local path's last segment, leading "/" included, is taken as the project's
			// relative root.
			relativeName.append(f.getLocalProjectFolder().substring(f.getLocalProjectFolder().lastIndexOf("/")));
			String rn = relativeName.toString();

			// project root folder
			fe = new FolderEntry(folderCache.getFolderId(fcp), FileUtil.removeFirstSeparator(rn, "/"));
			fe.setFileCabinetFolder(fcp);
			fe.setRelativeName(rn);
			assert fe.getInternalId() != null: fcp;
			// Keying by internal id removes folders shared by several files, so each folder goes
			// into the single search once.
			folders.put(fe.getInternalId(), fe);

			int len = dirs.length;
			for (int i = 1; i < len; i++) { // root folder already added
				fcPath.append("/").append(dirs[i]);
				fcp = fcPath.toString();
				relativeName.append("/").append(dirs[i]);
				rn = relativeName.toString();
				fe = new FolderEntry(folderCache.getFolderId(fcp), dirs[i]);
				fe.setFileCabinetFolder(fcp);
				fe.setRelativeName(rn);
				assert fe.getInternalId() != null: fcp;
				folders.put(fe.getInternalId(), fe);
			}
		}
		// Get all the folder information from the above list
		FolderEntry[] entries = new FolderEntry[folders.size()];
		int x = 0;
		Iterator<Integer> i = folders.keySet().iterator();
		while (i.hasNext()) {
			Integer key = i.next();
			entries[x++] = folders.get(key);
		}
		FileCabinetFoldersIdPagedSearch search = new FileCabinetFoldersIdPagedSearch(context, entries);
		search.search();
		// Run through the search results and write all folder attribute information to their respective projects
		for (FolderEntry fe : search.getdata()) {
			// Every search result is expected to come back with an id from the folders map; a null
			// lookup here would throw.
			FolderEntry entry = folders.get(fe.getInternalId());
			entry.copyAttributesFrom(fe);
			getProjectSettings(entry.getRelativeName()).setFolderAttributes(entry);
		}
	}

	/**
	 * Returns the project settings for this entry
	 * @param relativeName the file name
	 * @return the project settings
	 * @throws Exception
	 */
	protected IProjectSettings getProjectSettings(String relativeName) throws Exception {
		// The search starts at 1 to skip the leading "/", so "/proj/a.js" gives the project
		// "proj".
		int pos = relativeName.indexOf("/", 1);
		String project = pos > -1? relativeName.substring(1, pos) : relativeName.substring(1);
		return projectSettingsMap.get(project);
	}

	/**
	 * Returns set monitor
	 * @return set monitor
	 */
	public IProgressMonitor getMonitor() {
		return monitor;
	}

	/**
	 * Sets custom progress monitor
	 * @param monitor custom progress monitor
	 */
	public void setMonitor(IProgressMonitor monitor) {
		this.monitor = monitor;
	}
	
	/**
	 * Returns list of errors, if any
	 * @return list of errors, if any
	 */
	public ErrorList getErrors() {
		return errors;
	}

	/**
	 * Sets all project settings for projects in a workspace
	 * @param projectSettingsList the project settings of the projects
	 */
	public void setProjectSettingsList(List<IProjectSettings> projectSettingsList) {
		if (projectSettingsList == null) {
			projectSettingsMap = null;
		} else {
			projectSettingsMap = new HashMap<>(projectSettingsList.size());
			if (projectSettingsList != null) {
				for (IProjectSettings p : projectSettingsList) {
					projectSettingsMap.put(p.getProjectName(), p);
				}
			}
		}
	}
	
	/**
	 * Returns the list of files to download
	 * @return  the list of files to download
	 */
	public List<DownloadFileEntry> getFilesToDownload() {
		return filesToDownload;
	}
}
