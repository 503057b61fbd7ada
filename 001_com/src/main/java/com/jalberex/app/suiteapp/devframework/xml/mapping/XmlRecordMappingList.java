package com.jalberex.app.suiteapp.devframework.xml.mapping;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

/**
 *         a top-level element declaring a list of categories in which record
 *         metadata is contained
 */
@XStreamAlias("metadata")
public class XmlRecordMappingList {

	/**
	 * Categories appear as repeated category elements directly under the metadata element.
	 */
	@XStreamImplicit(itemFieldName="category")
	private List<XmlCategory> categories = new ArrayList<XmlCategory>();

	public List<XmlCategory> getCategories() {
		return this.categories;
	}
}
