package com.talbemex.ide.core.customtype;

/**
 * A custom field: which kind of custom field it is, its field type (lower case, such as select)
 * and whether it is mandatory.
 */
public class BaseCustomFieldRecord extends BaseRecord {

    private CustomType customType;
    /**
     * Always lower case. The web service path fills it through RecordFactory.getFieldType, while
     * the XML path lower-cases the fieldtype element as written.
     */
    private String fieldType;
    /**
     * Reads false whenever the source leaves it unset: a null Boolean from the web service, or
     * anything but "T" in XML.
     */
    private boolean mandatory;

    public CustomType getCustomType() {
        return customType;
    }

    public void setCustomType(CustomType customType) {
        this.customType = customType;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

}
