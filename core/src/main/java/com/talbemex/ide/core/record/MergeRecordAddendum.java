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

/**
 * This class traverses the records defined in a addendum list and seeks to merge them into another list or to add them if they do not exist.
 * 
 * 
 */
public class MergeRecordAddendum {
	
	/**
	 * The record list to alter.
	 */
	private List<Record> records = null;
	
	/**
	 * The addendum to this list.
	 */
	private final List<Record> addendum;

    /**
     * Construct an updater
     * @param records The records to alter.
     * @param addendum The additional records to merge.
     */
    public MergeRecordAddendum(List<Record> records, List<Record> addendum) {
		// The list is copied, so adding new records never changes the caller's list; existing
		// records are still shared and changed in place.
		this.records = new ArrayList<Record>(records);
		this.addendum = addendum;
	}

	/**
	 * Merges every addendum record into the record list.
	 */
	public void execute() {	
		
		for (Record r : this.addendum) {
			// Addendum records are matched to existing ones by internal id; a record with no match
			// is added whole.
			Record rec = find(this.records, r.getInternalId());
			
			if ( rec == null) {
				
				this.records.add(r);
				
			}
			else {
				System.out.println(r.getInternalId() + " " + r.getFields());
				if ( r.getFields() != null ) {
					for (RecordField rf : r.getFields()) {
						// The matched record's collections are assumed non-null; only the
						// addendum's collections are null-checked.
						if (  ! rec.getFields().contains(rf)) {
							rec.getFields().add(rf);
						}
					}
				}
				
				if ( r.getSublists() != null ) {
					for (Sublist s : r.getSublists()) {
						if (  ! rec.getSublists().contains(s) ) {
							rec.getSublists().add(s);
						}
					}
				
					// This runs after the loop above, so every addendum sublist already exists on
					// the matched record and getSublist finds it. If the sublist was already
					// there, its missing fields are merged into the existing one.
					for (Sublist s : r.getSublists()) {
						if ( s.getFields() != null ) {
							for ( SublistField sf : s.getFields() ) {
								
								Sublist recSublist = rec.getSublist(s.getInternalId());
								if (  ! recSublist.getFields().contains(sf) ) {
									recSublist.getFields().add(sf);
								}
							}
						}
					}
				}
				
				if ( r.getSearchJoins() != null ) {
					for (SearchJoin sj : r.getSearchJoins()) {
						if (  ! rec.getSearchJoins().contains(sj) ) {
							rec.getSearchJoins().add(sj);
						}
					}
				}
				
				if ( r.getSearchFilters() != null ) {
					
					for (SearchFilterField sf : r.getSearchFilters()) {
						if (  ! rec.getSearchFilters().contains(sf) ) {							
							rec.getSearchFilters().add(sf);
						}
					}
				}
				
				if ( r.getSearchColumns() != null ) {
					for (SearchColumnField sc : r.getSearchColumns()) {
						if (  ! rec.getSearchColumns().contains(sc) ) {
							rec.getSearchColumns().add(sc);
						}
					}
				}
				
				if ( r.getTabs() != null ) {
					for (Tab t : r.getTabs()) {
						if (  ! rec.getTabs().contains(t) ) {
							rec.getTabs().add(t);
						}
					}
				}
				
				if ( r.getTransformTypes() != null ) {
					for (TransformType t : r.getTransformTypes()) {
						if (  ! rec.getTransformTypes().contains(t) ) {
							rec.getTransformTypes().add(t);
						}
					}
				}
			}
			
		}
		
	}
	
	/**
	 * Finds the record with the given internal id.
	 * @param records The records to search
	 * @param internalId The internal id to look for
	 * @return Record The matching record, or null if none matches
	 */
	protected Record find(List<Record> records, String internalId) {
		
		for (Record r : records) {
			// Calling equals on the argument means a null internalId throws, while a record with a
			// null id is simply skipped.
			if ( internalId.equals( r.getInternalId()) ) {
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
	 * @param records the records to set
	 */
	public void setRecords(List<Record> records) {
		// This replaces the copied list, so a later execute changes the given list directly.
		this.records = records;
	}

}
