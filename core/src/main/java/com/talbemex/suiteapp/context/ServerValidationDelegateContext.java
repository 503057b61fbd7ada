/*
 * Carries the settings for a server validation run as final values, built through the nested
 * Builder because the constructor is private. Each Builder setter stores one value and returns the
 * builder so calls can be chained, and build copies the current values into a new context.
 * Anything never set stays null, and applyContentProtection stays false.
 */
package com.talbemex.suiteapp.context;

import java.io.File;

public class ServerValidationDelegateContext {

    private final String authId;
    private final File projectFolder;
    private final boolean applyContentProtection;
    private final String accountSpecificValues;
    private final String logFileLocation;

    private ServerValidationDelegateContext(String authId, File projectFolder, boolean applyContentProtection,
            String accountSpecificValues, String logFileLocation) {
        this.authId = authId;
        this.projectFolder = projectFolder;
        this.applyContentProtection = applyContentProtection;
        this.accountSpecificValues = accountSpecificValues;
        this.logFileLocation = logFileLocation;
    }

    public String getAuthId() {
        return authId;
    }

    public File getProjectFolder() {
        return projectFolder;
    }

    public boolean isApplyContentProtection() {
        return applyContentProtection;
    }

    public String getAccountSpecificValues() {
        return accountSpecificValues;
    }

    public String getLogFileLocation() {
        return logFileLocation;
    }

    /**
     * A builder can be reused. Later setter or build calls do not change contexts already built,
     * because each build passes in the values held at that moment.
     */
    public static class Builder {
        private String authId;
        private File projectFolder;
        private boolean applyContentProtection;
        private String accountSpecificValues;
        private String logFileLocation;

        public Builder withAuthId(String authId) {
            this.authId = authId;
            return this;
        }

        public Builder withProjectFolder(File projectFolder) {
            this.projectFolder = projectFolder;
            return this;
        }

        public Builder withApplyContentProtection(boolean applyContentProtection) {
            this.applyContentProtection = applyContentProtection;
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
         * Accepts any combination of values, including none at all, and performs no checks before
         * constructing the context.
         */
        public ServerValidationDelegateContext build() {
            return new ServerValidationDelegateContext(authId, projectFolder, applyContentProtection,
                    accountSpecificValues, logFileLocation);
        }
    }
}
