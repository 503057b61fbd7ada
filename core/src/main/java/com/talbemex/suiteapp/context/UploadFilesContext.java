/*
 * Names a project folder and a list of file paths to upload, assembled through the nested Builder.
 * Build copies the two values in without checking them, so an unset one stays null.
 */
package com.talbemex.suiteapp.context;

import java.io.File;
import java.util.List;

public class UploadFilesContext {

    private final File projectFolder;
    /**
     * Kept by reference, so edits to the caller's list after build show through
     * getFileToUploadPathList.
     */
    private final List<String> fileToUploadPathList;

    private UploadFilesContext(File projectFolder, List<String> fileToUploadPathList) {
        this.projectFolder = projectFolder;
        this.fileToUploadPathList = fileToUploadPathList;
    }

    public File getProjectFolder() {
        return projectFolder;
    }

    public List<String> getFileToUploadPathList() {
        return fileToUploadPathList;
    }

    public static class Builder {

        private File projectFolder;
        private List<String> fileToUploadPathList;

        public Builder withProjectFolder(File projectFolder) {
            this.projectFolder = projectFolder;
            return this;
        }

        public Builder withFileToUploadPathList(List<String> fileToUploadPathList) {
            this.fileToUploadPathList = fileToUploadPathList;
            return this;
        }

        public UploadFilesContext build() {
            return new UploadFilesContext(this.projectFolder, this.fileToUploadPathList);
        }
    }
}
