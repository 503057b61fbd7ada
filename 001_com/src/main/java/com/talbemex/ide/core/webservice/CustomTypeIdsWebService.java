/*
 * Resolves custom field and custom record definitions from the account's web service into Record
 * objects held in the inherited recordsMap, collecting failures in errors instead of throwing.
 * getAvailableCustomRecords fetches and caches the custom record references and fills
 * customRecordInternalIds from them. getCustomType reads every definition of one non-record type
 * and passes each to process. Custom records take two passes over the same read responses: the
 * first creates each Record with its fields, search columns, filters, sublists and parent joins,
 * and the second, which needs the first pass's Records, links field record types through
 * addCustomRecordType; getRecord runs both passes on demand for a single record.
 */
package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.BaseResourceBundle;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.customtype.AbstractCustomTypeIds;
import com.talbemex.ide.core.customtype.CustomType;
import com.talbemex.ide.core.customtype.RecordFactory;
import com.talbemex.ide.core.database.data.Record;
import com.talbemex.ide.core.database.data.RecordField;
import com.talbemex.ide.core.database.data.SearchColumnField;
import com.talbemex.ide.core.database.data.SearchFilterField;
import com.talbemex.ide.core.database.data.SearchJoin;
import com.talbemex.ide.util.Log;
import com.talbemex.webservices.platform.core_2017_1.BaseRef;
import com.talbemex.webservices.platform.core_2017_1.CustomizationRef;
import com.talbemex.webservices.platform.core_2017_1.CustomizationRefList;
import com.talbemex.webservices.platform.core_2017_1.CustomizationType;
import com.talbemex.webservices.platform.core_2017_1.GetCustomizationIdResult;
import com.talbemex.webservices.platform.core_2017_1.RecordRef;
import com.talbemex.webservices.platform.core_2017_1.types.GetCustomizationType;
import com.talbemex.webservices.platform.messages_2017_1.ReadResponse;
import com.talbemex.webservices.platform.messages_2017_1.ReadResponseList;
import com.talbemex.webservices.setup.customization_2017_1.CustomRecordCustomField;
import com.talbemex.webservices.setup.customization_2017_1.CustomRecordType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Web service for finding custom fields, custom lists, and custom records
 *
 */
public class CustomTypeIdsWebService extends AbstractCustomTypeIds {
    private final CommonFileWebService service;

    /**
     * Nine customization types: eight kinds of custom field plus customRecordType.
     */
    public static final GetCustomizationType[] ALL_TYPES = { GetCustomizationType.crmCustomField,
            GetCustomizationType.customRecordType, GetCustomizationType.entityCustomField,
            GetCustomizationType.itemCustomField, GetCustomizationType.itemNumberCustomField,
            GetCustomizationType.itemOptionCustomField, GetCustomizationType.otherCustomField,
            GetCustomizationType.transactionBodyCustomField, GetCustomizationType.transactionColumnCustomField };
    /**
     * Every read response from every first pass, failed ones included, appended in call order.
     */
    protected List<ReadResponse> customRecordReadResponseList = new ArrayList<ReadResponse>();
    /**
     * Null until getAvailableCustomRecords succeeds, and doubles as its cache; it stays null after
     * a failed query or an empty result, so the next call queries again.
     */
    protected CustomizationRef[] customRecordCustomizationRefs;
    /**
     * Refs of custom records that getRecord loaded one at a time rather than in a bulk pass.
     */
    protected List<CustomizationRef> impliedCustomRecordRefList = new ArrayList<CustomizationRef>();

    public CustomTypeIdsWebService(WebServiceContext context) throws Exception {
        this.service = new CommonFileWebService(context);
    }

    /**
     * Returns the cached Record for id, building it on a miss. Ids with the custom record prefix
     * are matched case-insensitively against the custom record refs, so getAvailableCustomRecords
     * must have loaded those refs first; a match is read through both passes for that single ref,
     * and the Record the first pass stored is returned. Any other id gets a bare Record. A null
     * result, from no matching ref or a failed read, is not cached, so a later call tries again.
     */
    @Override
    protected Record getRecord(String id) throws Exception {
        Record rec = recordsMap.get(id);

        if (rec == null) {
            if (id.startsWith(CustomType.CUSTOM_RECORD.prefix[0])) {
                CustomizationRef cref = null;
                for (CustomizationRef cr : customRecordCustomizationRefs) {
                    if (id.equalsIgnoreCase(cr.getScriptId())) {
                        cref = cr;
                        // Recorded before the read, so the ref is listed even if reading it fails.
                        impliedCustomRecordRefList.add(cr);
                        break;
                    }
                }

                if (cref != null) {
                    // The second pass must follow the first, because processCustomRecordFields in
                    // non-add mode expects the Record that the first pass put in recordsMap.
                    processCustomRecordSecondPass(processCustomRecordFirstPass(new CustomizationRef[] { cref }));

                    rec = recordsMap.get(id);
                }
            }
            else {
                rec = new Record(id);
            }

            if (rec != null) {
                recordsMap.put(id, rec);
            }
        }
        return rec;
    }

    /**
     * The internal id map is filled as a side effect of loading the custom record refs, which
     * happens only until one query succeeds.
     */
    @Override
    protected void populateCustomRecordInternalIdsMap() throws Exception {
        getAvailableCustomRecords();
    }

    /**
     * Reads every definition of one non-record customization type in two calls: getCustomizationId
     * for the refs, then getList for the full records, and hands each successful one to process.
     * The assert excludes custom records because they take the two-pass path instead.
     */
    public void getCustomType(CustomType type) throws Exception {
        assert type != CustomType.CUSTOM_RECORD;

        CustomizationType ct = new CustomizationType();
        ct.setGetCustomizationType(type.type);

        GetCustomizationIdResult response = service.getContext().getPort().getCustomizationId(ct, false);
        if (response.getStatus().isIsSuccess()) {
            CustomizationRefList lst = response.getCustomizationRefList();

            if (lst != null && lst.getCustomizationRef() != null) {
                int i = 0;
                // Responses are paired with refs by position through counter i, so a failed entry
                // is reported by the script id of the ref at the same index; for example, a
                // failure in the third response reports the third ref's id.
                ReadResponseList rrl = service.getContext().getPort()
                        .getList((BaseRef[]) lst.getCustomizationRef());
                for (ReadResponse rr : rrl.getReadResponse()) {
                    if (rr.getStatus().isIsSuccess()) {
                        process(RecordFactory.getRecord(rr.getRecord()));
                    }
                    else {
                        String id = toLowerCase(lst.getCustomizationRef()[i].getScriptId());
                        String error = WebServiceHelper.toString(rr.getStatus().getStatusDetail());

                        errors.add(BaseResourceBundle.bind(Messages.msg_unable_to_retrieve_custom_type_id, new String[] {
                                id, error }));
                    }

                    i++;
                }
            }
        }
        else {
            // A failed id query adds one error naming the type label, and nothing else is read.
            errors.add(BaseResourceBundle.bind(Messages.msg_unable_to_retrieve_custom_type, new String[] { type.label,
                    WebServiceHelper.toString(response.getStatus().getStatusDetail()) }));
        }
    }

    /**
     * Loads the custom record refs once and maps each ref's internal id to its script id in
     * customRecordInternalIds, which parent field resolution in processCustomRecordFields reads
     * later. A failed query adds an error and returns null.
     */
    public CustomizationRef[] getAvailableCustomRecords() throws Exception {
        if (customRecordCustomizationRefs == null) {
            CustomizationType ct = new CustomizationType();
            ct.setGetCustomizationType(CustomType.CUSTOM_RECORD.type);

            GetCustomizationIdResult response = service.getContext().getPort().getCustomizationId(ct, false);
            if (response.getStatus().isIsSuccess()) {
                CustomizationRefList lst = response.getCustomizationRefList();

                customRecordCustomizationRefs = lst.getCustomizationRef();
                if (customRecordCustomizationRefs != null) {
                    for (CustomizationRef cr : customRecordCustomizationRefs) {
                        customRecordInternalIds.put(cr.getInternalId(), cr.getScriptId());
                    }
                }
            }
            else {
                errors.add(BaseResourceBundle.bind(Messages.msg_unable_to_retrieve_custom_type, new String[] {
                        CustomType.CUSTOM_RECORD.label,
                        WebServiceHelper.toString(response.getStatus().getStatusDetail()) }));
            }
        }
        return customRecordCustomizationRefs;
    }

    /**
     * First pass for the given refs. One getList call reads them all, and every response is kept
     * in customRecordReadResponseList. Each successfully read record with a script id becomes a
     * Record keyed by its lowercased script id and flagged as record, search record and applied-to
     * record, then gets its own fields through processCustomRecordFields in add mode. The raw
     * responses are returned for the second pass.
     */
    public ReadResponse[] processCustomRecordFirstPass(CustomizationRef[] refs) throws Exception {
        ReadResponse[] rrs = service.getContext().getPort().getList((BaseRef[]) refs).getReadResponse();
        customRecordReadResponseList.addAll(Arrays.asList(rrs));

        int i = 0;
        for (ReadResponse rr : rrs) {
            if (rr.getStatus().isIsSuccess()) {
                CustomRecordType r = (CustomRecordType) rr.getRecord();
                if (r.getScriptId() != null) {
                    String id = toLowerCase(r.getScriptId());

                    // The origin is the enum name followed by the internal id, e.g. internal id 12
                    // gives CUSTOM_RECORD12; every field added for this record carries the same
                    // tag.
                    Record rec = new Record(id, r.getRecordName(), null, r.getDescription(),
                            CustomType.CUSTOM_RECORD.name() + r.getInternalId());
                    rec.setRecord(true);
                    rec.setSearchRecord(true);
                    rec.setAppliedToRecord(true);

                    recordsMap.put(id, rec);

                    processCustomRecordFields(rr.getRecord(), true);
                }
            }
            else {
                // Index i pairs the failed response with the ref at the same position for the
                // error message.
                String id = toLowerCase(refs[i].getScriptId());
                String error = WebServiceHelper.toString(rr.getStatus().getStatusDetail());

                errors.add(BaseResourceBundle.bind(Messages.msg_unable_to_retrieve_custom_record_id, new String[] { id,
                        error }));
            }
            i++;
        }
        return rrs;
    }

    /**
     * Skips the same failed or script-id-less entries as the first pass, so every record it
     * touches already has a Record in recordsMap.
     */
    public void processCustomRecordSecondPass(ReadResponse[] readResponseList) throws Exception {
        for (ReadResponse rr : readResponseList) {
            if (rr.getStatus().isIsSuccess()) {
                CustomRecordType r = (CustomRecordType) rr.getRecord();
                if (r.getScriptId() != null) {
                    processCustomRecordFields(rr.getRecord(), false);
                }
            }
        }
    }

    /**
     * In add mode, appends each custom field to the record as a field, search column and search
     * filter, and for parent fields also wires the record in as a sublist and search join on the
     * parent record. Otherwise it only registers each field's selected record type through
     * addCustomRecordType. The assert requires that the Record for the script id already exists.
     */
    protected void processCustomRecordFields(com.talbemex.webservices.platform.core_2017_1.Record record,
            boolean addFieldsOnly) throws Exception {
        CustomRecordType r = (CustomRecordType) record;
        String id = toLowerCase(r.getScriptId());
        Record rec = recordsMap.get(id);
        assert rec != null : id;

        if (r.getCustomFieldList() != null) {
            // Appended to sublist and join names, e.g. label Parent on record Order Line gives
            // Parent (Order Line).
            String suffix = " (" + r.getRecordName() + ")";
            for (CustomRecordCustomField f : r.getCustomFieldList().getCustomField()) {
                if (addFieldsOnly) {
                    String origin = CustomType.CUSTOM_RECORD.name() + r.getInternalId();
                    String internalId = toLowerCase(f.getScriptId());
                    String name = f.getLabel();
                    String type = RecordFactory.getFieldType(f.getFieldType());
                    String desc = f.getDescription();

                    RecordField fld = new RecordField(internalId, name, type, isTrue(f.getIsMandatory()), true, desc,
                            origin);
                    rec.getFields().add(fld);

                    SearchColumnField scf = new SearchColumnField(internalId, name, type, desc, origin);
                    rec.getSearchColumns().add(scf);

                    SearchFilterField sff = new SearchFilterField(internalId, name, type, desc, origin);
                    rec.getSearchFilters().add(sff);

                    if (isTrue(f.getIsParent())) {
                        RecordRef rr = f.getSelectRecordType();
                        String recordName = rr.getName();
                        String recordInternalId = null;

                        // A negative internal id is resolved by record name through
                        // getSystemInternalIds, and any other id through customRecordInternalIds;
                        // a non-numeric id makes Long.valueOf throw NumberFormatException.
                        if (Long.valueOf(rr.getInternalId()) < 0) {
                            recordInternalId = getSystemInternalIds(recordName);
                        }
                        else {
                            recordInternalId = customRecordInternalIds.get(rr.getInternalId());
                        }

                        if (recordInternalId != null) {
                            processChildParentLink(id, recordInternalId);

                            String parentFieldId = toLowerCase(f.getScriptId());
                            // Sublist id on the parent, e.g. field script id custrecord_parent
                            // gives recmachcustrecord_parent.
                            String recmach = "recmach" + parentFieldId;

                            String linkName = f.getLabel() + suffix;

                            Set<String> recIds = new HashSet<String>();
                            recIds.add(recordInternalId);

                            // Every custom field of the child, the parent field itself included,
                            // becomes a column of that sublist on the parent.
                            for (CustomRecordCustomField rmf : r.getCustomFieldList().getCustomField()) {
                                addSublistField(recIds, recmach, linkName, toLowerCase(rmf.getScriptId()),
                                        rmf.getLabel(), RecordFactory.getFieldType(rmf.getFieldType()),
                                        isTrue(rmf.getIsMandatory()),
                                        rmf.getDescription(),
                                        origin);
                            }

                            SearchJoin sj = new SearchJoin(parentFieldId, r.getRecordName(), linkName,
                                    r.getRecordName(),
                                    id,
                                    r.getDescription(), origin);
                            // The join is added only if the parent Record is already in recordsMap
                            // and holds no equal join, so reprocessing does not duplicate it.
                            Record parentRec = recordsMap.get(recordInternalId);
                            if (parentRec != null && !parentRec.getSearchJoins().contains(sj)) {
                                parentRec.getSearchJoins().add(sj);
                            }
                        }
                        else {
                            // A parent type that resolves to no id is logged and skipped instead
                            // of failing the whole record.
                            Log.error("Unhandled record type {0} id {1}", recordName, rr.getInternalId());
                        }
                    }
                }
                else {
                    addCustomRecordType(rec, toLowerCase(f.getScriptId()), f.getLabel(), f.getDescription(),
                            getRecordRefInternalId(RecordFactory.createRecordRef(f.getSelectRecordType())));
                }
            }
        }

        recordsMap.put(id, rec);
    }

    public List<ReadResponse> getCustomRecordReadResponseList() {
        return customRecordReadResponseList;
    }

    public List<CustomizationRef> getImpliedCustomRecordRefList() {
        return impliedCustomRecordRefList;
    }

    @Override
    public Map<String, List<String>> getChildParentMap() {
        return childParentMap;
    }

    public CommonFileWebService getService() {
        return service;
    }
}
