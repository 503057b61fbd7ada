/*
 * Builds and maps a query for sublists with the record each belongs to, limited to accounts whose
 * UUID is in uuids for both the record and the sublist. Optional record ids narrow the records,
 * and the search value is matched against the sublist id. map builds a Sublist from the SUBLIST__
 * columns and attaches the record read from the RECORD__ columns.
 */
package com.talbemex.ide.core.database.query;

import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.database.RecordMapCache;
import com.talbemex.ide.core.database.data.InternalIdContext;
import com.talbemex.ide.core.database.data.Sublist;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class SublistQuery extends AbstractQuery
{
    public SublistQuery(Connection connection, ContextData searchParameters)
    {
        super(connection, searchParameters);
    }
    
    public void buildQuery()
    {
        sql.add("select R.INTERNAL_ID as RECORD__INTERNAL_ID, R.NAME as RECORD__NAME, R.TYPE as RECORD__TYPE, R.DESC as RECORD__DESC, R.ORIGIN as RECORD__ORIGIN, ");
        sql.add("       S.NAME as SUBLIST__NAME, S.INTERNAL_ID as SUBLIST__INTERNAL_ID, S.SUBLIST_TYPE as SUBLIST__SUBLIST_TYPE, S.DESC as SUBLIST__DESC, S.ORIGIN as SUBLIST__ORIGIN ");
        sql.add("from RECORD R, SUBLIST S, ACCOUNT A, ACCOUNT ASL ");
        sql.add("where R.RECORD_ID=S.RECORD_ID ");
        sql.add("and R.ACCOUNT_ID=A.ACCOUNT_ID ");
        sql.addInUUID("and", "A.UUID", uuids);
        sql.add("and S.ACCOUNT_ID=ASL.ACCOUNT_ID ");
        // The second ACCOUNT alias, ASL, lets the sublist's account be checked separately from the
        // record's.
        sql.addInUUID("and", "ASL.UUID", uuids);
        sql.addIn("and", "R.INTERNAL_ID", searchParameters.getPrimaryValues());
        sql.addMatch("and", "S.INTERNAL_ID", searchParameters.getValue(), searchParameters.getMode());
        // Rows come sorted by sublist id, then record id, and map keeps that order.
        sql.add("order by S.INTERNAL_ID, R.INTERNAL_ID");
    }

    public static List<InternalIdContext> map(ResultSet result) throws Exception
    {
        RecordMapCache recs = new RecordMapCache("RECORD__");
        List<InternalIdContext> list = new ArrayList<InternalIdContext>();
        while (result.next())
        {
            InternalIdContext iis = new  InternalIdContext(new Sublist(result, "SUBLIST__"));
            iis.setRecord(recs.get(result.getString("RECORD__INTERNAL_ID"), result));
            
            list.add(iis);
        }
        return list;
    }
}
