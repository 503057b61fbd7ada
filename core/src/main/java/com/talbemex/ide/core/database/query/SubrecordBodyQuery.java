/*
 * Builds a query for subrecords reachable from records through SUBRECORD_LINK, returning each
 * subrecord's columns beside those of its parent record. The parent record, the linking record
 * field and the subrecord must each belong to accounts whose UUID is in uuids.
 */
package com.talbemex.ide.core.database.query;

import com.talbemex.ide.core.context.data.ContextData;

import java.sql.Connection;

public class SubrecordBodyQuery extends AbstractQuery
{   
    public SubrecordBodyQuery(Connection connection, ContextData searchParameters)
    {
        super(connection, searchParameters);
    }

    public void buildQuery()
    {
        sql.add("select SR.INTERNAL_ID as SUBRECORD__INTERNAL_ID, SR.NAME as SUBRECORD__NAME, SR.TYPE as SUBRECORD__TYPE, SR.DESC as SUBRECORD__DESC, SR.ORIGIN as SUBRECORD__ORIGIN, ");
        sql.add("       R.INTERNAL_ID as RECORD__INTERNAL_ID, R.NAME as RECORD__NAME, R.TYPE as RECORD__TYPE, R.DESC as RECORD__DESC, R.ORIGIN as RECORD__ORIGIN ");
        sql.add("from RECORD R, RECORD_FIELD RF, SUBRECORD_LINK SL, RECORD SR, ACCOUNT A, ACCOUNT ARF, ACCOUNT ASR ");
        sql.add("where  R.RECORD_ID=SL.RECORD_ID and SL.SUBRECORD_RECORD_ID=SR.RECORD_ID ");
        // The link must name a field of the same parent record, so a link pointing at another
        // record's field is not returned.
        sql.add("and RF.RECORD_ID=R.RECORD_ID and RF.RECORD_FIELD_ID=SL.RECORD_FIELD_ID ");
        sql.add("and R.ACCOUNT_ID=A.ACCOUNT_ID ");
        sql.addInUUID("and", "A.UUID", uuids);
        sql.add("and RF.ACCOUNT_ID=ARF.ACCOUNT_ID ");
        sql.addInUUID("and", "ARF.UUID", uuids);
        sql.add("and SR.ACCOUNT_ID=ASR.ACCOUNT_ID ");
        sql.addInUUID("and", "ASR.UUID", uuids);
        sql.addIn("and", "R.INTERNAL_ID", searchParameters.getPrimaryValues());
        // Primary values narrow the parent records, while the search value is matched against the
        // subrecord id.
        sql.addMatch("and", "SR.INTERNAL_ID", searchParameters.getValue(), searchParameters.getMode());
        sql.add("order by SR.INTERNAL_ID, R.INTERNAL_ID");
    }
}
