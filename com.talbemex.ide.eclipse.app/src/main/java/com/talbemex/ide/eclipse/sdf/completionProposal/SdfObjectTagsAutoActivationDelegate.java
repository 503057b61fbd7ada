/*
 * Returns '<' as the only character that auto-activates content assist for SDF object tags, and
 * holds no resources to release.
 */
package com.talbemex.ide.eclipse.sdf.completionProposal;

import org.eclipse.wst.sse.ui.contentassist.AutoActivationDelegate;

public class SdfObjectTagsAutoActivationDelegate extends AutoActivationDelegate
{
	public static final String TRIGGER_CHAR = "<";

	@Override
	public char[] getCompletionProposalAutoActivationCharacters()
	{
		return new char[] { TRIGGER_CHAR.charAt(0) };
	}

	@Override
	public void dispose()
	{
		// Do nothing
	}
}
