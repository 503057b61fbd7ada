/*
 * Holds the inputs for creating a script file: project folder, a type string, a list of module
 * names and a path. Unlike most context classes here, the constructor is public, so the context
 * can be built directly or through the nested Builder. Both routes keep the values, including the
 * list reference, exactly as given.
 */
package com.talbemex.suiteapp.context;

import java.io.File;
import java.util.List;

public class CreateSuiteScriptFileDelegateContext {

    private final File projectFolder;
    private final String type;
    private final List<String> moduleList;
    private final String path;

    public CreateSuiteScriptFileDelegateContext(File projectFolder, String type, List<String> moduleList, String path) {
        this.projectFolder = projectFolder;
        this.type = type;
        this.moduleList = moduleList;
        this.path = path;
    }

    public File getProjectFolder() {
        return projectFolder;
    }

    public String getType() {
        return type;
    }

    public List<String> getModuleList() {
        return moduleList;
    }

    public String getPath() {
        return path;
    }

    /**
     * Each with-method returns this; build() passes unset fields as null and validates nothing.
     */
    public static class Builder {
        private File projectFolder;
        private String type;
        private List<String> moduleList;
        private String path;

        public Builder withProjectFolder(File projectFolder) {
            this.projectFolder = projectFolder;
            return this;
        }

        public Builder withType(String type) {
            this.type = type;
            return this;
        }

        public Builder withModuleList(List<String> moduleList) {
            this.moduleList = moduleList;
            return this;
        }

        public Builder withPath(String path) {
            this.path = path;
            return this;
        }

        public CreateSuiteScriptFileDelegateContext build() {
            return new CreateSuiteScriptFileDelegateContext(
                projectFolder,
                type,
                moduleList,
                path
            );
        }
    }
}
