/*
 * Lets the generic map cache build Sublist objects from JDBC result rows, passing along the prefix
 * fixed at construction.
 */
package com.talbemex.ide.core.database;

import com.talbemex.ide.core.database.data.Sublist;
import com.talbemex.ide.util.MapCache;

import java.sql.ResultSet;

public class SublistMapCache extends MapCache<String, Sublist, ResultSet> {
	final private String prefix;
	
	public SublistMapCache(String prefix) {
		super();
		this.prefix = prefix;
	}

	@Override
	public Sublist create(ResultSet result) throws Exception {
		return new Sublist(result, prefix);
	}

}
