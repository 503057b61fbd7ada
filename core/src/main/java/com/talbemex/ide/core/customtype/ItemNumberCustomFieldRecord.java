/*
 * Holds an item number custom field: the base record with CustomType.ITEM_NUMBER set by the
 * constructor, plus a recType string that stays null until it is set.
 */
package com.talbemex.ide.core.customtype;

public class ItemNumberCustomFieldRecord extends BaseCustomFieldRecord {

    private String recType;
    
    public ItemNumberCustomFieldRecord() {
        setCustomType(CustomType.ITEM_NUMBER);
    }
    
    public String getRecType() {
        return recType;
    }

    public void setRecType(String recType) {
        this.recType = recType;
    }

}
