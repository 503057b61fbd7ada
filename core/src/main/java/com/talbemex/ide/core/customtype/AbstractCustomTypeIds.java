/*
 * Builds an in-memory catalog of records, keyed by lowercase record id, and attaches custom field
 * definitions to them as body fields, sublist fields, search columns, search filters and search
 * joins. Each definition passed to process is dispatched on its custom type to a handler, which
 * turns its flags into a set of record ids and hands that set to addField or addSublistField.
 * Those helpers create records on demand through getRecord and add matching search columns and
 * filters. Custom record fields go through processCustomRecordFields, which also records
 * child-to-parent links and builds recmach sublists on parent records. Numeric custom record ids
 * are resolved through customRecordInternalIds, which a subclass must fill by overriding
 * populateCustomRecordInternalIdsMap.
 */
package com.talbemex.ide.core.customtype;

import com.talbemex.ide.core.database.data.Record;
import com.talbemex.ide.core.database.data.RecordField;
import com.talbemex.ide.core.database.data.SearchColumnField;
import com.talbemex.ide.core.database.data.SearchFilterField;
import com.talbemex.ide.core.database.data.SearchJoin;
import com.talbemex.ide.core.database.data.Sublist;
import com.talbemex.ide.core.database.data.SublistField;
import com.talbemex.ide.core.webservice.CustomTypeIdsWebService;
import com.talbemex.ide.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * All catalog state is per instance, so one instance accumulates one catalog; only the two
 * property tables are shared across instances.
 */
public abstract class AbstractCustomTypeIds {

	/**
	 * Loaded relative to the package of CustomTypeIdsWebService, not of this class.
	 */
	public static final String SYSTEM_INTERNAL_IDS_PROPERTIES = "systemInternalIds.properties";
	/**
	 * Passed as the type of every sublist that addSublistField creates.
	 */
	public static final String SELECT = "select";

	public enum SublistType {
		EXPENSES, ITEMS;
	}

	/**
	 * A LinkedHashMap, so getRecords returns records in the order getRecord first created them.
	 */
	protected Map<String, Record> recordsMap = new LinkedHashMap<String, Record>();

	/**
	 * Maps a custom record's numeric id, as a string, to its record id; read directly for parent
	 * links and filled lazily by addCustomRecordType.
	 */
	protected Map<String, String> customRecordInternalIds = new HashMap<String, String>();

	/**
	 * Fallback for system record names absent from the bundled properties; replaced wholesale by
	 * setSystemRecordInternalIds.
	 */
	protected Map<String, String> systemRecordInternalIds = new HashMap<String, String>();

	/**
	 * Child record id to the ids of its parents; one entry is appended per parent field, so the
	 * same parent can appear more than once.
	 */
	protected Map<String, List<String>> childParentMap = new HashMap<String, List<String>>();

	protected List<String> errors = new ArrayList<String>();

	/**
	 * Static, so both tables are loaded once at class initialisation and shared by every instance.
	 */
	protected static Properties systemInternalIdsProperties = new Properties();
	private static Properties nsRecordIdToInternalId = new Properties();

	static {
		// An IOException from the first load skips the second; the error is only logged, and
		// lookups on an unloaded table return null.
		try {
			systemInternalIdsProperties.load(CustomTypeIdsWebService.class.getResourceAsStream(SYSTEM_INTERNAL_IDS_PROPERTIES));
			nsRecordIdToInternalId.load(AbstractCustomTypeIds.class.getResourceAsStream("nsRecordIdToInternalId.properties"));
		} catch (IOException e) {
			Log.error(e);
		}
	}

	/**
	 * Null counts as false.
	 */
	protected boolean isTrue(Boolean value) {
		if (value != null && value.booleanValue()) {
			return true;
		}
		return false;
	}

	/**
	 * Null passes through unchanged; lowercasing uses the default locale.
	 */
	protected String toLowerCase(String value) {
		return (value != null) ? value.toLowerCase() : value;
	}

	/**
	 * These sets overlap, for example "check" is also an expense record, and adding to a Set keeps
	 * one copy when several helpers fill the same set.
	 */
	protected void addPurchaseItemRecordIds(Set<String> recIds) {
		recIds.add("check");
		recIds.add("purchaseorder");
		recIds.add("vendorbill");
		recIds.add("vendorcredit");
		recIds.add("vendorreturnauthorization");
	}

	protected void addSalesItemRecordIds(Set<String> recIds) {
		recIds.add("salesorder");
		recIds.add("cashsale");
		recIds.add("cashrefund");
		recIds.add("invoice");
		recIds.add("estimate");
		recIds.add("creditmemo");
		recIds.add("returnauthorization");
	}

	protected void addExpenseSublistRecordIds(Set<String> recIds) {
		recIds.add("check");
		recIds.add("vendorbill");
		recIds.add("vendorcredit");
		recIds.add("vendorreturnauthorization");
	}

	protected void addTimeSublistsRecordIds(Set<String> recIds) {
		recIds.add("calendarevent");
		recIds.add("task");
		recIds.add("phonecall");
		recIds.add("supportcase");
	}

	protected void addItemSublistRecordIds(Set<String> recIds) {
		recIds.add("binworksheet");
		recIds.add("cashrefund");
		recIds.add("cashsale");
		recIds.add("check");
		recIds.add("creditmemo");
		recIds.add("estimate");
		recIds.add("invoice");
		recIds.add("itemfulfillment");
		recIds.add("itemreceipt");
		recIds.add("opportunity");
		recIds.add("promotioncode");
		recIds.add("purchaseorder");
		recIds.add("returnauthorization");
		recIds.add("revenuecommitment");
		recIds.add("revenuecommitmentreversal");
		recIds.add("salesorder");
		recIds.add("transferorder");
		recIds.add("vendorbill");
		recIds.add("vendorcredit");
		recIds.add("vendorreturnauthorization");
		recIds.add("workorder");
	}

	/**
	 * The cast must agree with getCustomType, otherwise a ClassCastException is thrown; an unknown
	 * type is only logged, and nothing is added.
	 */
	protected void process(BaseCustomFieldRecord record) throws Exception {
		if (CustomType.CRM == record.getCustomType()) {
			processCrmCustomField((CrmCustomFieldRecord) record);
		} else if (CustomType.ENTITY == record.getCustomType()) {
			processEntityCustomField((EntityCustomFieldRecord) record);
		} else if (CustomType.ITEM == record.getCustomType()) {
			processItemCustomField((ItemCustomFieldRecord) record);
		} else if (CustomType.ITEM_NUMBER == record.getCustomType()) {
			processItemNumberCustomField((ItemNumberCustomFieldRecord) record);
		} else if (CustomType.ITEM_OPTION == record.getCustomType()) {
			processItemOptionCustomField((ItemOptionCustomFieldRecord) record);
		} else if (CustomType.OTHER == record.getCustomType()) {
			processOtherCustomField((OtherCustomFieldRecord) record);
		} else if (CustomType.TRANSACTION_BODY == record.getCustomType()) {
			processTransactionBodyCustomField((TransactionBodyCustomFieldRecord) record);
		} else if (CustomType.TRANSACTION_COLUMN == record.getCustomType()) {
			processTransactionColumnCustomField((TransactionColumnCustomFieldRecord) record);
		} else {
			Log.error("Unhandled record type {0}", record.getClass().toString());
		}
	}

	/**
	 * Item number fields are accepted but add nothing to the catalog.
	 */
	protected void processItemNumberCustomField(ItemNumberCustomFieldRecord record) {
	}

	/**
	 * Each flag is handled on its own, so one column can reach several sublists; recIds is cleared
	 * before each group so records from an earlier flag are not passed again. Each call also adds
	 * a transaction search column and filter, so with both colSale and colPurchase set the
	 * transaction record receives two copies.
	 */
	protected void processTransactionColumnCustomField(TransactionColumnCustomFieldRecord record) throws Exception {
		Set<String> recIds = new HashSet<String>();
		String sublistId = null;
		if (record.isColExpense()) {
			sublistId = "expense";
			recIds.clear();
			addExpenseSublistRecordIds(recIds);
			processTransactionColumnCustomFieldSublist(record, recIds, sublistId);
		}
		if (record.isColExpenseReport()) {
			sublistId = "expense";
			recIds.clear();
			recIds.add("expensereport");
			processTransactionColumnCustomFieldSublist(record, recIds, sublistId);
		}
		if (record.isColItemFulfillment()) {
			sublistId = "item";
			recIds.clear();
			recIds.add("itemfulfillment");
			processTransactionColumnCustomFieldSublist(record, recIds, sublistId);
		}
		if (record.isColItemReceipt()) {
			sublistId = "item";
			recIds.clear();
			recIds.add("itemreceipt");
			processTransactionColumnCustomFieldSublist(record, recIds, sublistId);
		}
		if (record.isColJournal()) {
			sublistId = "line";
			recIds.clear();
			recIds.add("journalentry");
			processTransactionColumnCustomFieldSublist(record, recIds, sublistId);
		}
		if (record.isColOpportunity()) {
			sublistId = "item";
			recIds.clear();
			recIds.add("opportunity");
			processTransactionColumnCustomFieldSublist(record, recIds, sublistId);
		}
		if (record.isColPurchase()) {
			sublistId = "item";
			recIds.clear();
			addPurchaseItemRecordIds(recIds);
			processTransactionColumnCustomFieldSublist(record, recIds, sublistId);
		}
		// Sale and store share one record set, so having both set still adds the field once.
		if (record.isColSale() || record.isColStore()) {
			sublistId = "item";
			recIds.clear();
			addSalesItemRecordIds(recIds);
			processTransactionColumnCustomFieldSublist(record, recIds, sublistId);
		}
		// Time columns go into two places: a body field on timebill, then a timeitem sublist on
		// the CRM activity records.
		if (record.isColTime()) {
			recIds.clear();
			recIds.add("timebill");
			addField(recIds, toLowerCase(record.getScriptId()), record.getLabel(), record.getFieldType(), record.isMandatory(), record.getDescription(), CustomType.TRANSACTION_COLUMN.name(), null);
			sublistId = "timeitem";
			recIds.clear();
			addTimeSublistsRecordIds(recIds);
			processTransactionColumnCustomFieldSublist(record, recIds, sublistId);
		}
		if (record.isColTransferOrder()) {
			sublistId = "item";
			recIds.clear();
			recIds.add("transferorder");
			processTransactionColumnCustomFieldSublist(record, recIds, sublistId);
		}
	}

	/**
	 * The sublist id doubles as its display name. Besides the sublist field on each record, the
	 * field is added to the search columns and filters of the shared "transaction" record.
	 */
	protected void processTransactionColumnCustomFieldSublist(TransactionColumnCustomFieldRecord record, Set<String> recIds, String sublistId) throws Exception {
		if (sublistId != null) {
			String internalId = toLowerCase(record.getScriptId());
			String name = record.getLabel();
			String type = record.getFieldType();
			addSublistField(recIds, sublistId, sublistId, internalId, name, type, record.isMandatory(), record.getDescription(), CustomType.TRANSACTION_COLUMN.name());
			addTransactionSearchColumnFilter(internalId, name, type, record.getDescription(), CustomType.TRANSACTION_COLUMN.name());
		}
	}

	/**
	 * All flags are merged into one set before a single addField call, so a record named by two
	 * flags, such as "check" for purchase, gets the field once. Only the assembly flag goes
	 * through isTrue, so a null there counts as false.
	 */
	protected void processTransactionBodyCustomField(TransactionBodyCustomFieldRecord record) throws Exception {
		Set<String> recIds = new HashSet<String>();
		if (isTrue(record.isBodyAssemblyField())) {
			recIds.add("assemblybuild");
			recIds.add("assemblyunbuild");
			recIds.add("workorder");
		}
		if (record.isBodyCustomerPayment()) {
			recIds.add("customerpayment");
		}
		if (record.isBodyExpenseReport()) {
			recIds.add("expensereport");
		}
		if (record.isBodyInventoryAdjustment()) {
			recIds.add("inventoryadjustment");
		}
		if (record.isBodyItemFulfillment()) {
			recIds.add("itemfulfillment");
		}
		if (record.isBodyItemReceipt()) {
			recIds.add("itemreceipt");
		}
		if (record.isBodyJournal()) {
			recIds.add("journalentry");
		}
		if (record.isBodyOpportunity()) {
			recIds.add("opportunity");
		}
		if (record.isBodyPurchase()) {
			addPurchaseItemRecordIds(recIds);
		}
		if (record.isBodySale() || record.isBodyStore()) {
			addSalesItemRecordIds(recIds);
		}
		if (record.isBodyTransferOrder()) {
			recIds.add("transferorder");
		}
		if (record.isBodyVendorPayment()) {
			recIds.add("vendorpayment");
		}
		String internalId = toLowerCase(record.getScriptId());
		String name = record.getLabel();
		String type = record.getFieldType();
		// With no flag set recIds is empty and no record gets the field, but the next line still
		// adds the transaction search column and filter.
		addField(recIds, internalId, name, type, record.isMandatory(), record.getDescription(), CustomType.TRANSACTION_BODY.name(), null);
		addTransactionSearchColumnFilter(internalId, name, type, record.getDescription(), CustomType.TRANSACTION_BODY.name());
	}

	/**
	 * A null or empty record type adds nothing at all.
	 */
	protected void processOtherCustomField(OtherCustomFieldRecord record) throws Exception {
		if (StringUtils.isEmpty(record.getRecType())) {
			return;
		}
		Set<String> recIds = new HashSet<String>();
		// The record type is matched against the values of nsRecordIdToInternalId, and the first
		// matching key is returned. When nothing matches, recIds stays empty and the field is
		// added to no record.
		String parentInternalId = getParentRecordInternalId(record.getRecType());
		if (parentInternalId != null) {
			recIds.add(parentInternalId);
		}
		addField(recIds, toLowerCase(record.getScriptId()), record.getLabel(), record.getFieldType(), record.isMandatory(), record.getDescription(), CustomType.OTHER.name(), null);
	}

	/**
	 * A linear scan over every entry; Properties has no defined iteration order, so if two keys
	 * share the value, which key is returned is not fixed.
	 */
	private String getParentRecordInternalId(String recType) {
		for (Iterator i = nsRecordIdToInternalId.keySet().iterator(); i.hasNext();) {
			String key = (String) i.next();
			if (recType.equals(nsRecordIdToInternalId.getProperty(key))) {
				return key;
			}
		}
		return null;
	}

	/**
	 * Item fields are spread over the item type records and also added as search columns and
	 * filters on the shared "item" record.
	 */
	protected void processItemCustomField(ItemCustomFieldRecord record) throws Exception {
		Set<String> recIds = new HashSet<String>();
		if (record.isAppliesToInventory()) {
			recIds.add("inventoryitem");
		}
		if (record.isAppliesToItemAssembly()) {
			recIds.add("assemblyitem");
		}
		if (record.isAppliesToKit()) {
			recIds.add("kititem");
		}
		if (record.isAppliesToNonInventory()) {
			recIds.add("noninventoryitem");
		}
		if (record.isAppliesToOtherCharge()) {
			recIds.add("otherchargeitem");
		}
		if (record.isAppliesToService()) {
			recIds.add("serviceitem");
		}
		if (record.isAppliesToGroup()) {
			recIds.add("itemgroup");
		}
		String internalId = toLowerCase(record.getScriptId());
		String name = record.getLabel();
		String type = record.getFieldType();
		// Null here, so addCustomRecordType adds no search join for item fields.
		String customRecordNumericId = null;
		addField(recIds, internalId, name, type, record.isMandatory(), record.getDescription(), CustomType.ITEM.name(), customRecordNumericId);
		addItemSearchColumnFilter(internalId, name, type, record.getDescription(), CustomType.ITEM.name(), customRecordNumericId);
	}

	protected void processEntityCustomField(EntityCustomFieldRecord record) throws Exception {
		Set<String> recIds = new HashSet<String>();
		if (record.isAppliesToContact()) {
			recIds.add("contact");
		}
		// Customer and website both map to "customer"; the set keeps one entry.
		if (record.isAppliesToCustomer() || record.isAppliesToWebSite()) {
			recIds.add("customer");
		}
		if (record.isAppliesToEmployee()) {
			recIds.add("employee");
		}
		if (record.isAppliesToOtherName()) {
			recIds.add("othername");
		}
		if (record.isAppliesToPartner()) {
			recIds.add("partner");
		}
		if (record.isAppliesToProject()) {
			recIds.add("job");
		}
		if (record.isAppliesToVendor()) {
			recIds.add("vendor");
		}
		addField(recIds, toLowerCase(record.getScriptId()), record.getLabel(), record.getFieldType(), record.isMandatory(), record.getDescription(), CustomType.ENTITY.name(), null);
	}

	/**
	 * Each CRM flag maps to one activity or support record id; the union gets the field as a body
	 * field.
	 */
	protected void processCrmCustomField(CrmCustomFieldRecord crmCustomField) throws Exception {
		Set<String> recIds = new HashSet<String>();
		if (crmCustomField.isAppliesToTask()) {
			recIds.add("task");
		}
		if (crmCustomField.isAppliesToPhoneCall()) {
			recIds.add("phonecall");
		}
		if (crmCustomField.isAppliesToEvent()) {
			recIds.add("calendarevent");
		}
		if (crmCustomField.isAppliesToCase()) {
			recIds.add("supportcase");
		}
		if (crmCustomField.isAppliesToCampaign()) {
			recIds.add("campaign");
		}
		if (crmCustomField.isAppliesToIssue()) {
			recIds.add("issue");
		}
		if (crmCustomField.isAppliesToSolution()) {
			recIds.add("solution");
		}
		if (crmCustomField.isAppliesToProjectTask()) {
			recIds.add("projecttask");
		}
		addField(recIds, toLowerCase(crmCustomField.getScriptId()), crmCustomField.getLabel(), crmCustomField.getFieldType(), crmCustomField.isMandatory(), crmCustomField.getDescription(), CustomType.CRM.name(), null);
	}

	/**
	 * Item options go into the "item" sublist, used as both id and name, of each chosen
	 * transaction record, not onto the record body.
	 */
	protected void processItemOptionCustomField(ItemOptionCustomFieldRecord record) throws Exception {
		Set<String> recIds = new HashSet<String>();
		if (record.isColOpportunity()) {
			recIds.add("opportunity");
		}
		if (record.isColPurchase()) {
			addPurchaseItemRecordIds(recIds);
		}
		if (record.isColSale()) {
			addSalesItemRecordIds(recIds);
		}
		if (record.isColTransferOrder()) {
			recIds.add("transferorder");
		}
		String internalId = toLowerCase(record.getScriptId());
		String name = record.getLabel();
		String type = record.getFieldType();
		addSublistField(recIds, "item", "item", internalId, name, type, record.isMandatory(), record.getDescription(), CustomType.ITEM_OPTION.name());
		addTransactionSearchColumnFilter(internalId, name, type, record.getDescription(), CustomType.ITEM_OPTION.name());
	}

	/**
	 * Null-safe, so a field with no record reference yields a null numeric id and
	 * addCustomRecordType then does nothing.
	 */
	protected String getRecordRefInternalId(RecordRefRecord rr) {
		return rr != null ? rr.getRecordInternalId() : null;
	}

	/**
	 * getRecord creates the "transaction" record the first time a transaction field is seen.
	 */
	protected void addTransactionSearchColumnFilter(String internalId, String name, String type, String desc, String origin) throws Exception {
		Record rec = getRecord("transaction");
		if (rec != null) {
			addSearchColumnFilter(rec, internalId, name, type, desc, origin);
		}
	}

	protected void addItemSearchColumnFilter(String internalId, String name, String type, String desc, String origin, String customRecordNumericId) throws Exception {
		Record rec = getRecord("item");
		if (rec != null) {
			addSearchColumnFilter(rec, internalId, name, type, desc, origin);
			addCustomRecordType(rec, internalId, name, desc, customRecordNumericId);
		}
	}

	/**
	 * A column and a filter are always added together with the same attributes; repeated calls add
	 * repeated entries.
	 */
	protected void addSearchColumnFilter(Record rec, String internalId, String name, String type, String desc, String origin) {
		final SearchColumnField scf = new SearchColumnField(internalId, name, type, desc, origin);
		rec.getSearchColumns().add(scf);
		final SearchFilterField sff = new SearchFilterField(internalId, name, type, desc, origin);
		rec.getSearchFilters().add(sff);
	}

	/**
	 * For each id the record is fetched or created, then gets the body field, a search column and
	 * filter, and a join when customRecordNumericId resolves. If getRecord throws for one id,
	 * records earlier in the loop keep their new fields.
	 */
	protected void addField(Set<String> recIds, String internalId, String name, String type, boolean required, String desc, String origin, String customRecordNumericId) throws Exception {
		for (String id : recIds) {
			Record rec = getRecord(id);
			if (rec != null) {
				final RecordField fld = new RecordField(internalId, name, type, required, true, desc, origin);
				rec.getFields().add(fld);
				addSearchColumnFilter(rec, internalId, name, type, desc, origin);
				addCustomRecordType(rec, internalId, name, desc, customRecordNumericId);
			}
		}
	}

	/**
	 * The sublist is created by its first field, taking that field's description. Origin is set
	 * only for recmach sublists, the ones processCustomRecordFields builds from parent links.
	 */
	protected void addSublistField(Set<String> recIds, String sublistId, String sublistName, String internalId, String name, String type, boolean required, String desc, String origin) throws Exception {
		for (String id : recIds) {
			Record rec = getRecord(id);
			if (rec != null) {
				Sublist s = rec.getSublist(sublistId);
				if (s == null) {
					s = new Sublist(sublistId, sublistName, SELECT, desc, null);
					if (sublistId.startsWith("recmach")) {
						s.setOrigin(origin);
					}
					rec.getSublists().add(s);
				}
				final SublistField fld = new SublistField(internalId, name, type, required, desc, origin);
				s.getFields().add(fld);
				addSearchColumnFilter(rec, internalId, name, type, desc, origin);
			}
		}
	}

	/**
	 * Adds a join from rec to the custom record named by the numeric id. A null id does nothing,
	 * and an id missing from the map is skipped. The join origin is the enum name plus the numeric
	 * id, so id "12" gives "CUSTOM_RECORD12".
	 */
	protected void addCustomRecordType(Record rec, String customFieldId, String customFieldName, String desc, String customRecordNumericId) throws Exception {
		if (customRecordNumericId != null) {
			// Populates on first use; if the subclass leaves the map empty, it is asked again on
			// every later call.
			if (customRecordInternalIds.size() == 0) {
				populateCustomRecordInternalIdsMap();
			}
			String internalId = customRecordInternalIds.get(customRecordNumericId);
			if (internalId != null) {
				Record joinRec = getRecord(internalId);
				// Prefers the catalog's display name for the joined record and falls back to its
				// id.
				String actualJoinName = (joinRec == null) ? internalId : joinRec.getName();
				final SearchJoin sj = new SearchJoin(customFieldId, customFieldName, customFieldName, actualJoinName, internalId, desc, CustomType.CUSTOM_RECORD.name() + customRecordNumericId);
				// The duplicate check relies on SearchJoin equality, so the same join added from
				// two fields is kept once.
				if (!rec.getSearchJoins().contains(sj)) {
					rec.getSearchJoins().add(sj);
				}
			}
		}
	}

	/**
	 * Builds a new list each call; the Record objects in it are the ones held by the map.
	 */
	public List<Record> getRecords() {
		List<Record> recs = new ArrayList<Record>();
		Iterator<String> i = recordsMap.keySet().iterator();
		while (i.hasNext()) {
			String key = i.next();
			recs.add(recordsMap.get(key));
		}
		return recs;
	}

	/**
	 * Keeps the caller's map itself, so later changes to it are seen here.
	 */
	public void setSystemRecordInternalIds(Map<String, String> systemRecordInternalIds) {
		this.systemRecordInternalIds = systemRecordInternalIds;
	}

	/**
	 * The bundled properties take priority; the map set through setSystemRecordInternalIds is
	 * consulted only when they have no entry.
	 */
	protected String getSystemInternalIds(String recordName) {
		String id = (String) systemInternalIdsProperties.get(recordName);
		if (id == null) {
			id = systemRecordInternalIds.get(recordName);
		}
		return id;
	}

	/**
	 * Creates the parent list on a child's first link, then appends.
	 */
	protected void processChildParentLink(String id, String recordInternalId) {
		List<String> parents = childParentMap.get(id);
		if (parents == null) {
			parents = new ArrayList<String>();
		}
		parents.add(recordInternalId);
		childParentMap.put(id, parents);
	}

	/**
	 * Null when there are no messages; otherwise every message, the last included, ends with a
	 * newline.
	 */
	public String getErrors() {
		if (errors.size() == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder(100);
		for (String e : errors) {
			sb.append(e).append("\n");
		}
		return sb.toString();
	}

	/**
	 * Any id is created on demand except those starting with the first custom record prefix, which
	 * must already be in the map or an exception is thrown.
	 */
	protected Record getRecord(String id) throws Exception {
		Record rec = recordsMap.get(id);
		if (rec == null) {
			if (id.startsWith(CustomType.CUSTOM_RECORD.prefix[0])) {
				throw new Exception(new StringBuilder("Missing custom record ").append(id).toString());
			} else {
				rec = new Record(id);
			}
			if (rec != null) {
				recordsMap.put(id, rec);
			}
		}
		return rec;
	}

	/**
	 * Subclasses must override this and fill customRecordInternalIds; with the base version, any
	 * non-null numeric id reaching addCustomRecordType on an empty map fails with this exception.
	 */
	protected void populateCustomRecordInternalIdsMap() throws Exception {
		throw new Exception("You need to override this and populate the customRecordInternalIdsMap.");
	}

	/**
	 * Called in two modes: with addFieldsOnly set it adds the fields, columns, filters and parent
	 * links of one custom record; without it, it only adds joins for fields that reference another
	 * custom record. The record must already be in recordsMap under its lowercased script id; the
	 * assert is checked only when assertions are enabled.
	 */
	protected void processCustomRecordFields(BaseRecord record, boolean addFieldsOnly) throws Exception {
		CustomRecordRecord r = (CustomRecordRecord) record;
		String id = toLowerCase(r.getScriptId());
		Record rec = recordsMap.get(id);
		assert (rec != null) : id;
		if (r.getCustomFields() != null) {
			// For a record named "Shipment" the suffix is " (Shipment)", so a parent field
			// labelled "Order" gives the link name "Order (Shipment)".
			String suffix = new StringBuilder(" (").append(r.getRecordName()).append(")").toString();
			for (CustomRecordCustomFieldRecord f : r.getCustomFields()) {
				if (addFieldsOnly) {
					String origin = CustomType.CUSTOM_RECORD.name() + r.getInternalId();
					String internalId = toLowerCase(f.getScriptId());
					String name = f.getLabel();
					// Field types are lowercased here, unlike in the handlers for other custom
					// types.
					String type = f.getFieldType().toLowerCase();
					String desc = f.getDescription();
					final RecordField fld = new RecordField(internalId, name, type, isTrue(f.isMandatory()), true, desc, origin);
					rec.getFields().add(fld);
					final SearchColumnField scf = new SearchColumnField(internalId, name, type, desc, origin);
					rec.getSearchColumns().add(scf);
					final SearchFilterField sff = new SearchFilterField(internalId, name, type, desc, origin);
					rec.getSearchFilters().add(sff);
					if (isTrue(f.isParent())) {
						RecordRefRecord rr = f.getRecordRef();
						String recordName = rr.getRecordName();
						String recordInternalId = null;
						// An explicit select record type wins; otherwise a negative record
						// reference id means a system record, looked up by name, such as "-30",
						// and a non-negative one is looked up as a custom record numeric id.
						if (StringUtils.isEmpty(f.getSelectRecordType())) {
							if (Long.valueOf(rr.getRecordInternalId()).longValue() < 0) { // System Record
								recordInternalId = getSystemInternalIds(recordName);
							} else { // Custom Record
								recordInternalId = customRecordInternalIds.get(rr.getRecordInternalId());
							}
						} else {
							recordInternalId = f.getSelectRecordType();
						}
						if (recordInternalId != null) {
							processChildParentLink(id, recordInternalId);
							String parentFieldId = toLowerCase(f.getScriptId());
							// The parent's sublist id is "recmach" followed by the parent field's
							// script id, for example "custrecord_order" gives
							// "recmachcustrecord_order".
							String recmach = new StringBuilder("recmach").append(parentFieldId).toString();
							String linkName = new StringBuilder(String.valueOf(f.getLabel())).append(suffix).toString();
							Set<String> recIds = new HashSet<String>();
							recIds.add(recordInternalId);
							// Every field of the child record, the parent field included, becomes
							// a column of that sublist on the parent record.
							for (CustomRecordCustomFieldRecord rmf : r.getCustomFields()) {
								addSublistField(recIds, recmach, linkName, toLowerCase(rmf.getScriptId()), rmf.getLabel(), rmf.getFieldType().toLowerCase(), isTrue(rmf.isMandatory()), rmf.getDescription(), origin);
							}
							final SearchJoin sj = new SearchJoin(parentFieldId, r.getRecordName(), linkName, r.getRecordName(), id, r.getDescription(), origin);
							// Uses the map directly, so this lookup never creates the parent;
							// addSublistField above has already created it through getRecord.
							Record parentRec = recordsMap.get(recordInternalId);
							if (parentRec != null && !parentRec.getSearchJoins().contains(sj)) {
								parentRec.getSearchJoins().add(sj);
							}
						} else { // Unknown Record
							// Reached when no parent id could be resolved, so the logged id is
							// always null.
							Log.error("Unhandled record type {0} id {1}", recordName, recordInternalId);
						}
					}
				} else {
					// Second mode: joins are added only for fields whose record reference resolves
					// through customRecordInternalIds.
					addCustomRecordType(rec, toLowerCase(f.getScriptId()), f.getLabel(), f.getDescription(), getRecordRefInternalId(f.getRecordRef()));
				}
			}
		}
		// Re-putting an existing key of a LinkedHashMap keeps its original position, so record
		// order is unchanged.
		recordsMap.put(id, rec);
	}

	/**
	 * Returns the live map, so callers see, and can change, later links.
	 */
	public Map<String, List<String>> getChildParentMap() {
		return childParentMap;
	}
}
