/*
 * Offers value completions for tags in property files. The media tag definition for the current
 * tag trail is looked up using the workspace folder and engine version captured at session start.
 * When that tag is boolean, the proposals F and T are returned; any other type, a missing
 * definition or a failure gives an empty list.
 */
package com.talbemex.ide.eclipse.sdf.completionProposal;

import com.talbemex.ide.core.sdf.codeCompletion.SdfBaseTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.SdfMediaTag;
import com.talbemex.ide.core.sdf.codeCompletion.Type;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocumentRegion;

/**
 * This class computes attribute's tag values to be shown as completion
 * proposals
 */
public class AttributeFileTagValuesProposalComputer extends SdfObjectTagValuesProposalComputer {
  public AttributeFileTagValuesProposalComputer() throws IOException {
    super();
  }

  @Override
  protected boolean codeCompletionEnabled() {
    // Enabled only when the editor file captured in sessionStarted is judged a property file by
    // SuiteAppUtil.
    return SuiteAppUtil.fileIsPropertyFile(getFile().getLocation().toFile());
  }

  @Override
  protected List<ICompletionProposal> getXmlTagValueProposals(final int anInvocationOffset, final IStructuredDocumentRegion aDocRegion, final List<String> aTagNameTree, final boolean fromXmlStartEndTag) {
    final List<ICompletionProposal> proposals = new ArrayList<>();

    try {
      final SdfMediaTag mediaTag = SdfCodeCompletion.getMediaTag(getWorkspaceFolder(), getEngineVersion(), aTagNameTree);

      if (mediaTag == null) {
        // no media tag definition is available for this tag trail
        return proposals;
      }

      final String prefix = getPrefix(anInvocationOffset, aDocRegion, fromXmlStartEndTag);

      // Each proposal replaces from the invocation offset minus the prefix length up to the region
      // end. For example, with "T" typed at offset 40, the replacement starts at 39.
      if (Type.BOOLEAN.equals(((SdfBaseTag) mediaTag).getType())) {
        proposals.add(getCompletionProposal(anInvocationOffset, aDocRegion.getEndOffset(), prefix, "F", "F"));
        proposals.add(getCompletionProposal(anInvocationOffset, aDocRegion.getEndOffset(), prefix, "T", "T"));
      }
    } catch (Exception e) {
      // Failures are only logged at debug level, so content assist still gets a list instead of an
      // exception.
      Log.debug(e);
    }

    return proposals;
  }
}
