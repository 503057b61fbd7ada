/*
 * Download entry that also records whether the file has breakpoints, false until set; the
 * constructor derives the same project paths as DownloadFileEntry.
 */
package com.talbemex.ide.core.webservice.data;

/**
 * Debugger Structure.
 */
public class DebuggerFileEntry extends DownloadFileEntry {
	protected boolean hasBreakpoints;

	public DebuggerFileEntry(final FileEntry fe) {
		super(fe);
	}

	public boolean hasBreakpoints() {
		return hasBreakpoints;
	}

	public void setHasBreakpoints(final boolean hasBreakpoints) {
		this.hasBreakpoints = hasBreakpoints;
	}
}
