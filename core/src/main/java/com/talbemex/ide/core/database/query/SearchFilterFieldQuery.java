/*
 * Builds and maps a query for search filter fields, each paired with its owning record. Both must
 * come from accounts whose UUID is in uuids. Optional primary values narrow the record ids, and
 * the search value is matched against the filter field id. map reads the SEARCH_FILTER_FIELD__ and
 * RECORD__ prefixed aliases written by buildQuery from each row.
 */
package com.talbemex.ide.core.database.query;

import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.database.RecordMapCache;
import com.talbemex.ide.core.database.data.InternalIdContext;
import com.talbemex.ide.core.database.data.SearchFilterField;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class SearchFilterFieldQuery extends AbstractQuery
{
    public SearchFilterFieldQuery(Connection connection, ContextData searchParameters)
    {
        super(connection, searchParameters);
    }

    public void buildQuery()
    {
        sql.add("select R.INTERNAL_ID as RECORD__INTERNAL_ID, R.NAME as RECORD__NAME, R.TYPE as RECORD__TYPE, R.DESC as RECORD__DESC, R.ORIGIN as RECORD__ORIGIN, ");
        sql.add("       SFF.NAME as SEARCH_FILTER_FIELD__NAME, SFF.INTERNAL_ID as SEARCH_FILTER_FIELD__INTERNAL_ID, ");
        sql.add("       SFF.FIELD_TYPE as SEARCH_FILTER_FIELD__FIELD_TYPE, SFF.DESC as SEARCH_FILTER_FIELD__DESC, SFF.ORIGIN as SEARCH_FILTER_FIELD__ORIGIN ");
        sql.add("from RECORD R, SEARCH_FILTER_FIELD SFF, ACCOUNT A, ACCOUNT ASFF ");
        sql.add("where R.RECORD_ID=SFF.RECORD_ID ");
        sql.add("and R.ACCOUNT_ID=A.ACCOUNT_ID ");
        sql.addInUUID("and", "A.UUID", uuids);
        // A second ACCOUNT alias, ASFF, lets the field's account be checked against uuids
        // independently of the record's account.
        sql.add("and SFF.ACCOUNT_ID=ASFF.ACCOUNT_ID ");
        sql.addInUUID("and", "ASFF.UUID", uuids);
        sql.addIn("and", "R.INTERNAL_ID", searchParameters.getPrimaryValues());
        sql.addMatch("and", "SFF.INTERNAL_ID", searchParameters.getValue(), searchParameters.getMode());
        sql.add("order by SFF.INTERNAL_ID, R.INTERNAL_ID");
    }
    
    public static List<InternalIdContext> map(ResultSet result) throws Exception
    {
        RecordMapCache recs = new RecordMapCache("RECORD__");
        List<InternalIdContext> list = new ArrayList<InternalIdContext>();
        while (result.next())
        {
            // One InternalIdContext per row, in the field-then-record order set by the order by
            // clause, with the record taken from recs.
            InternalIdContext iis = new  InternalIdContext(new SearchFilterField(result, "SEARCH_FILTER_FIELD__"));
            iis.setRecord(recs.get(result.getString("RECORD__INTERNAL_ID"), result));
            
            list.add(iis);
        }
        return list;
    }
}
