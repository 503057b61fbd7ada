/*
 * Deletes every stored account that is no longer configured, together with its rows in the record,
 * field, sublist and search tables. execute opens an ORMLite connection source, runs the whole
 * cleanup in one transaction and closes the source afterwards. The DAO fields are shared state:
 * accountDao is created first, and the others are created only once an account needs removing,
 * before removeAccount uses them. Accounts with the UUID "_NETSUITE" or a UUID starting with
 * "SDF_" are always kept.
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

public class RemoveAccount {
	protected Dao<Account, Long> accountDao;
	protected Dao<Record, Long> recordDao;
	protected Dao<RecordField, Long> recordFieldDao;
	protected Dao<Sublist, Long> sublistDao;
	protected Dao<SublistField, Long> sublistFieldDao;
	protected Dao<SearchJoin, Long> searchJoinDao;
	protected Dao<SearchColumnField, Long> searchColumnFieldDao;
	protected Dao<SearchFilterField, Long> searchFilterFieldDao;

	protected Account account;

	/**
	 * The account row is deleted last, after every table keyed by its ACCOUNT_ID.
	 */
	protected void removeAccount(Account account) throws SQLException {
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
	 * Takes a raw Dao so that one helper serves all eight tables; each table must have an
	 * ACCOUNT_ID column.
	 */
	protected void delete(@SuppressWarnings("rawtypes") Dao dao, Account account) throws SQLException {
		DeleteBuilder db = dao.deleteBuilder();
		// Rows are matched on the account's numeric accountId, not on its UUID.
		db.where().eq("ACCOUNT_ID", account.getAccountId());
		dao.delete(db.prepare());
	}

	public void execute() throws Exception {
		final ConnectionSource connectionSource = DatabaseManager.getInstance().createOrmLiteJdbcConnectionSource();
		try {
			// callInTransaction commits when call returns and rolls back if it throws, so a
			// failure partway leaves no account half deleted.
			TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					try {
						accountDao = DaoManager.createDao(connectionSource, Account.class);
						List<Account> accounts = accountDao.queryForAll();
						// An empty account table means there is nothing to compare or remove.
						if (accounts.size() > 0) {
							Map<String, Boolean> exists = new HashMap<String, Boolean>();
							// Seeded so that the "_NETSUITE" account counts as configured and is
							// never removed.
							exists.put("_NETSUITE", Boolean.TRUE);
							for (AccountDetails acct: AccountManager.getInstance().getAccountDetails()) {
								exists.put(acct.getUUID(), Boolean.TRUE);
							}
							boolean initialized = false;
							for (Account account: accounts) {
								// A null lookup means no configured account has this UUID.
								if (exists.get(account.getUUID()) == null) {
									if (!account.getUUID().startsWith("SDF_")) {
										// The flag makes sure the remaining DAOs are created at
										// most once, and only when at least one account is
										// removed.
										if (!initialized) {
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
					} catch (Exception e) {
						Log.error(e);
						// Rethrown after logging so the transaction rolls back and the caller of
						// execute sees the failure.
						throw e;
					}
					return null;
				}
			});
		} finally {
			// Closes the connection source whether the transaction succeeded or failed.
			connectionSource.close();
		}
	}

}
