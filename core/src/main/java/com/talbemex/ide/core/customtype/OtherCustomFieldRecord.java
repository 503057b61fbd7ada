/*
 * Holds a custom field of CustomType.OTHER, which the constructor sets, plus a recType string that
 * stays null until setRecType is called.
 */
package com.talbemex.ide.core.customtype;

public class OtherCustomFieldRecord extends BaseCustomFieldRecord {

    private String recType;
    
    public OtherCustomFieldRecord() {
        setCustomType(CustomType.OTHER);
    }
    
    public String getRecType() {
        return recType;
    }

    public void setRecType(String recType) {
        this.recType = recType;
    }

}
