/*
 * Downloads one file: it looks up the file's current internal id by name in the file cabinet,
 * stores that id on the entry, then downloads without a backup. A missing file raises an exception
 * that names its relative name.
 */
package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.webservice.data.FileEntry;

public class DownloadSingleFileWebService extends DownloadWebService
{
    protected FileEntry fileEntry;

    public DownloadSingleFileWebService(WebServiceContext context, FileEntry fileEntry) throws Exception
    {
        super(context);
        this.fileEntry = fileEntry;
    }

    public void download() throws Exception
    {
        FileEntry entry = getFileEntry(fileEntry.getFilename());
        if (entry == null)
            throw new Exception(Messages.bind(Messages.msg_generic_does_not_exists_in_file_cabinet,
                    fileEntry.getRelativeName()));
        // The id from the lookup replaces any stored one, because downloadFile reads the record by
        // internal id.
        fileEntry.setInternalId(entry.getInternalId());
        downloadFile(fileEntry, false);
    }

    /**
     * @return the fileEntry
     */
    public FileEntry getFileEntry()
    {
        return fileEntry;
    }

    /**
     * @param fileEntry the fileEntry to set
     */
    public void setFileEntry(FileEntry fileEntry)
    {
        this.fileEntry = fileEntry;
    }
}
