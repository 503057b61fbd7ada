/*
 * Carries the inputs for fetching a custom object's XML as one immutable bundle: an auth ID, the
 * project folder, a list of script IDs, the target XML file and the object's script ID. The
 * constructor is private, so instances come only from the nested Builder. Callers chain its with
 * methods in any order and then call build. Any field left unset defaults to null.
 */
package com.talbemex.suiteapp.context;

import java.io.File;
import java.util.List;

/**
 * Fetch custom object xml context
 */
public class FetchCustomObjectXmlDelegateContext {
    private final String authId;
    private final File projectFolder;
    /**
     * The list reference is stored as passed in, so later changes to that list through the
     * caller's own reference show through getScriptIds.
     */
    private final List<String> scriptIds;
    private final File objectXmlFile;
    private final String objectScriptId;

    private FetchCustomObjectXmlDelegateContext(String authId, File projectFolder, List<String> scriptIds, File objectXmlFile, String objectScriptId) {
        this.authId = authId;
        this.projectFolder = projectFolder;
        this.scriptIds = scriptIds;
        this.objectXmlFile = objectXmlFile;
        this.objectScriptId = objectScriptId;
    }

    public String getAuthId() {
        return authId;
    }

    public File getProjectFolder() {
        return projectFolder;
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

    /**
     * Each with method overwrites one field and returns this, so a later call for the same field
     * wins. build reads the fields at call time, so one builder can produce several contexts.
     */
    public static class Builder {
        private String authId;
        private File projectFolder;
        private List<String> scriptIds;
        private File objectXmlFile;
        private String objectScriptId;

        public Builder withAuthId(String authId) {
            this.authId = authId;
            return this;
        }

        public Builder withProjectFolder(File projectFolder) {
            this.projectFolder = projectFolder;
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

        public FetchCustomObjectXmlDelegateContext build() {
            return new FetchCustomObjectXmlDelegateContext(authId, projectFolder, scriptIds, objectXmlFile, objectScriptId);
        }
    }
}
