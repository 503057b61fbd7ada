/*
 * Proposes child tags for property files by listing the child tags of the media tag defined for
 * the current trail. Only tags whose names match the typed prefix case-insensitively are kept.
 * Each kept tag becomes a full element snippet carrying its mandatory attributes and its default
 * text. The cursor is placed right after the opening tag's closing bracket.
 */
package com.talbemex.ide.eclipse.sdf.completionProposal;

import com.talbemex.ide.core.sdf.codeCompletion.SdfBaseTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTagAttribute;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.text.contentassist.ICompletionProposal;

/**
 * This class computes attribute's tags to be shown as completion proposals
 */
public class AttributeFileTagsProposalComputer extends SdfObjectTagsProposalComputer {
  public AttributeFileTagsProposalComputer() throws IOException {
    super();
  }

  @Override
  protected boolean codeCompletionEnabled() {
    return SuiteAppUtil.fileIsPropertyFile(getFile().getLocation().toFile());
  }

  @Override
  protected List<ICompletionProposal> getXmlTagsProposal(final int anInvocationOffset, final List<String> aTagNameTree, final String aPrefix) {
    final List<ICompletionProposal> proposals = new ArrayList<>();

    try {
      final List<SdfBaseTag> tags = SdfCodeCompletion.getMediaTagChildTags(getWorkspaceFolder(), getEngineVersion(), aTagNameTree);

      // A null result means no media tag definition exists for this trail, so nothing is proposed.
      if (tags == null) {
        return proposals;
      }

      for (final SdfBaseTag tag : tags) {
        if (includeValue(tag.getName(), aPrefix)) {
          // A fresh copy is made per tag, so the caller's trail is never changed and one child's
          // name never leaks into the next. The child name is appended so that attribute defaults
          // are resolved for the child tag rather than its parent; a null trail counts as empty.
          final List<String> childTagNameTree;
          if (aTagNameTree != null) {
            childTagNameTree = new ArrayList<>(aTagNameTree);
          } else {
            childTagNameTree = new ArrayList<>();
          }

          childTagNameTree.add(tag.getName());

          final String replaceStr = getTagReplaceString(childTagNameTree, tag);

          // creating the completion proposal;
          // replaceStr.indexOf(">") + 1 is the location where the cursor would
          // be within the replaceStr
          proposals.add(getCompletionProposal(anInvocationOffset, aPrefix, tag.getName(), replaceStr, replaceStr.indexOf(">") + 1));
        }
      }
    } catch (Exception e) {
      Log.debug(e);
    }

    return proposals;
  }

  @Override
  protected String getTagReplaceString(final List<String> aTagNameTree, final SdfBaseTag sdfObjectTag) {
    final StringBuilder sb = new StringBuilder("<");
    sb.append(sdfObjectTag.getName());

    // Only SdfObjectTag carries attribute definitions; any other SdfBaseTag gets a bare opening
    // tag.
    if (sdfObjectTag instanceof SdfObjectTag) {
      final List<SdfObjectTagAttribute> sdfObjectTagAttribs = ((SdfObjectTag) sdfObjectTag).getSdfObjectTagAttributes();
      if (sdfObjectTagAttribs != null) {
        for (final SdfObjectTagAttribute sdfObjectTagAttrib : sdfObjectTagAttribs) {
          // inserting only the mandatory attributes as the non mandatory
          // attributes are optional
          // non mandatory attributes can be invoked using attribute
          // auto completion
          if (sdfObjectTagAttrib.isMandatory()) {
            // Each attribute is written as name="value", with the value taken from the template or
            // the SDF default. A mandatory scriptid with no default therefore becomes
            // scriptid="_".
            sb.append(" ").append(getAttributeReplaceString(aTagNameTree, sdfObjectTagAttrib.getAttributeName()));
          }
        }
      }
    }

    sb.append(">");
    // When the tag has no default value, the element is left empty, as in "<tag></tag>".
    sb.append(StringUtils.defaultIfEmpty(sdfObjectTag.getDefaultValue(), ""));
    sb.append("</").append(sdfObjectTag.getName()).append(">");

    return sb.toString();
  }
}
