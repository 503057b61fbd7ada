/*
 * Loads a bundled XML list of internal ids once, then says whether an id is internal for the kind
 * of content a ContextData describes. getInstance lazily builds one InternalTypeManagerSingleton,
 * and that constructor fills the static configuration on first use. isInternal turns the context's
 * content into a ContentType. Content with no ContentType is matched against named option lists.
 * Other content goes to find, which checks all records, the member sets of the context's records
 * via getListFromRecord, or the fields of its sublists.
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
import java.util.List;
import java.util.Set;

public class InternalTypeManager {
	public static final String PLUGIN_PATH = "/data/";
	public static final String XML_FILE = "internal.xml";

	/**
	 * Volatile, so the double-checked lock in getInstance publishes a fully built instance to
	 * other threads; the second null check inside the lock stops two racing threads from each
	 * creating one.
	 */
	protected static volatile InternalTypeManagerSingleton instance = null;

	public static InternalTypeManagerSingleton getInstance() {
		if (instance == null) {
			synchronized (DatabaseManager.DatabaseManagerSingleton.class) {
				if (instance == null) {
					instance = new InternalTypeManagerSingleton();
				}
			}
		}
		return instance;
	}

	public static class InternalTypeManagerSingleton {
		/**
		 * Shared by every instance; the constructor loads it only while it is still null, so later
		 * instances reuse the first load.
		 */
		protected static InternalIdXmlConfiguration config;

		public InternalTypeManagerSingleton() {
			try {
				if (config == null) {
					// The absolute path "/data/internal.xml" is resolved as a classpath resource
					// through SuiteScriptApiManager's class.
					config = InternalIdXmlConfiguration
							.load(SuiteScriptApiManager.class
									.getResourceAsStream(InternalTypeManager.PLUGIN_PATH
											+ InternalTypeManager.XML_FILE));
				}
			} catch (Exception e) {
				Log.error(e);
				assert config != null;
			}
		}

		/**
		 * Keeps only the ids the configuration knows: as record ids when isRecord is true,
		 * otherwise as a sublist id of any record. A null source gives an empty set, and
		 * duplicates collapse into the set; for example, {"a","b"} where only "a" is a record
		 * gives {"a"}.
		 */
		protected Set<String> clean(Set<String> source, boolean isRecord) {
			Set<String> results = new HashSet<String>();

			if (source == null)
				return results;
			if (isRecord) {
				for (String id : source) {
					Record r = config.getRecord(id);
					if (r != null) {
						results.add(id);
					}
				}
			} else {
				for (String id : source) {
					for (Record r : config.getRecords()) {
						Sublist s = r.getSublist(id);
						if (s != null) {
							results.add(id);
						}
					}
				}
			}
			return results;
		}

		public boolean isInternal(String id, ContextData context) {
			// Content that maps to no ContentType is treated as the name of an option list.
			ContentType ct = ContentType.toValue(context.getContent());
			if (ct == null) {
				// Membership relies on OptionItem equality with a probe built from the id alone;
				// if no option has the content's name the answer is false.
				OptionItem item = new OptionItem(id);
				for (Option o : config.getOptions()) {
					if (o.getName().equals(context.getContent())) {
						return o.getItems().contains(item);
					}
				}
				return false;
			} else {
				return find(ct, id, context.getPrimaryValues(),
						context.getSecondaryValues());
			}
		}

		protected boolean find(ContentType type, String id,
				Set<String> records, Set<String> sublists) {
			switch (type) {
			case RECORD:
			case DUPLICATE_RECORD:
			case VOIDABLE_RECORD:
			case COPY_RECORD:
			case DELETE_RECORD:
			case CREATE_RECORD:
			case SEARCH_RECORD:
			case TRANSFORM_RECORD:
				// Record-level kinds ignore the context's record and sublist sets and scan every
				// configured record.
				for (Record r : config.getRecords()) {
					if (r.getInternalId().equals(id)) {
						return true;
					}
				}
				return false;
			case RECORD_FIELD:
			case SEARCH_COLUMN:
			case SEARCH_FILTER:
			case SEARCH_JOIN:
			case SUBLIST:
			case TRANSFORM_TYPE:
				// One RecordField probe serves all six kinds, so contains depends on how each
				// member type's equality treats a RecordField.
				RecordField rf = new RecordField(id);
				// Only the records selected by the context's primary values are searched.
				for (Record r : config.getRecordList(records)) {
					Set<? extends IInternalId> results = getListFromRecord(
							type, r);
					// A record with no set for this kind is skipped rather than failing.
					if (results == null) {
						continue;
					}
					if (results.contains(rf)) {
						return true;
					}
				}
				return false;
			case SUBLIST_FIELD:
				// Sublist fields are looked for only in the sublists named by the secondary
				// values, within the records named by the primary values.
				SublistField sf = new SublistField(id);
				for (Record r : config.getRecordList(records)) {
					List<Sublist> results = r.getSublistList(sublists);
					for (Sublist s : results) {
						Set<SublistField> fields = s.getFields();
						if (fields == null) {
							continue;
						}
						if (fields.contains(sf)) {
							return true;
						}
					}
				}
				return false;
			case SAVED_SEARCH:
			case SUBRECORD_AS_SUBLIST:
			case SUBRECORD_AS_FIELD:
			case SUBRECORD_SUBLIST:
			case SUBRECORD_SUBLIST_FIELD:
			// Saved searches and every subrecord kind are never reported as internal.
			default:
				return false;
			}
		}

		/**
		 * Maps a member kind to the matching set on the record; any other kind prints its name to
		 * standard error and returns null, which find skips.
		 */
		public Set<? extends IInternalId> getListFromRecord(ContentType type,
				Record r) {
			switch (type) {
			case RECORD_FIELD:
				return r.getFields();
			case SEARCH_COLUMN:
				return r.getSearchColumns();
			case SEARCH_FILTER:
				return r.getSearchFilters();
			case SEARCH_JOIN:
				return r.getSearchJoins();
			case SUBLIST:
				return r.getSublists();
			case TRANSFORM_TYPE:
				return r.getTransformTypes();
			default:
				System.err.print(type.name);
				return null;
			}
		}
	}

}
