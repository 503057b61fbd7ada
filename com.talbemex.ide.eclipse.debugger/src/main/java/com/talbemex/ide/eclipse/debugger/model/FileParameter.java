package com.talbemex.ide.eclipse.debugger.model;

/**
 * A file sent as a multipart parameter of the trigger request: the parameter name, the
 * "mime=..." and "encoding=..." parts of the stored value, and the file location.
 */
public class FileParameter {
    protected final String name;
    protected final String mimeType;
    protected final String encoding;
    protected final String location;

    /**
     * Values are stored as given. Nothing here checks for null or parses the mime and encoding
     * parts out of the stored value.
     */
    public FileParameter(String name, String mimeType, String encoding, String location) {
        this.name = name;
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.location = location;
    }
}
