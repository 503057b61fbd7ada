/*
 * Supplies content-assist value proposals for script-id tags in custom entry form XML files. If a
 * custom list is passed in, its values that match the typed prefix become the proposals. Otherwise
 * script ids come from the active project's SuiteApp index, filtered by the allowed record types,
 * the prefix and subtab rules tied to the form's recordtype tag. These are merged with the
 * manifest dependencies, sorted and turned into proposals. An exception on that index path is
 * reported and the list is returned as it stands.
 */
package com.talbemex.ide.eclipse.sdf.completionProposal;

import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.suiteapp.index.CustomList;
import com.talbemex.ide.core.suiteapp.index.CustomListValue;
import com.talbemex.ide.core.suiteapp.index.ScriptId;
import com.talbemex.ide.core.suiteapp.index.SuiteAppIndex;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.suiteapp.index.SuiteAppIndexFactory;
import com.talbemex.ide.eclipse.util.EditorUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

public class CustomEntryFormTagValuesProposalComputer extends SdfObjectTagValuesProposalComputer {

   public CustomEntryFormTagValuesProposalComputer() throws IOException {
      super();
   }


   @Override
   protected boolean codeCompletionEnabled() {

      // The name test is case sensitive, so custform_x.xml qualifies but CustForm_x.xml or
      // custform_x.txt does not.
      if (getFile().getName().startsWith("custform") && getFile().getName().endsWith(".xml"))
         return true;

      return false;
   }

   @Override
   protected List<ICompletionProposal> getScriptIdProposals(int invocationOffset, int endOffset, String prefix, String recordTypeRefs, String projectRelativePath, List<String> tagNameTree,
         CustomList customList) {

      List<ICompletionProposal> completionProposals = new ArrayList<ICompletionProposal>();

      // The parser is built from the file's file-system location and is only used to read the
      // form/recordtype value needed by the subtab rule below.
      SdfObjectParser parser = new SdfObjectParser(getFile().getLocation().toFile(), getWorkspaceFolder(), getEngineVersion());
      SdfObjectParser.BaseTagInfo objTypeTagInfo = parser.getTagInfo(Arrays.asList(new String[] { "form", "recordtype" }));

      String recordTypeValue = null;
      if (objTypeTagInfo != null) {
         recordTypeValue = objTypeTagInfo.getTagValue();
         // A reference in custom format loses its first and last character, so a 12-character
         // wrapped value becomes the 10 characters inside it; this bare id is what subtab script
         // ids are compared against.
         if (recordTypeValue != null && SuiteAppUtil.referenceIsCustomReferenceFormat(recordTypeValue)) {
            recordTypeValue = recordTypeValue.substring(1, recordTypeValue.length() - 1);
         }
      }

      // A custom list takes precedence: recordTypeRefs is then ignored, and each value's script id
      // serves as both display and replacement text.
      if (customList != null) {
         for (CustomListValue customListValue : customList.getCustomListValues().getValues()) {
            if (includeValue(customListValue.getScriptId(), prefix)) {
               completionProposals.add(getCompletionProposal(invocationOffset, endOffset, prefix, customListValue.getScriptId(), customListValue.getScriptId()));
            }
         }
      } else if (recordTypeRefs != null) {
         try {
            // The index is looked up by the active editor's project name, not by the project of
            // the file being edited.
            SuiteAppIndex suiteAppIndex = SuiteAppIndexFactory.getSuiteAppIndex(EditorUtil.getActiveEditorProject().getName());
            // Holding the index's lock keeps the script-id list from being iterated while another
            // holder of the same lock is working on it.
            synchronized (suiteAppIndex) {
               // add all the script IDs from SuiteAppIndex if it contains them
               Set<String> allowedRecTypeRefsList = new HashSet<String>();
               // Splitting on commas does not trim, so "a, b" yields " b", which matches no record
               // type.
               Collections.addAll(allowedRecTypeRefsList, recordTypeRefs.split(","));
               // A TreeSet drops duplicate ids and yields the proposals in sorted order.
               Set<String> scriptIdsToShow = new TreeSet<String>();

               @SuppressWarnings("null")
               List<ScriptId> scriptIDs = suiteAppIndex.getScriptIds().getScriptIds();
               for (ScriptId scriptId : scriptIDs) {
                  // For a tab id tag in a custom record form, ids of type subtab, or of type
                  // customrecordtype.subtabs.subtab that do not start with the form's record type,
                  // are skipped; in other forms every non-subtab id is skipped. Ids whose record
                  // type is not allowed, or that do not match the prefix, are always skipped.
                  if ((SdfCustomObjectUtil.isEntryFormTabsTabId(tagNameTree) && (SdfCustomObjectUtil.isCustomRecordForm(getFile().getLocation().toFile()) ? "subtab".equals(scriptId.getRecordType()) //$NON-NLS-1$
                        || (("customrecordtype.subtabs.subtab".equals(scriptId.getRecordType())) && !scriptId.getScriptId().startsWith(recordTypeValue))

                        : !"subtab".equals(scriptId.getRecordType())))
                        || !allowedRecTypeRefsList.contains(scriptId.getRecordType()) || !includeValue(scriptId.getScriptId(), prefix)) {
                     continue;
                  }
                  scriptIdsToShow.add(scriptId.getScriptId());
               }

               // add all the script IDs from manifest file
               scriptIdsToShow.addAll(getScriptIdDependenciesFromManifestFile());

               // The set also holds the manifest dependency ids added just above, which pass
               // through neither the record-type nor the prefix filter.
               for (String scriptIdToShow : scriptIdsToShow) {
                  completionProposals.add(getCompletionProposal(invocationOffset, endOffset, prefix, scriptIdToShow, scriptIdToShow));
               }
            }
         } catch (Exception e) {
            // Errors are reported rather than thrown, so content assist still gets a list back.
            ReportStatus.error(e);
         }
      }
      return completionProposals;
   }

}
