/*
 * Collects ObjectImport outcomes into separate success and failure lists as an import proceeds.
 */
package com.talbemex.ide.core.suiteapp.delegate.importobjects;

import java.util.ArrayList;
import java.util.List;

public class ImportObjectsResult {

    private final List<ObjectImport> successfulImports;
    private final List<ObjectImport> failedImports;

    public ImportObjectsResult() {
        this.successfulImports = new ArrayList<>();
        this.failedImports = new ArrayList<>();
    }

    /**
     * Returns a copy, so callers cannot change the stored list, though the ObjectImport elements
     * are shared.
     */
    public List<ObjectImport> getSuccessfulImports() {
        return new ArrayList<>(successfulImports);
    }

    public List<ObjectImport> getFailedImports() {
        return new ArrayList<>(failedImports);
    }

    /**
     * Successes come first, then failures, each in insertion order; a new list is built on each
     * call.
     */
    public List<ObjectImport> getAllImports() {
        ArrayList<ObjectImport> objectImportList = new ArrayList<>(successfulImports);
        objectImportList.addAll(failedImports);
        return objectImportList;
    }

    /**
     * Appends without removing duplicates; a null list throws NullPointerException.
     */
    public void addSuccessfulImports(List<ObjectImport> objectImports) {
        successfulImports.addAll(objectImports);
    }

    public void addSuccessfulImport(ObjectImport objectImport) {
        successfulImports.add(objectImport);
    }

    public void addFailedImports(List<ObjectImport> objectImports) {
        failedImports.addAll(objectImports);
    }

    public void addFailedImport(ObjectImport objectImport) {
        failedImports.add(objectImport);
    }
}
