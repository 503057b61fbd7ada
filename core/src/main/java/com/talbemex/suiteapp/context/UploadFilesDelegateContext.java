/*
 * Carries an auth ID, a project folder and a list of file paths for an upload-files operation, and
 * it can only be created through the nested Builder. The paths are held as Strings rather than
 * File objects. Nothing here resolves them against the project folder or checks that they exist.
 */
package com.talbemex.suiteapp.context;

import java.io.File;
import java.util.List;

/**
 * Delegate context for upload files operation
 */
public class UploadFilesDelegateContext {
    private final String authId;
    private final File projectFolder;
    /**
     * The same list object the builder was given, and null when withFileToUploadPathList was never
     * called.
     */
    private final List<String> fileToUploadPathList;

    private UploadFilesDelegateContext(String authId, File projectFolder, List<String> fileToUploadPathList) {
        this.authId = authId;
        this.projectFolder = projectFolder;
        this.fileToUploadPathList = fileToUploadPathList;
    }

    public String getAuthId() {
        return authId;
    }

    public File getProjectFolder() {
        return projectFolder;
    }

    public List<String> getFileToUploadPathList() {
        return fileToUploadPathList;
    }

    public static class Builder {
        private String authId;
        private File projectFolder;
        private List<String> fileToUploadPathList;

        public Builder withAuthId(String authId) {
            this.authId = authId;
            return this;
        }

        public Builder withProjectFolder(File projectFolder) {
            this.projectFolder = projectFolder;
            return this;
        }

        public Builder withFileToUploadPathList(List<String> fileToUploadPathList) {
            this.fileToUploadPathList = fileToUploadPathList;
            return this;
        }

        public UploadFilesDelegateContext build() {
            return new UploadFilesDelegateContext(authId, projectFolder, fileToUploadPathList);
        }
    }
}
