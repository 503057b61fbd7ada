package com.talbemex.ide.core.sdf.services.project;

/**
 * One warning or error of local validation: the file's absolute path, the line and the message.
 */
public class ValidateResultDetail {

    private final String filePath;
    private final int lineNumber;
    private final String message;

    /**
     * Values are stored as given, without checks, and the fields never change after construction.
     */
    public ValidateResultDetail(String filePath, int lineNumber, String message) {
        this.filePath = filePath;
        this.lineNumber = lineNumber;
        this.message = message;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getMessage() {
        return message;
    }
}
