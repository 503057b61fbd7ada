/*
 * Merges addendum records into a copy of a base record list. A record whose internal id is not in
 * the list is appended whole. For a matching id, each member collection of the addendum record
 * (fields, sublists and their fields, search joins, filters, columns, tabs, transform types) adds
 * only the entries the base record does not already contain. Call execute after construction, then
 * read getRecords.
 */
package com.talbemex.ide.core.record;

import com.talbemex.ide.core.database.data.Record;
import com.talbemex.ide.core.database.data.RecordField;
import com.talbemex.ide.core.database.data.SearchColumnField;
import com.talbemex.ide.core.database.data.SearchFilterField;
import com.talbemex.ide.core.database.data.SearchJoin;
import com.talbemex.ide.core.database.data.Sublist;
import com.talbemex.ide.core.database.data.SublistField;
import com.talbemex.ide.core.database.data.Tab;
import com.talbemex.ide.core.database.data.TransformType;

import java.util.ArrayList;
import java.util.List;

public class MergeRecordAddendum {

	private List<Record> records;
	private final List<Record> addendum;

	public MergeRecordAddendum(List<Record> records, List<Record> addendum) {
		// Copied so that appending records leaves the caller's list unchanged; matched Record
		// objects are still shared and modified in place.
		this.records = new ArrayList<Record>(records);
		this.addendum = addendum;
	}

	public void execute() {
		for (Record r : addendum) {
			// Matches by internal id, taking the first base record with that id.
			Record rec = find(records, r.getInternalId());
			if (rec == null) {
				records.add(r);
				continue;
			}
			System.out.println(r.getInternalId() + " " + r.getFields());
			// A null collection on the addendum record is skipped, but the base record's
			// collection is used without a null check.
			if (r.getFields() != null) {
				for (RecordField rf : r.getFields()) {
					if (!rec.getFields().contains(rf)) {
						rec.getFields().add(rf);
					}
				}
			}
			if (r.getSublists() != null) {
				for (Sublist s : r.getSublists()) {
					if (!rec.getSublists().contains(s)) {
						rec.getSublists().add(s);
					}
				}
				// Runs after all sublists are merged, so rec.getSublist finds even a sublist just
				// added; for such a sublist it returns the same object, so its fields are already
				// contained and nothing is added twice.
				for (Sublist s : r.getSublists()) {
					if (s.getFields() != null) {
						for (SublistField sf : s.getFields()) {
							Sublist recSublist = rec.getSublist(s
									.getInternalId());
							if (!recSublist.getFields().contains(sf)) {
								recSublist.getFields().add(sf);
							}
						}
					}
				}
			}
			if (r.getSearchJoins() != null) {
				for (SearchJoin sj : r.getSearchJoins()) {
					if (!rec.getSearchJoins().contains(sj)) {
						rec.getSearchJoins().add(sj);
					}
				}
			}
			if (r.getSearchFilters() != null) {
				for (SearchFilterField sf : r.getSearchFilters()) {
					if (!rec.getSearchFilters().contains(sf)) {
						rec.getSearchFilters().add(sf);
					}
				}
			}
			if (r.getSearchColumns() != null) {
				for (SearchColumnField sc : r.getSearchColumns()) {
					if (!rec.getSearchColumns().contains(sc)) {
						rec.getSearchColumns().add(sc);
					}
				}
			}
			if (r.getTabs() != null) {
				for (Tab t : r.getTabs()) {
					if (!rec.getTabs().contains(t)) {
						rec.getTabs().add(t);
					}
				}
			}
			if (r.getTransformTypes() != null) {
				for (TransformType t : r.getTransformTypes()) {
					if (!rec.getTransformTypes().contains(t)) {
						rec.getTransformTypes().add(t);
					}
				}
			}
		}
	}

	/**
	 * Returns null when no record has the id; internalId must not be null, since equals is called
	 * on it.
	 */
	protected Record find(List<Record> recs, String internalId) {
		for (Record r : recs) {
			if (internalId.equals(r.getInternalId())) {
				return r;
			}
		}
		return null;
	}

	/**
	 * @return the records
	 */
	public List<Record> getRecords() {
		return records;
	}

	/**
	 * @param records
	 *            the records to set
	 */
	public void setRecords(List<Record> records) {
		// Replaces the list as given, without copying it.
		this.records = records;
	}

}
