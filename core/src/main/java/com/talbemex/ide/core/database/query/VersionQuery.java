/*
 * Reads the schema version and update time from the VERSION table. mapVersion builds a Version
 * from the first row only and returns null when there are no rows.
 */
package com.talbemex.ide.core.database.query;

import com.talbemex.ide.core.database.data.Version;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class VersionQuery extends AbstractQuery {

	protected String uuid;  
	
	public VersionQuery(Connection connection) {
		super(connection);
	}
  
	public void buildQuery() {
    sql.add("select SCHEMA_VERSION as VERSION__SCHEMA_VERSION, UPDATE_DATE as VERSION__UPDATE_DATE ");
    sql.add("from VERSION");
	}

  public static Version mapVersion(ResultSet result) throws SQLException {
    if ( result.next() )
      return new Version(result);
    return null;
  }
	
}
