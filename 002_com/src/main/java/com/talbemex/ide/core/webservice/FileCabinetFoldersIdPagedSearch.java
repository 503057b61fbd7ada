/*
 * Gathers folder records from a paged search into a list of FolderEntry objects, one page at a
 * time. With no entries the search has no filter. Otherwise it is limited to an internal-id
 * selection built from the given entries.
 */
package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.webservice.data.FolderEntry;
import com.talbemex.suitetalk.proxy.v2017_1.documents.filecabinet.Folder;
import com.talbemex.suitetalk.proxy.v2017_1.platform.common.FolderSearchBasic;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.Record;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.SearchRecord;

import java.util.ArrayList;
import java.util.List;

public class FileCabinetFoldersIdPagedSearch extends AbstractPagedSearch
{

   /**
    * Grows across every page and every run of this instance, because nothing here clears it.
    */
   protected List<FolderEntry> data = new ArrayList<>();
   protected FolderEntry[] entries;
  
   public FileCabinetFoldersIdPagedSearch(WebServiceContext context) {
      super(context);
   }

   public FileCabinetFoldersIdPagedSearch(WebServiceContext context, FolderEntry[] entries) {
      super(context);
      this.entries = entries;
   }
   
   @Override
   protected SearchRecord getSearchRecord() {
      // A null array means no id filter, so the basic folder search is sent with no criteria set.
      if (entries == null) {
         return new FolderSearchBasic();
      } else {
         FolderSearchBasic search = new FolderSearchBasic();
         search.setInternalId(getSearchMultiSelectFieldParent(entries));
         return search;
      }
   }
   
   @Override
   protected boolean processRecords(Record[] recs) {
      if (recs != null) {
         for (Record r : recs) {
            // The cast assumes that a folder search only returns Folder records.
            Folder f = (Folder) r;
            data.add(new FolderEntry(f));
         }
      }
      return true;
   }
   

   public List<FolderEntry> getdata()
   {
      return data;
   }
   
}
