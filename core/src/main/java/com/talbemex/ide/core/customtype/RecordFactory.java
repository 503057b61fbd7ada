/*
 * Converts custom field definitions from two sources, web-service Record objects and parsed XML
 * records, into the program's own record classes, and can also create empty records by type name.
 * Each getRecord overload checks the input's concrete class or type string and hands it to a
 * private builder for that kind, returning null for kinds it does not know. The web-service path
 * copies values through getters, maps the field type with getFieldType and turns unset Boolean
 * flags into false. The XML path reads named field values and treats only "T" as true, through
 * isTrue. The XML and type-name paths also cover custom record types, which the web-service path
 * does not, and the class keeps no state, so its methods can be called in any order.
 */
package com.talbemex.ide.core.customtype;

import com.jalberex.app.suiteapp.devframework.xml.container.XmlRecord;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.CustomizationRef;
import com.talbemex.webservices.platform.core_2017_1.Record;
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

import java.util.List;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Declared final and used only through its static methods; it has no fields.
 */
public final class RecordFactory {

	/**
	 * Tests the record against the eight web-service custom field classes in turn and passes it,
	 * cast, to the matching private builder. Because this is an instanceof chain, a null record or
	 * any other Record subclass falls through to null, so callers must handle a null result.
	 */
	public static BaseCustomFieldRecord getRecord(Record webServiceRecord) {
		if (webServiceRecord instanceof CrmCustomField) {
			return createCrmCustomFieldRecord((CrmCustomField) webServiceRecord);
		} else if (webServiceRecord instanceof EntityCustomField) {
			return createEntityCustomFieldRecord((EntityCustomField) webServiceRecord);
		} else if (webServiceRecord instanceof ItemCustomField) {
			return createItemCustomFieldRecord((ItemCustomField) webServiceRecord);
		} else if (webServiceRecord instanceof ItemNumberCustomField) {
			return createItemNumberCustomFieldRecord((ItemNumberCustomField) webServiceRecord);
		} else if (webServiceRecord instanceof ItemOptionCustomField) {
			return createItemOptionCustomFieldRecord((ItemOptionCustomField) webServiceRecord);
		} else if (webServiceRecord instanceof OtherCustomField) {
			return createOtherCustomFieldRecord((OtherCustomField) webServiceRecord);
		} else if (webServiceRecord instanceof TransactionBodyCustomField) {
			return createTransactionBodyCustomFieldRecord((TransactionBodyCustomField) webServiceRecord);
		} else if (webServiceRecord instanceof TransactionColumnCustomField) {
			return createTransactionColumnCustomFieldRecord((TransactionColumnCustomField) webServiceRecord);
		}
		return null;
	}

	/**
	 * Same dispatch, keyed on the XML record's type string; matching is exact and case-sensitive,
	 * so "CrmCustomField" would give null. Unlike the web-service overload, this one also builds a
	 * CustomRecordRecord for "customrecordtype". The XML record itself must not be null, because
	 * getType is called on it.
	 */
	public static BaseRecord getRecord(XmlRecord xmlRecord) {
		if ("crmcustomfield".equals(xmlRecord.getType())) {
			return createCrmCustomFieldRecord(xmlRecord);
		} else if ("entitycustomfield".equals(xmlRecord.getType())) {
			return createEntityCustomFieldRecord(xmlRecord);
		} else if ("itemcustomfield".equals(xmlRecord.getType())) {
			return createItemCustomFieldRecord(xmlRecord);
		} else if ("itemnumbercustomfield".equals(xmlRecord.getType())) {
			return createItemNumberCustomFieldRecord(xmlRecord);
		} else if ("itemoptioncustomfield".equals(xmlRecord.getType())) {
			return createItemOptionCustomFieldRecord(xmlRecord);
		} else if ("othercustomfield".equals(xmlRecord.getType())) {
			return createOtherCustomFieldRecord(xmlRecord);
		} else if ("transactionbodycustomfield".equals(xmlRecord.getType())) {
			return createTransactionBodyCustomFieldRecord(xmlRecord);
		} else if ("transactioncolumncustomfield".equals(xmlRecord.getType())) {
			return createTransactionColumnCustomFieldRecord(xmlRecord);
		} else if ("customrecordtype".equals(xmlRecord.getType())) {
			return createCustomRecordDbRecord(xmlRecord);
		}
		return null;
	}

	/**
	 * Returns a new, empty record of the named kind with nothing filled in, using the same type
	 * strings as the XML overload. A null or unknown name gives null, since the literal is always
	 * the receiver of equals.
	 */
	public static BaseRecord getRecord(String recordType) {
		if ("crmcustomfield".equals(recordType)) {
			return new CrmCustomFieldRecord();
		} else if ("entitycustomfield".equals(recordType)) {
			return new EntityCustomFieldRecord();
		} else if ("itemcustomfield".equals(recordType)) {
			return new ItemCustomFieldRecord();
		} else if ("itemnumbercustomfield".equals(recordType)) {
			return new ItemNumberCustomFieldRecord();
		} else if ("itemoptioncustomfield".equals(recordType)) {
			return new ItemOptionCustomFieldRecord();
		} else if ("othercustomfield".equals(recordType)) {
			return new OtherCustomFieldRecord();
		} else if ("transactionbodycustomfield".equals(recordType)) {
			return new TransactionBodyCustomFieldRecord();
		} else if ("transactioncolumncustomfield".equals(recordType)) {
			return new TransactionColumnCustomFieldRecord();
		} else if ("customrecordtype".equals(recordType)) {
			return new CustomRecordRecord();
		}
		return null;
	}

	/**
	 * Copies only the internal id and the name of the reference; a null reference gives null
	 * rather than an empty RecordRefRecord.
	 */
	public static RecordRefRecord createRecordRef(RecordRef recordRef) {
		if (recordRef == null) {
			return null;
		}
		RecordRefRecord recRef = new RecordRefRecord();

		recRef.setRecordInternalId(recordRef.getInternalId());
		recRef.setRecordName(recordRef.getName());

		return recRef;
	}

	/**
	 * Builds an array of the same length, copying the script id, name, internal id and external id
	 * of each element to the same index. A null array yields null and an empty array yields an
	 * empty one; a null element would fail on its first getter call.
	 */
	public static CustomizationRefRecord[] createCustomizationRefRecordArray(CustomizationRef[] customizationRefs) {
		if (customizationRefs == null) {
			return null;
		}
		CustomizationRefRecord[] customizationRefRecs = new CustomizationRefRecord[customizationRefs.length];
		for (int i = 0; i < customizationRefs.length; i++) {
			CustomizationRefRecord customizationRefRec = new CustomizationRefRecord();
			customizationRefRec.setScriptId(customizationRefs[i].getScriptId());
			customizationRefRec.setName(customizationRefs[i].getName());
			customizationRefRec.setInternalId(customizationRefs[i].getInternalId());
			customizationRefRec.setExternalId(customizationRefs[i].getExternalId());

			customizationRefRecs[i] = customizationRefRec;
		}

		return customizationRefRecs;
	}

	/**
	 * List form of the conversion above, with the same copied values and null handling. The
	 * explicit counter i places each result at the position its element has in the list's
	 * iteration order.
	 */
	public static CustomizationRefRecord[] createCustomizationRefRecordArray(List<CustomizationRef> customizationRefs) {
		if (customizationRefs == null) {
			return null;
		}
		CustomizationRefRecord[] customizationRefRecs = new CustomizationRefRecord[customizationRefs.size()];
		int i = 0;
		for (CustomizationRef customizationRef : customizationRefs) {
			CustomizationRefRecord customizationRefRec = new CustomizationRefRecord();

			customizationRefRec.setScriptId(customizationRef.getScriptId());
			customizationRefRec.setName(customizationRef.getName());
			customizationRefRec.setInternalId(customizationRef.getInternalId());
			customizationRefRec.setExternalId(customizationRef.getExternalId());

			customizationRefRecs[i] = customizationRefRec;

			i++;
		}

		return customizationRefRecs;
	}

	/**
	 * Turns the enum's string value into the lowercase type name the record classes store. A few
	 * values are mapped by hand; the rest are normalized by dropping a leading underscore and a
	 * trailing "Number", then lowercasing. The argument must be non-null, because getValue is
	 * called on it directly.
	 */
	public static String getFieldType(CustomizationFieldType cftype) {
		String type = cftype.getValue();
		// The hand-mapped cases are checked before the generic rules so they take priority; for
		// example, "_decimalNumber" would otherwise become "decimal".
		if ("_decimalNumber".equals(type)) {
			return "float";
		} else if ("_eMailAddress".equals(type)) {
			return "email";
		} else if ("_decimalNumber".equals(type)) {
			return "float";
		} else if ("_freeFormText".equals(type)) {
			return "text";
		} else if ("_listRecord".equals(type)) {
			return "select";
		}

		// Generic path: a value such as "_integerNumber" loses its underscore here and becomes
		// "integerNumber".
		if (type.startsWith("_")) {
			type = type.substring(1);
		}
		// Next the suffix goes, leaving "integer". A value without the suffix, such as
		// "_checkBox", stays "checkBox" at this point.
		if (type.endsWith("Number")) {
			type = type.substring(0, type.length() - "Number".length());
		}

		// Lowercasing finishes the name, so "checkBox" becomes "checkbox".
		return type.toLowerCase();
	}

	/**
	 * Copies the shared values (description, field type mapped through getFieldType, label,
	 * mandatory flag and script id), then the eight CRM applies-to flags.
	 */
	private static CrmCustomFieldRecord createCrmCustomFieldRecord(CrmCustomField crmCustomField) {
		CrmCustomFieldRecord rec = new CrmCustomFieldRecord();

		rec.setDescription(crmCustomField.getDescription());
		rec.setFieldType(getFieldType(crmCustomField.getFieldType()));
		rec.setLabel(crmCustomField.getLabel());
		// BooleanUtils.isTrue maps a null Boolean to false, so every flag ends up true or false
		// even when the service left it unset.
		rec.setMandatory(BooleanUtils.isTrue(crmCustomField.getIsMandatory()));
		rec.setScriptId(crmCustomField.getScriptId());

		rec.setAppliesToCampaign(BooleanUtils.isTrue(crmCustomField.getAppliesToCampaign()));
		rec.setAppliesToCase(BooleanUtils.isTrue(crmCustomField.getAppliesToCase()));
		rec.setAppliesToEvent(BooleanUtils.isTrue(crmCustomField.getAppliesToEvent()));
		rec.setAppliesToIssue(BooleanUtils.isTrue(crmCustomField.getAppliesToIssue()));
		rec.setAppliesToPhoneCall(BooleanUtils.isTrue(crmCustomField.getAppliesToPhoneCall()));
		rec.setAppliesToProjectTask(BooleanUtils.isTrue(crmCustomField.getAppliesToProjectTask()));
		rec.setAppliesToSolution(BooleanUtils.isTrue(crmCustomField.getAppliesToSolution()));
		rec.setAppliesToTask(BooleanUtils.isTrue(crmCustomField.getAppliesToTask()));

		return rec;
	}

	/**
	 * Same shared values as the CRM builder, followed by the eight entity applies-to flags.
	 */
	private static EntityCustomFieldRecord createEntityCustomFieldRecord(EntityCustomField entityCustomField) {
		EntityCustomFieldRecord rec = new EntityCustomFieldRecord();
		rec.setDescription(entityCustomField.getDescription());
		rec.setFieldType(getFieldType(entityCustomField.getFieldType()));
		rec.setLabel(entityCustomField.getLabel());
		rec.setMandatory(BooleanUtils.isTrue(entityCustomField.getIsMandatory()));
		rec.setScriptId(entityCustomField.getScriptId());

		rec.setAppliesToContact(BooleanUtils.isTrue(entityCustomField.getAppliesToContact()));
		rec.setAppliesToCustomer(BooleanUtils.isTrue(entityCustomField.getAppliesToCustomer()));
		rec.setAppliesToWebSite(BooleanUtils.isTrue(entityCustomField.getAppliesToWebSite()));
		rec.setAppliesToEmployee(BooleanUtils.isTrue(entityCustomField.getAppliesToEmployee()));
		rec.setAppliesToOtherName(BooleanUtils.isTrue(entityCustomField.getAppliesToOtherName()));
		rec.setAppliesToPartner(BooleanUtils.isTrue(entityCustomField.getAppliesToPartner()));
		rec.setAppliesToProject(BooleanUtils.isTrue(entityCustomField.getAppliesToProject()));
		rec.setAppliesToVendor(BooleanUtils.isTrue(entityCustomField.getAppliesToVendor()));

		return rec;
	}

	/**
	 * Shared values plus the seven item applies-to flags.
	 */
	private static ItemCustomFieldRecord createItemCustomFieldRecord(ItemCustomField itemCustomField) {
		ItemCustomFieldRecord rec = new ItemCustomFieldRecord();
		rec.setDescription(itemCustomField.getDescription());
		rec.setFieldType(getFieldType(itemCustomField.getFieldType()));
		rec.setLabel(itemCustomField.getLabel());
		rec.setMandatory(BooleanUtils.isTrue(itemCustomField.getIsMandatory()));
		rec.setScriptId(itemCustomField.getScriptId());

		rec.setAppliesToInventory(BooleanUtils.isTrue(itemCustomField.getAppliesToInventory()));
		rec.setAppliesToItemAssembly(BooleanUtils.isTrue(itemCustomField.getAppliesToItemAssembly()));
		rec.setAppliesToKit(BooleanUtils.isTrue(itemCustomField.getAppliesToKit()));
		rec.setAppliesToNonInventory(BooleanUtils.isTrue(itemCustomField.getAppliesToNonInventory()));
		rec.setAppliesToOtherCharge(BooleanUtils.isTrue(itemCustomField.getAppliesToOtherCharge()));
		rec.setAppliesToService(BooleanUtils.isTrue(itemCustomField.getAppliesToService()));
		rec.setAppliesToGroup(BooleanUtils.isTrue(itemCustomField.getAppliesToGroup()));

		return rec;

	}

	/**
	 * Copies only the shared values; unlike the XML builder for this kind, it sets no record type.
	 */
	private static ItemNumberCustomFieldRecord createItemNumberCustomFieldRecord(ItemNumberCustomField itemNumberCustomField) {
		ItemNumberCustomFieldRecord rec = new ItemNumberCustomFieldRecord();
		rec.setDescription(itemNumberCustomField.getDescription());
		rec.setFieldType(getFieldType(itemNumberCustomField.getFieldType()));
		rec.setLabel(itemNumberCustomField.getLabel());
		rec.setMandatory(BooleanUtils.isTrue(itemNumberCustomField.getIsMandatory()));
		rec.setScriptId(itemNumberCustomField.getScriptId());

		return rec;
	}

	/**
	 * Shared values plus four column flags.
	 */
	private static ItemOptionCustomFieldRecord createItemOptionCustomFieldRecord(ItemOptionCustomField itemOptionCustomField) {
		ItemOptionCustomFieldRecord rec = new ItemOptionCustomFieldRecord();
		rec.setDescription(itemOptionCustomField.getDescription());
		rec.setFieldType(getFieldType(itemOptionCustomField.getFieldType()));
		rec.setLabel(itemOptionCustomField.getLabel());
		rec.setMandatory(BooleanUtils.isTrue(itemOptionCustomField.getIsMandatory()));
		rec.setScriptId(itemOptionCustomField.getScriptId());

		rec.setColOpportunity(BooleanUtils.isTrue(itemOptionCustomField.getColOpportunity()));
		rec.setColPurchase(BooleanUtils.isTrue(itemOptionCustomField.getColPurchase()));
		rec.setColSale(BooleanUtils.isTrue(itemOptionCustomField.getColSale()));
		rec.setColTransferOrder(BooleanUtils.isTrue(itemOptionCustomField.getColTransferOrder()));

		return rec;
	}

	/**
	 * Shared values plus the record type, which is copied only when the reference exists and has a
	 * non-empty name.
	 */
	private static OtherCustomFieldRecord createOtherCustomFieldRecord(OtherCustomField otherCustomField) {
		OtherCustomFieldRecord rec = new OtherCustomFieldRecord();
		rec.setDescription(otherCustomField.getDescription());
		rec.setFieldType(getFieldType(otherCustomField.getFieldType()));
		rec.setLabel(otherCustomField.getLabel());
		rec.setMandatory(BooleanUtils.isTrue(otherCustomField.getIsMandatory()));
		rec.setScriptId(otherCustomField.getScriptId());
		// The name decides whether a value is stored, but the value stored is the reference's
		// internal id. A reference that has an id but an empty name therefore leaves the record
		// type unset.
		if (otherCustomField.getRecType() != null && !StringUtils.isEmpty(otherCustomField.getRecType().getName())) {
			rec.setRecType(otherCustomField.getRecType().getInternalId());
		}
		return rec;
	}

	/**
	 * Shared values plus thirteen body flags.
	 */
	private static TransactionBodyCustomFieldRecord createTransactionBodyCustomFieldRecord(
			TransactionBodyCustomField transactionBodyCustomField) {
		TransactionBodyCustomFieldRecord rec = new TransactionBodyCustomFieldRecord();
		rec.setDescription(transactionBodyCustomField.getDescription());
		rec.setFieldType(getFieldType(transactionBodyCustomField.getFieldType()));
		rec.setLabel(transactionBodyCustomField.getLabel());
		rec.setMandatory(BooleanUtils.isTrue(transactionBodyCustomField.getIsMandatory()));
		rec.setScriptId(transactionBodyCustomField.getScriptId());

		// The record's body assembly flag is filled from the source's body-assembly-build getter;
		// the XML builder fills the same setter from the "bodyassemblyfield" field.
		rec.setBodyAssemblyField(BooleanUtils.isTrue(transactionBodyCustomField.getBodyAssemblyBuild()));
		rec.setBodyCustomerPayment(BooleanUtils.isTrue(transactionBodyCustomField.getBodyCustomerPayment()));
		rec.setBodyExpenseReport(BooleanUtils.isTrue(transactionBodyCustomField.getBodyExpenseReport()));
		rec.setBodyInventoryAdjustment(BooleanUtils.isTrue(transactionBodyCustomField.getBodyInventoryAdjustment()));
		rec.setBodyItemFulfillment(BooleanUtils.isTrue(transactionBodyCustomField.getBodyItemFulfillment()));
		rec.setBodyItemReceipt(BooleanUtils.isTrue(transactionBodyCustomField.getBodyItemReceipt()));
		rec.setBodyJournal(BooleanUtils.isTrue(transactionBodyCustomField.getBodyJournal()));
		rec.setBodyOpportunity(BooleanUtils.isTrue(transactionBodyCustomField.getBodyOpportunity()));
		rec.setBodyPurchase(BooleanUtils.isTrue(transactionBodyCustomField.getBodyPurchase()));
		rec.setBodySale(BooleanUtils.isTrue(transactionBodyCustomField.getBodySale()));
		rec.setBodyStore(BooleanUtils.isTrue(transactionBodyCustomField.getBodyStore()));
		rec.setBodyTransferOrder(BooleanUtils.isTrue(transactionBodyCustomField.getBodyTransferOrder()));
		rec.setBodyVendorPayment(BooleanUtils.isTrue(transactionBodyCustomField.getBodyVendorPayment()));

		return rec;
	}

	/**
	 * Shared values plus eleven column flags.
	 */
	private static TransactionColumnCustomFieldRecord createTransactionColumnCustomFieldRecord(
			TransactionColumnCustomField transactionColumnCustomField) {
		TransactionColumnCustomFieldRecord rec = new TransactionColumnCustomFieldRecord();
		rec.setDescription(transactionColumnCustomField.getDescription());
		rec.setFieldType(getFieldType(transactionColumnCustomField.getFieldType()));
		rec.setLabel(transactionColumnCustomField.getLabel());
		rec.setMandatory(BooleanUtils.isTrue(transactionColumnCustomField.getIsMandatory()));
		rec.setScriptId(transactionColumnCustomField.getScriptId());

		rec.setColExpense(BooleanUtils.isTrue(transactionColumnCustomField.getColExpense()));
		rec.setColExpenseReport(BooleanUtils.isTrue(transactionColumnCustomField.getColExpenseReport()));
		rec.setColItemFulfillment(BooleanUtils.isTrue(transactionColumnCustomField.getColItemFulfillment()));
		rec.setColItemReceipt(BooleanUtils.isTrue(transactionColumnCustomField.getColItemReceipt()));
		rec.setColJournal(BooleanUtils.isTrue(transactionColumnCustomField.getColJournal()));
		rec.setColOpportunity(BooleanUtils.isTrue(transactionColumnCustomField.getColOpportunity()));
		rec.setColPurchase(BooleanUtils.isTrue(transactionColumnCustomField.getColPurchase()));
		rec.setColSale(BooleanUtils.isTrue(transactionColumnCustomField.getColSale()));
		rec.setColStore(BooleanUtils.isTrue(transactionColumnCustomField.getColStore()));
		rec.setColTime(BooleanUtils.isTrue(transactionColumnCustomField.getColTime()));
		rec.setColTransferOrder(BooleanUtils.isTrue(transactionColumnCustomField.getColTransferOrder()));

		return rec;
	}

	/**
	 * XML counterpart of the CRM builder. The shared values come from setCommonFieldsValue, and
	 * each applies-to flag comes from a lowercase field name of the same meaning, read through
	 * isTrue.
	 */
	private static CrmCustomFieldRecord createCrmCustomFieldRecord(XmlRecord xmlRecord) {
		CrmCustomFieldRecord rec = new CrmCustomFieldRecord();

		setCommonFieldsValue(rec, xmlRecord);

		// isTrue turns any value other than exactly "T", including null, into false, so absent
		// flags become false.
		rec.setAppliesToCampaign(isTrue(xmlRecord.getFieldValue("appliestocampaign")));
		rec.setAppliesToCase(isTrue(xmlRecord.getFieldValue("appliestocase")));
		rec.setAppliesToEvent(isTrue(xmlRecord.getFieldValue("appliestoevent")));
		rec.setAppliesToIssue(isTrue(xmlRecord.getFieldValue("appliestoissue")));
		rec.setAppliesToPhoneCall(isTrue(xmlRecord.getFieldValue("appliestophonecall")));
		rec.setAppliesToProjectTask(isTrue(xmlRecord.getFieldValue("appliestoprojecttask")));
		rec.setAppliesToSolution(isTrue(xmlRecord.getFieldValue("appliestosolution")));
		rec.setAppliesToTask(isTrue(xmlRecord.getFieldValue("appliestotask")));

		return rec;
	}

	/**
	 * Shared values plus the eight entity flags, read from their lowercase XML field names.
	 */
	private static EntityCustomFieldRecord createEntityCustomFieldRecord(XmlRecord xmlRecord) {
		EntityCustomFieldRecord rec = new EntityCustomFieldRecord();

		setCommonFieldsValue(rec, xmlRecord);

		rec.setAppliesToContact(isTrue(xmlRecord.getFieldValue("appliestocontact")));
		rec.setAppliesToCustomer(isTrue(xmlRecord.getFieldValue("appliestocustomer")));
		rec.setAppliesToWebSite(isTrue(xmlRecord.getFieldValue("appliestowebsite")));
		rec.setAppliesToEmployee(isTrue(xmlRecord.getFieldValue("appliestoemployee")));
		rec.setAppliesToOtherName(isTrue(xmlRecord.getFieldValue("appliestoothername")));
		rec.setAppliesToPartner(isTrue(xmlRecord.getFieldValue("appliestopartner")));
		rec.setAppliesToProject(isTrue(xmlRecord.getFieldValue("appliestoproject")));
		rec.setAppliesToVendor(isTrue(xmlRecord.getFieldValue("appliestovendor")));

		return rec;
	}

	/**
	 * Shared values plus the seven item flags.
	 */
	private static ItemCustomFieldRecord createItemCustomFieldRecord(XmlRecord xmlRecord) {
		ItemCustomFieldRecord rec = new ItemCustomFieldRecord();

		setCommonFieldsValue(rec, xmlRecord);

		rec.setAppliesToInventory(isTrue(xmlRecord.getFieldValue("appliestoinventory")));
		rec.setAppliesToItemAssembly(isTrue(xmlRecord.getFieldValue("appliestoitemassembly")));
		rec.setAppliesToKit(isTrue(xmlRecord.getFieldValue("appliestokit")));
		rec.setAppliesToNonInventory(isTrue(xmlRecord.getFieldValue("appliestononinventory")));
		rec.setAppliesToOtherCharge(isTrue(xmlRecord.getFieldValue("appliestoothercharge")));
		rec.setAppliesToService(isTrue(xmlRecord.getFieldValue("appliestoservice")));
		rec.setAppliesToGroup(isTrue(xmlRecord.getFieldValue("appliestogroup")));

		return rec;
	}

	/**
	 * Unlike the web-service builder for this kind, the XML version also stores a record type,
	 * read as a raw string from "selectrecordtype".
	 */
	private static ItemNumberCustomFieldRecord createItemNumberCustomFieldRecord(XmlRecord xmlRecord) {
		ItemNumberCustomFieldRecord rec = new ItemNumberCustomFieldRecord();

		setCommonFieldsValue(rec, xmlRecord);

		rec.setRecType(xmlRecord.getFieldValue("selectrecordtype"));
		return rec;
	}

	/**
	 * Shared values plus the same four column flags as the web-service builder.
	 */
	private static ItemOptionCustomFieldRecord createItemOptionCustomFieldRecord(XmlRecord xmlRecord) {
		ItemOptionCustomFieldRecord rec = new ItemOptionCustomFieldRecord();

		setCommonFieldsValue(rec, xmlRecord);

		rec.setColOpportunity(isTrue(xmlRecord.getFieldValue("colopportunity")));
		rec.setColPurchase(isTrue(xmlRecord.getFieldValue("colpurchase")));
		rec.setColSale(isTrue(xmlRecord.getFieldValue("colsale")));
		rec.setColTransferOrder(isTrue(xmlRecord.getFieldValue("coltransferorder")));

		return rec;
	}

	/**
	 * The record type is the raw "selectrecordtype" value, with none of the null or empty-name
	 * checks the web-service builder applies.
	 */
	private static OtherCustomFieldRecord createOtherCustomFieldRecord(XmlRecord xmlRecord) {
		OtherCustomFieldRecord rec = new OtherCustomFieldRecord();

		setCommonFieldsValue(rec, xmlRecord);

		rec.setRecType(xmlRecord.getFieldValue("selectrecordtype"));

		return rec;
	}

	/**
	 * Shared values plus the thirteen body flags.
	 */
	private static TransactionBodyCustomFieldRecord createTransactionBodyCustomFieldRecord(XmlRecord xmlRecord) {
		TransactionBodyCustomFieldRecord rec = new TransactionBodyCustomFieldRecord();

		setCommonFieldsValue(rec, xmlRecord);

		// The XML field name here is "bodyassemblyfield", matching the setter name rather than the
		// web-service getter.
		rec.setBodyAssemblyField(isTrue(xmlRecord.getFieldValue("bodyassemblyfield")));
		rec.setBodyCustomerPayment(isTrue(xmlRecord.getFieldValue("bodycustomerpayment")));
		rec.setBodyExpenseReport(isTrue(xmlRecord.getFieldValue("bodyexpensereport")));
		rec.setBodyInventoryAdjustment(isTrue(xmlRecord.getFieldValue("bodyinventoryadjustment")));
		rec.setBodyItemFulfillment(isTrue(xmlRecord.getFieldValue("bodyitemfulfillment")));
		rec.setBodyItemReceipt(isTrue(xmlRecord.getFieldValue("bodyitemreceipt")));
		rec.setBodyJournal(isTrue(xmlRecord.getFieldValue("bodyjournal")));
		rec.setBodyOpportunity(isTrue(xmlRecord.getFieldValue("bodyopportunity")));
		rec.setBodyPurchase(isTrue(xmlRecord.getFieldValue("bodypurchase")));
		rec.setBodySale(isTrue(xmlRecord.getFieldValue("bodysale")));
		rec.setBodyStore(isTrue(xmlRecord.getFieldValue("bodystore")));
		rec.setBodyTransferOrder(isTrue(xmlRecord.getFieldValue("bodytransferorder")));
		rec.setBodyVendorPayment(isTrue(xmlRecord.getFieldValue("bodyvendorpayment")));

		return rec;
	}

	/**
	 * Shared values plus the eleven column flags, read from the "col…" field names.
	 */
	private static TransactionColumnCustomFieldRecord createTransactionColumnCustomFieldRecord(XmlRecord xmlRecord) {
		TransactionColumnCustomFieldRecord rec = new TransactionColumnCustomFieldRecord();

		setCommonFieldsValue(rec, xmlRecord);

		rec.setColExpense(isTrue(xmlRecord.getFieldValue("colexpense")));
		rec.setColExpenseReport(isTrue(xmlRecord.getFieldValue("colexpensereport")));
		rec.setColItemFulfillment(isTrue(xmlRecord.getFieldValue("colitemfulfillment")));
		rec.setColItemReceipt(isTrue(xmlRecord.getFieldValue("colitemreceipt")));
		rec.setColJournal(isTrue(xmlRecord.getFieldValue("coljournal")));
		rec.setColOpportunity(isTrue(xmlRecord.getFieldValue("colopportunity")));
		rec.setColPurchase(isTrue(xmlRecord.getFieldValue("colpurchase")));
		rec.setColSale(isTrue(xmlRecord.getFieldValue("colsale")));
		rec.setColStore(isTrue(xmlRecord.getFieldValue("colstore")));
		rec.setColTime(isTrue(xmlRecord.getFieldValue("coltime")));
		rec.setColTransferOrder(isTrue(xmlRecord.getFieldValue("coltransferorder")));

		return rec;
	}

	/**
	 * Builds a custom record type together with its child fields. The type's own values are filled
	 * first because each child's record reference copies the type's internal id and name. Filling
	 * them after the loop would leave the references holding whatever the new record held before.
	 */
	private static CustomRecordRecord createCustomRecordDbRecord(XmlRecord xmlRecord) {
		CustomRecordRecord rec = new CustomRecordRecord();
		setCommonFieldsValue(rec, xmlRecord);

		rec.setRecordName(xmlRecord.getFieldValue("recordname"));
		// The internal id is taken from the "scriptid" attribute, so it equals the script id that
		// setCommonFieldsValue just set; no separate internal id is read from the XML.
		rec.setInternalId(xmlRecord.getAttributeValue("scriptid"));

		// Each entry of the "customrecordcustomfields" subrecord list becomes a
		// CustomRecordCustomFieldRecord marked CUSTOM_RECORD, with its own shared values and
		// parent flag. The code expects that subrecord list to be present.
		List<XmlRecord> flds = xmlRecord.getSubrecords("customrecordcustomfields").getSubrecord();
		for (XmlRecord fld : flds) {
			CustomRecordCustomFieldRecord customFldRec = new CustomRecordCustomFieldRecord();
			customFldRec.setCustomType(CustomType.CUSTOM_RECORD);
			setCommonFieldsValue(customFldRec, fld);
			customFldRec.setParent(isTrue(fld.getFieldValue("isparent")));
			// The child's reference object is updated in place rather than replaced, so it must
			// already exist on the new field record.
			RecordRefRecord recRef = customFldRec.getRecordRef();
			recRef.setRecordInternalId(rec.getInternalId());
			recRef.setRecordName(rec.getRecordName());
			rec.addCustomField(customFldRec);
		}

		return rec;
	}

	/**
	 * Fills the values every record kind shares: the description and label come from child fields,
	 * and the script id comes from the "scriptid" attribute.
	 */
	private static void setCommonFieldsValue(BaseRecord record, XmlRecord xmlRecord) {
		record.setDescription(xmlRecord.getFieldValue("description"));
		record.setLabel(xmlRecord.getFieldValue("label"));
		record.setScriptId(xmlRecord.getAttributeValue("scriptid"));

		// The field type and mandatory flag are set only on BaseCustomFieldRecord instances; any
		// other record skips them.
		if (record instanceof BaseCustomFieldRecord) {
			BaseCustomFieldRecord fldRec = (BaseCustomFieldRecord) record;
			// The XML field type is only lowercased, not mapped the way getFieldType maps
			// web-service values. The "fieldtype" field must be present, because toLowerCase is
			// called on its value directly.
			fldRec.setFieldType(xmlRecord.getFieldValue("fieldtype").toLowerCase());
			fldRec.setMandatory(isTrue(xmlRecord.getFieldValue("ismandatory")));
		}
	}

	/**
	 * Only the exact string "T" counts as true; "t", "true" and null all give false.
	 */
	private static boolean isTrue(String booleanString) {
		if ("T".equals(booleanString)) {
			return true;
		} else {
			return false;
		}
	}
}
