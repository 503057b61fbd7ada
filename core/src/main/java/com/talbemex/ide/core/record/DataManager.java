/*
 * Reads record metadata for the IDE from the primary JDBC database through one lazily created
 * singleton. The singleton builds query objects from a connection and a ContextData filter, then
 * maps their result sets into Record trees or InternalIdContext lists. processWholeRecord
 * assembles a record with one query per part, all keyed on the record's internal id.
 * getContentValues picks the query by ContentType, and getCorrections filters those values by edit
 * distance for suggestions. The singleton also keeps an ignore list in a static field and a lazily
 * cached set of record ids used by isCustomId.
 */
package com.talbemex.ide.core.record;

import com.talbemex.ide.core.configuration.Settings;
import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.customtype.CustomType;
import com.talbemex.ide.core.customtype.CustomizationRefRecord;
import com.talbemex.ide.core.database.DatabaseManager;
import com.talbemex.ide.core.database.data.Account;
import com.talbemex.ide.core.database.data.AttachRecord;
import com.talbemex.ide.core.database.data.InternalIdContext;
import com.talbemex.ide.core.database.data.Option;
import com.talbemex.ide.core.database.data.Record;
import com.talbemex.ide.core.database.data.RecordField;
import com.talbemex.ide.core.database.data.RecordType;
import com.talbemex.ide.core.database.data.SavedSearch;
import com.talbemex.ide.core.database.data.SearchColumnField;
import com.talbemex.ide.core.database.data.SearchFilterField;
import com.talbemex.ide.core.database.data.SearchJoin;
import com.talbemex.ide.core.database.data.Sublist;
import com.talbemex.ide.core.database.data.SublistField;
import com.talbemex.ide.core.database.data.Tab;
import com.talbemex.ide.core.database.data.TransformType;
import com.talbemex.ide.core.database.data.Version;
import com.talbemex.ide.core.database.query.AccountQuery;
import com.talbemex.ide.core.database.query.AttachRecordFromQuery;
import com.talbemex.ide.core.database.query.AttachRecordToQuery;
import com.talbemex.ide.core.database.query.BrowserRecordQuery;
import com.talbemex.ide.core.database.query.CompleteRecordQuery;
import com.talbemex.ide.core.database.query.FullOptionQuery;
import com.talbemex.ide.core.database.query.OptionItemQuery;
import com.talbemex.ide.core.database.query.RecordFieldQuery;
import com.talbemex.ide.core.database.query.RecordQuery;
import com.talbemex.ide.core.database.query.RecordTypeQuery;
import com.talbemex.ide.core.database.query.RecordsStartsWithCustQuery;
import com.talbemex.ide.core.database.query.SavedSearchQuery;
import com.talbemex.ide.core.database.query.SearchColumnFieldQuery;
import com.talbemex.ide.core.database.query.SearchFilterFieldQuery;
import com.talbemex.ide.core.database.query.SearchJoinQuery;
import com.talbemex.ide.core.database.query.SublistFieldQuery;
import com.talbemex.ide.core.database.query.SublistQuery;
import com.talbemex.ide.core.database.query.SubrecordBodyQuery;
import com.talbemex.ide.core.database.query.SubrecordQuery;
import com.talbemex.ide.core.database.query.SubrecordSublistFieldQuery;
import com.talbemex.ide.core.database.query.SubrecordSublistQuery;
import com.talbemex.ide.core.database.query.TabQuery;
import com.talbemex.ide.core.database.query.TagRecordsQuery;
import com.talbemex.ide.core.database.query.TransformTypeQuery;
import com.talbemex.ide.core.database.query.VersionQuery;
import com.talbemex.ide.util.Log;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.types.SearchRecordType;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Retrieves the list of Custom Fields and Custom Records from the database.
 * 
 */
public class DataManager {

    public final static String ICON_DEFAULT = "default";
    public final static String CUSTOM_RECORD = "customrecord";
    /**
     * Prefixes tested by isCustomId. A sublist id may start with either this prefix or
     * PREFIX_CUST; a field id only with PREFIX_CUST.
     */
    public final static String PREFIX_RECMACHCUST = "recmachcust";
    public final static String PREFIX_CUSTPAGE = "custpage";
    public final static String PREFIX_CUSTSCRIPT = "custscript";
    public final static String PREFIX_CUST = "cust";
    
    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully built singleton that
     * another thread published.
     */
    protected static volatile DataManagerSingleton instance = null;

    /**
     * Get Singleton instance
     */
    public static DataManagerSingleton getInstance() {
        // Double-checked locking: the lock is taken only while instance is null, and the second
        // check stops two threads that both passed the first test from each creating a singleton.
        // The monitor is DatabaseManager's singleton class, the same one isCustomId locks on.
        if (instance == null) {
            synchronized (DatabaseManager.DatabaseManagerSingleton.class) {
                if (instance == null) {
                    instance = new DataManagerSingleton();
                }
            }
        }
        return instance;
    }

    /**
     * Manages the list of Custom Fields and Custom Records.
     * 
     */
    public static class DataManagerSingleton {

        public static final String CUST_PREFIX = "cust_";
        public final static String CA_PREFIX = "ca_";
        public final static String GIF_EXT = ".gif";

        protected static Map<String, String> icons;

        /**
         * Record ids returned by RecordsStartsWithCustQuery; loaded on demand in isCustomId.
         */
        protected Set<String> custRecords;
        /**
         * Read once when the singleton is built, so a later change to the setting does not affect
         * isInternal on this instance.
         */
        protected boolean isInternalMode = Settings.isInternalModeOn();
        /**
         * Static, so every DataManagerSingleton shares one list, and loadIgnoreList replaces it
         * for all of them.
         */
        protected static IgnoreList ignoreList = new IgnoreList();
        
        
        public boolean isIgnore(String id) {
            return ignoreList.isIgnore(id);
        }
        
        /**
         * Replaces the shared list wholesale; a null or empty filename leaves it empty, because
         * IgnoreList.load clears both sets before checking the name.
         */
        public void loadIgnoreList(String filename) throws Exception {
            ignoreList.load(filename);
        }

        /**
         * Decides whether id names a custom item of kind ct. An id found in custRecords is never
         * custom; otherwise the answer depends on the prefix expected for the kind. A null ct
         * gives false, and so does a null id for every kind except SAVED_SEARCH.
         */
        public boolean isCustomId(ContentType ct, String id) throws Exception {
            // Init custRecords
            if (custRecords == null) {
                // The set is filled once under the shared lock; the inner null check stops a
                // second waiting thread from rerunning the query. The query runs even when ct is
                // null.
                synchronized (DatabaseManager.DatabaseManagerSingleton.class) {
                    if (custRecords == null) {
                        RecordsStartsWithCustQuery qry = new RecordsStartsWithCustQuery(DatabaseManager.getInstance().getPrimaryJdbcConnection());
                        custRecords = RecordQuery.mapField(qry.select(), "RECORD__");
                    }
                }
            }
           
            if (ct != null) {
                // The null test has to come first: the branches call id.startsWith only after
                // isCustom is true, so a null id never reaches them.
                boolean isCustom = id != null && (!custRecords.contains(id));
                switch (ct) {
                case RECORD:
                case COPY_RECORD:
                case CREATE_RECORD:
                case DELETE_RECORD:
                case VOIDABLE_RECORD:
                case SEARCH_RECORD:
                case DUPLICATE_RECORD:
                case TRANSFORM_RECORD:
                case TRANSFORM_TYPE:
                case ATTACH_RECORD_FROM:
                case ATTACH_RECORD_TO:
                    // Record-like kinds, including transform and attach kinds, are custom when the
                    // id is absent from custRecords and starts with the first prefix of
                    // CustomType.CUSTOM_RECORD.
                    return isCustom && id.startsWith(CustomType.CUSTOM_RECORD.prefix[0]);

                case SUBLIST:
                    // Both tests are needed because "recmachcust" does not begin with "cust".
                    return isCustom && (id.startsWith(PREFIX_RECMACHCUST) || (id.startsWith(PREFIX_CUST)));

                case RECORD_FIELD:
                case SEARCH_COLUMN:
                case SEARCH_FILTER:
                case SUBLIST_FIELD:
                case SEARCH_JOIN:
                    return isCustom && id.startsWith(PREFIX_CUST);

                case SAVED_SEARCH:
                    // Saved searches count as custom for any id, including null, and skip the
                    // custRecords test.
                    return true;

                case SUBRECORD_AS_SUBLIST:
                case SUBRECORD_AS_FIELD:
                case SUBRECORD_SUBLIST:
                case SUBRECORD_SUBLIST_FIELD:
                    return false;

                default:
                    return false;
                }
            }
            return false;
        }

        /**
         * Runs one query for the account uuid and prefix and maps its rows; unlike
         * processWholeRecord, no per-part queries are run.
         */
        public List<Record> getAppliedToTagRecords(String uuid, String prefix) throws Exception {
            TagRecordsQuery qry = new TagRecordsQuery(DatabaseManager.getInstance().getPrimaryJdbcConnection(), uuid, prefix);
            return RecordQuery.mapRecordList(qry.select());
        }
        
        /**
         * Asks RecordQuery for RECORD entries of the account in STARTS_WITH mode, with prefix as
         * the search value.
         */
        public List<Record> getRecordTagRecords(String uuid, String prefix) throws Exception {
            ContextData param = new ContextData();
            param.setContentType(ContentType.RECORD);
            param.setUUID(uuid);
            param.setMode(ContextData.SearchMode.STARTS_WITH);

            param.setValue(prefix);

            RecordQuery qry = new RecordQuery(DatabaseManager.getInstance().getPrimaryJdbcConnection(), param, ContentType.RECORD);
            return RecordQuery.mapRecordList(qry.select());
        }

        public List<Record> getBrowserRecordsSortedByName() throws Exception {
            return RecordQuery.mapRecordList(new BrowserRecordQuery(DatabaseManager.getInstance().getPrimaryJdbcConnection()).select());
        }

        /**
         * Only the first row is used, built without record type or attach data (allFields false);
         * returns null when no row matches.
         */
        public Record getBrowserRecord(String recordInternalId) throws Exception {
            Connection connection = DatabaseManager.getInstance().getPrimaryJdbcConnection();
            ResultSet result = new BrowserRecordQuery(connection, recordInternalId).select();
            Record rec = null;
            if (result.next()) {
                rec = processWholeRecord(connection, result, false);
            }
            return rec;
        }

        /**
         * Builds every record CompleteRecordQuery returns, including record type and attach
         * records (allFields true). Each record runs all of processWholeRecord's part queries, so
         * the query count grows with the number of records.
         */
        public List<Record> getCompleteNetSuiteRecords() throws Exception {
            Connection connection = DatabaseManager.getInstance().getPrimaryJdbcConnection();
            ResultSet result = new CompleteRecordQuery(connection).select();
            List<Record> recs = new ArrayList<Record>();
            while (result.next()) {
                recs.add(processWholeRecord(connection, result, true));
            }
            return recs;
        }

        /**
         * Matches the internal id with an EXACT RecordQuery that has no content type; as in
         * getBrowserRecord, only the first match is built, without type or attach data, and null
         * means no match.
         */
        public Record getSingleNetSuiteRecord(String internalId) throws Exception {
            Connection connection = DatabaseManager.getInstance().getPrimaryJdbcConnection();
            ContextData data = new ContextData();
            data.setValue(internalId);
            data.setMode(ContextData.SearchMode.EXACT);
            ResultSet result = new RecordQuery(connection, data, null).select();
            Record rec = null;
            if (result.next()) {
                rec = processWholeRecord(connection, result, false);
            }
            return rec;
        }

        /**
         * The statement is fetched before the result set is closed, because JDBC result sets
         * reject calls once closed; both are then released.
         */
        private static void closeResult(ResultSet rs) throws SQLException {
            Statement st = rs.getStatement();
            rs.close();
            if (st != null) st.close();
        }

        /**
         * Builds a Record from the row result currently points at, so the caller must have
         * advanced it first. It then fills each part with its own query and closes that query's
         * result set and statement after reading. With allFields true it also sets the record type
         * and attach records.
         */
        protected Record processWholeRecord(Connection connection, ResultSet result, boolean allFields) throws SQLException, Exception {
            Record rec = new Record(result, "RECORD__");
            if (allFields) {
                // Record Type
                RecordType.setRecordType(rec, new RecordTypeQuery(connection, rec.getInternalId()).select());
                // Attach Record
                ContextData params = new ContextData();
                // A new set holding only this record's id is the primary filter for the attach
                // query.
                params.setPrimaryValues(new HashSet<String>());
                params.getPrimaryValues().add(rec.getInternalId());
                AttachRecord.setAttachRecord(rec, new AttachRecordToQuery(connection, params).select());
            }
            // Record Field
            ContextData param = new ContextData();
            Set<String> recIds = new HashSet<String>();
            recIds.add(rec.getInternalId());
            // Every part query below reuses this param, so each one filters on this single record
            // id.
            param.setPrimaryValues(recIds);
            result = new RecordFieldQuery(connection, param).select();
            while (result.next()) {
                rec.getFields().add(new RecordField(result, "RECORD_FIELD__"));
            }
            closeResult(result);

            // Tabs
            result = new TabQuery(connection, param).select();
            while (result.next()) {
                rec.getTabs().add(new Tab(result));
            }
            closeResult(result);

            // Sublist
            result = new SublistQuery(connection, param).select();
            // Sublist fields are queried inside this loop, one extra query per sublist, with that
            // sublist's internal id set as the secondary filter on the shared param.
            while (result.next()) {
                Sublist sub = new Sublist(result, "SUBLIST__");
                rec.getSublists().add(sub);

                // Sublist Field
                Set<String> sublists = new HashSet<String>();
                sublists.add(result.getString("SUBLIST__INTERNAL_ID"));
                param.setSecondaryValues(sublists);
                ResultSet res = new SublistFieldQuery(connection, param).select();
                while (res.next()) {
                    sub.getFields().add(new SublistField(res, "SUBLIST_FIELD__"));
                }
                closeResult(res);
            }
            closeResult(result);

            // Search Join Field
            result = new SearchJoinQuery(connection, param).select();
            while (result.next()) {
                rec.getSearchJoins().add(new SearchJoin(result));
            }
            closeResult(result);

            // Search Filter Field
            result = new SearchFilterFieldQuery(connection, param).select();
            while (result.next()) {
                rec.getSearchFilters().add(new SearchFilterField(result, "SEARCH_FILTER_FIELD__"));
            }
            closeResult(result);

            // Search Column Field
            result = new SearchColumnFieldQuery(connection, param).select();
            while (result.next()) {
                rec.getSearchColumns().add(new SearchColumnField(result, "SEARCH_COLUMN_FIELD__"));
            }
            closeResult(result);

            // Transform Type
            result = new TransformTypeQuery(connection, param).select();
            while (result.next()) {
                rec.getTransformTypes().add(new TransformType(result));
            }
            closeResult(result);
            return rec;
        }

        public List<InternalIdContext> getContentValues(Connection connection, ContextData parameters, boolean isLowerCase) throws Exception {
            // The queries get a new ContextData built from parameters, not the caller's object.
            ContextData params = new ContextData(parameters);
            ContentType type = params.getContentType();

            // With no content type the lookup falls back to option items; this is the only branch
            // that uses isLowerCase.
            if (type == null) {
                return OptionItemQuery.map(new OptionItemQuery(connection, params).select(), isLowerCase);
            }

            switch (type) {
            case RECORD:
            case COPY_RECORD:
            case CREATE_RECORD:
            case DELETE_RECORD:
            case VOIDABLE_RECORD:
            case SEARCH_RECORD:
            case DUPLICATE_RECORD:
            case TRANSFORM_RECORD:
                // All record-like kinds share RecordQuery, which is also told the kind.
                return RecordQuery.map(new RecordQuery(connection, params, type).select());
            case TRANSFORM_TYPE:
                return TransformTypeQuery.map(new TransformTypeQuery(connection, params).select());
            
            case ATTACH_RECORD_FROM:
                return AttachRecordFromQuery.map(new AttachRecordFromQuery(connection, params).select());
            
            case ATTACH_RECORD_TO:
                return AttachRecordToQuery.map(new AttachRecordToQuery(connection, params).select());

            case SUBLIST:
                return SublistQuery.map(new SublistQuery(connection, params).select());

            case RECORD_FIELD:
                return RecordFieldQuery.map(new RecordFieldQuery(connection, params).select());
            case SEARCH_COLUMN:
                return SearchColumnFieldQuery.map(new SearchColumnFieldQuery(connection, params).select());
            case SEARCH_FILTER:
                return SearchFilterFieldQuery.map(new SearchFilterFieldQuery(connection, params).select());
            case SUBLIST_FIELD:
                return SublistFieldQuery.map(new SublistFieldQuery(connection, params).select());
            case SEARCH_JOIN:
                return SearchJoinQuery.map(new SearchJoinQuery(connection, params).select());
            case SAVED_SEARCH:
                return SavedSearchQuery.map(new SavedSearchQuery(connection, params).select());

            case SUBRECORD_AS_SUBLIST:
                // Both subrecord kinds go through SubrecordQuery.map but read from different
                // queries, tagged SUBLIST and BODY respectively.
                return SubrecordQuery.map(new SubrecordQuery(connection, params).select(), SubrecordQuery.SubrecordType.SUBLIST);
            case SUBRECORD_AS_FIELD:
                return SubrecordQuery.map(new SubrecordBodyQuery(connection, params).select(), SubrecordQuery.SubrecordType.BODY);
            case SUBRECORD_SUBLIST:
                return SubrecordSublistQuery.map(new SubrecordSublistQuery(connection, params).select());
            case SUBRECORD_SUBLIST_FIELD:
                return SubrecordSublistFieldQuery.map(new SubrecordSublistFieldQuery(connection, params).select());
            default:
                // Any other kind yields an empty list, never null.
                return new ArrayList<InternalIdContext>();
            }
        }

        /**
         * Suggests existing ids near id. It fetches the values of the requested kind, keeping
         * content, type, uuid and filter sets from parameters but not search value or mode. It
         * keeps each entry whose internal id contains id or lies within the distance limit, and
         * stores the distance on it.
         */
        public List<InternalIdContext> getCorrections(Connection connection, ContextData parameters, String id, boolean isLowerCase) throws Exception {
            ContextData param = new ContextData();
            param.setContent(parameters.getContent());
            param.setContentType(parameters.getContentType());
            param.setUUID(parameters.getUUID());
            param.setPrimaryValues(parameters.getPrimaryValues());
            param.setSecondaryValues(parameters.getSecondaryValues());

            // The allowed edit distance is 60 percent of id's length, rounded: a 10-character id
            // allows 6 edits, and a 4-character id allows round(2.4) = 2.
            long limit = Math.round(id.length() * 0.6f);
            List<InternalIdContext> list = new ArrayList<InternalIdContext>();
            for (InternalIdContext iis : getContentValues(connection, param, isLowerCase)) {
                // Only the candidate is lowercased before measuring; id is used as passed, and the
                // containment test below uses the candidate's original case.
                int diff = StringUtils.getLevenshteinDistance(iis.getId().getInternalId().toLowerCase(), id);
                // A candidate containing id is kept at any distance; for example,
                // "custbody_long_name" for id "custbody", even though it is 10 edits away.
                if (iis.getId().getInternalId().indexOf(id) > -1) {
                    iis.setDifference(diff);
                    list.add(iis);
                } else if (diff <= limit) {
                    iis.setDifference(diff);
                    list.add(iis);
                }
            }
            return list;
        }

        /**
         * The child-to-parent map is passed to SyncCustomType only on this path;
         * removePreviousCustomTypes builds it without one.
         */
        public void syncCustomType(String uuid, List<CustomType> types, CustomizationRefRecord[] allCustomizationRef, CustomizationRefRecord[] selectedCustomizationRef, List<Record> records,
                Map<String, List<String>> childParentMap) throws Exception {
            SyncCustomType sync = new SyncCustomType(uuid, types, allCustomizationRef, selectedCustomizationRef, records, childParentMap);
            sync.execute();
        }

        public void removePreviousCustomTypes(String uuid, List<CustomType> types, CustomizationRefRecord[] allCustomizationRef, CustomizationRefRecord[] selectedCustomizationRef, List<Record> records)
                throws Exception {
            SyncCustomType sync = new SyncCustomType(uuid, types, allCustomizationRef, selectedCustomizationRef, records);
            sync.removePreviousCustomTypes();
        }

        public void syncSavedSearch(String uuid, List<SearchRecordType> searchTypes, List<SavedSearch> savedSearchRecords) throws Exception {
            SyncSavedSearch sync = new SyncSavedSearch(uuid, searchTypes, savedSearchRecords);
            sync.execute();
        }

        public Map<String, String> getSystemRecordInternalIds() throws Exception {
            return RecordQuery
                    .mapRecordInternalIds(new RecordQuery(DatabaseManager.getInstance().getPrimaryJdbcConnection(), new ContextData(), null).select());
        }

        public List<Option> getFullOptions() throws Exception {
            return FullOptionQuery.mapFullList(new FullOptionQuery(DatabaseManager.getInstance().getPrimaryJdbcConnection()).select(), false);
        }


        /**
         * Resolves each search join id to its actual internal id with one EXACT SearchJoinQuery
         * per id. An id with no match is kept unchanged and logged at debug level, so no input is
         * dropped, though inputs that resolve to the same id merge in the set.
         */
        public Set<String> translateSearchJoin(Connection connection, String uuid, Set<String> primaryValues) throws Exception {
            Set<String> ids = new HashSet<String>();
            for (String id : primaryValues) {
                ContextData param = new ContextData();
                param.setUUID(uuid);
                param.setMode(ContextData.SearchMode.EXACT);
                param.setValue(id);
                String actualInternalId = SearchJoinQuery.mapActualInternalId(new SearchJoinQuery(connection, param).select());
                if (actualInternalId != null) {
                    ids.add(actualInternalId);
                } else {
                    ids.add(id);
                    Log.debug("Missing actual internal id for {0}", id);
                }
            }
            return ids;
        }

        /**
         * False when uuid is null or no account row is found; otherwise the account's own flag.
         */
        public boolean hasCustomRecord(Connection connection, String uuid) throws Exception {
            if (uuid != null) {
                Account account = AccountQuery.mapAccount(new AccountQuery(connection, uuid).select());
                if (account != null) {
                    return account.hasCustomRecord();
                }
            }
            return false;
        }

        public Version getVersion() throws Exception {
            return VersionQuery.mapVersion(new VersionQuery(DatabaseManager.getInstance().getPrimaryJdbcConnection()).select());
        }
        
        /**
         * True only if internal mode was on when the singleton was built and InternalTypeManager
         * also reports id as internal; with the mode off, the manager is never consulted.
         */
        public boolean isInternal(String id, ContextData context) {
            return isInternalMode && InternalTypeManager.getInstance().isInternal(id, context);
        }
    }
}
