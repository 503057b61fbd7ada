/*
 * Pairs a local file with the cabinet folder path it should be uploaded into. Equality and hashing
 * cover both fields, with nulls allowed.
 */
package com.talbemex.ide.core.suiteapp.delegate.uploadfiles;

import java.io.File;

public class FileToUpload {

    private String parentFolderFileCabinetPath;
    private File fileToUpload;

    public FileToUpload(String parentFolderFileCabinetPath, File fileToUpload) {
        this.parentFolderFileCabinetPath = parentFolderFileCabinetPath;
        this.fileToUpload = fileToUpload;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash is 31 * (31 + hash(file)) + hash(path), with a null field counting as 0.
        result = prime * result + ((fileToUpload == null) ? 0 : fileToUpload.hashCode());
        result =
            prime * result
                + ((parentFolderFileCabinetPath == null) ? 0 : parentFolderFileCabinetPath.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // instanceof, unlike a getClass check, lets an instance of a subclass compare equal.
        if (!(obj instanceof FileToUpload)) {
            return false;
        }
        FileToUpload other = (FileToUpload) obj;
        if (fileToUpload == null) {
            if (other.fileToUpload != null) {
                return false;
            }
        } else if (!fileToUpload.equals(other.fileToUpload)) {
            return false;
        }
        if (parentFolderFileCabinetPath == null) {
            if (other.parentFolderFileCabinetPath != null) {
                return false;
            }
        } else if (!parentFolderFileCabinetPath.equals(other.parentFolderFileCabinetPath)) {
            return false;
        }
        return true;
    }

    public String getParentFolderFileCabinetPath() {
        return parentFolderFileCabinetPath;
    }

    public File getFileToUpload() {
        return fileToUpload;
    }
}
