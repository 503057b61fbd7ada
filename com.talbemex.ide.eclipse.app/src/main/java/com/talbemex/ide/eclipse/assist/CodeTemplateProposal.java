/*
 * Offers a code template as a completion proposal that replaces the whole current line instead of
 * a typed prefix. The constructor hands EclipseProposal an empty prefix and zero offsets, so setup
 * must run before validate or apply to aim the replacement at the line and record the editor.
 * apply writes the template over the line and, when an editor was given, starts
 * CodeTemplateLinkedModeUI over the inserted text.
 */
package com.talbemex.ide.eclipse.assist;

import com.talbemex.ide.eclipse.jsdt.template.CodeTemplateLinkedModeUI;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.util.Log;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IEditorPart;

/**
 * Code assist proposal for use in custom code templates.
 */
@SuppressWarnings("restriction")
public class CodeTemplateProposal extends EclipseProposal {

	protected final String trigger;
	protected final boolean rename;
	protected IEditorPart editorPart;
	protected IRegion lineRegion;

	public CodeTemplateProposal(final Image image, final String replaceValue, final String displayString, final String toolTipInfo, final String trigger, final boolean rename) {
		super(image, replaceValue, displayString, toolTipInfo, "", 0, 0, 0);
		this.trigger = trigger;
		this.rename = rename;
	}

	/**
	 * Provide additional information for rename support.
	 *
	 * @param editorPart editor
	 * @param lineRegion line region
	 */
	public void setup(final IEditorPart editorPart, final IRegion lineRegion) {
		this.editorPart = editorPart;
		this.lineRegion = lineRegion;

		// override fields set by base class
		replaceOffset = lineRegion.getOffset();
		replaceLen = lineRegion.getLength();
		// With the empty prefix this equals the template length; getSelection here returns null,
		// so the caret is not placed from it.
		cursorPosition = replaceValue.length() - prefix.length();
	}

	@Override
	public void apply(final IDocument document, final char trigger, final int offset) {
		try {
			// The line is looked up again because typing after setup can change its length;
			// replaceOffset holds the line start stored in setup.
			final IRegion lineRegion = document.getLineInformationOfOffset(replaceOffset);
			document.replace(lineRegion.getOffset(), lineRegion.getLength(), replaceValue);

			if (editorPart != null) {
				try {
					final CodeTemplateLinkedModeUI ui = new CodeTemplateLinkedModeUI(editorPart, lineRegion.getOffset(), replaceValue.length());
					ui.create();
				}
				catch (final Exception ex) {
					// A linked-mode failure is only logged, because the line has already been
					// replaced by then.
					Log.error(ex);
				}
			}
		}
		catch (final BadLocationException ex) {
			ReportStatus.error(ex);
		}
	}

	@Override
	/**
	 * We must override this method because of rename support.
	 */
	public boolean validate(final IDocument document, final int offset, final DocumentEvent event) {
		try {
			// verify we are still in the same line
			// if not invalidate the proposal
			final String line = document.get(lineRegion.getOffset(), (lineRegion.getLength() - ((lineRegion.getOffset() + lineRegion.getLength()) - offset)));
			final String content = line.trim();
			// Trimming drops the line's indentation, so leading whitespace does not stop a match.
			if (!displayString.startsWith(content)) {
				return false;
			}

			return true;
		}
		catch (final BadLocationException ex) {
			return false;
		}
	}

	@Override
	public Point getSelection(final IDocument document) {
		return null;
	}

	public boolean isRename() {
		return rename;
	}

	public String getTrigger() {
		return trigger;
	}
}
