/*
 * Builds the SQL that lists records of type APP whose internal id matches a given prefix, limited
 * to a fixed built-in account plus an optional second one.
 */
package com.talbemex.ide.core.database.query;

import com.talbemex.ide.core.context.data.ContextData;

import java.sql.Connection;

public class TagRecordsQuery extends AbstractQuery {

	protected String prefix;

	public TagRecordsQuery(Connection connection, String uuid, String prefix) {
		super(connection);

		// The fixed account key is always in uuids. A non-null uuid argument only adds one more
		// account.
		uuids.add("_NETSUITE");
		searchParameters = new ContextData();
		// The prefix becomes the search value in STARTS_WITH mode, and buildQuery applies it to
		// R.INTERNAL_ID.
		searchParameters.setMode(ContextData.SearchMode.STARTS_WITH);
		searchParameters.setValue(prefix);

		if(uuid!=null) uuids.add(uuid);

		this.prefix = prefix;
	}

	public void buildQuery() {
		sql.add("select R.INTERNAL_ID as RECORD__INTERNAL_ID, R.NAME as RECORD__NAME, R.TYPE as RECORD__TYPE, R.DESC as RECORD__DESC, R.ORIGIN as RECORD__ORIGIN ");
		sql.add("from RECORD R, RECORD_TYPE RT, ACCOUNT A ");
		sql.add("where R.ACCOUNT_ID=A.ACCOUNT_ID ");

		sql.addInUUID("and", "A.UUID", uuids);
		sql.addMatch("and", "R.INTERNAL_ID", searchParameters.getValue(), searchParameters.getMode());
		
		sql.add("and RT.RECORD_ID=R.RECORD_ID ");
		sql.addEq("and", "RT.RECORD_TYPE", "APP");

		sql.add("order by R.INTERNAL_ID");
	}
}
