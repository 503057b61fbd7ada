/*
 * Root of the suitescript document: description and ideDescription come from text child elements,
 * and objectType children are gathered into a list with no wrapper.
 */
package com.talbemex.ide.core.api.xml.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("suitescript")
public class SuiteScriptDef {

    /**
     * Neither field is an attribute, so each maps to its own child element.
     */
    private String description;
    private String ideDescription;

    /**
     * @implicit for="objectType"
     */
    @XStreamImplicit(itemFieldName="objectType")
    private List<ObjectTypeDef> objectTypes = new ArrayList<ObjectTypeDef>();

    public List<ObjectTypeDef> getObjectTypes() {
        return objectTypes;
    }

    /**
     * Replaces the whole list reference; entries are not copied.
     */
    public void setObjectTypes(List<ObjectTypeDef> objectTypes) {
        this.objectTypes = objectTypes;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIdeDescription() {
        return ideDescription;
    }

    public void setIdeDescription(String ideDescription) {
        this.ideDescription = ideDescription;
    }
}
