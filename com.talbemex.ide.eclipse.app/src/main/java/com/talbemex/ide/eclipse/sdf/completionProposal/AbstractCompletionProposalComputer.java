package com.talbemex.ide.eclipse.sdf.completionProposal;

import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTagAttribute;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.suiteapp.ManifestModel;
import com.talbemex.ide.core.suiteapp.SuiteAppConstants;
import com.talbemex.ide.core.suiteapp.index.CustomList;
import com.talbemex.ide.core.suiteapp.index.CustomListValue;
import com.talbemex.ide.core.suiteapp.index.File;
import com.talbemex.ide.core.suiteapp.index.Files;
import com.talbemex.ide.core.suiteapp.index.ScriptId;
import com.talbemex.ide.core.suiteapp.index.SuiteAppIndex;
import com.talbemex.ide.eclipse.app.Activator;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.suiteapp.index.SuiteAppIndexFactory;
import com.talbemex.ide.eclipse.suiteapp.template.SuiteAppTemplate;
import com.talbemex.ide.eclipse.util.EditorUtil;
import com.talbemex.ide.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.wst.jsdt.ui.text.java.IInvocationContext;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocumentRegion;
import org.eclipse.wst.sse.ui.contentassist.CompletionProposalInvocationContext;
import org.eclipse.wst.sse.ui.contentassist.ICompletionProposalComputer;
import org.eclipse.wst.sse.ui.internal.contentassist.ContentAssistUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An abstract base class for SDF completion proposal computers providing
 * shared helpers for building completion proposals.
 */
public abstract class AbstractCompletionProposalComputer implements ICompletionProposalComputer {

  /**
   * The default attribute value is an empty string
   */
  private static final String DEFAULT_ATTRIBUTE_VALUE = "";

  private float engineVersion = 1.0f;

  private String workspaceFolder;
  private IFile file;
  private ManifestModel manifestModel;
  private boolean customizationProject;

  @Override
  public void sessionStarted() {
    // Any failure here is only logged, so the file, manifest and folder fields can stay null and
    // the later helpers that read them will then throw.
    try {
      workspaceFolder = Activator.getDefault().getDirectory();
      file = EditorUtil.getCurrentEditorFile();
      manifestModel = SuiteAppUtil.getManifestModel(file.getProject().getLocation().toFile());
      // A manifest with an empty engine version falls back to 1.0. A value that is not a number
      // throws, and the catch below keeps the default 1.0.
      engineVersion =
          Float.parseFloat(StringUtils.defaultIfEmpty(manifestModel.getEngineVersion(), Float.toString(1.0f)));
      customizationProject = SuiteAppUtil.isCustomizationProject(file.getProject().getLocation().toFile());
    } catch (Exception e) {
      Log.debug(e);
    }
  }

  @Override
  public List<IInvocationContext> computeContextInformation(CompletionProposalInvocationContext context,
      IProgressMonitor monitor) {
    return null;
  }

  @Override
  public String getErrorMessage() {
    return null;
  }

  @Override
  public void sessionEnded() {
  }

  /**
   * Gets attribute value from its tag name trail
   *
   * @param aTagNameTree
   *            tag trail leading to the tag having the attribute
   * @param anAttributeName
   *            attribute name for which attribute value is needed
   * @return attribute value
   */
  protected String getAttributeValue(final List<String> aTagNameTree, final String anAttributeName) {
    final String templateAttribVal = getAttributeValueFromTemplate(aTagNameTree, anAttributeName);

    if (templateAttribVal != null) {
      return templateAttribVal;
    }

    try {
      final SdfObjectTagAttribute tagAttrib =
          SdfCodeCompletion.getSdfObjectTagAttribute(workspaceFolder, engineVersion, aTagNameTree, anAttributeName);

      final StringBuilder attribVal = new StringBuilder();
      if (tagAttrib != null) {
        attribVal.append(StringUtils.defaultIfEmpty(tagAttrib.getDefaultValue(), DEFAULT_ATTRIBUTE_VALUE));
        // A scriptid default gets a trailing underscore, so for example a default of
        // "customrecord" is inserted as "customrecord_", ready for the user to type the rest.
        if ("scriptid".equals(tagAttrib.getAttributeName())) {
          attribVal.append("_");
        }
      }

      // With no attribute definition this returns an empty string, not null.
      return attribVal.toString();
    } catch (Exception e) {
      Log.debug(e);
    }

    return DEFAULT_ATTRIBUTE_VALUE;
  }

  /**
   * Gets attribute value from its tag name trail from the template
   *
   * @param aTagNameTree
   *            tag trail leading to the tag having the attribute
   * @param anAttributeName
   *            attribute name for which attribute value is needed
   * @return attribute value
   */
  private String getAttributeValueFromTemplate(final List<String> aTagNameTree, final String anAttributeName) {
    // The template is chosen by the root tag of the trail, so an empty trail throws here.
    final Document template = SuiteAppTemplate.getTemplate(aTagNameTree.get(0));

    if (template == null) {
      return null;
    }

    Node node = null;
    int matchCount = 0;

    for (final String tagName : aTagNameTree) {
      final NodeList nodeList = template.getElementsByTagName(tagName);

      if (nodeList.getLength() > 0) {
        node = nodeList.item(0);
        ++matchCount;
      }
    }

    // Only when every tag in the trail was found is the last match used; node is the first element
    // named by the final tag, anywhere in the template, not the nested child under its parents. If
    // any name is missing, this returns null and the caller falls back to the SDF definitions.
    if (matchCount == aTagNameTree.size()) {
      final NamedNodeMap nodeAttribs = node.getAttributes();
      final Node nodeAttrib = nodeAttribs.getNamedItem(anAttributeName);

      if (nodeAttrib != null) {
        return nodeAttrib.getNodeValue();
      }
    }

    return null;
  }

  /**
   * Gets the scriptId references from the manifest.xml file
   *
   * @return sorted set of scriptId references
   * @throws IOException
   *             in case manifest.xml cannot be read
   */
  protected Set<String> getScriptIdDependenciesFromManifestFile() throws IOException {
    final ManifestModel manifestModel = SuiteAppUtil.getManifestModel(file.getProject().getLocation().toFile());
    // The TreeSet sorts the references and drops duplicates.
    return new TreeSet<>(manifestModel.getScriptIdReferences());
  }

  /**
   * Gets the node where the typing is happening
   *
   * @param aViewer
   *            the text viewer
   * @param anInvocationOffset
   *            the current offset
   * @return {@link Node}
   */
  protected Node getNode(final ITextViewer aViewer, final int anInvocationOffset) {
    return (Node) ContentAssistUtils.getNodeAt(aViewer, anInvocationOffset);
  }

  /**
   * Gets the document region on which the typing is happening
   *
   * @param aViewer
   *            the text viewer
   * @param anInvocationOffset
   *            the current offset
   * @return {@link IStructuredDocumentRegion}
   */
  protected IStructuredDocumentRegion getDocumentRegion(final ITextViewer aViewer, final int anInvocationOffset) {
    return ContentAssistUtils.getStructuredDocumentRegion(aViewer, anInvocationOffset);
  }

  /**
   * Gets a list of parent nodes trail leading to a {@link Node}
   *
   * @param aNode
   *            the node of which the parent node trail is needed
   * @return list of parent nodes
   */
  protected List<String> getTagNameTree(final Node aNode) {
    return getTagNameTree(aNode, false);
  }

  /**
   * Gets a list of parent nodes trail leading to a {@link Node}
   *
   * @param aNode
   *            the node of which the parent node trail is needed
   * @param shouldUseCurrentNode
   *            a flag for deciding if current node should be included in the
   *            tag name trail
   * @return list of parent nodes
   */
  protected List<String> getTagNameTree(final Node aNode, boolean shouldUseCurrentNode) {
    final List<String> tagNameTree = new ArrayList<>();
    // The trail runs from the top element down to the parent, or down to the node itself when
    // shouldUseCurrentNode is set. The document node is left out, so a node straight under the
    // document gives an empty list.
    Node parentNode = aNode.getParentNode();

    if (shouldUseCurrentNode) {
      parentNode = aNode;
    }

    // adding nodes from parent
    while (parentNode.getNodeType() != Node.DOCUMENT_NODE) {
      tagNameTree.add(0, parentNode.getNodeName());
      parentNode = parentNode.getParentNode();
    }

    return tagNameTree;
  }

  /**
   * Generates a {@link CompletionProposal}
   *
   * @param anInvocationOffset
   *            the current offset
   * @param anEndOffset
   *            end offset of the complete word
   * @param aPrefix
   *            a prefix which is typed
   * @param aDisplay
   *            display string
   * @param aReplacement
   *            the string to insert
   * @return {@link CompletionProposal}
   */
  protected CompletionProposal getCompletionProposal(final int anInvocationOffset, final int anEndOffset, final String aPrefix, final String aDisplay,
      final String aReplacement) {
    // calculating the offset from where the replacement string should be
    // inserted
    int replacementOffset = anInvocationOffset - aPrefix.length();
    // The start is clamped at 0 so a prefix longer than the offset cannot give a negative
    // position. The replaced length runs up to anEndOffset, which covers the rest of the word
    // after the cursor.
    if (replacementOffset < 0) {
      replacementOffset = 0;
    }

    // creating the completion proposal
    return new CompletionProposal(aReplacement, replacementOffset, anEndOffset - replacementOffset, aReplacement.length(), null, aDisplay, null, null);
  }

  /**
   * Gets the attribute value ready for insertion
   *
   * @param aTagNameTree
   *            the tag name trail
   * @param anAttributeName
   *            the attribute for which attribute value is needed
   * @return formatted string ready to insert
   */
  protected String getAttributeReplaceString(final List<String> aTagNameTree, final String anAttributeName) {
    final StringBuilder sb = new StringBuilder(anAttributeName);
    sb.append("=\"").append(getAttributeValue(aTagNameTree, anAttributeName)).append("\"");
    return sb.toString();
  }

  protected List<ICompletionProposal> getFileLocationProposals(final int anOffset, final int anEndOffset, final String aPrefix,
      final String[] aValidFileExtensions) {

    List<ICompletionProposal> completionProposals = new ArrayList<>();
    IProject proj = EditorUtil.getActiveEditorProject();
    try {
      SuiteAppIndex suiteAppIndex = SuiteAppIndexFactory.getSuiteAppIndex(proj.getName());
      // Reads are locked on the shared index object so other users of it do not change it during
      // the scan.
      synchronized (suiteAppIndex) {
        Files files = suiteAppIndex.getFiles();
        if (files != null) {
          Set<String> setOfAllFileRefs = new TreeSet<>();
          List<File> listOfFiles = files.getFiles();
          if (listOfFiles != null) {
            for (File file : listOfFiles) {
              setOfAllFileRefs.add(file.getName());
            }
          }

          // Outside of deploy.xml, customization projects also offer the file
          // dependencies mentioned in manifest.xml.
          if (!"deploy.xml".equals(this.file.getName()) && customizationProject
              && manifestModel.getDependencies() != null && manifestModel.getDependencies().getFiles() != null
              && manifestModel.getDependencies().getFiles().getFiles() != null) {
            List<com.talbemex.ide.core.sdf.manifest.File> manifestFileRefs = manifestModel.getDependencies().getFiles().getFiles();
            for (com.talbemex.ide.core.sdf.manifest.File manifestFileRef : manifestFileRefs) {
              // Only "/" and "~/" references are mapped, and each is rewritten to the same
              // FileCabinet/ form as the index names, so "/a/b.js" becomes "FileCabinet/a/b.js".
              // Any other form is skipped.
              if (manifestFileRef.getValue().startsWith("/")) {
                setOfAllFileRefs.add(manifestFileRef.getValue().replaceFirst("/", "FileCabinet/"));
              } else if (manifestFileRef.getValue().startsWith("~/")) {
                setOfAllFileRefs.add(manifestFileRef.getValue().replaceFirst("~/", "FileCabinet/"));
              }
            }
          }
          completionProposals
              .addAll(getFileLocationProposals(setOfAllFileRefs, aValidFileExtensions, aPrefix, anOffset, anEndOffset));
        }
      }
    } catch (IOException e) {
      ReportStatus.error(e);
    }
    return completionProposals;
  }

  protected List<ICompletionProposal> getFileLocationProposals(final Set<String> someAllFileReferences, final String[] someValidFileExtensions, final String aPrefix, final int anOffset,
      final int anEndOffset) {

    List<ICompletionProposal> proposals = new ArrayList<>();

    for (final String fileRef : someAllFileReferences) {
      // The scratch file is never offered.
      if (".scratch/scratch.js".equals(fileRef) || !SuiteAppUtil.validFileExtension(someValidFileExtensions, fileRef)) {
        continue;
      }

      String relativePath = new StringBuilder("/").append(fileRef).toString();

      if (includeValue(relativePath, aPrefix)) {
        // Customization projects propose any file under /FileCabinet, other
        // projects only files under /FileCabinet/SuiteApps/<project>; the
        // leading /FileCabinet segment is dropped from the inserted path.
        String replaceStr = relativePath;

        if (customizationProject) {
          if (!relativePath.startsWith("/FileCabinet")) {
            continue;
          }

          // indexOf("/", 2) finds the slash after the first segment, so "/FileCabinet/x/y.js" is
          // inserted as "/x/y.js".
          replaceStr = replaceStr.substring(replaceStr.indexOf("/", 2));
        } else {
          // Non-customization projects only offer files whose path starts with
          // /FileCabinet/SuiteApps/ followed by the project name.
          if (!relativePath
              .startsWith(StringUtils.join(new String[] { "/FileCabinet", "SuiteApps", getFile().getProject().getName() }, "/"))) {
            continue;
          }

          replaceStr = replaceStr.substring(replaceStr.indexOf("/", 2));
        }

        proposals.add(getCompletionProposal(anOffset, anEndOffset, aPrefix, replaceStr, replaceStr));
      }
    }
    return proposals;
  }

  /**
   * Gets a scriptId reference completion proposal for a custom SDF object
   * type.
   *
   * @param anInvocationOffset
   *            the current offset
   * @param anEndOffset
   *            end offset of the complete word
   * @param aPrefix
   *            a prefix which is typed
   * @param aRecTypeRefs
   *            record type reference
   * @param aTagNameTree
   *            tag trail leading to the tag having the attribute
   * @return list of {@link ICompletionProposal}
   */
  protected List<ICompletionProposal> getScriptIdProposals(final int anInvocationOffset, final int anEndOffset, final String aPrefix,
      final String aRecTypeRefs, final String aProjectRelativePath, final List<String> aTagNameTree) {

    return getScriptIdProposals(anInvocationOffset, anEndOffset, aPrefix, aRecTypeRefs, aProjectRelativePath, aTagNameTree, null);
  }

  /**
   * Gets a scriptId reference completion proposal for a custom SDF object
   * type.
   *
   * @param anInvocationOffset
   *            the current offset
   * @param anEndOffset
   *            end offset of the complete word
   * @param aPrefix
   *            a prefix which is typed
   * @param aRecTypeRefs
   *            record type reference
   * @param aTagNameTree
   *            tag trail leading to the tag having the attribute
   * @param customList
   *            the custom list
   * @return list of {@link ICompletionProposal}
   */
  protected List<ICompletionProposal> getScriptIdProposals(final int anInvocationOffset, final int anEndOffset, final String aPrefix,
      final String aRecTypeRefs, final String aProjectRelativePath, final List<String> aTagNameTree, final CustomList customList) {

    final List<ICompletionProposal> completionProposals = new ArrayList<>();

    // A given custom list takes priority: only its value ids are offered, and neither the index
    // nor the manifest is consulted.
    if (customList != null) {
      for (CustomListValue customListValue : customList.getCustomListValues().getValues()) {
        if (includeValue(customListValue.getScriptId(), aPrefix)) {
          completionProposals
              .add(getCompletionProposal(anInvocationOffset, anEndOffset, aPrefix, customListValue.getScriptId(), customListValue.getScriptId()));
        }
      }

      return completionProposals;
    }

    if (aRecTypeRefs != null) {
      try {
        final SuiteAppIndex suiteAppIndex = SuiteAppIndexFactory.getSuiteAppIndex(EditorUtil.getActiveEditorProject().getName());
        synchronized (suiteAppIndex) {
          final Set<String> allowedRecTypeRefsList = new HashSet<>();
          // aRecTypeRefs is a comma-separated list, for example "customrecordtype,customlist".
          Collections.addAll(allowedRecTypeRefsList, aRecTypeRefs.split(","));

          final Set<String> scriptIdsToShow = new TreeSet<>();

          for (final ScriptId scriptId : suiteAppIndex.getScriptIds().getScriptIds()) {
            // Record type's scriptId references should always be within same parent
            // object, unless on a form or along certain subtabs inside of a record
            // which can hold custom child objects
            if (aProjectRelativePath != null && SuiteAppUtil.referenceShouldBeWithinParentOnly(scriptId.getRecordType())
                && !aProjectRelativePath.equals(scriptId.getContainingFileRelativePath()) && !"form".equals(aTagNameTree.get(0))
                && !SuiteAppUtil.isCustomRecordCustomFieldParentSubtab(aTagNameTree)) {
              continue;
            }

            // Confirmed relevant scriptId proposal for current object type.
            if (allowedRecTypeRefsList.contains(scriptId.getRecordType()) && includeValue(scriptId.getScriptId(), aPrefix)) {
              scriptIdsToShow.add(scriptId.getScriptId());
            }
            // When the only allowed reference is "customfield", show the scriptIds of
            // all custom field object types.
            else if (allowedRecTypeRefsList.size() == 1 && allowedRecTypeRefsList.contains("customfield") && Arrays.binarySearch(SuiteAppConstants.FIELD_REF_ALL_CUSTOM_FIELDS, scriptId.getRecordType()) >= 0
                && includeValue(scriptId.getScriptId(), aPrefix)) {
              scriptIdsToShow.add(scriptId.getScriptId());
            }
            // Custom record instances are shown when their containing file name
            // starts with the single expected record type reference.
            else {
              // The last path segment is the file name.
              final String[] paths = scriptId.getContainingFileRelativePath().split("/");
              final String filename = paths[paths.length - 1];

              // Matching uses the whole aRecTypeRefs string, which is one type here because the
              // set holds exactly one entry.
              if (allowedRecTypeRefsList.size() == 1 && filename.startsWith(aRecTypeRefs) && "customrecordtype.instances.instance".equals(scriptId.getRecordType())
                  && includeValue(scriptId.getScriptId(), aPrefix)) {
                scriptIdsToShow.add(scriptId.getScriptId());
              }
            }
          }

          // Any dependencies mentioned in manifest.xml must be shown as options.
          scriptIdsToShow.addAll(getScriptIdDependenciesFromManifestFile());

          for (final String scriptIdToShow : scriptIdsToShow) {
            completionProposals.add(getCompletionProposal(anInvocationOffset, anEndOffset, aPrefix, scriptIdToShow, scriptIdToShow));
          }

          return completionProposals;
        }
      } catch (Exception e) {
        ReportStatus.error(e);
      }
    }

    return completionProposals;
  }

  /**
   * Checks if aValueToCheck should be included as auto complete suggestion.
   *
   * @param valueToCheck
   *            the supplied string value
   * @param filterValue
   *            the value of the auto-complete prefix
   * @return a flag indicating whether aValueToCheck should be included as
   *         auto complete suggestion
   */
  protected boolean includeValue(final String valueToCheck, final String filterValue) {
    // An empty or null filter accepts everything. The contains check also covers startsWith, so
    // the match is case-insensitive anywhere in the value.
    if (!StringUtils.isEmpty(filterValue)) {
      // case-insensitive checks
      if (!valueToCheck.toLowerCase().startsWith(filterValue.toLowerCase())
          && !valueToCheck.toLowerCase().contains(filterValue.toLowerCase())) {
        return false;
      }
    }

    return true;
  }

  /**
   * Gets the SDF {@link SuiteAppIndex}
   *
   * @return {@link SuiteAppIndex}
   * @throws IOException
   *             on failure
   */
  protected SuiteAppIndex getSdfIndex(final IFile aFile) throws IOException {
    final IProject project = aFile.getProject();

    return SuiteAppIndexFactory.getSuiteAppIndex(project.getName());
  }

  /**
   * Whether code completion is offered for the current document.
   */
  protected abstract boolean codeCompletionEnabled();

  public String getWorkspaceFolder() {
    return workspaceFolder;
  }

  public float getEngineVersion() {
    return engineVersion;
  }

  public IFile getFile() {
    return file;
  }

  public ManifestModel getManifestModel() {
    return manifestModel;
  }

  public boolean isCustomizationProject() {
    return customizationProject;
  }

}
