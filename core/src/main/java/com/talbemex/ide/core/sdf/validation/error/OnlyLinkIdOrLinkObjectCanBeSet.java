package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class OnlyLinkIdOrLinkObjectCanBeSet.
 */
public class OnlyLinkIdOrLinkObjectCanBeSet extends BaseSdfObjectError {

	/** The link id label. */
	private String linkIdLabel;

	/** The link object label. */
	private String linkObjectLabel;

	/**
	 * Instantiates a new only link id or link object can be set.
	 * 
	 * @param lineNo
	 *            the line no
	 * @param linkIdLabel
	 *            the link id label
	 * @param linkObjectLabel
	 *            the link object label
	 */
	public OnlyLinkIdOrLinkObjectCanBeSet(int lineNo, String linkIdLabel, String linkObjectLabel) {
		// The two labels name the fields that must not both be set.
		setLineNo(lineNo);
		this.linkIdLabel = linkIdLabel;
		this.linkObjectLabel = linkObjectLabel;
	}

	@Override
	public String getErrorMessage() {
		// The link id label fills the first placeholder and the link object label fills the
		// second.
		return Messages.bind(Messages.msg_only_link_id_or_link_object_can_be_set, new String[] { linkIdLabel,
				linkObjectLabel });
	}

}
