/*
 * Lists the kinds of custom field and custom record the package models. Each constant pairs a
 * GetCustomizationType value with a label from Messages, an enabled flag and one or more prefix
 * strings. Each record class in the package passes one of these constants to setCustomType in its
 * constructor, and fromLabel maps a label back to its constant.
 */
package com.talbemex.ide.core.customtype;

import com.talbemex.ide.core.Messages;
import com.talbemex.webservices.platform.core_2017_1.types.GetCustomizationType;

public enum CustomType {
    
    /**
     * CUSTOM_RECORD is the only constant that gets two prefixes through the varargs parameter.
     * Prefixes are not unique: OTHER repeats "custrecord", and TRANSACTION_COLUMN repeats
     * ITEM_OPTION's "custcol", so a prefix alone cannot pick one constant.
     */
    CUSTOM_RECORD(GetCustomizationType.customRecordType, Messages.lbl_custom_record, true, "customrecord", "custrecord"), //$NON-NLS-1$ //$NON-NLS-2$
 
    CRM(GetCustomizationType.crmCustomField, Messages.lbl_crm_custom_field, true, "custevent"), //$NON-NLS-1$
    
    ENTITY(GetCustomizationType.entityCustomField, Messages.lbl_entity_custom_field, true, "custentity"), //$NON-NLS-1$

    ITEM(GetCustomizationType.itemCustomField, Messages.lbl_item_custom_field, true, "custitem"), //$NON-NLS-1$

    /**
     * ITEM_NUMBER is the only constant built with enabled set to false.
     */
    ITEM_NUMBER(GetCustomizationType.itemNumberCustomField, Messages.lbl_item_number_custom_field, false, "custitemnumber"), //$NON-NLS-1$

    ITEM_OPTION(GetCustomizationType.itemOptionCustomField, Messages.lbl_item_option_custom_field, true, "custcol"), //$NON-NLS-1$

    OTHER(GetCustomizationType.otherCustomField, Messages.lbl_other_custom_field, true, "custrecord"), //$NON-NLS-1$

    TRANSACTION_BODY(GetCustomizationType.transactionBodyCustomField, Messages.lbl_transaction_body_custom_field, true, "custbody"), //$NON-NLS-1$

    TRANSACTION_COLUMN(GetCustomizationType.transactionColumnCustomField, Messages.lbl_transaction_column_custom_field, true, "custcol"); //$NON-NLS-1$

    public GetCustomizationType type;
    public String label;
    public String[] prefix;
    public boolean enabled;

    private CustomType(GetCustomizationType type, String label, boolean enabled, String... prefix) {
        this.type = type;
        this.label = label;
        this.prefix = prefix;
        this.enabled = enabled;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose label equals the
     * argument. It returns null when nothing matches, and a null argument also ends in null.
     */
    public static CustomType fromLabel(String label) {
        for (CustomType pt : values()) {
            if (pt.label.equals(label)) {
                return pt;
            }
        }
        return null;
    }

}
