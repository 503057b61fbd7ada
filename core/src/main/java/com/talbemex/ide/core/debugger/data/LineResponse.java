/*
 * Holds one source line's number and its flags, read from a "lines" element with the field names
 * aliased to the lowercase tags. Being primitives, the number defaults to 0 and the flags default
 * to false whenever a tag leaves them unset.
 */
package com.talbemex.ide.core.debugger.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("lines")
public class LineResponse {

	@XStreamAlias("linenum")
	protected int lineNumber;

	@XStreamAlias("currentline")
	protected boolean currentLine;

	@XStreamAlias("selectedline")
	protected boolean selectedLine;

	@XStreamAlias("breakpoint")
	protected boolean breakpoint;

	@XStreamAlias("breakable")
	protected boolean breakable;

	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public boolean isCurrentLine() {
		return currentLine;
	}

	public void setCurrentLine(boolean currentLine) {
		this.currentLine = currentLine;
	}

	public boolean isSelectedLine() {
		return selectedLine;
	}

	public void setSelectedLine(boolean selectedLine) {
		this.selectedLine = selectedLine;
	}

	public boolean isBreakpoint() {
		return breakpoint;
	}

	public void setBreakpoint(boolean breakpoint) {
		this.breakpoint = breakpoint;
	}

	public boolean isBreakable() {
		return breakable;
	}

	public void setBreakable(boolean breakable) {
		this.breakable = breakable;
	}

}
