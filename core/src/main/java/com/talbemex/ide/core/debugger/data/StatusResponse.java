package com.talbemex.ide.core.debugger.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

/**
 * A warning or error of the debugger service: its code, its message and the ids of the files it
 * concerns.
 */
public class StatusResponse {

	/**
	 * Kept as text, not converted to a number.
	 */
	@XStreamAlias("code")
	protected String code;

	@XStreamAlias("message")
	protected String message;

	/**
	 * Each id comes from its own fileid element and is parsed as an Integer, like the file ids of
	 * FileBreakpoints.
	 */
	@XStreamImplicit(itemFieldName = "fileid")
	protected List<Integer> fileIds = new ArrayList<Integer>();

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<Integer> getFileIds() {
		return fileIds;
	}

	public void setFileIds(List<Integer> fileIds) {
		this.fileIds = fileIds;
	}
}
