/*
 * Builds a folder search that matches folders by internal id and collects each returned Folder as
 * a FolderEntry. getSearchRecord turns the optional entries array into an anyOf filter on the
 * internal id. processRecords appends the results to data, which getdata exposes. data is never
 * cleared, so repeated runs on one instance append to the same list.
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

public class FileCabinetFoldersIdPagedSearch extends AbstractPagedSearch
{
    protected List<FolderEntry> data = new ArrayList<FolderEntry>();
    protected FolderEntry[] entries;

    public FileCabinetFoldersIdPagedSearch(WebServiceContext context)
    {
        super(context);
    }

    public FileCabinetFoldersIdPagedSearch(WebServiceContext context, FolderEntry[] entries)
    {
        super(context);
        this.entries = entries;
    }

    @Override
    protected SearchRecord getSearchRecord()
    {
        // Without entries, the search is returned with no criteria set.
        if (entries == null)
            return new FolderSearchBasic();

        FolderSearchBasic search = new FolderSearchBasic();

        SearchMultiSelectField value = new SearchMultiSelectField();
        value.setOperator( SearchMultiSelectFieldOperator.anyOf );

        // There is one folder reference per entry, in the same order, so an empty array gives an
        // anyOf filter with no values.
        RecordRef[] recordRefs = new RecordRef[entries.length];

        for (int i = 0; i<entries.length; i++)
        {
            RecordRef recordRef = new RecordRef();
            recordRef.setType( RecordType.folder );
            // For example, entries with internal ids 5 and 9 become references "5" and "9", so the
            // search matches either folder.
            recordRef.setInternalId( String.valueOf( entries[i].getInternalId() ) );
            recordRefs[i] = recordRef;
        }

        value.setSearchValue( recordRefs );

        search.setInternalId( value );

        return search;
    }

    @Override
    protected boolean processRecords( Record[] recs )
    {
        if ( recs != null )
        {
            for ( Record r : recs )
            {
                // Every record must be a Folder, or this cast throws ClassCastException; a null
                // batch adds nothing, and true is returned either way.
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
