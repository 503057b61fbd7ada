/*
 * Enables the inherited SDF tag attribute completion only for files named exactly manifest.xml;
 * all other behaviour comes from the superclass.
 */
package com.talbemex.ide.eclipse.sdf.completionProposal;

import java.io.IOException;

public class ManifestTagAttributesProposalComputer extends SdfObjectTagAttributesProposalComputer {

   public ManifestTagAttributesProposalComputer() throws IOException {
      super();
   }
   
   @Override
   protected boolean codeCompletionEnabled() {
      return "manifest.xml".equals(getFile().getName()); //$NON-NLS-1$
   }

   
}
