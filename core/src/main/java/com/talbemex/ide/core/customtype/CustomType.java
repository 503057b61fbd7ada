/*
 * Lists the kinds of customization handled, pairing each proxy customization type with a display
 * label, an enabled flag and the script-id prefixes its objects use. BaseCustomTypeIds uses the
 * constant names as field origins and CUSTOM_RECORD's first prefix to recognise custom record ids,
 * while fromLabel maps a label back to its constant.
 */
package com.talbemex.ide.core.customtype;

import com.talbemex.ide.core.Messages;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.types.GetCustomizationType;

public enum CustomType {
	CUSTOM_RECORD(GetCustomizationType.customRecordType, Messages.lbl_custom_record, true, new String[]{"customrecord","custrecord"}),  //$NON-NLS-1$ //$NON-NLS-2$
	CRM(GetCustomizationType.crmCustomField, Messages.lbl_crm_custom_field, true, new String[]{"custevent"}), //$NON-NLS-1$
	ENTITY(GetCustomizationType.entityCustomField, Messages.lbl_entity_custom_field, true, new String[]{"custentity"}), //$NON-NLS-1$
	ITEM(GetCustomizationType.itemCustomField, Messages.lbl_item_custom_field, true, new String[]{"custitem"}), //$NON-NLS-1$
	/**
	 * The only constant created disabled; BaseCustomTypeIds also ignores these fields.
	 */
	ITEM_NUMBER(
			GetCustomizationType.itemNumberCustomField,
			Messages.lbl_item_number_custom_field,
			false,
			new String[]{"custitemnumber"}), //$NON-NLS-1$
	ITEM_OPTION(
			GetCustomizationType.itemOptionCustomField,
			Messages.lbl_item_option_custom_field,
			true,
			new String[]{"custcol"}), //$NON-NLS-1$
	OTHER(GetCustomizationType.otherCustomField, Messages.lbl_other_custom_field, true, new String[]{"custrecord"}), //$NON-NLS-1$
	TRANSACTION_BODY(
			GetCustomizationType.transactionBodyCustomField,
			Messages.lbl_transaction_body_custom_field,
			true,
			new String[]{"custbody"}), //$NON-NLS-1$
	TRANSACTION_COLUMN(
			GetCustomizationType.transactionColumnCustomField,
			Messages.lbl_transaction_column_custom_field,
			true,
			new String[]{"custcol"});//$NON-NLS-1$

	public GetCustomizationType type;
	public String label;
	/**
	 * Some prefixes are shared: custcol by ITEM_OPTION and TRANSACTION_COLUMN, and custrecord by
	 * CUSTOM_RECORD and OTHER, so a prefix alone does not pick one constant.
	 */
	public String[] prefix;
	public boolean enabled;
	
	CustomType(GetCustomizationType type, String label, boolean enabled, String... prefix) {
		this.type = type;
		this.label = label;
		this.prefix = prefix;
		this.enabled = enabled;
	}
		
	/**
	 * Linear search by exact, case-sensitive label; returns null when none matches.
	 */
	public static CustomType fromLabel(String label) {
		for (CustomType pt : CustomType.values()) {
			if (pt.label.equals(label)) {
				return pt;
			}
		}
		return null;
	}
	
}
