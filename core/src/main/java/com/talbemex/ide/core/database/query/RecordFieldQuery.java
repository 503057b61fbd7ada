/*
 * Finds the fields of the records named in the primary values whose internal id matches the search
 * value. Both the record and the field must belong to an account in uuids, through the separate
 * account aliases A and ARF. map pairs each field with its owning record.
 */
package com.talbemex.ide.core.database.query;

import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.database.RecordMapCache;
import com.talbemex.ide.core.database.data.InternalIdContext;
import com.talbemex.ide.core.database.data.RecordField;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class RecordFieldQuery extends AbstractQuery {

	public RecordFieldQuery(Connection connection, ContextData searchParameters) {
		super(connection, searchParameters);
	}

	@Override
	public void buildQuery() {
		sql.add("select R.INTERNAL_ID as RECORD__INTERNAL_ID, R.NAME as RECORD__NAME, R.TYPE as RECORD__TYPE, R.DESC as RECORD__DESC, R.ORIGIN as RECORD__ORIGIN, ");
		sql.add("       RF.INTERNAL_ID as RECORD_FIELD__INTERNAL_ID, RF.NAME as RECORD_FIELD__NAME, RF.FIELD_TYPE as RECORD_FIELD__FIELD_TYPE, RF.IS_REQUIRED as RECORD_FIELD__IS_REQUIRED, RF.DESC as RECORD_FIELD__DESC, RF.ORIGIN as RECORD_FIELD__ORIGIN, RF.IS_NLAPISUBMITFIELD as RECORD_FIELD__IS_NLAPISUBMITFIELD ");
		sql.add("from RECORD R, RECORD_FIELD RF, ACCOUNT A, ACCOUNT ARF ");
		sql.add("where R.RECORD_ID=RF.RECORD_ID ");
		sql.add("and R.ACCOUNT_ID=A.ACCOUNT_ID ");
		// Checking both the record's and the field's account lets fields that come from a project
		// account attach to records of the built-in account, as long as both UUIDs are in uuids.
		sql.addInUUID("and", "A.UUID", uuids);
		sql.add("and RF.ACCOUNT_ID=ARF.ACCOUNT_ID ");
		sql.addInUUID("and", "ARF.UUID", uuids);
		sql.addIn("and", "R.INTERNAL_ID", searchParameters.getPrimaryValues());
		sql.addMatch("and", "RF.INTERNAL_ID", searchParameters.getValue(), searchParameters.getMode());
		// Sorting by field id first groups rows of the same field that belong to different
		// records.
		sql.add("order by RF.INTERNAL_ID, R.INTERNAL_ID");
	}

	public static List<InternalIdContext> map(ResultSet result) throws Exception {
		// The owning record comes from a RecordMapCache built with the RECORD__ prefix. It is
		// keyed by the row's RECORD__INTERNAL_ID.
		RecordMapCache recs = new RecordMapCache("RECORD__");
		List<InternalIdContext> list = new ArrayList<InternalIdContext>();
		while(result.next()) {
			InternalIdContext iis = new InternalIdContext(new RecordField(result, "RECORD_FIELD__"));
			iis.setRecord(recs.get(result.getString("RECORD__INTERNAL_ID"), result));
			list.add(iis);
		}
		return list;
	}
}
