package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class LinkObjectLinkTaskTypeMustExistTogether.
 */
public class LinkObjectLinkTaskTypeMustExistTogether extends BaseSdfObjectError {

	/** The link object label. */
	private String linkObjectLabel;

	/** The link task type label. */
	private String linkTaskTypeLabel;

	/**
	 * Instantiates a new link object link task type must exist together.
	 *
	 * @param lineNo
	 *            the line no
	 * @param linkObjectLabel
	 *            the link object label
	 * @param linkTaskTypeLabel
	 *            the link task type label
	 */
	public LinkObjectLinkTaskTypeMustExistTogether(int lineNo, String linkObjectLabel,
			String linkTaskTypeLabel) {
		// The two labels are kept as given so that the message can name both linked fields.
		setLineNo(lineNo);
		this.linkObjectLabel = linkObjectLabel;
		this.linkTaskTypeLabel = linkTaskTypeLabel;
	}

	@Override
	public String getErrorMessage() {
		// The link object label fills the first placeholder and the link task type label fills the
		// second; keep this order in step with the message text.
		return Messages.bind(Messages.msg_link_object_link_task_type_must_exist_together, new String[] {
				linkObjectLabel, linkTaskTypeLabel });
	}

}
