/*
 * Gives subclasses ORMLite DAOs, keyed by Long, for the record-metadata tables of an H2 database,
 * and builds that schema. initializeDao binds DAOs to tables that already exist. createTables
 * instead creates each table and binds its DAO. createTableVersion creates the Version table with
 * a single row, and createIndexes then adds composite indexes over a separate plain JDBC
 * connection. The DAO fields are the state shared with subclasses and stay null until one of these
 * methods assigns them.
 */
package com.talbemex.ide.core.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.talbemex.ide.core.database.data.Account;
import com.talbemex.ide.core.database.data.AttachRecord;
import com.talbemex.ide.core.database.data.CustomRecordLink;
import com.talbemex.ide.core.database.data.Option;
import com.talbemex.ide.core.database.data.OptionItem;
import com.talbemex.ide.core.database.data.OptionItemFilter;
import com.talbemex.ide.core.database.data.Record;
import com.talbemex.ide.core.database.data.RecordField;
import com.talbemex.ide.core.database.data.RecordType;
import com.talbemex.ide.core.database.data.SavedSearch;
import com.talbemex.ide.core.database.data.SearchColumnField;
import com.talbemex.ide.core.database.data.SearchFilterField;
import com.talbemex.ide.core.database.data.SearchJoin;
import com.talbemex.ide.core.database.data.Sublist;
import com.talbemex.ide.core.database.data.SublistField;
import com.talbemex.ide.core.database.data.SubrecordLink;
import com.talbemex.ide.core.database.data.Tab;
import com.talbemex.ide.core.database.data.TransformType;
import com.talbemex.ide.core.database.data.Version;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Base class enabling to operate on database
 *
 */
public class AbstractDatabaseOperation {
    /**
     * One DAO per mapped table. createTables assigns all of them, while initializeDao assigns only
     * some, so code that uses the others must run after createTables.
     */
    protected Dao<Account, Long> accountDao;
    protected Dao<Record, Long> recordDao;
    protected Dao<RecordType, Long> recordTypeDao;
    protected Dao<RecordField, Long> recordFieldDao;
    protected Dao<Sublist, Long> sublistDao;
    protected Dao<SublistField, Long> sublistFieldDao;
    protected Dao<SearchJoin, Long> searchJoinDao;
    protected Dao<SearchColumnField, Long> searchColumnFieldDao;
    protected Dao<SearchFilterField, Long> searchFilterFieldDao;
    protected Dao<Option, Long> optionDao;
    protected Dao<OptionItem, Long> optionItemDao;
    protected Dao<OptionItemFilter, Long> optionItemFilterDao;
    protected Dao<SubrecordLink, Long> subrecordLinkDao;
    protected Dao<Tab, Long> tabDao;
    protected Dao<TransformType, Long> transformTypeDao;
    protected Dao<AttachRecord, Long> attachRecordDao;
    protected Dao<CustomRecordLink, Long> customRecordLinkDao;
    protected Dao<SavedSearch, Long> savedSearchDao;

    /**
     * Binds DAOs to tables assumed to exist and creates nothing. It assigns 11 of the 18 fields.
     * The Option, OptionItem, OptionItemFilter, SubrecordLink, Tab, TransformType and AttachRecord
     * DAOs keep whatever value they already had, which is null on a fresh object.
     */
    protected void initializeDao(ConnectionSource connectionSource) throws SQLException {
        accountDao = DaoManager.createDao(connectionSource, Account.class);
        recordDao = DaoManager.createDao(connectionSource, Record.class);
        recordTypeDao = DaoManager.createDao(connectionSource, RecordType.class);
        recordFieldDao = DaoManager.createDao(connectionSource, RecordField.class);
        sublistDao = DaoManager.createDao(connectionSource, Sublist.class);
        sublistFieldDao = DaoManager.createDao(connectionSource, SublistField.class);
        searchJoinDao = DaoManager.createDao(connectionSource, SearchJoin.class);
        searchColumnFieldDao = DaoManager.createDao(connectionSource, SearchColumnField.class);
        searchFilterFieldDao = DaoManager.createDao(connectionSource, SearchFilterField.class);
        customRecordLinkDao = DaoManager.createDao(connectionSource, CustomRecordLink.class);
        savedSearchDao = DaoManager.createDao(connectionSource, SavedSearch.class);
    }

    /**
     * Creates each of the 18 tables in turn, assigning its DAO just before the CREATE TABLE.
     * ORMLite's createTable fails on a table that already exists, so this suits an empty database
     * only. A failure part way leaves the earlier tables in place and the later DAO fields
     * unassigned.
     */
    protected void createTables(ConnectionSource connectionSource) throws SQLException {
        accountDao = DaoManager.createDao(connectionSource, Account.class);
        TableUtils.createTable(connectionSource, Account.class);
        recordDao = DaoManager.createDao(connectionSource, Record.class);
        TableUtils.createTable(connectionSource, Record.class);
        recordTypeDao = DaoManager.createDao(connectionSource, RecordType.class);
        TableUtils.createTable(connectionSource, RecordType.class);
        recordFieldDao = DaoManager.createDao(connectionSource, RecordField.class);
        TableUtils.createTable(connectionSource, RecordField.class);
        sublistDao = DaoManager.createDao(connectionSource, Sublist.class);
        TableUtils.createTable(connectionSource, Sublist.class);
        sublistFieldDao = DaoManager.createDao(connectionSource, SublistField.class);
        TableUtils.createTable(connectionSource, SublistField.class);
        searchJoinDao = DaoManager.createDao(connectionSource, SearchJoin.class);
        TableUtils.createTable(connectionSource, SearchJoin.class);
        searchColumnFieldDao = DaoManager.createDao(connectionSource, SearchColumnField.class);
        TableUtils.createTable(connectionSource, SearchColumnField.class);
        searchFilterFieldDao = DaoManager.createDao(connectionSource, SearchFilterField.class);
        TableUtils.createTable(connectionSource, SearchFilterField.class);
        optionDao = DaoManager.createDao(connectionSource, Option.class);
        TableUtils.createTable(connectionSource, Option.class);
        optionItemDao = DaoManager.createDao(connectionSource, OptionItem.class);
        TableUtils.createTable(connectionSource, OptionItem.class);
        optionItemFilterDao = DaoManager.createDao(connectionSource, OptionItemFilter.class);
        TableUtils.createTable(connectionSource, OptionItemFilter.class);
        subrecordLinkDao = DaoManager.createDao(connectionSource, SubrecordLink.class);
        TableUtils.createTable(connectionSource, SubrecordLink.class);
        transformTypeDao = DaoManager.createDao(connectionSource, TransformType.class);
        TableUtils.createTable(connectionSource, TransformType.class);
        attachRecordDao = DaoManager.createDao(connectionSource, AttachRecord.class);
        TableUtils.createTable(connectionSource, AttachRecord.class);
        tabDao = DaoManager.createDao(connectionSource, Tab.class);
        TableUtils.createTable(connectionSource, Tab.class);
        customRecordLinkDao = DaoManager.createDao(connectionSource, CustomRecordLink.class);
        TableUtils.createTable(connectionSource, CustomRecordLink.class);
        savedSearchDao = DaoManager.createDao(connectionSource, SavedSearch.class);
        TableUtils.createTable(connectionSource, SavedSearch.class);
    }

    /**
     * Creates the Version table and inserts the given row as its one entry. Like createTables, it
     * throws if the table already exists, and then no row is written. The DAO stays local because
     * only this insert uses it.
     */
    protected void createTableVersion(ConnectionSource connectionSource, Version version) throws SQLException {
        Dao<Version, Long> dao;

        dao = DaoManager.createDao(connectionSource, Version.class);
        TableUtils.createTable(connectionSource, Version.class);
        /* Set the version */
        dao.create(version);
    }

    /**
     * Adds indexes after the tables exist, over a raw JDBC connection rather than the ORMLite
     * source. Most indexes lead with ACCOUNT_ID so that lookups scoped to one account can use
     * them. A composite index serves any leading prefix of its columns, so idx_Record1 also
     * answers a filter on ACCOUNT_ID alone, or on ACCOUNT_ID plus INTERNAL_ID.
     */
    protected void createIndexes(String dbDirectory, String user, String password) throws ClassNotFoundException,
            SQLException {
        // Statements run in array order. CREATE INDEX fails on a name that already exists, so a
        // second run throws at the first statement and the rest are skipped.
        String[] stmts =
                new String[] { "create index idx_Account1 on ACCOUNT(UUID, HAS_CUSTOM_RECORD);",
                        "create index idx_Record1 on RECORD(ACCOUNT_ID,INTERNAL_ID,TYPE);",
                        "create index idx_Record2 on RECORD(ACCOUNT_ID,TYPE);",
                        "create index idx_Record3 on RECORD(ACCOUNT_ID,ORIGIN);",
                        "create index idx_RecordField1 on RECORD_FIELD(ACCOUNT_ID,INTERNAL_ID);",
                        "create index idx_RecordField2 on RECORD_FIELD(ACCOUNT_ID,RECORD_ID,INTERNAL_ID);",
                        "create index idx_RecordField3 on RECORD_FIELD(ACCOUNT_ID,ORIGIN);",
                        "create index idx_Sublist1 on SUBLIST(ACCOUNT_ID,INTERNAL_ID);",
                        "create index idx_Sublist2 on SUBLIST(ACCOUNT_ID,RECORD_ID,INTERNAL_ID);",
                        "create index idx_Sublist3 on SUBLIST(ACCOUNT_ID,ORIGIN);",
                        "create index idx_SublistField1 on SUBLIST_FIELD(ACCOUNT_ID,RECORD_ID,SUBLIST_ID,INTERNAL_ID);",
                        "create index idx_SublistField2 on SUBLIST_FIELD(ACCOUNT_ID,SUBLIST_ID,INTERNAL_ID);",
                        "create index idx_SublistField3 on SUBLIST_FIELD(ACCOUNT_ID,RECORD_ID,INTERNAL_ID);",
                        "create index idx_SublistField4 on SUBLIST_FIELD(ACCOUNT_ID,ORIGIN);",
                        "create index idx_SearchColumnField1 on SEARCH_COLUMN_FIELD(ACCOUNT_ID,INTERNAL_ID);",
                        "create index idx_SearchColumnField2 on SEARCH_COLUMN_FIELD(ACCOUNT_ID,RECORD_ID,INTERNAL_ID);",
                        "create index idx_SearchColumnField3 on SEARCH_COLUMN_FIELD(ACCOUNT_ID,ORIGIN);",
                        "create index idx_SearchFilterField1 on SEARCH_FILTER_FIELD(ACCOUNT_ID,INTERNAL_ID);",
                        "create index idx_SearchFilterField2 on SEARCH_FILTER_FIELD(ACCOUNT_ID,RECORD_ID,INTERNAL_ID);",
                        "create index idx_SearchFilterField3 on SEARCH_FILTER_FIELD(ACCOUNT_ID,ORIGIN);",
                        "create index idx_SearchJoin1 on SEARCH_JOIN(ACCOUNT_ID,INTERNAL_ID);",
                        "create index idx_SearchJoin2 on SEARCH_JOIN(ACCOUNT_ID,RECORD_ID,INTERNAL_ID);",
                        "create index idx_SearchJoin3 on SEARCH_JOIN(ACCOUNT_ID,ORIGIN);",
                        "create index idx_SubrecordLink1 on SUBRECORD_LINK(RECORD_ID,SUBRECORD_RECORD_ID,RECORD_FIELD_ID);",
                        "create index idx_SubrecordLink2 on SUBRECORD_LINK(RECORD_ID,SUBRECORD_RECORD_ID,SUBLIST_FIELD_ID);",
                        "create index idx_Tab1 on TAB(INTERNAL_ID);",
                        "create index idx_Tab2 on TAB(RECORD_ID,INTERNAL_ID);",
                        "create index idx_TransformType1 on TRANSFORM_TYPE(RECORD_ID,TARGET_RECORD_ID);",
                        "create index idx_AttachRecord1 on ATTACH_RECORD(ATTACH_FROM_RECORD_ID,ATTACH_TO_RECORD_ID);",
                        "create index idx_RecordType1 on RECORD_TYPE(RECORD_ID, RECORD_TYPE);",
                        "create index idx_Option1 on OPTION(NAME);",
                        "create index idx_OptionItem on OPTION_ITEM(OPTION_ID, INTERNAL_ID);",
                        "create index idx_OptionItemFilter1 on OPTION_ITEM_FILTER(OPTION_ITEM_ID, FILTER_VALUE, FILTER_OP);",
                        "create index idx_SavedSearch1 on SAVED_SEARCH(ACCOUNT_ID,TYPE)" };

        // Loading the H2 driver class registers it with DriverManager, so getConnection below can
        // resolve the jdbc:h2 URL.
        Class.forName(DatabaseManager.ORG_H2_DRIVER);
        // The URL is built from dbDirectory and the fixed main file name, not from the string
        // stored by DatabaseManager.initialize. While openExisting is set it carries
        // IFEXISTS=TRUE, so the database must already exist.
        String connectionString = DatabaseManager.createH2ConnectionString(dbDirectory, DatabaseManager.DATABASE_FILENAME);
        Connection conn = DriverManager.getConnection(connectionString, user, password);
        // Each statement gets its own Statement object, and the connection is closed only after
        // the whole loop completes.
        for (String s : stmts) {
            Statement stmt = conn.createStatement();
            stmt.execute(s);
        }
        conn.close();
    }
}
