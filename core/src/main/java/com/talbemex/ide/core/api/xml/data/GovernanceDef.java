package com.talbemex.ide.core.api.xml.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * The usage units a SuiteScript API function costs for one kind of record.
 */
@XStreamAlias("governance")
public class GovernanceDef {

    @XStreamAsAttribute
    private String recordType;

    /**
     * An Integer, so a missing units attribute stays null rather than 0.
     */
    @XStreamAsAttribute
    private Integer units;
}
