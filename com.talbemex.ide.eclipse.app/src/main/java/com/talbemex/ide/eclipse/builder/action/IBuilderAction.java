/*
 * Contract for a single build step that handles changed or deleted files and carries a settable
 * JDBC connection for database work.
 */
package com.talbemex.ide.eclipse.builder.action;

import com.talbemex.ide.eclipse.builder.FileContext;

import java.sql.Connection;

public interface IBuilderAction {
	
	public void processModifiedFile(FileContext context) throws Exception ;
	public void processDeletedFile(FileContext context) throws Exception ;
	
	public Connection getConnection() ;
	public void setConnection(Connection connection);

}
