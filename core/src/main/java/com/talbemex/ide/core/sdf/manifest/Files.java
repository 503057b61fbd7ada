package com.talbemex.ide.core.sdf.manifest;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias(value = "files")
public class Files
{
    /**
     * File elements sit directly under files with no wrapper element. The list starts empty.
     */
    @XStreamImplicit(itemFieldName = "file")
    private List<File> filesList = new ArrayList<>();

    public List<File> getFiles()
    {
        return filesList;
    }

    public void setFiles(final List<File> files)
    {
        this.filesList = files;
    }
}
