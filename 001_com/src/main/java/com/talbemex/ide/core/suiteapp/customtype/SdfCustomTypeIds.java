/*
 * Feeds SDF custom record and custom field definitions for one project key into DataManager, using
 * state inherited from AbstractCustomTypeIds to build the records. A caller sets the XML record
 * with setXmlRecord and the index with setSdfIndex, then calls processUpdateCustomRecord to sync
 * one definition, or processRemoveOldCustomType to drop the entries of an old script id. The list
 * of every custom record type in the project is built lazily from the index and cached in
 * customizationRefs, while selectedCustomizationRefs holds the single record handled by the latest
 * call.
 */
package com.talbemex.ide.core.suiteapp.customtype;

import com.jalberex.app.suiteapp.devframework.xml.container.XmlRecord;
import com.talbemex.ide.core.customtype.AbstractCustomTypeIds;
import com.talbemex.ide.core.customtype.BaseCustomFieldRecord;
import com.talbemex.ide.core.customtype.BaseRecord;
import com.talbemex.ide.core.customtype.CustomType;
import com.talbemex.ide.core.customtype.CustomizationRefRecord;
import com.talbemex.ide.core.customtype.RecordFactory;
import com.talbemex.ide.core.database.data.Record;
import com.talbemex.ide.core.record.DataManager;
import com.talbemex.ide.core.suiteapp.index.ScriptId;
import com.talbemex.ide.core.suiteapp.index.SuiteAppIndex;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SdfCustomTypeIds extends AbstractCustomTypeIds {

	private String projectKey;
	private XmlRecord xmlRecord;
	private SuiteAppIndex sdfIndex;
	
	CustomizationRefRecord[] customizationRefs;
	/**
	 * Recreated as a one-element array by each process call; for custom field updates its element
	 * stays null.
	 */
	CustomizationRefRecord[] selectedCustomizationRefs;
	
	public SdfCustomTypeIds(String projectKey) {
		this.projectKey = projectKey;
	}
	
	@Override
	protected void populateCustomRecordInternalIdsMap() throws Exception {
		// Runs only while nothing is cached, so this instance keeps its first result; sdfIndex
		// must be set first or the call fails on a null reference.
		if(customizationRefs == null && sdfIndex.getScriptIds() != null) {
			List<ScriptId> customRecords = new ArrayList<ScriptId>();
			for(ScriptId scriptId : sdfIndex.getScriptIds().getScriptIds()) {
				// Takes the last dotted segment of the record type, e.g. "a.b.customrecordtype"
				// gives "customrecordtype", so only custom record types are kept; a type without
				// dots is compared whole.
				String[] recTypeTree = scriptId.getRecordType().split("\\.");				
				if("customrecordtype".equals(recTypeTree[recTypeTree.length-1])) {
					customRecords.add(scriptId);
				}
			}
			
			customizationRefs = new CustomizationRefRecord[customRecords.size()];
			int i=0;
			for(ScriptId customRecord : customRecords) {
				CustomizationRefRecord customizationRefRec = new CustomizationRefRecord();
				customizationRefRec.setScriptId(customRecord.getScriptId());
				// The index gives no separate internal id here, so the script id serves as both
				// script id and internal id.
				customizationRefRec.setInternalId(customRecord.getScriptId());
				customizationRefs[i] = customizationRefRec;
				i++;
			}
		}
	}
	
	public void processUpdateCustomRecord() throws Exception {
		// xmlRecord must be set before this call; a script record without a scriptid attribute is
		// skipped and nothing is synced.
		String scriptId = xmlRecord.getAttributeValue("scriptid");
		if (xmlRecord.getType().equals("script") && StringUtils.isEmpty(scriptId)) {
			return;
		}
		
		List<CustomType> customTypes = new ArrayList<CustomType>();
		List<Record> dbRecs = new ArrayList<Record>();
		selectedCustomizationRefs = new CustomizationRefRecord[1];
		
		if ("customrecordtype".equals(xmlRecord.getType())) {
			customTypes.add(CustomType.CUSTOM_RECORD);
			BaseRecord rec = RecordFactory.getRecord(xmlRecord);
			processCustomRecord(rec);
			dbRecs = getRecords();
			
			CustomizationRefRecord customizationRefRec = new CustomizationRefRecord();
			customizationRefRec.setScriptId(rec.getScriptId());
			customizationRefRec.setName(rec.getLabel());
			customizationRefRec.setInternalId(rec.getScriptId());			
			
			// Fills the cached list of all custom records before the sync, so DataManager receives
			// both the full list and the selected record.
			populateCustomRecordInternalIdsMap();
			selectedCustomizationRefs[0] = customizationRefRec;
		} else {
			BaseCustomFieldRecord rec = (BaseCustomFieldRecord) RecordFactory.getRecord(xmlRecord);
			process(rec);
			dbRecs = getRecords();
			// A field's custom type is passed to the sync only when processing produced records;
			// otherwise customTypes stays empty.
			if(dbRecs != null && dbRecs.size() > 0) {
				customTypes.add(rec.getCustomType());
			}
		}
		
		DataManager.getInstance().syncCustomType(projectKey, customTypes, customizationRefs,
				selectedCustomizationRefs, dbRecs, getChildParentMap());
	}
	
	/**
	 * Needs no XML or index: recordType picks custom record versus field handling as in
	 * processUpdateCustomRecord, and the old script id is set on a record made from the type
	 * alone.
	 */
	public void processRemoveOldCustomType(String origScriptId, String recordType) throws Exception {
		List<CustomType> customTypes = new ArrayList<CustomType>();
		selectedCustomizationRefs = new CustomizationRefRecord[1];
		
		List<Record> recs = new ArrayList<Record>();
		
		// The placeholder record uses the lowercased id and an empty description, e.g.
		// "CUSTRECORD_A" becomes id "custrecord_a" with key "CUSTOM_RECORDcustrecord_a", and
		// carries the same three flags as processCustomRecord.
		String id = origScriptId.toLowerCase();
		Record dbRec = new Record(id, id, null, "",
			CustomType.CUSTOM_RECORD.name()+ id);
		
		dbRec.setRecord(true);
		dbRec.setSearchRecord(true);
		dbRec.setAppliedToRecord(true);
		recs.add(dbRec);
		
		if ("customrecordtype".equals(recordType)) {
			customTypes.add(CustomType.CUSTOM_RECORD);
			BaseRecord rec = RecordFactory.getRecord(recordType);
			rec.setScriptId(origScriptId);			
			
			CustomizationRefRecord customizationRefRec = new CustomizationRefRecord();
			customizationRefRec.setScriptId(rec.getScriptId());
			customizationRefRec.setName(rec.getLabel());
			customizationRefRec.setInternalId(rec.getScriptId());
			
			selectedCustomizationRefs[0] = customizationRefRec;
		} else {
			BaseCustomFieldRecord rec = (BaseCustomFieldRecord) RecordFactory.getRecord(recordType);
			rec.setScriptId(origScriptId);
			customTypes.add(rec.getCustomType());
		}
		//Pass in the custom records as the second parameter (customTypes)
		DataManager.getInstance().removePreviousCustomTypes(projectKey, customTypes, null, selectedCustomizationRefs, recs);
	}
	
	private void processCustomRecord(BaseRecord customRecord) throws Exception {
		// Lowercases the script id so the recordsMap key and the record key share one form, then
		// adds the record's own fields through processCustomRecordFields.
		String id = customRecord.getScriptId().toLowerCase();
		
		Record dbRec = new Record(id, id, null, customRecord.getDescription(), 
				CustomType.CUSTOM_RECORD.name()+ id);
		dbRec.setRecord(true);
		dbRec.setSearchRecord(true);
		dbRec.setAppliedToRecord(true);
		
		recordsMap.put(id, dbRec);
		processCustomRecordFields(customRecord, true);
	}
	
	public void setXmlRecord(XmlRecord xmlRecord) {
		this.xmlRecord = xmlRecord;
	}
	
	public void setSdfIndex(SuiteAppIndex sdfIndex) {
		this.sdfIndex = sdfIndex;
	}

}
