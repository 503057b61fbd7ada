/*
 * Suggests tag completions for `scriptidchanges.xml` from the path of enclosing tag names. Outside
 * any tag it proposes the `scriptidchanges` root, and inside it proposes the allowed children.
 * Each proposal inserts the tag with empty mandatory attributes, and the cursor goes just after
 * the first `>`.
 */
package com.talbemex.ide.eclipse.sdf.completionProposal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

public class ScriptIdChangesTagsProposalComputer extends SdfObjectTagsProposalComputer {

	public ScriptIdChangesTagsProposalComputer() throws IOException {
		super();
	}

	@Override
	protected boolean codeCompletionEnabled() {
		return "scriptidchanges.xml".equals(getFile().getName());
	}

	@Override
	protected List<ICompletionProposal> getXmlTagsProposal(int invocationOffset, List<String> tagNameTree,
			String prefix) {
		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		// A null tree means the cursor is outside any tag. The root is offered with an empty line
		// between its tags, and the cursor lands after `<scriptidchanges>`.
		if (tagNameTree == null && includeValue("scriptidchanges", prefix)) {
			String replaceStr = "<scriptidchanges>\n\n</scriptidchanges>";
			proposals.add(getCompletionProposal(invocationOffset, prefix, "scriptidchanges", replaceStr,
					replaceStr.indexOf(">") + 1));
		}

		if (tagNameTree == null) {
			return proposals;
		}

		// The allowed nesting is `scriptidchanges` > `scriptidchange` > `object`. An `object` may
		// hold `change` tags and further `object` tags, and any other position yields no
		// proposals.
		if (tagNameTree.size() == 1 && "scriptidchanges".equals(tagNameTree.get(0))) {
			String[] scriptIdChangesChildTags = { "scriptidchange" };
			for (String scriptIdChangesChildTag : scriptIdChangesChildTags) {
				if (includeValue(scriptIdChangesChildTag, prefix)) {
					String replaceStr = getTagReplaceString(scriptIdChangesChildTag, new String[] { "projectversion" },
							true);
					proposals.add(getCompletionProposal(invocationOffset, prefix, scriptIdChangesChildTag, replaceStr,
							replaceStr.indexOf(">") + 1));
				}
			}
			return proposals;
		} else if (tagNameTree.size() > 1 && "scriptidchange".equals(tagNameTree.get(tagNameTree.size() - 1))) {
			String[] scriptIdChangeChildTags = { "object" };
			for (String scriptIdChangeChildTag : scriptIdChangeChildTags) {
				if (includeValue(scriptIdChangeChildTag, prefix)) {
					String replaceStr = getTagReplaceString(scriptIdChangeChildTag, new String[] { "type", "scriptid" },
							true);
					proposals.add(getCompletionProposal(invocationOffset, prefix, scriptIdChangeChildTag, replaceStr,
							replaceStr.indexOf(">") + 1));
				}
			}
			return proposals;
		} else if (tagNameTree.size() > 1 && "object".equals(tagNameTree.get(tagNameTree.size() - 1))) {
			String[] objectChildTags = { "change", "object" };
			for (String objectChildTag : objectChildTags) {
				if (includeValue(objectChildTag, prefix)) {
					String replaceStr = null;
					if ("change".equals(objectChildTag)) {
						// `change` is self-closing, so the cursor offset from the first `>` lands
						// at the end of `<change from="" to=""/>`. For paired tags, it lands
						// between the open and close tags.
						replaceStr = getTagReplaceString(objectChildTag, new String[] { "from", "to" }, false);
					} else if ("object".equals(objectChildTag)) {
						replaceStr = getTagReplaceString(objectChildTag, new String[] { "type", "scriptid" }, true);
					}
					if (replaceStr != null) {
						proposals.add(getCompletionProposal(invocationOffset, prefix, objectChildTag, replaceStr,
								replaceStr.indexOf(">") + 1));
					}
				}
			}
			return proposals;
		}
		return proposals;
	}

	/**
	 * Builds the insertion text, e.g. tag "object" with `type` and `scriptid` gives `<object
	 * type="" scriptid=""></object>`.
	 */
	private String getTagReplaceString(String tagName, String[] mandatoryAttributes, boolean withEndTag) {
		StringBuilder sb = new StringBuilder("<").append(tagName);
		for (String mandatoryAttrib : mandatoryAttributes) {
			sb.append(" ").append(mandatoryAttrib).append("=\"\"");
		}
		if (withEndTag) {
			sb.append("></").append(tagName).append(">");
		} else {
			sb.append("/>");
		}
		return sb.toString();
	}

}
