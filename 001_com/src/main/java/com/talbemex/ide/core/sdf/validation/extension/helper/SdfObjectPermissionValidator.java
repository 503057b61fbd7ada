/*
 * Validates the permissions section of a customrecordtype or role object and appends any problems
 * to a list owned by the caller. For each permission entry it reports a key that appears more than
 * once. For a role it reports a restriction on an entry whose key is not a custom reference. For a
 * custom-reference key it loads the referenced object of the other kind from the workspace and
 * checks that the referenced object has a permission pointing back with the same level and
 * restriction. Tag names flip with the root type: a customrecordtype root reads permittedrole and
 * permittedlevel and looks up role files, which carry permkey and permlevel. Any other root is
 * treated the opposite way.
 */
package com.talbemex.ide.core.sdf.validation.extension.helper;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;
import com.talbemex.ide.core.suiteapp.index.SuiteAppIndex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/* Class to validate permission section in SDF root objects namely, customrecordtype and role */
public class SdfObjectPermissionValidator {

   /**
    * Root tag of the object under validation; its tag name decides which child tag names every
    * helper reads and which object type is looked up as the counterpart.
    */
   private SdfObjectParser.BaseTagInfo sdfObjectRootTagInfo;
   /**
    * Shared with the caller, who reads the result; this class only appends to it and never clears
    * it.
    */
   private List<BaseSdfObjectError> objectErrors;
   private String workspaceFolder;
   private float frameworkVersion;
   private File project;
   private SuiteAppIndex suiteAppIndex;

   public SdfObjectPermissionValidator(SdfObjectParser.BaseTagInfo sdfObjectTagInfo, File project,
                                       SuiteAppIndex suiteAppIndex, SdfObjectParser objectParser, 
                                       List<BaseSdfObjectError> objectErrors) {
      this.sdfObjectRootTagInfo = sdfObjectTagInfo;
      this.objectErrors = objectErrors;
      // Workspace folder and engine version come from the parser of the current object and are
      // reused to locate and parse the referenced object files.
      this.workspaceFolder = objectParser.getWorkspaceFolder();
      this.frameworkVersion = objectParser.getEngineVersion();
      this.suiteAppIndex = suiteAppIndex;
      this.project = project;
   }

   public boolean validate() {
      // Returns true when at least one error was appended during this call; errors already in the
      // list do not affect the result.
      return validatePermissions();
   }
   
   private boolean validatePermissions() {
      boolean hasErrors = false;
   
      String sdfObjectTagName = sdfObjectRootTagInfo.getTagName();
      // The scriptid attribute may be in object-reference form; the stripped id is what the
      // counterpart's back-reference must equal in findCorrespondingPermissionTag.
      String scriptIdRaw = sdfObjectRootTagInfo.getAttributeValue("scriptid");
      String sdfObjectScriptId = SuiteAppUtil.extractScriptIdFromObjectRefFormatScriptId(scriptIdRaw);
       
      SdfObjectParser.BaseTagInfo permissionsTagInfo = sdfObjectRootTagInfo.getChildTagInfo("permissions");
      if (permissionsTagInfo != null) {
         List<SdfObjectParser.BaseTagInfo> permissionTagsInfo = permissionsTagInfo.getChildTagsInfo("permission");
         // Keys are collected once, up front, so each entry can count how many entries share its
         // key.
         List<String> permissionKeys = getPermissionKeys(permissionTagsInfo);
            
         for (SdfObjectParser.BaseTagInfo permissionTag : permissionTagsInfo) {
            // Uses |= rather than returning early, so every entry is checked and each adds its own
            // errors.
            hasErrors |= validatePermission(sdfObjectTagName, sdfObjectScriptId,
                                            permissionKeys, permissionTag);
         }
      }
      return hasErrors;
   }
   
   private boolean validatePermission(String sdfObjectTagName, String sdfObjectScriptId,
                                      List<String> permissionKeys,
                                      SdfObjectParser.BaseTagInfo permissionTag) {
      boolean hasErrors = false;
      // Check for permittedrole for Custom Record Type, else permkey
      String permissionKeyTagName = "customrecordtype".equals(sdfObjectTagName) ? "permittedrole" : "permkey"; 
      // An entry without a key tag, or with a key tag holding no value, is skipped without error.
      SdfObjectParser.BaseTagInfo permissionKeyTagInfo = permissionTag.getChildTagInfo(permissionKeyTagName);
      if (permissionKeyTagInfo != null) {
         String permissionKeyValue = permissionKeyTagInfo.getTagValue();
         if (permissionKeyValue != null) {
            // Counts raw key text, so each copy of a duplicate reports its own SDF0014. For
            // example, keys [A, B, A] give a count of 2 for both A entries and two errors. A
            // bracketed and an unbracketed form of the same id are counted as different keys.
            int permissionKeyOccurences = Collections.frequency(permissionKeys, permissionKeyValue);
            // The bracket-free form is used only in messages here and for the file lookup later.
            String permissionKeyNoBrackets = SuiteAppUtil.extractScriptIdFromObjectRefFormatScriptId(permissionKeyValue);
            if (permissionKeyOccurences > 1) {
               objectErrors.add(new SdfObjectError(permissionKeyTagInfo.getLineNo(), SdfObjectErrorCode.SDF0014, 
                                                   Messages.bind(Messages.msg_permission_duplicate_object_reference_in_permissions, 
                                                   new String[]{ permissionKeyNoBrackets , sdfObjectTagName })));
               hasErrors = true;
            }
            // Custom-reference keys are cross-checked against the referenced object; the role
            // restriction check below runs only for keys in any other format.
            if (SuiteAppUtil.referenceIsCustomReferenceFormat(permissionKeyValue)) {
               hasErrors |= validateCustomReference(sdfObjectTagName, sdfObjectScriptId, permissionTag,
                                                    permissionKeyTagInfo, permissionKeyValue, permissionKeyNoBrackets);
            } else {
               // restriction tag is not allowed for role object
               SdfObjectParser.BaseTagInfo restrictionTag = permissionTag.getChildTagInfo("restriction");
               // A customrecordtype root may carry a restriction on a non-custom key; only a role
               // root is rejected.
               if ("role".equals(sdfObjectTagName) && restrictionTag != null) {
                  objectErrors.add(new SdfObjectError(restrictionTag.getLineNo(), SdfObjectErrorCode.SDF0016, 
                                                      Messages.bind(Messages.msg_permission_restriction_not_permitted, new String[] {})));
                  hasErrors = true;
               }
            }
         }
      }
      return hasErrors;
   }

   /**
    * Returns true when an error was added. When no file for the referenced object is found,
    * nothing is reported, and neither the mutual-reference check nor the level check runs.
    */
   private boolean validateCustomReference(String sdfObjectTagName, String sdfObjectScriptId,
                                           SdfObjectParser.BaseTagInfo permissionTag, 
                                           SdfObjectParser.BaseTagInfo permissionKeyTagInfo,
                                           String permissionKeyValue,
                                           String permissionKeyNoBrackets) {
      boolean hasErrors = false;
      SdfObjectParser.BaseTagInfo referencedSdfObjectTagInfo = 
                                            getReferencedSdfObjectTagInfo(permissionKeyValue);
      if (referencedSdfObjectTagInfo != null) {
         SdfObjectParser.BaseTagInfo correspondingPermissionTag = 
                                             findCorrespondingPermissionTag(referencedSdfObjectTagInfo, sdfObjectScriptId);
         
         if (correspondingPermissionTag == null) { // If no reference to CustomRecord or CustomRole in the respective select
            objectErrors.add(new SdfObjectError(permissionKeyTagInfo.getLineNo(), SdfObjectErrorCode.SDF0015,  
                                                Messages.bind(Messages.msg_permission_cust_record_and_role_permissions_no_mutual_ref, 
                                                new String[]{ sdfObjectScriptId, sdfObjectTagName, permissionKeyNoBrackets, 
                                                              referencedSdfObjectTagInfo.getTagName(), 
                                                              permissionKeyTagInfo.getTagName() })));
            hasErrors = true;
         } else if (!permissionsMatched(permissionTag, correspondingPermissionTag)) {
            // The counterpart exists but its level or restriction differs; the error is placed on
            // the permission tag rather than on the key tag.
            objectErrors.add(new SdfObjectError(permissionTag.getLineNo(), SdfObjectErrorCode.SDF0013, 
                                                Messages.bind(Messages.msg_permission_cust_record_cust_role_permission_not_match, 
                                                new String[]{ sdfObjectScriptId, sdfObjectTagName, permissionKeyNoBrackets, 
                                                              referencedSdfObjectTagInfo.getTagName() })));
            hasErrors = true;
         }
      }
      return hasErrors;
   }

   /**
    * Compares this entry's level and restriction with the counterpart's. A tag missing on both
    * sides counts as equal, since each side falls back to "". For example, permittedlevel FULL
    * with no restriction matches permlevel FULL with no restriction tag.
    */
   private boolean permissionsMatched(SdfObjectParser.BaseTagInfo permissionTag, 
                                      SdfObjectParser.BaseTagInfo correspondingPermissionTag) {
      boolean retMatched = true;
   
      // Custom Record uses permittedlevel for select option while Role uses permlevel
      String permittedLevelTagName = "customrecordtype".equals(sdfObjectRootTagInfo.getTagName()) ? 
                                     "permittedlevel" : "permlevel";
      String permittedLevel = permissionTag.getChildTagInfo(permittedLevelTagName) != null 
                              ? permissionTag.getChildTagInfo(permittedLevelTagName).getTagValue() : "";
      String restriction = permissionTag.getChildTagInfo("restriction") != null 
                           ? permissionTag.getChildTagInfo("restriction").getTagValue() : "";
      
      // Swapped tag name because the counterpart entry lives in the object of the other type.
      String correspondingPermittedLevelTagName = "customrecordtype".equals(sdfObjectRootTagInfo.getTagName()) ?
                                                   "permlevel" : "permittedlevel";
      String correspondingPermLevel = "";
      SdfObjectParser.BaseTagInfo levelTag = correspondingPermissionTag.getChildTagInfo(correspondingPermittedLevelTagName);
      if (levelTag != null && levelTag.getTagValue() != null) {
         correspondingPermLevel = levelTag.getTagValue();
      }
      String correspondingRestriction = "";
      SdfObjectParser.BaseTagInfo restrictionTag = correspondingPermissionTag.getChildTagInfo("restriction");
      if (restrictionTag != null && restrictionTag.getTagValue() != null) {
         correspondingRestriction = restrictionTag.getTagValue();
      }
      if (!correspondingPermLevel.equals(permittedLevel)
          || !correspondingRestriction.equals(restriction)) {
         retMatched = false;
      }
      return retMatched;
   }

   /**
    * Scans the referenced object's permission entries for one whose bracket-stripped key equals
    * this object's scriptid. The loop does not stop early, so when several entries match, the last
    * one is returned. It returns null when the permissions tag is absent or no entry matches.
    */
   private SdfObjectParser.BaseTagInfo findCorrespondingPermissionTag(SdfObjectParser.BaseTagInfo customRecordTagInfo, 
                                                                      String permissionKey) {
      SdfObjectParser.BaseTagInfo retPermissionTagInfo = null;
   
      SdfObjectParser.BaseTagInfo permissionsTagInfo = customRecordTagInfo.getChildTagInfo("permissions");
      if (permissionsTagInfo != null) {
         List<SdfObjectParser.BaseTagInfo> permissionTagsInfo = permissionsTagInfo
                                                                            .getChildTagsInfo("permission");
         if (permissionTagsInfo != null) {
            for (SdfObjectParser.BaseTagInfo permissionTagInfo : permissionTagsInfo) {
               // search for corresponding permission keys
               String correspondingPermissionKeyTagName = "customrecordtype".equals(sdfObjectRootTagInfo.getTagName())
                                                          ? "permkey" : "permittedrole";
               SdfObjectParser.BaseTagInfo permissionKeyTagInfo = permissionTagInfo
                     .getChildTagInfo(correspondingPermissionKeyTagName);
               if (permissionKeyTagInfo != null) {
                  if (permissionKey.equals(SuiteAppUtil
                          .extractScriptIdFromObjectRefFormatScriptId(permissionKeyTagInfo.getTagValue()))) {
                     retPermissionTagInfo = permissionTagInfo;
                  }
               }
            }
         }
      }
      return retPermissionTagInfo;
   }
   
   /**
    * Looks up the object of the opposite type named by the key, parses that file, and returns its
    * root tag info, or null when no file is found.
    */
   private SdfObjectParser.BaseTagInfo getReferencedSdfObjectTagInfo(String permissionKeyValue) {
      SdfObjectParser.BaseTagInfo customObjectTagInfo = null;
      String sdfObjectRootTagName = "customrecordtype".equals(sdfObjectRootTagInfo.getTagName()) ? "role" : "customrecordtype";
      File customObjectFile = SdfCustomObjectUtil.getCustomObjectFile(suiteAppIndex, new File(workspaceFolder), 
                                                                      project, frameworkVersion, 
                                                                      SuiteAppUtil.extractScriptIdFromObjectRefFormatScriptId(permissionKeyValue), 
                                                                      sdfObjectRootTagName);
         if (customObjectFile != null) { // referenced object exists
            // A fresh parser is built on each call, so every custom-reference entry costs one file
            // lookup and one parse.
            SdfObjectParser sdfObjParser = 
               new SdfObjectParser(customObjectFile, new File(workspaceFolder).getAbsolutePath(), 
                                   frameworkVersion, SdfCodeCompletion.ObjectType.RECORD_TYPE);
            customObjectTagInfo = sdfObjParser.getTagInfo();
         }
      return customObjectTagInfo;
   }
   
   /**
    * Collects raw key values in entry order; entries without a key tag are left out, while a key
    * tag with a null value still adds null.
    */
   private List<String> getPermissionKeys(List<SdfObjectParser.BaseTagInfo> permissionsTagsInfo) {
      List<String> permissionKeys = new ArrayList<String>();
      for (SdfObjectParser.BaseTagInfo permissionTagInfo : permissionsTagsInfo) {
         // Check for permittedrole for Custom Record Type, else permkey
         String permissionKeyTagName = "customrecordtype".equals(sdfObjectRootTagInfo.getTagName()) ?
               "permittedrole" : "permkey";
         if (permissionTagInfo.getChildTagInfo(permissionKeyTagName) != null) {
            String permissionKeyValue = permissionTagInfo.getChildTagInfo(permissionKeyTagName).getTagValue();
            permissionKeys.add(permissionKeyValue);
         }
      }
      return permissionKeys;
   }
   
}
