/*
 * Builds a query for search joins paired with their owning records, limited to accounts whose UUID
 * is in uuids and to optional record ids. Two mappers read its rows. map returns one
 * InternalIdContext per row with the record attached. mapActualInternalId reads only the first row
 * and returns its actual join internal id.
 */
package com.talbemex.ide.core.database.query;

import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.database.RecordMapCache;
import com.talbemex.ide.core.database.data.InternalIdContext;
import com.talbemex.ide.core.database.data.SearchJoin;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class SearchJoinQuery extends AbstractQuery
{
    public SearchJoinQuery(Connection connection, ContextData searchParameters)
    {
        super(connection, searchParameters);
    }

    public void buildQuery()
    {
        sql.add("select R.INTERNAL_ID as RECORD__INTERNAL_ID, R.NAME as RECORD__NAME, R.TYPE as RECORD__TYPE, R.DESC as RECORD__DESC, R.ORIGIN as RECORD__ORIGIN, ");
        sql.add("       SJ.NAME as SEARCH_JOIN__NAME, SJ.INTERNAL_ID as SEARCH_JOIN__INTERNAL_ID, SJ.JOIN_DESC as SEARCH_JOIN__JOIN_DESC, ");
        // The ACTUAL_JOIN_* columns hold the values that mapActualInternalId extracts through
        // SearchJoin.
        sql.add("       SJ.DESC as SEARCH_JOIN__DESC, SJ.ACTUAL_JOIN_NAME as SEARCH_JOIN__ACTUAL_JOIN_NAME, SJ.ACTUAL_JOIN_INTERNAL_ID as SEARCH_JOIN__ACTUAL_JOIN_INTERNAL_ID, SJ.ORIGIN as SEARCH_JOIN__ORIGIN ");
        sql.add("from RECORD R, SEARCH_JOIN SJ, ACCOUNT A, ACCOUNT ASJ ");
        sql.add("where R.RECORD_ID=SJ.RECORD_ID ");
        sql.add("and R.ACCOUNT_ID=A.ACCOUNT_ID ");
        sql.addInUUID("and", "A.UUID", uuids);
        sql.add("and SJ.ACCOUNT_ID=ASJ.ACCOUNT_ID ");
        sql.addInUUID("and", "ASJ.UUID", uuids);
        sql.addIn("and", "R.INTERNAL_ID", searchParameters.getPrimaryValues());
        sql.addMatch("and", "SJ.INTERNAL_ID", searchParameters.getValue(), searchParameters.getMode());
        // Sorting by join id, then record id, puts rows for the same join next to each other.
        sql.add("order by SJ.INTERNAL_ID, R.INTERNAL_ID");
    }
    
    public static List<InternalIdContext> map(ResultSet result) throws Exception
    {
        RecordMapCache recs = new RecordMapCache("RECORD__");
        List<InternalIdContext> list = new ArrayList<InternalIdContext>();
        while (result.next())
        {
            // SearchJoin is given the row without a column prefix, unlike the field mappers that
            // pass one.
            InternalIdContext iis = new  InternalIdContext(new SearchJoin(result));
            iis.setRecord(recs.get(result.getString("RECORD__INTERNAL_ID"), result));
            
            list.add(iis);
        }
        return list;
    }
    
    /**
     * Returns null when the result has no rows; any rows after the first are left unread.
     */
    public static String mapActualInternalId(ResultSet result) throws Exception
    {
        String internalId = null;
        if (result.next())
        {
            SearchJoin join = new SearchJoin(result);
            internalId = join.getActualJoinInternalId();
        }
        return internalId;
    }
}
