/*
 * Static helpers for files, paths and archives: reading and writing text or bytes, adding or
 * stripping separators, renaming with counters or new extensions, hashing to hex, zipping one
 * folder's files, and unzipping with a check that each entry resolves inside the output folder.
 * Other helpers map local project paths to slash-separated remote folder paths and back. The class
 * keeps no state beyond constants. Each method that takes an InputStream closes it, and the
 * convenience overloads open a stream and hand it to the stream form, as unzip(File, File) and
 * copyFile do.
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
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.regex.Pattern;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;

public class FileUtil {
    // Algorithms used for computing hashes
    public static final String MD5 = "MD5";
    public static final String SHA1 = "SHA-1";

    /**
     * Chunk size in bytes for the copy loops in writeFile, zip and unzip.
     */
    public static final int BUFFER = 2048;

    public static final String FILE_EXT_BAK = ".bak";

    @Deprecated
    public static String makeFileCabinetPathString(String[] folderChain) {
        // Joins the segments with "/" and adds no leading or trailing slash, so {"a","b","c"}
        // gives "a/b/c" and an empty array gives an empty path.
        String path = "";
        for (String segment : folderChain) {
            if (path.length() == 0) {
                path += segment;
            } else {
                path += "/" + segment;
            }
        }
        return path;
    }

    @Deprecated
    public static String[] getRelativePathChain(File root, File file) {
        // When file is not under root, getRelativePath returns null and the split throws a
        // NullPointerException.
        String relativePathString = getRelativePath(root, file);
        // Pattern.quote makes the separator literal, which matters on Windows where "\" is a regex
        // escape.
        return relativePathString.split(Pattern.quote(File.separator));
    }

    @Deprecated
    public static String[] subarray(String[] path, int start, int length) {
        // When path is null or too short, the given array itself is returned. Otherwise, for
        // example, a path of three with start 1 and length 2 copies elements 1 and 2.
        if (path != null && path.length >= start + length) {
            String[] newPath = new String[length];
            for (int i = 0; i < length; i++) {
                newPath[i] = path[start + i];
            }
            return newPath;
        }
        return path;
    }

    public static String getRelativePath(File root, File file) {
        // The trailing separator keeps a sibling such as /work/proj2 from matching root /work/proj
        // and gives a result with no leading separator: /work/proj/src/a.js yields "src/a.js". A
        // file outside root, or root itself, gives null.
        String rootPath = addSeparator(root.getAbsolutePath());
        String filePath = file.getAbsolutePath();
        if (filePath.startsWith(rootPath)) {
            return filePath.substring(rootPath.length());
        }
        return null;
    }

    public static String addSeparator(String dir) {
        return addSeparator(dir, File.separator);
    }

    public static String addSeparator(String dir, String seperator) {
        // A null dir comes back as null, and a dir already ending in the separator is unchanged.
        if (dir != null && !dir.endsWith(seperator)) {
            return dir + seperator;
        }
        return dir;
    }

    public static String removeSeparator(String dir) {
        return removeSeparator(dir, File.separator);
    }

    public static String removeSeparator(String dir, String separator) {
        // Strips only one trailing separator, so "a//" becomes "a/".
        if (dir != null && dir.endsWith(separator)) {
            dir = dir.substring(0, dir.length() - separator.length());
        }
        return dir;
    }

    public static String readTextFile(String filename) throws Exception {
        StringBuilder contents = new StringBuilder();
        // FileReader decodes with the platform default charset.
        BufferedReader input = new BufferedReader(new FileReader(new File(filename)));

        try {
            String line = null; // not declared within while loop

            // readLine is a bit quirky: it returns the content of a line MINUS the
            // newline. It returns null only for the END of the stream. It returns an
            // empty String if two newlines appear in a row.
          
            while ((line = input.readLine()) != null) {
                // Every line, the last one included, is followed by "\n". CRLF files therefore
                // come back with LF endings, and a file without a final newline gains one.
                contents.append(line);
                contents.append("\n");
            }
        } finally {
            input.close();
        }

        return contents.toString();
    }

    public static String readTextFile(InputStream in) throws Exception {
        StringBuilder contents = new StringBuilder();
        // InputStreamReader without a charset also decodes with the platform default.
        BufferedReader input = new BufferedReader(new InputStreamReader(in));

        try {
            String line = null; // not declared within while loop

            // readLine is a bit quirky: it returns the content of a line MINUS the
            // newline. It returns null only for the END of the stream. It returns an
            // empty String if two newlines appear in a row.
          
            while ((line = input.readLine()) != null) {
                contents.append(line);
                contents.append("\n");
            }
        } finally {
            input.close();
        }

        return contents.toString();
    }

    public static void copyFile(File src, File dst) throws Exception {
        // writeFile closes the stream it is given, so the FileInputStream opened here is not
        // closed again.
        writeFile(dst, new FileInputStream(src));
    }

    public static byte[] readFile(String filename) throws Exception {
        return readFile(new FileInputStream(filename));
    }

    public static byte[] readFile(InputStream is) throws Exception {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Copies bytes until read returns -1, and the finally closes the stream even when a
            // read throws.
            for (int b = is.read(); b != -1; b = is.read()) {
                os.write(b);
            }
            return os.toByteArray();
        } finally {
            is.close();
        }
    }

    public static void writeFile(File file, byte[] data) throws Exception {
        // FileOutputStream creates the file or truncates an existing one before the data is
        // written.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data, 0, data.length);
        } finally {
            out.close();
        }
    }

    public static void writeFile(File file, InputStream in) throws Exception {
        // The outer finally wraps the opening of the output too, so the input stream is closed
        // even when the file cannot be created.
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[BUFFER];
                int len = 0;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static String incrementFilename(String path, int count) {
        // Inserts the counter before the last dot: "a.txt" with 2 gives "a(2).txt" and "a" gives
        // "a(2)". The dot is searched in the whole path, so "dir.v1/readme" gives
        // "dir(2).v1/readme".
        int pos = path.lastIndexOf(".");
        if (pos == -1) {
            return path + "(" + count + ")";
        }
        return path.substring(0, pos) + "(" + count + ")" + path.substring(pos);
    }

    public static String changeFileExtension(String filename, String newExtension) {
        int pos = filename.lastIndexOf(".");
        // A dot before the last "/" or platform separator belongs to a folder, so the extension is
        // appended: "dir.v1/readme" with ".bak" gives "dir.v1/readme.bak", while "a/b.txt" gives
        // "a/b.bak". The dot is replaced as well, so newExtension should carry its own dot.
        if (pos == -1 || pos < Math.max(filename.lastIndexOf('/'), filename.lastIndexOf(File.separatorChar))) {
            return filename + newExtension;
        }

        return filename.substring(0, pos) + newExtension;
    }


    public static String forceForwardSlash(String path) {
        if (path == null) {
            return path;
        }
        // The regex "\\\\" matches one backslash, so "src\a.js" becomes "src/a.js".
        return path.replaceAll("\\\\", "/");
    }

    public static void zip(File sourceDir, File zipFile) throws IOException {
        byte[] buffer = new byte[BUFFER];

        FileOutputStream fos = new FileOutputStream(zipFile);
        try {
            ZipOutputStream zos = new ZipOutputStream(fos);
            try {
                // Only files directly inside sourceDir are stored, under their bare names, and
                // subfolders are skipped rather than recursed. If sourceDir is not a directory,
                // listFiles returns null and the loop throws.
                for (File file : sourceDir.listFiles()) {
                    if (file.isDirectory()) {
                        continue;
                    }
                    ZipEntry entry = new ZipEntry(file.getName());
                    zos.putNextEntry(entry);

                    FileInputStream fis = new FileInputStream(file);
                    try {
                        int len;
                        while ((len = fis.read(buffer)) > 0) {
                            zos.write(buffer, 0, len);
                        }
                        zos.closeEntry();
                    } finally {
                        fis.close();
                    }
                    zos.closeEntry();
                }
            } finally {
                zos.close();
            }
        } finally {
            fos.close();
        }
    }

    public static void unzip(InputStream fis, File outputDir) throws Exception {
        // Both forms are kept: targetPath builds the output paths, and canonicalTargetPath, with
        // symlinks and ".." resolved, is the prefix every entry must still start with.
        String targetPath = FileUtil.addSeparator(outputDir.getAbsolutePath());
        String canonicalTargetPath = FileUtil.addSeparator(outputDir.getCanonicalPath());

        BufferedOutputStream dest = null;
        try {
            CheckedInputStream checksum = new CheckedInputStream(fis, new Adler32());
            try {
                ZipInputStream zis = new ZipInputStream(new BufferedInputStream(checksum));
                try {
                    ZipEntry entry;
                    while ((entry = zis.getNextEntry()) != null) {
                        byte[] data = new byte[BUFFER];
                        String entryName = entry.getName();

                        // On Linux and macOS, backslashes in entry names become the file
                        // separator, so "a\b.txt" is written as folder a holding b.txt rather than
                        // a single file whose name contains a backslash.
                        if (SystemUtils.IS_OS_LINUX || SystemUtils.IS_OS_MAC || SystemUtils.IS_OS_MAC_OSX) {
                            // replace backslash accordingly, ZipEntry in Linux does not translate automatically
                            // to
                            // the correct file separator
                            entryName = entry.getName().replaceAll("\\\\", System.getProperty("file.separator"));
                        }

                        String filename = targetPath + entryName;

                        // The folders before the last separator are created first, after the same
                        // containment check. For example, "lib/x/y.js" creates lib/x.
                        int pos = entryName.lastIndexOf(System.getProperty("file.separator"));
                        if (pos > -1) {
                            File d = resolveZipEntryFile(canonicalTargetPath, targetPath + entryName.substring(0, pos));
                            d.mkdirs();
                        }

                        if (!entry.isDirectory()) {
                            // An entry such as "../out.txt" resolves outside the output folder and
                            // raises IOException. Extraction stops there, and the entries already
                            // written stay on disk.
                            File outputFile = resolveZipEntryFile(canonicalTargetPath, filename);
                            if (!outputFile.getParentFile().exists()) {
                                // if filename has a file separator/s then we need to
                                // make sure its parent dirs exists in our local folder
                                outputFile.getParentFile().mkdirs();
                            }

                            FileOutputStream fos = new FileOutputStream(outputFile);
                            try {
                                dest = new BufferedOutputStream(fos, BUFFER);
                                try {
                                    int count;
                                    // Reading zis yields only the current entry's bytes, and -1
                                    // marks the end of that entry, not of the archive.
                                    while ((count = zis.read(data, 0, BUFFER)) != -1) {
                                        dest.write(data, 0, count);
                                    }
                                    dest.flush();
                                } finally {
                                    dest.close();
                                }
                            } finally {
                                fos.close();
                            }
                        } else {
                            // if folder entry
                            File folder = resolveZipEntryFile(canonicalTargetPath, filename);
                            if (!folder.exists()) {
                                folder.mkdirs();
                            }
                        }
                    }
                } finally {
                    zis.close();
                }
            } finally {
                checksum.close();
            }
        } finally {
            fis.close();
        }
    }

    /**
     * A separator is appended to the canonical path before the prefix test. This lets the target
     * folder itself pass (/out becomes /out/) while a sibling such as /out2/x fails against /out/.
     */
    private static File resolveZipEntryFile(String canonicalTargetPath, String path) throws IOException {
        File file = new File(path);
        if (!FileUtil.addSeparator(file.getCanonicalPath()).startsWith(canonicalTargetPath)) {
            throw new IOException("Zip entry is outside of the target folder: " + path);
        }
        return file;
    }

    public static void unzip(File archive, File outputDir) throws Exception {
        FileInputStream fis = new FileInputStream(archive);

        try {
            unzip(fis, outputDir);
        } finally {
            fis.close();
        }
    }

    public static void delete(String filename) {
        File f = new File(filename);
        // If delete fails, for example on a non-empty folder, the file is registered for deletion
        // when the JVM exits. A missing file is registered too.
        if (!f.delete()) {
            f.deleteOnExit();
        }
    }

    public static boolean isValidFile(File file) {
        // Every segment of the absolute path is checked. Any folder above the file whose name
        // starts with ".", including a ".." segment, therefore makes the file invalid.
        for (String n : FileUtil.forceForwardSlash(file.getAbsolutePath()).split("\\/")) {
            if (n.startsWith(".")) {
                return false; // doesn't allow hidden folder
            }
        }
        return true;
    }

    public static Properties loadProperties(String filename) throws Exception {
        Properties props = new Properties();
        FileInputStream fis = new FileInputStream(new File(filename));
        try {
            props.load(fis);
        } finally {
            fis.close();
        }
        return props;
    }

    public static void saveProperties(String filename, Properties properties) throws Exception {
        OutputStream output = new FileOutputStream(filename);
        try {
            properties.store(output, null); // no comment line
        } finally {
            output.close();
        }
    }

    public static String formFileCabinetPath(String targetFileCabinetFolder, String localProjectFolder,
            String fileOrFolderPath) {
        // Maps a local file to the remote folder that should hold it. With target "/Root", local
        // folder "C:/proj" and file "C:/proj/src/a.js", len is 8 and the relative part "src/a.js"
        // loses its file name, giving "/Root/src". A file directly in the project folder, or
        // outside it, leaves the target unchanged.
        if (fileOrFolderPath.startsWith(localProjectFolder)) {
            int len = addSeparator(localProjectFolder, "/").length();
            fileOrFolderPath = forceForwardSlash(fileOrFolderPath.substring(len));
            // find last path separator
            int pos = fileOrFolderPath.lastIndexOf("/");
            if (pos > -1) {
                fileOrFolderPath = fileOrFolderPath.substring(0, pos).replace(File.separator, "/");
            } else {
                fileOrFolderPath = "";
            }

            if (!StringUtils.isEmpty(fileOrFolderPath)) {
                targetFileCabinetFolder = targetFileCabinetFolder + "/" + fileOrFolderPath;
            }
        }
        return targetFileCabinetFolder;

    }

    public static String formWorkspacePath(String targetFileCabinetFolder, String fileOrfolderPath) {
        // Strips the remote folder prefix plus the "/" after it and always ends the result with
        // "/". For example, target "/Root" and "/Root/src/lib" give len 6 and "src/lib/". A path
        // not under the target only gains the trailing "/".
        if (fileOrfolderPath.startsWith(targetFileCabinetFolder)) {
            int len = targetFileCabinetFolder.length();
            if (!targetFileCabinetFolder.endsWith("/")) {
                // if target fc folder didn't end with '/', then we need to increment the
                // length by 1 in order to remove first '/'
                len++;
            }

            fileOrfolderPath = fileOrfolderPath.substring(len);
        }
        // make sure last path is added with a separator
        return addSeparator(fileOrfolderPath, "/");
    }

    public static String removeLastSegmentFromPath(String path, String separator) {
        // Only one character is dropped here, so the separator should be one character long. Then
        // everything from the last separator is cut: "a/b/c/" gives "a/b", and "c" gives an empty
        // path.
        if (path.endsWith(separator)) {
            path = path.substring(0, path.length() - 1);
        }

        int pos = path.lastIndexOf(separator);
        if (pos > -1) {
            path = path.substring(0, pos);
        } else {
            path = StringUtils.EMPTY;
        }

        return path;
    }

    public static void backupFile(String filename) {
        File newFile = new File(filename);
        // Renames an existing file to the same name with ".bak" as its extension, so "conf.xml"
        // becomes "conf.bak", deleting any older backup first. A missing file is left alone, and
        // the boolean results of delete and renameTo are not checked.
        if (newFile.exists()) {
            File origFile = new File(filename);
            File bakFile = new File(FileUtil.changeFileExtension(filename, FILE_EXT_BAK));
            if (bakFile.exists()) {
                bakFile.delete();
            }
            origFile.renameTo(bakFile);
        }
    }

    public static String removeFirstSeparator(String path, String separator) {
        if (path.startsWith(separator)) {
            path = path.substring(separator.length());
        }
        return path;
    }

    public static String computeHash(String filename, String hashType) throws Exception {
        return computeHash(FileUtil.readFile(filename), hashType);
    }

    public static String computeHash(byte[] content, String hashType) throws Exception {
        // hashType is MD5, SHA1 or any other name MessageDigest accepts; an unknown name throws
        // NoSuchAlgorithmException.
        MessageDigest md = MessageDigest.getInstance(hashType);
        byte[] bytes = md.digest(content);

        StringBuilder hexString = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Each byte becomes two lowercase hex digits, high nibble first, so leading zeros
            // stay: 0x0A gives "0a" and -1 gives "ff". An MD5 result is therefore 32 characters.
            hexString.append(Integer.toHexString((0xF0 & bytes[i]) >> 4));
            hexString.append(Integer.toHexString(0x0F & bytes[i]));
        }

        return hexString.toString();
    }

    public static int getLineNumbers(String filename) throws IOException {
        int count = 0;
        LineNumberReader reader = new LineNumberReader(new FileReader(filename));
        try {
            // The empty loop only advances the reader, and getLineNumber then gives the lines
            // read. A last line without a newline still counts, and an empty file gives 0.
            while ((reader.readLine()) != null)
                ;
      
            count = reader.getLineNumber();
        } finally {
            reader.close();
        }
        return count;
    }

    public static void deleteFilesOlderThanNdays(String folder, int daysBack) {
        File f = new File(folder);
        if (f.exists()) {
            File[] listFiles = f.listFiles();
            // The 24L makes the product a long so it cannot overflow an int: 30 days is
            // 2,592,000,000 ms, above Integer.MAX_VALUE.
            long purgeTime = System.currentTimeMillis() - (daysBack * 24L * 60 * 60 * 1000);
            if (listFiles != null) {
                for (File listFile : listFiles) {
                    // Only direct children are compared, folders as well as files, and any that
                    // cannot be deleted fall back to deleteOnExit.
                    if (listFile.lastModified() < purgeTime) {
                        if (!listFile.delete()) {
                            listFile.deleteOnExit();
                        }
                    }
                }
            }
        }
    }

    public static boolean folderIsEmpty(File folder) {
        if (!folder.isDirectory()) {
            return false;
        }
        if (folder.list().length == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static List<String> getFilePaths(File file) {
        List<String> filePaths = new ArrayList<String>();
        // Builds the name chain from the top down. For new File("a/b/c.txt") the list is a, b,
        // c.txt, and an absolute path adds an entry for the root.
        filePaths.add(file.getName());
        File parentFolder = file.getParentFile();
        while (parentFolder != null) {
            filePaths.add(0, parentFolder.getName());
            parentFolder = parentFolder.getParentFile();
        }
        return filePaths;
    }

    public static boolean isCorrectResourceLocation(String[] expectedResourceParentSegments, String resourceRelativePath) {
        // True when the resource's parent path starts with the joined segments. For example,
        // {"src","lib"} and "src\lib\x\a.js" give parent "src/lib/x", which matches. This is a
        // plain prefix test, so a parent of "src/library" matches too.
        return removeLastSegmentFromPath(FileUtil.forceForwardSlash(resourceRelativePath), "/").startsWith(
                StringUtils.join(expectedResourceParentSegments, "/"));
    }

    public static boolean fileIsUnderFolder(String[] parentFolderSegments, String resourceRelativePath) {
        // Also true when the whole path equals the segments, as for "src/lib" itself, which the
        // parent test misses because its parent is "src". StringUtils.split drops empty tokens, so
        // a leading or doubled slash does not block this match.
        if (!Arrays.equals(parentFolderSegments,
                StringUtils.split(FileUtil.forceForwardSlash(resourceRelativePath), "/"))) {
            if (!isCorrectResourceLocation(parentFolderSegments, resourceRelativePath)) {
                return false;
            }
        }
        return true;
    }

    public static boolean fileExists(File projectFolder, String filePath) {
        File file = new File(projectFolder, filePath);
        return file.exists();
    }

    /**
     * Returns a File object of an existing subfolder of a folder, with a name equal to childFolderName such as:
     * parentFolder/childFolderName
     * 
     * @param parentFolder
     *            File
     * @param childFolderName
     *            String
     * @return File
     */
    public static File getChildFolder(File parentFolder, String childFolderName) {
        // childFolderName may contain separators, in which case a nested path is resolved.
        File folder = new File(parentFolder.getAbsolutePath(), childFolderName);
        if (folder != null && folder.exists() && folder.isDirectory()) {
            return folder;
        }
        return null;
    }

    /**
     * Returns the list of file objects for all the folders under a folder (including Any sub-folders)
     * 
     * @param parentFolder
     *            File
     * @return List<File>
     */
    public static List<File> getChildFolders(File parentFolder) {
        List<File> childFoldersList = new ArrayList<>();
        // Recurses into every entry before adding parentFolder, so the list is post-order: deeper
        // folders come before their parents and the starting folder comes last. Plain files add
        // nothing, because listFiles returns null for them and isDirectory fails. A folder named
        // ".attributes" is left out, but its subfolders are still listed.
        File[] childFolders = parentFolder.listFiles();
        if (childFolders != null) {
            for (File folder : childFolders) {
                childFoldersList.addAll(getChildFolders(folder));
            }
        }

        if (parentFolder != null && parentFolder.exists() && parentFolder.isDirectory()) {
            // only add the folder if it is not an attributes folder
            if (!".attributes".equals(parentFolder.getName())) {
                childFoldersList.add(parentFolder);
            }
        }
        return childFoldersList;
    }

    /**
     * Reads a text file under /templates on the classpath, lines joined with the platform line
     * separator.
     */
    public static String readTemplateFileWithSystemLineSeparators(String filePath) {
        StringBuilder stringBuilder = new StringBuilder();
        InputStream stream = FileUtil.class.getResourceAsStream("/templates/" + filePath);
        assert stream != null;
        try (BufferedReader br = new BufferedReader(new InputStreamReader(stream))) {
            String line;
            while ((line = br.readLine()) != null) {
                // Every line, the last included, ends with System.lineSeparator(), so the result
                // uses platform line endings whatever the template holds. On IOException the text
                // read so far is returned after logging.
                stringBuilder.append(line).append(System.lineSeparator());
            }
        } catch (IOException e) {
            Log.error(e);
        }
        return stringBuilder.toString();
    }

    /**
     * Reads a whole UTF-8 resource of the classpath.
     */
    public static String readResourceFile(String filePath) {
        InputStream stream = null;
        try {
            // The class loader resolves names from the classpath root, so filePath takes no
            // leading "/", unlike the class-relative lookup above.
            stream = FileUtil.class.getClassLoader().getResourceAsStream(filePath);
            assert stream != null;
            // "\\A" matches only at the start of input, so next() returns the whole stream as one
            // token. An empty resource makes next() throw NoSuchElementException.
            return new Scanner(stream, StandardCharsets.UTF_8.toString()).useDelimiter("\\A").next();
        } finally {
            IOUtils.closeQuietly(stream);
        }
    }
}
