/*
 * Gives the objects and files sections of an import status the same shape: a summary of counts
 * plus a list of warnings.
 */
package com.talbemex.ide.core.suiteapp.delegate.importbundle;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public abstract class AbstractInfo {

    @XStreamAlias("summary")
    private Summary summary;
    @XStreamAlias("warnings")
    private WarningList warnings;

    /**
     * Both parts are created up front, so a newly constructed instance returns an empty summary
     * and warning list rather than null.
     */
    public AbstractInfo() {
        this.summary = new Summary();
        this.warnings = new WarningList();
    }

    public Summary getSummary() {
        return summary;
    }

    public WarningList getWarnings() {
        return warnings;
    }

}
