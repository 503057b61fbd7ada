/*
 * One warning from an import: the record or file it concerns, given by display id, record type and
 * file path, and the message text. Only XStream fills the fields, as there are no setters.
 */
package com.talbemex.ide.core.suiteapp.delegate.importbundle;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("warning")
public class Warning {

    @XStreamAlias("displayid")
    private String displayId;
    @XStreamAlias("recordtype")
    private String recordType;
    @XStreamAlias("message")
    private String message;
    @XStreamAlias("filepath")
    private String filePath;

    public String getDisplayId() {
        return displayId;
    }

    public String getRecordType() {
        return recordType;
    }

    public String getMessage() {
        return message;
    }

    public String getFilePath() {
        return filePath;
    }

}
