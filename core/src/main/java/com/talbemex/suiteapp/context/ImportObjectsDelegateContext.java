/*
 * Groups the parameters of an import-objects operation into an object whose fields cannot change
 * after construction: auth ID, project and target folders, app ID, script IDs, object type and an
 * exclude-files flag. Only the nested Builder can create it, and the private constructor takes the
 * seven values in the order build passes them. References left unset stay null, and the flag
 * defaults to false.
 */
package com.talbemex.suiteapp.context;

import java.io.File;
import java.util.List;

/**
 * Delegate context for import objects operation
 */
public class ImportObjectsDelegateContext {
    private final String authId;
    private final File projectFolder;
    private final File targetFolder;
    private final String appId;
    /**
     * Held as the same List instance the builder received. Nothing here checks it, so null or an
     * empty list passes through unchanged.
     */
    private final List<String> scriptIds;
    private final String type;
    /**
     * Copied from the builder's excludeFiles field, so it is false unless withExcludeFiles(true)
     * was called.
     */
    private final boolean isExcludeFiles;

    private ImportObjectsDelegateContext(String authId, File projectFolder, File targetFolder, String appId, List<String> scriptIds, String type, boolean isExcludeFiles) {
        this.authId = authId;
        this.projectFolder = projectFolder;
        this.targetFolder = targetFolder;
        this.appId = appId;
        this.scriptIds = scriptIds;
        this.type = type;
        this.isExcludeFiles = isExcludeFiles;
    }

    public String getAuthId() {
        return authId;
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
        return isExcludeFiles;
    }

    public static class Builder {

        private String authId;
        private File projectFolder;
        private File targetFolder;
        private String appId;
        private List<String> scriptIds;
        private String type;
        private boolean excludeFiles;

        public Builder() {
        }

        public Builder withAuthId(String authId) {
            this.authId = authId;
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

        /**
         * The argument order must match the private constructor's parameters. projectFolder and
         * targetFolder are both File, so swapping them would still compile but would store each
         * folder in the other's field.
         */
        public ImportObjectsDelegateContext build() {
            return new ImportObjectsDelegateContext(authId, projectFolder, targetFolder, appId, scriptIds, type, excludeFiles);
        }
    }
}
