/*
 * Offers file path proposals in deploy build files. computeCompletionProposals stores the text
 * viewer before delegating to the superclass, and getFileLocationProposals reads that stored
 * viewer to find which tag path the cursor is in. Only references with a valid extension are
 * offered, excluding the scratch file. Under deploy/objects/path they are limited to Objects/;
 * under deploy/files/path they are limited to the project's File Cabinet area. Each survivor is
 * offered with a "~/" prefix.
 */
package com.talbemex.ide.eclipse.sdf.completionProposal;

import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.util.FileUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.wst.sse.ui.contentassist.CompletionProposalInvocationContext;

public class DeployTagValuesProposalComputer extends SdfObjectTagValuesProposalComputer {

   /**
    * Holds the viewer from the most recent computeCompletionProposals call;
    * getFileLocationProposals relies on it being set first.
    */
   private ITextViewer viewer;

   public DeployTagValuesProposalComputer() throws IOException {
      super();
   }

   @Override
   protected boolean codeCompletionEnabled() {
      return SuiteAppUtil.isBuildFile(getFile().getLocation().toFile());
   }

   @Override
   public List<ICompletionProposal> computeCompletionProposals(CompletionProposalInvocationContext context, IProgressMonitor monitor) {
      viewer = context.getViewer();
      return super.computeCompletionProposals(context, monitor);
   }

   @Override
   protected List<ICompletionProposal> getFileLocationProposals(Set<String> allFileReferences, String[] validFileExtensions, String prefix, int invocationOffset, int endOffset) {

      List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();

      // The tag path of the node at the invocation offset decides which location filter applies;
      // other paths get no location filter.
      List<String> tagNameTree = getTagNameTree(getNode(viewer, invocationOffset), false);
      List<String> tagNameTreeDeployObjectsPath = Arrays.asList(new String[] { "deploy", "objects", "path" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      List<String> tagNameTreeDeployFilesPath = Arrays.asList(new String[] { "deploy", "files", "path" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      for (String fileRef : allFileReferences) {
         if (!".scratch/scratch.js".equals(fileRef) && SuiteAppUtil.validFileExtension(validFileExtensions, fileRef)) { //$NON-NLS-1$
            // Inside deploy/objects/path only references under Objects/ are kept.
            if (tagNameTreeDeployObjectsPath.equals(tagNameTree) && !fileRef.startsWith("Objects/")) //$NON-NLS-1$
               continue;

            if (tagNameTreeDeployFilesPath.equals(tagNameTree)) {
               // Customization projects keep files under FileCabinet/SuiteScripts; other projects
               // keep files under FileCabinet/SuiteApps/<application id>, and a missing
               // application id excludes every file.
               if (isCustomizationProject()) {
                  // Slashes are forced forward so a Windows-style reference compares like a
                  // forward-slash one.
                  if (!FileUtil.isCorrectResourceLocation(new String[] { "FileCabinet", "SuiteScripts" }, FileUtil.forceForwardSlash(fileRef))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                     continue;
                  }
               } else {
                  String appId = SuiteAppUtil.getApplicationId(getFile().getProject().getLocation().toFile());
                  if (appId == null || !FileUtil.isCorrectResourceLocation(new String[] { "FileCabinet", "SuiteApps", appId }, FileUtil.forceForwardSlash(fileRef))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                     continue;
                  }

               }
            }
            // For example, Objects/custform_x.xml becomes ~/Objects/custform_x.xml, and the prefix
            // is matched against this prefixed form.
            String relativePath = new StringBuilder("~/").append(fileRef).toString(); //$NON-NLS-1$
            if (includeValue(relativePath, prefix)) {
               proposals.add(getCompletionProposal(invocationOffset, endOffset, prefix, relativePath, relativePath));
            }
         }
      }
      return proposals;
   }

}
