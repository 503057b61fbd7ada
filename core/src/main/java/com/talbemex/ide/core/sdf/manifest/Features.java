/*
 * Maps the manifest's features element to its Feature entries through XStream annotations.
 */
package com.talbemex.ide.core.sdf.manifest;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias(value = "features")
public class Features
{
    /**
     * Each feature child is read into this list directly, without a wrapping element; the list
     * starts empty.
     */
    @XStreamImplicit(itemFieldName = "feature")
    private List<Feature> featuresList = new ArrayList<>();

    public List<Feature> getFeatures()
    {
        return featuresList;
    }

    public void setFeatures(final List<Feature> features)
    {
        this.featuresList = features;
    }
}
