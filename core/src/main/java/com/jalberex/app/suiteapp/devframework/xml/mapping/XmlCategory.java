/*
 * A named group of record mappings read from XML: name comes from the category element's
 * attribute, and each repeated record child becomes one XmlRecordMapping.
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
    private final List<XmlRecordMapping> records = new ArrayList<XmlRecordMapping>();

	public String getName() {
		return name;
	}

	/**
	 * Returns the live list, so anything added by a caller changes the category.
	 */
	public List<XmlRecordMapping> getRecords() {
		return records;
	}

}
