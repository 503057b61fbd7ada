/*
 * Resolves file cabinet folder paths to internal ids and caches every id it learns, so later
 * lookups skip the web service. Ids come from the parents of known files, from direct add calls,
 * from a lookup of the fixed root part of a path, or from child listings fetched while walking a
 * path downward. buildMissingFolders creates folders missing from the cache under their nearest
 * cached ancestor and records failures per folder instead of stopping.
 */
package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.ide.core.webservice.data.FolderEntry;
import com.talbemex.ide.util.FileUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class FileCabinetFoldersCache extends CommonFileWebService
{
    /**
     * Keys are slash-separated paths such as "A/p/lib", with no leading slash.
     */
    protected Map<String, Integer> folderIdMap;
    /**
     * Holds the failure message from buildMissingFolders for each folder path that could not be
     * built.
     */
    protected Map<String, String> errorMap;

    public FileCabinetFoldersCache(WebServiceContext context) throws Exception
    {
        super(context);
        folderIdMap = new HashMap<String, Integer>();
        errorMap = new HashMap<String, String>();
    }

    public void add(String folder, Integer id)
    {
        folderIdMap.put(folder, id);
    }

    public void addFromExistingFiles(List<? extends FileEntry> files)
    {
        if (files != null)
            for (FileEntry f : files)
                folderIdMap.put(f.getParentFolder(), f.getParentInternalId());
    }

    public Integer getFolderId(String folder) throws Exception
    {
        Integer id = folderIdMap.get(folder);
        if (id == null)
        {
            // The segments up to the cabinet type's projectNameOffset form a root prefix that is
            // looked up as a single folder. Example: with offset 2, "A/p/lib" gives the prefix
            // "A/p", and only "lib" is walked below it.
            String[] segments = folder.split("/");
            StringBuilder path = new StringBuilder(100);
            path.append(segments[0]);
            FileCabinet fileCabinetType = FileCabinet.fromPath(folder);
            for (int i = 1, len = fileCabinetType.projectNameOffset; i < len; i++)
                path.append("/").append(segments[i]);
            String lastFolder = path.toString();
            
            Integer lastId = folderIdMap.get(lastFolder);
            if (lastId == null)
            {
                FolderEntry f = getFolderEntry(lastFolder);
                lastId = f.getInternalId();
                folderIdMap.put(lastFolder, lastId);
            }
            for (int i = fileCabinetType.projectNameOffset, len = segments.length; i < len; i++)
            {
                path.append("/").append(segments[i]);
                String folderPath = path.toString();
                Integer folderId = folderIdMap.get(folderPath);
                if (folderId == null)
                {
                    // On a miss, one listing of the parent's children caches every sibling, so
                    // later segments and other paths under the same parent hit the cache.
                    List<FolderEntry> entries = getFolderEntries(lastId);
                    for (FolderEntry fe : entries)
                    {
                        // Child paths are built from the parent's path, so siblings are cached
                        // under the same prefix as the segment being resolved.
                        String p = FileUtil.addSeparator(lastFolder, "/") + fe.getName();
                        folderIdMap.put(p, fe.getInternalId());
                        if (fe.getName().equals(segments[i]))
                            folderId = fe.getInternalId();
                    }
                }
                lastId = folderId;
                lastFolder = folderPath;
            }
            // Reads the map again, because the walk has cached the full path if its last segment
            // was found.
            id = folderIdMap.get(folder);
        }
        return id;
    }

    /**
     * For each folder not in the cache, strips trailing segments until a cached ancestor is found
     * or the path is empty, then builds the remaining segments below that ancestor. Example: for
     * "A/p/x/y" with "A/p" cached, "x/y" is built under the id of "A/p".
     */
    public void buildMissingFolders(Set<String> folders) throws Exception
    {
        for (String f : folders)
        {
            Integer id = folderIdMap.get(f);
            if (id == null)
            {
                // find first sub folder
                Integer folderId = null;
                String folder = f;
                do
                {
                    folder = FileUtil.removeLastSegmentFromPath(folder, "/");
                    folderId = folderIdMap.get(folder);
                }
                while (folderId == null && !StringUtils.isEmpty(folder));
                try
                {
                    // build all missing folders
                    FolderEntry fe = buildFolderStructure(folderId, f.substring(folder.length() + 1));
                    folderIdMap.put(f, fe.getInternalId());
                }
                catch (Exception e)
                {
                    // A failure for one folder is recorded here, and the loop continues with the
                    // rest.
                    errorMap.put(f, e.getMessage());
                }
            }
        }
    }

    /**
     * @return the errorMap
     */
    public Map<String, String> getErrorMap()
    {
        return errorMap;
    }
}
