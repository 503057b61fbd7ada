/*
 * Carries the inputs of a file import: the auth ID, the project folder, the file paths and two
 * flags. It is built with the nested Builder and passed to SuiteCloudService.importFiles. Its
 * fields are final, but the list reference is kept exactly as passed.
 */
package com.talbemex.suiteapp;

import java.io.File;
import java.util.List;

public class ImportFilesContext {

    private final String authId;
    private final File projectFolder;
    private final List<String> filePaths;
    private final boolean isExcludeProperties;
    private final boolean isAllowForSuiteApp;

    private ImportFilesContext(
            String authId,
            File projectFolder,
            List<String> filePaths,
            boolean isExcludeProperties, boolean isAllowForSuiteApp) {
        this.authId = authId;
        this.projectFolder = projectFolder;
        this.filePaths = filePaths;
        this.isExcludeProperties = isExcludeProperties;
        this.isAllowForSuiteApp = isAllowForSuiteApp;
    }

    public String getAuthId() {
        return authId;
    }

    public File getProjectFolder() {
        return projectFolder;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }

    public boolean isExcludeProperties() {
        return isExcludeProperties;
    }

    public boolean isAllowForSuiteApp() {
        return isAllowForSuiteApp;
    }

    /**
     * Fluent builder: each with-method sets one field and returns this so that calls can be
     * chained. Fields left unset stay null, and flags left unset stay false.
     */
    public static class Builder {

        private String authId;
        private File projectFolder;
        private List<String> filePaths;
        private boolean excludeProperties;
        private boolean allowForSuiteApp;

        public Builder withAuthId(String authId) {
            this.authId = authId;
            return this;
        }

        public Builder withProjectFolder(File projectFolder) {
            this.projectFolder = projectFolder;
            return this;
        }

        public Builder withFilePaths(List<String> filePaths) {
            this.filePaths = filePaths;
            return this;
        }

        public Builder withExcludeProperties(boolean excludeProperties) {
            this.excludeProperties = excludeProperties;
            return this;
        }

        public Builder withAllowForSuiteApp(boolean allowForSuiteApp) {
            this.allowForSuiteApp = allowForSuiteApp;
            return this;
        }

        /**
         * Each call creates a new context from the builder's current values, so one builder can
         * produce several contexts.
         */
        public ImportFilesContext build() {
            return new ImportFilesContext(
                    authId, projectFolder, filePaths, excludeProperties, allowForSuiteApp
            );
        }
    }
}
