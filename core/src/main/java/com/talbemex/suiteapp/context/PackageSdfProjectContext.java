/*
 * Holds the source project folder and the destination folder for packaging an SDF project.
 * Instances come only from the nested Builder, whose build passes the two folders through. Either
 * folder stays null if its with method was never called, and nothing checks that the folders exist
 * or differ.
 */
package com.talbemex.suiteapp.context;

import java.io.File;

/**
 * Context class for PackageSdfProject action
 */
public class PackageSdfProjectContext {
    private final File projectFolder;
    private final File destinationFolder;

    private PackageSdfProjectContext(File projectFolder, File destinationFolder) {
        this.projectFolder = projectFolder;
        this.destinationFolder = destinationFolder;
    }

    public File getProjectFolder() {
        return projectFolder;
    }

    public File getDestinationFolder() {
        return destinationFolder;
    }

    public static class Builder {
        private File projectFolder;
        private File destinationFolder;


        public Builder withProjectFolder(File projectFolder) {
            this.projectFolder = projectFolder;
            return this;
        }

        public Builder withDestinationFolder(File destinationFolder) {
            this.destinationFolder = destinationFolder;
            return this;
        }

        /**
         * Reads both fields at call time, so calling build again after another with call yields a
         * new context with the updated folder.
         */
        public PackageSdfProjectContext build() {
            return new PackageSdfProjectContext(projectFolder, destinationFolder);
        }
    }
}
