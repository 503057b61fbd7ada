/*
 * Builds and maps a query for sublist fields together with their sublist and record. The record,
 * the sublist and the field must each come from accounts whose UUID is in uuids. Rows are filtered
 * by optional record ids (primary values), optional sublist ids (secondary values) and a match on
 * the field id. They are sorted by field, sublist and record id. map reads each row three times,
 * through the SUBLIST_FIELD__, SUBLIST__ and RECORD__ alias prefixes.
 */
package com.talbemex.ide.core.database.query;

import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.database.RecordMapCache;
import com.talbemex.ide.core.database.SublistMapCache;
import com.talbemex.ide.core.database.data.InternalIdContext;
import com.talbemex.ide.core.database.data.SublistField;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class SublistFieldQuery extends AbstractQuery
{
    public SublistFieldQuery(Connection connection, ContextData searchParameters)
    {
        super(connection, searchParameters);
    }

    public void buildQuery()
    {
        sql.add("select R.INTERNAL_ID as RECORD__INTERNAL_ID, R.NAME as RECORD__NAME, R.TYPE as RECORD__TYPE, R.DESC as RECORD__DESC, R.ORIGIN as RECORD__ORIGIN, ");
        sql.add("       S.INTERNAL_ID as SUBLIST__INTERNAL_ID, S.NAME as SUBLIST__NAME, S.SUBLIST_TYPE as SUBLIST__SUBLIST_TYPE, S.DESC as SUBLIST__DESC, S.ORIGIN as SUBLIST__ORIGIN, ");
        sql.add("       SF.INTERNAL_ID as SUBLIST_FIELD__INTERNAL_ID, SF.NAME as SUBLIST_FIELD__NAME, SF.FIELD_TYPE as SUBLIST_FIELD__FIELD_TYPE, SF.IS_REQUIRED as SUBLIST_FIELD__IS_REQUIRED, SF.DESC as SUBLIST_FIELD__DESC, SF.ORIGIN as SUBLIST_FIELD__ORIGIN ");
        sql.add("from RECORD R, SUBLIST S, SUBLIST_FIELD SF, ACCOUNT A, ACCOUNT ASL, ACCOUNT ASF ");
        // The field is tied both to its sublist and to the record, so a field row is only returned
        // with the sublist and the record it was stored under.
        sql.add("where R.RECORD_ID=S.RECORD_ID and S.SUBLIST_ID=SF.SUBLIST_ID and R.RECORD_ID=SF.RECORD_ID ");
        sql.add("and R.ACCOUNT_ID=A.ACCOUNT_ID ");
        sql.addInUUID("and", "A.UUID", uuids);
        sql.add("and S.ACCOUNT_ID=ASL.ACCOUNT_ID ");
        sql.addInUUID("and", "ASL.UUID", uuids);
        sql.add("and SF.ACCOUNT_ID=ASF.ACCOUNT_ID ");
        sql.addInUUID("and", "ASF.UUID", uuids);
        // Records that have a RECORD_TYPE row of SUB are left out, together with all their
        // sublists and fields.
        sql.add("and not exists (select 1 from RECORD_TYPE RT where RT.RECORD_ID=R.RECORD_ID and RT.RECORD_TYPE='SUB') ");
        sql.addIn("and", "R.INTERNAL_ID", searchParameters.getPrimaryValues());
        // Secondary values filter by sublist id; null or empty adds no condition.
        sql.addIn("and", "S.INTERNAL_ID", searchParameters.getSecondaryValues());
        sql.addMatch("and", "SF.INTERNAL_ID", searchParameters.getValue(), searchParameters.getMode());
        sql.add("order by SF.INTERNAL_ID, S.INTERNAL_ID, R.INTERNAL_ID");
    }
    
    public static List<InternalIdContext> map(ResultSet result) throws Exception
    {
        RecordMapCache recs = new RecordMapCache("RECORD__");
        SublistMapCache sublists = new SublistMapCache("SUBLIST__");
        List<InternalIdContext> list = new ArrayList<InternalIdContext>();
        while (result.next())
        {
            InternalIdContext iis = new  InternalIdContext(new SublistField(result, "SUBLIST_FIELD__"));
            // The sublist and the record come from separate caches keyed by their internal ids,
            // both fed the same row.
            iis.setSublist(sublists.get(result.getString("SUBLIST__INTERNAL_ID"), result));
            iis.setRecord(recs.get(result.getString("RECORD__INTERNAL_ID"), result));
            
            list.add(iis);
        }
        return list;
    }
}
