/*
 * Carries the inputs for listing or adding project dependencies: project folder, an SdfIndex, an
 * optional set of dependencies and a log file location. It is built through the nested Builder and
 * read by SuiteCloudService's listMissingDependencies and addDependencies.
 */
package com.talbemex.suiteapp.context;

import com.talbemex.ide.core.suiteapp.delegate.listdependencies.Dependency;
import com.talbemex.ide.core.suiteapp.index.SdfIndex;

import java.io.File;
import java.util.Set;

public class DependenciesContext {

    private final File projectFolder;
    private final SdfIndex sdfIndex;
    /**
     * Null or empty means no specific dependencies were chosen; see isAll.
     */
    private final Set<Dependency> dependencies;
    private final String logFileLocation;

    private DependenciesContext(File projectFolder, SdfIndex sdfIndex, Set<Dependency> dependencies, String logFileLocation) {
        this.projectFolder = projectFolder;
        this.sdfIndex = sdfIndex;
        this.dependencies = dependencies;
        this.logFileLocation = logFileLocation;
    }

    public File getProjectFolder() {
        return projectFolder;
    }

    public SdfIndex getSdfIndex() {
        return sdfIndex;
    }

    public Set<Dependency> getDependencies() {
        return dependencies;
    }

    public String getLogFileLocation() {
        return logFileLocation;
    }

    /**
     * True for a null or empty set; for example, withDependencies(Set.of()) gives true and a
     * one-element set gives false. The set is stored by reference, so later changes made by its
     * owner change the answer.
     */
    public boolean isAll() {
        return dependencies == null || dependencies.isEmpty();
    }

    public static class Builder {

        private File projectFolder;
        private SdfIndex sdfIndex;
        private Set<Dependency> dependencies;
        private String logFileLocation;

        public Builder withProjectFolder(File projectFolder) {
            this.projectFolder = projectFolder;
            return this;
        }

        public Builder withSdfIndex(SdfIndex sdfIndex) {
            this.sdfIndex = sdfIndex;
            return this;
        }

        public Builder withDependencies(Set<Dependency> dependencies) {
            this.dependencies = dependencies;
            return this;
        }

        public Builder withLogFileLocation(String logFileLocation) {
            this.logFileLocation = logFileLocation;
            return this;
        }

        /**
         * Fields left unset are null, and isAll() then returns true.
         */
        public DependenciesContext build() {
            return new DependenciesContext(projectFolder, sdfIndex, dependencies, logFileLocation);
        }
    }
}
