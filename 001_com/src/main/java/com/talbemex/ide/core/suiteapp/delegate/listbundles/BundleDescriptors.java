/*
 * Reads an XML bundledescriptors document into an object holding its list of bundle descriptors;
 * fromXml is the entry point and the getter returns the parsed list.
 */
package com.talbemex.ide.core.suiteapp.delegate.listbundles;

import com.talbemex.ide.util.XStreamUtil;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("bundledescriptors")
public class BundleDescriptors {
	
	/**
	 * Implicit list: bundledescriptor elements sit directly under the root with no wrapper
	 * element.
	 */
	@XStreamImplicit(itemFieldName="bundledescriptor")
	private List<BundleDescriptor> bundleDescriptors;

	public static BundleDescriptors fromXml(String xmlData){
		return (BundleDescriptors) XStreamUtil.fromXML(xmlData, BundleDescriptors.class, BundleDescriptor.class);
	}

	public List<BundleDescriptor> getBundleDescriptors() {
		return bundleDescriptors;
	}
	
}
