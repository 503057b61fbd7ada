/*
 * Holds the inputs for creating a new project in a parent folder, in two shapes chosen by the
 * builder's final method. buildSuiteAppProject fills all six fields, while buildACPProject keeps
 * only the parent folder, project name and overwrite flag and leaves the other three null.
 * SuiteCloudService's createACPProject and createSuiteAppProject both take this type.
 */
package com.talbemex.suiteapp.context;

import java.io.File;

public class CreateNewProjectDelegateContext {

    private final File parentFolder;
    private final String publisherId;
    private final String projectId;
    private final String projectName;
    private final String projectVersion;
    /**
     * False unless withOverwrite(true) is called on the builder.
     */
    private final boolean isOverwrite;

    private CreateNewProjectDelegateContext(
            File parentFolder,
            String publisherId,
            String projectId,
            String projectName,
            String projectVersion,
            boolean isOverwrite
    ) {
        this.parentFolder = parentFolder;
        this.publisherId = publisherId;
        this.projectId = projectId;
        this.projectName = projectName;
        this.projectVersion = projectVersion;
        this.isOverwrite = isOverwrite;
    }

    /**
     * Short form: publisher ID, project ID and version are set to null explicitly because every
     * final field must be assigned in each constructor.
     */
    private CreateNewProjectDelegateContext(
            File parentFolder,
            String projectName,
            boolean isOverwrite
    ) {
        this.parentFolder = parentFolder;
        this.publisherId = null;
        this.projectId = null;
        this.projectName = projectName;
        this.projectVersion = null;
        this.isOverwrite = isOverwrite;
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
        return isOverwrite;
    }

    /**
     * One builder serves both build methods, so values meant only for the full shape, such as a
     * publisher ID, are silently dropped by buildACPProject.
     */
    public static class Builder {

        private File parentFolder;
        private String publisherId;
        private String projectId;
        private String projectName;
        private String projectVersion;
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
         * Passes every field, so any field left unset arrives as null, or as false for overwrite.
         */
        public CreateNewProjectDelegateContext buildSuiteAppProject() {
            return new CreateNewProjectDelegateContext(
                    parentFolder,
                    publisherId,
                    projectId,
                    projectName,
                    projectVersion,
                    overwrite
            );
        }

        /**
         * Ignores publisherId, projectId and projectVersion even when they are set; for example, a
         * builder given a name and a publisher yields a context whose getPublisherId() is null.
         */
        public CreateNewProjectDelegateContext buildACPProject() {
            return new CreateNewProjectDelegateContext(
                    parentFolder,
                    projectName,
                    overwrite
            );
        }
    }
}
