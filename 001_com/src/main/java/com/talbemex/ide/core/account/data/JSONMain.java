/*
 * Wraps a list of account entries under a "netsuite" root so XStream can convert them to and from
 * JSON. toJSON serializes with the entry, account, role and data-center URL classes registered.
 * fromJSON first wraps the incoming text in that root and an "entries" key, then reads it back
 * into a JSONMain.
 */
package com.talbemex.ide.core.account.data;

import com.talbemex.ide.util.XStreamUtil;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

/**
 * Accounts container, just another wrapper
 */
@XStreamAlias(JSONMain.NETSUITE)
public class JSONMain {

	public static final String NETSUITE = "netsuite";
	public static final String ENTRIES = "entries";
	// --------------------------------- Fields Block
	@XStreamImplicit(itemFieldName = ENTRIES)
	private List<JSONEntry> entries = new ArrayList<JSONEntry>();

	// --------------------------------- Getters and Setters Block
	public List<JSONEntry> getEntries() {
		return entries;
	}
	public void setEntries(List<JSONEntry> entries) {
		this.entries = entries;
	}

	// --------------------------------- Others 
	public String toJSON() {
		return XStreamUtil.toJSON(this, JSONMain.class, JSONEntry.class,
				JSONAccount.class, JSONRole.class, JSONDataCenterURLs.class);
	}
	public static JSONMain fromJSON(final String jsonMain) {
		return (JSONMain) XStreamUtil.fromJSON(
				getXStreamReadableJSON(jsonMain), JSONMain.class,
				JSONEntry.class, JSONAccount.class, JSONRole.class,
				JSONDataCenterURLs.class);
	}

	/**
	 * For an input of [ {...} ], the result is {"netsuite":{"entries":[ {...} ]}}; the input is
	 * appended verbatim, with no escaping or checking.
	 */
	protected static String getXStreamReadableJSON(final String jsonString) {
		StringBuilder builder = new StringBuilder("{\"")
				.append(JSONMain.NETSUITE).append("\":{\"")
				.append(JSONMain.ENTRIES).append("\":").append(jsonString)
				.append("}}");
		return builder.toString();
	}
}
