/*
 * Wraps a list of JSONEntry values so XStream can turn them into JSON and back. fromJSON accepts
 * the bare entries JSON, nests it under the root alias and the implicit collection name, and
 * passes it to XStreamUtil with the nested account, role and data center classes. toJSON
 * serializes through that same set of classes.
 */
package com.talbemex.ide.core.account.data;

import com.talbemex.ide.util.XStreamUtil;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates the account management information.
 */
@XStreamAlias(JSONMain.NETSUITE)
public class JSONMain {
    public static final String NETSUITE = "netsuite";
    public static final String ENTRIES = "entries";

    @XStreamImplicit(itemFieldName = ENTRIES)
    private List<JSONEntry> entries = new ArrayList<JSONEntry>();

    /**
     * @return the entries
     */
    public List<JSONEntry> getEntries() {
        return entries;
    }

    /**
     * @param entries
     *            the entries to set
     */
    public void setEntries(List<JSONEntry> entries) {
        this.entries = entries;
    }

    public String toJSON() {
        return XStreamUtil.toJSON(this, JSONMain.class, JSONEntry.class,
                JSONAccount.class, JSONRole.class, JSONDataCenterURLs.class);
    }

    public static JSONMain fromJSON(String json) {
        return (JSONMain) XStreamUtil.fromJSON(getXStreamReadableJSON(json),
                JSONMain.class, JSONEntry.class, JSONAccount.class,
                JSONRole.class, JSONDataCenterURLs.class);
    }

    protected static String getXStreamReadableJSON(String json) {
        // The keys here must match NETSUITE and ENTRIES, or XStream will not map the text onto
        // this class; for example, input [] becomes {"netsuite":{"entries":[]}}.
        return "{\"netsuite\":{\"entries\":" + json + "}}";
    }
}
