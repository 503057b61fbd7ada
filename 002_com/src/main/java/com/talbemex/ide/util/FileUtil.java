/*
 * Static helpers for files and paths. They convert between absolute paths, relative paths and
 * folder segment arrays, read and write whole files and streams, zip a folder, and unzip an
 * archive under a target folder. They also load and save properties files and read classpath
 * resources. The methods share no state beyond the 2048-byte buffer size. Each method that takes
 * an InputStream closes it, so callers must not reuse the stream afterwards. fileIsUnderFolder
 * builds on forceForwardSlash and removeLastSegmentFromPath, so changing those two also changes
 * folder matching.
 */
package com.talbemex.ide.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;
import java.util.Scanner;
import java.util.regex.Pattern;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;

public class FileUtil {

  private static final int DEFAULT_BUFFER_SIZE = 2048;

  @Deprecated
  public static String makeFileCabinetPathString(String[] folderChain) {
    // Joins the segments with "/" and adds no leading slash, so {"a","b","c"} gives "a/b/c" and an
    // empty array gives "". The slash is skipped while the builder is still empty, so leading
    // empty segments disappear: {"", "a"} gives "a".
    StringBuilder path = new StringBuilder();
    for (String sec : folderChain) {
      if (path.length() == 0) {
        path.append(sec);
      } else {
        path.append("/")
            .append(sec);
      }
    }
    return path.toString();
  }

  /**
   * Returns a relative path from the project root as a chain String array. Use this method when
   * retrieving Records, Workflows and Saved Searches
   * 
   * @param root the project root
   * @param file the retrieved object
   * 
   * @return A String array containing the chain of folders down to the file
   */
  @Deprecated
  public static String[] getRelativePathChain(File root, File file) {
    // The file must lie strictly below root, because getRelativePath returns null in every other
    // case and split would then be called on null.
    String relativePathString = getRelativePath(root, file);
    // Pattern.quote is needed because on Windows the separator is a backslash, which split would
    // otherwise read as a regex escape.
    return relativePathString.split(Pattern.quote(File.separator));
  }

  @Deprecated
  public static String[] subarray(String[] path, int start, int length) {
    // When path is null or holds fewer than start + length elements, the input array itself is
    // returned, not a copy. Example: {"a","b","c"} with start 1 and length 2 copies "b","c"; start
    // 2 with length 2 needs 4 elements, so the input comes back.
    if (path == null || path.length < start + length) {
      return path;
    } else {
      String[] newPath = new String[length];
      System.arraycopy(path, start, newPath, 0, length);
      return newPath;
    }
  }

  /**
   * Returns the file's path relative to root, with no leading separator. It returns null when
   * either argument is null, when both are the same path, or when the file is outside root.
   * Example: root /work/proj and file /work/proj/src/a.js give "src/a.js".
   */
  public static String getRelativePath(File root, File file) {
    if (root == null || file == null) {
      return null;
    }
    String rootPath = root.getAbsolutePath();
    String filePath = file.getAbsolutePath();
    // Comparing against root plus a separator stops a sibling such as /work/proj2 from counting as
    // inside /work/proj.
    if (rootPath.equals(filePath) || !filePath.startsWith(addSeparator(rootPath))) {
      return null;
    }
    // The +1 skips the separator that follows root in filePath.
    return filePath.substring(rootPath.length() + 1);
  }

  public static String addSeparator(String dir) {
    return addSeparator(dir, File.separator);
  }

  /**
   * Appends the separator only when it is missing, so applying this twice gives the same result;
   * null stays null.
   */
  public static String addSeparator(String dir, String separator) {
    if (dir != null && !dir.endsWith(separator)) {
      return dir + separator;
    }

    return dir;
  }

  /**
   * FileReader uses the platform default charset. Every line, including the last, ends with "\n",
   * so CRLF files come back with LF line endings, "a" with no newline becomes "a\n", and an empty
   * file gives "".
   */
  public static String readTextFile(String filename) throws Exception {
    StringBuilder contents = new StringBuilder();
    try (BufferedReader input = new BufferedReader(new FileReader(new File(filename)))) {
      String line;
      while ((line = input.readLine()) != null) {
        contents.append(line);
        contents.append("\n");
      }
    }
    return contents.toString();
  }

  /**
   * Line handling matches the file version; closing the reader also closes in, and the platform
   * default charset applies.
   */
  public static String readTextFile(InputStream in) throws Exception {
    StringBuilder contents = new StringBuilder();

    try (BufferedReader input = new BufferedReader(new InputStreamReader(in))) {
      String line;
      while ((line = input.readLine()) != null) {
        contents.append(line);
        contents.append("\n");
      }
    }
    return contents.toString();
  }

  /**
   * writeFile closes the FileInputStream it receives; dst is created, or truncated if it already
   * exists.
   */
  public static void copyFile(File src, File dst) throws Exception {
    writeFile(dst, new FileInputStream(src));
  }

  public static byte[] readFile(String filename) throws Exception {
    return readFile(new FileInputStream(filename));
  }

  /**
   * Closes is on return and also on failure; an empty stream yields an empty array.
   */
  public static byte[] readFile(InputStream is) throws Exception {
    try (is) {
      // Create an output stream to hold the data
      ByteArrayOutputStream os = new ByteArrayOutputStream();

      // Read in the bytes
      int b = is.read();
      while (b != -1) {
        os.write(b);
        b = is.read();
      }
      // return accumulated output stream as byte array
      return os.toByteArray();

    }
  }

  public static void writeFile(File file, byte[] data) throws Exception {
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(data, 0, data.length);
    }
  }

  /**
   * Closing happens for both the given stream and the output file, including on error; the loop
   * stops at the first read that returns 0 or -1.
   */
  public static void writeFile(File file, InputStream in) throws Exception {
    try (InputStream stream = in; OutputStream out = new FileOutputStream(file)) {
      // Transfer bytes from in to out
      byte[] buf = new byte[DEFAULT_BUFFER_SIZE];
      int len;

      while ((len = in.read(buf)) > 0) {
        out.write(buf, 0, len);
      }
    }
  }

  public static String forceForwardSlash(String path) {
    if (path == null) {
      return path;
    }
    // The regex "\\\\" matches one literal backslash, so "a\b\c" becomes "a/b/c".
    return path.replaceAll("\\\\", "/");
  }

  /**
   * Zips only the top-level regular files of sourceDir with flat entry names; subdirectories are
   * skipped.
   */
  public static void zip(File sourceDir, File zipFile) throws IOException {
    byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
    try (FileOutputStream fos = new FileOutputStream(zipFile); ZipOutputStream zos = new ZipOutputStream(fos)) {

      File[] files = sourceDir.listFiles();
      for (File file : files) {
        if (file.isDirectory()) {
          continue;
        }
        // Entries use bare file names, so unzipping this archive puts every file directly into the
        // output folder.
        zos.putNextEntry(new ZipEntry(file.getName()));
        try (FileInputStream fis = new FileInputStream(file)) {
          int len;
          while ((len = fis.read(buffer)) > 0) {
            zos.write(buffer, 0, len);
          }
          zos.closeEntry();
        }
        zos.closeEntry();
      }
    }
  }

  /**
   * Extracts each entry under outputDir, creating folders as needed and overwriting existing
   * files. targetPath is used to build entry paths. canonicalTargetPath, with links and ".."
   * resolved, is what resolveEntryFile checks every created path against.
   */
  public static void unzip(InputStream fis, File outputDir) throws Exception {
    String targetPath = addSeparator(outputDir.getAbsolutePath());
    String canonicalTargetPath = addSeparator(outputDir.getCanonicalPath());
    try (InputStream stream = fis;
        CheckedInputStream checksum = new CheckedInputStream(fis, new Adler32());
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(checksum))) {
      ZipEntry entry;
      while ((entry = zis.getNextEntry()) != null) {

        byte[] data = new byte[DEFAULT_BUFFER_SIZE];

        String entryName = entry.getName();
        // On these systems a backslash is not a path separator, so names written with Windows
        // separators are turned into real subfolders; for example "src\a.js" becomes src/a.js.
        if (SystemUtils.IS_OS_LINUX || SystemUtils.IS_OS_MAC || SystemUtils.IS_OS_MAC_OSX) {
          // Replace "\" with the platform file separator
          entryName = entry.getName()
              .replaceAll("\\\\", System.getProperty("file.separator"));
        }

        String filename = targetPath + entryName;

        // If the entry is in a sub-directory, make sure the directory structure exists
        int pos = entryName.lastIndexOf(System.getProperty("file.separator"));
        if (pos > -1) {
          File d = resolveEntryFile(canonicalTargetPath, targetPath + entryName.substring(0, pos));
          d.mkdirs();
        }

        if (entry.isDirectory()) {
          File f = resolveEntryFile(canonicalTargetPath, filename);
          if (!f.exists()) {
            f.mkdirs();
          }
        } else {
          // Ensure that the parent directory exists
          int count;
          File outputFile = resolveEntryFile(canonicalTargetPath, filename);
          if (!outputFile.getParentFile()
              .exists()) {
            outputFile.getParentFile()
                .mkdirs();
          }
          try (FileOutputStream fos = new FileOutputStream(outputFile)) {
            BufferedOutputStream dest = new BufferedOutputStream(fos, DEFAULT_BUFFER_SIZE);
            try {
              // zis.read returns -1 at the end of the current entry, not the whole archive, so
              // each file receives only its own bytes.
              while ((count = zis.read(data, 0, DEFAULT_BUFFER_SIZE)) != -1) {
                dest.write(data, 0, count);
              }
              dest.flush();
            } finally {
              dest.close();
            }
          }
        }
      }
    }
  }

  /**
   * Canonicalizes the path, which resolves ".." and links, and throws unless the result lies
   * inside the target. For example, entry "../x.txt" under /out resolves outside /out and is
   * rejected. Adding the separator lets the target folder itself pass the check.
   */
  private static File resolveEntryFile(String canonicalTargetPath, String path) throws IOException {
    File file = new File(path);
    if (!addSeparator(file.getCanonicalPath()).startsWith(canonicalTargetPath)) {
      throw new IOException("Zip entry is outside of the target directory: " + path);
    }
    return file;
  }

  public static void unzip(File archive, File outputDir) throws Exception {
    try (FileInputStream fis = new FileInputStream(archive)) {
      unzip(fis, outputDir);
    }
  }

  /**
   * When immediate deletion fails, as it does for a non-empty folder, removal is scheduled for JVM
   * exit instead, and no error reaches the caller.
   */
  public static void delete(String filename) {
    File f = new File(filename);
    if (!f.delete()) {
      f.deleteOnExit();
    }
  }

  public static Properties loadProperties(String filename) throws Exception {
    Properties props = new Properties();
    try (FileInputStream fis = new FileInputStream(new File(filename))) {
      props.load(fis);
    }
    return props;
  }

  public static void saveProperties(String filename, Properties properties) throws Exception {
    try (OutputStream output = new FileOutputStream(filename)) {
      properties.store(output, null);
    }
  }

  /**
   * Removes the last segment of a file cabinet path. Example: <br />
   * Input: <b>/SuiteApps/edu/test/SuiteScript2</b><br />
   * Output: <b>/SuiteApps/edu/test</b>
   * 
   * @param path the file cabinet path
   * @param separator the separator used to split the input path
   **/
  public static String removeLastSegmentFromPath(String path, String separator) {
    // One trailing separator is dropped first, so "/a/b/" and "/a/b" both give "/a". The path must
    // not be null.
    if (path.endsWith(separator)) {
      path = path.substring(0, path.length() - 1);
    }
    int pos = path.lastIndexOf(separator);
    // A leading-slash path such as "/a" has its separator at position 0 and gives ""; a path with
    // no separator at all, such as "a", also gives "".
    if (pos > -1) {
      path = path.substring(0, pos);
    } else {
      path = "";
    }
    return path;
  }

  /**
   * Returns true when the resource's parent folder equals or lies below the expected segments.
   * Example: {"a","b"} with "a\b\c\f.js" gives parent "a/b/c/", which starts with "a/b/", so the
   * result is true; "a/f.js" gives "a/", so it is false. The trailing "/" on both sides stops
   * "a/bc/" from matching "a/b/".
   */
  public static boolean isCorrectResourceLocation(String[] expectedResourceParentSegments, String resourceRelativePath) {
    if (resourceRelativePath == null) {
      return false;
    }
    resourceRelativePath = forceForwardSlash(resourceRelativePath);
    resourceRelativePath = removeLastSegmentFromPath(resourceRelativePath, "/") + "/";
    String expectedPath = StringUtils.join(expectedResourceParentSegments, "/") + "/";

    return resourceRelativePath.startsWith(expectedPath);
  }

  public static boolean fileIsUnderFolder(String[] parentFolderSegments, String resourceRelativePath) {
    // StringUtils.split drops empty tokens, so "/a/b" and "a/b/" both become {"a","b"}. The
    // Arrays.equals branch accepts the folder itself, which isCorrectResourceLocation rejects
    // because it compares the parent.
    String[] resourceSegments = org.apache.commons.lang3.StringUtils.split(forceForwardSlash(resourceRelativePath), "/");

    return Arrays.equals(parentFolderSegments, resourceSegments)
        || isCorrectResourceLocation(parentFolderSegments, resourceRelativePath);
  }

  public static boolean fileExists(File projectFolder, String filePath) {
    File file = new File(projectFolder, filePath);
    return file.exists();
  }

  public static String readTemplateFileWithSystemLineSeparators(String filePath) {
    StringBuilder stringBuilder = new StringBuilder();
    // The leading slash makes the lookup absolute, so templates come from a top-level templates
    // folder on the classpath rather than from this class's package.
    InputStream stream = FileUtil.class.getResourceAsStream("/templates/" + filePath);
    // The assert runs only with -ea; without it, a missing template fails at the InputStreamReader
    // constructor.
    assert stream != null;
    try (BufferedReader br = new BufferedReader(new InputStreamReader(stream))) {
      String line;
      while ((line = br.readLine()) != null) {
        stringBuilder.append(line)
            .append(System.lineSeparator());
      }
    } catch (IOException e) {
      Log.error(e);
    }
    return stringBuilder.toString();
  }

  public static String readResourceFile(String filePath) {
    InputStream stream = null;
    try {
      // ClassLoader lookups take a path without a leading slash, unlike the Class-based lookup
      // used for templates.
      stream = FileUtil.class.getClassLoader()
          .getResourceAsStream(filePath);
      assert stream != null;
      // The \\A delimiter matches only at the start of input, so next() returns the whole stream
      // as one UTF-8 string; an empty resource makes next() throw NoSuchElementException.
      return new Scanner(stream, StandardCharsets.UTF_8.toString()).useDelimiter("\\A")
          .next();
    } finally {
      IOUtils.closeQuietly(stream);
    }
  }

}
