/*
 * Models a dependency on a file path, compared by exact path text and reported as "File - " plus
 * the path. Whether it should be added to a manifest is decided by looking the normalized path up
 * in the SdfIndex.
 */
package com.talbemex.ide.core.suiteapp.delegate.listdependencies;

import com.talbemex.ide.core.suiteapp.index.SdfIndex;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FileDependency extends Dependency {

    public static final String PREFIX = "File - ";
    private static final String FILE_CABINET = "FileCabinet/";
    private String value;

    public FileDependency(final String value) {
        this.value = value;
        setType(DependencyType.FILE.name());
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        final FileDependency that = (FileDependency) o;
        return value.equals(that.value);
    }

    @Override
    public boolean isCandidateToAddToManifest(final SdfIndex sdfIndex, final boolean customizationProject) {
        String fileRef = this.getValue();
        String indexFileRef = fileRef;
        // A leading slash is removed only when something follows it, so "/" alone is looked up
        // unchanged.
        if (fileRef.startsWith("/") && fileRef.length() > 1) {
            indexFileRef = indexFileRef.substring(1);
        }
        // Customization projects keep files under FileCabinet/, so "/SuiteScripts/a.js" becomes
        // "FileCabinet/SuiteScripts/a.js" before the lookup.
        if (customizationProject) indexFileRef = FILE_CABINET + indexFileRef;
        // It is a candidate only when the index does not already hold that path.
        return !sdfIndex.fileExists(indexFileRef);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value);
    }

    @Override
    public List<String> getDependencyString() {
        final List<String> missingDependencies = new ArrayList<>();
        missingDependencies
            .add(PREFIX + value);
        return missingDependencies;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }
}
