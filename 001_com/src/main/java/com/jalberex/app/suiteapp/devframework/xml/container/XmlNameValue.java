package com.jalberex.app.suiteapp.devframework.xml.container;

/**
 * A container for info that is parsed from the Netsuite XML format.
 * <br>&lt;record (attributes)&gt;
 * <br>&lt;field1 (attributes)&gt;&lt;data&gt;&lt;/data&gt;&lt;/field1&gt;
 * <br>&lt;field2 (attributes)&gt;&lt;data&gt;&lt;/data&gt;&lt;/field2&gt;
 * <br>&lt;/record&gt;
 */
public class XmlNameValue extends XmlAttributes implements Comparable<XmlNameValue> {

    /**
     * The name of the field.
     */
    private String name;

    /**
     * The value of the field.
     */
    private String value;

    /**
     * Used to determine the sort order of the attributes. For exanple - the record (above) may have multiple
     * fields with different attributes.
     */
    private String[] attributeOrder = { "locale" };

    /**
     * Contructor
     */
    public XmlNameValue(String name) {
        // value stays null, so toString prints "name=null".
        this.name = name;
    }

    /**
     * Contructor
     */
    public XmlNameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * getter
     */
    public String getName() {
        return name;
    }

    /**
     * setter
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * getter
     */
    public String getValue() {
        return value;
    }

    /**
     * setter
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Comparable code - orders by name, then by the attributes listed in attributeOrder.
     */
    public int compareTo(XmlNameValue o) {

        // Both names must be non-null or this throws NullPointerException. Pairs kept in a TreeSet
        // must therefore always have a name.
        int result = name.compareTo(o.name);

        if (result == 0) {
            // Ties on name are broken by each attribute in attributeOrder in turn. Attributes not
            // listed there never affect the order. Two pairs with the same name and the same
            // listed attributes compare as 0, and a sorted set keeps only one of them.
            for (int i = 0, len = attributeOrder.length; i < len; i++) {
                result = compareAttributeTo(o, attributeOrder[i]);
                if (result != 0) {
                    return result;
                }
            }
        }

        return result;
    }

    /**
     * A readable form of the field for debugging.
     */
    public String toString() {
        // 512 is only the starting capacity; longer text still fits.
        StringBuilder sb = new StringBuilder(512);

        sb.append(name).append("=").append(value).append(" ").append(getAttributes());

        return sb.toString();
    }
}
