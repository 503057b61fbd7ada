/*
 * Pairs each searchable record type offered for saved-search syncing with a display label from
 * Messages. findBySearchRecordType maps a type back to its label. The fields are public and also
 * have setters. Enum constants exist once per class loader, so a change through either reaches
 * every user of that constant. Changing a constant's type also changes what the reverse lookup
 * matches.
 */
package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.Messages;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.types.SearchRecordType;

public enum SearchRecordTypes {
	ACCOUNT(Messages.lbl_search_record_type_account, SearchRecordType.account),
	/**
	 * The label name and the service type name differ here, as they also do for PROMOTION and the
	 * two revenue recognition entries.
	 */
	CLASS(Messages.lbl_search_record_type_class, SearchRecordType.classification),
	CONTACT(Messages.lbl_search_record_type_contact, SearchRecordType.contact),
	CUSTOMER(Messages.lbl_search_record_type_customer, SearchRecordType.customer),
	CUSTOM_RECORD(Messages.lbl_search_record_type_custom_record, SearchRecordType.customRecord),
	DEPARTMENT(Messages.lbl_search_record_type_department, SearchRecordType.department),
	EMPLOYEE(Messages.lbl_search_record_type_employee, SearchRecordType.employee),
	FOLDER(Messages.lbl_search_record_type_folder, SearchRecordType.folder),
	INVENTORY_NUMBER(Messages.lbl_search_record_type_inventory_number, SearchRecordType.inventoryNumber),
	ISSUE(Messages.lbl_search_record_type_issue, SearchRecordType.issue),
	ITEM(Messages.lbl_search_record_type_item, SearchRecordType.item),
	LOCATION(Messages.lbl_search_record_type_location, SearchRecordType.location),
	MESSAGE(Messages.lbl_search_record_type_message, SearchRecordType.message),
	NEXUS(Messages.lbl_search_record_type_nexus, SearchRecordType.nexus),
	OPPORTUNITY(Messages.lbl_search_record_type_opportunity, SearchRecordType.opportunity),
	PARTNER(Messages.lbl_search_record_type_partner, SearchRecordType.partner),
	PHONE_CALL(Messages.lbl_search_record_type_phone_call, SearchRecordType.phoneCall),
	PROJECT_TASK(Messages.lbl_search_record_type_project_task, SearchRecordType.projectTask),
	PROMOTION(Messages.lbl_search_record_type_promotion, SearchRecordType.promotionCode),
	REVENUE_RECOGNITION_SCHEDULE(Messages.lbl_search_record_type_revenue_recognition_schedule,
			SearchRecordType.revRecSchedule),
	REVENUE_RECOGNITION_TEMPLATE(Messages.lbl_search_record_type_revenue_recognition_template,
			SearchRecordType.revRecTemplate),
	SUBSIDIARY(Messages.lbl_search_record_type_subsidiary, SearchRecordType.subsidiary),
	TASK(Messages.lbl_search_record_type_task, SearchRecordType.task),
	TRANSACTION(Messages.lbl_search_record_type_transaction, SearchRecordType.transaction),
	VENDOR(Messages.lbl_search_record_type_vendor, SearchRecordType.vendor);

	/**
	 * Public and mutable, so a label can be replaced without going through setLabel.
	 */
	public String label;
	public SearchRecordType searchRecordType;

	private SearchRecordTypes(String label, SearchRecordType searchRecordType) {
		this.label = label;
		this.searchRecordType = searchRecordType;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public SearchRecordType getSearchRecordType() {
		return searchRecordType;
	}

	public void setSearchRecordType(SearchRecordType searchRecordType) {
		this.searchRecordType = searchRecordType;
	}

	/**
	 * Returns the label of the first constant whose type matches, or null. The lookup is linear
	 * over all constants and never null-safe on a constant's own searchRecordType.
	 */
	public static String findBySearchRecordType(SearchRecordType searchRecordType) {
		for (SearchRecordTypes searchType : values()) {
			// equals is called on the constant's own type, so a null argument finds no match and
			// returns null as long as no constant's type has been set to null.
			if (searchType.getSearchRecordType().equals(searchRecordType)) {
				return searchType.getLabel();
			}
		}
		return null;
	}
}
