/*
 * Pairs an imported custom object with the outcome of importing the files it references; both are
 * fixed at construction and may be null, as no check is made.
 */
package com.talbemex.ide.core.suiteapp.delegate.importobjects;

public class ObjectImport {
    private final CustomObject customObject;
    private final ReferencedFilesImportResult referencedFileImportResult;

    public ObjectImport(CustomObject customObject, ReferencedFilesImportResult referencedFileImportResult) {
        this.customObject = customObject;
        this.referencedFileImportResult = referencedFileImportResult;
    }

    public CustomObject getCustomObject() {
        return customObject;
    }

    public ReferencedFilesImportResult getReferencedFileImportResult() {
        return referencedFileImportResult;
    }
}
