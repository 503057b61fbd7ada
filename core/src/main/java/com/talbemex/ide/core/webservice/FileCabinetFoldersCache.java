package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.ide.core.webservice.data.FolderEntry;
import com.talbemex.ide.util.FileUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Cache of the folder ids by folder path.
 */
public class FileCabinetFoldersCache extends CommonFileWebService
{
   /**
    * Keys are "/"-separated folder paths; values are internal ids. A null value can be stored,
    * which reads the same as a missing entry.
    */
   protected Map<String, Integer> folderIdMap = new HashMap<>();
   
   protected Map<String, String> errorMap = new HashMap<>();
   
   public FileCabinetFoldersCache(WebServiceContext context) throws Exception
   {
      super(context);
   }

   public void add(String folder, Integer id) {
      this.folderIdMap.put(folder, id);
   }
   
   /**
    * Add to the cache the parent folders of the given files
    * @param files
    */
   public void addFromExistingFiles(List <? extends FileEntry> files) {
      if (files != null) { // Sanity check
         for (FileEntry f : files)
            folderIdMap.put(f.getParentFolder(), f.getParentInternalId());
      }
   }
   
   /**
    * Find the Id of the folder and update the cache if necessary
    */
   public Integer getFolderId(String folder) throws Exception {
      Integer id = folderIdMap.get(folder);
      if (id == null) {
         // The first projectNameOffset segments form the file-cabinet root part of the path, which
         // is looked up once and cached.
         String[] segments = folder.split("/");
         StringBuilder path = new StringBuilder(100); 
         path.append(segments[0]);
         
         FileCabinet fileCabinetType = FileCabinet.fromPath(folder);
         int len = fileCabinetType.projectNameOffset;
         for (int i = 1; i < len; i++)
            path.append("/").append(segments[i]);
         // Cache the last parent or create the parent if necessary to avoid many call to the
         // web server to get all folders/sub folders
         String lastFolder = path.toString();
         Integer lastId = folderIdMap.get(lastFolder);
         if (lastId == null) {
            FolderEntry f = getFolderEntry(lastFolder);
            lastId = f.getInternalId();
            folderIdMap.put(lastFolder, lastId);
         }
         
         for (int i = fileCabinetType.projectNameOffset, len1 = segments.length; i < len1; i++) {
            path.append("/").append(segments[i]);
            String folderPath = path.toString();
            Integer folderId = folderIdMap.get(folderPath);
            if (folderId == null) {
               // On a cache miss, every child of the current parent is fetched and cached in one
               // call, so sibling folders become cache hits later.
               List<FolderEntry> entries = getFolderEntries(lastId);
               for (FolderEntry fe : entries) {
                  String p = FileUtil.addSeparator(lastFolder, "/") + fe.getName();
                  folderIdMap.put(p, fe.getInternalId());
                  if (fe.getName().equals(segments[i]))
                     folderId = fe.getInternalId();
               }
            }
            // If no child matched, folderId stays null and the next level lists the children of a
            // null parent id.
            lastId = folderId;
            lastFolder = folderPath;
         }
         
         // Re-read from the map because the loop may have filled it; the result is null when the
         // folder was not found.
         id = folderIdMap.get(folder);
      }
      return id;
   }
   
   /**
    * Build all missing folder in the NetSuite File Cabinet
    * @param folders
    * @throws Exception
    */
   public void buildMissingFolders(Set<String> folders) throws Exception {
      
      for (String f : folders) {
         Integer id = folderIdMap.get(f);
         if (id == null) {
            // Find the nearest existing parent
            Integer folderId = null;
            String folder = f;
            do {
               folder = FileUtil.removeLastSegmentFromPath(folder, "/");
               folderId = folderIdMap.get(folder);
            } while (folderId == null && !StringUtils.isEmpty(folder));
            try {
               // A failure is recorded per folder in errorMap, so the remaining folders are still
               // attempted.
               FolderEntry fe = buildFolderStructure(folderId, f.substring(folder.length() + 1));
               folderIdMap.put(f, fe.getInternalId());
            } catch(Exception e) {
               errorMap.put(f, e.getMessage());
            }
         }
      }
   }

   public Map<String, String> getErrorMap()
   {
      return errorMap;
   }
}
