/*
 * Implements the JFace completion-proposal interfaces for a text replacement whose already-typed
 * prefix ends at replaceOffset. As the user keeps typing, validate records how far the caret has
 * moved past replaceOffset and checks the prefix plus that typed text against the display string.
 * apply then replaces, starting at the prefix start, replaceLen plus the typed characters in one
 * step, and getSelection puts the caret relative to replaceOffset. Proposals compare equal by
 * exact class and display string.
 */
package com.talbemex.ide.eclipse.assist;

import com.talbemex.ide.eclipse.status.ReportStatus;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension2;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension3;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension4;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public class EclipseProposal implements ICompletionProposal, ICompletionProposalExtension, ICompletionProposalExtension2, ICompletionProposalExtension3,
		ICompletionProposalExtension4 {

	protected final String replaceValue;
	protected final String displayString;
	protected int replaceOffset;
	protected final String prefix;
	protected final String toolTipInfo;
	protected final Image image;
	protected int replaceLen;
	protected int cursorPosition;
	/**
	 * Number of characters typed after replaceOffset, written by validate; it stays 0 if validate
	 * never ran before apply.
	 */
	protected int adjustedPosition;

	public EclipseProposal(final Image image, final String replaceValue, final String displayString, final String toolTipInfo, final String prefix, final int replaceOffset,
			final int replaceLen, final int cursorPosition) {
		this.image = image;
		this.displayString = displayString;
		this.replaceValue = replaceValue;
		this.prefix = prefix;
		this.replaceOffset = replaceOffset;
		this.toolTipInfo = toolTipInfo;
		this.replaceLen = replaceLen;
		this.cursorPosition = cursorPosition;

	}

	public EclipseProposal(final Image image, final String replaceValue, final String displayString, final String toolTipInfo, final String prefix, final int replaceOffset,
			final int replaceLen) {
		// The default caret lands at the end of the inserted text: replaceValue "getValue" with
		// prefix "get" gives 8 - 3 = 5, and since the prefix starts 3 before replaceOffset,
		// replaceOffset + 5 is the end of the 8 inserted characters.
		this(image, replaceValue, displayString, toolTipInfo, prefix, replaceOffset, replaceLen, replaceValue.length() - prefix.length());
	}

	public void apply(final IDocument document) {
		try {
			// With replaceOffset 10, prefix "get", replaceLen 3 and adjustedPosition 1, the
			// replacement starts at 7 and covers 4 characters.
			document.replace(replaceOffset - prefix.length(), replaceLen + adjustedPosition, replaceValue);
		}
		catch (final BadLocationException ex) {
			ReportStatus.error(ex);
		}
	}

	public Point getSelection(final IDocument document) {
		// cursorPosition is counted from replaceOffset, not from the start of the prefix.
		return new Point(replaceOffset + cursorPosition, 0);
	}

	public String getAdditionalProposalInfo() {
		return toolTipInfo;
	}

	public String getDisplayString() {
		return displayString;
	}

	public Image getImage() {
		return image;
	}

	public IContextInformation getContextInformation() {
		return null;
	}

	public void apply(final IDocument document, final char trigger, final int offset) {
		apply(document);
	}

	public boolean isValidFor(final IDocument document, final int offset) {
		// The event is passed as null; validate in this class and in CodeTemplateProposal never
		// reads it.
		return validate(document, offset, null);
	}

	public char[] getTriggerCharacters() {
		return new char[0];
	}

	public int getContextInformationPosition() {
		return replaceOffset;
	}

	public void apply(final ITextViewer viewer, final char trigger, final int stateMask, final int offset) {
		apply(viewer.getDocument(), trigger, offset);
	}

	public void selected(final ITextViewer viewer, final boolean smartToggle) {}

	public void unselected(final ITextViewer viewer) {}

	public boolean validate(final IDocument document, final int offset, final DocumentEvent event) {
		try {
			// Set before the text check, so it is updated on every call, including ones that
			// reject the proposal.
			adjustedPosition = offset - replaceOffset;
			// The prefix and the text typed after it are compared, so the display string must start
			// with the whole word.
			final String content = prefix + document.get(replaceOffset, (offset - replaceOffset));
			if (!displayString.startsWith(content)) {
				return false;
			}

			return true;
		}
		catch (final BadLocationException ex) {
			return false;
		}
	}

	public IInformationControlCreator getInformationControlCreator() {
		return null;
	}

	public CharSequence getPrefixCompletionText(final IDocument document, final int completionOffset) {
		return replaceValue;
	}

	public int getPrefixCompletionStart(final IDocument document, final int completionOffset) {
		// Together with getPrefixCompletionText, this lets the whole replaceValue be inserted from
		// where the prefix begins.
		return replaceOffset - prefix.length();
	}

	public boolean isAutoInsertable() {
		return true;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if ((obj == null) || (obj.getClass() != this.getClass())) {
			return false;
		}

		final EclipseProposal p = (EclipseProposal) obj;
		// Only displayString is compared, so two proposals of the same class with equal display
		// strings but different replacement text count as equal; hashCode uses the same field to
		// stay consistent.
		return displayString.equals(p.displayString);
	}

	@Override
	public int hashCode() {
		return displayString.hashCode();
	}
}
