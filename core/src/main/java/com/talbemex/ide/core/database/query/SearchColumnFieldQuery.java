/*
 * Builds and maps a query for search column fields, each paired with the record it belongs to.
 * Both the record and the field must come from accounts whose UUID is in uuids. buildQuery gives
 * every column a RECORD__ or SEARCH_COLUMN_FIELD__ alias prefix. map relies on those prefixes to
 * read a field and its record from the same row.
 */
package com.talbemex.ide.core.database.query;

import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.database.RecordMapCache;
import com.talbemex.ide.core.database.data.InternalIdContext;
import com.talbemex.ide.core.database.data.SearchColumnField;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class SearchColumnFieldQuery extends AbstractQuery
{
    public SearchColumnFieldQuery(Connection connection, ContextData searchParameters)
    {
        super(connection, searchParameters);
    }

    public void buildQuery()
    {
        sql.add("select R.INTERNAL_ID as RECORD__INTERNAL_ID, R.NAME as RECORD__NAME, R.TYPE as RECORD__TYPE, R.DESC as RECORD__DESC, R.ORIGIN as RECORD__ORIGIN, ");
        sql.add("       SCF.NAME as SEARCH_COLUMN_FIELD__NAME, SCF.INTERNAL_ID as SEARCH_COLUMN_FIELD__INTERNAL_ID, ");
        sql.add("       SCF.FIELD_TYPE as SEARCH_COLUMN_FIELD__FIELD_TYPE, SCF.DESC as SEARCH_COLUMN_FIELD__DESC, SCF.ORIGIN as SEARCH_COLUMN_FIELD__ORIGIN ");
        sql.add("from RECORD R, SEARCH_COLUMN_FIELD SCF, ACCOUNT A, ACCOUNT ASCF ");
        sql.add("where R.RECORD_ID=SCF.RECORD_ID ");
        sql.add("and R.ACCOUNT_ID=A.ACCOUNT_ID ");
        sql.addInUUID("and", "A.UUID", uuids);
        // The field's own account is joined separately as ASCF, so the field and its record are
        // each checked against the same UUID set.
        sql.add("and SCF.ACCOUNT_ID=ASCF.ACCOUNT_ID ");
        sql.addInUUID("and", "ASCF.UUID", uuids);
        sql.addIn("and", "R.INTERNAL_ID", searchParameters.getPrimaryValues());
        sql.addMatch("and", "SCF.INTERNAL_ID", searchParameters.getValue(), searchParameters.getMode());
        sql.add("order by SCF.INTERNAL_ID, R.INTERNAL_ID");
    }
    
    public static List<InternalIdContext> map(ResultSet result) throws Exception
    {
        RecordMapCache recs = new RecordMapCache("RECORD__");
        List<InternalIdContext> list = new ArrayList<InternalIdContext>();
        while (result.next())
        {
            // Each row yields one field; its record comes from recs, which is given the row's
            // record internal id and the row itself.
            InternalIdContext iis = new  InternalIdContext(new SearchColumnField(result, "SEARCH_COLUMN_FIELD__"));
            iis.setRecord(recs.get(result.getString("RECORD__INTERNAL_ID"), result));
            
            list.add(iis);
        }
        return list;
    }
}
