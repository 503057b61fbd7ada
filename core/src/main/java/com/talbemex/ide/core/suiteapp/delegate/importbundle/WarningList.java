package com.talbemex.ide.core.suiteapp.delegate.importbundle;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("warnings")
public class WarningList {

    /**
     * Implicit collection: each warning element sits directly under warnings with no extra
     * wrapper. The list starts empty, so hasWarnings is false when no warnings were read.
     */
    @XStreamImplicit(itemFieldName = "warning")
    public List<Warning> warnings = new ArrayList<Warning>();

    public boolean hasWarnings() {
        return !warnings.isEmpty();
    }

    public List<Warning> getWarningList() {
        return warnings;
    }
}
