/*
 * Splits file import Result entries into successes and failures for the files that an imported
 * object references.
 */
package com.talbemex.ide.core.suiteapp.delegate.importobjects;

import com.talbemex.ide.core.suiteapp.delegate.importfiles.Result;

import java.util.ArrayList;
import java.util.List;

public class ReferencedFilesImportResult {
    private final List<Result> successfulImports;
    private final List<Result> failedImports;

    public ReferencedFilesImportResult() {
        this.successfulImports = new ArrayList<>();
        this.failedImports = new ArrayList<>();
    }

    /**
     * Returns copies, so adding to them does not change this object.
     */
    public List<Result> getSuccessfulImports() {
        return new ArrayList<>(successfulImports);
    }

    public List<Result> getFailedImports() {
        return new ArrayList<>(failedImports);
    }

    /**
     * Appends in order without removing duplicates, and the same Result can end up in both lists
     * if added to each; a null list throws NullPointerException.
     */
    public void addSuccessfulImports(List<Result> results) {
        successfulImports.addAll(results);
    }

    public void addSuccessfulImport(Result result) {
        successfulImports.add(result);
    }

    public void addFailedImports(List<Result> results) {
        failedImports.addAll(results);
    }

    public void addFailedImport(Result result) {
        failedImports.add(result);
    }
}
