package com.talbemex.ide.core.debugger.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

/**
 * The source the debugger service runs: its id (the hash of its content), its URL and its lines.
 */
@XStreamAlias("source")
public class SourceResponse {

	/**
	 * The same value a DebuggerRequest sends as sourceid.
	 */
	@XStreamAlias("sourceid")
	protected String sourceId;

	@XStreamAlias("url")
	protected String url;

	/**
	 * Lines are read from repeated elements with no wrapping list, in the order they appear.
	 */
	@XStreamImplicit
	protected List<LineResponse> lines = new ArrayList<LineResponse>();

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<LineResponse> getLines() {
		return lines;
	}

	public void setLines(List<LineResponse> lines) {
		this.lines = lines;
	}
}
