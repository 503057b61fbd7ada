/*
 * Holds the inputs for importing objects: workspace, project and target folders, an app id, a list
 * of script ids, a type string and a flag to exclude files. The nested Builder gathers the values
 * through chainable setters, and build copies them once into the private constructor. Nothing is
 * checked, so any unset reference is null and excludeFiles is false.
 */
package com.talbemex.suiteapp.context;

import java.io.File;
import java.util.List;

public class ImportObjectsContext {

    private final File workspaceFolder;
    private final File projectFolder;
    private final File targetFolder;
    private final String appId;
    /**
     * Kept by reference, so later edits to the caller's list are visible through getScriptIds.
     */
    private final List<String> scriptIds;
    private final String type;
    private final boolean excludeFiles;

    private ImportObjectsContext(File workspaceFolder, File projectFolder, File targetFolder, String appId, List<String> scriptIds, String type, boolean excludeFiles) {
        this.workspaceFolder = workspaceFolder;
        this.projectFolder = projectFolder;
        this.targetFolder = targetFolder;
        this.appId = appId;
        this.scriptIds = scriptIds;
        this.type = type;
        this.excludeFiles = excludeFiles;
    }

    public File getWorkspaceFolder() {
        return workspaceFolder;
    }

    public File getProjectFolder() {
        return projectFolder;
    }

    public File getTargetFolder() {
        return targetFolder;
    }

    public String getAppId() {
        return appId;
    }

    public List<String> getScriptIds() {
        return scriptIds;
    }

    public String getType() {
        return type;
    }

    public boolean isExcludeFiles() {
        return excludeFiles;
    }

    public static class Builder {

        private File workspaceFolder;
        private File projectFolder;
        private File targetFolder;
        private String appId;
        private List<String> scriptIds;
        private String type;
        /**
         * Defaults to false when withExcludeFiles is never called, so files are then not excluded.
         */
        private boolean excludeFiles;

        public Builder withWorkspaceFolder(File workspaceFolder) {
            this.workspaceFolder = workspaceFolder;
            return this;
        }

        public Builder withProjectFolder(File projectFolder) {
            this.projectFolder = projectFolder;
            return this;
        }

        public Builder withTargetFolder(File targetFolder) {
            this.targetFolder = targetFolder;
            return this;
        }

        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder withScriptIds(List<String> scriptIds) {
            this.scriptIds = scriptIds;
            return this;
        }

        public Builder withType(String type) {
            this.type = type;
            return this;
        }

        public Builder withExcludeFiles(boolean excludeFiles) {
            this.excludeFiles = excludeFiles;
            return this;
        }

        public ImportObjectsContext build() {
            // The three File arguments are positional; swapping any two would compile but point
            // the import at the wrong folder.
            return new ImportObjectsContext(workspaceFolder, projectFolder, targetFolder, appId, scriptIds, type, excludeFiles);
        }
    }
}
