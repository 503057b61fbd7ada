/*
 * Records each duplicate item's internal id in the inherited list and builds a matching label from
 * the records and sublists it occurs in. Labels are capped in length, and the flattened getters
 * join the list or labels with the delimiter given to the constructor.
 */
package com.talbemex.ide.core.problem;

import com.talbemex.ide.core.database.data.IInternalId;
import com.talbemex.ide.core.database.data.InternalIdContext;
import com.talbemex.ide.core.record.AbstractDuplicateResolver;
import com.talbemex.ide.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Duplicate resolver that collects duplicate internal ids together with
 * labels describing the records and sublists they occur in.
 */
public class CorrectionDuplicateResolver extends AbstractDuplicateResolver<String> {
	/**
	 * Longest label kept before "..." is appended, so a cut label is 103 characters.
	 */
	protected static final int MAX_LEN = 100;

	protected List<String> labels;
	protected String delimiter;

	public CorrectionDuplicateResolver(List<InternalIdContext> original, String delimiter) {
		super(original);
		labels = new ArrayList<String>();
		this.delimiter = delimiter;
	}

	public void resolve(IInternalId item, List<InternalIdContext> entries) {
		list.add(item.getInternalId());
		StringBuilder sb = new StringBuilder(MAX_LEN);
		for (InternalIdContext iic: entries) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			if (iic.getRecord() != null) {
				sb.append(iic.getRecord().getInternalId());
			}
			if (iic.getSublist() != null) {
				sb.append("->");
				sb.append(iic.getSublist().getInternalId());
			}
		}
		// Example: item A with entries (record R1, sublist S1) and (record R2) gives "A
		// (R1->S1,R2)"; with no context the label is just "A".
		if (sb.length() > 0) {
			sb.insert(0, " (").append(")");
		}
		sb.insert(0, item.getInternalId());
		String text = sb.toString();
		if (text.length() > MAX_LEN) {
			text = text.substring(0, MAX_LEN) + "...";
		}

		labels.add(text);
	}

	public List<String> getLabels() {
		return labels;
	}

	public String getFlattenedList() {
		// Null, not an empty string, when nothing was resolved.
		return list.size() == 0 ? null : StringUtil.join(list, delimiter);
	}

	public String getFlattenedLabels() {
		return labels.size() == 0 ? null : StringUtil.join(labels, delimiter);
	}




}
