/*
 * Computes XML tag completion proposals for SDF object files. computeCompletionProposals finds the
 * document region at the caret, decides whether a typed '<' started the request, and derives the
 * typed prefix and the chain of enclosing tag names. getXmlTagsProposal asks SdfCodeCompletion for
 * the allowed child tags and instance tags of that chain. getTagReplaceString turns each tag into
 * replacement text, and getCompletionProposal turns that text into a proposal. The
 * invokedWithTriggerChar field is shared state: it is reset per session, set before any prefix is
 * computed, and then read by getPrefix and getCompletionProposal.
 */
package com.talbemex.ide.eclipse.sdf.completionProposal;

import com.talbemex.ide.core.sdf.codeCompletion.SdfBaseTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectInstanceTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTagAttribute;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.suiteapp.index.CustomField;
import com.talbemex.ide.core.suiteapp.index.ScriptId;
import com.talbemex.ide.core.suiteapp.index.SuiteAppIndex;
import com.talbemex.ide.eclipse.suiteapp.index.SuiteAppIndexFactory;
import com.talbemex.ide.eclipse.suiteapp.template.SuiteAppTemplate;
import com.talbemex.ide.eclipse.util.EditorUtil;
import com.talbemex.ide.util.DomUtil;
import com.talbemex.ide.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.eclipse.wst.xml.core.internal.regions.DOMRegionContext.XML_CONTENT;
import static org.eclipse.wst.xml.core.internal.regions.DOMRegionContext.XML_END_TAG_OPEN;
import static org.eclipse.wst.xml.core.internal.regions.DOMRegionContext.XML_TAG_NAME;
import static org.eclipse.wst.xml.core.internal.regions.DOMRegionContext.XML_TAG_OPEN;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocumentRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.ITextRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.ITextRegionList;
import org.eclipse.wst.sse.ui.contentassist.CompletionProposalInvocationContext;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p/>
 * SdfObjectTagsProposalComputer proposal suggestions
 * <p/>
 * Auto proposal is invoked when '<' trigger character is entered.
 * <p/>
 *
 */
public class SdfObjectTagsProposalComputer extends AbstractCompletionProposalComputer
{
	/** Denotes if this proposal is invoked because of 'auto proposal trigger character' */
	private boolean invokedWithTriggerChar;

	public SdfObjectTagsProposalComputer() throws IOException
	{
		super();
	}

	@Override
	public void sessionStarted()
	{
		// Clears the trigger flag so a '<' from an earlier session does not shift this session's
		// prefixes and replacement offsets.
		super.sessionStarted();
		invokedWithTriggerChar = false;
	}

	public List<ICompletionProposal> computeCompletionProposals(final CompletionProposalInvocationContext context,
			final IProgressMonitor monitor)
	{
		if (!codeCompletionEnabled())
		{
			return new ArrayList<ICompletionProposal>();
		}

		final ITextViewer viewer = context.getViewer();
		final int invocationOffset = context.getInvocationOffset();

		IStructuredDocumentRegion docRegion = getDocumentRegion(viewer, invocationOffset);
		// With no region at the caret, tags are requested with a null tag tree, which
		// getXmlTagsProposal treats as the top level.
		if (docRegion == null)
		{
			return getXmlTagsProposal(invocationOffset, null, "");
		}
		// Must be set before any getPrefix call, because getPrefix strips the leading '<' only
		// when this flag is true.
		invokedWithTriggerChar = isInvokedWithTriggerChar(docRegion, invocationOffset);

		ITextRegion textRegion = docRegion.getRegionAtCharacterOffset(invocationOffset);
		if (textRegion == null)
		{
			return getXmlTagsProposal(invocationOffset, null, getPrefix(invocationOffset, docRegion));
		}

		Node node = getNode(viewer, invocationOffset);

		if (XML_CONTENT == textRegion.getType() || XML_TAG_NAME == textRegion.getType())
		{
			return getXmlTagsProposal(invocationOffset, getTagNameTree(node), getPrefix(invocationOffset, docRegion));
		}
		else if (XML_END_TAG_OPEN == textRegion.getType())
		{
			// Inside an end-tag opener the previous region decides the trigger flag and the
			// prefix. The prefix stays empty when that region is neither content, a tag name, nor
			// a tag opener.
			IStructuredDocumentRegion prevDocRegion = docRegion.getPrevious();
			invokedWithTriggerChar = isInvokedWithTriggerChar(prevDocRegion, invocationOffset);
			String prefix = "";
			if (XML_CONTENT == prevDocRegion.getType())
			{
				prefix = getPrefix(invocationOffset, prevDocRegion);
			}
			else if (XML_TAG_NAME == prevDocRegion.getType() || XML_TAG_OPEN == prevDocRegion.getType())
			{
				prefix = getPrefix(invocationOffset, docRegion);
			}
			return getXmlTagsProposal(invocationOffset, getTagNameTree(node, true), prefix);
		}
		// Any other region type, such as attributes, yields no proposals.
		return new ArrayList<ICompletionProposal>();
	}

	protected boolean codeCompletionEnabled()
	{
		// Files named scriptidchanges.xml and property files never get tag proposals.
		if ("scriptidchanges.xml".equals(getFile().getName())
				|| SuiteAppUtil.fileIsPropertyFile(getFile().getLocation().toFile()))
		{
			return false;
		}
		return true;
	}

	/**
	 * The prefix is the region text from the region start up to the caret. Example: a content
	 * region "foo bar" at 100 with the caret at 106 gives "foo ba", then the last
	 * whitespace-separated word "ba". A caret right after a space gives "". When triggered, a
	 * region "<ab" at 50 with the caret at 53 gives "ab".
	 */
	protected String getPrefix(final int invocationOffset, IStructuredDocumentRegion docRegion)
	{
		int textRegionStartOffset = docRegion.getStartOffset();
		int prefixLength = invocationOffset - textRegionStartOffset;

		String docRegionText = docRegion.getText();
		String prefix = docRegionText.substring(0, prefixLength);
		if (docRegion.getType() == XML_CONTENT)
		{
			// An empty prefix yields char 0, which is not whitespace, so the split path runs and
			// returns "".
			char charAtInvocationOffset = (prefixLength == 0) ? 0 : prefix.charAt(prefixLength - 1);
			if (Character.isWhitespace(charAtInvocationOffset))
			{
				prefix = "";
			}
			else
			{
				String[] docRegionTexts = prefix.split("\\s");
				prefix = docRegionTexts[docRegionTexts.length - 1];
			}
		}
		if (invokedWithTriggerChar && !StringUtils.isEmpty(prefix))
		{
			prefix = prefix.substring(1);
		}
		return prefix;
	}

	protected CompletionProposal getCompletionProposal(final int invocationOffset, final String prefix,
			final String display, final String replacement, int afterInvocationOffset)
	{
		// The replaced span starts at the beginning of the prefix and is clamped at 0. Example:
		// caret 53 and prefix "ab" give offset 51, length 2. When triggered this becomes 50 and 3,
		// so the typed '<' is overwritten by the replacement text, which starts with its own '<'.
		int replacementLength = StringUtils.isEmpty(prefix) ? 0 : prefix.length();
		int replacementOffset = invocationOffset - replacementLength;
		if (replacementOffset < 0)
		{
			replacementOffset = 0;
		}
		if (invokedWithTriggerChar) // If invoked with trigger character, one more character is added to replacement
		{
			replacementOffset--;
			replacementLength++;
		}
		// In the JFace constructor the fourth argument is the cursor position relative to the
		// start of the replacement. Callers pass the index just after the first '>', so the caret
		// lands inside the new element.
		return new CompletionProposal(replacement, replacementOffset, replacementLength, afterInvocationOffset, null,
				display, null, null);
	}

	protected List<ICompletionProposal> getXmlTagsProposal(final int invocationOffset, List<String> tagNameTree,
			String prefix)
	{
		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		try
		{
			// Child tags allowed beneath the given tag chain, for this workspace and engine
			// version.
			List<SdfBaseTag> tags = SdfCodeCompletion.getSdfObjectTagChildTags(getWorkspaceFolder(), getEngineVersion(),
					tagNameTree);
			if (tags == null)
			{
				return proposals;
			}
			for (SdfBaseTag tag : tags)
			{
				// A tag is skipped in four cases: it is manifest, deploy, savedsearch or patches
				// at the top level; it is form at any depth; the chain starts at savedsearch; or
				// includeValue rejects the name for the prefix.
				if (tagNameTree == null
						&& ("manifest".equals(tag.getName()) || "deploy".equals(tag.getName())
								|| "savedsearch".equals(tag.getName()) || "deploy".equals(tag.getName()) || "patches"
									.equals(tag.getName())) || "form".equals(tag.getName())
						|| tagNameTree != null && tagNameTree.size() > 0 && "savedsearch".equals(tagNameTree.get(0))
						|| !includeValue(tag.getName(), prefix))
				{
					continue;
				}
				else if (isCustomizationProject()
						|| !(tagNameTree != null && "manifest".equals(tagNameTree.get(0)))
						|| !((tagNameTree.size() == 2 && ("files".equals(tag.getName()) || "objects".equals(tag.getName()))) || (tagNameTree
								.size() == 3 && ("files".equals(tagNameTree.get(2)) || "objects".equals(tagNameTree
								.get(2))))))
				{

					List<String> childTagNameTree;
					if (tagNameTree != null)
					{
						childTagNameTree = new ArrayList<String>(tagNameTree);
					}
					else
					{
						childTagNameTree = new ArrayList<String>();
					}
					childTagNameTree.add(tag.getName());
					String replaceStr = getTagReplaceString(childTagNameTree, (SdfObjectTag) tag);
					// Example: replacement "<label></label>" puts the caret at index 7, between
					// the tags.
					proposals.add(getCompletionProposal(invocationOffset, prefix, tag.getName(), replaceStr,
							replaceStr.indexOf(">") + 1));
				}
			}
			// Instance proposals come from the object tag matching the chain itself rather than
			// its children.
			SdfObjectTag sdfObjTag = SdfCodeCompletion.getSdfObjectTag(getWorkspaceFolder(), getEngineVersion(),
					tagNameTree);
			if (sdfObjTag == null)
			{
				return proposals;
			}
			List<SdfObjectInstanceTag> instanceTags = sdfObjTag.getSdfObjectInstanceTags();

			if (instanceTags == null)
			{
				return proposals;
			}

			for (SdfObjectInstanceTag instanceTag : instanceTags)
			{
				if ("othercustomfield".equals(instanceTag.getInstanceType()))
				{
					// Each batch is inserted at the front, so instance proposals precede child-tag
					// proposals, and later instance tags appear before earlier ones.
					proposals.addAll(0,
							getOtherCustomFieldInstanceProposals(tagNameTree, invocationOffset, prefix,
									instanceTag.getFieldValue()));
				}
				else
				{
					proposals.addAll(0,
							getCustomInstanceProposals(invocationOffset, prefix, tagNameTree,
									instanceTag.getInstanceType(), instanceTag.isFromParentOnly()));
				}
			}
		}
		catch (Exception e)
		{
			// Any failure is logged at debug level, and the proposals collected so far are still
			// returned.
			Log.debug(e);
		}
		return proposals;
	}

	private List<ICompletionProposal> getCustomInstanceProposals(final int invocationOffset, final String prefix,
			final List<String> tagNameTree, final String instanceType, boolean fromParentOnly)
	{
		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		try
		{
			// Script ids come from the index of the active editor's project, filtered by instance
			// type, the parent-only flag and this file's project-relative path.
			SuiteAppIndex sdfIndex = SuiteAppIndexFactory.getSuiteAppIndex(EditorUtil.getActiveEditorProject().getName());
			List<ScriptId> scriptIds = sdfIndex.getScriptIds(instanceType, fromParentOnly, getFile()
					.getProjectRelativePath().toPortableString());
			for (ScriptId scriptId : scriptIds)
			{
				// Only the last dot segment is displayed, while the full id extends the tag chain.
				// For example, id "a.b.c" is shown as "c".
				String[] scriptIdSegments = scriptId.getScriptId().split("\\.");
				SdfObjectTag sdfObjTagScriptIdInstance = new SdfObjectTag(scriptIdSegments[scriptIdSegments.length - 1]);
				List<String> childTagNameTree = new ArrayList<String>(tagNameTree);
				childTagNameTree.add(scriptId.getScriptId());
				String replaceStr = getTagReplaceString(childTagNameTree, sdfObjTagScriptIdInstance);
				proposals.add(getCompletionProposal(invocationOffset, prefix, sdfObjTagScriptIdInstance.getName(),
						replaceStr, replaceStr.indexOf(">") + 1));
			}
		}
		catch (Exception e)
		{
			Log.debug(e);
		}
		return proposals;
	}

	private List<ICompletionProposal> getOtherCustomFieldInstanceProposals(final List<String> tagNameTree,
			final int invocationOffset, final String prefix, final String recType)
	{
		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		try
		{
			SuiteAppIndex sdfIndex = SuiteAppIndexFactory.getSuiteAppIndex(EditorUtil.getActiveEditorProject().getName());
			// Each custom field of the given record type becomes an element named by its script
			// id.
			List<CustomField> otherCustomFields = sdfIndex.getOtherCustomFields(recType);
			for (CustomField otherCustomField : otherCustomFields)
			{
				SdfObjectTag sdfObjTag = new SdfObjectTag(otherCustomField.getScriptId());
				List<String> childTagNameTree = new ArrayList<String>(tagNameTree);
				childTagNameTree.add(otherCustomField.getScriptId());
				String replaceStr = getTagReplaceString(childTagNameTree, new SdfObjectTag(otherCustomField
						.getScriptId()));
				proposals.add(getCompletionProposal(invocationOffset, prefix, sdfObjTag.getName(), replaceStr,
						replaceStr.indexOf(">") + 1));
			}
		}
		catch (Exception e)
		{
			Log.debug(e);
		}
		return proposals;
	}

	protected String getTagReplaceString(final List<String> tagNameTree, final SdfBaseTag sdfObjectTag)
	{
		// A root tag expands to its whole template. Manifest and deploy templates get "_esp" in
		// customization projects and "_suiteapp" otherwise.
		if (sdfObjectTag.isRootTag())
		{
			String suffix = "";
			if ("manifest".equals(sdfObjectTag.getName()) || "deploy".equals(sdfObjectTag.getName()))
			{
				if (isCustomizationProject())
				{
					suffix = "_esp";
				}
				else
				{
					suffix = "_suiteapp";
				}
			}
			return SuiteAppTemplate.getTemplateAsString(sdfObjectTag.getName() + suffix);
		}
		// A non-root tag is looked up in the template of the chain's root tag. Deploy and manifest
		// roots use the same project-specific variants.
		Document template = SuiteAppTemplate.getTemplate(tagNameTree.get(0));
		if (tagNameTree.size() > 0 && "deploy".equals(tagNameTree.get(0)))
		{
			if (isCustomizationProject())
			{
				template = SuiteAppTemplate.getTemplate("deploy_esp");
			}
			else
			{
				template = SuiteAppTemplate.getTemplate("deploy_suiteapp");
			}
		}
		else if (tagNameTree.size() > 0 && "manifest".equals(tagNameTree.get(0)))
		{
			if (isCustomizationProject())
			{
				template = SuiteAppTemplate.getTemplate("manifest_esp");
			}
			else
			{
				template = SuiteAppTemplate.getTemplate("manifest_suiteapp");
			}
		}

		// The first element with the tag's name is serialized as the replacement.
		NodeList elems = template.getElementsByTagName(sdfObjectTag.getName());
		if (elems.getLength() > 0)
		{
			String templateStr = DomUtil.nodeToString(elems.item(0));
			// Outside customization projects, a '/' following '>' or a space gets a '~' prefix.
			// For example, ">/Objects" becomes ">~/Objects".
			if (!(SuiteAppUtil.isCustomizationProject(getFile().getProject().getLocation().toFile())))
			{
				templateStr = templateStr.replaceAll(">/", ">~/");
				templateStr = templateStr.replaceAll(" /", " ~/");
			}
			return templateStr;
		}
		// With no template element, the text is built as "<name", then each mandatory attribute,
		// then ">", the default value, and the closing tag. For example, name "label" with default
		// "x" gives "<label>x</label>".
		StringBuilder sb = new StringBuilder("<");
		sb.append(sdfObjectTag.getName());
		if (sdfObjectTag instanceof SdfObjectTag)
		{
			List<SdfObjectTagAttribute> sdfObjectTagAttribs = ((SdfObjectTag) sdfObjectTag).getSdfObjectTagAttributes();
			if (sdfObjectTagAttribs != null)
			{
				for (SdfObjectTagAttribute sdfObjectTagAttrib : sdfObjectTagAttribs)
				{
					if (sdfObjectTagAttrib.isMandatory())
					{
						sb.append(" ").append(
								getAttributeReplaceString(tagNameTree, sdfObjectTagAttrib.getAttributeName()));
					}
				}
			}
		}
		sb.append(">");
		sb.append(StringUtils.defaultIfEmpty(sdfObjectTag.getDefaultValue(), ""));
		sb.append("</").append(sdfObjectTag.getName()).append(">");
		return sb.toString();
	}

	/**
	 * Returns true if current schema proposal invocation is because of 'auto proposal trigger char'
	 */
	protected boolean isInvokedWithTriggerChar(IStructuredDocumentRegion documentRegion, int invocationOffset)
	{
		// A null region means no text region covers the offset, so the region's own structure is
		// inspected instead.
		ITextRegion textRegion = documentRegion.getRegionAtCharacterOffset(invocationOffset);

		// Trigger char is the only character
		if (textRegion == null)
		{
			ITextRegionList docTxtRegions = documentRegion.getRegions();
			if (docTxtRegions.size() == 1)
			{
				if (docTxtRegions.get(0).getType() == XML_TAG_OPEN)
				{
					return true;
				}
			}
			else if (docTxtRegions.size() == 2 && docTxtRegions.get(0).getType() == XML_TAG_OPEN
					&& docTxtRegions.get(1).getType() == XML_TAG_NAME)
			{
				return true;
			}
		}
		else
		{ // Other Cases
			if (textRegion.getType() == XML_TAG_NAME) // Eg. ss<
			{
				return true;
			}
			else if (documentRegion.getPrevious() != null && documentRegion.getPrevious().getText().equals("<")) // EG. <s<
			{
				return true;
			}
		}
		return false;
	}

	public void setInvokedWithTriggerChar(boolean invokedWithTriggerChar)
	{
		// The next computeCompletionProposals call that finds a document region overwrites this
		// value.
		this.invokedWithTriggerChar = invokedWithTriggerChar;
	}
}
