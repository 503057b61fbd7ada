package com.talbemex.ide.eclipse.builder.action;

import java.sql.Connection;

/**
 * Base for actions that read the record database through the connection the builder hands in.
 */
public abstract class AbstractDatabaseBuilderAction implements IBuilderAction {

	/**
	 * This class never opens or closes the connection.
	 */
	protected Connection connection;

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}
}
