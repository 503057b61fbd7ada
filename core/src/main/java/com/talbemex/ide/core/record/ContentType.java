/*
 * Enumerates the kinds of content the record code handles. Each constant pairs a string key with
 * an IContentType object that is built once, when the enum loads. Callers turn a key back into a
 * constant with toValue. DataManager switches on the constants to pick a query, and its default
 * branches return false or an empty list, so a new constant needs a case there too.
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

	RECORD("records", new RecordType()),
	DUPLICATE_RECORD("duplicateRecords", new DuplicateRecordType()),
	VOIDABLE_RECORD("voidableRecords", new VoidableRecordType()),
	COPY_RECORD("copyRecords", new CopyRecordType()),
	DELETE_RECORD("deleteRecords", new DeleteRecordType()),
	CREATE_RECORD("createRecords", new CreateRecordType()),
	SEARCH_RECORD("searchRecords", new SearchRecordType()),
	
	RECORD_FIELD("recordFields", new RecordFieldType()),
	SEARCH_COLUMN("searchColumns", new SearchColumnType()),
	SEARCH_FILTER("searchFilters", new SearchFilterType()),
	SEARCH_JOIN("searchJoins", new SearchJoinType()),
	SUBLIST("sublists", new SublistType()),

	SUBLIST_FIELD("sublistFields", new SublistFieldType()),
	SAVED_SEARCH("savedSearch", new SavedSearchType()),

	SUBRECORD_AS_SUBLIST("subrecordsAsSublist", new SubrecordAsSublistType()),
	SUBRECORD_AS_FIELD("subrecordsAsField", new SubrecordAsFieldType()),
	SUBRECORD_SUBLIST("subrecordSublists", new SubrecordSublistType()),
	SUBRECORD_SUBLIST_FIELD("subrecordSublistFields", new SubrecordSublistFieldType()),

	TRANSFORM_RECORD("transformRecords", new TransformRecordType()),
	TRANSFORM_TYPE("transformTypes", new TransformTypeType()),
	
	ATTACH_RECORD_FROM("attachRecordFrom", new AttachRecordFromType()),
	ATTACH_RECORD_TO("attachRecordTo", new AttachRecordToType());

	/**
	 * Lookup key for toValue, compared case-sensitively: "records" maps to RECORD but "Records"
	 * maps to nothing.
	 */
	public final String name;
	/**
	 * One instance per constant, created in the enum initializer, so any state it holds is shared
	 * by every user of that constant.
	 */
	public final IContentType contentType;

	private ContentType(String name, IContentType contentType) {
		this.name = name;
		this.contentType = contentType;
	}

	/**
	 * Scans the constants in declaration order and returns the first whose key equals name
	 * exactly. An unknown key returns null, and so does a null name, because each key's
	 * equals(null) is false.
	 */
	public static ContentType toValue(String name) {
		for (ContentType rt : values()) {
			if (rt.name.equals(name))
				return rt;
		}
		return null;
	}
}
