/*
 * Lists the files held in any of the given folders with one multi-select search on the folder
 * field, turning each returned record into a FileEntry. Inactive files are kept only when showAll
 * is set.
 */
package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.ide.core.webservice.data.FolderEntry;
import com.talbemex.webservices.documents.filecabinet_2017_1.File;
import com.talbemex.webservices.platform.common_2017_1.FileSearchBasic;
import com.talbemex.webservices.platform.core_2017_1.Record;
import com.talbemex.webservices.platform.core_2017_1.RecordRef;
import com.talbemex.webservices.platform.core_2017_1.SearchMultiSelectField;
import com.talbemex.webservices.platform.core_2017_1.SearchRecord;
import com.talbemex.webservices.platform.core_2017_1.types.SearchMultiSelectFieldOperator;

import java.util.ArrayList;
import java.util.List;

public class FileCabinetFilesPagedSearch extends AbstractPagedSearch
{
    /**
     * Accumulates across every processRecords call, so results from all pages end up in one list.
     */
    protected List<FileEntry> data;
    protected FolderEntry[] parentFolders;
    protected boolean showAll;

    public FileCabinetFilesPagedSearch(WebServiceContext context, FolderEntry[] parentFolders, boolean showAll)
    {
        super(context);
        data = new ArrayList<FileEntry>();
        this.parentFolders = parentFolders;
        this.showAll = showAll;
    }

    @Override
    protected SearchRecord getSearchRecord()
    {
        FileSearchBasic search = new FileSearchBasic();
        SearchMultiSelectField value = new SearchMultiSelectField();
        value.setOperator(SearchMultiSelectFieldOperator.anyOf);
        // Builds one reference per folder from its internal id; the anyOf operator then matches
        // files in any of these folders.
        RecordRef[] recordRefs = new RecordRef[parentFolders.length];
        for (int i = 0; i < parentFolders.length; i++)
        {
            RecordRef recordRef = new RecordRef();
            recordRef.setInternalId(String.valueOf(parentFolders[i].getInternalId()));
            recordRefs[i] = recordRef;
        }
        value.setSearchValue(recordRefs);
        search.setFolder(value);
        return search;
    }

    @Override
    protected boolean processRecords(Record[] recs)
    {
        if (recs != null)
            for (Record r : recs)
            {
                File file = (File) r;
                // A missing inactive flag counts as active.
                boolean active = file.getIsInactive() == null ? true : !file.getIsInactive();
                if (file != null && (showAll || active))
                    data.add(new FileEntry(file));
            }
        // Always returns true; the list is the only output.
        return true;
    }

    public List<FileEntry> getdata()
    {
        return data;
    }
}
