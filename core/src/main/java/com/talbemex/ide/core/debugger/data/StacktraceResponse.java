/*
 * Holds one stack frame from a debugger reply, read through the XML aliases: its frame number,
 * file id, line, selected flag, url and name. DebuggerResponse picks one entry by position and
 * reads its line and numeric file id.
 */
package com.talbemex.ide.core.debugger.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class StacktraceResponse {

	@XStreamAlias("frame")
	protected Integer frame;
	
	@XStreamAlias("fileid")
	protected String fileId;
	
	@XStreamAlias("line")
	protected Integer line;
	
	@XStreamAlias("selected")
	protected Boolean selected;

	@XStreamAlias("url")
	protected String url;

	@XStreamAlias("name")
	protected String name;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getFrame() {
		return frame;
	}

	public void setFrame(Integer frame) {
		this.frame = frame;
	}

	public Integer getLine() {
		return line;
	}

	public void setLine(Integer line) {
		this.line = line;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Parses fileId and returns it only when positive. So "12" gives 12, while "0", "-3", "abc" or
	 * null give null, because a null string also raises NumberFormatException.
	 */
	public Integer getFileIdAsInteger() {
		Integer i;
		try {
			i = Integer.valueOf(fileId);
			if(i > 0) {
				return i;
			}
		} catch (NumberFormatException e) {
			
		}
		return null;		
	}
}
