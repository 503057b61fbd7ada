/*
 * Builds the SQL that lists the tabs of the records in the primary values, matched on tab id and
 * sorted by tab id, then record id. No ACCOUNT table is joined, so uuids play no part in this
 * query.
 */
package com.talbemex.ide.core.database.query;

import com.talbemex.ide.core.context.data.ContextData;

import java.sql.Connection;

public class TabQuery extends AbstractQuery {
	public TabQuery(Connection connection, ContextData searchParams) {
		super(connection, searchParams);
	}
	
	public void buildQuery() {
		sql.add("select R.INTERNAL_ID as RECORD__INTERNAL_ID, R.NAME as RECORD__NAME, R.TYPE as RECORD__TYPE, R.DESC as RECORD__DESC, R.ORIGIN as RECORD__ORIGIN, ");
		sql.add("       T.NAME as TAB__NAME, T.INTERNAL_ID as TAB__INTERNAL_ID, T.DESC as TAB__DESC ");
		sql.add("from RECORD R, TAB T ");
		sql.add("where R.RECORD_ID=T.RECORD_ID ");

		sql.addIn("and", "R.INTERNAL_ID", searchParameters.getPrimaryValues());
		sql.addMatch("and", "T.INTERNAL_ID", searchParameters.getValue(), searchParameters.getMode());

		sql.add("order by T.INTERNAL_ID, R.INTERNAL_ID");
	}

}
