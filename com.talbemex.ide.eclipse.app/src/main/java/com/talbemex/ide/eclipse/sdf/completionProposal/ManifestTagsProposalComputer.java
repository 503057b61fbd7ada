/*
 * Proposes XML tags while editing manifest.xml. At the document top, with no enclosing tags, it
 * offers two root templates, then child tags that SdfCodeCompletion reports for the current tag
 * path. Children named manifest, children not matching the prefix and, outside customization
 * projects, deploy files/objects content are skipped. getTagReplaceString builds each insertion
 * text, and every proposal places the cursor just after the first ">".
 */
package com.talbemex.ide.eclipse.sdf.completionProposal;

import com.talbemex.ide.core.sdf.codeCompletion.SdfBaseTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTagAttribute;
import com.talbemex.ide.core.sdf.codeCompletion.Type;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.eclipse.suiteapp.template.SuiteAppTemplate;
import com.talbemex.ide.util.DomUtil;
import com.talbemex.ide.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class ManifestTagsProposalComputer extends SdfObjectTagsProposalComputer {

   public ManifestTagsProposalComputer() throws IOException {
      super();
   }

   @Override
   protected boolean codeCompletionEnabled() {
      return "manifest.xml".equals(getFile().getName()); //$NON-NLS-1$
   }

   @Override
   protected List<ICompletionProposal> getXmlTagsProposal(int invocationOffset, List<String> tagNameTree, String prefix) {
      List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
      // A null tag path means the cursor is outside any tag, so both manifest root templates are
      // offered.
      if (tagNameTree == null) {
         SdfObjectTag sdfObjTag = new SdfObjectTag("manifest_esp"); //$NON-NLS-1$
         sdfObjTag.setType(Type.ROOT);
         String replaceStr = getTagReplaceString(null, sdfObjTag);
         // The cursor lands after the first ">", e.g. a template starting "<manifest ..." with its
         // first ">" at index 30 puts the cursor at 31.
         proposals.add(getCompletionProposal(invocationOffset, prefix, sdfObjTag.getName(), replaceStr, replaceStr.indexOf(">") + 1));//$NON-NLS-1$

         sdfObjTag = new SdfObjectTag("manifest_suiteapp"); //$NON-NLS-1$
         sdfObjTag.setType(Type.ROOT);
         replaceStr = getTagReplaceString(null, sdfObjTag);
         proposals.add(getCompletionProposal(invocationOffset, prefix, sdfObjTag.getName(), replaceStr, replaceStr.indexOf(">") + 1));//$NON-NLS-1$
      }
      try {
         // If the lookup returns null, only the root proposals (if any) are returned.
         List<SdfBaseTag> tags = SdfCodeCompletion.getSdfObjectTagChildTags(getWorkspaceFolder(), getEngineVersion(), tagNameTree);
         if (tags == null)
            return proposals;
         // With a two-name path, child tags named files or objects are skipped; with a three-name
         // path whose last name is files or objects, every child is skipped. Neither rule applies
         // in customization projects.
         for (SdfBaseTag tag : tags) {
            // manifest tag is top level
            if ("manifest".equals(tag.getName())//$NON-NLS-1$
                  || !includeValue(tag.getName(), prefix)
                  // if it's not a customization project and if the deploy files or objects tag needs to be added then it must not be there
                  || !isCustomizationProject() && tagNameTree != null
                        && ((tagNameTree.size() == 2 && ("files".equals(tag.getName()) || "objects".equals(tag.getName()))) || (tagNameTree.size() == 3 && ("files".equals(tagNameTree.get(2)) || "objects".equals(tagNameTree.get(2)))))) { //$NON-NLS-1$ //$NON-NLS-2$
               continue;
            }
            // The child path is a copy, so the caller's tagNameTree is left unchanged when the tag
            // name is appended.
            List<String> childTagNameTree;
            if(tagNameTree != null) {
            	childTagNameTree = new ArrayList<String>(tagNameTree);
            } else {
            	childTagNameTree = new ArrayList<String>();
            }
            childTagNameTree.add(tag.getName());
            String replaceStr = getTagReplaceString(childTagNameTree, (SdfObjectTag) tag);
            proposals.add(getCompletionProposal(invocationOffset, prefix, tag.getName(), replaceStr, replaceStr.indexOf(">") + 1));//$NON-NLS-1$
         }
      } catch (Exception e) {
         // Failures are only logged at debug level, and the proposals gathered so far are
         // returned.
         Log.debug(e);
      }
      return proposals;
   }
   
   /**
    * Builds insertion text for a tag: whole template for root tags, the matching element from a
    * template, or a generated element as the last resort.
    */
   protected String getTagReplaceString(List<String> tagNameTree, SdfObjectTag sdfObjectTag) {
      if (sdfObjectTag.isRootTag()) {
         return SuiteAppTemplate.getTemplateAsString(sdfObjectTag.getName());
      }
      // The template is picked by the first name in the path; a manifest path is redirected to the
      // esp or suiteapp manifest template by project type.
      Document template = SuiteAppTemplate.getTemplate(tagNameTree.get(0));
      if (tagNameTree.size() > 0 && "manifest".equals(tagNameTree.get(0))) { //$NON-NLS-1$
          if (isCustomizationProject())
             template = SuiteAppTemplate.getTemplate("manifest_esp"); //$NON-NLS-1$ 
          else
             template = SuiteAppTemplate.getTemplate("manifest_suiteapp"); //$NON-NLS-1$
      }
      // Only the first element with this name anywhere in the template is used.
      NodeList elems = template.getElementsByTagName(sdfObjectTag.getName());
      if (elems.getLength() > 0) {
         String templateStr = DomUtil.nodeToString(elems.item(0));
         if (!SuiteAppUtil.isCustomizationProject(getFile().getProject().getLocation().toFile())) {
            // In non-customization projects, paths are rewritten to be root-relative, e.g.
            // ">/Objects/x.xml" becomes ">~/Objects/x.xml" and ' path="/a"' keeps its form while "
            // /a" becomes " ~/a".
            templateStr = templateStr.replaceAll(">/", ">~/");
            templateStr = templateStr.replaceAll(" /", " ~/");
         }
         return templateStr;
      }
      // Fallback when the template lacks the tag: e.g. tag "name" with no mandatory attributes and
      // default "x" yields "<name>x</name>".
      StringBuilder sb = new StringBuilder("<");//$NON-NLS-1$
      sb.append(sdfObjectTag.getName());
      List<SdfObjectTagAttribute> sdfObjectTagAttribs = sdfObjectTag.getSdfObjectTagAttributes();
      if (sdfObjectTagAttribs != null) {
         for (SdfObjectTagAttribute sdfObjectTagAttrib : sdfObjectTagAttribs) {
            if (sdfObjectTagAttrib.isMandatory()) {
               sb.append(" ").append(getAttributeReplaceString(tagNameTree, sdfObjectTagAttrib.getAttributeName()//$NON-NLS-1$
               ));
            }
         }
      }
      sb.append(">");//$NON-NLS-1$
      // A null or empty default leaves the element empty.
      sb.append(StringUtils.defaultIfEmpty(sdfObjectTag.getDefaultValue(), ""));
      sb.append("</").append(sdfObjectTag.getName()).append(">");//$NON-NLS-1$
      return sb.toString();
   }
}
