/*
 * Bundles the settings for validating an SDF project locally: the project folder or zip file, a
 * workspace folder, a framework version, an index-project flag, a list of object files, an
 * account-specific-values severity string and an apply-installation-preferences flag. The private
 * constructor is reached only through the nested Builder, whose build passes its seven fields
 * through unchanged. Unset references default to null, the flags to false and the version to 0.0f.
 * A caller that skips withFrameworkVersion therefore gets zero, not an error.
 */
package com.talbemex.suiteapp.context;

import java.io.File;
import java.util.List;

/**
 * Context class for delegate classes
 */
public class LocalValidationDelegateContext {
    /**
     * A single File that may name either a folder or a zip archive. Nothing here checks which, so
     * readers must test it themselves.
     */
    private final File projectFolderOrZipFile;
    private final File workspaceFolder;
    /**
     * A float, so a version such as 2.1 is held as the nearest binary float value, not as exactly
     * 2.1.
     */
    private final float frameworkVersion;
    private final boolean indexProject;
    /**
     * The list is held by reference as the builder received it, and the getter returns that same
     * list.
     */
    private final List<File> sdfObjectFiles;
    /**
     * Kept as a plain String. No value is checked here, so any text, including null, is accepted.
     */
    private final String accountSpecificValuesSeverity;
    /**
     * The builder names this applyInstallationPreferences while this field adds an is prefix, and
     * build carries the builder's value into it.
     */
    private final boolean isApplyInstallationPreferences;

    private LocalValidationDelegateContext(File projectFolderOrZipFile, File workspaceFolder, float frameworkVersion, boolean indexProject, List<File> sdfObjectFiles, String accountSpecificValuesSeverity, boolean isApplyInstallationPreferences) {
        this.projectFolderOrZipFile = projectFolderOrZipFile;
        this.workspaceFolder = workspaceFolder;
        this.frameworkVersion = frameworkVersion;
        this.indexProject = indexProject;
        this.sdfObjectFiles = sdfObjectFiles;
        this.accountSpecificValuesSeverity = accountSpecificValuesSeverity;
        this.isApplyInstallationPreferences = isApplyInstallationPreferences;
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

    public boolean isApplyInstallationPreferences() {
        return isApplyInstallationPreferences;
    }

    public static class Builder {

        private File projectFolderOrZipFile;
        private File workspaceFolder;
        private float frameworkVersion;
        private boolean indexProject;
        private List<File> sdfObjectFiles;
        private String accountSpecificValuesSeverity;
        private boolean applyInstallationPreferences;

        public Builder() {
        }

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

        public Builder withApplyInstallationPreferences(boolean applyInstallationPreferences) {
            this.applyInstallationPreferences = applyInstallationPreferences;
            return this;
        }

        public LocalValidationDelegateContext build() {
            // The seven arguments must stay in constructor order. The two booleans sit apart here,
            // but swapping either with another value of the same type would compile silently.
            return new LocalValidationDelegateContext(projectFolderOrZipFile, workspaceFolder, frameworkVersion, indexProject, sdfObjectFiles, accountSpecificValuesSeverity, applyInstallationPreferences);
        }
    }
}
