/*
 * Maps the manifest's bundles element to a list of Bundle entries for XStream.
 */
package com.talbemex.ide.core.sdf.manifest;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias(value = "bundles")
public class Bundles
{
    /**
     * Bundle children sit directly under bundles; setBundles stores the given list itself,
     * including null.
     */
    @XStreamImplicit(itemFieldName = "bundle")
    private List<Bundle> bundlesList = new ArrayList<>();

    public List<Bundle> getBundles()
    {
        return bundlesList;
    }

    public void setBundles(final List<Bundle> bundles)
    {
        this.bundlesList = bundles;
    }
}
