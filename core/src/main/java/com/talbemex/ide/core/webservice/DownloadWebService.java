/*
 * Fetches a file record by internal id and writes its content to the entry's local filename,
 * creating parent directories and optionally backing up the existing file first. Any failure
 * inside the try is retried, up to MAX_RETRY attempts in total, and the last exception is
 * rethrown. After success, an optional IFileEntryProcess hook receives the entry.
 */
package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.webservices.documents.filecabinet_2017_1.File;
import com.talbemex.webservices.platform.core_2017_1.RecordRef;
import com.talbemex.webservices.platform.core_2017_1.types.RecordType;
import com.talbemex.webservices.platform.messages_2017_1.ReadResponse;

public class DownloadWebService extends CommonFileWebService
{
    /**
     * Counts total attempts, not extra retries: with 3, the third failure is rethrown.
     */
    public static final int MAX_RETRY = 3;
    private IFileEntryProcess processFileEntry;

    public DownloadWebService(WebServiceContext context) throws Exception
    {
        super(context);
    }

    public <T extends FileEntry> void downloadFile(T fileEntry, boolean backup) throws Exception
    {
        boolean done;
        int retries = MAX_RETRY;
        done = false;
        do
        {
            try
            {
                RecordRef ref = new RecordRef();
                ref.setType(RecordType.file);
                ref.setInternalId(String.valueOf(fileEntry.getInternalId()));
                ReadResponse res = context.getPort().get(ref);
                if (!res.getStatus().isIsSuccess())
                    throw new Exception(WebServiceHelper.toString(res.getStatus().getStatusDetail()));
                File f = (File) res.getRecord();
                String filename = fileEntry.getLocalFilename();
                // The local filename must contain a slash; the directory is everything before the
                // last one.
                String path = filename.substring(0, filename.lastIndexOf("/"));
                java.io.File dir = new java.io.File(path);
                if (!dir.exists())
                    dir.mkdirs();
                java.io.File newFile = new java.io.File(filename);
                if (backup)
                    FileUtil.backupFile(filename);
                FileUtil.writeFile(newFile, f.getContent());
                // Copies the record's attributes into the entry, and DownloadProjectWebService
                // later stores them in project settings.
                fileEntry.copyAttributesFrom(f);
                done = true;
            }
            catch (Exception e)
            {
                // Example: retries starts at 3, and failures lower it to 2, then 1, then 0, which
                // rethrows. Each retry repeats the whole read and write, including the backup.
                if (--retries <= 0)
                    throw e;
            }
        }
        while (!done);
        // done is always true here, since the loop exits only on success.
        if (done && processFileEntry != null)
            processFileEntry.process(fileEntry);
    }

    /**
     * @return the processFileEntry
     */
    public IFileEntryProcess getProcessFileEntry()
    {
        return processFileEntry;
    }

    /**
     * @param processFileEntry the processFileEntry to set
     */
    public void setProcessFileEntry(IFileEntryProcess processFileEntry)
    {
        this.processFileEntry = processFileEntry;
    }
}
