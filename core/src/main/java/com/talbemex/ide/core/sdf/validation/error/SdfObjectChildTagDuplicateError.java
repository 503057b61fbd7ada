package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class SdfObjectChildTagDuplicateError.
 */
public class SdfObjectChildTagDuplicateError extends BaseSdfObjectError {

	/** The parent tag name. */
	private String parentTagName;

	/** The duplicate tag name. */
	private String duplicateTagName;

	/**
	 * Instantiates a new sdf object child tag duplicate error.
	 *
	 * @param lineNo
	 *            the line no
	 * @param parentTagName
	 *            the parent tag name
	 * @param duplicateTagName
	 *            the duplicate tag name
	 */
	public SdfObjectChildTagDuplicateError(int lineNo, String parentTagName, String duplicateTagName) {
		// Both tag names are kept so the message can say which child is repeated and under which
		// parent.
		setLineNo(lineNo);
		this.parentTagName = parentTagName;
		this.duplicateTagName = duplicateTagName;
	}

	@Override
	public String getErrorMessage() {
		// The duplicate tag fills the first placeholder and the parent tag fills the second, which
		// is the reverse of the constructor order.
		return Messages.bind(Messages.msg_sdf_object_child_tag_duplicate,
				new String[] { duplicateTagName, parentTagName });
	}
}
