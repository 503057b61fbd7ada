/*
 * Root of the mapping XML: a metadata element whose category children are read directly into this
 * list, one XmlCategory each.
 */
package com.jalberex.app.suiteapp.devframework.xml.mapping;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("metadata")
public class XmlRecordMappingList {

    @XStreamImplicit(itemFieldName="category")
    private final List<XmlCategory> categories = new ArrayList<XmlCategory>();

	/**
	 * Returns the live list.
	 */
	public List<XmlCategory> getCategories() {
		return categories;
	}

}
