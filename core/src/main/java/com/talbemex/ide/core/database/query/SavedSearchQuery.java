/*
 * Builds and maps a query for saved searches in the accounts whose UUID is in uuids, filtered by
 * internal id and by search type. buildQuery reads the value, mode and primary values from the
 * search parameters. map turns each result row, in order, into a SavedSearch wrapped in an
 * InternalIdContext.
 */
package com.talbemex.ide.core.database.query;

import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.database.data.InternalIdContext;
import com.talbemex.ide.core.database.data.SavedSearch;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SavedSearchQuery extends AbstractQuery
{
    /**
     * Lowercased copy of the primary values, filled by the constructor only when at least one is
     * given; it stays null otherwise.
     */
    protected Set<String> primaryValues;
    
    public SavedSearchQuery(Connection connection, ContextData searchParameters)
    {
        super(connection, searchParameters);
        
        if (searchParameters != null)
        {
            if (searchParameters.getPrimaryValues() != null && searchParameters.getPrimaryValues().size() > 0)
            {
                primaryValues = new HashSet<String>();
                for (String id : searchParameters.getPrimaryValues())
                    primaryValues.add(id.toLowerCase());
            }
        }
    }

    public void buildQuery()
    {
        sql.add("select SS.SAVED_SEARCH_ID, SS.INTERNAL_ID ");
        sql.add("from SAVED_SEARCH SS, ACCOUNT A ");
        sql.add("where SS.ACCOUNT_ID = A.ACCOUNT_ID ");
        sql.addInUUID("and", "A.UUID", uuids);
        
        // EXACT mode compares for equality; any other mode matches ids starting with the value; an
        // empty value adds no condition.
        sql.addMatch("and", "SS.INTERNAL_ID", searchParameters.getValue(), searchParameters.getMode());
        
        boolean recIsCustomRec = false;
        // iterate through primary values, if we come across one that starts with customrecord
        // then filter on the customRecord search type only
        Set<String> primaryVals = searchParameters.getPrimaryValues();
        if (primaryVals != null)
        {
            for (String primaryVal : primaryVals)
            {
                if (primaryVal.indexOf("customrecord") == 0)
                {
                    recIsCustomRec = true;
                    break;
                }
            }
        }
        
        // If a primary value starts with customrecord, for example customrecord_abc, only
        // customRecord searches are kept. Otherwise the type must be one of the primary values.
        // With no primary values, addIn adds no type filter.
        if (recIsCustomRec)
            sql.addEq("and", "SS.TYPE", "customRecord");
        else
            sql.addIn("and", "SS.TYPE", searchParameters.getPrimaryValues());
    }
    
    public static List<InternalIdContext> map(ResultSet result) throws Exception
    {
        List<InternalIdContext> list = new ArrayList<InternalIdContext>();
        while (result.next())
        {
            InternalIdContext iis = new  InternalIdContext(new SavedSearch(result));
            list.add(iis);
        }
        return list;
    }
}
