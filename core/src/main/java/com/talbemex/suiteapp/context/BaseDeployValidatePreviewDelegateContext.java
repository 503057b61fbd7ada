/*
 * Holds the inputs shared by deploy, preview and server validation: auth ID, project folder,
 * installation-preferences flag, account-specific values and log file location. The constructor is
 * protected so that DeployDelegateContext can extend it with a deploy token, while other callers
 * build through the nested Builder. The Builder can be seeded from an existing context, so a
 * caller can copy one and change a single field.
 */
package com.talbemex.suiteapp.context;

import java.io.File;

public class BaseDeployValidatePreviewDelegateContext {

    private final String authId;
    private final File projectFolder;
    /**
     * Plain boolean, so it is false unless the builder sets it.
     */
    private final boolean isApplyInstallationPreferences;
    /**
     * Kept as a raw string; nothing here parses or checks it.
     */
    private final String accountSpecificValues;
    private final String logFileLocation;

    protected BaseDeployValidatePreviewDelegateContext(String authId,
                                                       File projectFolder,
                                                       boolean isApplyInstallationPreferences,
                                                       String accountSpecificValues,
                                                       String logFileLocation) {
        this.authId = authId;
        this.projectFolder = projectFolder;
        this.isApplyInstallationPreferences = isApplyInstallationPreferences;
        this.accountSpecificValues = accountSpecificValues;
        this.logFileLocation = logFileLocation;
    }

    public String getAuthId() {
        return authId;
    }

    public File getProjectFolder() {
        return projectFolder;
    }

    public boolean isApplyInstallationPreferences() {
        return isApplyInstallationPreferences;
    }

    public String getAccountSpecificValues() {
        return accountSpecificValues;
    }

    public String getLogFileLocation() {
        return logFileLocation;
    }

    public static class Builder {

        private String authId;
        private File projectFolder;
        private boolean applyInstallationPreferences;
        private String accountSpecificValues;
        private String logFileLocation;

        /**
         * Starts empty: the strings and the folder are null and the flag is false.
         */
        public Builder() {}

        /**
         * Copies all five values from an existing context; for example, new
         * Builder(ctx).withLogFileLocation(path).build() gives a context matching ctx except for
         * the log location. Passing a DeployDelegateContext copies only the base fields, and
         * build() returns a base context, so the deploy token is lost.
         */
        public Builder(BaseDeployValidatePreviewDelegateContext baseDeployValidatePreviewDelegateContext) {
            this.authId = baseDeployValidatePreviewDelegateContext.getAuthId();
            this.projectFolder = baseDeployValidatePreviewDelegateContext.getProjectFolder();
            this.applyInstallationPreferences = baseDeployValidatePreviewDelegateContext.isApplyInstallationPreferences();
            this.accountSpecificValues = baseDeployValidatePreviewDelegateContext.getAccountSpecificValues();
            this.logFileLocation = baseDeployValidatePreviewDelegateContext.getLogFileLocation();
        }

        public Builder withAuthId(String authId) {
            this.authId = authId;
            return this;
        }

        public Builder withProjectFolder(File file) {
            this.projectFolder = file;
            return this;
        }

        public Builder withApplyInstallationPreferences(boolean applyInstallationPreferences) {
            this.applyInstallationPreferences = applyInstallationPreferences;
            return this;
        }

        public Builder withAccountSpecificValues(String accountSpecificValues) {
            this.accountSpecificValues = accountSpecificValues;
            return this;
        }

        public Builder withLogFileLocation(String logFileLocation) {
            this.logFileLocation = logFileLocation;
            return this;
        }

        /**
         * Always creates the base type, never a DeployDelegateContext.
         */
        public BaseDeployValidatePreviewDelegateContext build() {
            return new BaseDeployValidatePreviewDelegateContext(
                    authId,
                    projectFolder,
                    applyInstallationPreferences,
                    accountSpecificValues,
                    logFileLocation
            );
        }
    }
}
