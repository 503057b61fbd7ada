/*
 * Holds one indexed script id and serializes it as three XML attributes (id, type, file) through
 * XStream annotations. Equality, hashing and ordering look only at the script id. Two entries with
 * the same id but different record types or files therefore count as the same entry, sort
 * together, and collapse in hash-based collections.
 */
package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class ScriptId implements Comparable<ScriptId> {

    @XStreamAsAttribute
    @XStreamAlias("id")
    private String scriptId;

    @XStreamAsAttribute
    @XStreamAlias("type")
    private String recordType;

    @XStreamAsAttribute
    @XStreamAlias("file")
    private String containingFileRelativePath;

    /**
     * Leaves the record type and file null. Because equality ignores those fields, an instance
     * built this way still matches any indexed entry with the same id.
     */
    public ScriptId(String scriptId) {
        super();
        this.scriptId = scriptId;
    }

    /**
     * Takes the record type first and the id second, which is a different order from the
     * single-argument form.
     */
    public ScriptId(String recordType, String scriptId, String containingFileRelativePath) {
        super();
        this.recordType = recordType;
        this.scriptId = scriptId;
        this.containingFileRelativePath = containingFileRelativePath;
    }

    @Override
    public int compareTo(ScriptId scriptIdObject) {
        // Orders by plain string comparison of the ids, so the id must be non-null on both sides
        // or a NullPointerException follows.
        return this.scriptId.compareTo(scriptIdObject.getScriptId());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !(o instanceof ScriptId)) {
            return false;
        }

        ScriptId other = (ScriptId) o;
        return getScriptId().equals(other.getScriptId());
    }

    @Override
    public int hashCode() {
        return getScriptId().hashCode();
    }

    public String getRecordType() {
        return this.recordType;
    }
    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getScriptId() {
        return this.scriptId;
    }
    public void setScriptId(String scriptId) {
        this.scriptId = scriptId;
    }

    public String getContainingFileRelativePath() {
        return containingFileRelativePath;
    }
}
