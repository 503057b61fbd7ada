/*
 * Root of an XML document that holds lists of records and options, read and written by XStreamUtil
 * with one fixed set of model classes. Records are looked up by id through binary search, so the
 * records list must be kept sorted.
 */
package com.talbemex.ide.core.database.data;

import com.talbemex.ide.util.XStreamUtil;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@XStreamAlias("netsuite")
public class InternalIdXmlConfiguration {
	
	private List<Record> records = new ArrayList<Record>();
	
	private List<Option> options = new ArrayList<Option>();
	
	/**
	 * Load and save both pass this same array to XStreamUtil.
	 */
	private static Class[] classes = new Class[]{
		InternalIdXmlConfiguration.class, 
		AbstractAccountInternalId.class, 
		AbstractField.class,
	    AbstractInternalId.class,
		AbstractRecordInternalId.class,
		AbstractSearchField.class,
		Account.class,
		Details.class,
		IInternalId.class,
		InternalIdContext.class,
		Option.class,
		OptionItem.class,
		OptionItemFilter.class,
		Record.class,
		RecordField.class,
		SearchColumnField.class,
		SearchFilterField.class,
		SearchJoin.class,
		Sublist.class,
		SublistField.class,
		SubrecordLink.class,
		Tab.class,
		TransformType.class
	};
		
	public List<Record> getRecords() {
		return records;
	}
	public List<Option> getOptions() {
		return options;
	}
	
	public Record getRecord(String id) {
		// The probe Record holds only the id. binarySearch needs records sorted in Record's
		// natural order, so an unsorted list can miss an existing id. A miss gives a negative
		// index, which becomes null.
		int index = Collections.binarySearch(records, new Record(id));
		return (index >= 0) ? records.get(index) : null;
	}
	
	public List<Record> getRecordList(Set<String> primary) {
		if (primary == null || primary.size() == 0) {
			// A null or empty set returns the stored list itself, not a copy, so changing the
			// result changes this configuration.
			return getRecords();
		}
		List<Record> list = new ArrayList<Record>();
		// The output follows the set's iteration order and skips unknown ids: for example, {"a",
		// "x"} with only "a" present gives one record.
		for (String rec : primary) {
			Record r = getRecord(rec);
			if (r != null) {
				list.add(r);
			}
		}
		return list;
	}
	public void setRecords(List<Record> records) {
		this.records = records;
	}
	public void setOptions(List<Option> options) {
		this.options = options;
	}
	
	public static InternalIdXmlConfiguration load(InputStream stream) throws Exception	{
		// The cast fails with ClassCastException if the stream's root maps to another type.
		InternalIdXmlConfiguration obj = (InternalIdXmlConfiguration)XStreamUtil.load(stream, classes);
		return obj;
	}

	public static void save(InternalIdXmlConfiguration object, OutputStream stream)	throws IOException {
		XStreamUtil.save(object, stream, classes);
	}

}
