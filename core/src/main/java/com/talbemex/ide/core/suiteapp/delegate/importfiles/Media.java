package com.talbemex.ide.core.suiteapp.delegate.importfiles;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Root of the request that lists the files to download.
 */
@XStreamAlias("media")
public class Media {

    /**
     * Written as the files child of media, which holds the file elements.
     */
    @XStreamAlias("files")
    private Files files;

    public void setFiles(Files files) {
        this.files = files;
    }
}
