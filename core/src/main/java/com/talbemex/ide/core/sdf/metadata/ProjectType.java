/*
 * A projecttype element whose only content is a values attribute.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("projecttype")
public class ProjectType {

	@XStreamAsAttribute
	private String values;

	public String getValues() {
		return values;
	}
}
