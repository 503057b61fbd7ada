/*
 * Holds the inputs for server-side validation: a project folder, a content-protection flag and an
 * account-specific-values string. The nested Builder sets each through chainable setters, and
 * build passes them unchecked to the private constructor, so unset values are null or false.
 */
package com.talbemex.suiteapp.context;

import java.io.File;

public class ValidateServerContext {

    private final File projectFolder;
    private final boolean applyContentProtection;
    private final String accountSpecificValues;

    private ValidateServerContext(File projectFolder, boolean applyContentProtection, String accountSpecificValues) {
        this.projectFolder = projectFolder;
        this.applyContentProtection = applyContentProtection;
        this.accountSpecificValues = accountSpecificValues;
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

    public static class Builder {

        private File projectFolder;
        /**
         * Defaults to false, so content protection is off unless withApplyContentProtection(true)
         * is called.
         */
        private boolean applyContentProtection;
        private String accountSpecificValues;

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

        public ValidateServerContext build() {
            // Copies the three builder values as they are; the builder can be changed and built
            // again to get another independent context.
            return new ValidateServerContext(this.projectFolder, this.applyContentProtection, this.accountSpecificValues);
        }
    }

}
