/*
 * Downloads a list of files into local projects, then copies their file and folder attributes into
 * per-project settings and saves them. The folder cache is seeded from the files' known parent ids
 * before downloading, so folder lookups during the attribute step can hit the cache. Each file's
 * failure is collected in an ErrorList while the loop goes on, and callers read that list through
 * getErrors. The attribute step runs only after setProjectSettingsList has supplied a non-null
 * list; without one, files are downloaded but no settings change.
 */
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

public class DownloadProjectWebService extends DownloadWebService
{
    protected FileCabinetFoldersCache folderCache;
    /**
     * Built with a message template, so processException wraps the collected list in the
     * files-not-downloaded text.
     */
    protected final ErrorList errors;
    protected List<DownloadFileEntry> filesToDownload;
    protected IProgressMonitor monitor;
    protected boolean backup;
    /**
     * Keyed by project name, which is the first path segment of each entry's relative name; see
     * getProjectSettings.
     */
    protected Map<String, IProjectSettings> projectSettingsMap;

    public DownloadProjectWebService(WebServiceContext context,
            List<DownloadFileEntry> filesToDownload, boolean backup) throws Exception
    {
        super(context);
        monitor = new NullProgressMonitor();
        errors = new ErrorList(Messages.msg_files_not_downloaded);
        folderCache = new FileCabinetFoldersCache(context);
        this.filesToDownload = filesToDownload;
        this.backup = backup;
    }

    /**
     * Order matters: the cache is seeded first, and attributes are applied only after downloadFile
     * has copied each record's attributes into its entry.
     */
    public void download() throws Exception
    {
        folderCache.addFromExistingFiles(filesToDownload);
        downloadFiles(filesToDownload, backup);
        setAttributes(filesToDownload);
    }

    protected void downloadFiles(List<? extends FileEntry> files, boolean backup) throws Exception
    {
        int count = files.size();
        // One extra unit is reserved and used at once, so progress moves before the first file
        // finishes; for example, 4 files give 5 units.
        monitor.start(count + 1);
        try
        {
            monitor.increment(1);
            // Cancellation is checked before each file, and files already written stay on disk.
            for (int i = 0; i < count && !monitor.isCanceled(); i++)
            {
                FileEntry entry = files.get(i);
                try
                {
                    downloadFile(entry, backup);
                }
                catch (Exception e)
                {
                    // The error is recorded under the file name, and the next file is still
                    // attempted.
                    errors.add(entry.getFilename(), e);
                }
                monitor.setTaskName(entry.getFilename());
                monitor.increment(1);
            }
        }
        finally
        {
            // The monitor is ended even when an error escapes the loop.
            monitor.end();
        }
    }

    protected void setAttributes(List<DownloadFileEntry> entries) throws Exception
    {
        // Does nothing when no settings have been set or the list is empty.
        if (projectSettingsMap != null && entries.size() > 0)
        {
            setFileAttributes(entries);
            setFolderAttributes(entries);
            saveProjectSettings();
        }
    }

    protected void saveProjectSettings() throws Exception
    {
        Iterator<String> i = projectSettingsMap.keySet().iterator();
        while (i.hasNext())
        {
            IProjectSettings p = projectSettingsMap.get(i.next());
            p.saveProjectSettings();
        }
    }

    protected void setFileAttributes(List<DownloadFileEntry> entries) throws Exception
    {
        for (FileEntry fe : entries)
            getProjectSettings(fe.getRelativeName()).setFileAttributes(fe);
    }

    /**
     * Builds one FolderEntry per distinct folder id, covering each file's project folder and every
     * folder between it and the file. It then fetches their attributes in one paged search and
     * stores them in the matching project settings.
     */
    protected void setFolderAttributes(List<DownloadFileEntry> filesToDownload) throws Exception
    {
        // find all subfolders
        Map<Integer, FolderEntry> folders = new HashMap<Integer, FolderEntry>();
        for (DownloadFileEntry f : filesToDownload)
        {
            // These are the directory segments of the relative name, without the leading slash or
            // the file name. Index 0 is the project, which the project folder itself stands for,
            // so the loop below starts at 1. Example: "/proj/lib/a.js" gives ["proj", "lib"].
            String[] dirs = FileUtil
                    .removeLastSegmentFromPath(FileUtil.removeFirstSeparator(f.getRelativeName(), "/"), "/")
                    .split("/");
            StringBuilder fcPath = new StringBuilder(100);
            fcPath.append(f.getFileCabinetProjectFolder());
            String fcp = fcPath.toString();
            StringBuilder relativeName = new StringBuilder(100);
            // Keeps the last segment of the local project folder together with its leading slash,
            // e.g. "/proj", matching the form of relative names so getProjectSettings finds the
            // project.
            relativeName.append(f.getLocalProjectFolder().substring(f.getLocalProjectFolder().lastIndexOf("/")));
            String rn = relativeName.toString();
            FolderEntry fe = new FolderEntry(folderCache.getFolderId(fcp), FileUtil.removeFirstSeparator(rn, "/"));
            fe.setFileCabinetFolder(fcp);
            fe.setRelativeName(rn);
            assert (fe.getInternalId() != null) : fcp;
            // Keyed by id, so a folder shared by several files is gathered only once.
            folders.put(fe.getInternalId(), fe);
            for (int i = 1, len = dirs.length; i < len; i++)
            {
                fcPath.append("/").append(dirs[i]);
                fcp = fcPath.toString();
                relativeName.append("/").append(dirs[i]);
                rn = relativeName.toString();
                fe = new FolderEntry(folderCache.getFolderId(fcp), dirs[i]);
                fe.setFileCabinetFolder(fcp);
                fe.setRelativeName(rn);
                assert (fe.getInternalId() != null) : fcp;
                folders.put(fe.getInternalId(), fe);
            }
        }

        // get the attributes of all the subfolders
        FolderEntry[] entries = new FolderEntry[folders.size()];
        int x = 0;
        Iterator<Integer> i = folders.keySet().iterator();
        while (i.hasNext())
        {
            Integer key = i.next();
            entries[x++] = folders.get(key);
        }
        FileCabinetFoldersIdPagedSearch search = new FileCabinetFoldersIdPagedSearch(context, entries);
        search.search();
        for (FolderEntry fe : search.getdata())
        {
            // Results are matched back by internal id to recover the relative name needed to find
            // the project settings.
            FolderEntry entry = folders.get(fe.getInternalId());
            entry.copyAttributesFrom(fe);
            getProjectSettings(entry.getRelativeName()).setFolderAttributes(entry);
        }
    }

    protected IProjectSettings getProjectSettings(String relativeName) throws Exception
    {
        // The search starts at 1 to skip the leading slash. Example: "/proj/lib/a.js" finds the
        // slash at 5 and yields "proj"; a name with no second slash yields everything after its
        // first character.
        int pos = relativeName.indexOf("/", 1);
        String project = pos > -1 ? relativeName.substring(1, pos) : relativeName.substring(1);
        return projectSettingsMap.get(project);
    }

    public IProgressMonitor getMonitor()
    {
        return monitor;
    }

    public void setMonitor(IProgressMonitor monitor)
    {
        this.monitor = monitor;
    }

    public ErrorList getErrors()
    {
        return errors;
    }

    /**
     * A null list turns off the attribute step; if two settings share a project name, the later
     * one wins.
     */
    public void setProjectSettingsList(List<IProjectSettings> projectSettingsList)
    {
        if (projectSettingsList == null)
            projectSettingsMap = null;
        else
        {
            projectSettingsMap = new HashMap<String, IProjectSettings>(projectSettingsList.size());
            if (projectSettingsList != null)
            {
                for (IProjectSettings p : projectSettingsList)
                    projectSettingsMap.put(p.getProjectName(), p);
            }
        }
    }

    public List<DownloadFileEntry> getFilesToDownload()
    {
        return filesToDownload;
    }
}
