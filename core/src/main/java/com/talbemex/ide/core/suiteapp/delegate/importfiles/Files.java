package com.talbemex.ide.core.suiteapp.delegate.importfiles;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * The files of a download request, each written as a "file" element.
 */
public class Files {

    /**
     * Implicit, so each file element sits directly inside files with no extra list wrapper.
     */
    @XStreamImplicit(itemFieldName = "file")
    private List<File> files;

    public void setFiles(List<File> files) {
        this.files = files;
    }
}
