/*
 * Carries one per-file outcome from an import reply: the file cabinet path, whether the file was
 * loaded, and the message explaining a failure. Only XStream fills the fields, as there are no
 * setters.
 */
package com.talbemex.ide.core.suiteapp.delegate.importfiles;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("result")
public class Result {

    @XStreamAlias("path")
    private String path;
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
