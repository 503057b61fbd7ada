/*
 * Error raised when neither the link id nor the link object is set; it stores the line number and
 * both field labels, which are bound into the message in that order.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class AtLeastLinkIdOrLinkObjectMustBeSet extends BaseSdfObjectError {
	private String linkIdLabel;
	private String linkObjectLabel;
	
	public AtLeastLinkIdOrLinkObjectMustBeSet(int lineNo, String linkIdLabel, String linkObjectLabel) {
		setLineNo(lineNo);
		this.linkIdLabel = linkIdLabel;
		this.linkObjectLabel = linkObjectLabel;
	}
	
	@Override
	public String getErrorMessage() {
		return Messages.bind(Messages.msg_at_least_linkid_or_linkobject_must_be_set, new String[] { linkIdLabel, linkObjectLabel });
	}
}
