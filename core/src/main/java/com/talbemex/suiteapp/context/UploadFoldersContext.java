/*
 * Names a project folder, a list of folder paths to upload and a recursive flag, assembled through
 * the nested Builder. Build copies them into the private constructor without any check, so unset
 * references are null and recursive is false.
 */
package com.talbemex.suiteapp.context;

import java.io.File;
import java.util.List;

public class UploadFoldersContext {

    private final File projectFolder;
    /**
     * Stored as the same list object the caller passed, so later changes to it are visible through
     * getFoldersToUploadPathList.
     */
    private final List<String> foldersToUploadPathList;
    private final boolean recursive;

    private UploadFoldersContext(File projectFolder, List<String> foldersToUploadPathList, boolean recursive) {
        this.projectFolder = projectFolder;
        this.foldersToUploadPathList = foldersToUploadPathList;
        this.recursive = recursive;
    }

    public File getProjectFolder() {
        return projectFolder;
    }

    public List<String> getFoldersToUploadPathList() {
        return foldersToUploadPathList;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public static class Builder {

        private File projectFolder;
        private List<String> foldersToUploadPathList;
        /**
         * Defaults to false when withRecursive is never called.
         */
        private boolean recursive;

        public Builder withProjectFolder(File projectFolder) {
            this.projectFolder = projectFolder;
            return this;
        }

        public Builder withFoldersToUploadPathList(List<String> foldersToUploadPathList) {
            this.foldersToUploadPathList = foldersToUploadPathList;
            return this;
        }

        public Builder withRecursive(boolean recursive) {
            this.recursive = recursive;
            return this;
        }

        public UploadFoldersContext build() {
            return new UploadFoldersContext(projectFolder, foldersToUploadPathList, recursive);
        }
    }

}
