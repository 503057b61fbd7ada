/*
 * Shared base for file and folder elements, holding their name element.
 */
package com.talbemex.ide.core.suiteapp.delegate.listfiles;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public abstract class AbstractResource {

	@XStreamAlias("name")
	private String name;

	public String getName() {
		return name;
	}
}
