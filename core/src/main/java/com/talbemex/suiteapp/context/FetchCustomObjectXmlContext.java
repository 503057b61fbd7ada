/*
 * Bundles the inputs for fetching custom-object XML: workspace, project and parent folders, a
 * framework version, a list of script ids, and an object XML file with its script id. The nested
 * Builder collects each value through chainable setters, and build hands them all to the private
 * constructor in the same order. Nothing is validated, so unset references stay null and the
 * framework version stays 0.0f.
 */
package com.talbemex.suiteapp.context;

import java.io.File;
import java.util.List;

public class FetchCustomObjectXmlContext {

    private final File workspaceFolder;
    /**
     * Held as a float, so a version such as 1.1 is stored as its nearest float value and not
     * exactly.
     */
    private final float frameworkVersion;
    private final File projectFolder;
    private final File parentFolder;
    /**
     * The list reference is stored as given and returned by getScriptIds, so changes the caller
     * later makes to that list show through this context.
     */
    private final List<String> scriptIds;
    private final File objectXmlFile;
    private final String objectScriptId;

    private FetchCustomObjectXmlContext(File workspaceFolder, float frameworkVersion, File projectFolder, File parentFolder, List<String> scriptIds, File objectXmlFile, String objectScriptId) {
        this.workspaceFolder = workspaceFolder;
        this.frameworkVersion = frameworkVersion;
        this.projectFolder = projectFolder;
        this.parentFolder = parentFolder;
        this.scriptIds = scriptIds;
        this.objectXmlFile = objectXmlFile;
        this.objectScriptId = objectScriptId;
    }

    public File getWorkspaceFolder() {
        return workspaceFolder;
    }

    public float getFrameworkVersion() {
        return frameworkVersion;
    }

    public File getProjectFolder() {
        return projectFolder;
    }

    public File getParentFolder() {
        return parentFolder;
    }

    public List<String> getScriptIds() {
        return scriptIds;
    }

    public File getObjectXmlFile() {
        return objectXmlFile;
    }

    public String getObjectScriptId() {
        return objectScriptId;
    }

    public static class Builder {

        private File workspaceFolder;
        /**
         * Zero when withFrameworkVersion is never called, so an unset version cannot be told apart
         * from an explicit 0.
         */
        private float frameworkVersion;
        private File projectFolder;
        private File parentFolder;
        private List<String> scriptIds;
        private File objectXmlFile;
        private String objectScriptId;

        public Builder withWorkspaceFolder(File workspaceFolder) {
            this.workspaceFolder = workspaceFolder;
            return this;
        }

        public Builder withFrameworkVersion(float frameworkVersion) {
            this.frameworkVersion = frameworkVersion;
            return this;
        }

        public Builder withProjectFolder(File projectFolder) {
            this.projectFolder = projectFolder;
            return this;
        }

        public Builder withParentFolder(File parentFolder) {
            this.parentFolder = parentFolder;
            return this;
        }

        public Builder withScriptIds(List<String> scriptIds) {
            this.scriptIds = scriptIds;
            return this;
        }

        public Builder withObjectXmlFile(File objectXmlFile) {
            this.objectXmlFile = objectXmlFile;
            return this;
        }

        public Builder withObjectScriptId(String objectScriptId) {
            this.objectScriptId = objectScriptId;
            return this;
        }

        public FetchCustomObjectXmlContext build() {
            // Three of these arguments are Files passed by position; swapping workspace, project
            // or parent folder would still compile but mix up the folders.
            return new FetchCustomObjectXmlContext(this.workspaceFolder, this.frameworkVersion, this.projectFolder, this.parentFolder, this.scriptIds, this.objectXmlFile, this.objectScriptId);
        }
    }
}
