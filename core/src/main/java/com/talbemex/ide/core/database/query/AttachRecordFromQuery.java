/*
 * Lists the records that act as attach sources, together with the child records of custom record
 * links in the accounts held in uuids. The union of both lists is narrowed by a match on internal
 * id and sorted by internal id.
 */
package com.talbemex.ide.core.database.query;

import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.database.data.InternalIdContext;
import com.talbemex.ide.core.database.data.Record;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class AttachRecordFromQuery extends AbstractQuery {

	public AttachRecordFromQuery(Connection connection, ContextData searchParameters) {
		super(connection, searchParameters);
	}

	@Override
	public void buildQuery() {
		// The first branch is not limited by account. The second one is, and it labels every row's
		// TYPE as 'customization'. Because "union all" keeps duplicates across the branches,
		// distinct only applies inside each branch.
		sql.add("(");
		sql.add("select distinct R.INTERNAL_ID as RECORD__INTERNAL_ID, R.NAME as RECORD__NAME, R.TYPE as RECORD__TYPE, R.DESC as RECORD__DESC, R.ORIGIN as RECORD__ORIGIN ");
		sql.add("from ATTACH_RECORD AR, RECORD R ");
		sql.add("where AR.ATTACH_FROM_RECORD_ID=R.RECORD_ID ");
		sql.addMatch("and", "R.INTERNAL_ID", searchParameters.getValue(), searchParameters.getMode());
		sql.add(") union all (");
		sql.add("select distinct R.INTERNAL_ID as RECORD__INTERNAL_ID, R.NAME as RECORD__NAME, 'customization' as RECORD__TYPE, R.DESC as RECORD__DESC, R.ORIGIN as RECORD__ORIGIN ");
		sql.add("from CUSTOM_RECORD_LINK CRL, RECORD R, ACCOUNT A ");
		sql.add("where CRL.CHILD_RECORD_ID=R.RECORD_ID ");
		sql.add("and CRL.ACCOUNT_ID=A.ACCOUNT_ID ");
		sql.addInUUID("and", "A.UUID", uuids);
		sql.addMatch("and", "R.INTERNAL_ID", searchParameters.getValue(), searchParameters.getMode());
		sql.add(")");
		// The alias RECORD__INTERNAL_ID is used so that the ordering applies to the whole union.
		sql.add("order by RECORD__INTERNAL_ID");
	}

	/**
	 * Builds one context per row from the RECORD__ columns, keeping the sorted row order.
	 */
	public static List<InternalIdContext> map(ResultSet result) throws Exception {
		List<InternalIdContext> list = new ArrayList<InternalIdContext>();
		while(result.next()) {
			InternalIdContext iis = new InternalIdContext(new Record(result, "RECORD__"));
			list.add(iis);
		}
		return list;
	}
}
