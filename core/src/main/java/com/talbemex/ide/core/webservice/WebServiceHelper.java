/*
 * Static helpers for File Cabinet web service calls: joining status messages, turning cabinet
 * roots into folder entries, finding, sorting and batching file entries, and building download
 * entries. createChunkList is the main piece. It splits a list into batches by count and, for file
 * entries, by an estimated Base64 request size, relying on sortByFileSize and
 * getEstimatedBase64FileSize. Other helpers copy stored per-file attributes from project settings
 * and expand a relative path into all its folder prefixes.
 */
package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.project.IProjectSettings;
import com.talbemex.ide.core.webservice.data.DownloadFileEntry;
import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.ide.core.webservice.data.FolderEntry;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.webservices.platform.core_2017_1.StatusDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@SuppressWarnings("all")
public class WebServiceHelper {

  /**
   * Each message is followed by '. ', so messages A and B give 'A. B. ', and an empty array gives
   * an empty string.
   */
  public static String toString(final StatusDetail[] details) {
    StringBuilder sb = new StringBuilder(100);
    for (StatusDetail d : details) {
      sb.append(d.getMessage()).append(". ");
    }

    return sb.toString();
  }

  public static FolderEntry[] toFolderEntry(final FileCabinet[] entries) {
    int len = entries.length;
    FolderEntry[] fe = new FolderEntry[len];
    for (int i = 0; i < len; i++) {
      fe[i] = new FolderEntry(entries[i].id, entries[i].name);
    }

    return fe;
  }

  /**
   * Sort files by size.
   * 
   * @param files
   * @param descending
   */
  public static void sortByFileSize(final List<FileEntry> files, final boolean descending) {
    // Sorts the given list in place by the difference of the two file sizes.
    Collections.sort(files, new Comparator<FileEntry>() {
      @Override
      public int compare(final FileEntry a, final FileEntry b) {
        return (int) (descending ? (b.getFileSize() - a.getFileSize()) : (a.getFileSize() - b.getFileSize()));
      }
    });
  }

  /**
   * Base64 needs 4 characters per started group of 3 bytes: 10 bytes give ceil(3.33) = 4 groups,
   * so 16, and 0 bytes give 0.
   */
  public static long getEstimatedBase64FileSize(long fileSize) {
    return (long) (Math.ceil(fileSize / 3.0) * 4);
  }

  /**
   * Split List in Chunk list.
   * 
   * @param list
   * @param chunkSize
   * @param maxRequestSize 0 to ignore Request max
   * @return
   */
  public static <T> List<List<T>> createChunkList(final List<T> list, final int chunkSize, final int maxRequestSize) {
    // Null or empty input gives a new empty list.
    if ((list == null) || (list.size() == 0)) {
      return new ArrayList<List<T>>();
    }

    // Sorting largest first is done on the caller's list itself, and only when a size limit is set
    // and the first item is a FileEntry.
    if ((maxRequestSize > 0) && (list.get(0) instanceof FileEntry)) {
      sortByFileSize((List<FileEntry>) list, true);
    }
    int count = 1;
    if (chunkSize == 0) {
      count = 1;
    } else {
      // count is the number of batches wanted and max the items per batch. 25 items with chunkSize
      // 10 give count 3 and max 9, hence batches of 9, 9 and 7. chunkSize 0 makes max size+1, so
      // only the size limit splits.
      count = (list.size() / chunkSize) + 1;
    }

    int max = (list.size() / count) + 1;
    long totalSize = 0;

    List<List<T>> newList = new ArrayList<List<T>>(count);
    List<T> entries = new ArrayList<T>();
    boolean next = false;

    for (T f : list) {
      next = false;
      if ((maxRequestSize > 0) && (f instanceof FileEntry)) {
        long base64FileSize = getEstimatedBase64FileSize(((FileEntry) f).getFileSize());
        totalSize += base64FileSize;
        // When this file would push the running estimate over the limit, the current batch closes
        // and the new batch's total starts at this file's size.
        if (totalSize > maxRequestSize) {
          totalSize = base64FileSize;
          next = true;
        }
      }

      if (!next) {
        next = entries.size() >= max;
      }

      if (next) {
        newList.add(entries);
        entries = new ArrayList<T>();
      }
      entries.add(f);
    }

    // The last, partly filled batch is added here.
    if (entries.size() > 0) {
      newList.add(entries);
    }

    return newList;
  }

  public static <T> List<List<T>> createChunkList(final List<T> list, final int chunkSize) {
    return createChunkList(list, chunkSize, 0);

  }

  /**
   * Returns the first entry whose cabinet filename matches exactly, case included. Returns null
   * when files is null or nothing matches.
   */
  public static FileEntry findFileEntry(final List<FileEntry> files, final String filename) {
    if (files != null) {
      for (FileEntry f : files) {
        if (f.getFilename().equals(filename)) {
          return f;
        }
      }
    }

    return null;
  }

  /**
   * Set Platform File Attributes.
   * 
   * @param projectSettings
   * @param fileEntry
   * @throws Exception
   */
  public static void setFileAttributes(final IProjectSettings projectSettings, final FileEntry fileEntry) throws Exception {
    // Without project settings nothing changes. Otherwise any stored attributes for the relative
    // name are copied in and syncAttributes is set.
    if (projectSettings != null) {
      assert fileEntry.getRelativeName() != null;
      FileEntry entry = projectSettings.getFileAttributes(fileEntry.getRelativeName());
      if (entry != null) {
        fileEntry.copyAttributesFrom(entry);
        fileEntry.setSyncAttributes(true);
      }
    }
  }

  /**
   * Returns every prefix of the path, each starting with '/', in a sorted set. Segments Proj, lib
   * and a.js give /Proj, /Proj/lib and /Proj/lib/a.js, so the last segment itself is included.
   */
  public static Set<String> getFoldersFromFolderPath(final String relativeName) {
    Set<String> folders = new TreeSet<String>();
    String[] segments = FileUtil.removeFirstSeparator(relativeName, "/").split("/");
    StringBuilder path = new StringBuilder(100);

    for (String s : segments) {
      path.append("/").append(s);
      folders.add(path.toString());
    }

    return folders;
  }

  public static List<DownloadFileEntry> getDownloadFileEntry(final List<FileEntry> files, final File localProjectFolder) {
    String localProject = FileUtil.forceForwardSlash(localProjectFolder.getAbsolutePath());
    List<DownloadFileEntry> list = new ArrayList<DownloadFileEntry>();
    for (FileEntry f : files) {
      // The constructor leaves local filename and relative name unset, so they are copied from the
      // source entry here. The project folder is the absolute path passed through
      // forceForwardSlash.
      DownloadFileEntry fe = new DownloadFileEntry(f);
      fe.setLocalFilename(f.getLocalFilename());
      fe.setLocalProjectFolder(localProject);
      fe.setRelativeName(f.getRelativeName());
      list.add(fe);
    }

    return list;
  }
}
