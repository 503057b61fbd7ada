package com.talbemex.ide.core.debugger.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

/**
 * The breakpoint lines of one file, the file named by its id and the hash of its content.
 */
@XStreamAlias("file")
public class FileBreakpoints {

	@XStreamAsAttribute
	@XStreamAlias("fileid")
	protected Integer fileId;

	@XStreamAsAttribute
	protected String hashcode;

	/**
	 * Each line number is written as its own line element, with no wrapping list.
	 */
	@XStreamImplicit(itemFieldName = "line")
	protected List<Integer> lines = new ArrayList<Integer>();

	/**
	 * Keeps the list passed in, replacing the empty default; later changes to it show in the
	 * request.
	 */
	public FileBreakpoints(Integer fileId, String hashcode, List<Integer> lines) {
		this.fileId = fileId;
		this.hashcode = hashcode;
		this.lines = lines;
	}

	public Integer getFileId() {
		return fileId;
	}

	public String getHashcode() {
		return hashcode;
	}

	public List<Integer> getLines() {
		return lines;
	}
}
