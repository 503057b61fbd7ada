/*
 * Reads a bundledescriptors XML document into a list of BundleDescriptor items through XStream
 * annotations, where each repeated bundledescriptor element becomes one list entry with no
 * wrapping element.
 */
package com.talbemex.ide.core.suiteapp.delegate.listbundles;

import com.talbemex.ide.core.sdf.services.XStreamService;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("bundledescriptors")
public class BundleDescriptors {

    @XStreamImplicit(itemFieldName = "bundledescriptor")
    private List<BundleDescriptor> bundleDescriptors;

    public static BundleDescriptors fromXml(String xml) {
        XStreamService xStreamService = new XStreamService();
        // The service result is cast to this class, so XML whose root maps to another type fails
        // with a ClassCastException here.
        return (BundleDescriptors) xStreamService.fromXML(xml, BundleDescriptors.class, BundleDescriptor.class);
    }

    public List<BundleDescriptor> getBundleDescriptors() {
        return bundleDescriptors;
    }
}
