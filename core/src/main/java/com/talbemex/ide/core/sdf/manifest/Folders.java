package com.talbemex.ide.core.sdf.manifest;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias(value = "folders")
public class Folders
{
    /**
     * Folder elements sit directly under folders with no wrapper element. The list starts empty.
     */
    @XStreamImplicit(itemFieldName = "folder")
    private List<Folder> foldersList = new ArrayList<>();

    public List<Folder> getFolders()
    {
        return foldersList;
    }

    public void setFolders(final List<Folder> folders)
    {
        this.foldersList = folders;
    }
}
