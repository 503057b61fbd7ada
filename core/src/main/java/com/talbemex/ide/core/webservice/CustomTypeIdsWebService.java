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
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.CustomizationRef;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.CustomizationRefList;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.CustomizationType;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.GetCustomizationIdResult;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.RecordRef;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.types.GetCustomizationType;
import com.talbemex.suitetalk.proxy.v2017_1.platform.messages.ReadResponse;
import com.talbemex.suitetalk.proxy.v2017_1.platform.messages.ReadResponseList;
import com.talbemex.suitetalk.proxy.v2017_1.setup.customization.CustomRecordCustomField;
import com.talbemex.suitetalk.proxy.v2017_1.setup.customization.CustomRecordType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Retrieves custom types record definitions from web services API
 */
public class CustomTypeIdsWebService extends AbstractCustomTypeIds {
	private final CommonFileWebService service;
	/**
	* Array of all custom types supported
	 * in web services
	 */
    public static final GetCustomizationType[] ALL_TYPES = new GetCustomizationType[] {
		GetCustomizationType.crmCustomField,
		GetCustomizationType.customRecordType,
		GetCustomizationType.entityCustomField,
		GetCustomizationType.itemCustomField,
		GetCustomizationType.itemNumberCustomField,
		GetCustomizationType.itemOptionCustomField,
		GetCustomizationType.otherCustomField,
		GetCustomizationType.transactionBodyCustomField,
		GetCustomizationType.transactionColumnCustomField,
    };

	/**
	 * List of all custom records objects
	 */
    protected List<ReadResponse> customRecordReadResponseList = new ArrayList<>();
    /**
     * list of all custom reference objects
     * for custom records.
     */
    protected CustomizationRef[] customRecordCustomizationRefs;
    /**
     * list of all implied custom records
     */
	protected List<CustomizationRef> impliedCustomRecordRefList  = new ArrayList<>();

	/**
	 * Constructor
	 * @throws Exception
	 */
	public CustomTypeIdsWebService(WebServiceContext context) throws Exception {
		service = new CommonFileWebService(context);
	}

	/**
	 * Fetches the record from cache or web service if necessary
	 */
	@Override
	protected Record getRecord(String id) throws Exception {
		Record rec = recordsMap.get(id);
		if (rec == null) {
			// Only ids carrying the custom record prefix are fetched on demand; any other id gets
			// an empty Record so it is cached and not looked up again.
			if (id.startsWith(CustomType.CUSTOM_RECORD.prefix[0])) {
				// look up the custom record ref by script id
				CustomizationRef cref = null;
				// The refs stay null until getAvailableCustomRecords has run; if they were never
				// loaded, a custom record id yields null and nothing is cached, so a later call
				// tries again.
				if (customRecordCustomizationRefs != null) {
					for (CustomizationRef cr : customRecordCustomizationRefs) {
						if (id.equalsIgnoreCase(cr.getScriptId())) {
							cref = cr;
							// A ref matched here is recorded as implied, meaning it was pulled in
							// by a lookup instead of being requested directly.
							impliedCustomRecordRefList.add(cr);
							break;
						}
					}
				}
				if (cref != null) {
					// have something to retrieve
					processCustomRecordSecondPass(processCustomRecordFirstPass(new CustomizationRef[] { cref }));
					rec = recordsMap.get(id);
				}
			} else {
				// not a custom record, create an 'empty' record to signal that this record has been processed
				rec = new Record(id);
			}
			// A null result is not cached, so an unknown custom record id is looked up afresh on
			// every call.
			if (rec != null) {
				recordsMap.put(id, rec);
			}
		}
		return rec;
	}

	@Override
	protected void populateCustomRecordInternalIdsMap() throws Exception {
		getAvailableCustomRecords();
	}

	/**
	 * Retrieves all records for the given type (except for custom records)
	 * and populates {@link #recordsMap}
	 */
	public void getCustomType(CustomType type) throws Exception{
		// Custom records carry embedded fields and references and go through the two-pass path
		// instead of this method.
		assert type != CustomType.CUSTOM_RECORD;
		CustomizationType ct = new CustomizationType();
		ct.setGetCustomizationType(type.type);
		GetCustomizationIdResult response = service.getContext().getPort().getCustomizationId(ct, false);
		if (response.getStatus().isIsSuccess()) {
			CustomizationRefList lst = response.getCustomizationRefList();
			if (lst != null && lst.getCustomizationRef()!= null) {
				// The index i assumes getList returns one response per ref in the same order; it
				// is used only to name the failed ref in the error message.
				int i = 0;
				ReadResponseList rrl = service.getContext().getPort().getList(lst.getCustomizationRef());
				for (ReadResponse rr : rrl.getReadResponse())  {
					if (rr.getStatus().isIsSuccess()) {
						process(RecordFactory.getRecord(rr.getRecord()));
					} else {
						//failed 
						String id = toLowerCase(lst.getCustomizationRef()[i].getScriptId());
						String error = WebServiceHelper.toString(rr.getStatus().getStatusDetail());
						errors.add(BaseResourceBundle.bind(Messages.msg_unable_to_retrieve_custom_type_id, new String[] {id, error}));
					}
					i++;
				}
			}
		} else {
			//failed to retrieve customizationRefList
			errors.add(BaseResourceBundle.bind(Messages.msg_unable_to_retrieve_custom_type, new String[] {type.label, WebServiceHelper.toString(response.getStatus().getStatusDetail())}));
		}
	}

	/**
	 * Retrieves available custom records refs and populates customRecordInternalIds
	 * @return a list of all configured custom records
	 * @throws Exception
	 */
	public CustomizationRef[] getAvailableCustomRecords() throws Exception {
		// The refs are fetched once per instance; a failed fetch leaves them null, so the next
		// call asks the service again.
		if (customRecordCustomizationRefs == null){
			CustomizationType ct = new CustomizationType();
			ct.setGetCustomizationType(CustomType.CUSTOM_RECORD.type);
			GetCustomizationIdResult response = service.getContext().getPort().getCustomizationId(ct, false);
			if (response.getStatus().isIsSuccess()) {
				CustomizationRefList lst = response.getCustomizationRefList();
				customRecordCustomizationRefs = lst != null ? lst.getCustomizationRef() : null;
				// Cache internal ids of the custom records
				if (customRecordCustomizationRefs != null) {
					for (CustomizationRef cr : customRecordCustomizationRefs) {
						// This maps each internal id to its script id, which lets parent-field
						// links be resolved in processCustomRecordFields.
						customRecordInternalIds.put(cr.getInternalId(), cr.getScriptId());
					}
				}
			} else {
				//failed to retrieve customizationRefList
				errors.add(BaseResourceBundle.bind(Messages.msg_unable_to_retrieve_custom_type, new String[] {CustomType.CUSTOM_RECORD.label, WebServiceHelper.toString(response.getStatus().getStatusDetail())}));
			}
		}
		return customRecordCustomizationRefs;
	}

	/**
	 * Retrieves custom record types information, creates {@link Record} instance and adds
	 * the new record to {@link #recordsMap}.
	 * @param refs the custom record refs to retrieve
	 * @return the read responses for the given refs
	 * @throws Exception
	 */
	public ReadResponse[] processCustomRecordFirstPass(CustomizationRef[] refs) throws Exception {
		ReadResponse[] rrs = service.getContext().getPort().getList(refs).getReadResponse();
		// Every response is kept, failures included, so callers can inspect the full result
		// through getCustomRecordReadResponseList.
		customRecordReadResponseList.addAll(Arrays.asList(rrs));
		int i = 0;
		for (ReadResponse rr : rrs) {
			if (rr.getStatus().isIsSuccess()) {
				CustomRecordType r = (CustomRecordType)rr.getRecord();
				// Records without a script id are skipped silently, and the second pass skips them
				// too.
				if (r.getScriptId() != null) {
					String id = toLowerCase(r.getScriptId());
					Record rec = new Record(
							id,
							r.getRecordName(),
							null,
							r.getDescription(),
							CustomType.CUSTOM_RECORD.name() + r.getInternalId()
					);
					rec.setRecord(true);
					rec.setSearchRecord(true);
					rec.setAppliedToRecord(true);
					recordsMap.put(id, rec);
					processCustomRecordFields(rr.getRecord(), true); // add fields
				}
			} else {
				//failed
				String id = toLowerCase(refs[i].getScriptId());
				String error = WebServiceHelper.toString(rr.getStatus().getStatusDetail());
				errors.add(BaseResourceBundle.bind(Messages.msg_unable_to_retrieve_custom_record_id, new String[] {id, error}));
			}
			i++;
		}
		return rrs;
	}

	/**
	 * Process embedded references
	 * @param readResponseList the read responses returned by the first pass
	 * @throws Exception
	 */
	public void processCustomRecordSecondPass(ReadResponse[] readResponseList) throws Exception {
		for (ReadResponse rr : readResponseList) {
			if (rr.getStatus().isIsSuccess()) {
				CustomRecordType r = (CustomRecordType)rr.getRecord();
				if (r.getScriptId() != null) {
					processCustomRecordFields(rr.getRecord(), false);
				}
			}
		}
	}

	/**
	 * Process custom fields
	 * @param record the custom record type
	 * @param addFieldsOnly true to add the fields, false to track implied record references
	 * @throws Exception
	 */
	protected void processCustomRecordFields(com.talbemex.suitetalk.proxy.v2017_1.platform.core.Record record, boolean addFieldsOnly)
			throws Exception {
		CustomRecordType r = (CustomRecordType) record;
		String id = toLowerCase(r.getScriptId());
		Record rec = recordsMap.get(id);
		// The first pass must have put this record in recordsMap already, keyed by the lower-cased
		// script id.
		assert rec != null : id;
		
		// custom fields
		if (r.getCustomFieldList() != null) {
			// The suffix tells apart links to the same parent from different child records, e.g.
			// label "Owner" with record name "Task" gives "Owner (Task)".
			String suffix = " (" + r.getRecordName() + ")";
			for (CustomRecordCustomField f : r.getCustomFieldList().getCustomField()){
				if (addFieldsOnly) {
					String origin = CustomType.CUSTOM_RECORD.name() + r.getInternalId();
					String internalId = toLowerCase(f.getScriptId());
					String name = f.getLabel();
					String type = RecordFactory.getFieldType(f.getFieldType());
					String desc = f.getDescription();
					
					RecordField fld = new RecordField(
							internalId,
							name,
							type,
							isTrue(f.getIsMandatory()),
							true, // isCustom
							desc,
							origin);
					rec.getFields().add(fld);
					
					SearchColumnField scf =new SearchColumnField(
							internalId,
							name,
							type,
							desc,
							origin);
					rec.getSearchColumns().add(scf);
					
					SearchFilterField sff  = new SearchFilterField(
							internalId,
							name,
							type,
							desc,
							origin);
					rec.getSearchFilters().add(sff);

					// for parent fields, add sublist fields and a search join to the parent record
					if (isTrue(f.getIsParent())){
						RecordRef rr = f.getSelectRecordType();
						String recordName = rr.getName();
						String recordInternalId = null;
						// A negative internal id stands for a system record and is resolved by
						// name; a non-negative one is looked up among the cached custom records.
						// Long.valueOf throws on a non-numeric id.
						if(Long.valueOf(rr.getInternalId()) < 0) {
							// Query internal IDs map and fetch internal ID of scriptId
							recordInternalId = getSystemInternalIds(recordName);
						} else {
							recordInternalId = customRecordInternalIds.get(rr.getInternalId());
						}
						if (recordInternalId != null) {
							processChildParentLink(id, recordInternalId);
							String parentFieldId = toLowerCase(f.getScriptId());
							// The sublist id is "recmach" followed by the parent field's script
							// id, e.g. "custrecord_x" gives "recmachcustrecord_x".
							String recmach = "recmach" + parentFieldId;
							String linkName = f.getLabel() + suffix;
							Set<String> recIds = new HashSet<>();
							recIds.add(recordInternalId);
							
							// Every field of the child record, the parent field included, becomes
							// a sublist field on the parent.
							for (CustomRecordCustomField rmf : r.getCustomFieldList().getCustomField()){
								addSublistField(
										recIds,
										recmach,
										linkName,
										toLowerCase(rmf.getScriptId()),
										rmf.getLabel(),
										RecordFactory.getFieldType(rmf.getFieldType()),
										isTrue(rmf.getIsMandatory()),
										rmf.getDescription(),
										origin);
							}
							SearchJoin sj = new SearchJoin(
									parentFieldId,
									r.getRecordName(),
									linkName,
									r.getRecordName(),
									id,
									r.getDescription(),
									origin);
							Record parentRec = recordsMap.get(recordInternalId);
							// The contains check keeps a join from being added twice when this
							// record is processed again; a parent that is not yet cached gets no
							// join.
							if (parentRec != null && !parentRec.getSearchJoins().contains(sj)) {
								parentRec.getSearchJoins().add(sj);
							}
						} else {
							Log.error("Unhandled record type {0} id {1}", recordName, rr.getInternalId());
						}
					}
				} else {
					// keep track of implied references only
					addCustomRecordType(rec,
							toLowerCase(f.getScriptId()),
							f.getLabel(),
							f.getDescription(),
							getRecordRefInternalId(RecordFactory.createRecordRef(f.getSelectRecordType())));
				}
					
			}
		}
		recordsMap.put(id, rec);
	}
	
	public List<ReadResponse> getCustomRecordReadResponseList(){
		return this.customRecordReadResponseList;
	}
	
	public List<CustomizationRef> getImpliedCustomRecordRefList() {
		return this.impliedCustomRecordRefList ;
	}

	@Override
	public Map<String, List<String>> getChildParentMap() {
		return this.childParentMap;
	}

	public CommonFileWebService getService() {
		return service;
	}
	
}
