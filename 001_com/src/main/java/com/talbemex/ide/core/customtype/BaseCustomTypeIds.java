/*
 * Turns custom field definitions from the web service into an in-memory model of records, with
 * their fields, sublists, search columns, search filters and search joins. process sends each
 * incoming definition, by its concrete class, to a handler that reads the definition's boolean
 * flags to build a set of record ids the field applies to, then passes that set to addField or
 * addSublistField. Those helpers fetch or lazily create one Record per id through getRecord, which
 * keeps them in recordsMap, and attach a field, a search column and a search filter to each. When
 * a field selects a custom record, addCustomRecordType adds a search join, using
 * customRecordInternalIds; a subclass must fill that map by overriding
 * populateCustomRecordInternalIdsMap. After processing, getRecords returns everything in the order
 * it first entered recordsMap.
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
import com.talbemex.webservices.platform.core_2017_1.RecordRef;
import com.talbemex.webservices.setup.customization_2017_1.CrmCustomField;
import com.talbemex.webservices.setup.customization_2017_1.EntityCustomField;
import com.talbemex.webservices.setup.customization_2017_1.ItemCustomField;
import com.talbemex.webservices.setup.customization_2017_1.ItemNumberCustomField;
import com.talbemex.webservices.setup.customization_2017_1.ItemOptionCustomField;
import com.talbemex.webservices.setup.customization_2017_1.OtherCustomField;
import com.talbemex.webservices.setup.customization_2017_1.TransactionBodyCustomField;
import com.talbemex.webservices.setup.customization_2017_1.TransactionColumnCustomField;
import com.talbemex.webservices.setup.customization_2017_1.types.CustomizationFieldType;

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

/**
 * BaseCustomTypeIds parses custom field records returned from the custom records request.
 * These custom records contain tags that define what objects contain the custom field,
 * the field's label and type. This class does not remove any returned fields.
 */
public class BaseCustomTypeIds {

    public static enum SublistType {
        EXPENSES, ITEMS
    }

    /**
     * Resource name resolved with getResourceAsStream against the package of
     * CustomTypeIdsWebService, not this class, when the static block runs.
     */
    public static final String SYSTEM_INTERNAL_IDS_PROPERTIES = "systemInternalIds.properties";
    public static final String SELECT = "select";
    /**
     * Record id to Record; a LinkedHashMap, so getRecords lists records in the order their ids
     * were first put here.
     */
    protected Map<String, Record> recordsMap = new LinkedHashMap<>();
    /**
     * Maps the numeric internal id of a selected custom record to the record id used as a key in
     * recordsMap. It stays empty until addCustomRecordType first needs a lookup and calls
     * populateCustomRecordInternalIdsMap.
     */
    protected Map<String, String> customRecordInternalIds = new HashMap<>();
    /**
     * Second lookup for getSystemInternalIds, consulted only when the shared properties have no
     * entry for a record name; setSystemRecordInternalIds can replace it.
     */
    protected Map<String, String> systemRecordInternalIds = new HashMap<>();
    /**
     * Child id to the parent record ids given to processChildParentLink, kept in call order with
     * repeats preserved.
     */
    protected Map<String, List<String>> childParentMap = new HashMap<>();
    /**
     * Messages returned by getErrors, joined one per line.
     */
    protected List<String> errors = new ArrayList<>();
    /**
     * Static, so it is loaded once and shared by every instance and subclass.
     */
    protected static Properties systemInternalIdsProperties = new Properties();
    static {
        try {
            // An IOException is only logged, which leaves the properties empty;
            // getSystemInternalIds then depends on systemRecordInternalIds alone.
            systemInternalIdsProperties.load(CustomTypeIdsWebService.class.getResourceAsStream(
                SYSTEM_INTERNAL_IDS_PROPERTIES));
        } catch (IOException e) {
            Log.error(e);
        }
    }

    /**
     * Treats a null flag as false, so unset optional flags on web-service objects never unbox to a
     * NullPointerException.
     */
    protected boolean isTrue(Boolean value) {
        if (value != null && value) {
            return true;
        }
        return false;
    }

    /**
     * Null passes through unchanged, so a field without a script id gets a null internal id
     * instead of failing here.
     */
    protected String toLowerCase(String value) {
        return value != null ? value.toLowerCase() : value;
    }

    /**
     * Purchase transaction ids. Callers add to a Set, so ids that other helpers also add, such as
     * check or vendorbill, are stored only once.
     */
    protected void addPurchaseItemRecordIds(Set<String> recIds) {
        recIds.add("check");
        recIds.add("purchaseorder");
        recIds.add("vendorbill");
        recIds.add("vendorcredit");
        recIds.add("vendorreturnauthorization");
    }

    /**
     * Sales transaction ids, shared by the sale and store flags of body, column and item option
     * fields.
     */
    protected void addSalesItemRecordIds(Set<String> recIds) {
        recIds.add("salesorder");
        recIds.add("cashsale");
        recIds.add("cashrefund");
        recIds.add("invoice");
        recIds.add("estimate");
        recIds.add("creditmemo");
        recIds.add("returnauthorization");
    }

    /**
     * Records that have an expense sublist, used for column fields with the expense flag.
     */
    protected void addExpenseSublistRecordIds(Set<String> recIds) {
        recIds.add("check");
        recIds.add("vendorbill");
        recIds.add("vendorcredit");
        recIds.add("vendorreturnauthorization");
    }

    /**
     * Records whose time sublist, "timeitem", receives column fields that have the time flag.
     */
    protected void addTimeSublistsRecordIds(Set<String> recIds) {
        recIds.add("calendarevent");
        recIds.add("task");
        recIds.add("phonecall");
        recIds.add("supportcase");
    }

    /**
     * Ids of records that have an item sublist.
     */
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
     * Turns a field type value into the lower-case type name stored on fields. A few values are
     * mapped directly, and "_listRecord" becomes SELECT. Any other value loses a leading
     * underscore and a trailing "Number" and is lower-cased. For example, "_integerNumber" becomes
     * "integerNumber", then "integer"; "_checkBox" becomes "checkbox".
     */
    protected String getType(CustomizationFieldType cftype) {
        String type = cftype.getValue();
        if ("_decimalNumber".equals(type)) {
            return "float";
        } else if ("_eMailAddress".equals(type)) {
            return "email";
        } else if ("_decimalNumber".equals(type)) {
            return "float";
        } else if ("_freeFormText".equals(type)) {
            return "text";
        } else if ("_listRecord".equals(type)) {
            return SELECT;
        }
        // Strip the underscore before the suffix check, so that "Number" is measured from the end
        // of the bare name.
        if (type.startsWith("_")) {
            type = type.substring(1);
        }
        if (type.endsWith("Number")) {
            type = type.substring(0, (type.length() - "Number".length()));
        }
        return type.toLowerCase();
    }

    /**
     * Dispatches on the concrete class; an unknown class is only logged, so one unexpected
     * definition does not stop a batch. Exceptions thrown by the handlers, such as getRecord's
     * missing custom record error, propagate to the caller.
     */
    protected void process(com.talbemex.webservices.platform.core_2017_1.Record record) throws Exception {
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
        }  else if (record instanceof TransactionBodyCustomField) {
            processTransactionBodyCustomField(record);
        } else if (record instanceof TransactionColumnCustomField) {
            processTransactionColumnCustomField(record);
        } else {
            Log.error("Unhandled record type {0}", record.getClass().toString());
        }
    }

    /**
     * Item number fields add nothing in this class; being protected, it can be overridden.
     */
    protected void processItemNumberCustomField(com.talbemex.webservices.platform.core_2017_1.Record record) {
    }

    /**
     * Each enabled column flag picks a sublist id and a target record set. recIds is cleared
     * before each one, so a flag reaches only its own records, and one field can end up on several
     * sublists. For example, with colExpense and colPurchase both true, the field goes into the
     * "expense" sublist of check, vendorbill, vendorcredit and vendorreturnauthorization, and into
     * the "item" sublist of those four plus purchaseorder. Each sublist call also appends another
     * column and filter entry to the transaction record.
     */
    protected void processTransactionColumnCustomField(com.talbemex.webservices.platform.core_2017_1.Record record)
            throws Exception {
        Set<String> recIds = new HashSet<String>();
        String sublistId = null;
        TransactionColumnCustomField f = (TransactionColumnCustomField) record;
        if (isTrue(f.getColExpense())) {
            sublistId = "expense";
            recIds.clear();
            addExpenseSublistRecordIds(recIds);
            processTransactionColumnCustomFieldSublist(f, recIds, sublistId);
        }
        if (isTrue(f.getColExpenseReport())) {
            sublistId = "expense";
            recIds.clear();
            recIds.add("expensereport");
            processTransactionColumnCustomFieldSublist(f, recIds, sublistId);
        }
        if (isTrue(f.getColItemFulfillment())) {
            sublistId = "item";
            recIds.clear();
            recIds.add("itemfulfillment");
            processTransactionColumnCustomFieldSublist(f, recIds, sublistId);
        }
        if (isTrue(f.getColItemReceipt())) {
            sublistId = "item";
            recIds.clear();
            recIds.add("itemreceipt");
            processTransactionColumnCustomFieldSublist(f, recIds, sublistId);
        }
        if (isTrue(f.getColJournal())) {
            sublistId = "line";
            recIds.clear();
            recIds.add("journalentry");
            processTransactionColumnCustomFieldSublist(f, recIds, sublistId);
        }
        if (isTrue(f.getColOpportunity())) {
            sublistId = "item";
            recIds.clear();
            recIds.add("opportunity");
            processTransactionColumnCustomFieldSublist(f, recIds, sublistId);
        }
        if (isTrue(f.getColPurchase())) {
            sublistId = "item";
            recIds.clear();
            addPurchaseItemRecordIds(recIds);
            processTransactionColumnCustomFieldSublist(f, recIds, sublistId);
        }
        // Store and sale columns share the sales record set, so setting both flags still makes a
        // single call.
        if (isTrue(f.getColSale()) || isTrue(f.getColStore())) {
            sublistId = "item";
            recIds.clear();
            addSalesItemRecordIds(recIds);
            processTransactionColumnCustomFieldSublist(f, recIds, sublistId);
        }
        // Time columns act in two ways: as a body-level field on timebill through addField, and as
        // a column in the "timeitem" sublist of the activity records.
        if (isTrue(f.getColTime())) {
            recIds.clear();
            recIds.add("timebill");
            addField(recIds, toLowerCase(f.getScriptId()), f.getLabel(), getType(f.getFieldType()),
                isTrue(f.getIsMandatory()), f.getDescription(), CustomType.TRANSACTION_COLUMN.name(),
                getRecordRefInternalId(f.getSelectRecordType()));
            // The set is cleared again so that timebill does not also get a "timeitem" sublist.
            sublistId = "timeitem";
            recIds.clear();
            addTimeSublistsRecordIds(recIds);
            processTransactionColumnCustomFieldSublist(f, recIds, sublistId);
        }
        if (isTrue(f.getColTransferOrder())) {
            sublistId = "item";
            recIds.clear();
            recIds.add("transferorder");
            processTransactionColumnCustomFieldSublist(f, recIds, sublistId);
        }
    }

    /**
     * Adds the column field to the named sublist, which gets the same id and name, on every record
     * in recIds. It also mirrors the field as a search column and filter on the transaction
     * record. A null sublist id adds nothing.
     */
    protected void processTransactionColumnCustomFieldSublist(TransactionColumnCustomField f,
        Set<String> recIds, String sublistId) throws Exception {
        if (sublistId != null) {
            String internalId = toLowerCase(f.getScriptId());
            String name = f.getLabel();
            String type = getType(f.getFieldType());
            addSublistField(recIds, sublistId, sublistId, internalId, name, type,
                isTrue(f.getIsMandatory()), f.getDescription(), CustomType.TRANSACTION_COLUMN.name());
            addTransactionSearchColumnFilter(internalId, name, type, f.getDescription(),
                CustomType.TRANSACTION_COLUMN.name());
        }
    }

    /**
     * Unlike column fields, body flags are gathered into one set and passed to a single addField
     * call. For example, bodySale and bodyPurchase together give twelve distinct records: five
     * purchase ids and seven sales ids, with no overlap. If no flag is set, no record gets the
     * field, but the transaction search column and filter are still added.
     */
    protected void processTransactionBodyCustomField(com.talbemex.webservices.platform.core_2017_1.Record record)
            throws Exception {
        Set<String> recIds = new HashSet<String>();
        TransactionBodyCustomField f = (TransactionBodyCustomField) record;
        if (isTrue(f.getBodyAssemblyBuild())) {
            recIds.add("assemblybuild");
            recIds.add("assemblyunbuild");
            recIds.add("workorder");
        }
        if (isTrue(f.getBodyCustomerPayment())) {
            recIds.add("customerpayment");
        }
        if (isTrue(f.getBodyExpenseReport())) {
            recIds.add("expensereport");
        }
        if (isTrue(f.getBodyInventoryAdjustment())) {
            recIds.add("inventoryadjustment");
        }
        if (isTrue(f.getBodyItemFulfillment())) {
            recIds.add("itemfulfillment");
        }
        if (isTrue(f.getBodyItemReceipt())) {
            recIds.add("itemreceipt");
        }
        if (isTrue(f.getBodyJournal())) {
            recIds.add("journalentry");
        }
        if (isTrue(f.getBodyOpportunity())) {
            recIds.add("opportunity");
        }
        if (isTrue(f.getBodyPurchase())) {
            addPurchaseItemRecordIds(recIds);
        }
        if (isTrue(f.getBodySale()) || isTrue(f.getBodyStore())) {
            addSalesItemRecordIds(recIds);
        }
        if (isTrue(f.getBodyTransferOrder())) {
            recIds.add("transferorder");
        }
        if (isTrue(f.getBodyVendorPayment())) {
            recIds.add("vendorpayment");
        }
        // Computed once and shared by the per-record fields and the transaction-level search
        // entries, so both carry identical values.
        String internalId = toLowerCase(f.getScriptId());
        String name = f.getLabel();
        String type = getType(f.getFieldType());
        addField(recIds, internalId, name, type, isTrue(f.getIsMandatory()), f.getDescription(),
            CustomType.TRANSACTION_BODY.name(), getRecordRefInternalId(f.getSelectRecordType()));
        addTransactionSearchColumnFilter(internalId, name, type, f.getDescription(),
            CustomType.TRANSACTION_BODY.name());
    }

    /**
     * The target record comes from the field's record type name through getSystemInternalIds. A
     * name found in neither the properties nor systemRecordInternalIds is logged and the field is
     * dropped.
     */
    protected void processOtherCustomField(com.talbemex.webservices.platform.core_2017_1.Record record)
            throws Exception {
        Set<String> recIds = new HashSet<String>();
        OtherCustomField f = (OtherCustomField) record;
        String id = getSystemInternalIds(f.getRecType().getName());
        if (id != null) {
            recIds.add(id);
            addField(recIds, toLowerCase(f.getScriptId()), f.getLabel(), getType(f.getFieldType()),
                isTrue(f.getIsMandatory()), f.getDescription(), CustomType.OTHER.name(),
                getRecordRefInternalId(f.getSelectRecordType()));
        } else {
            Log.error("{0} is not in list of scriptable records.", f.getRecType().getName());
        }
    }

    /**
     * Item field flags are gathered into one set of item record ids. Besides the per-record
     * fields, the field is mirrored on the generic "item" record, including a search join when it
     * selects a custom record.
     */
    protected void processItemCustomField(com.talbemex.webservices.platform.core_2017_1.Record record)
            throws Exception {
        Set<String> recIds = new HashSet<String>();
        ItemCustomField f = (ItemCustomField) record;
        if (isTrue(f.getAppliesToInventory())) {
            recIds.add("inventoryitem");
        }
        if (isTrue(f.getAppliesToItemAssembly())) {
            recIds.add("assemblyitem");
        }
        if (isTrue(f.getAppliesToKit())) {
            recIds.add("kititem");
        }
        if (isTrue(f.getAppliesToNonInventory())) {
            recIds.add("noninventoryitem");
        }
        if (isTrue(f.getAppliesToOtherCharge())) {
            recIds.add("otherchargeitem");
        }
        if (isTrue(f.getAppliesToService())) {
            recIds.add("serviceitem");
        }
        if (isTrue(f.getAppliesToGroup())) {
            recIds.add("itemgroup");
        }
        String internalId = toLowerCase(f.getScriptId());
        String name = f.getLabel();
        String type = getType(f.getFieldType());
        String customRecordNumericId = getRecordRefInternalId(f.getSelectRecordType());
        addField(recIds, internalId, name, type, isTrue(f.getIsMandatory()), f.getDescription(),
            CustomType.ITEM.name(), customRecordNumericId);
        addItemSearchColumnFilter(internalId, name, type, f.getDescription(),
            CustomType.ITEM.name(), customRecordNumericId);
    }

    /**
     * Customer and web-site flags both map to "customer", and the project flag maps to "job".
     */
    protected void processEntityCustomField(com.talbemex.webservices.platform.core_2017_1.Record record)
            throws Exception {
        Set<String> recIds = new HashSet<String>();
        EntityCustomField f = (EntityCustomField) record;
        if (isTrue(f.getAppliesToContact())) {
            recIds.add("contact");
        }
        if (isTrue(f.getAppliesToCustomer()) || isTrue(f.getAppliesToWebSite())) {
            recIds.add("customer");
        }
        if (isTrue(f.getAppliesToEmployee())) {
            recIds.add("employee");
        }
        if (isTrue(f.getAppliesToOtherName())) {
            recIds.add("othername");
        }
        if (isTrue(f.getAppliesToPartner())) {
            recIds.add("partner");
        }
        if (isTrue(f.getAppliesToProject())) {
            recIds.add("job");
        }
        if (isTrue(f.getAppliesToVendor())) {
            recIds.add("vendor");
        }
        addField(recIds, toLowerCase(f.getScriptId()), f.getLabel(),
            getType(f.getFieldType()), isTrue(f.getIsMandatory()), f.getDescription(),
            CustomType.ENTITY.name(), getRecordRefInternalId(f.getSelectRecordType()));
    }

    /**
     * The event flag maps to "calendarevent" and the case flag to "supportcase"; the other flags
     * use their lower-cased names.
     */
    protected void processCrmCustomField(com.talbemex.webservices.platform.core_2017_1.Record record)
            throws Exception {
        Set<String> recIds = new HashSet<String>();
        CrmCustomField f = (CrmCustomField) record;
        if (isTrue(f.getAppliesToTask())) {
            recIds.add("task");
        }
        if (isTrue(f.getAppliesToPhoneCall())) {
            recIds.add("phonecall");
        }
        if (isTrue(f.getAppliesToEvent())) {
            recIds.add("calendarevent");
        }
        if (isTrue(f.getAppliesToCase())) {
            recIds.add("supportcase");
        }
        if (isTrue(f.getAppliesToCampaign())) {
            recIds.add("campaign");
        }
        if (isTrue(f.getAppliesToIssue())) {
            recIds.add("issue");
        }
        if (isTrue(f.getAppliesToSolution())) {
            recIds.add("solution");
        }
        if (isTrue(f.getAppliesToProjectTask())) {
            recIds.add("projecttask");
        }
        addField(recIds, toLowerCase(f.getScriptId()), f.getLabel(),
            getType(f.getFieldType()), isTrue(f.getIsMandatory()), f.getDescription(),
            CustomType.CRM.name(), getRecordRefInternalId(f.getSelectRecordType()));
    }

    /**
     * Item options always go into the "item" sublist of every record chosen by the flags, and are
     * mirrored as transaction search columns and filters.
     */
    protected void processItemOptionCustomField(com.talbemex.webservices.platform.core_2017_1.Record record)
            throws Exception {
        Set<String> recIds = new HashSet<String>();
        ItemOptionCustomField f = (ItemOptionCustomField) record;
        if (isTrue(f.getColOpportunity())) {
            recIds.add("opportunity");
        }
        if (isTrue(f.getColPurchase())) {
            addPurchaseItemRecordIds(recIds);
        }
        if (isTrue(f.getColSale())) {
            addSalesItemRecordIds(recIds);
        }
        if (isTrue(f.getColTransferOrder())) {
            recIds.add("transferorder");
        }
        String internalId = toLowerCase(f.getScriptId());
        String name = f.getLabel();
        String type = getType(f.getFieldType());
        addSublistField(recIds, "item", "item", internalId, name, type, isTrue(f.getIsMandatory()),
            f.getDescription(), CustomType.ITEM_OPTION.name());
        addTransactionSearchColumnFilter(internalId, name, type, f.getDescription(),
            CustomType.ITEM_OPTION.name());
    }

    /**
     * Null when the field selects no record type, which makes addCustomRecordType skip the join.
     */
    protected String getRecordRefInternalId(RecordRef rr) {
        return (rr != null ? rr.getInternalId() : null);
    }

    /**
     * getRecord creates the "transaction" record on first use, so transaction-level search entries
     * appear even if no transaction field was added.
     */
    protected void addTransactionSearchColumnFilter(String internalId, String name, String type,
            String desc, String origin) throws Exception {
        Record rec = getRecord("transaction");
        if (rec != null) {
            addSearchColumnFilter(rec, internalId, name, type, desc, origin);
        }
    }

    /**
     * As with transactions, but it also adds a join on the "item" record when the field selects a
     * custom record.
     */
    protected void addItemSearchColumnFilter(String internalId, String name, String type,
            String desc, String origin, String customRecordNumericId) throws Exception {
        Record rec = getRecord("item");
        if (rec != null) {
            addSearchColumnFilter(rec, internalId, name, type, desc, origin);
            addCustomRecordType(rec, internalId, name, desc, customRecordNumericId);
        }
    }

    /**
     * Every field is exposed both as a search column and as a search filter built from the same
     * five values.
     */
    protected void addSearchColumnFilter(Record rec, String internalId, String name, String type,
            String desc, String origin) {
        SearchColumnField scf = new SearchColumnField(internalId, name, type, desc, origin);
        rec.getSearchColumns().add(scf);
        SearchFilterField sff = new SearchFilterField(internalId, name, type, desc, origin);
        rec.getSearchFilters().add(sff);
    }

    /**
     * For each id, getRecord fetches or creates the record, then the field, its search column and
     * filter, and any custom record join are attached. An empty set adds nothing. Repeated calls
     * for the same field append duplicates, because only joins are checked with contains.
     */
    protected void addField(Set<String> recIds, String internalId, String name, String type,
            boolean required, String desc, String origin, String customRecordNumericId) throws Exception {
        for (String id : recIds) {
            Record rec = getRecord(id);
            if (rec != null) {
                RecordField fld = new RecordField(internalId, name, type, required, true,
                    desc, origin);
                rec.getFields().add(fld);
                addSearchColumnFilter(rec, internalId, name, type, desc, origin);
                addCustomRecordType(rec, internalId, name, desc, customRecordNumericId);
            }
        }
    }

    /**
     * A missing sublist is created on first use with type SELECT and the description of the field
     * that caused its creation. Its origin is set only for sublist ids starting with "recmach".
     * The field then goes into the sublist, and its search column and filter go on the record
     * itself.
     */
    protected void addSublistField(Set<String> recIds, String sublistId, String sublistName,
            String internalId, String name, String type, boolean required, String desc, String origin)
            throws Exception {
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
                SublistField fld = new SublistField(internalId, name, type, required, desc, origin);
                s.getFields().add(fld);
                addSearchColumnFilter(rec, internalId, name, type, desc, origin);
            }
        }
    }

    /**
     * Adds a search join from rec to the custom record selected by the field, and only when a
     * numeric id is given and is found in customRecordInternalIds. The map is filled lazily; if it
     * is still empty after filling, the next call tries again. getRecord may create the target
     * record, or may throw when the id starts with the custom record prefix and is not yet in
     * recordsMap. Duplicate joins are filtered through SearchJoin's equals. The join origin is the
     * CUSTOM_RECORD name followed by the numeric id.
     */
    protected void addCustomRecordType(Record rec, String customFieldId,
            String customFieldName, String desc, String customRecordNumericId) throws Exception {
        if (customRecordNumericId != null) {
            if (customRecordInternalIds.size() == 0) {
                populateCustomRecordInternalIdsMap();
            }
            String internalId = customRecordInternalIds.get(customRecordNumericId);
            if (internalId != null) {
                Record joinRec = getRecord(internalId);
                String actualJoinName = (joinRec == null ? internalId : joinRec.getName());
                SearchJoin sj = new SearchJoin(customFieldId, customFieldName, customFieldName,
                    actualJoinName, internalId, desc,
                    CustomType.CUSTOM_RECORD.name() + customRecordNumericId);
                if (!rec.getSearchJoins().contains(sj)) {
                    rec.getSearchJoins().add(sj);
                }
            }
        }
    }

    /**
     * Builds a new list in the map's insertion order; the Record objects inside it are the same
     * instances held in recordsMap.
     */
    public List<Record> getRecords() {
        List<Record> recs = new ArrayList<>();
        Iterator<String> i = recordsMap.keySet().iterator();
        while (i.hasNext()) {
            String key = i.next();
            recs.add(recordsMap.get(key));
        }
        return recs;
    }

    /**
     * Stores the given map itself, so later changes by the caller show up in lookups.
     */
    public void setSystemRecordInternalIds(Map<String, String> systemRecordInternalIds) {
        this.systemRecordInternalIds = systemRecordInternalIds;
    }

    /**
     * Entries in the shared properties file take precedence over systemRecordInternalIds for the
     * same record name.
     */
    protected String getSystemInternalIds(String recordName) {
        String id = (String) systemInternalIdsProperties.get(recordName);
        if (id == null) {
            id = systemRecordInternalIds.get(recordName);
        }
        return id;
    }

    /**
     * Appends to the existing parent list or starts a new one; put is repeated each time, which
     * covers the newly created list.
     */
    protected void processChildParentLink(String id, String recordInternalId) {
        List<String> parents = childParentMap.get(id);
        if (parents == null) {
            parents = new ArrayList<>();
        }
        parents.add(recordInternalId);
        childParentMap.put(id, parents);
    }

    /**
     * Returns null when there are no messages; otherwise every message, the last one included, is
     * followed by a newline. For example, ["a", "b"] gives "a\nb\n".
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
     * Returns the cached record, or creates and caches an empty one. An id starting with the
     * custom record prefix must already be in recordsMap; otherwise an exception is thrown, not a
     * record created.
     */
    protected Record getRecord(String id) throws Exception {
        Record rec = recordsMap.get(id);
        if (rec == null) {
            if (id.startsWith(CustomType.CUSTOM_RECORD.prefix[0])) {
                throw new Exception("Missing custom record " + id);
            }
            rec = new Record(id);
            if (rec != null) {
                recordsMap.put(id, rec);
            }
        }
        return rec;
    }

    /**
     * The base version always throws, so a subclass must override it before any field that selects
     * a custom record is processed.
     */
    protected void populateCustomRecordInternalIdsMap() throws Exception {
        throw new Exception("You need to override this and populate the customRecordInternalIdsMap.");
    }
}
