package com.talbemex.ide.core.record;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.customtype.CustomType;
import com.talbemex.ide.core.customtype.CustomizationRefRecord;
import com.talbemex.ide.core.database.AbstractDatabaseOperation;
import com.talbemex.ide.core.database.DatabaseManager;
import com.talbemex.ide.core.database.data.Account;
import com.talbemex.ide.core.database.data.CustomRecordLink;
import com.talbemex.ide.core.database.data.Record;
import com.talbemex.ide.core.database.data.RecordField;
import com.talbemex.ide.core.database.data.RecordType;
import com.talbemex.ide.core.database.data.SearchColumnField;
import com.talbemex.ide.core.database.data.SearchFilterField;
import com.talbemex.ide.core.database.data.SearchJoin;
import com.talbemex.ide.core.database.data.Sublist;
import com.talbemex.ide.core.database.data.SublistField;
import com.talbemex.ide.util.ListUtil;
import com.talbemex.ide.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class SyncCustomType extends AbstractDatabaseOperation {

	/**
	 * A set of fields that should be sync even if user is not using
	 * record machine.
	 */
	public final static Set<String> RECMACH_FIELDS = new HashSet<String>();

	static {
		RECMACH_FIELDS.add("id");
		RECMACH_FIELDS.add("owner");
		RECMACH_FIELDS.add("name");
		RECMACH_FIELDS.add("created");
		RECMACH_FIELDS.add("lastmodified");
	}
	/**
	 * The maximum number of choices of type where clause.
	 */
	public static final int WHERE_IN_MAX_ENTRY = 15;

	/**
	 * The UUID of the account.
	 */
	protected String uuid;

	/**
	 * List of types to sync up.
	 */
	protected List<CustomType> types;
	/**
	 * The records to sync.
	 */
	protected List<Record> records;
	/**
	 * The netsuite/system account. Usually by the uuid of "_NETSUITE".
	 */

	protected Account netSuiteAccount;
	/**
	 * The Netsuite account.
	 */
	protected Account account;
	/**
	 * The custom record map from internal id to {@link Record}.
	 */
	protected Map<String, Record> recordsMap = new HashMap<String, Record>();

	/**
	 * The custom record type.
	 */
	protected Record customRecord;
	/**
	 * All known customization refs (i.e. custom types); stored custom records
	 * not among them are removed.
	 */
	protected CustomizationRefRecord[] allCustomizationRef;
	/**
	 * The customization ref to sync up.
	 */
	protected CustomizationRefRecord[] selectedCustomizationRef;

	/**
	 * The mapping between child and parent custom record.
	 */
	protected Map<String, List<String>> childParentMap;

	/**
	 * Sync custom type data retrieve from web service to SQL database.
	 */
	public SyncCustomType(String uuid, List<CustomType> types, CustomizationRefRecord[] allCustomizationRef,
			CustomizationRefRecord[] selectedCustomizationRef, List<Record> records,
			Map<String, List<String>> childParentMap) {
		this.uuid = uuid;
		this.types = types;
		this.allCustomizationRef = allCustomizationRef;
		this.selectedCustomizationRef = selectedCustomizationRef;
		this.records = records;
		this.childParentMap = childParentMap;
	}

	public SyncCustomType(String uuid, List<CustomType> types, CustomizationRefRecord[] allCustomizationRef,
			CustomizationRefRecord[] selectedCustomizationRef, List<Record> records) {
		this(uuid, types, allCustomizationRef, selectedCustomizationRef, records, null);
	}

	/**
	 * Delete the previous custom types prior to further synchronization of
	 * generated from netsuite service.
	 * 
	 * @throws SQLException
	 */
	protected void removePreviousCustomTypes(Account account) throws SQLException {

		boolean hasCustomRecord = false;
		boolean hasOtherType = false;
		int len = types.size();
		List<Object> origin = new ArrayList<Object>();

		// collect the origins of the non custom record types
		for (int i = 0; i < len; i++) {

			// Every type except CUSTOM_RECORD is removed by its own enum name used as the origin.
			if (types.get(i) != CustomType.CUSTOM_RECORD) {
				origin.add(types.get(i).name());
				hasOtherType = true;
			} else {
				hasCustomRecord = true;
			}

		}

		if (hasOtherType) {
			removeRecords(account, origin);
		}

		// delete custom type and reload
		if (hasCustomRecord && selectedCustomizationRef != null) {
			int crLen = selectedCustomizationRef.length;
			List<Object> customRecordOrigin = new ArrayList<Object>();
			for (int i = 0; i < crLen; i++) {
				CustomizationRefRecord cr = selectedCustomizationRef[i];
				// Partial custom record origins are the prefix joined to the ref's internal id.
				// For example, internal id 12 gives CUSTOM_RECORD12.
				customRecordOrigin.add(CustomType.CUSTOM_RECORD.name() + cr.getInternalId());
			}
			removeRecords(account, customRecordOrigin);
		}

		// delete custom records that are no longer exist
		if (allCustomizationRef != null) {
			// Every stored custom record of this account whose origin starts with the custom
			// record prefix is checked against allCustomizationRef. Those no longer listed are
			// removed even when they were not selected for this sync.
			PreparedQuery<Record> recsQuery = recordDao.queryBuilder().where().eq("ACCOUNT_ID", account.getAccountId())
					.and().like("ORIGIN", CustomType.CUSTOM_RECORD.name() + "%").prepare();
			List<Object> removedOrigin = new ArrayList<Object>();
			List<Record> recs = recordDao.query(recsQuery);
			for (Record r : recs) {
				// The record's internal id is compared with the script id of each customization
				// ref, not with its internal id.
				if (!isValidCustomRecord(r.getInternalId())) {
					removedOrigin.add(r.getOrigin());
				}
			}
			removeRecords(account, removedOrigin);
		}

		// delete the records stored under the bare custom record origin
		if (hasCustomRecord) {
			List<Object> oldOrigin = new ArrayList<Object>();
			oldOrigin.add(CustomType.CUSTOM_RECORD.name());
			removeRecords(account, oldOrigin);
		}
	}

	/**
	 * Check if the given custom record is still known.
	 * 
	 * @param id
	 *            custom record internal id
	 * @return true if a customization ref has the given id as script id
	 */
	protected boolean isValidCustomRecord(String id) {
		// This requires allCustomizationRef to be non-null; the only caller checks that first.
		for (CustomizationRefRecord cr : allCustomizationRef) {
			if (id.equals(cr.getScriptId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Remove the given set of origin custom data.
	 * 
	 * @param account
	 *            the target account
	 * @param originList
	 *            the record origin (in the case of whole custom record type
	 *            sync, it would be i.e. {CUSTOM_FIELD1,CUSTOM_FIELD2} or the
	 *            internal id of the custom record type (in the case of partial
	 *            custom record type sync).
	 */
	protected void removeRecords(Account account, List<Object> originList) throws SQLException {

		// Origins are deleted in batches of at most WHERE_IN_MAX_ENTRY so each IN clause stays
		// bounded; 40 origins become batches of 15, 15 and 10. An empty list yields no batch and
		// deletes nothing.
		List<List<Object>> oList = ListUtil.split(originList, WHERE_IN_MAX_ENTRY);
		for (List<Object> o : oList) {
			Object[] origin = o.toArray();

			// Dependent tables are cleared before the record table itself. Sublist fields go
			// before sublists, and every child table before recordDao, so no row is left pointing
			// at a deleted record.
			delete(sublistFieldDao, account, origin);
			delete(sublistDao, account, origin);
			delete(recordFieldDao, account, origin);
			delete(searchJoinDao, account, origin);
			delete(searchColumnFieldDao, account, origin);
			delete(searchFilterFieldDao, account, origin);
			delete(customRecordLinkDao, account, origin);
			// Record types hold neither account nor origin, so they go by the ids of the records
			// deleted next.
			QueryBuilder<Record, Long> records = recordDao.queryBuilder().selectColumns("RECORD_ID");
			records.where().eq("ACCOUNT_ID", account.getAccountId()).and().in("ORIGIN", origin);
			DeleteBuilder<RecordType, Long> recordTypes = recordTypeDao.deleteBuilder();
			recordTypes.where().in("RECORD_ID", records);
			recordTypeDao.delete(recordTypes.prepare());
			delete(recordDao, account, origin);
		}

	}

	/**
	 * Delete the given records with account id and origin.
	 * 
	 * @param dao
	 *            the target dao
	 * @param account
	 *            the associated account
	 * @param origins
	 *            the origin array of deletion. If this in array does not
	 *            contain the record, the record would not be deleted.
	 * @throws SQLException
	 *             if database error occurred
	 */
	protected void delete(@SuppressWarnings("rawtypes") Dao dao, Account account, Object[] origins) throws SQLException {
		DeleteBuilder db = dao.deleteBuilder();
		db.where().eq("ACCOUNT_ID", account.getAccountId()).and().in("ORIGIN", origins);
		dao.delete(db.prepare());
	}

	public void execute() throws Exception {
		// With no records, nothing runs at all, not even removal of previous types.
		if (records != null && records.size() > 0) {

			// The system "customrecord" definition supplies the fields and search metadata copied
			// onto each new custom record. If it is null, only the record's own data is stored.
			customRecord = DataManager.getInstance().getSingleNetSuiteRecord("customrecord");

			final ConnectionSource connectionSource = DatabaseManager.getInstance().createOrmLiteJdbcConnectionSource();
			try {

				// Removal and re-insertion run in one transaction, so a failure rolls back the
				// deletes as well. The error is logged and rethrown to trigger that rollback.
				TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {

					@Override
					public Void call() throws Exception {
						try {
							initializeDao(connectionSource);
							fetchOrCreateAccount();
							// Deletes must run before inserts, and custom records must be inserted
							// before links. addChildParentLink resolves children through
							// recordsMap, which addNewCustomTypes fills.
							removePreviousCustomTypes(account);
							addNewCustomTypes();
							addChildParentLink();
						} catch (Exception e) {
							Log.error(e);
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

	/**
	 * This runs only the removal step, in its own transaction, and still requires a non-empty
	 * records list.
	 */
	public void removePreviousCustomTypes() throws Exception {
		if (records != null && records.size() > 0) {
			customRecord = DataManager.getInstance().getSingleNetSuiteRecord("customrecord");
			final ConnectionSource connectionSource = DatabaseManager.getInstance().createOrmLiteJdbcConnectionSource();
			try {
				TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {

					@Override
					public Void call() throws Exception {
						try {
							initializeDao(connectionSource);
							fetchOrCreateAccount();
							removePreviousCustomTypes(account);
						} catch (Exception e) {
							Log.error(e);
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

	protected void addChildParentLink() throws SQLException {

		// This requires childParentMap to be non-null. The five-argument constructor leaves it
		// null, so execute would fail at this point.
		Iterator<String> i = childParentMap.keySet().iterator();
		while (i.hasNext()) {
			String id = i.next();
			List<String> parents = childParentMap.get(id);

			for (String parent : parents) {
				assert recordsMap.get(id) != null;
				Record childRecord = recordsMap.get(id);
				Record parentRecord = recordsMap.get(parent);

				// A parent that is not a custom record synced in this run is looked up in the
				// database. If it is not found, the link is skipped with a log entry instead of
				// failing.
				if (parentRecord == null) {
					Long parentId = getSystemRecordId(parent);
					if (parentId == null) {
						Log.error("Missing parent id {0} for custom record child-parent link.", parent);
						continue;
					}
					parentRecord = new Record(parent);
					parentRecord.setRecordId(parentId);
				}

				CustomRecordLink link = new CustomRecordLink(account, null, childRecord, parentRecord, childRecord.getOrigin());

				customRecordLinkDao.create(link);
			}
		}
	}

	/**
	 * The account for uuid and the system "_NETSUITE" account are loaded in one query. The system
	 * account must already exist or the operation aborts. The user account is created if absent
	 * and is always marked as having custom records.
	 */
	protected void fetchOrCreateAccount() throws SQLException, Exception {

		PreparedQuery<Account> accountQuery = accountDao.queryBuilder().where()
				.in("UUID", new Object[] { uuid, "_NETSUITE" }).prepare();
		List<Account> accounts = accountDao.query(accountQuery);
		if (accounts.size() > 0) {
			for (Account a : accounts) {
				if ("_NETSUITE".equals(a.getUUID())) {
					netSuiteAccount = a;
				} else {
					account = a;
					if (!account.hasCustomRecord()) {
						account.setHasCustomRecord(true);
						accountDao.update(account);
					}
				}
			}
		}

		if (netSuiteAccount == null) {
			throw new Exception(Messages.msg_database_missing_data);
		}

		if (account == null) {
			account = new Account(uuid);
			account.setHasCustomRecord(true);
			accountDao.create(account);
		}
	}

	protected void createRecordType(Record record, String type) throws SQLException {
		recordTypeDao.create(new RecordType(null, record, type));
	}

	/**
	 * The lookup searches both the user account and the system account, and takes the first match
	 * when several exist. It returns null when there is none.
	 */
	protected Long getSystemRecordId(String internalId) throws SQLException {
		PreparedQuery<Record> recsQuery = recordDao.queryBuilder().where().eq("INTERNAL_ID", internalId).and()
				.in("ACCOUNT_ID", new Object[] { account.getAccountId(), netSuiteAccount.getAccountId() }).prepare();
		List<Record> recs = recordDao.query(recsQuery);
		if (recs.size() > 0) {
			return recs.get(0).getRecordId();
		}
		Log.error("skipping record {0}, not in database", internalId);
		return null;
	}

	protected void addNewCustomTypes() throws SQLException {

		for (Record record : records) {

			// Only add new custom records
			if (record.getOrigin() == null || !record.getOrigin().startsWith(CustomType.CUSTOM_RECORD.name())) {

				Long id = getSystemRecordId(record.getInternalId());
				if (id == null) {
					continue;
				}
				record.setRecordId(id);

			} else {
				record.setAccount(account);
				recordDao.create(record);

				recordsMap.put(record.getInternalId(), record);

				if (record.isRecord()) {
					createRecordType(record, "REC");
					createRecordType(record, "NEW");
					createRecordType(record, "DEL");
					createRecordType(record, "COPY");
				}
				if (record.isSearchRecord()) {
					createRecordType(record, "SEA");
				}
				if (record.isAppliedToRecord()) {
					createRecordType(record, "APP");
				}

				// store system fields with custom record
				if (customRecord != null) {
					// The shared system field objects are reassigned to each record and created
					// again. Each custom record therefore gets its own rows, carrying that
					// record's origin so removeRecords deletes them later.
					for (RecordField sysField : customRecord.getFields()) {
						sysField.setAccount(account);
						sysField.setRecord(record);
						sysField.setOrigin(record.getOrigin());
						recordFieldDao.create(sysField);
					}

					for (SearchJoin searchJoin : customRecord.getSearchJoins()) {
						searchJoin.setAccount(account);
						searchJoin.setRecord(record);
						searchJoin.setOrigin(record.getOrigin());
						searchJoinDao.create(searchJoin);
					}

					for (SearchColumnField searchColumnField : customRecord.getSearchColumns()) {
						searchColumnField.setAccount(account);
						searchColumnField.setRecord(record);
						searchColumnField.setOrigin(record.getOrigin());
						searchColumnFieldDao.create(searchColumnField);
					}

					for (SearchFilterField searchFilterField : customRecord.getSearchFilters()) {
						searchFilterField.setAccount(account);
						searchFilterField.setRecord(record);
						searchFilterField.setOrigin(record.getOrigin());
						searchFilterFieldDao.create(searchFilterField);
					}
				}
			}

			Log.debug("inserting {0}\nfields={1}\nsearch joins={2}\nsearch columns={3}\nsearch filter={4}",
					record.getInternalId(), record.getFields(), record.getSearchJoins(), record.getSearchColumns(),
					record.getSearchFilters());

			// store custom fields
			for (RecordField recField : record.getFields()) {
				recField.setAccount(account);
				recField.setRecord(record);
				recordFieldDao.create(recField);
			}

			for (Sublist sublist : record.getSublists()) {

				Log.debug("sublist={0}\nsublist fields={1}", sublist.getInternalId(), sublist.getFields());

				if (sublist.getOrigin() != null && sublist.getOrigin().startsWith(CustomType.CUSTOM_RECORD.name())) {

					sublist.setAccount(account);
					sublist.setRecord(record);

					sublistDao.create(sublist);

					if (customRecord != null) {
						for (RecordField sysField : customRecord.getFields()) {
							// Custom sublists receive only the RECMACH_FIELDS subset of the system
							// fields.
							if (RECMACH_FIELDS.contains(sysField.getInternalId())) {
								SublistField sublistField = new SublistField(account, record, sublist, sysField.getInternalId(),
										sysField.getName(), sysField.getType(), sysField.isRequired(), sysField.getDescription(),
										sublist.getOrigin());
								sublistFieldDao.create(sublistField);
							}
						}
					}

				} else {
					// look up the existing sublist id
					PreparedQuery<Sublist> subsQuery = sublistDao.queryBuilder().where()
							.eq("RECORD_ID", record.getRecordId()).and().eq("INTERNAL_ID", sublist.getInternalId())
							.and().in("ACCOUNT_ID", new Object[] { account.getAccountId(), netSuiteAccount.getAccountId() })
							.prepare();
					List<Sublist> subs = sublistDao.query(subsQuery);

					if (subs.size() > 0) {
						sublist.setSublistId(subs.get(0).getSublistId());
					} else {
						Log.error("skipping {0} sublist {1}, not in database", record.getInternalId(), sublist.getInternalId());
						continue;
					}
				}

				for (SublistField sublistField : sublist.getFields()) {
					sublistField.setAccount(account);
					sublistField.setRecord(record);
					sublistField.setSublist(sublist);
					sublistFieldDao.create(sublistField);
				}
			}

			for (SearchJoin searchJoin : record.getSearchJoins()) {
				searchJoin.setAccount(account);
				searchJoin.setRecord(record);
				searchJoinDao.create(searchJoin);
			}

			for (SearchColumnField searchColumnField : record.getSearchColumns()) {
				searchColumnField.setAccount(account);
				searchColumnField.setRecord(record);
				searchColumnFieldDao.create(searchColumnField);
			}

			for (SearchFilterField searchFilterField : record.getSearchFilters()) {
				searchFilterField.setAccount(account);
				searchFilterField.setRecord(record);
				searchFilterFieldDao.create(searchFilterField);
			}
		}
	}
}
