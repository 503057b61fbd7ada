/*
 * Carries the inputs for local validation: a project folder or zip file, a workspace folder, a
 * framework version, an index flag, a list of SDF object files, an account-specific-values
 * severity string and a content-protection flag. The nested Builder records each value through
 * chainable setters, and build passes them all to the private constructor. Nothing is validated,
 * so unset references are null, the booleans false and the version 0.0f.
 */
package com.talbemex.suiteapp.context;

import java.io.File;
import java.util.List;

public class ValidateLocalContext {

    private final File projectFolderOrZipFile;
    private final File workspaceFolder;
    /**
     * A float, so a version such as 1.1 is stored as its nearest float approximation.
     */
    private final float frameworkVersion;
    private final boolean indexProject;
    /**
     * Kept by reference, so files added to the caller's list after build appear in
     * getSdfObjectFiles.
     */
    private final List<File> sdfObjectFiles;
    /**
     * Kept as free text; nothing in this class limits it to particular severity values.
     */
    private final String accountSpecificValuesSeverity;
    private final boolean applyContentProtection;

    private ValidateLocalContext(File projectFolderOrZipFile, File workspaceFolder, float frameworkVersion, boolean indexProject, List<File> sdfObjectFiles, String accountSpecificValuesSeverity, boolean applyContentProtection) {
        this.projectFolderOrZipFile = projectFolderOrZipFile;
        this.workspaceFolder = workspaceFolder;
        this.frameworkVersion = frameworkVersion;
        this.indexProject = indexProject;
        this.sdfObjectFiles = sdfObjectFiles;
        this.accountSpecificValuesSeverity = accountSpecificValuesSeverity;
        this.applyContentProtection = applyContentProtection;
    }

    public File getProjectFolderOrZipFile() {
        return projectFolderOrZipFile;
    }

    public File getWorkspaceFolder() {
        return workspaceFolder;
    }

    public float getFrameworkVersion() {
        return frameworkVersion;
    }

    public boolean isIndexProject() {
        return indexProject;
    }

    public List<File> getSdfObjectFiles() {
        return sdfObjectFiles;
    }

    public String getAccountSpecificValuesSeverity() {
        return accountSpecificValuesSeverity;
    }

    public boolean isApplyContentProtection() {
        return applyContentProtection;
    }

    public static class Builder {

        private File projectFolderOrZipFile;
        private File workspaceFolder;
        /**
         * Stays 0.0f unless withFrameworkVersion is called, and an explicit zero looks the same.
         */
        private float frameworkVersion;
        /**
         * Defaults to false, so the project is not indexed unless withIndexProject(true) is
         * called.
         */
        private boolean indexProject;
        private List<File> sdfObjectFiles;
        private String accountSpecificValuesSeverity;
        /**
         * Defaults to false when withApplyContentProtection is never called.
         */
        private boolean applyContentProtection;

        public Builder withProjectFolderOrZipFile(File projectFolderOrZipFile) {
            this.projectFolderOrZipFile = projectFolderOrZipFile;
            return this;
        }

        public Builder withWorkspaceFolder(File workspaceFolder) {
            this.workspaceFolder = workspaceFolder;
            return this;
        }

        public Builder withFrameworkVersion(float frameworkVersion) {
            this.frameworkVersion = frameworkVersion;
            return this;
        }

        public Builder withIndexProject(boolean indexProject) {
            this.indexProject = indexProject;
            return this;
        }

        public Builder withSdfObjectFiles(List<File> sdfObjectFiles) {
            this.sdfObjectFiles = sdfObjectFiles;
            return this;
        }

        public Builder withAccountSpecificValuesSeverity(String accountSpecificValuesSeverity) {
            this.accountSpecificValuesSeverity = accountSpecificValuesSeverity;
            return this;
        }

        public Builder withApplyContentProtection(boolean applyContentProtection) {
            this.applyContentProtection = applyContentProtection;
            return this;
        }

        /**
         * Argument order must match the constructor; the two File and two boolean parameters
         * would still compile if swapped.
         */
        public ValidateLocalContext build() {
            return new ValidateLocalContext(
                    projectFolderOrZipFile,
                    workspaceFolder,
                    frameworkVersion,
                    indexProject,
                    sdfObjectFiles,
                    accountSpecificValuesSeverity,
                    applyContentProtection
            );
        }
    }
}
