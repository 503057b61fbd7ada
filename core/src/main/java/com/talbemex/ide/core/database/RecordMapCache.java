/*
 * Lets the generic map cache build Record objects from JDBC result rows, passing along the prefix
 * fixed at construction.
 */
package com.talbemex.ide.core.database;

import com.talbemex.ide.core.database.data.Record;
import com.talbemex.ide.util.MapCache;

import java.sql.ResultSet;

public class RecordMapCache extends MapCache<String, Record, ResultSet> {
	final private String prefix;
	
	public RecordMapCache(String prefix) {
		super();
		this.prefix = prefix;
	}

	@Override
	public Record create(ResultSet result) throws Exception {
		return new Record(result, prefix);
	}
}
