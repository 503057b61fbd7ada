/*
 * XStream holder for repeated attributefile elements; the getter creates the list on first use
 * when the field is unset, so callers never receive null.
 */
package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("attributefile")
public class AttributeFilesObject {
	
	@XStreamImplicit(itemFieldName = "attributefile")
	private List<AttributeFile> attributeFiles;

	public List<AttributeFile> getAttributeFiles() {

		if (attributeFiles == null) {
			attributeFiles = new ArrayList<AttributeFile>();
		}

		return attributeFiles;
	}
}
