package com.talbemex.ide.eclipse.debugger;

/**
 * The delimiter is the single character U+00AC, the not sign.
 */
public class DebuggerConstants {

    /**
     * This character is used to separate header name/value pairs and parameter name/value pairs.
     */
    public static final String HEADERS_PARAMETERS_DELIMITER = "\u00AC";
}
