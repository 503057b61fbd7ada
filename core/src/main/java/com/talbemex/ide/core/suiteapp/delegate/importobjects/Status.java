/*
 * Root Status element whose customObject children, listed directly with no wrapper, are read into
 * the list of custom objects.
 */
package com.talbemex.ide.core.suiteapp.delegate.importobjects;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("Status")
public class Status {
	
	@XStreamImplicit(itemFieldName="customObject")
	private List<CustomObject> customObjects;

	public List<CustomObject> getCustomObjects() {
		return customObjects;
	}

}
