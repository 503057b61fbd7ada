/*
 * Finds folders by exact name and keeps those whose parent folder has a given name, collecting
 * them as FolderEntry objects in data. getSearchRecord reads name at call time, so setName changes
 * the criteria of the next search. processRecords likewise reads parentFolderName for each record
 * as it arrives. Results accumulate in data across calls and are never cleared here.
 */
package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.webservice.data.FolderEntry;
import com.talbemex.webservices.documents.filecabinet_2017_1.Folder;
import com.talbemex.webservices.platform.common_2017_1.FolderSearchBasic;
import com.talbemex.webservices.platform.core_2017_1.Record;
import com.talbemex.webservices.platform.core_2017_1.SearchRecord;
import com.talbemex.webservices.platform.core_2017_1.SearchStringField;
import com.talbemex.webservices.platform.core_2017_1.types.SearchStringFieldOperator;

import java.util.ArrayList;
import java.util.List;

public class FileCabinetFoldersNamePagedSearch extends AbstractPagedSearch
{
    protected String parentFolderName;
    protected String name;
    protected List<FolderEntry> data = new ArrayList<FolderEntry>();

    public FileCabinetFoldersNamePagedSearch(WebServiceContext context)
    {
        super(context);
    }

    public FileCabinetFoldersNamePagedSearch(WebServiceContext context, String parentFolderName, String name)
    {
        super(context);
        this.parentFolderName = parentFolderName;
        this.name = name;
    }

    @Override
    protected SearchRecord getSearchRecord()
    {
        FolderSearchBasic search = new FolderSearchBasic();
        // The is operator requires the whole name to match, not a prefix or a substring.
        search.setName( new SearchStringField( name, SearchStringFieldOperator.is ) );
        return search;
    }

    @Override
    protected boolean processRecords( Record[] recs )
    {
        if ( recs != null )
        {
            for ( Record r : recs )
            {
                Folder f = (Folder) r;
                // the parent folder is filtered here, by name, rather than in the search itself
                if (parentFolderName == null || (parentFolderName != null && f.getParent() != null && parentFolderName.equals(f.getParent().getName())))
                {
                    // A folder is kept when no parent name is set; otherwise only when it has a
                    // parent whose name equals parentFolderName, so top-level folders are dropped.
                    // For example, parent "Scripts" keeps a folder under Scripts but not one under
                    // Templates.
                    data.add( new FolderEntry( f ) );
                }
            }
            // true is returned for null and non-null batches alike.
            return true;
        }
        return true;
    }

    public List<FolderEntry> getdata()
    {
        return data;
    }

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public String getParentFolderName()
    {
        return parentFolderName;
    }

    public void setParentFolderName( String parentFolderName )
    {
        this.parentFolderName = parentFolderName;
    }

}
