/*
 * Turns one SDF XML object into custom type records and pushes them to DataManager for a project,
 * or removes the records held under an earlier script id. Callers must set the XmlRecord and
 * SdfIndex first. processUpdateCustomRecord then treats the object either as a custom record type
 * or as a custom field; for custom records it also fills, once, the list of every custom record
 * type found in the index. The customizationRefs array persists across calls, while
 * selectedCustomizationRefs is rebuilt with one slot on each call.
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
import com.talbemex.ide.core.suiteapp.index.SdfIndex;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SdfCustomTypeIds extends AbstractCustomTypeIds {

  private String projectKey;
  private XmlRecord xmlRecord;
  private SdfIndex sdfIndex;

  CustomizationRefRecord[] customizationRefs;
  CustomizationRefRecord[] selectedCustomizationRefs;

  public SdfCustomTypeIds(String projectKey) {
    super();
    this.projectKey = projectKey;
  }

  @Override
  protected void populateCustomRecordInternalIdsMap() throws Exception {
    /*
     * populate Internal Id Map (for just custom records)
     */
    if (customizationRefs == null && sdfIndex.getScriptIds() != null) {
      List<ScriptId> customRecords = new ArrayList<>();

      for (ScriptId scriptId : sdfIndex.getScriptIds().getScriptIds()) {
        // Only the last dot-separated segment is compared, so a type such as a.b.customrecordtype
        // counts while customrecordtype.x does not.
        String[] recTypeTree = scriptId.getRecordType().split("\\.");
        if ("customrecordtype".equals(recTypeTree[recTypeTree.length - 1])) {
          customRecords.add(scriptId);
        }
      }

      customizationRefs = new CustomizationRefRecord[customRecords.size()];

      int i = 0;
      for (ScriptId customRecord : customRecords) {
        CustomizationRefRecord customizationRefRec = new CustomizationRefRecord();
        customizationRefRec.setScriptId(customRecord.getScriptId());
        customizationRefRec.setInternalId(customRecord.getScriptId());
        customizationRefs[i] = customizationRefRec;
        i++;
      }
    }
  }

  public void processUpdateCustomRecord() throws Exception {
    // Early exit for 'script' elements which have no scriptid attributes
    final String scriptId = xmlRecord.getAttributeValue("scriptid");
    if ((xmlRecord.getType().equals("script") && StringUtils.isEmpty(scriptId))) {
      return;
    }

    List<CustomType> customTypes = new ArrayList<>();
    List<Record> dbRecs = new ArrayList<>();

    // Holds one slot only; the field branch leaves it null and passes it to DataManager that way.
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

      // This builds customizationRefs before syncCustomType runs; the field branch never calls it,
      // so customizationRefs may still be null there.
      populateCustomRecordInternalIdsMap();

      selectedCustomizationRefs[0] = customizationRefRec;

    } else {

      // Any type other than customrecordtype is cast to BaseCustomFieldRecord, so RecordFactory
      // must return a field record for it or the cast throws.
      BaseCustomFieldRecord rec = (BaseCustomFieldRecord) RecordFactory.getRecord(xmlRecord);
      process(rec);
      dbRecs = getRecords();

      /* skip applied to element but not custom field */
      if (dbRecs != null && dbRecs.size() > 0) {
        customTypes.add(rec.getCustomType());
      }
    }

    DataManager.getInstance().syncCustomType(projectKey, customTypes, customizationRefs,
        selectedCustomizationRefs, dbRecs, getChildParentMap());
  }

  public void processRemoveOldCustomType(String origScriptId, String recordType) throws Exception {
    List<CustomType> customTypes = new ArrayList<>();
    selectedCustomizationRefs = new CustomizationRefRecord[1];
    List<Record> recs = new ArrayList<>();

    // Lowercased the same way processCustomRecord keys records, so script id CustRec_A becomes
    // custrec_a, with key CUSTOM_RECORDcustrec_a.
    String id = origScriptId.toLowerCase();

    /* Delete applied-to record type */
    Record dbRec =
        new Record(id, id, null, "", CustomType.CUSTOM_RECORD.name() + id);
    dbRec.setRecord(true);
    dbRec.setSearchRecord(true);
    dbRec.setAppliedToRecord(true);
    // This applied-to record is queued for removal in both branches, not only for custom record
    // types.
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

    // Null is passed for the full customization ref list here, whereas syncCustomType receives
    // customizationRefs.
    DataManager.getInstance().removePreviousCustomTypes(projectKey, customTypes, null,
        selectedCustomizationRefs, recs);
  }

  private void processCustomRecord(BaseRecord customRecord) throws Exception {
    String id = customRecord.getScriptId().toLowerCase();

    /* Process applied-to record type */
    Record dbRec =
        new Record(id, id, null, customRecord.getDescription(), CustomType.CUSTOM_RECORD.name() + id);
    dbRec.setRecord(true);
    dbRec.setSearchRecord(true);
    dbRec.setAppliedToRecord(true);
    // Keyed by the lowercased id, so a later entry under the same id replaces this one.
    recordsMap.put(id, dbRec);

    /* Process custom record fields */
    processCustomRecordFields(customRecord, true);
  }

  public void setXmlRecord(XmlRecord xmlRecord) {
    this.xmlRecord = xmlRecord;
  }

  public void setSdfIndex(SdfIndex sdfIndex) {
    this.sdfIndex = sdfIndex;
  }

}
