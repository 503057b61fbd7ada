/*
 * Decides whether an id is one of the ids listed in the bundled internal-id XML configuration, for
 * the kind of content the current editing context describes. getInstance lazily creates one shared
 * singleton, and its constructor loads the configuration into a static field that all lookups
 * read. isInternal maps the context's content string to a ContentType. When the string names no
 * type, it checks the configuration's option lists instead; otherwise find searches records,
 * sublist fields or per-record collections. getListFromRecord picks which collection to search,
 * and the context's primary and secondary value sets are passed on to the configuration's record
 * and sublist lookups.
 */
package com.talbemex.ide.core.record;

import com.talbemex.ide.core.api.SuiteScriptApiManager;
import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.database.DatabaseManager;
import com.talbemex.ide.core.database.data.IInternalId;
import com.talbemex.ide.core.database.data.InternalIdXmlConfiguration;
import com.talbemex.ide.core.database.data.Option;
import com.talbemex.ide.core.database.data.OptionItem;
import com.talbemex.ide.core.database.data.Record;
import com.talbemex.ide.core.database.data.RecordField;
import com.talbemex.ide.core.database.data.Sublist;
import com.talbemex.ide.core.database.data.SublistField;
import com.talbemex.ide.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * The Internal Type Manager
 * 
 * 
 */
public class InternalTypeManager {
	
	public static final String PLUGIN_PATH = "/data/";
	
	public static final String XML_FILE = "internal.xml";
	
	/**
	 * This is a single instance as we do not have a need for multiple instances of this object.
	 */
	protected   static volatile InternalTypeManagerSingleton instance = null;
	
	/**
	 * Returns the Internal Type Manager Singleton.
	 * 
	 * @return InternalTypeManagerSingleton The Internal Type Manager Singleton.
	 */
    public static InternalTypeManagerSingleton getInstance() {
    	
    	// The volatile field lets this unlocked check skip the lock once the singleton exists; the
    	// second check inside the lock stops two racing threads from both constructing it.
    	if ( instance == null ) {
    		synchronized (DatabaseManager.DatabaseManagerSingleton.class) {
            	if ( instance == null ) {
            		instance =  new InternalTypeManagerSingleton();
            	}				
			}
		}
        return instance;
    }
    
	/**
	 * The static singleton class
	 */
	public static class InternalTypeManagerSingleton {
		
		/**
		 * The internal id configuration, loaded once from the bundled XML file.
		 */
		protected static InternalIdXmlConfiguration config;
		
		/**
		 * Loads the internal id configuration if it has not been loaded yet.
		 */
		public InternalTypeManagerSingleton() {
			try {
				
				// The configuration is static, so only the first construction reads the XML and
				// later constructions reuse it.
				if ( config == null ) {
					// The leading slash makes this an absolute classpath path, resolved through
					// SuiteScriptApiManager's class loader.
					config = InternalIdXmlConfiguration.load(SuiteScriptApiManager.class.getResourceAsStream(PLUGIN_PATH + XML_FILE));
				}			
				
			} catch(Exception e) {
				// The load error is logged, not rethrown, so construction still completes.
				Log.error(e);
				assert(config != null);
			}
		}
		
		/**
		 * @param values
		 * @param isRecord
		 * @return
		 */
		protected Set<String> clean(Set<String> values, boolean isRecord) {
			// Always returns a new set, empty for null input. With isRecord, ids are kept only if
			// the configuration has a record for them. Otherwise an id is kept if any record has a
			// sublist with that id; for example {"a","b"} with only "a" known gives {"a"}.
			Set<String> set = new HashSet<String>();
			
			if ( values != null ) {
				if ( isRecord ) {
					for (String id : values) {
						Record rec = config.getRecord(id);
						if  ( rec != null ) {
							set.add(id);
						}
					}				
				}						
				else {
					for (String id : values) {
						for (Record rec : config.getRecords()) {
							Sublist s = rec.getSublist(id);
							if ( s != null ) {
								// An id found in several records is added repeatedly, but the set
								// keeps it once.
								set.add(id);
							}
						}
						
					}
				}
			}
			
			return set;
		}	
		
		/**
		 * @param id
		 * @param context
		 * @return
		 */
		public boolean isInternal(String id, ContextData context) {
			String content = context.getContent();
		
			ContentType type = ContentType.toValue(content);
			
			// No matching ContentType means the content string is treated as the name of an option
			// list.
			if ( type == null ) {
				OptionItem item = new OptionItem(id);
				for (Option o : config.getOptions()) {
					if ( o.getName().equals(content)  ) {
						// The first option whose name equals the content decides; if none matches,
						// control falls through to false.
						return o.getItems().contains(item); 
					}
				}				
			}
			else {
				return find(type, id, context.getPrimaryValues(), context.getSecondaryValues());
			}
			
			return false;
		}
		
		/**
		 * @param type
		 * @param id
		 * @param records
		 * @param sublists
		 * @return
		 */
		protected boolean find(ContentType type, String id, Set<String> records, Set<String> sublists) {
			switch ( type ) {
				case RECORD:
				case COPY_RECORD:
				case CREATE_RECORD:
				case DELETE_RECORD:
				case VOIDABLE_RECORD:
				case SEARCH_RECORD:
				case TRANSFORM_RECORD:
				case DUPLICATE_RECORD:
					// Every record-like kind checks all configured records, ignoring the context's
					// record set.
					for (Record r : config.getRecords()) {
						if ( r.getInternalId().equals(id) ) {
							return true;
						}						
					}
					
					break;
					
				case SUBLIST_FIELD:
					SublistField sf = new SublistField(id);
					// Only sublists of the records chosen from the primary values, narrowed by the
					// secondary values, are searched for the field.
					for ( Record rec : config.getRecordList(records) ) {
						for (Sublist s : rec.getSublistList(sublists)) {
							Set<SublistField> set = s.getFields();
							if ( set != null && set.contains(sf) ) {
								return true;
							}
						}
						
					}				
					
					break;
					
				// Saved searches and the subrecord kinds are never reported as internal.
				case SAVED_SEARCH:
					return false;
					
				case RECORD_FIELD:
				case SUBLIST:
				case SEARCH_COLUMN:
				case SEARCH_FILTER:
				case SEARCH_JOIN:
				case TRANSFORM_TYPE:
					// The same RecordField probe serves all six kinds, so contains depends on how
					// each collection's element type compares with it.
					RecordField rf = new RecordField(id);
					for ( Record rec : config.getRecordList(records) ) {
						Set<? extends IInternalId> set = getListFromRecord(type, rec);
						if ( set != null && set.contains(rf) ) {
							return true;
						}						
					}							
					
					break;
				case SUBRECORD_AS_SUBLIST:
				case SUBRECORD_AS_FIELD:
				case SUBRECORD_SUBLIST:
				case SUBRECORD_SUBLIST_FIELD:
					return false;
					
				default:
					return false;
			}
			
			
			return false;
		}
		
		/**
		 * @param type
		 * @param record
		 * @return
		 */
		public Set<? extends IInternalId> getListFromRecord(ContentType type, Record record) {
			// Returns the record's collection for the type, or null for any other type after
			// printing the type's name to standard error.
			switch ( type )
			{
				case RECORD_FIELD:
					return record.getFields();
					
				case SUBLIST:
					return record.getSublists();
					
				case SEARCH_COLUMN:
					return record.getSearchColumns();
					
				case SEARCH_FILTER:
					return record.getSearchFilters();
					
				case SEARCH_JOIN:
					return record.getSearchJoins();
					
				case TRANSFORM_TYPE:
					return record.getTransformTypes();
					
				default:
					System.err.print(type.name);
			}	
			
			return null;
		}
		
	}
	
}
