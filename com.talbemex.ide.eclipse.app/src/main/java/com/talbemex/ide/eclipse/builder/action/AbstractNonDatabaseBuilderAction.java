package com.talbemex.ide.eclipse.builder.action;

import java.sql.Connection;

/**
 * Base for actions that need no database; getConnection always returns null.
 */
public abstract class AbstractNonDatabaseBuilderAction implements IBuilderAction {
	
	public Connection getConnection() {
		return null;
	}
	
// Non-Database actions do not need a connection.  This method is ignored.	
	public void setConnection(Connection connection) {		
	}

}
