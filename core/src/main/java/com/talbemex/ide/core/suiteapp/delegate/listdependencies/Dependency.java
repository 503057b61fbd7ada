package com.talbemex.ide.core.suiteapp.delegate.listdependencies;

import com.talbemex.ide.core.suiteapp.index.SdfIndex;

import java.util.List;

/**
 * A dependency of the project on something in the account (a feature, file, object, bundle...).
 * Subclasses store one of the {@link DependencyType} names as their type.
 */
public abstract class Dependency {

    /**
     * Holds one DependencyType name, set by the subclass constructor.
     */
    private String type;

    /**
     * True when the dependency is not yet satisfied by the project itself, so it must be declared
     * in the manifest. Only what the project can hold itself (objects, files) is looked up in the
     * index; anything else missing from the manifest is a candidate.
     */
    public boolean isCandidateToAddToManifest(SdfIndex sdfIndex, boolean customizationProject) {
        // The base answer is always true, and the index and project flag are not read here.
        return true;
    }

    /**
     * Lines describing the dependency for the command output.
     */
    public abstract List<String> getDependencyString();

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }
}
