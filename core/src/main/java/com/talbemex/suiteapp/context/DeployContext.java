/*
 * Carries the inputs of a deploy: a project folder or zip file, a deploy token, a
 * content-protection flag and account-specific values. Instances come only from the nested
 * Builder. The builder can start empty or be seeded from an existing context, so a caller can copy
 * one context and change a single field before calling build. No field is checked, so unset values
 * stay null, or false for the flag.
 */
package com.talbemex.suiteapp.context;

import java.io.File;

public class DeployContext {

    /**
     * Not final, unlike the other fields, but within this class only the constructor assigns it,
     * so it keeps its built value.
     */
    private File projectFolderOrZipFile;
    private final String deployToken;
    private final boolean applyContentProtection;
    private final String accountSpecificValues;

    private DeployContext(File projectFolderOrZipFile, String deployToken, boolean applyContentProtection, String accountSpecificValues) {
        this.projectFolderOrZipFile = projectFolderOrZipFile;
        this.deployToken = deployToken;
        this.applyContentProtection = applyContentProtection;
        this.accountSpecificValues = accountSpecificValues;
    }

    public File getProjectFolderOrZipFile() {
        return projectFolderOrZipFile;
    }

    public String getDeployToken() {
        return deployToken;
    }

    public boolean isApplyContentProtection() {
        return applyContentProtection;
    }

    public String getAccountSpecificValues() {
        return accountSpecificValues;
    }

    public static class Builder {
        private File projectFolderOrZipFile;
        private String deployToken;
        private boolean applyContentProtection;
        private String accountSpecificValues;

        /**
         * Copies all four values from the given context so that later with... calls override only
         * what they name; a null context throws NullPointerException at the first getter.
         */
        public Builder(DeployContext context) {
            this.projectFolderOrZipFile = context.getProjectFolderOrZipFile();
            this.deployToken = context.getDeployToken();
            this.applyContentProtection = context.isApplyContentProtection();
            this.accountSpecificValues = context.getAccountSpecificValues();
        }

        /**
         * Starts with every reference null and content protection false.
         */
        public Builder() {}

        public Builder withProjectFolderOrZipFile(File projectFolderOrZipFile) {
            this.projectFolderOrZipFile = projectFolderOrZipFile;
            return this;
        }

        public Builder withDeployToken(String deployToken) {
            this.deployToken = deployToken;
            return this;
        }

        /**
         * Takes a boxed Boolean that is unboxed into the primitive field, so passing null throws
         * NullPointerException here.
         */
        public Builder withApplyContentProtection(Boolean applyContentProtection) {
            this.applyContentProtection = applyContentProtection;
            return this;
        }

        public Builder withAccountSpecificValues(String accountSpecificValues) {
            this.accountSpecificValues = accountSpecificValues;
            return this;
        }

        public DeployContext build() {
            return new DeployContext(this.projectFolderOrZipFile,
                    this.deployToken,
                    this.applyContentProtection,
                    this.accountSpecificValues);
        }
    }
}
