/*
 * Extends the shared deploy, preview and validation context with a deploy token for
 * SuiteCloudService.deploy. Its own Builder repeats all the base fields rather than reusing the
 * base Builder, so that it can produce the subtype. A copy constructor seeds the builder from an
 * existing deploy context, token included.
 */
package com.talbemex.suiteapp.context;

import java.io.File;

public class DeployDelegateContext extends BaseDeployValidatePreviewDelegateContext {

    /**
     * The only field beyond the base ones; it is set only through the builder.
     */
    private final String deployToken;

    /**
     * The file argument is stored in the base class's projectFolder field and read back through
     * getProjectFolder.
     */
    private DeployDelegateContext(String authId,
                                  File projectFolderOrZipFile,
                                  boolean isApplyInstallationPreferences,
                                  String accountSpecificValues,
                                  String logFileLocation,
                                  String deployToken) {
        super(authId, projectFolderOrZipFile, isApplyInstallationPreferences, accountSpecificValues, logFileLocation);

        this.deployToken = deployToken;
    }

    public String getDeployToken() {
        return deployToken;
    }

    /**
     * Not a subclass of the base Builder, so a field added to the base context must also be added
     * here, in the copy constructor and in build(), or deploy contexts will drop it.
     */
    public static class Builder {

        private String authId;
        private File projectFolder;
        private boolean applyInstallationPreferences;
        private String accountSpecificValues;
        private String logFileLocation;
        private String deployToken;

        public Builder() {

        }

        /**
         * Copies all six values; for example, new Builder(ctx).withDeployToken(t).build() keeps
         * ctx's auth ID, folder, flag, account values and log location and replaces only the
         * token.
         */
        public Builder(DeployDelegateContext deployDelegateContext) {
            this.authId = deployDelegateContext.getAuthId();
            this.projectFolder = deployDelegateContext.getProjectFolder();
            this.applyInstallationPreferences = deployDelegateContext.isApplyInstallationPreferences();
            this.accountSpecificValues = deployDelegateContext.getAccountSpecificValues();
            this.logFileLocation = deployDelegateContext.getLogFileLocation();
            this.deployToken = deployDelegateContext.getDeployToken();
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

        public Builder withDeployToken(String deployToken) {
            this.deployToken = deployToken;
            return this;
        }

        /**
         * Unset fields arrive as null, or as false for the flag, and a null deploy token is
         * accepted.
         */
        public DeployDelegateContext build() {
            return new DeployDelegateContext(
                    authId,
                    projectFolder,
                    applyInstallationPreferences,
                    accountSpecificValues,
                    logFileLocation,
                    deployToken
            );
        }
    }
}
