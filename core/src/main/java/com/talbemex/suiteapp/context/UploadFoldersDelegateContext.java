/*
 * Carries an auth ID, a project folder, a list of folder paths and a recursion flag for an
 * upload-folders operation. It is built only through the nested Builder, whose build passes the
 * four fields in constructor order. isRecursive() returns false unless withRecursive(true) was
 * called.
 */
package com.talbemex.suiteapp.context;

import java.io.File;
import java.util.List;

/**
 * Delegate context for upload folders operation
 */
public class UploadFoldersDelegateContext {
    private final String authId;
    private final File projectFolder;
    /**
     * Stored as given, and getFoldersToUploadPathList returns this same list.
     */
    private final List<String> foldersToUploadPathList;
    private final boolean isRecursive;

    private UploadFoldersDelegateContext(String authId, File projectFolder, List<String> foldersToUploadPathList, boolean isRecursive) {
        this.authId = authId;
        this.projectFolder = projectFolder;
        this.foldersToUploadPathList = foldersToUploadPathList;
        this.isRecursive = isRecursive;
    }

    public String getAuthId() {
        return authId;
    }

    public File getProjectFolder() {
        return projectFolder;
    }

    public List<String> getFoldersToUploadPathList() {
        return foldersToUploadPathList;
    }

    public boolean isRecursive() {
        return isRecursive;
    }

    public static class Builder {
        private String authId;
        private File projectFolder;
        private List<String> foldersToUploadPathList;
        private boolean recursive;

        public Builder withAuthId(String authId) {
            this.authId = authId;
            return this;
        }

        public Builder withProjectFolder(File projectFolder) {
            this.projectFolder = projectFolder;
            return this;
        }

        public Builder withFoldersToUploadPathList(List<String> foldersToUploadPathList) {
            this.foldersToUploadPathList = foldersToUploadPathList;
            return this;
        }

        /**
         * The last call wins, so withRecursive(false) after withRecursive(true) sets the flag back
         * to false.
         */
        public Builder withRecursive(boolean recursive) {
            this.recursive = recursive;
            return this;
        }

        public UploadFoldersDelegateContext build() {
            return new UploadFoldersDelegateContext(authId, projectFolder, foldersToUploadPathList, recursive);
        }
    }
}
