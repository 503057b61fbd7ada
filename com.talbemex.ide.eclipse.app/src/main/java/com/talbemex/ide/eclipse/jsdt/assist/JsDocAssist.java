/*
 * Offers completions on JSDoc comment lines that carry an @ tag. While the cursor is still inside
 * the tag word, addNetSuiteTags proposes the two NetSuite tags whose names start with the typed
 * text. Once the cursor is past a record or applied-to-record tag, processNetSuiteTag finds the
 * text after the tag, and getRecordList proposes record ids from DataManager for it. Icons are
 * static and are loaded in sessionStarted, and errors are reported and give an empty list.
 */
package com.talbemex.ide.eclipse.jsdt.assist;

import com.talbemex.ide.core.assist.IProposalHandler;
import com.talbemex.ide.core.context.NetSuiteJsDocTag;
import com.talbemex.ide.core.database.data.Record;
import com.talbemex.ide.core.record.ContentType;
import com.talbemex.ide.core.record.DataManager;
import com.talbemex.ide.eclipse.app.Images;
import com.talbemex.ide.eclipse.assist.EclipseProposal;
import com.talbemex.ide.eclipse.assist.ProposalIcon;
import com.talbemex.ide.eclipse.assist.StringLiteralProposalHandler;
import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.wst.jsdt.ui.text.java.ContentAssistInvocationContext;
import org.eclipse.wst.jsdt.ui.text.java.IJavaCompletionProposalComputer;

@SuppressWarnings("restriction")
public class JsDocAssist implements IJavaCompletionProposalComputer {

	protected static final String SPACE = " ";
	protected static final String TAG_START = "(\\s*?)(\\*|/\\*\\*)(\\s*?)";
	protected static final String TAG_END = "((\\n|(\\s*?(\\w*?)))*?)";
	protected static final String TAG_SYMBOL = "@";

	protected static final String TAG_RECORD_VALUE = NetSuiteJsDocTag.RECORD.name + SPACE;
	protected static final String TAG_APPLIED_TO_RECORD_VALUE = NetSuiteJsDocTag.APPLIED_TO_RECORD.name + SPACE;
	protected static final String TAG_RECORD_DESC = "NetSuite Record Tag";
	protected static final String TAG_APPLIED_TO_RECORD_DESC = "NetSuite Applied To Record Tag";

	protected static final String TAG_RECORD_REGEX = TAG_START + NetSuiteJsDocTag.RECORD.tag + TAG_END;
	protected static final String TAG_APPLIED_TO_RECORD_REGEX = TAG_START + NetSuiteJsDocTag.APPLIED_TO_RECORD.tag + TAG_END;
	/**
	 * String.matches needs the whole line to match, so the tag symbol must follow the comment star
	 * with only whitespace between them.
	 */
	protected static final String TAG_REGEX = TAG_START + TAG_SYMBOL + "((\\n|(\\S*?)(\\s*?(\\S*?)))*?)";

	protected static Image iconRecord;
	protected static Image iconTag;
	protected static final IProposalHandler handler = new StringLiteralProposalHandler();

	protected static final String RECORDS = "records";

	@Override
	public List<EclipseProposal> computeCompletionProposals(ContentAssistInvocationContext context, IProgressMonitor monitor) {
		try{
			final int offset = context.getInvocationOffset();
			final ITextViewer viewer = context.getViewer();
			final IDocument doc = viewer.getDocument();
			// A cursor at the very end of the document gives no proposals.
			if(doc != null && offset < doc.getLength()) {
				final IRegion lineRegion = doc.getLineInformationOfOffset(offset);
				// The region excludes the line delimiter, so the regexes see only the line's own
				// text.
				final String line = doc.get(lineRegion.getOffset(), lineRegion.getLength());
				if(line.matches(TAG_REGEX)) {
					List<EclipseProposal> results = null;
					// Only the text before the cursor decides: in " * @rec" the cursor is still in
					// the tag word, while " * @record cu" has a space after "@" and goes on to the
					// record checks.
					if(isTag(doc.get(lineRegion.getOffset(), offset - lineRegion.getOffset()))) {
						return addNetSuiteTags(doc, lineRegion, line, offset);

					}else if(line.matches(TAG_APPLIED_TO_RECORD_REGEX)) {
						results = processNetSuiteTag(NetSuiteJsDocTag.APPLIED_TO_RECORD, ContentAssistHelper.getUUID(context), doc, lineRegion, line, offset);
					}else if(line.matches(TAG_RECORD_REGEX)) {
						results = processNetSuiteTag(NetSuiteJsDocTag.RECORD, ContentAssistHelper.getUUID(context), doc, lineRegion, line, offset);
					}

					// processNetSuiteTag returns null when the cursor lies before the end of the
					// tag, which also ends in an empty list.
					if(results != null)
						return results;
				}
			}
			return Collections.emptyList();
		} catch (Exception e) {
			ReportStatus.error(e);
			return Collections.emptyList();
		}
	}

	protected boolean isTag(final String line) {
		final int tagPos = line.indexOf(TAG_SYMBOL);
		// If there is no "@", the search starts at -1, which indexOf treats as 0.
		final int nextSpace = line.indexOf(SPACE, tagPos);
		// No space after "@" means the cursor is still within the tag name.
		if(nextSpace == -1)
			return true;
		return false;
	}

	public List<EclipseProposal> addNetSuiteTags(final IDocument doc, final IRegion lineRegion, final String line, final int offset) throws BadLocationException {
		//get the text between the tag symbol and the cursor
		final String prefix = getPrefixBetweenTagAndCursor(doc, lineRegion, line, offset);

		//find the end of the tag
		int pos = prefix.length();
		final int tagPos = line.indexOf(TAG_SYMBOL);
		final int nextPos = line.indexOf(SPACE, tagPos);
		// The length spans from "@" to the next space in the whole line; in " * @rec xyz" that is
		// 7 - 3 = 4, and otherwise it is the typed prefix length.
		if(nextPos > -1)
			pos = nextPos - tagPos;

		//return the matching applied-to-record and record tags
		final List<EclipseProposal> result = new ArrayList<EclipseProposal>();
		// An empty prefix, right after typing "@", matches both tags.
		if(NetSuiteJsDocTag.APPLIED_TO_RECORD.name.startsWith(prefix)) {
			result.add(new EclipseProposal(
					iconTag,
					TAG_APPLIED_TO_RECORD_VALUE,
					NetSuiteJsDocTag.APPLIED_TO_RECORD.tag,
					TAG_APPLIED_TO_RECORD_DESC,
					prefix,
					offset,
					pos
				));
		}
		if(NetSuiteJsDocTag.RECORD.name.startsWith(prefix)) {
			result.add(new EclipseProposal(
					iconTag,
					TAG_RECORD_VALUE,
					NetSuiteJsDocTag.RECORD.tag,
					TAG_RECORD_DESC,
					prefix,
					offset,
					pos
				));
		}
		return result;
	}

	public List<EclipseProposal> processNetSuiteTag(final NetSuiteJsDocTag nsTag, final String uuid, final IDocument doc, final IRegion lineRegion, final String line, final int offset) throws Exception {
		// This is the index just past the tag text in the line, and pos is the same point as a
		// document offset.
		final int tagPos = line.indexOf(nsTag.tag) + nsTag.tag.length();
		final int pos = lineRegion.getOffset() + tagPos;
		if(offset >= pos) {
			final String prefix = getPrefixFromEndOfTagToCursor(doc, lineRegion, offset, pos);
			// One character past the tag is included, so the replacement starts after the
			// separator; for a line at offset 500 of length 20 whose tag ends at index 10, records
			// replace the 9 characters from 511.
			final String tagPrefix = line.substring(0, tagPos + 1);
			final int len = tagPrefix.length();
			return getRecordList(nsTag, uuid, line, tagPos, prefix, lineRegion.getOffset() + len, lineRegion.getLength() - len);
		}
		return null;
	}

	public List<EclipseProposal> getRecordList(final NetSuiteJsDocTag nsTag, final String uuid, final String line, final int tagPos, final String prefix, final int offset, final int replaceLen) throws Exception {
		final List<EclipseProposal> result = new ArrayList<EclipseProposal>();
		List<Record> records = null;
		// The uuid from the invocation context and the typed prefix select which records are
		// offered.
		if(nsTag == NetSuiteJsDocTag.APPLIED_TO_RECORD)
			records = DataManager.getInstance().getAppliedToTagRecords(uuid, prefix);
		else
			records = DataManager.getInstance().getRecordTagRecords(uuid, prefix);
		// Each record's internal id is both inserted and shown, with its details as the
		// description and an empty prefix.
		for(final Record r : records)
			result.add(new EclipseProposal(
					iconRecord,
					r.getInternalId(),
					r.getInternalId(),
					r.getDetails(),
					"",
					offset,
					replaceLen
				));
		return result;
	}

	public String getPrefixFromEndOfTagToCursor(final IDocument doc, final IRegion lineRegion, final int offset, final int pos) throws BadLocationException {
		int start = offset;
		String prefix = "";
		while(start >= lineRegion.getOffset() && doc.getChar(start) != ' ' && start > pos) start--;
		// When the cursor sits right at the tag end, offset equals start and the prefix stays
		// empty.
		if(start >= lineRegion.getOffset() && offset > start)
			prefix = doc.get(start + 1, offset - start - 1).trim();
		return prefix;
	}

	public String getPrefixBetweenTagAndCursor(final IDocument doc, final IRegion lineRegion, final String line, final int offset) throws BadLocationException {
		final String prefix = doc.get(lineRegion.getOffset(), offset - lineRegion.getOffset());
		// The plus one skips the "@" itself; with " * @rec" before the cursor, the result is
		// "rec".
		final int tagPos = prefix.indexOf(TAG_SYMBOL) + 1;
		int nextSpace = prefix.indexOf(SPACE, tagPos);
		if(nextSpace == -1)
			nextSpace = prefix.length();
		return prefix.substring(tagPos, nextSpace);
	}

	@Override
	public List<EclipseProposal> computeContextInformation(ContentAssistInvocationContext context, IProgressMonitor monitor) {
		return Collections.emptyList();
	}

	@Override
	public String getErrorMessage() {
		return null;
	}

	@Override
	public void sessionEnded() {
	}

	@Override
	public void sessionStarted() {
		try {
			// Loaded into the static fields on each session start; a failed load is logged and
			// leaves earlier icons in place.
			final String icon = ProposalIcon.getFilename(ContentType.RECORD.name);
			iconRecord = Images.getInstance().load(icon);
			iconTag = Images.getInstance().load("app.gif");
		}catch(Exception e) {
			Log.error(e);
		}
	}

}
