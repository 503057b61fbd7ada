// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.suitetalk.proxy.v2017_1.platform.core.types;

import java.util.HashMap;
import java.util.Map;

public class SearchRecordType extends com.talbemex.webservices.platform.core_2017_1.types.SearchRecordType {
	private static final Map<String, SearchRecordType> table = new HashMap<String, SearchRecordType>();

	public static final SearchRecordType account = new SearchRecordType("account");
	public static final SearchRecordType classification = new SearchRecordType("classification");
	public static final SearchRecordType contact = new SearchRecordType("contact");
	public static final SearchRecordType customer = new SearchRecordType("customer");
	public static final SearchRecordType customRecord = new SearchRecordType("customRecord");
	public static final SearchRecordType department = new SearchRecordType("department");
	public static final SearchRecordType employee = new SearchRecordType("employee");
	public static final SearchRecordType folder = new SearchRecordType("folder");
	public static final SearchRecordType inventoryNumber = new SearchRecordType("inventoryNumber");
	public static final SearchRecordType issue = new SearchRecordType("issue");
	public static final SearchRecordType item = new SearchRecordType("item");
	public static final SearchRecordType location = new SearchRecordType("location");
	public static final SearchRecordType message = new SearchRecordType("message");
	public static final SearchRecordType nexus = new SearchRecordType("nexus");
	public static final SearchRecordType opportunity = new SearchRecordType("opportunity");
	public static final SearchRecordType partner = new SearchRecordType("partner");
	public static final SearchRecordType phoneCall = new SearchRecordType("phoneCall");
	public static final SearchRecordType projectTask = new SearchRecordType("projectTask");
	public static final SearchRecordType promotionCode = new SearchRecordType("promotionCode");
	public static final SearchRecordType revRecSchedule = new SearchRecordType("revRecSchedule");
	public static final SearchRecordType revRecTemplate = new SearchRecordType("revRecTemplate");
	public static final SearchRecordType subsidiary = new SearchRecordType("subsidiary");
	public static final SearchRecordType task = new SearchRecordType("task");
	public static final SearchRecordType transaction = new SearchRecordType("transaction");
	public static final SearchRecordType vendor = new SearchRecordType("vendor");

	protected SearchRecordType(String value) {
		super(value);
		table.put(value, this);
	}

	/** Values this client names no constant for are kept as they come. */
	public static synchronized SearchRecordType fromValue(String value) {
		SearchRecordType known = table.get(value);
		return known != null ? known : new SearchRecordType(value);
	}
}
