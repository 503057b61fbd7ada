/*
 * XStream reads a category element into this class: its name attribute fills name, and each child
 * record element is added straight to records, with no wrapping list element.
 */
package com.jalberex.app.suiteapp.devframework.xml.mapping;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("category")
public class XmlCategory {
    @XStreamAsAttribute
    private String name;

    @XStreamImplicit(itemFieldName="record")
    private List<XmlRecordMapping> records = new ArrayList<XmlRecordMapping>();

    public String getName() {
        return this.name;
    }

    public List<XmlRecordMapping> getRecords() {
        return this.records;
    }
}
