/*
 * Lists the child folders of a set of parent folders. getSearchRecord filters on the parent field
 * with anyOf over the internal ids of the given entries. processRecords wraps every returned
 * Folder in a FolderEntry and appends it to data. data is never reset, so results from repeated
 * runs on one instance accumulate.
 */
package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.webservice.data.FolderEntry;
import com.talbemex.webservices.documents.filecabinet_2017_1.Folder;
import com.talbemex.webservices.platform.common_2017_1.FolderSearchBasic;
import com.talbemex.webservices.platform.core_2017_1.Record;
import com.talbemex.webservices.platform.core_2017_1.RecordRef;
import com.talbemex.webservices.platform.core_2017_1.SearchMultiSelectField;
import com.talbemex.webservices.platform.core_2017_1.SearchRecord;
import com.talbemex.webservices.platform.core_2017_1.types.RecordType;
import com.talbemex.webservices.platform.core_2017_1.types.SearchMultiSelectFieldOperator;

import java.util.ArrayList;
import java.util.List;

public class FileCabinetFoldersParentIdPagedSearch extends AbstractPagedSearch
{
    protected List<FolderEntry> data = new ArrayList<FolderEntry>();
    protected FolderEntry[] entries;

    public FileCabinetFoldersParentIdPagedSearch(WebServiceContext context)
    {
        super(context);
    }

    public FileCabinetFoldersParentIdPagedSearch(WebServiceContext context, FolderEntry[] entries)
    {
        super(context);
        this.entries = entries;
    }

    @Override
    protected SearchRecord getSearchRecord()
    {
        // With no entries, no parent filter is set on the search.
        if (entries == null)
            return new FolderSearchBasic();

        FolderSearchBasic search = new FolderSearchBasic();

        SearchMultiSelectField value = new SearchMultiSelectField();
        value.setOperator( SearchMultiSelectFieldOperator.anyOf );

        RecordRef[] recordRefs = new RecordRef[entries.length];

        for (int i = 0; i<entries.length; i++)
        {
            RecordRef recordRef = new RecordRef();
            recordRef.setType( RecordType.folder );
            // For example, parents with ids 3 and 7 give references "3" and "7", so folders whose
            // parent is either one match.
            recordRef.setInternalId( String.valueOf( entries[i].getInternalId() ) );
            recordRefs[i] = recordRef;
        }

        value.setSearchValue( recordRefs );

        // This is the same filter as the id search, but set on the parent field, which selects the
        // children rather than the listed folders themselves.
        search.setParent( value );

        return search;
    }

    @Override
    protected boolean processRecords( Record[] recs )
    {
        if ( recs != null )
        {
            for ( Record r : recs )
            {
                // A record that is not a Folder throws ClassCastException; a null batch is skipped
                // and true is still returned.
                Folder f = (Folder) r;

                data.add( new FolderEntry( f ) );
            }

            return true;
        }

        return true;
    }

    public List<FolderEntry> getdata()
    {
        return data;
    }
}
