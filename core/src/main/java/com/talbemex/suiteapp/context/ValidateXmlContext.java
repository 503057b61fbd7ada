/*
 * Holds a project folder, a file and a script ID for validating an XML file. Unlike the other
 * contexts in this package, its constructor is public. Callers can build one directly, passing the
 * three values in order, or through the nested Builder, which passes the same three fields. Fields
 * left unset stay null.
 */
package com.talbemex.suiteapp.context;

import java.io.File;

/**
 * Context class for delegate classes
 */
public class ValidateXmlContext {

    private final File projectFolder;
    private final File file;
    private final String scriptId;

    public ValidateXmlContext(File projectFolder, File file, String scriptId) {
        this.projectFolder = projectFolder;
        this.file = file;
        this.scriptId = scriptId;
    }

    public File getProjectFolder() {
        return projectFolder;
    }

    public File getFile() {
        return file;
    }

    public String getScriptId() {
        return scriptId;
    }

    public static class Builder {
        private File projectFolder;
        private File file;
        private String scriptId;

        public Builder withProjectFolder(File projectFolder) {
            this.projectFolder = projectFolder;
            return this;
        }

        public Builder withFile(File file) {
            this.file = file;
            return this;
        }

        public Builder withScriptId(String scriptId) {
            this.scriptId = scriptId;
            return this;
        }

        /**
         * Same as calling the public constructor with the builder's current fields, so each call
         * returns a fresh instance.
         */
        public ValidateXmlContext build() {
            return new ValidateXmlContext(projectFolder, file, scriptId);
        }
    }
}
