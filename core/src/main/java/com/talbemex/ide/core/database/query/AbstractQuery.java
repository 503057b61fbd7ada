/*
 * Base for SQL queries over the account, record, field and option tables. A subclass fills the
 * shared SqlBuilder in buildQuery, and select runs buildQuery, prepares the SQL on the held
 * connection, binds the collected parameters and executes it. The two-argument constructor also
 * fills uuids, the account set that subclasses use in their UUID filters.
 */
package com.talbemex.ide.core.database.query;

import com.talbemex.ide.core.context.data.ContextData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Set;

import org.apache.axis.utils.StringUtils;

abstract public class AbstractQuery {

	public final static String YES = "Y";
	public final static String NO = "N";
	protected ContextData searchParameters;
	protected Connection connection;
	/**
	 * Stays empty after the one-argument constructor. The two-argument one always adds a fixed
	 * built-in account id, plus at most one id taken from the search parameters.
	 */
	protected Set<String> uuids = new HashSet<String>();
	protected SqlBuilder sql = new SqlBuilder();

	public AbstractQuery(Connection connection) {
		this.connection = connection;
	}

	public AbstractQuery(Connection connection, ContextData searchParameters) {
		this.connection = connection;
		this.searchParameters = searchParameters;
		uuids.add("_NETSUITE");
		if (searchParameters != null) {
			// The project key wins over the UUID: with key "P1" and UUID "U1" the set becomes the
			// built-in id plus "P1".
			if (!StringUtils.isEmpty(searchParameters.getProjectKey())) {
				uuids.add(searchParameters.getProjectKey());
			} else if (!StringUtils.isEmpty(searchParameters.getUUID())) {
				uuids.add(searchParameters.getUUID());
			}
		}
	}

	abstract public void buildQuery();

	public ResultSet select() throws Exception {
		buildQuery();
		PreparedStatement stmt = connection.prepareStatement(sql.getSql());
		int len = sql.getParameters().size();
		// Binding goes by list position, from index i to JDBC index i+1, so values must be added
		// in the same order as their placeholders appear in the SQL. Only String and Long values
		// are accepted; anything else throws with its class name.
		for (int i=0; i<len; i++) {
			Object p = sql.getParameters().get(i);
			if (p instanceof String) {
				stmt.setString(i+1, (String) p);
			} else if (p instanceof Long) {
				stmt.setLong(i+1, (Long) p);
			} else {
				throw new Exception("Unsupported type: " + p.getClass());
			}
		}
		return stmt.executeQuery();
	}

	public ContextData getSearchParameters() {
		return searchParameters;
	}

	public void setSearchParameters(ContextData searchParameters) {
		this.searchParameters = searchParameters;
	}

	@Override
	public String toString() {
		return sql.getSql();
	}
}
