/*
 * Keeps the list of script id entries for an index. XStream writes them as repeated scriptid
 * elements directly under a scriptids root, with no wrapping list element. The methods add
 * entries, drop all entries of one file before it is rescanned, and look up in either direction
 * between an id and its file by a linear search.
 */
package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

@XStreamAlias("scriptids")
public class ScriptIds {

    @XStreamImplicit(itemFieldName = "scriptid")
    private List<ScriptId> scriptIds = new ArrayList<ScriptId>();

    public List<ScriptId> getScriptIds() {
        return scriptIds;
    }

    public void setScriptIds(List<ScriptId> scriptIds) {
        // A null argument becomes an empty list, so the add, remove and lookup methods can iterate
        // without null checks.
        this.scriptIds = scriptIds != null ? scriptIds : new ArrayList<ScriptId>();
    }

    // Deserialization runs no field initializer, so an index without entries would leave the list null.
    private Object readResolve() {
        if (scriptIds == null) {
            scriptIds = new ArrayList<ScriptId>();
        }
        return this;
    }

    public void addScriptId(ScriptId scriptId) {
        scriptIds.add(scriptId);
    }

    public void removeFileEntries(String file) {
        // Walks backwards from the end so that removing the current element never shifts an
        // element that has not been visited yet. Every entry of the file is removed, not only the
        // first, and the argument must not be null.
        ListIterator<ScriptId> i = scriptIds.listIterator(scriptIds.size());

        while (i.hasPrevious()) {
            ScriptId cur = i.previous();
            if (file.equals(cur.getContainingFileRelativePath())) {
                i.remove();
            }
        }
    }

    /**
     * Returns the file of the first entry whose id matches, or null when none does; for example,
     * id "a.b" maps to whatever file recorded it first.
     */
    public String getFilename(String scriptId) {
        for (ScriptId si : scriptIds) {
            if (scriptId.equals(si.getScriptId())) {
                return si.getContainingFileRelativePath();
            }
        }

        return null;
    }

    /**
     * Returns the first entry recorded for the file, which for a scanned object file is its root
     * entry when entries were added in document order.
     */
    public ScriptId getScriptId(String filename) {
        if (scriptIds != null) {
            for (ScriptId si : scriptIds) {
                if (filename.equals(si.getContainingFileRelativePath())) {
                    return si;
                }
            }
        }

        return null;
    }
}
