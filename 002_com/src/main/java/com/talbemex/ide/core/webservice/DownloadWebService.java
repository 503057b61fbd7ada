/*
 * Fetches one file record from the remote file cabinet by its internal id and writes its content
 * to the entry's local path. The whole fetch-and-write is retried until it succeeds or MAX_RETRY
 * attempts have failed, and then the last exception is rethrown. After a success the entry copies
 * its attributes from the fetched record. If a processor has been set, the entry is then handed to
 * it.
 */
package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.suitetalk.proxy.v2017_1.documents.filecabinet.File;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.RecordRef;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.types.RecordType;
import com.talbemex.suitetalk.proxy.v2017_1.platform.messages.ReadResponse;

/**
 * Download file content from NetSuite to the local file system
 */
public class DownloadWebService extends CommonFileWebService
{
   public static final int MAX_RETRY = 3; 
   
   private IFileEntryProcess processFileEntry;

   public <T extends FileEntry> void downloadFile (T fileEntry, boolean backup) throws Exception {
      // Each failure decrements this before it is tested. With 3 the counts go 3→2→1→0, so the
      // third failure rethrows and there are at most three attempts.
      int retries = MAX_RETRY;
      boolean done = false;
      do {
         try {
            RecordRef ref = new RecordRef();
            ref.setType(RecordType.file);
            ref.setInternalId(String.valueOf(fileEntry.getInternalId()));
            ReadResponse res = context.getPort().get(ref);
            if (!res.getStatus().isIsSuccess())
               throw new Exception(WebServiceHelper.toString(res.getStatus().getStatusDetail()));
            
            File f = (File) res.getRecord();
            
            String filename = fileEntry.getLocalFilename();
            // The directory is everything before the last "/". A name with no "/" makes
            // lastIndexOf return -1, and substring then throws. That exception is caught below and
            // counts as a failed attempt.
            String path = filename.substring(0, filename.lastIndexOf("/"));
            java.io.File dir = new java.io.File(path);
            if (!dir.exists())
               dir.mkdirs();
            
            java.io.File newFile = new java.io.File(filename);
            // The backup is taken before writeFile replaces the content, so the previous local
            // copy survives the overwrite.
            if (backup)
               FileUtil.backupFile(filename);
            FileUtil.writeFile(newFile, f.getContent());
            
            fileEntry.copyAttributesFrom(f);
            done = true;
            
         } catch(Exception e) {
            if (--retries <= 0) {
               throw e;
            }
         }
      } while (!done);
      if (done && processFileEntry != null)
         processFileEntry.process(fileEntry);
   }

   public IFileEntryProcess getProcessFileEntry() {
      return processFileEntry;
   }

   public void setProcessFileEntry(IFileEntryProcess processFileEntry) {
      this.processFileEntry = processFileEntry;
   }

   public DownloadWebService(WebServiceContext context) throws Exception {
      super(context);
   }
}
