/*
 * Ties each kind of record content to a string key and a handler implementing IContentType, and
 * finds the constant for a given key. Each constant builds its handler once, when the enum is
 * first initialized, so every use of that constant shares the one instance.
 */
package com.talbemex.ide.core.record;

import com.talbemex.ide.core.record.type.AttachRecordFromType;
import com.talbemex.ide.core.record.type.AttachRecordToType;
import com.talbemex.ide.core.record.type.CopyRecordType;
import com.talbemex.ide.core.record.type.CreateRecordType;
import com.talbemex.ide.core.record.type.DeleteRecordType;
import com.talbemex.ide.core.record.type.DuplicateRecordType;
import com.talbemex.ide.core.record.type.IContentType;
import com.talbemex.ide.core.record.type.RecordFieldType;
import com.talbemex.ide.core.record.type.RecordType;
import com.talbemex.ide.core.record.type.SavedSearchType;
import com.talbemex.ide.core.record.type.SearchColumnType;
import com.talbemex.ide.core.record.type.SearchFilterType;
import com.talbemex.ide.core.record.type.SearchJoinType;
import com.talbemex.ide.core.record.type.SearchRecordType;
import com.talbemex.ide.core.record.type.SublistFieldType;
import com.talbemex.ide.core.record.type.SublistType;
import com.talbemex.ide.core.record.type.SubrecordAsFieldType;
import com.talbemex.ide.core.record.type.SubrecordAsSublistType;
import com.talbemex.ide.core.record.type.SubrecordSublistFieldType;
import com.talbemex.ide.core.record.type.SubrecordSublistType;
import com.talbemex.ide.core.record.type.TransformRecordType;
import com.talbemex.ide.core.record.type.TransformTypeType;
import com.talbemex.ide.core.record.type.VoidableRecordType;

public enum ContentType {
	RECORD				("records", new RecordType()),
	DUPLICATE_RECORD	("duplicateRecords", new DuplicateRecordType()),
	VOIDABLE_RECORD		("voidableRecords", new VoidableRecordType()),
	COPY_RECORD			("copyRecords", new CopyRecordType()),
	DELETE_RECORD		("deleteRecords", new DeleteRecordType()),
	CREATE_RECORD		("createRecords", new CreateRecordType()),
	SEARCH_RECORD		("searchRecords", new SearchRecordType()),
	RECORD_FIELD		("recordFields", new RecordFieldType()),
	SEARCH_COLUMN		("searchColumns", new SearchColumnType()),
	SEARCH_FILTER		("searchFilters", new SearchFilterType()),
	SEARCH_JOIN			("searchJoins", new SearchJoinType()),
	SUBLIST				("sublists", new SublistType()),
	SUBLIST_FIELD		("sublistFields", new SublistFieldType()),
	/**
	 * Unlike most keys, this one and the two attach keys are singular, so a lookup must use
	 * exactly "savedSearch".
	 */
	SAVED_SEARCH		("savedSearch", new SavedSearchType()),
	SUBRECORD_AS_SUBLIST("subrecordsAsSublist", new SubrecordAsSublistType()),
	SUBRECORD_AS_FIELD	("subrecordsAsField", new SubrecordAsFieldType()),
	SUBRECORD_SUBLIST	("subrecordSublists", new SubrecordSublistType()),
	SUBRECORD_SUBLIST_FIELD("subrecordSublistFields", new SubrecordSublistFieldType()),
	TRANSFORM_RECORD	("transformRecords", new TransformRecordType()),
	TRANSFORM_TYPE		("transformTypes", new TransformTypeType()),	
	ATTACH_RECORD_FROM	("attachRecordFrom", new AttachRecordFromType()),
	ATTACH_RECORD_TO	("attachRecordTo", new AttachRecordToType());

	/**
	 * Holds the lookup key, not the constant's identifier: RECORD.name is "records", while the
	 * inherited name() method still returns "RECORD".
	 */
	public final String name;
	
	/**
	 * The handler instance paired with this key, shared by every caller that reaches it through
	 * the constant.
	 */
	public final IContentType contentType;

	private ContentType(String name, IContentType contentType) {
		this.name = name;
		this.contentType = contentType;
	}
	
	// returns null when no type has the given name
	public static ContentType toValue(final String name) {
		// Scans the constants in declaration order and compares keys exactly and case-sensitively,
		// so toValue("records") gives RECORD but toValue("Records") or toValue("RECORD") gives
		// null. The keys shown are all distinct, so the first match is the only one.
		for (ContentType type : ContentType.values()) {
			if (type.name.equals(name)) {
				return type;
			}
		}
		// A null argument also ends up here, because equals on a non-null key returns false for
		// null.
		return null;
	}
}
