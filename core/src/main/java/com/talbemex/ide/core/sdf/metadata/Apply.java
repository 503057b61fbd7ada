/*
 * An apply element, which is a BaseType that also carries a list of allowedtype children.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("apply")
public class Apply extends BaseType {
	/**
	 * Implicit, so the allowedtype elements sit directly under apply with no wrapper.
	 */
	@XStreamImplicit(itemFieldName = "allowedtype")
	private List<AllowedType> allowedTypes;

	public List<AllowedType> getAllowedTypes() {
		return allowedTypes;
	}
}
