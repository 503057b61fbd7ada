/*
 * Lists three JSDoc tags; isNetSuiteTag matches a full tag such as "@record" against them,
 * ignoring case.
 */
package com.talbemex.ide.core.context;

public enum NetSuiteJsDocTag {
    NSCRIPTTYPE("@NScriptType"), APPLIED_TO_RECORD("@appliedtorecord"), RECORD("@record");

    public final String tag;
    public final String name;

    NetSuiteJsDocTag(String tag) {
        this.tag = tag;
        // name drops the leading "@", so "@record" gives "record".
        this.name = tag.substring(1, tag.length());
    }

    public static boolean isNetSuiteTag(String tag) {
        for (NetSuiteJsDocTag t : NetSuiteJsDocTag.values()) {
            if (t.tag.equalsIgnoreCase(tag)) {
                return true;
            }
        }
        return false;
    }
}
