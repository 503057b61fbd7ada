package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

import java.util.List;

/**
 * The Class SdfObjectChildTagInvalidError.
 */
public class SdfObjectChildTagInvalidError extends BaseSdfObjectError {

	/** The child tag name tree. */
	private List<String> childTagNameTree;

	/**
	 * Instantiates a new sdf object child tag invalid error.
	 *
	 * @param lineNo
	 *            the line no
	 * @param childTagNameTree
	 *            the child tag name tree
	 */
	public SdfObjectChildTagInvalidError(int lineNo, List<String> childTagNameTree) {
		// Without the flag, this issue is reported as a warning.
		this(lineNo, childTagNameTree, false);
	}

	/**
	 * Instantiates a new sdf object child tag invalid error.
	 *
	 * @param lineNo
	 *            the line no
	 * @param childTagNameTree
	 *            the child tag name tree
	 * @param error
	 *            the error
	 */
	public SdfObjectChildTagInvalidError(int lineNo, List<String> childTagNameTree, boolean error) {
		super(lineNo);
		// The flag is inverted: error == true marks it as an error, and false makes it a warning.
		setWarning(!error);
		this.childTagNameTree = childTagNameTree;
	}

	@Override
	public String getErrorMessage() {
		// Only the last name in the tree is shown, so an empty list throws
		// IndexOutOfBoundsException.
		return Messages.bind(Messages.msg_sdf_object_child_tag_invalid,
				new String[] { childTagNameTree.get(childTagNameTree.size() - 1) });
	}
}
