/*
 * XStream mapping of one result element in status.xml: the server path, whether the file was
 * loaded, and a message.
 */
package com.talbemex.ide.core.suiteapp.delegate.importfiles;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("result")
public class Result {

    public Result(String path, String message) {
        this.path = path;
        this.message = message;
    }

    @XStreamAlias("path")
    private String path;

    /**
     * The constructor does not set this, so it stays false unless read from XML.
     */
    @XStreamAlias("loaded")
    private boolean loaded;

    @XStreamAlias("message")
    private String message;

    public String getPath() {
        return path;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public String getMessage() {
        return message;
    }
}
