/*
 * XStream mapping of the summary element in an import bundle response, giving how many items were
 * imported and how many warnings were raised.
 */
package com.talbemex.ide.core.suiteapp.delegate.importbundle;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("summary")
public class Summary {
    public Summary() {
    }

    /**
     * Primitive, so it reads as 0 when the element is not set, with no null check needed.
     */
    @XStreamAlias("totalimportedcount")
    private int totalImportedCount;

    /**
     * Boxed so that an unset count stays null and can be told apart from an explicit zero.
     */
    @XStreamAlias("warningcount")
    private Integer warningCount;

    public int getTotalImportedCount() {
        return totalImportedCount;
    }

    public void setTotalImportedCount(int totalImportedCount) {
        this.totalImportedCount = totalImportedCount;
    }

    public int getWarningCount() {
        // the element may be absent from the XML, leaving the field unset
        return warningCount != null ? warningCount : 0;
    }

    public void setWarningCount(int warningCount) {
        this.warningCount = warningCount;
    }
}
