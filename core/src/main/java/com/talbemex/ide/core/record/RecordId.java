/*
 * Holds string constants for record type ids and a few sublist ids, so code can name them without
 * repeating literals. There is no behavior. Every field is a public static final String, so each
 * is a compile-time constant copied into the code that uses it; changing a value needs those
 * callers recompiled.
 */
package com.talbemex.ide.core.record;

public class RecordId {

	/**
	 * Each record id constant has the value of its own name in lower case with no separators; for
	 * example, ASSEMBLYBUILD is "assemblybuild". Keep that pattern when adding ids so the name
	 * predicts the value.
	 */
	public static final String ASSEMBLYBUILD = "assemblybuild";
	public static final String ASSEMBLYITEM = "assemblyitem";
	public static final String ASSEMBLYUNBUILD = "assemblyunbuild";
	public static final String BINWORKSHEET = "binworksheet";
	public static final String CALENDAREVENT = "calendarevent";
	public static final String CAMPAIGN = "campaign";
	public static final String CASHREFUND = "cashrefund";
	public static final String CASHSALE = "cashsale";
	public static final String CHECK = "check";
	public static final String CONTACT = "contact";
	public static final String CREDITMEMO = "creditmemo";
	public static final String CUSTOMER = "customer";
	public static final String CUSTOMERPAYMENT = "customerpayment";
	public static final String DEPOSIT = "deposit";
	public static final String DEPOSITAPPLICATION = "depositapplication";
	public static final String DOWNLOADITEM = "downloaditem";
	public static final String EMPLOYEE = "employee";
	public static final String ESTIMATE = "estimate";
	public static final String EXPENSEREPORT = "expensereport";
	public static final String GIFTCERTIFICATEITEM = "giftcertificateitem";
	public static final String INVENTORYADJUSTMENT = "inventoryadjustment";
	public static final String INVENTORYITEM = "inventoryitem";
	public static final String INVOICE = "invoice";
	public static final String ISSUE = "issue";
	/**
	 * ITEM has the same string value as ITEM_SUBLIST, so a bare "item" cannot by itself tell a
	 * record id from a sublist id.
	 */
	public static final String ITEM = "item";
	public static final String ITEMFULFILLMENT = "itemfulfillment";
	public static final String ITEMGROUP = "itemgroup";
	public static final String ITEMRECEIPT = "itemreceipt";
	public static final String JOB = "job";
	public static final String JOURNALENTRY = "journalentry";
	public static final String KITITEM = "kititem";
	public static final String LOTNUMBEREDASSEMBLYITEM = "lotnumberedassemblyitem";
	public static final String LOTNUMBEREDINVENTORYITEM = "lotnumberedinventoryitem";
	public static final String NONINVENTORYITEM = "noninventoryitem";
	public static final String OPPORTUNITY = "opportunity";
	public static final String OTHERCHARGEITEM = "otherchargeitem";
	public static final String OTHERNAME = "othername";
	public static final String PARTNER = "partner";
	public static final String PHONECALL = "phonecall";
	public static final String PROJECTTASK = "projecttask";
	public static final String PROMOTIONCODE = "promotioncode";
	public static final String PURCHASEORDER = "purchaseorder";
	public static final String RECMACH = "recmach";
	public static final String RETURNAUTHORIZATION = "returnauthorization";
	public static final String REVENUECOMMITMENT = "revenuecommitment";
	public static final String REVENUECOMMITMENTREVERSAL = "revenuecommitmentreversal";
	public static final String SALESORDER = "salesorder";
	public static final String SERIALIZEDASSEMBLYITEM = "serializedassemblyitem";
	public static final String SERIALIZEDINVENTORYITEM = "serializedinventoryitem";
	public static final String SERVICEITEM = "serviceitem";
	public static final String SOLUTION = "solution";
	public static final String SUPPORTCASE = "supportcase";
	public static final String TASK = "task";
	public static final String TIMEBILL = "timebill";
	public static final String TRANSACTION = "transaction";
	public static final String TRANSFERORDER = "transferorder";
	public static final String VENDOR = "vendor";
	public static final String VENDORBILL = "vendorbill";
	public static final String VENDORCREDIT = "vendorcredit";
	public static final String VENDORPAYMENT = "vendorpayment";
	public static final String VENDORRETURNAUTHORIZATION = "vendorreturnauthorization";
	public static final String WORKORDER = "workorder";

	/**
	 * The constants from here on name sublists inside a record, not record types, and are kept
	 * apart from the record ids above; their names carry a _SUBLIST suffix that is not part of the
	 * value.
	 */
	public static final String ITEM_SUBLIST = "item";

	/**
	 * Like ITEM_SUBLIST, LINE_SUBLIST, EXPENSE_SUBLIST and TIMEITEM_SUBLIST are plain strings and
	 * are not tied here to any record id.
	 */
	public static final String LINE_SUBLIST = "line";

	public static final String EXPENSE_SUBLIST = "expense";

	public static final String TIMEITEM_SUBLIST = "timeitem";

}
