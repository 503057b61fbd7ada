/*
 * Lists the built-in account's records that have a RECORD_TYPE row of 'DIS', filtered by an
 * internal id and sorted by name.
 */
package com.talbemex.ide.core.database.query;

import java.sql.Connection;

public class BrowserRecordQuery extends AbstractQuery {

	protected String id;

	public BrowserRecordQuery(Connection connection) {
		super(connection);
	}

	public BrowserRecordQuery(Connection connection, String id) {
		super(connection);
		this.id = id;
    }

	@Override
	public void buildQuery() {
		sql.add("select R.INTERNAL_ID as RECORD__INTERNAL_ID, R.NAME as RECORD__NAME, R.TYPE as RECORD__TYPE, R.DESC as RECORD__DESC, R.ORIGIN as RECORD__ORIGIN ");
		sql.add("from RECORD R, ACCOUNT A, RECORD_TYPE RT ");
		sql.add("where R.ACCOUNT_ID=A.ACCOUNT_ID ");
		sql.addEq("and", "A.UUID", "_NETSUITE");
		sql.add("and RT.RECORD_ID=R.RECORD_ID ");
		sql.addEq("and", "RT.RECORD_TYPE", "DIS");
		// id stays null when the one-argument constructor is used, and is passed to addEq as it
		// is.
		sql.addEq("and", "R.INTERNAL_ID", id);
		sql.add("order by R.NAME");
	}
}
