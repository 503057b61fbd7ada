package com.talbemex.ide.core.problem;

import com.talbemex.ide.core.database.data.IInternalId;
import com.talbemex.ide.core.database.data.InternalIdContext;
import com.talbemex.ide.core.record.AbstractDuplicateResolver;
import com.talbemex.ide.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Creates two lists as output from a list of {@link InternalIdContext} entities:
 * </p>
 * <p>
 * <ul>
 * <li>The flat <code>list</code> contains just the internal IDs of the duplicate locations</li>
 * <li>The <code>labels</code> list contains a human-readable summary of the duplicate location</li>
 * </ul>
 * </p>
 */
public class CorrectionDuplicateResolver extends AbstractDuplicateResolver<String> {
	
	protected static final int MAX_LEN = 100;
	
	protected List<String> labels = new ArrayList<String>();
	protected String delimiter;
	
	public CorrectionDuplicateResolver(List<InternalIdContext> original, String delimiter) {
		super(original);
		this.delimiter = delimiter;
	}
	
	@Override
	public void resolve(IInternalId item, List<InternalIdContext> entries) {		
		// Build the resulting duplicate item reference list
		list.add(item.getInternalId()); 
		StringBuilder sb = new StringBuilder(MAX_LEN);
		for (InternalIdContext iic : entries) {
			if (sb.length() > 0) sb.append(","); // Add delimiter if this is not the first
			if (iic.getRecord() != null) {
				sb.append(iic.getRecord().getInternalId());
			}
			if (iic.getSublist() != null) {				
				sb.append("->"); // Separator between record and sublist
				sb.append(iic.getSublist().getInternalId());
			}
		}
		
		// Wrap the locations in parentheses if any were found
		if (sb.length() > 0) {
			// Wrapping comes before the item ID is inserted at position 0, so the ID lands ahead
			// of the parentheses. For example, item 42 with entries 7->9 and 8 gives "42
			// (7->9,8)".
			sb.insert(0, " (").append(")");
		}
		
		// Add the internal ID reference
		sb.insert(0, item.getInternalId());
		
		String text = sb.toString();
		if (text.length() > MAX_LEN) {
			// Long labels keep their first MAX_LEN characters and gain "...", so a label can be up
			// to 103 characters long.
			text = new StringBuilder(text.substring(0, MAX_LEN)).append("...").toString();
		}
		labels.add(text);
	}
	
	public List<String> getLabels() {
		return labels;
	}
	
	public String getFlattenedList() {
		// With no duplicates this returns null rather than an empty string.
		return list.size() == 0 ? null : StringUtil.join(list, delimiter);
	}
	
	public String getFlattenedLabels() {
		return labels.size() == 0 ? null : StringUtil.join(labels, delimiter);
	}
}
