/*
 * Maps the manifest's applications element to a list of Application entries through XStream
 * annotations.
 */
package com.talbemex.ide.core.sdf.manifest;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias(value = "applications")
public class Applications
{
    /**
     * Each entry is a direct application child with no wrapper element; the list starts empty, and
     * getApplications returns it uncopied.
     */
    @XStreamImplicit(itemFieldName = "application")
    private List<Application> applicationsList = new ArrayList<>();

    public List<Application> getApplications()
    {
        return applicationsList;
    }

    public void setApplications(final List<Application> applications)
    {
        this.applicationsList = applications;
    }
}
