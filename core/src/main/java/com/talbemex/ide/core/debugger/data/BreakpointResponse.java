package com.talbemex.ide.core.debugger.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * A breakpoint the debugger service has set: the file and the line.
 */
@XStreamAlias("breakpoints")
public class BreakpointResponse {

	/**
	 * Read as text here, while FileBreakpoints and StatusResponse hold file ids as Integer;
	 * convert before comparing.
	 */
	@XStreamAlias("fileid")
	protected String fileId;

	@XStreamAlias("line")
	protected Integer line;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public Integer getLine() {
		return line;
	}

	public void setLine(Integer line) {
		this.line = line;
	}
}
