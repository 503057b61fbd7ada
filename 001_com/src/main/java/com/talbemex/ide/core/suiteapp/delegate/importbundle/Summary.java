/*
 * Holds the counts read from an import summary element: how many items were imported and, when the
 * element is present, how many warnings came with them.
 */
package com.talbemex.ide.core.suiteapp.delegate.importbundle;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("summary")
public class Summary {

    @XStreamAlias("totalimportedcount")
    private int totalImportedCount;
    @XStreamAlias("warningcount")
    private Integer warningCount;

    public Summary() {

    }

    public Summary(int totalImportedCount) {
        this.totalImportedCount = totalImportedCount;
    }

    public Summary(int totalImportedCount, int warningCount) {
        this.totalImportedCount = totalImportedCount;
        this.warningCount = warningCount;
    }

    public int getTotalImportedCount() {
        return totalImportedCount;
    }

    public void setTotalImportedCount(int totalImportedCount) {
        this.totalImportedCount = totalImportedCount;
    }

    /**
     * The warning count is an Integer, so an absent warningcount element leaves it null; this
     * getter then reports 0 instead of failing on unboxing.
     */
    public int getWarningCount() {
        return warningCount == null ? 0 : warningCount;
    }

    public void setWarningCount(int warningCount) {
        this.warningCount = warningCount;
    }

}
