package com.talbemex.ide.core.suiteapp.delegate.listfolders;

/**
 * A file cabinet folder: its internal id, its path from the file cabinet root (for example
 * "/SuiteScripts/lib") and whether the path lies outside the unrestricted roots. Folders sort by
 * path.
 */
public class FolderInfo implements Comparable<FolderInfo> {

    private final String internalId;
    private final String path;
    private final boolean restricted;

    public FolderInfo(String internalId, String path, boolean restricted) {
        this.internalId = internalId;
        this.path = path;
        this.restricted = restricted;
    }

    public String getInternalId() {
        return internalId;
    }

    public String getPath() {
        return path;
    }

    public boolean isRestricted() {
        return restricted;
    }

    @Override
    public int compareTo(FolderInfo other) {
        // Case-sensitive String order, so a parent path always sorts before its children because
        // it is their prefix. A null path throws NullPointerException here.
        return path.compareTo(other.path);
    }
}
