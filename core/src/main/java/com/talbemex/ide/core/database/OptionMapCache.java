/*
 * Lets the generic map cache build an Option directly from a JDBC result row.
 */
package com.talbemex.ide.core.database;

import com.talbemex.ide.core.database.data.Option;
import com.talbemex.ide.util.MapCache;

import java.sql.ResultSet;

public class OptionMapCache extends MapCache<String, Option, ResultSet> {

	@Override
	public Option create(ResultSet result) throws Exception {
		return new Option(result);
	}
}
