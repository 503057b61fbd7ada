/*
 * Collects the internal ids of all fields on the record whose internal id is 'customrecord'. No
 * account filter is applied.
 */
package com.talbemex.ide.core.database.query;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class CustomRecordRecordFieldsQuery extends AbstractQuery {

	public CustomRecordRecordFieldsQuery(Connection connection) {
		super(connection);
	}

	@Override
	public void buildQuery() {
		sql.add("select RF.INTERNAL_ID ");
		sql.add("from RECORD R, RECORD_FIELD RF ");
		sql.add("where R.RECORD_ID = RF.RECORD_ID ");
		sql.addEq("and", "R.INTERNAL_ID", "customrecord");
	}
	
	/**
	 * Runs select and gathers INTERNAL_ID values in row order. On any exception it prints the
	 * stack trace and returns whatever ids were gathered before the failure, which can be an empty
	 * list.
	 */
	public List<String> getRecordFields() {
		List<String> recFields = new ArrayList<String>();
		try {
			ResultSet rs = select();
			while (rs.next()) {
				recFields.add(rs.getString("INTERNAL_ID"));
			}
			
			return recFields;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return recFields;
	}
}
