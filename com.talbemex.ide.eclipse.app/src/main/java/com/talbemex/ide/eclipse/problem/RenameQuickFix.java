package com.talbemex.ide.eclipse.problem;

import com.talbemex.ide.eclipse.status.ReportStatus;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.filebuffers.LocationKind;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IMarkerResolution;

/**
 * Quick fix that replaces the marked text, the id inside a string literal, with a proposed value.
 */
public class RenameQuickFix implements IMarkerResolution {

	protected final String value;
	protected final String label;

	public RenameQuickFix(String value, String label) {
		this.value = value;
		this.label = label;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public void run(IMarker marker) {
		// A marker without these attributes yields -1 and is left alone, as is an end before the
		// start. With start 10 and end 14, four characters are replaced.
		int start = marker.getAttribute(IMarker.CHAR_START, -1);
		int end = marker.getAttribute(IMarker.CHAR_END, -1);
		if (start < 0 || end < start) {
			return;
		}
		ITextFileBufferManager manager = FileBuffers.getTextFileBufferManager();
		IPath path = marker.getResource().getFullPath();
		try {
			// Each connect is matched by the disconnect in the finally block, even when the
			// replace throws.
			manager.connect(path, LocationKind.IFILE, null);
			try {
				ITextFileBuffer buffer = manager.getTextFileBuffer(path, LocationKind.IFILE);
				buffer.getDocument().replace(start, end - start, value);
				// A buffer an open editor shares stays dirty in that editor; otherwise the fix is saved.
				if (!buffer.isShared()) {
					buffer.commit(null, true);
				}
			} finally {
				manager.disconnect(path, LocationKind.IFILE, null);
			}
			// Reached only when the edit succeeded, so a failed fix keeps its marker and reports
			// the error.
			marker.delete();
		} catch (Exception e) {
			ReportStatus.error(e);
		}
	}
}
