/*
 * Holds the id and name of one bundledescriptor element read from XML.
 */
package com.talbemex.ide.core.suiteapp.delegate.listbundles;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("bundledescriptor")
public class BundleDescriptor {
	private String bundleId;
	private String name;

	public String getBundleId() {
		return bundleId;
	}

	public String getName() {
		return name;
	}
	
}
