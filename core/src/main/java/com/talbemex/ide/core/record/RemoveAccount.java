/*
 * Deletes the stored data of every account in the local database whose UUID is not among the
 * configured accounts. execute opens a connection source, runs the whole job in one transaction,
 * and lists the stored accounts. It then builds the set of UUIDs to keep and removes each other
 * account through removeAccount. removeAccount deletes the rows carrying that account's id from
 * each table, the account row last. The DAO fields are created inside the transaction, so
 * removeAccount and delete depend on execute having set them first.
 */
package com.talbemex.ide.core.record;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.AccountManager;
import com.talbemex.ide.core.database.DatabaseManager;
import com.talbemex.ide.core.database.data.Account;
import com.talbemex.ide.core.database.data.Record;
import com.talbemex.ide.core.database.data.RecordField;
import com.talbemex.ide.core.database.data.SearchColumnField;
import com.talbemex.ide.core.database.data.SearchFilterField;
import com.talbemex.ide.core.database.data.SearchJoin;
import com.talbemex.ide.core.database.data.Sublist;
import com.talbemex.ide.core.database.data.SublistField;
import com.talbemex.ide.util.Log;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Removes an account.
 * 
 * 
 */
public class RemoveAccount {
	
	/**
	 * The Account DAO
	 */
	protected Dao<Account, Long> accountDao = null;
	
	/**
	 * The Record DAO
	 */
	protected Dao<Record, Long> recordDao = null;
	
	/**
	 * The Record Field DAO
	 */
	protected Dao<RecordField, Long> recordFieldDao = null;
	
	/**
	 * The Sublist DAO
	 */
	protected Dao<Sublist, Long> sublistDao = null;
	
	/**
	 * The Sublist Field DAO
	 */
	protected Dao<SublistField, Long> sublistFieldDao = null;
	
	/**
	 * The SearchJoin DAO
	 */
	protected Dao<SearchJoin, Long> searchJoinDao = null;
	
	/**
	 * The SearchColumn Field DAO
	 */
	protected Dao<SearchColumnField, Long> searchColumnFieldDao= null;
	
	/**
	 * The SearchFilter Field DAO
	 */
	protected Dao<SearchFilterField, Long> searchFilterFieldDao = null;
	
	/**
	 * The account to delete.
	 */
	protected Account account = null;
	
	/**
	 * @param account
	 * @throws SQLException
	 */
	protected void removeAccount(Account account) throws SQLException {

		// Deletion runs from the most nested data (sublist fields) up through records and search
		// data to the account row itself.
		delete(sublistFieldDao, account);

		delete(sublistDao, account);

		delete(recordFieldDao, account);		

		delete(recordDao, account);		
		
		delete(searchJoinDao, account);		
		
		delete(searchColumnFieldDao, account);
		
		delete(searchFilterFieldDao, account);
		
		delete(accountDao, account);
		
	}

	/**
	 * @param dao
	 * @param account
	 * @throws SQLException
	 */
	protected void delete(Dao dao, Account account)
			throws SQLException {
		// The raw Dao means every table handled here must have an ACCOUNT_ID column.
		DeleteBuilder db = dao.deleteBuilder();
		// Rows are matched on the account's numeric id, not its UUID.
		db.where().eq("ACCOUNT_ID", account.getAccountId());
		dao.delete(db.prepare());
	}


	/**
	 * Removes the stored data of every account that is no longer configured.
	 * @throws Exception
	 */
	public void execute() throws Exception {
		
		// A fresh connection source is created for each run and closed in the finally block.
		final ConnectionSource connectionSource = DatabaseManager.getInstance().createOrmLiteJdbcConnectionSource();
		
		try {
			
			// ORMLite commits when call returns and rolls back when it throws, so a failed removal
			// undoes every deletion.
			TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {

				@Override
				public Void call() throws Exception {
					try {	
						
						accountDao = DaoManager.createDao(
								connectionSource, Account.class);
						
						List<Account> accounts = accountDao.queryForAll();
						
						// Check if the accounts exist
						if ( accounts.size() > 0) {
							// Used as a set: any UUID present is kept.
							Map<String, Boolean> exists = new HashMap<String, Boolean>();
							// This fixed built-in UUID is always kept.
							exists.put("_NETSUITE", Boolean.TRUE);
							
							for (AccountDetails acct : AccountManager.getInstance().getAccountDetails() ) {
								exists.put(acct.getUUID(), Boolean.TRUE);
							}
							
							// The remaining DAOs are created once, and only when at least one
							// account is actually removed.
							boolean initialized = false;
							
							for (Account account : accounts) {
								// Example: stored UUIDs "A", "SDF_x" and "B" with only "A"
								// configured remove only "B", because the "SDF_" prefix is always
								// spared.
								if ( exists.get(account.getUUID()) == null && ! account.getUUID().startsWith("SDF_") ) {
									
									if ( ! initialized ) {
										recordDao = DaoManager.createDao(connectionSource, Record.class);
										recordFieldDao = DaoManager.createDao(connectionSource, RecordField.class);
										sublistDao = DaoManager.createDao(connectionSource, Sublist.class);
										sublistFieldDao = DaoManager.createDao(connectionSource, SublistField.class);
										searchJoinDao = DaoManager.createDao(connectionSource, SearchJoin.class);
										searchColumnFieldDao = DaoManager.createDao(connectionSource, SearchColumnField.class);
										searchFilterFieldDao = DaoManager.createDao(connectionSource, SearchFilterField.class);
										initialized = true;
									}										
										
									removeAccount(account);
									
								}
								
							}
						}
						
					}
					catch(Exception e) {
						Log.error(e);
						// Rethrowing after logging makes the transaction roll back and lets the
						// caller see the failure.
						throw e;
					}
					
					return null;
				}
				
			});
		} finally {
			connectionSource.close();
		}
		
	}
	
	

}
