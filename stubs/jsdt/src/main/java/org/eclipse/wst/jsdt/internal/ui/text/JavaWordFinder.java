/*
 * Stand-in for JSDT UI internals (org.eclipse.wst.jsdt.internal.ui.text), which no registry
 * serves: finds the JavaScript identifier around an offset of a document.
 */
package org.eclipse.wst.jsdt.internal.ui.text;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;

public class JavaWordFinder {

	/**
	 * Returns the region of the identifier that contains or ends at the offset, or null if there is
	 * none.
	 */
	public static IRegion findWord(IDocument document, int offset) {
		try {
			int start = offset;
			while (start > 0 && Character.isJavaIdentifierPart(document.getChar(start - 1))) {
				start--;
			}
			int end = offset;
			int length = document.getLength();
			while (end < length && Character.isJavaIdentifierPart(document.getChar(end))) {
				end++;
			}
			// With no identifier this stub gives null, not JSDT's empty region.
			if (start == end) {
				return null;
			}
			return new Region(start, end - start);
		} catch (BadLocationException e) {
			return null;
		}
	}
}
