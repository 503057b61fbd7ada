package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.IProgressMonitor;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.NullProgressMonitor;
import com.talbemex.ide.core.account.IVerifyAction;
import com.talbemex.ide.core.project.IProjectSettings;
import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.ide.core.webservice.data.FolderEntry;
import com.talbemex.ide.util.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.BooleanUtils;

/**
 * Uploads files and creates folder structure in a File Cabinet.
 * <p>
 * Checks if files or directories don't already exist, and if they do updates them
 * </p>
 */
public class UploadFileWebService extends UploadWebService implements IVerifyAction
{
    /** Maximum number of files that can be uploaded in one web service call */
    public static final int REQUEST_CHUNK_SIZE = 10;

    /** Maximum data size sent in one web service call (9MB) */
    public static final int REQUEST_MAX_SIZE_IN_BYTES = 9 * 1024 * 1024;

    /** Number of files uploaded in one web service call */
    protected int chunkSize = REQUEST_CHUNK_SIZE;

    /** Folder in File Cabinet where files are uploaded */
    protected FolderEntry projectFolder;

    /** Project folder in File Cabinet */
    protected String targetFileCabinetProjectFolder;

    /** Data related to project settings */
    protected IProjectSettings projectSettings;

    /** Controller that can display progress to user */
    protected IProgressMonitor monitor = new NullProgressMonitor();

    /** File Cabinet folder type */
    protected FileCabinet fileCabinetType;

    /** Folder cache */
    protected FileCabinetFoldersCache folderCache;

    /** List of folder entries to be processed */
    protected List<FolderEntry> folderEntries;

    /** List of files to be uploaded */
    protected List<FileEntry> fileEntries;

    /**
     * Tracks uploaded files, remembers files that were not uploaded and message describing the reasons
     */
    protected ErrorList errors = new ErrorList(Messages.msg_files_not_uploaded);

    /** Determines that it is a single file update and no other operations on folder is performed */
    protected boolean optimizedMode;

    /** List of files uploaded in chunks */
    protected Map<Mode, List<FileEntry>> files = new HashMap<CommonFileWebService.Mode, List<FileEntry>>();

    protected boolean verified;

    /**
     * Default constructor
     *
     * @param context
     * @param fileEntries
     *            list of files to be uploaded
     * @param targetFileCabinetProjectFolder
     *            path to project folder
     * @throws Exception
     */
    public UploadFileWebService(WebServiceContext context, List<FileEntry> fileEntries,
                                String targetFileCabinetProjectFolder) throws Exception
    {
        // The folder cache is built on the same context as the service, so it reaches the same
        // account.
        super(context);

        this.folderCache = new FileCabinetFoldersCache(context);

        // The trailing separator is stripped first because this path is later joined directly with
        // sub-paths such as "/lib" in processFolderEntries.
        this.targetFileCabinetProjectFolder = FileUtil.removeSeparator(targetFileCabinetProjectFolder);
        this.fileCabinetType = FileCabinet.fromPath(this.targetFileCabinetProjectFolder);
        this.fileEntries = fileEntries;
    }

    /**
     * Checks if folder is folder that needs to be excluded - source
     *
     * @param excludedFolders
     * @param filename
     * @return
     */
    protected boolean isExcludedFolder(Set<String> excludedFolders, String filename)
    {
        // This is a plain prefix test, so "/lib" also matches "/library/x.js". An empty set always
        // returns false.
        for (String prefix : excludedFolders) {
            if (filename.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tasks related to processing files
     *
     * @throws Exception
     */
    protected void prepareFileEntries() throws Exception
    {
        // No files detected
        if (fileEntries.size() == 0) {
            // An empty file list is rejected here, before any web service call is made.
            throw new Exception(Messages.msg_project_has_no_uploadable_files);
        }
        else {
            for (FileEntry fileEntry : fileEntries) {

                // These checks run only when assertions are enabled. Without them, entries are
                // passed on unchecked.
                assert fileEntry.getName() != null;
                assert fileEntry.getParentFolder() != null;
                assert fileEntry.getFilename() != null;
                assert fileEntry.getLocalFilename() != null;
                assert fileEntry.getRelativeName() != null;
                assert fileEntry.getFileSize() > 0;

                WebServiceHelper.setFileAttributes(projectSettings, fileEntry);
            }
        }
    }

    /**
     * Tasks related to processing folders - collects attributes of the folders that contain the files
     *
     * @throws Exception
     */
    protected void processFolderEntries() throws Exception
    {
        if (projectSettings != null) {
            // The TreeSet removes folders shared by several files and keeps them in sorted order,
            // so "/a" comes before "/a/b".
            Set<String> folders = new TreeSet<String>();

            for (FileEntry fileEntry : fileEntries) {
                folders.addAll(WebServiceHelper.getFoldersFromFolderPath(FileUtil.removeLastSegmentFromPath(fileEntry
                        .getRelativeName(), "/")));
            }

            folderEntries = new ArrayList<FolderEntry>(folders.size());

            for (String f : folders) {
                FolderEntry entry = projectSettings.getFolderAttributes(f);
                // Folders with no attributes in the project settings are skipped, so their
                // attributes are never updated.
                if (entry != null) {
                    String path = "";
                    // The first segment of the relative path is replaced by the project folder.
                    // Searching from index 1 skips the leading slash. For example, "/src/lib"
                    // becomes target + "/lib", while "/src" maps to the project folder itself.
                    int pos = f.indexOf("/", 1);
                    if (pos != -1) {
                        path = f.substring(pos);
                    }
                    entry.setFileCabinetFolder(targetFileCabinetProjectFolder + path);
                    entry.setRelativeName(f);
                    folderEntries.add(entry);
                }
            }
        }
    }

    /**
     * Checks if project has a single file that was updated, there is no folder attributes that need to be updated and
     * it only a single file update task.
     *
     * @return true when only a single file needs to be updated
     */
    protected boolean isSingleFileUpdateMode()
    {
        // Single-file mode needs exactly one file, processed folder entries, and at most one
        // folder whose File Cabinet path equals that file's parent folder.
        if (fileEntries.size() == 1 && projectSettings != null && folderEntries != null
            && (folderEntries.size() == 0 || (folderEntries.size() == 1 && folderEntries.get(0).getFileCabinetFolder()
                    .equals(fileEntries.get(0).getParentFolder())))) {
            return true;
        }
        return false;
    }

    @Override
    public void verifyAccess() throws Exception
    {
        // Running the initialization here lets upload() skip it later.
        intializeWebServiceCall();
        verified = true;
    }

    /**
     * Create structures for a single file update.
     *
     * @param id
     *            - internal id of the file in File Cabinet
     *
     * @return List of files to be uploaded
     */
    protected Map<Mode, List<FileEntry>> createSingleFileUpdateList(Integer id)
    {
        Map<Mode, List<FileEntry>> files = new HashMap<Mode, List<FileEntry>>();
        List<FileEntry> updateList = new ArrayList<FileEntry>();

        // This writes the internal id onto the caller's first entry, so the entry is sent as an
        // update.
        fileEntries.get(0).setInternalId(id);
        updateList.add(fileEntries.get(0));

        // An empty add list is stored so that uploadFiles finds both keys in the map.
        files.put(Mode.ADD_LIST, new ArrayList<FileEntry>());
        files.put(Mode.UPDATE_LIST, updateList);
        return files;
    }

    protected void intializeWebServiceCall() throws Exception
    {
        // Order matters here. File attributes are set first, and folder entries must exist before
        // isSingleFileUpdateMode reads them.
        prepareFileEntries();
        processFolderEntries();

        optimizedMode = isSingleFileUpdateMode();
        FileEntry file = null;

        if (optimizedMode) {
            // The existing file is looked up by filename. If it is not found, the code falls back
            // to the full folder-structure path.
            file = getFileEntry(fileEntries.get(0).getFilename());
            if (file == null) {
                optimizedMode = false;
            }
        }
        if (optimizedMode) {

            // An inactive file is recorded as an error before processException is called.
            if (BooleanUtils.isTrue(file.getIsInactive())) {
                errors.add(fileEntries.get(0).getRelativeName(), Messages.msg_could_not_upload_inactive_files);
                errors.processException();
            }

            files = createSingleFileUpdateList(file.getInternalId());
            if (projectSettings != null && folderEntries != null && folderEntries.size() == 1 && folderEntries.get(0).getFileCabinetFolder()
                    .equals(fileEntries.get(0).getParentFolder())) {
                // The parent id is cached so that updateFolderAttributes can resolve the folder
                // without building the folder structure.
                folderCache.add(folderEntries.get(0).getFileCabinetFolder(), file.getParentInternalId());
            }
        }
        else {
            // In full mode, the project folder id is cached so later lookups by path can resolve
            // it.
            projectFolder = buildFolderStructure(targetFileCabinetProjectFolder);
            folderCache.add(targetFileCabinetProjectFolder, projectFolder.getInternalId());
        }
    }

    /**
     * Uploads files
     *
     * @throws Exception
     */
    public void upload() throws Exception
    {
        // Initialization is skipped when verifyAccess has already run it.
        if (!verified) {
            intializeWebServiceCall();
        }

        // Existing files are listed and missing folders created only in full mode. Single-file
        // mode reuses the lists prepared during initialization.
        if (!optimizedMode) {

            List<FileEntry> existingFiles = getExistingFiles(projectFolder);

            folderCache.addFromExistingFiles(existingFiles);
            folderCache.buildMissingFolders(getFoldersInFileCabinet(fileEntries, targetFileCabinetProjectFolder));

            files = splitToAddUpdateList(fileEntries, existingFiles, folderCache);
        }

        uploadFiles(files);

        // Folder attributes are applied after the upload, because the folders built above have
        // only now been given ids in the cache.
        updateFolderAttributes(folderEntries);
    }

    /**
     * Retrieves list of files in folder in File Cabinet
     *
     * @param projectFolderEntry
     *            folder name
     * @return list of files
     * @throws Exception
     */
    protected List<FileEntry> getExistingFiles(FolderEntry projectFolderEntry) throws Exception
    {
        // A null folder yields a null list instead of a call to the service.
        return projectFolderEntry == null ? null : listFiles(new FolderEntry[] {
                projectFolderEntry}, true);
    }

    protected Set<String> getFoldersInFileCabinet(List<FileEntry> fileEntries, String projectFolderInFileCabinetPath)
    {
        Set<String> list = new TreeSet<String>();
        for (FileEntry f : fileEntries) {
            list.add(f.getParentFolder());
        }

        return list;
    }

    /**
     * Splits list of files into two categories: update and add. Already existing files in File Cabinet is set up to be
     * updated while new files are to be added. If file is inactive an error is reported.
     *
     * @param fileEntries
     *            list of file entries
     * @param existingFiles
     *            list of existing files
     * @param folderCache
     * @return Map of two lists: update and add
     * @throws Exception
     */
    protected Map<Mode, List<FileEntry>> splitToAddUpdateList(List<FileEntry> fileEntries,
                                                              List<FileEntry> existingFiles,
                                                              FileCabinetFoldersCache folderCache) throws Exception
    {

        List<FileEntry> updateList = new ArrayList<FileEntry>();
        List<FileEntry> addList = new ArrayList<FileEntry>();

        int len = fileEntries.size();
        for (int i = 0; i < len; i++) {
            FileEntry entry = fileEntries.get(i);
            // An existing file is matched by filename only.
            FileEntry fileEntry = WebServiceHelper.findFileEntry(existingFiles, entry.getFilename());
            if (fileEntry == null) {
                Integer folderId = folderCache.getFolderId(entry.getParentFolder());
                // If the parent folder has no id, the reason recorded by the cache is reported and
                // the file is left out of both lists.
                if (folderId == null) {
                    errors.add(entry.getRelativeName(), folderCache.getErrorMap().get(entry.getParentFolder()));
                }
                else {
                    entry.setParentInternalId(folderId);
                    addList.add(entry);
                }
            }
            else {
                // Inactive files are reported and never added to either list.
                if (BooleanUtils.isTrue(fileEntry.getIsInactive())) {
                    errors.add(entry.getRelativeName(), Messages.msg_could_not_upload_inactive_files);
                }
                else {
                    entry.setInternalId(fileEntry.getInternalId());
                    updateList.add(entry);
                }
            }
        }

        Map<Mode, List<FileEntry>> result = new HashMap<CommonFileWebService.Mode, List<FileEntry>>();
        result.put(Mode.ADD_LIST, addList);
        result.put(Mode.UPDATE_LIST, updateList);

        return result;
    }

    /**
     * Updates folder attributes
     *
     * @param folderEntries
     *            list of folder entries
     * @throws Exception
     */
    protected void updateFolderAttributes(List<FolderEntry> folderEntries) throws Exception
    {
        // folderEntries stays null when no project settings exist. The settings check is evaluated
        // first, so size() is never called on null.
        if ((projectSettings != null) && (folderEntries.size() > 0)) {

            List<FolderEntry> folders = new ArrayList<FolderEntry>(folderEntries.size());
            for (FolderEntry fe : folderEntries) {
                Integer id = folderCache.getFolderId(fe.getFileCabinetFolder());
                // Folders whose id is not in the cache are silently left out of the attribute
                // update.
                if (id != null) {
                    fe.setInternalId(id);
                    folders.add(fe);
                }
            }

            errors.addAll(updateFoldersAttributes(folders));
        }
    }

    /**
     * Process a chunked list of files.
     *
     * @param files
     *            list of chunked lists
     * @param mode
     *            add or update files
     * @return true when processing complete
     * @throws Exception
     */
    protected boolean processChunkList(List<List<FileEntry>> files, Mode mode) throws Exception
    {
        if (files != null) {
            int chunkLen = files.size();
            for (int i = 0; i < chunkLen; i++) {
                // Cancellation is checked before each chunk. Chunks already sent are not rolled
                // back.
                if (monitor.isCanceled()) {
                    return false;
                }
                // Empty chunks are skipped because uploadList requires a non-empty list, but they
                // still advance the progress monitor.
                if (files.get(i).size() > 0) {
                    errors.addAll(uploadList(files.get(i), mode));
                }
                monitor.increment(1);
            }
        }
        return true;
    }

    /**
     * Uploads chunks of file to the server
     *
     * @param files
     *            Map files to be uploaded in two groups (update and add)
     * @throws Exception
     */
    protected void uploadFiles(Map<Mode, List<FileEntry>> files) throws Exception
    {
        List<FileEntry> addList = files.get(Mode.ADD_LIST);
        List<List<FileEntry>> addChunkList = WebServiceHelper
                .createChunkList(addList, chunkSize, REQUEST_MAX_SIZE_IN_BYTES);

        List<FileEntry> updateList = files.get(Mode.UPDATE_LIST);
        List<List<FileEntry>> updateChunkList = WebServiceHelper.createChunkList(updateList, chunkSize,
            REQUEST_MAX_SIZE_IN_BYTES);

        // There is one step per chunk plus one extra step that is incremented at once. For
        // example, 3 add chunks and 2 update chunks give 6 steps.
        monitor.start(addChunkList.size() + updateChunkList.size() + 1);

        try {
            monitor.increment(1);
            // add chunks
            if (!processChunkList(addChunkList, Mode.ADD_LIST)) {
                return;
            }

            // update chunks
            if (processChunkList(updateChunkList, Mode.UPDATE_LIST)) {
                return;
            }
        }
        finally {
            // The monitor is ended on cancel, on normal return, and when an exception is thrown.
            monitor.end();
        }
    }

    /**
     * Gets project settings
     *
     * @return project settings
     */
    public IProjectSettings getProjectSettings()
    {
        return projectSettings;
    }

    /**
     * Sets project settings
     *
     * @param projectSetting
     *            object to hold all .ns-settings files values
     */
    public void setProjectSettings(IProjectSettings projectSetting)
    {
        this.projectSettings = projectSetting;
    }

    /**
     * Gets monitor object
     *
     * @return progress monitor object
     */
    public IProgressMonitor getMonitor()
    {
        return monitor;
    }

    /**
     * Sets monitor object
     *
     * @param monitor
     *            progress monitor object
     */
    public void setMonitor(IProgressMonitor monitor)
    {
        this.monitor = monitor;
    }

    /**
     * Get chunk size - number of files sent in one web service call
     *
     * @return the chunkSize
     */
    public int getChunkSize()
    {
        return chunkSize;
    }

    /**
     * Sets chunk size
     *
     * @param chunkSize
     *            number of files to be sent in a web service call
     */
    public void setChunkSize(int chunkSize)
    {
        // This value is passed to createChunkList together with the 9MB per-request limit.
        this.chunkSize = chunkSize;
    }

    /**
     * Gets an instance of ErrorList
     *
     * @return the errors
     */
    public ErrorList getErrors()
    {
        return errors;
    }

    /**
     * Sets ErrorList
     *
     * @param errors
     *            collected errors and messages that describe these errors
     */
    public void setErrors(ErrorList errors)
    {
        this.errors = errors;
    }
}
