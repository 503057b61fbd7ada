/*
 * Reads IDE metadata out of the primary JDBC database and hands it to callers as records,
 * completion candidates and lookup maps. It also decides whether an id counts as custom, ignored
 * or internal. DataManager only holds string constants and a lazily created DataManagerSingleton
 * that does the work. The singleton's record methods fetch a base row and then run one query per
 * child kind against the record's internal id. getContentValues sends a ContextData to the query
 * that matches its content type, and getCorrections ranks those same candidates by edit distance.
 * Sync work is passed to SyncCustomType and SyncSavedSearch.
 */
package com.talbemex.ide.core.record;

import com.talbemex.ide.core.Settings;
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
import com.talbemex.webservices.platform.core_2017_1.types.SearchRecordType;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * Data management is performed by a singleton
 * 
 */
public class DataManager {
    
    public static final String ICON_DEFAULT = "default";
    public static final String CUSTOM_RECORD = "customrecord";
    /**
     * isCustomId tests PREFIX_CUST on field, search and sublist ids, and also tests
     * PREFIX_RECMACHCUST on sublist ids.
     */
    public static final String PREFIX_RECMACHCUST = "recmachcust";
    public static final String PREFIX_CUSTPAGE = "custpage";
    public static final String PREFIX_CUSTSCRIPT = "custscript";
    public static final String PREFIX_CUST = "cust";
    

    /**
     * Volatile is required by the double-checked locking in getInstance, so that a thread taking
     * the unsynchronized fast path sees a fully constructed singleton.
     */
    protected static volatile DataManagerSingleton instance = null;
      


    /**
     * Creates the singleton on first call. It locks on the DatabaseManagerSingleton class object,
     * so creation is serialized with any other code that locks that same object. The second null
     * check stops two threads that both saw null from building two instances.
     */
    public static DataManagerSingleton getInstance() {
        if (instance == null) {
            synchronized(DatabaseManager.DatabaseManagerSingleton.class) {
                if (instance == null) {
                    instance = new DataManagerSingleton();
                }
            }
        } 
        return instance;
    }
    
    public static class DataManagerSingleton {
        public static final String CUST_PREFIX = "cust_";
        public static final String CA_PREFIX = "ca_";
        public static final String GIF_EXT = ".gif";
        
        protected static Map<String, String> icons;
        /**
         * Stays null until the first isCustomId call fills it from the database. It is then reused
         * for the life of the singleton and never refreshed.
         */
        protected Set<String> custRecords;
        /**
         * Read once when the singleton is constructed, so later changes to the setting are not
         * seen by isInternal.
         */
        protected boolean isInternalMode = Settings.isInternalModeOn();
        
        ////// ignore           
        protected static IgnoreList ignoreList = new IgnoreList();     
        


        public boolean isIgnore(String id) {
            return ignoreList.isIgnore(id);
        }    
     
        
        /**
         * Replaces the shared ignore entries with those in the named file; see IgnoreList.load for
         * the file format and for what an empty name does.
         */
        public void loadIgnoreList(String filename) throws Exception {
            ignoreList.load(filename);
        }         
        
        
        ///// Custom Id

        public boolean isCustomId(ContentType ct, String id) throws Exception {
            if (custRecords == null) {
                synchronized(DatabaseManager.DatabaseManagerSingleton.class) {
                    if (custRecords == null) {        
                        RecordsStartsWithCustQuery qry  = new RecordsStartsWithCustQuery(DatabaseManager.getInstance().getPrimaryJdbcConnection());
                        custRecords = RecordQuery.mapField(qry.select(), "RECORD__");
                    }
                }
            }
            
            if (ct != null) {    
                boolean isCustom = (id != null && !custRecords.contains(id));
                
                switch(ct) {
    
                    case RECORD:
                    case DUPLICATE_RECORD: 
                    case VOIDABLE_RECORD:
                    case COPY_RECORD:
                    case DELETE_RECORD:
                    case CREATE_RECORD:
                    case SEARCH_RECORD:
                    case TRANSFORM_RECORD:
                    case TRANSFORM_TYPE:
                    case ATTACH_RECORD_FROM:
                    case ATTACH_RECORD_TO:
                        // customrecord prefix
                        if (isCustom && id.startsWith(CustomType.CUSTOM_RECORD.prefix[0])) return true;
                        return false;
    
                    case RECORD_FIELD:
                    case SEARCH_COLUMN:
                    case SEARCH_FILTER:
                    case SEARCH_JOIN:
                    case SUBLIST_FIELD:
                        if (isCustom && id.startsWith(PREFIX_CUST)) {
                            return true;
                        }  
                        return false;
    
                    case SUBLIST:
                        if (isCustom && (id.startsWith(PREFIX_RECMACHCUST) || id.startsWith(PREFIX_CUST))) {
                            return true;
                        }  
                        return false;
    
                    // Saved searches count as custom for any id, including null, and the set
                    // lookup is ignored.
                    case SAVED_SEARCH:
                        return true;                   
    
                    case SUBRECORD_AS_SUBLIST:
                    case SUBRECORD_AS_FIELD:
                    case SUBRECORD_SUBLIST: 
                    case SUBRECORD_SUBLIST_FIELD:
                        return false;
                }
                
            }
            
            return false;
        }
    
        
    
        
        
    
        
        //////////////////////////////    
        /////   Conversion Methods   
        //////////////////////////////    
        public List<Record> getAppliedToTagRecords(String uuid, String prefix) throws Exception {
            // Returns records tagged for the account uuid whose ids match prefix, as selected by
            // TagRecordsQuery.
            TagRecordsQuery qry = new TagRecordsQuery(DatabaseManager.getInstance().getPrimaryJdbcConnection(), uuid, prefix);
            return RecordQuery.mapRecordList(qry.select());
        }
        

        /**
         * Looks up RECORD content for uuid in STARTS_WITH mode, so every record whose id begins
         * with prefix is returned.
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
        




        //////////////////////////////
        /////   Record Query Methods
        //////////////////////////////
        
        
        
        
        public List<Record> getBrowserRecordsSortedByName() throws Exception {
            return RecordQuery.mapRecordList(new BrowserRecordQuery(DatabaseManager.getInstance().getPrimaryJdbcConnection()).select());            
        }
        
        /**
         * Loads only the first matching row and fills it through processWholeRecord without record
         * types or attach records. It returns null when the id has no row.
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
         * Each row goes through processWholeRecord with allFields true, so every record also gets
         * its record types and attach-to records. processWholeRecord reassigns only its own
         * parameter, so this loop's result set keeps advancing over the outer rows.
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
         * Runs an EXACT match on internalId with a null content type and builds the first match.
         * It returns null if nothing matches.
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
         * The statement is fetched before the result set is closed because JDBC's getStatement
         * throws on a closed result set. The null check covers result sets that have no owning
         * statement.
         */
        private static void closeResult(ResultSet rs) throws SQLException {
            Statement st = rs.getStatement();
            rs.close();
            if (st != null) st.close();
        }

        /**
         * Builds a Record from the current row of result, read with column prefix RECORD__, then
         * adds its children in the order fields, tabs, sublists, search joins, filters, columns
         * and transform types. Every child query is scoped by a primary value set holding only
         * this record's internal id. The result parameter is reused for each child query and
         * closed after it, which leaves the caller's result set open.
         */
        protected Record processWholeRecord(Connection connection, ResultSet result, boolean allFields) throws SQLException, Exception {
            Record rec = new Record(result, "RECORD__");
            // Record types and attach-to records are loaded only when allFields is set, as
            // getCompleteNetSuiteRecords does. Single-record lookups skip those two extra queries.
            if (allFields) {
                RecordType.setRecordType(rec, (new RecordTypeQuery(connection, rec.getInternalId()).select()));
                ContextData params = new ContextData();
                params.setPrimaryValues(new HashSet<String>());
                params.getPrimaryValues().add(rec.getInternalId());                
                AttachRecord.setAttachRecord(rec, new AttachRecordToQuery(connection, params).select());
            }
            
            
            ContextData param = new ContextData();
            Set<String> recIds = new HashSet<String>();
            recIds.add(rec.getInternalId());
            param.setPrimaryValues(recIds);
            
            
            result = new RecordFieldQuery(connection, param).select();
            while (result.next()) {
                rec.getFields().add(new RecordField(result, "RECORD_FIELD__"));
            }
            closeResult(result);
            
            result = new TabQuery(connection, param).select();
            while (result.next()) {
                rec.getTabs().add(new Tab(result));
            }
            closeResult(result);
            
            
            result = new SublistQuery(connection, param).select();
            while (result.next()) {
                Sublist sub = new Sublist(result, "SUBLIST__");
                rec.getSublists().add(sub);
                
                // The sublist id goes into the secondary values, so SublistFieldQuery returns only
                // this sublist's fields. A separate result set is used for it so the outer sublist
                // cursor is not lost.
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
            
            
            
            result = new SearchJoinQuery(connection, param).select();
            while (result.next()) {
                rec.getSearchJoins().add(new SearchJoin(result));
            }
            closeResult(result);
                            
            
            result = new SearchFilterFieldQuery(connection, param).select();
            while (result.next()) {
                rec.getSearchFilters().add(new SearchFilterField(result, "SEARCH_FILTER_FIELD__"));
            }
            closeResult(result);
            
            
            result = new SearchColumnFieldQuery(connection, param).select();
            while (result.next()) {
                rec.getSearchColumns().add(new SearchColumnField(result, "SEARCH_COLUMN_FIELD__"));
            }
            closeResult(result);


            result = new TransformTypeQuery(connection, param).select();
            while (result.next()) {
                rec.getTransformTypes().add(new TransformType(result));
            }    
            closeResult(result);

            
            return rec;
        }
    
            
            
        ////////////////////////////////
        /////  Content Query Methods
        ////////////////////////////////
        
        
        
        
        
        /** 
         * Returns values based on the parameters received.
         * 
         * @param connection
         * @param parameters
         * @param isLowerCase
         * @return a list of InternalIdContext objects
         * 
         * @throws Exception 
         */
        public List<InternalIdContext> getContentValues(Connection connection, ContextData parameters, boolean isLowerCase) throws Exception {
        
            // Works on a new ContextData built from parameters. With no content type it falls back
            // to OptionItemQuery, which is the only branch that uses isLowerCase.
            ContextData params = new ContextData(parameters); 
            
            ContentType type = params.getContentType();            
            if (type == null) return OptionItemQuery.map(new OptionItemQuery(connection, params).select(), isLowerCase);
            
            
            switch(type) {
                case RECORD:
                case DUPLICATE_RECORD: 
                case VOIDABLE_RECORD:
                case COPY_RECORD:
                case DELETE_RECORD:
                case CREATE_RECORD:
                case SEARCH_RECORD:
                case TRANSFORM_RECORD: 
                    return RecordQuery.map(new RecordQuery(connection, params, type).select());
                case RECORD_FIELD:
                    return RecordFieldQuery.map(new RecordFieldQuery(connection, params).select());
                case SEARCH_COLUMN:
                    return SearchColumnFieldQuery.map(new SearchColumnFieldQuery(connection, params).select());
                case SEARCH_FILTER:
                    return SearchFilterFieldQuery.map(new SearchFilterFieldQuery(connection, params).select());
                case SEARCH_JOIN:
                    return SearchJoinQuery.map(new SearchJoinQuery(connection, params).select());
                case SUBLIST:
                    return SublistQuery.map(new SublistQuery(connection, params).select());
                case SUBLIST_FIELD:
                    return SublistFieldQuery.map(new SublistFieldQuery(connection, params).select());
                case SAVED_SEARCH:
                    return SavedSearchQuery.map(new SavedSearchQuery(connection, params).select());    
                // Both subrecord kinds are mapped by SubrecordQuery.map, with a tag telling
                // sublist rows from body-field rows; only the query differs.
                case SUBRECORD_AS_SUBLIST:
                    return SubrecordQuery.map(new SubrecordQuery(connection, params).select(), SubrecordQuery.SubrecordType.SUBLIST);
                case SUBRECORD_AS_FIELD:
                    return SubrecordQuery.map(new SubrecordBodyQuery(connection, params).select(), SubrecordQuery.SubrecordType.BODY);
                case SUBRECORD_SUBLIST:
                    return SubrecordSublistQuery.map(new SubrecordSublistQuery(connection, params).select());
                case SUBRECORD_SUBLIST_FIELD:
                    return SubrecordSublistFieldQuery.map(new SubrecordSublistFieldQuery(connection, params).select());    
                case TRANSFORM_TYPE:
                    return TransformTypeQuery.map(new TransformTypeQuery(connection, params).select());    
                case ATTACH_RECORD_FROM:
                    return AttachRecordFromQuery.map(new AttachRecordFromQuery(connection, params).select());
                case ATTACH_RECORD_TO:
                    return AttachRecordToQuery.map(new AttachRecordToQuery(connection, params).select());    
            }    
    
            
            // Reached for any content type the switch does not handle, which gives an empty list
            // instead of null.
            return new ArrayList<InternalIdContext>();
        }

        
        
        
        
        
        
        
        /**
         * Suggests replacements for a mistyped id. It reruns getContentValues with content, type,
         * uuid, primary and secondary values copied from parameters, but not value or mode, so the
         * search is not narrowed by the bad id. A candidate is kept if its internal id contains
         * id, or if the Levenshtein distance is within the limit, and the distance is stored on it
         * either way. A null id fails at id.length(). An empty id keeps every candidate, because
         * indexOf("") is 0.
         */
        public List<InternalIdContext> getCorrections(Connection connection, ContextData parameters, String id, boolean isLowerCase) throws Exception {
    
            ContextData param = new ContextData();
            param.setContent(parameters.getContent());
            param.setContentType(parameters.getContentType());
            param.setUUID(parameters.getUUID());            
            param.setPrimaryValues(parameters.getPrimaryValues());
            param.setSecondaryValues(parameters.getSecondaryValues());            
            
            // The limit is 60% of the id length, rounded. For example, "custbdy" has 7 characters,
            // 4.2 rounds to 4, and up to 4 edits are allowed.
            long limit = Math.round(id.length() * 0.6f);
            List<InternalIdContext> list = new ArrayList<InternalIdContext>();
            
            for (InternalIdContext iis : getContentValues(connection, param, isLowerCase)) {
                
                // The candidate is lowercased but id is not, so the distance assumes the caller
                // already passed id in lowercase. The substring test below compares the raw
                // candidate, so it is case-sensitive.
                int diff = StringUtils.getLevenshteinDistance(iis.getId().getInternalId().toLowerCase(), id);
                if (iis.getId().getInternalId().indexOf(id) > -1 ) {
                    iis.setDifference(diff);
                    list.add(iis);
                } else if (diff <= limit) {
                    iis.setDifference(diff);
                    list.add(iis);
                }    
            }
            return list;
        }    
        

        
        
        
        ////////////////////////////////
        /////   Data Management
        ////////////////////////////////
    
        
        
        
        

        
        public void syncCustomType(String uuid, List<CustomType> types, CustomizationRefRecord[] allCustomizationRef, CustomizationRefRecord[] selectedCustomizationRef, List<Record> records, Map<String, List<String>> childParentMap) throws Exception {
            // Creates a SyncCustomType with the child-to-parent map and runs its execute.
            SyncCustomType sync = new SyncCustomType(uuid, types, allCustomizationRef, selectedCustomizationRef, records, childParentMap);
            sync.execute();
        }
        
        
        public void removePreviousCustomTypes(String uuid, List<CustomType> types, CustomizationRefRecord[] allCustomizationRef, CustomizationRefRecord[] selectedCustomizationRef, List<Record> records) throws Exception {
            // Uses the SyncCustomType constructor without the child-parent map and runs only its
            // removal step, not a full sync.
            SyncCustomType sync = new SyncCustomType(uuid, types, allCustomizationRef, selectedCustomizationRef, records);
            sync.removePreviousCustomTypes();    
        }
        
    
        
        
        public void syncSavedSearch(String uuid, List<SearchRecordType> searchTypes, List<SavedSearch> savedSearchRecords) throws Exception {
            // Hands the search types and saved searches for uuid to SyncSavedSearch and runs it.
            SyncSavedSearch sync = new SyncSavedSearch(uuid, searchTypes, savedSearchRecords);
            sync.execute();
        }
        
        
        
        
        
        
        public Map<String, String> getSystemRecordInternalIds() throws Exception {
            // An empty ContextData with a null content type applies no value filter.
            // RecordQuery.mapRecordInternalIds turns the rows into a string map.
            return RecordQuery.mapRecordInternalIds(new RecordQuery(DatabaseManager.getInstance().getPrimaryJdbcConnection(), new ContextData(), null).select());
        }
        
        

        public List<Option> getFullOptions() throws Exception {
            // Loads every option row; the false flag is passed to mapFullList as is.
            return FullOptionQuery.mapFullList(new FullOptionQuery(DatabaseManager.getInstance().getPrimaryJdbcConnection()).select(), false);
        }
        
        
        
        /**
         * Maps each search-join id to its actual internal id with an EXACT lookup scoped to uuid.
         * An id with no mapping is kept unchanged and logged. Because the result is a set, two ids
         * that map to the same actual id collapse into one entry, and an empty input gives an
         * empty set.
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
        
        
        /***
         * Determine if the uuid has a custom record
         * @param connection
         * @param uuid
         * @return true if it has a custom record
         * @throws Exception 
         */
        public boolean hasCustomRecord(Connection connection, String uuid) throws Exception {
            // A null uuid, or a uuid with no account row, counts as having no custom record.
            if (uuid != null) {
                Account account = AccountQuery.mapAccount(new AccountQuery(connection, uuid).select());
                
                if (account != null) {
                    return account.hasCustomRecord();
                }
            }
            return false;
        }
        
        

    
        public Version getVersion() throws Exception {
            // Reads the version row through VersionQuery and maps it to a Version.
            return VersionQuery.mapVersion(new VersionQuery(DatabaseManager.getInstance().getPrimaryJdbcConnection()).select());
        }    
        
        
        public boolean isInternal(String id, ContextData context) {
            // InternalTypeManager is consulted only when internal mode was on at construction.
            // Otherwise every id is reported as not internal.
            if (isInternalMode && InternalTypeManager.getInstance().isInternal(id, context)) return true;
            return false;
        }
    }
}
