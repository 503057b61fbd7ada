/*
 * Describes one requested file in the files XML sent to the import servlet: its file cabinet path,
 * whether to send its content and whether to send its attributes. getFilesXml always sets content
 * to true and sets attributes to the opposite of excludeProperties.
 */
package com.talbemex.ide.core.suiteapp.delegate.importfiles;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("file")
public class File {

    @XStreamAlias("path")
    private String path;
    @XStreamAlias("content")
    private boolean content;
    @XStreamAlias("attributes")
    private boolean attributes;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isContent() {
        return content;
    }

    public void setContent(boolean content) {
        this.content = content;
    }

    public boolean isAttributes() {
        return attributes;
    }

    public void setAttributes(boolean attributes) {
        this.attributes = attributes;
    }

}
