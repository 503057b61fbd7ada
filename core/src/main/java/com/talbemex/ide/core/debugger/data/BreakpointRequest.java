package com.talbemex.ide.core.debugger.data;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * A breakpoint change sent to the debugger service: either lines to add or remove in files known
 * by id and hash, or, in ad hoc mode, one line of the script at the given URL.
 */
public class BreakpointRequest {

	public enum RequestType {
		ADD, REMOVE
	}

	@XStreamAsAttribute
	protected String type;

	@XStreamAsAttribute
	protected Integer line;

	@XStreamAsAttribute
	protected String url;

	/**
	 * Written without a wrapping element; each item appears under the alias of FileBreakpoints,
	 * file.
	 */
	@XStreamImplicit
	protected List<FileBreakpoints> fileBreakpoints;

	public BreakpointRequest() {
	}

	public BreakpointRequest(RequestType requestType) {
		// ADD is sent as "add" and REMOVE as "remove"; the no-argument constructor leaves type
		// null.
		this.type = requestType.name().toLowerCase();
	}

	public String getType() {
		return type;
	}

	public Integer getLine() {
		return line;
	}

	public void setLine(Integer line) {
		this.line = line;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<FileBreakpoints> getFileBreakpoints() {
		return fileBreakpoints;
	}

	public void setFileBreakpoints(List<FileBreakpoints> fileBreakpoints) {
		this.fileBreakpoints = fileBreakpoints;
	}
}
