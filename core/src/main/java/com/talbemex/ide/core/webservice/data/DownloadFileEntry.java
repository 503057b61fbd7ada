package com.talbemex.ide.core.webservice.data;

import com.talbemex.ide.core.webservice.FileCabinet;
import com.talbemex.ide.util.FileUtil;

import org.apache.commons.io.FilenameUtils;

/**
 * Represents a file in an account.
 *
 */
public class DownloadFileEntry extends FileEntry {

    protected String originalProjectName;
    protected String localProjectFolder;
    protected String fileCabinetProjectFolder;

    /**
     * Default Constructor.
     */
    public DownloadFileEntry() {
    }

    /**
     * Shallow copy constructor.
     * 
     * @param file the existing instance that is to be copied.
     */
    public DownloadFileEntry(FileEntry file) {
        setParentFolder(file.getParentFolder());
        setFilename(file.getFilename());
        setInternalId(file.getInternalId());
        setParentInternalId(file.getParentInternalId());
        setName(file.getName());
        copyAttributesFrom(file);
        FileCabinet fc = FileCabinet.fromPath(file.getFilename());
        // Splits the parent folder on "/" so segments can be picked by position; a leading slash
        // gives an empty first segment, which counts toward the offset.
        String[] dirs = file.getParentFolder().split("/");
        // The file cabinet project folder is the first projectNameOffset segments joined with "/";
        // with an offset of 0 it is empty.
        setFileCabinetProjectFolder(getFileCabinetPath(dirs, fc.projectNameOffset));
        setOriginalProjectName(getTentativeProjectName(dirs, file, fc.projectNameOffset));
    }

    /**
     * Guesses a project name from the parent folder at the given offset, falling back to the file name without
     * extension.
     */
    protected String getTentativeProjectName(String[] dirs, FileEntry file, int offset) {
        String prjName = FilenameUtils.removeExtension(file.getName());
        int pos = offset;
        // With offset 3 and dirs ["", "A", "B", "C"], the name is dirs[2] = "B". When the offset
        // is 0 or exceeds the number of segments, the file name without extension is kept.
        if (pos > 0 && dirs.length >= pos) {
            prjName = dirs[pos - 1];
        }
        return prjName;
    }

    /**
     * Get the parent directory path in NetSuite.
     */
    protected String getFileCabinetPath(String[] dirs, int offset) {
        // Keeps only segments before the offset, joined by "/". For dirs ["", "A", "B"] and offset
        // 2 the result is "A", because the empty first segment adds nothing and no separator goes
        // in front of it.
        StringBuilder fileCabinet = new StringBuilder(100);
        int len = dirs.length;
        for (int i = 0; i < len; i++) {
            if (i < offset) {
                if (fileCabinet.length() > 0) {
                    fileCabinet.append("/");
                }
                fileCabinet.append(dirs[i]);
            }
        }
        return fileCabinet.toString();
    }

    /**
     * Get the relative directory path starting from the project.
     */
    protected String getLocalPath(String localProjectFolder, String[] dirs, int offset) {
        // Appends each segment from the offset onward after the local project folder. For "/ws/P",
        // dirs ["", "A", "B", "C"] and offset 2 the result is "/ws/P/B/C".
        StringBuilder local = new StringBuilder(100);
        local.append(localProjectFolder);
        int len = dirs.length;
        for (int i = 0; i < len; i++) {
            if (i >= offset) {
                local.append("/").append(dirs[i]);
            }
        }
        return local.toString();
    }

    /**
     * Set the local file values from file cabinet values.
     * 
     * @param localProjectFolder the local project folder as specified in the tree.
     */
    public void setLocalFileValuesFromFileCabinetValues(String localProjectFolder) {
        assert getFilename() != null;
        assert getName() != null;
        setLocalProjectFolder(localProjectFolder);
        FileCabinet fc = FileCabinet.fromPath(getFilename());
        // SuiteApps paths are handled by setSuiteAppLocalFileValuesFromFileCabinetValues, which
        // takes the file cabinet project folder explicitly.
        assert (fc != FileCabinet.SUITEAPPS);
        String[] dirs = getParentFolder().split("/");
        setLocalFilename(FileUtil.addSeparator(getLocalPath(localProjectFolder, dirs, fc.projectNameOffset), "/") + getName());
        setFileCabinetProjectFolder(getFileCabinetPath(dirs, fc.projectNameOffset));
        // The relative name begins at the last "/" of the project folder, so it starts with
        // "/ProjectName". This assumes the local file name begins with localProjectFolder and that
        // the folder contains a "/"; otherwise substring(-1) throws.
        setRelativeName(getLocalFilename().substring(localProjectFolder.lastIndexOf("/")));
    }

    /**
     * Set the local file values from file cabinet values for ESP.
     * 
     * @param localProjectFolder the local project folder as specified in the tree.
     */
    public void setEspLocalFileValuesFromFileCabinetValues(String localProjectFolder) {
        assert getFilename() != null;
        assert getName() != null;
        setLocalProjectFolder(localProjectFolder);
        FileCabinet fc = FileCabinet.fromPath(getFilename());
        assert (fc != FileCabinet.SUITEAPPS);
        String[] dirs = getParentFolder().split("/");
        // Unlike the plain variant, this appends "FileCabinet/" followed by the full file cabinet
        // filename rather than just the name.
        setLocalFilename(FileUtil.addSeparator(getLocalPath(localProjectFolder, dirs, fc.projectNameOffset), "/") + "FileCabinet/"
                + getFilename());
        setFileCabinetProjectFolder(getFileCabinetPath(dirs, fc.projectNameOffset));
        setRelativeName(getLocalFilename().substring(localProjectFolder.lastIndexOf("/")));
    }

    /**
     * SuiteApps are different from the other folders. The local file name is the local project folder followed by
     * the file name relative to the file cabinet project folder.
     * 
     * @param localProjectFolder the local project folder
     * @param fileCabinetProjectFolder the project folder in the file cabinet
     */
    public void setSuiteAppLocalFileValuesFromFileCabinetValues(String localProjectFolder, String fileCabinetProjectFolder) {
        setLocalProjectFolder(localProjectFolder);
        int pos = localProjectFolder.lastIndexOf("/");
        // Keeps the leading "/", so projectName is "/P" for "/ws/P".
        String projectName = localProjectFolder.substring(pos);
        // Assumes getFilename() starts with fileCabinetProjectFolder; the remainder, for example
        // "/sub/f.js", is reused for both the local and the relative name.
        String relativePath = getFilename().substring(fileCabinetProjectFolder.length());
        setLocalFilename(localProjectFolder + relativePath);
        setFileCabinetProjectFolder(fileCabinetProjectFolder);
        setRelativeName(projectName + relativePath);
    }

    public String getOriginalProjectName() {
        return originalProjectName;
    }

    public void setOriginalProjectName(String projectName) {
        originalProjectName = projectName;
    }

    public String getLocalProjectFolder() {
        return localProjectFolder;
    }

    public void setLocalProjectFolder(String localProjectFolder) {
        this.localProjectFolder = localProjectFolder;
    }

    public String getFileCabinetProjectFolder() {
        return fileCabinetProjectFolder;
    }

    public void setFileCabinetProjectFolder(String fileCabinetProjectFolder) {
        this.fileCabinetProjectFolder = fileCabinetProjectFolder;
    }
}
