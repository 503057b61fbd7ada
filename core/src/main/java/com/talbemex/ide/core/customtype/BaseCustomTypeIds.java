/*
 * Builds an in-memory model of records, keyed by lowercase record id, from custom field
 * definitions returned by the web service proxy. process dispatches each definition by its
 * concrete class to a handler, which turns the field's boolean applies-to flags into a set of
 * record ids and, for column fields, a sublist id. addField and addSublistField then attach the
 * field to each target record through getRecord, which creates records on first use. They also add
 * matching search columns and filters, and, for fields that select a custom record, a search join.
 * Records accumulate in recordsMap across calls and are read back through getRecords.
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
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.RecordRef;
import com.talbemex.suitetalk.proxy.v2017_1.setup.customization.CrmCustomField;
import com.talbemex.suitetalk.proxy.v2017_1.setup.customization.EntityCustomField;
import com.talbemex.suitetalk.proxy.v2017_1.setup.customization.ItemCustomField;
import com.talbemex.suitetalk.proxy.v2017_1.setup.customization.ItemNumberCustomField;
import com.talbemex.suitetalk.proxy.v2017_1.setup.customization.ItemOptionCustomField;
import com.talbemex.suitetalk.proxy.v2017_1.setup.customization.OtherCustomField;
import com.talbemex.suitetalk.proxy.v2017_1.setup.customization.TransactionBodyCustomField;
import com.talbemex.suitetalk.proxy.v2017_1.setup.customization.TransactionColumnCustomField;
import com.talbemex.suitetalk.proxy.v2017_1.setup.customization.types.CustomizationFieldType;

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

@SuppressWarnings("restriction")
public class BaseCustomTypeIds {

	public static enum SublistType {
		EXPENSES, ITEMS;
	}
	/**
	 * Resource name loaded by the static block, resolved relative to the package of
	 * CustomTypeIdsWebService.
	 */
	public static final String SYSTEM_INTERNAL_IDS_PROPERTIES = "systemInternalIds.properties"; //$NON-NLS-1$
	/**
	 * Type string used both for list-backed fields returned by getType and as the type of every
	 * sublist that addSublistField creates.
	 */
	public static final String SELECT = "select"; //$NON-NLS-1$
	/**
	 * Keyed by record id; insertion order is kept, so getRecords returns records in the order
	 * getRecord first created them.
	 */
	protected Map<String, Record> recordsMap = new LinkedHashMap<String, Record>();
	/**
	 * Maps a custom record's numeric internal id to its record id; empty until
	 * populateCustomRecordInternalIdsMap fills it, which addCustomRecordType triggers lazily.
	 */
	protected Map<String, String> customRecordInternalIds = new HashMap<String, String>();
	/**
	 * Fallback lookup for getSystemInternalIds when the bundled properties have no entry; replaced
	 * as a whole by setSystemRecordInternalIds.
	 */
	protected Map<String, String> systemRecordInternalIds = new HashMap<String, String>();
	/**
	 * Child id to the list of its parent ids, built up by processChildParentLink.
	 */
	protected Map<String, List<String>> childParentMap = new HashMap<String, List<String>>();
	/**
	 * Messages that getErrors joins, one per line.
	 */
	protected List<String> errors = new ArrayList<String>();
	
	/**
	 * Shared by all instances and loaded once when the class initialises; getSystemInternalIds
	 * checks it before the per-instance map.
	 */
	protected static Properties systemInternalIdsProperties = new Properties();
	
	static {
		try {
			// A load failure is only logged, leaving the properties empty so every lookup falls
			// through to systemRecordInternalIds.
			systemInternalIdsProperties.load(CustomTypeIdsWebService.class.getResourceAsStream(SYSTEM_INTERNAL_IDS_PROPERTIES));
		} catch (IOException e) {
			Log.error(e);
		}
	}
	
	/**
	 * A null flag from the proxy counts as false, so unset applies-to flags add no record ids.
	 */
	protected boolean isTrue(Boolean value) {
		return value != null ? value : false;
	}
	
	/**
	 * Null passes through unchanged instead of throwing.
	 */
	protected String toLowerCase(String value) {
		return value != null ? value.toLowerCase() : value;
	}
	
	/**
	 * These helpers add into a set the caller owns, so an id that appears in several groups, such
	 * as check in both the purchase and expense lists, is stored once when several flags are set.
	 */
	protected void addPurchaseItemRecordIds(Set<String> ids) {
		ids.add("check"); //$NON-NLS-1$
		ids.add("purchaseorder"); //$NON-NLS-1$
		ids.add("vendorbill"); //$NON-NLS-1$
		ids.add("vendorcredit"); //$NON-NLS-1$
		ids.add("vendorreturnauthorization"); //$NON-NLS-1$
	}
	
	protected void addSalesItemRecordIds(Set<String> ids) {
		ids.add("salesorder"); //$NON-NLS-1$
		ids.add("cashsale"); //$NON-NLS-1$
		ids.add("cashrefund"); //$NON-NLS-1$
		ids.add("invoice"); //$NON-NLS-1$
		ids.add("estimate"); //$NON-NLS-1$
		ids.add("creditmemo"); //$NON-NLS-1$
		ids.add("returnauthorization"); //$NON-NLS-1$
	}
	
	protected void addExpenseSublistRecordIds(Set<String> ids) {
		ids.add("check"); //$NON-NLS-1$
		ids.add("vendorbill"); //$NON-NLS-1$
		ids.add("vendorcredit"); //$NON-NLS-1$
		ids.add("vendorreturnauthorization"); //$NON-NLS-1$
	}
	
	/**
	 * Activity records whose timeitem sublist receives time columns.
	 */
	protected void addTimeSublistsRecordIds(Set<String> ids) {
		ids.add("calendarevent"); //$NON-NLS-1$
		ids.add("task"); //$NON-NLS-1$
		ids.add("phonecall"); //$NON-NLS-1$
		ids.add("supportcase"); //$NON-NLS-1$
	}
	
	protected void addItemSublistRecordIds(Set<String> ids) {
		ids.add("binworksheet"); //$NON-NLS-1$
		ids.add("cashrefund"); //$NON-NLS-1$
		ids.add("cashsale"); //$NON-NLS-1$
		ids.add("check"); //$NON-NLS-1$
		ids.add("creditmemo"); //$NON-NLS-1$
		ids.add("estimate"); //$NON-NLS-1$
		ids.add("invoice"); //$NON-NLS-1$
		ids.add("itemfulfillment"); //$NON-NLS-1$
		ids.add("itemreceipt"); //$NON-NLS-1$
		ids.add("opportunity"); //$NON-NLS-1$
		ids.add("promotioncode"); //$NON-NLS-1$
		ids.add("purchaseorder"); //$NON-NLS-1$
		ids.add("returnauthorization"); //$NON-NLS-1$
		ids.add("revenuecommitment"); //$NON-NLS-1$
		ids.add("revenuecommitmentreversal"); //$NON-NLS-1$
		ids.add("salesorder"); //$NON-NLS-1$
		ids.add("transferorder"); //$NON-NLS-1$
		ids.add("vendorbill"); //$NON-NLS-1$
		ids.add("vendorcredit"); //$NON-NLS-1$
		ids.add("vendorreturnauthorization"); //$NON-NLS-1$
		ids.add("workorder"); //$NON-NLS-1$
	}
	
	/**
	 * A few values get fixed names; the rest lose a leading underscore and a trailing Number and
	 * are lowercased, so _integerNumber becomes integerNumber, then integer. A null cftype throws
	 * NullPointerException.
	 */
	protected String getType(CustomizationFieldType cftype) {
		String type = cftype.getValue();
		if ("_decimalNumber".equals(type)) { //$NON-NLS-1$
			return "float"; //$NON-NLS-1$
		} else if ("_eMailAddress".equals(type)) { //$NON-NLS-1$
			return "email"; //$NON-NLS-1$
		} else if ("_decimalNumber".equals(type)) { //$NON-NLS-1$
			return "float"; //$NON-NLS-1$
		} else if ("_freeFormText".equals(type)) { //$NON-NLS-1$
			return "text"; //$NON-NLS-1$
		} else if ("_listRecord".equals(type)) { //$NON-NLS-1$
			return SELECT;
		} else {
			if (type.startsWith("_")) { //$NON-NLS-1$
				type = type.substring(1);
			}
			if (type.endsWith("Number")) { //$NON-NLS-1$
				type = type.substring(0, type.length() - "Number".length()); //$NON-NLS-1$
			}
			return type.toLowerCase();
		}		
	}
	
	/**
	 * Exceptions thrown by a handler, such as a missing custom record, propagate to the caller;
	 * unknown types are only logged and skipped.
	 */
	protected void process(com.talbemex.suitetalk.proxy.v2017_1.platform.core.Record record) throws Exception {
		if (record instanceof CrmCustomField) {
			processCrmCustomField(record);
		} else if (record instanceof EntityCustomField) {
			processEntityCustomField(record);
		} else if (record instanceof ItemCustomField) {
			processItemCustomField(record);
		} else if (record instanceof ItemNumberCustomField) {
			processItemNumberCustomField(record);
		} else if (record instanceof ItemOptionCustomField) {
			processItemOptionCustomField(record);
		} else if (record instanceof OtherCustomField) {
			processOtherCustomField(record);
		} else if (record instanceof TransactionBodyCustomField) {
			processTransactionBodyCustomField(record);
		} else if (record instanceof TransactionColumnCustomField) {
			processTransactionColumnCustomField(record);
		} else {
			Log.error("Unhandled record type {0}", //$NON-NLS-1$
					record.getClass().toString());
		}
	}
	
	protected void processItemNumberCustomField(com.talbemex.suitetalk.proxy.v2017_1.platform.core.Record record) {
		// Item number custom fields are ignored.
	}

	/**
	 * Each enabled column flag is handled on its own: the shared recIds set is cleared, refilled
	 * with that flag's transaction ids, and the field is added to the named sublist on those
	 * records. The clear matters because flags map to different sublists: with colExpenseReport
	 * and colPurchase both set, expensereport would otherwise stay in the set and also get the
	 * field on an item sublist.
	 */
	protected void processTransactionColumnCustomField(com.talbemex.suitetalk.proxy.v2017_1.platform.core.Record record) throws Exception {
		Set<String> recIds = new HashSet<String>();
		String sublistId = null;
		
		TransactionColumnCustomField f = (TransactionColumnCustomField)record;
		if (isTrue(f.getColExpense())) {
			sublistId = "expense"; //$NON-NLS-1$
			recIds.clear();
			addExpenseSublistRecordIds(recIds);
			processTransactionColumnCustomFieldSublist(f, recIds, sublistId);
		}
	
		if (isTrue(f.getColExpenseReport())) {
			sublistId = "expense"; //$NON-NLS-1$
			recIds.clear();
			recIds.add("expensereport"); //$NON-NLS-1$
			processTransactionColumnCustomFieldSublist(f, recIds, sublistId);
		}
	
		if (isTrue(f.getColItemFulfillment())) {
			sublistId = "item"; //$NON-NLS-1$
			recIds.clear();
			recIds.add("itemfulfillment"); //$NON-NLS-1$
			processTransactionColumnCustomFieldSublist(f, recIds, sublistId);
		}
	
		if (isTrue(f.getColItemReceipt())) {
			sublistId = "item"; //$NON-NLS-1$
			recIds.clear();
			recIds.add("itemreceipt"); //$NON-NLS-1$
			processTransactionColumnCustomFieldSublist(f, recIds, sublistId);
		}
	
		if (isTrue(f.getColJournal())) {
			sublistId = "line"; //$NON-NLS-1$
			recIds.clear();
			recIds.add("journalentry"); //$NON-NLS-1$
			processTransactionColumnCustomFieldSublist(f, recIds, sublistId);
		}
	
		if (isTrue(f.getColOpportunity())) {
			sublistId = "item"; //$NON-NLS-1$
			recIds.clear();
			recIds.add("opportunity"); //$NON-NLS-1$
			processTransactionColumnCustomFieldSublist(f, recIds, sublistId);
		}
	
		if (isTrue(f.getColPurchase())) {
			sublistId = "item"; //$NON-NLS-1$
			recIds.clear();
			addPurchaseItemRecordIds(recIds);
			processTransactionColumnCustomFieldSublist(f, recIds, sublistId);
		}
	
		// Sale and store target the same sales transactions, so either flag adds the field once.
		if (isTrue(f.getColSale()) || isTrue(f.getColStore())) {
			sublistId = "item"; //$NON-NLS-1$
			recIds.clear();
			addSalesItemRecordIds(recIds);
			processTransactionColumnCustomFieldSublist(f, recIds, sublistId);			
		}
	
		// Time columns appear twice: as a body-level field on timebill through addField, and as a
		// column on the timeitem sublist of the activity records.
		if (isTrue(f.getColTime())) {
			recIds.clear();
			recIds.add("timebill"); //$NON-NLS-1$
			// Going through addField also adds a custom-record search join on timebill when a
			// select record type is set; the sublist path adds no join.
			addField(recIds, toLowerCase(f.getScriptId()), 
					f.getLabel(),
					getType(f.getFieldType()), 
					isTrue(f.getIsMandatory()),
					f.getDescription(),
					CustomType.TRANSACTION_COLUMN.name(),
					getRecordRefInternalId(f.getSelectRecordType())
					);
			sublistId = "timeitem"; //$NON-NLS-1$
			recIds.clear();
			addTimeSublistsRecordIds(recIds);
			processTransactionColumnCustomFieldSublist(f, recIds, sublistId);
		}
	
		if (isTrue(f.getColTransferOrder())) {
			sublistId = "item";	 //$NON-NLS-1$
			recIds.clear();
			recIds.add("transferorder"); //$NON-NLS-1$
			processTransactionColumnCustomFieldSublist(f, recIds, sublistId);
		}
	}

	/**
	 * The sublist id doubles as its name. The transaction search column and filter are appended on
	 * every call, one set per enabled flag.
	 */
	protected void processTransactionColumnCustomFieldSublist(TransactionColumnCustomField f, Set<String> recIds,
			String sublistId) throws Exception {
		// With a null sublistId nothing is added at all, not even the search entries.
		if (sublistId != null) {
			String internalId = toLowerCase(f.getScriptId());
			String name = f.getLabel();
			String type = getType(f.getFieldType());
			addSublistField(recIds, 
					sublistId, 
					sublistId,
					internalId, 
					name,
					type,
					isTrue(f.getIsMandatory()),
					f.getDescription(),
					CustomType.TRANSACTION_COLUMN.name()
					);
			addTransactionSearchColumnFilter(internalId, name, type, f.getDescription(), CustomType.TRANSACTION_COLUMN.name());
		}
	}

	/**
	 * Body flags are merged into one set, so each record gets the field once. The transaction
	 * search column and filter are added even when no flag is set.
	 */
	protected void processTransactionBodyCustomField(com.talbemex.suitetalk.proxy.v2017_1.platform.core.Record record) throws Exception {
		Set<String> recIds = new HashSet<String>();
		TransactionBodyCustomField f = (TransactionBodyCustomField)record;
		if (isTrue(f.getBodyAssemblyBuild())) {
			recIds.add("assemblybuild"); //$NON-NLS-1$
			recIds.add("assemblyunbuild"); //$NON-NLS-1$
			recIds.add("workorder"); //$NON-NLS-1$
		}
		if (isTrue(f.getBodyCustomerPayment())) {
			recIds.add("customerpayment"); //$NON-NLS-1$
		}
		if (isTrue(f.getBodyExpenseReport())) {
			recIds.add("expensereport"); //$NON-NLS-1$
		}
		if (isTrue(f.getBodyInventoryAdjustment())) {
			recIds.add("inventoryadjustment"); //$NON-NLS-1$
		}
		if (isTrue(f.getBodyItemFulfillment())) {
			recIds.add("itemfulfillment"); //$NON-NLS-1$
		}
		if (isTrue(f.getBodyItemReceipt())) {
			recIds.add("itemreceipt"); //$NON-NLS-1$
		}
		if (isTrue(f.getBodyJournal())) {
			recIds.add("journalentry"); //$NON-NLS-1$
		}
		if (isTrue(f.getBodyOpportunity())) {
			recIds.add("opportunity"); //$NON-NLS-1$
		}
		if (isTrue(f.getBodyPurchase())) {
			addPurchaseItemRecordIds(recIds);
		}
		if (isTrue(f.getBodySale()) || isTrue(f.getBodyStore())) {
			addSalesItemRecordIds(recIds);
		}
		if (isTrue(f.getBodyTransferOrder())) {
			recIds.add("transferorder"); //$NON-NLS-1$
		}
		if (isTrue(f.getBodyVendorPayment())) {
			recIds.add("vendorpayment"); //$NON-NLS-1$
		}
		String internalId = toLowerCase(f.getScriptId());
		String name = f.getLabel();
		String type = getType(f.getFieldType());
		addField(recIds, 
				internalId,
				name,
				type,
				isTrue(f.getIsMandatory()),
				f.getDescription(),
				CustomType.TRANSACTION_BODY.name(),
				getRecordRefInternalId(f.getSelectRecordType())
				);
		addTransactionSearchColumnFilter(internalId, name, type, f.getDescription(), CustomType.TRANSACTION_BODY.name());
	}
	
	/**
	 * The record type's name is mapped to a record id through getSystemInternalIds. When neither
	 * the properties file nor the injected map knows the name, the field is logged and dropped.
	 */
	protected void processOtherCustomField(com.talbemex.suitetalk.proxy.v2017_1.platform.core.Record record) throws Exception {
		Set<String> recIds = new HashSet<String>();
		OtherCustomField f = (OtherCustomField)record;
		String id = getSystemInternalIds(f.getRecType().getName());
		if (id != null) {
			recIds.add(id);
			addField(recIds, 
					toLowerCase(f.getScriptId()),
					f.getLabel(),
					getType(f.getFieldType()),
					isTrue(f.getIsMandatory()),
					f.getDescription(),
					CustomType.OTHER.name(),
					getRecordRefInternalId(f.getSelectRecordType())
					);
		} else {
			Log.error("{0} is not in list of scriptable records.", //$NON-NLS-1$
					f.getRecType().getName());
		}
	}
	
	/**
	 * Besides each chosen item record, the field goes to the shared item record's search columns,
	 * filters and custom-record join, even when no applies-to flag is set.
	 */
	protected void processItemCustomField(com.talbemex.suitetalk.proxy.v2017_1.platform.core.Record record) throws Exception {
		Set<String> recIds = new HashSet<String>();
		ItemCustomField f = (ItemCustomField)record;
		if (isTrue(f.getAppliesToInventory())) {
			recIds.add("inventoryitem"); //$NON-NLS-1$
		}
		if (isTrue(f.getAppliesToItemAssembly())) {
			recIds.add("assemblyitem"); //$NON-NLS-1$
		}
		if (isTrue(f.getAppliesToKit())) {
			recIds.add("kititem"); //$NON-NLS-1$
		}
		if (isTrue(f.getAppliesToNonInventory())) {
			recIds.add("noninventoryitem"); //$NON-NLS-1$
		}
		if (isTrue(f.getAppliesToOtherCharge())) {
			recIds.add("otherchargeitem"); //$NON-NLS-1$
		}
		if (isTrue(f.getAppliesToService())) {
			recIds.add("serviceitem"); //$NON-NLS-1$
		}
		if (isTrue(f.getAppliesToGroup())) {
			recIds.add("itemgroup"); //$NON-NLS-1$
		}
		String internalId = toLowerCase(f.getScriptId());
		String name = f.getLabel();
		String type = getType(f.getFieldType());
		String customRecordNumericId = getRecordRefInternalId(f.getSelectRecordType());
		addField(recIds, 
				internalId,
				name,
				type,
				isTrue(f.getIsMandatory()),
				f.getDescription(),
				CustomType.ITEM.name(),
				customRecordNumericId );
		addItemSearchColumnFilter(internalId, name, type, f.getDescription(), CustomType.ITEM.name(), customRecordNumericId);
	}
	
	/**
	 * The website flag also targets customer, and project fields go on the job record.
	 */
	protected void processEntityCustomField(com.talbemex.suitetalk.proxy.v2017_1.platform.core.Record record) throws Exception {
		Set<String> recIds = new HashSet<String>();
		EntityCustomField f = (EntityCustomField)record;
		if (isTrue(f.getAppliesToContact())) {
			recIds.add("contact"); //$NON-NLS-1$
		}
		if (isTrue(f.getAppliesToCustomer()) || isTrue(f.getAppliesToWebSite())) {
			recIds.add("customer"); //$NON-NLS-1$
		}
		if (isTrue(f.getAppliesToEmployee())) {
			recIds.add("employee"); //$NON-NLS-1$
		}
		if (isTrue(f.getAppliesToOtherName())) {
			recIds.add("othername"); //$NON-NLS-1$
		}
		if (isTrue(f.getAppliesToPartner())) {
			recIds.add("partner"); //$NON-NLS-1$
		}
		if (isTrue(f.getAppliesToProject())) {
			recIds.add("job"); //$NON-NLS-1$
		}
		if (isTrue(f.getAppliesToVendor())) {
			recIds.add("vendor"); //$NON-NLS-1$
		}
		addField(recIds, 
				toLowerCase(f.getScriptId()),
				f.getLabel(),
				getType(f.getFieldType()),
				isTrue(f.getIsMandatory()),
				f.getDescription(),
				CustomType.ENTITY.name(),
				getRecordRefInternalId(f.getSelectRecordType()));
	}
	
	/**
	 * Each flag adds one activity or support record id; with none set, addField adds nothing.
	 */
	protected void processCrmCustomField(com.talbemex.suitetalk.proxy.v2017_1.platform.core.Record record) throws Exception {
		Set<String> recIds = new HashSet<String>();
		CrmCustomField f = (CrmCustomField)record;
		if (isTrue(f.getAppliesToTask())) {
			recIds.add("task"); //$NON-NLS-1$
		}
		if (isTrue(f.getAppliesToPhoneCall())) {
			recIds.add("phonecall"); //$NON-NLS-1$
		}
		if (isTrue(f.getAppliesToEvent())) {
			recIds.add("calendarevent"); //$NON-NLS-1$
		}
		if (isTrue(f.getAppliesToCase())) {
			recIds.add("supportcase"); //$NON-NLS-1$
		}
		if (isTrue(f.getAppliesToCampaign())) {
			recIds.add("campaign"); //$NON-NLS-1$
		}
		if (isTrue(f.getAppliesToIssue())) {
			recIds.add("issue"); //$NON-NLS-1$
		}
		if (isTrue(f.getAppliesToSolution())) {
			recIds.add("solution"); //$NON-NLS-1$
		}
		if (isTrue(f.getAppliesToProjectTask())) {
			recIds.add("projecttask"); //$NON-NLS-1$
		}
		addField(recIds, 
				toLowerCase(f.getScriptId()), 
				f.getLabel(), 
				getType(f.getFieldType()), 
				isTrue(f.getIsMandatory()),
				f.getDescription(),
				CustomType.CRM.name(),
				getRecordRefInternalId(f.getSelectRecordType()));
	}
	
	/**
	 * Item option fields become columns on the item sublist of the selected transactions, plus
	 * transaction search entries.
	 */
	protected void processItemOptionCustomField(com.talbemex.suitetalk.proxy.v2017_1.platform.core.Record record) throws Exception {
		Set<String> recIds = new HashSet<String>();
		ItemOptionCustomField f = (ItemOptionCustomField)record;
		if (isTrue(f.getColOpportunity())) {
			recIds.add("opportunity"); //$NON-NLS-1$
		}
		if (isTrue(f.getColPurchase())) {
			addPurchaseItemRecordIds(recIds);
		}
		if (isTrue(f.getColSale())) {
			addSalesItemRecordIds(recIds);
		}
		if (isTrue(f.getColTransferOrder())) {
			recIds.add("transferorder"); //$NON-NLS-1$
		}
		String internalId = toLowerCase(f.getScriptId());
		String name = f.getLabel();
		String type = getType(f.getFieldType());
		addSublistField(recIds,
				"item", //$NON-NLS-1$
				"item", //$NON-NLS-1$
				internalId,
				name,
				type,
				isTrue(f.getIsMandatory()),
				f.getDescription(),
				CustomType.ITEM_OPTION.name());
		addTransactionSearchColumnFilter(internalId, name, type, f.getDescription(), CustomType.ITEM_OPTION.name());
	}
	
	/**
	 * A null result tells addCustomRecordType to add no join.
	 */
	protected String getRecordRefInternalId(RecordRef rr) {
		return rr != null ? rr.getInternalId() : null;
	}

	/**
	 * Search entries go on a shared transaction record, which getRecord creates on first use.
	 */
	protected void addTransactionSearchColumnFilter(String internalId, String name, String type, String desc, String origin) throws Exception {
		Record rec = getRecord("transaction"); //$NON-NLS-1$	
		if (rec != null) {
			addSearchColumnFilter(rec, internalId, name, type, desc, origin);
		}
	}

	/**
	 * Unlike the transaction variant, this also adds a custom-record join to the shared item
	 * record.
	 */
	protected void addItemSearchColumnFilter(String internalId, String name, String type, String desc, String origin, String customRecordNumericId) throws Exception {
		Record rec = getRecord("item"); //$NON-NLS-1$	
		if (rec != null) {
			addSearchColumnFilter(rec, internalId, name, type, desc, origin);
			addCustomRecordType(rec, internalId, name, desc, customRecordNumericId);
		}
	}
	
	/**
	 * A column and a filter are built from the same values and appended with no duplicate check,
	 * so repeated calls for one field give repeated entries.
	 */
	protected void addSearchColumnFilter(Record rec, String internalId, String name, String type, String desc,
			String origin) {
		SearchColumnField scf = new SearchColumnField(
				internalId, 
				name, 
				type, 
				desc,
				origin);
		rec.getSearchColumns().add(scf);
		
		SearchFilterField sff = new SearchFilterField(
				internalId, 
				name, 
				type, 
				desc,
				origin);
		rec.getSearchFilters().add(sff);
	}
	
	/**
	 * For each target id, gets or creates the record and appends the field, its search column and
	 * filter, and a custom-record join when customRecordNumericId is set. An empty set adds
	 * nothing. An id with the custom record prefix that is not yet in recordsMap makes getRecord
	 * throw partway through the loop, leaving the earlier records already changed.
	 */
	protected void addField(Set<String> recIds, 
			String internalId,
			String name,
			String type,
			boolean required,
			String desc,
			String origin,
			String customRecordNumericId) throws Exception {
		for (String id : recIds) {
			Record rec = getRecord(id);
			if (rec != null) {
				RecordField fld = new RecordField(
						internalId,
						name,
						type,
						required,
						true,
						desc,
						origin);
				rec.getFields().add(fld);
				addSearchColumnFilter(rec, internalId, name, type, desc, origin);
				addCustomRecordType(rec, internalId, name, desc, customRecordNumericId);
			}
		}
	}
	
	/**
	 * A sublist is created on first use with SELECT type and the first caller's description, then
	 * reused, so later fields do not change its description. Sublist fields get no custom-record
	 * join.
	 */
	protected void addSublistField(Set<String> recIds, 
			String sublistId, 
			String sublistName,
			String internalId,
			String name,
			String type,
			boolean required,
			String desc,
			String origin) throws Exception {
			for (String id : recIds) {
				Record rec = getRecord(id);
				if (rec != null) {
					Sublist s = rec.getSublist(sublistId);
					if (s == null) {
						s = new Sublist(sublistId, sublistName, SELECT, desc, null);
						
						// recmach* sublists carry the origin of the field that created them
						if(sublistId.startsWith("recmach")) {
							s.setOrigin(origin);
						}
						
						rec.getSublists().add(s);
					}
					SublistField fld = new SublistField(
							internalId,
							name,
							type,
							required,
							desc,
							origin);
					
					s.getFields().add(fld);
					
					addSearchColumnFilter(rec, internalId, name, type, desc, origin);
				}
			}
	}

	/**
	 * The numeric id is resolved to a record id through customRecordInternalIds, and unknown ids
	 * are skipped. The join's origin is CUSTOM_RECORD followed by the numeric id, e.g.
	 * CUSTOM_RECORD12 for id 12, and it is added only if no equal join is already present.
	 */
	protected void addCustomRecordType(Record rec, String customFieldId, String customFieldName, String desc,
			String customRecordNumericId) throws Exception {
		if (customRecordNumericId != null) {
			// Filled lazily on the first lookup; if the fill leaves the map empty, it is retried
			// on every later call.
			if (customRecordInternalIds.size() == 0) {
				populateCustomRecordInternalIdsMap();
			}
			String internalId = customRecordInternalIds.get(customRecordNumericId);
			if (internalId != null) {
				// For a custom record id not yet in recordsMap, getRecord throws here, so the
				// target custom record must be modelled first.
				Record joinRec = getRecord(internalId);
				String actualJoinName = joinRec == null ? internalId : joinRec.getName();
				SearchJoin sj = new SearchJoin(customFieldId, customFieldName, customFieldName, actualJoinName, internalId, desc, CustomType.CUSTOM_RECORD.name() + customRecordNumericId);
				if (!rec.getSearchJoins().contains(sj)) {
					rec.getSearchJoins().add(sj);
				}
			}
		}
	}
	
	/**
	 * Returns a new list in recordsMap order; the Record objects are the same ones held in the
	 * map.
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
	 * Stores the caller's map itself, so later changes the caller makes to it are seen by lookups.
	 */
	public void setSystemRecordInternalIds(Map<String, String> systemRecordInternalIds) {
		this.systemRecordInternalIds = systemRecordInternalIds;
	}
	
	/**
	 * Properties first, then the injected map; null when neither has the name.
	 */
	protected String getSystemInternalIds(String recordName) {
		String id = (String)systemInternalIdsProperties.get(recordName);
		if (id == null) {
			// fall back to the ids supplied through setSystemRecordInternalIds
			id = systemRecordInternalIds.get(recordName);
		}
		return id;
	}
	
	/**
	 * Creates the parent list on first use; put stores a new list and just re-stores an existing
	 * one. Duplicate parents are kept.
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
	 * Returns null rather than an empty string when there are no errors; every message, including
	 * the last, is followed by a newline.
	 */
	public String getErrors() {
		if (errors.size() == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder(100);
		for (String e : errors) {
			sb.append(e).append("\n"); //$NON-NLS-1$
		}
		return sb.toString();
	}
	
	/**
	 * Unknown ids get an empty record, registered on first request. Ids starting with
	 * CUSTOM_RECORD's first prefix are never created here: they must already be in recordsMap or
	 * an Exception is thrown.
	 */
	protected Record getRecord(String id) throws Exception {
		Record rec = recordsMap.get(id);
		if (rec == null) {
			
			if (id.startsWith(CustomType.CUSTOM_RECORD.prefix[0])) {
				throw new Exception("Missing custom record " + id); //$NON-NLS-1$	
			}
			
			rec = new Record(id);
			if (rec != null) {
				recordsMap.put(id, rec);
			}
		}
		return rec;
	}

	/**
	 * Always throws in this class; a subclass has to override it to fill customRecordInternalIds
	 * before any field with a select record type is processed.
	 */
	protected void populateCustomRecordInternalIdsMap() throws Exception {
		throw new Exception("You need to override this and populate the customRecordInternalIdsMap."); //$NON-NLS-1$
	}
}
