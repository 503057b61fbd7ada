/*
 * Downloads selected files and whole folders of a project from the file cabinet. verifyAccess can
 * look up the project folder in advance; otherwise download does it. download then lists the
 * project's files, seeds folderCache from them, and turns the requested files and folders into
 * DownloadFileEntry items with internal ids and local paths before downloading them and setting
 * their attributes. Missing or inactive files become entries in errors, and the download aborts
 * when no files remain.
 */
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

import org.apache.commons.lang.BooleanUtils;

public class DownloadFileWebService extends DownloadProjectWebService implements IVerifyAction {
    protected FolderEntry projectFolder;
    protected String sourceFileCabinetProjectFolder;
    protected String localProjectFolder;
    protected int workspacePathLength;
    protected boolean verified;
    protected List<FolderEntry> foldersToDownload;

    /**
     * The local project folder is stored with forward slashes. workspacePathLength is the parent
     * path length plus one separator; for example, /ws/proj gives 4, the index where the project
     * name starts.
     */
    public DownloadFileWebService(WebServiceContext context, String sourceFileCabinetProjectFolder,
            File localProjectFolder, List<DownloadFileEntry> filesToDownload, List<FolderEntry> foldersToDownload,
            boolean backup) throws Exception {
        super(context, filesToDownload, backup);

        this.foldersToDownload = foldersToDownload;

        this.sourceFileCabinetProjectFolder = sourceFileCabinetProjectFolder;

        this.localProjectFolder = FileUtil.forceForwardSlash(localProjectFolder.getAbsolutePath());

        workspacePathLength = localProjectFolder.getParent().length() + 1;
    }

    /**
     * Throws when the cabinet folder is missing; otherwise caches its internal id under the
     * cabinet path.
     */
    public void fetchProjectFolder() throws Exception {
        projectFolder = getFolderEntry(sourceFileCabinetProjectFolder);
        if (projectFolder == null) {
            throw new Exception(MessageFormat.format(Messages.msg_generic_does_not_exists_in_file_cabinet,
                    sourceFileCabinetProjectFolder));
        }

        folderCache.add(sourceFileCabinetProjectFolder, projectFolder.getInternalId());
    }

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
        if (!verified) {
            fetchProjectFolder();
        }

        List<FileEntry> existingFiles = getExistingFiles(projectFolder);

        folderCache.addFromExistingFiles(existingFiles);

        List<DownloadFileEntry> fileEntries = getFileEntries(existingFiles, filesToDownload);
        // The collected per-file errors go to processException before the generic exception is
        // thrown.
        if (fileEntries.size() == 0) {
            errors.processException();
            throw new Exception(Messages.msg_no_files_to_download);
        }

        // Attributes are set only after downloadFiles returns.
        downloadFiles(fileEntries, backup);

        setAttributes(fileEntries);
    }

    /**
     * Builds the download list in two parts. Each requested file is matched by filename to an
     * existing file, takes its internal id, and is kept unless it is inactive; unmatched or
     * inactive ones become errors. Then each existing file under a requested folder gets a new
     * entry whose local path comes from that folder, and files already requested or inactive are
     * skipped.
     */
    protected List<DownloadFileEntry> getFileEntries(List<FileEntry> existing, List<DownloadFileEntry> downloads) {
        int count = downloads.size();
        List<DownloadFileEntry> list = new ArrayList<DownloadFileEntry>(count);

        for (int i = 0; i < count; i++) {
            boolean exists = false;
            for (FileEntry f : existing) {
                if (f.getFilename().equals(downloads.get(i).getFilename())) {
                    DownloadFileEntry dfe = downloads.get(i);
                    dfe.setInternalId(f.getInternalId());

                    if (BooleanUtils.isTrue(f.getIsInactive())) {
                        errors.add(dfe.getRelativeName(),
                                Messages.msg_could_not_download_inactive_files);
                    }
                    else {
                        list.add(dfe);
                    }

                    exists = true;
                    break;
                }
            }

            if (!exists) {
                errors.add(downloads.get(i).getRelativeName(), Messages.msg_does_not_exist_in_file_cabinet);
            }
        }

        if (foldersToDownload != null && foldersToDownload.size() > 0) {
            for (FileEntry f : existing) {
                for (FolderEntry fldr : foldersToDownload) {
                    // Matches the folder itself or any path below it; the added slash keeps folder
                    // A/B from matching A/BC.
                    if (f.getParentFolder().equals(fldr.getFileCabinetFolder())
                            || f.getParentFolder().startsWith(FileUtil.addSeparator(fldr.getFileCabinetFolder(), "/"))) {

                        DownloadFileEntry dfe = new DownloadFileEntry(f);
                        dfe.setLocalProjectFolder(localProjectFolder);
                        dfe.setRelativeName(FileUtil.addSeparator(fldr.getRelativeName(), "/") + f.getName());

                        boolean parentFolderExists = false;
                        // A file that sits directly in some requested folder takes that folder's
                        // local folder.
                        for (FolderEntry folder : foldersToDownload) {
                            if (folder.getFileCabinetFolder().equals(f.getParentFolder())) {
                                dfe.setLocalFilename(FileUtil.addSeparator(folder.getLocalFolder(), "/") + f.getName());
                                parentFolderExists = true;
                                break;
                            }
                        }

                        if (!parentFolderExists) {
                            // Number of leading cabinet segments ignored in matching: two
                            // normally, five under Web Site Hosting Files.
                            int startPathIdx = 2;

                            if (f.getParentFolder().indexOf("Web Site Hosting Files") == 0) {
                                startPathIdx = 5;
                            }

                            String localFolder = fldr.getLocalFolder();

                            String[] parentFolderPaths = f.getParentFolder().split("/");
                            int pathCnt = parentFolderPaths.length;

                            // Drop trailing cabinet path segments until the rest matches the local folder
                            while (true) {
                                StringBuilder parentPath = new StringBuilder();
                                for (int i = startPathIdx; i < pathCnt; i++) {
                                    parentPath.append(parentFolderPaths[i]).append("/");
                                }
                                pathCnt--;

                                // Example: parent A/B/lib/util with local folder /ws/p/lib first
                                // tests lib/util, which fails, then tests lib, which succeeds, and
                                // util is appended to give /ws/p/lib/util. Once no segments remain
                                // the test matches any folder, so the loop always ends.
                                if (localFolder.indexOf(parentPath.substring(0, Math.max(0, parentPath.length() - 1)).toString()) >= 0) {
                                    StringBuilder localPath = new StringBuilder(localFolder);
                                    for (int i = pathCnt + 1; i < parentFolderPaths.length; i++) {
                                        localPath.append("/").append(parentFolderPaths[i]);
                                    }
                                    dfe.setLocalFilename(FileUtil.addSeparator(localPath.toString(), "/") + f.getName());
                                    break;
                                }
                            }
                        }

                        if (!downloads.contains(dfe) && !BooleanUtils.isTrue(dfe.getIsInactive())) {
                            list.add(dfe);
                        }
                        // The break assigns each file to the first requested folder that contains
                        // it.
                        break;
                    }
                }
            }

            return list;
        }
        else {
            return list;
        }
    }
}
