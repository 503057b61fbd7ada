/*
 * Finds the records attached to the primary values in the search parameters. Each result row
 * carries both the target record (RECORD__ columns) and the source record it is attached from
 * (ATTACH_FROM__ columns), and map pairs the two in one InternalIdContext.
 */
package com.talbemex.ide.core.database.query;

import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.database.RecordMapCache;
import com.talbemex.ide.core.database.data.InternalIdContext;
import com.talbemex.ide.core.database.data.Record;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class AttachRecordToQuery extends AbstractQuery {

	public AttachRecordToQuery(Connection connection, ContextData searchParameters) {
		super(connection, searchParameters);
	}

	@Override
	public void buildQuery() {
		// The first branch follows ATTACH_RECORD from sources whose internal id is in the primary
		// values. The second follows CUSTOM_RECORD_LINK from child C to parent R within the
		// accounts in uuids, and labels R as 'customization'.
		sql.add("(");
		sql.add("select R.INTERNAL_ID as RECORD__INTERNAL_ID, R.NAME as RECORD__NAME, R.TYPE as RECORD__TYPE, R.DESC as RECORD__DESC, R.ORIGIN as RECORD__ORIGIN, ");
		sql.add("       A.INTERNAL_ID as ATTACH_FROM__INTERNAL_ID, A.NAME as ATTACH_FROM__NAME, A.TYPE as ATTACH_FROM__TYPE, A.DESC as ATTACH_FROM__DESC, A.ORIGIN as ATTACH_FROM__ORIGIN ");
		sql.add("from ATTACH_RECORD AR, RECORD A, RECORD R ");
		sql.add("where AR.ATTACH_FROM_RECORD_ID=A.RECORD_ID and AR.ATTACH_TO_RECORD_ID=R.RECORD_ID ");
		sql.addIn("and", "A.INTERNAL_ID", searchParameters.getPrimaryValues());
		// Both branches match on the target's internal id, so the search value narrows the
		// attached records, not their sources.
		sql.addMatch("and", "R.INTERNAL_ID", searchParameters.getValue(), searchParameters.getMode());
		sql.add(") union all (");
		sql.add("select distinct R.INTERNAL_ID as RECORD__INTERNAL_ID, R.NAME as RECORD__NAME, 'customization' as RECORD__TYPE,  R.DESC as RECORD__DESC, R.ORIGIN as RECORD__ORIGIN, ");
		sql.add("       C.INTERNAL_ID as ATTACH_FROM__INTERNAL_ID, C.NAME as ATTACH_FROM__NAME, C.TYPE as ATTACH_FROM__TYPE, C.DESC as ATTACH_FROM__DESC, C.ORIGIN as ATTACH_FROM__ORIGIN ");
		sql.add("from CUSTOM_RECORD_LINK CRL, RECORD C, RECORD R, ACCOUNT A ");
		sql.add("where CRL.CHILD_RECORD_ID=C.RECORD_ID and CRL.PARENT_RECORD_ID=R.RECORD_ID ");
		sql.add("and CRL.ACCOUNT_ID=A.ACCOUNT_ID ");
		sql.addInUUID("and", "A.UUID", uuids);
		sql.addIn("and", "C.INTERNAL_ID", searchParameters.getPrimaryValues());
		sql.addMatch("and", "R.INTERNAL_ID", searchParameters.getValue(), searchParameters.getMode());
		sql.add(")");
		sql.add("order by RECORD__INTERNAL_ID");
	}

	public static List<InternalIdContext> map(ResultSet result) throws Exception {
		// The source record for each row comes from a RecordMapCache built with the ATTACH_FROM__
		// prefix. It is given the row's ATTACH_FROM__INTERNAL_ID and the current row.
		RecordMapCache recs = new RecordMapCache("ATTACH_FROM__");
		List<InternalIdContext> list = new ArrayList<InternalIdContext>();
		while(result.next()) {
			InternalIdContext iis = new InternalIdContext(new Record(result, "RECORD__"));
			iis.setRecord(recs.get(result.getString("ATTACH_FROM__INTERNAL_ID"), result));
			list.add(iis);
		}
		return list;
	}
}
