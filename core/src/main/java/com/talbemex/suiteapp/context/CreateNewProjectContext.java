/*
 * Holds the settings for creating a new project, filled in through the nested Builder, whose
 * setters each store one value and return the same builder for chaining. The builder has two build
 * methods. One passes every field to the full constructor. The other keeps only the parent folder,
 * project name and overwrite flag, and leaves publisher id, project id and version null even if
 * they were set. Nothing is validated, so an unset field reaches the context as null, or false for
 * overwrite.
 */
package com.talbemex.suiteapp.context;

import java.io.File;

public class CreateNewProjectContext {

    private final File parentFolder;
    private final String publisherId;
    private final String projectId;
    private final String projectName;
    private final String projectVersion;
    private final boolean overwrite;

    private CreateNewProjectContext(File parentFolder, String publisherId, String projectId, String projectName, String projectVersion, boolean overwrite) {
        this.parentFolder = parentFolder;
        this.publisherId = publisherId;
        this.projectId = projectId;
        this.projectName = projectName;
        this.projectVersion = projectVersion;
        this.overwrite = overwrite;
    }

    /**
     * Used only by buildACPProject; publisher id, project id and version are fixed to null here,
     * so code reading them from such a context must handle null.
     */
    private CreateNewProjectContext(File parentFolder, String projectName, boolean overwrite) {
        this.parentFolder = parentFolder;
        this.publisherId = null;
        this.projectId = null;
        this.projectName = projectName;
        this.projectVersion = null;
        this.overwrite = overwrite;
    }

    public File getParentFolder() {
        return parentFolder;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectVersion() {
        return projectVersion;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public static class Builder {
        private File parentFolder;
        private String publisherId;
        private String projectId;
        private String projectName;
        private String projectVersion;
        /**
         * Stays false when withOverwrite is never called, so a context built without it never
         * overwrites.
         */
        private boolean overwrite;

        public Builder withParentFolder(File parentFolder) {
            this.parentFolder = parentFolder;
            return this;
        }

        public Builder withPublisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public Builder withProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder withProjectName(String projectName) {
            this.projectName = projectName;
            return this;
        }

        public Builder withProjectVersion(String projectVersion) {
            this.projectVersion = projectVersion;
            return this;
        }

        public Builder withOverwrite(boolean overwrite) {
            this.overwrite = overwrite;
            return this;
        }

        /**
         * Passes every builder value through unchanged; for example, a builder given only a name
         * yields a context with a null folder, ids and version and overwrite false.
         */
        public CreateNewProjectContext buildSuiteAppProject() {
            return new CreateNewProjectContext(this.parentFolder, this.publisherId, this.projectId, this.projectName, this.projectVersion, this.overwrite);
        }

        /**
         * Any values given to withPublisherId, withProjectId or withProjectVersion are dropped
         * here rather than rejected.
         */
        public CreateNewProjectContext buildACPProject() {
            return new CreateNewProjectContext(this.parentFolder, this.projectName, this.overwrite);
        }

    }
}
