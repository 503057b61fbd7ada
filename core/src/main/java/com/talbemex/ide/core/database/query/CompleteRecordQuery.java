/*
 * Lists every record of the fixed built-in account, sorted by internal id and with columns under
 * the RECORD__ prefix.
 */
package com.talbemex.ide.core.database.query;

import java.sql.Connection;

public class CompleteRecordQuery extends AbstractQuery {

	protected String id;

	public CompleteRecordQuery(Connection connection) {
		super(connection);
	}

	@Override
	public void buildQuery() {
		sql.add("select R.INTERNAL_ID as RECORD__INTERNAL_ID, R.NAME as RECORD__NAME, R.TYPE as RECORD__TYPE, R.DESC as RECORD__DESC, R.ORIGIN as RECORD__ORIGIN ");
		sql.add("from RECORD R, ACCOUNT A ");
		sql.add("where R.ACCOUNT_ID=A.ACCOUNT_ID ");
		sql.addEq("and", "A.UUID", "_NETSUITE");
		sql.add("order by R.INTERNAL_ID");
	}
}
