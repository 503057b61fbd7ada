/*
 * Replaces one account's stored saved searches with a fresh list inside a single database
 * transaction. execute opens a connection source and, inside the transaction, initializes the
 * DAOs, resolves the user and system accounts, deletes this account's rows for each requested
 * search type, then inserts the new rows. Any failure is logged and rethrown, so the transaction
 * rolls back. The account fields are only set by fetchOrCreateAccount, which must run before the
 * delete and create steps.
 */
package com.talbemex.ide.core.record;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.support.ConnectionSource;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.database.AbstractDatabaseOperation;
import com.talbemex.ide.core.database.DatabaseManager;
import com.talbemex.ide.core.database.data.Account;
import com.talbemex.ide.core.database.data.SavedSearch;
import com.talbemex.ide.util.Log;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.types.SearchRecordType;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class SyncSavedSearch extends AbstractDatabaseOperation {

	/**
	 * The UUID of the account.
	 */
	protected String uuid;
	/**
	 * The netsuite/system account. Usually by the uuid of "_NETSUITE".
	 */

	protected Account netSuiteAccount;
	/**
	 * The Netsuite account.
	 */
	protected Account account;

	/**
	 * Each entry's getValue() is matched against the TYPE column when clearing old rows.
	 */
	protected List<SearchRecordType> searchTypes;

	/**
	 * Each entry is given the account and origin in place before it is inserted.
	 */
	protected List<SavedSearch> savedSearchRecords;

	/**
	 * Sync saved search data to SQL database.
	 */
	public SyncSavedSearch(String uuid, List<SearchRecordType> searchTypes, List<SavedSearch> savedSearchRecords) {
		this.uuid = uuid;
		this.searchTypes = searchTypes;
		this.savedSearchRecords = savedSearchRecords;
	}

	/**
	 * Deletes this account's saved searches of the given type; other accounts keep theirs.
	 */
	protected void delete(@SuppressWarnings("rawtypes") Dao dao, String type) throws SQLException {
		DeleteBuilder db = dao.deleteBuilder();
		db.where().eq("ACCOUNT_ID", account.getAccountId()).and().eq("TYPE", type);
		dao.delete(db.prepare());
	}

	/**
	 * This account's rows of each requested search type are cleared before the fresh list is
	 * inserted. Types missing from searchTypes keep their rows.
	 */
	protected void deletePreviousSavedSearch() throws SQLException {
		for (SearchRecordType searchType : searchTypes) {
			delete(savedSearchDao, searchType.getValue());
		}
	}

	protected void createSavedSearch() throws SQLException {
		for (SavedSearch savedSearchRec : savedSearchRecords) {
			savedSearchRec.setAccount(account);
			savedSearchRec.setOrigin("NS");
			savedSearchDao.create(savedSearchRec);
		}
	}

	protected void fetchOrCreateAccount() throws SQLException, Exception {

		// One query loads both the account with this uuid and the system "_NETSUITE" account.
		PreparedQuery<Account> accountQuery = accountDao.queryBuilder().where()
				.in("UUID", new Object[] { uuid, "_NETSUITE" }).prepare();
		List<Account> accounts = accountDao.query(accountQuery);
		if (accounts.size() > 0) {
			for (Account a : accounts) {
				if ("_NETSUITE".equals(a.getUUID())) {
					netSuiteAccount = a;
				} else {
					account = a;
					// An existing account is updated only when its custom record flag is not yet
					// set.
					if (!account.hasCustomRecord()) {
						account.setHasCustomRecord(true);
						accountDao.update(account);
					}
				}
			}
		}

		// Without the system account the transaction aborts before anything is deleted, and the
		// flag update above is rolled back.
		if (netSuiteAccount == null) {
			throw new Exception(Messages.msg_database_missing_data);
		}

		if (account == null) {
			account = new Account(uuid);
			account.setHasCustomRecord(true);
			accountDao.create(account);
		}
	}

	public void execute() throws Exception {
		final ConnectionSource connectionSource = DatabaseManager.getInstance().createOrmLiteJdbcConnectionSource();
		try {

			TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {

				@Override
				public Void call() throws Exception {
					try {
						initializeDao(connectionSource);
						fetchOrCreateAccount();
						// Deleting before creating keeps the newly inserted rows from being
						// removed when their type is in searchTypes.
						deletePreviousSavedSearch();
						createSavedSearch();
					} catch (Exception e) {
						Log.error(e);
						throw e;
					}
					return null;
				}
			});
		} finally {
			// Runs even when the transaction throws, so the connection is always released.
			connectionSource.close();
		}
	}
}
