/*
 * Shared base for SDF object validators, holding the project, engine version, parser and one error
 * list that parser errors and every check append to. validate loads the manifest model, copies the
 * parser's errors, returns false on a parse error, then runs the extensions a subclass supplies by
 * overriding getValidationExtensions. The protected helpers check a parsed tag tree for unknown,
 * duplicate and missing tags and check file references for format and existence; most add to the
 * shared list, while one mandatory-field variant returns its errors. The index is only set from
 * outside via setSdfIndex.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.codeCompletion.SdfBaseTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.Type;
import com.talbemex.ide.core.sdf.services.ManifestService;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.FileReferenceMustStartWithSlash;
import com.talbemex.ide.core.sdf.validation.error.InvalidFilePathFormat;
import com.talbemex.ide.core.sdf.validation.error.MissingReferenceError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectBuildFilePathEmptyError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectChildTagDuplicateError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectChildTagInvalidError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectMandatoryTagEmptyError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectMandatoryTagMissingError;
import com.talbemex.ide.core.sdf.validation.extension.SdfValidationExtension;
import com.talbemex.ide.core.suiteapp.ManifestModel;
import com.talbemex.ide.core.suiteapp.index.SdfIndex;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseSdfObjectValidator {

  private final File objectFile;
  private final List<BaseSdfObjectError> errors;
  private final String workspaceFolder;
  private final float engineVersion;
  private final File parentProject;
  private SdfIndex sdfIndex;
  private final SdfObjectParser objectParser;
  /**
   * Set to true only when validate finds a parse error message, and never reset.
   */
  private boolean parseError;
  /**
   * Loaded on each validate call and null before the first one.
   */
  private ManifestModel manifestModel;

  public BaseSdfObjectValidator(File parentProject, String workspaceFolder, float engineVersion, File objectFile) {
    this(parentProject, workspaceFolder, engineVersion, objectFile, new SdfObjectParser(objectFile, engineVersion));
  }

  public BaseSdfObjectValidator(File parentProject, String workspaceFolder, float engineVersion, File objectFile,
      SdfObjectParser objectParser) {
    this.parentProject = parentProject;
    this.workspaceFolder = workspaceFolder;
    this.engineVersion = engineVersion;
    this.objectFile = objectFile;
    this.objectParser = objectParser;
    this.errors = new ArrayList<BaseSdfObjectError>();
  }

  /**
   * Hook for subclasses; with the default empty list, validate passes unless parsing failed.
   */
  protected List<SdfValidationExtension> getValidationExtensions() {
    return new ArrayList<SdfValidationExtension>();
  }

  public boolean validate() throws Exception {
    ManifestService manifestService = new ManifestService();
    manifestModel = manifestService.getManifestModel(parentProject);
    // Parser errors are kept even when there is no parse error message, so the list can be
    // non-empty while validate returns true.
    getErrors().addAll(objectParser.getErrors());
    String parseErrorMsg = objectParser.getParseErrorMessage();
    if (parseErrorMsg != null) {
      parseError = true;
      return false;
    }
    boolean hasValidationExtensionErr = false;
    // Every extension runs even after one has failed, so each can add its errors.
    for (SdfValidationExtension validationExtension : getValidationExtensions()) {
      if (!validationExtension.validate()) {
        hasValidationExtensionErr = true;
      }
    }
    return !hasValidationExtensionErr;
  }

  /**
   * Any exception, including the NullPointerException when validate has not yet loaded the
   * manifest model, counts as not found.
   */
  private boolean fileReferenceIsInManifestDependencies(String fileReferencePath) {
    try {
      ManifestModel manifestModel = getManifestModel();
      return manifestModel.filePathDependencyExists(fileReferencePath);
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * True only when the name equals a record type known for the engine version; a null list gives
   * false.
   */
  protected boolean validRecordType(String recordType) throws Exception {
    List<SdfBaseTag> validRecTypes = SdfCodeCompletion.getSdfObjectTagChildTags(engineVersion, null,
        SdfCodeCompletion.ObjectType.RECORD_TYPE);
    if (validRecTypes != null) {
      for (SdfBaseTag validRecType : validRecTypes) {
        if (validRecType.getName().equals(recordType)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns the direct children with the given name, in list order, or an empty list when there
   * are none or the children list is null.
   */
  protected List<BaseTagInfo> getChildTagInfo(BaseTagInfo parentTagInfo, String childTagName) {
    List<BaseTagInfo> workflowStatesTagInfos = new ArrayList<BaseTagInfo>();
    if (parentTagInfo.getChildTagsInfo() != null) {
      for (BaseTagInfo childTagInfo : parentTagInfo.getChildTagsInfo()) {
        if (childTagInfo.getTagName().equals(childTagName)) {
          workflowStatesTagInfos.add(childTagInfo);
        }
      }
    }
    return workflowStatesTagInfos;
  }

  /**
   * Recurses into each tag's children, then counts names within this sibling list, leaving out
   * tags whose parent is a fragment collection. When a name occurs more than once, every
   * occurrence with a known definition that disallows duplicates is reported, so three "label"
   * siblings give three errors. Each tag in the list must have a parent.
   */
  protected void validateDuplicateChildNodes(List<BaseTagInfo> tagsInfo) {
    Map<String, Integer> childTagInfoCnt = new HashMap<String, Integer>();
    for (SdfObjectParser.BaseTagInfo tagInfo : tagsInfo) {
      validateDuplicateChildNodes(tagInfo.getChildTagsInfo());
      SdfBaseTag parentSdfBaseTag = tagInfo.getParentTagInfo().getSdfBaseTag();
      if (parentSdfBaseTag != null && Type.FRAGMENT_COLLECTION.equals(parentSdfBaseTag.getType())) {
        continue;
      }

      if (childTagInfoCnt.containsKey(tagInfo.getTagName())) {
        childTagInfoCnt.put(tagInfo.getTagName(), childTagInfoCnt.get(tagInfo.getTagName()) + 1);
      } else {
        childTagInfoCnt.put(tagInfo.getTagName(), 1);
      }
    }
    Set<String> childTagInfoCntKeys = childTagInfoCnt.keySet();
    for (String childTagInfoCntKey : childTagInfoCntKeys) {
      if (childTagInfoCnt.get(childTagInfoCntKey) > 1) {
        for (SdfObjectParser.BaseTagInfo tagInfo : tagsInfo) {
          if (childTagInfoCntKey.equals(tagInfo.getTagName())
              && tagInfo.getSdfBaseTag() != null
              && !tagInfo.getSdfBaseTag().isDuplicateTagAllowed()) {
            getErrors().add(new SdfObjectChildTagDuplicateError(tagInfo.getLineNo(),
                tagInfo.getParentTagInfo().getTagName(), tagInfo.getTagName()));
          }
        }
      }
    }

  }

  protected boolean validateFileReferenceFormat(int lineNo, String tagValue, boolean allowWildcards) {
    if (allowWildcards && tagValue.endsWith("/*") && tagValue.startsWith("/")) {
      return true;
    }

    if (!SuiteCloudUtil.validFileReferenceFormat(getParentProject(), tagValue, allowWildcards)) {
      if (!tagValue.startsWith("/")) {
        getErrors().add(new FileReferenceMustStartWithSlash(lineNo));
      } else {
        getErrors().add(new InvalidFilePathFormat(lineNo));
      }
      return false;
    }
    return true;
  }

  /**
   * Same check as the three-argument form; the tag name is not part of the messages.
   */
  protected boolean validateFileReferenceFormat(int lineNo, String tagValue, String tagName, boolean allowWildcards) {
    return validateFileReferenceFormat(lineNo, tagValue, allowWildcards);
  }

  /**
   * A file missing from the project still passes, with no error, when the manifest lists it as a
   * dependency.
   */
  protected boolean validateFileReferenceExists(int lineNo, String tagValue, String tagName) {
    if (!SuiteCloudUtil.fileReferenceExists(getParentProject(), tagValue)) {
      if (fileReferenceIsInManifestDependencies(tagValue)) {
        return true;
      }
      getErrors().add(new MissingReferenceError(lineNo, Messages.lbl_file.toLowerCase(), tagName));
      return false;
    }
    return true;
  }

  /**
   * Checks only direct children against the allowed names; the array is sorted in place, as
   * binarySearch needs, so the caller's array order changes.
   */
  protected void validateInvalidChildTags(List<BaseTagInfo> childTagsInfo, String[] allowedFields) {
    if (childTagsInfo == null) {
      return;
    }
    Arrays.sort(allowedFields);

    for (BaseTagInfo childTagInfo : childTagsInfo) {
      if (Arrays.binarySearch(allowedFields, childTagInfo.getTagName()) < 0) {
        getErrors().add(new SdfObjectChildTagInvalidError(childTagInfo.getLineNo(), childTagInfo.getTagNameTree(), true));
      }
    }
  }

  /**
   * Walks all descendants but not the tag itself, reporting each with no known definition;
   * children of an unknown tag are still visited.
   */
  protected void validateInvalidChildTags(BaseTagInfo tagInfo) {
    for (BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
      validateInvalidChildTags(childTagInfo);
      SdfBaseTag sdfBaseTag = childTagInfo.getSdfBaseTag();

      if (sdfBaseTag == null) {
        getErrors().add(new SdfObjectChildTagInvalidError(childTagInfo.getLineNo(), childTagInfo.getTagNameTree()));
      }
    }
  }

  /**
   * Checks only direct children; each missing name gives one error on the parent's line.
   */
  protected void validateMandatoryFields(String[] mandatoryFields, BaseTagInfo tagInfo) {
    for (String mandatoryField : mandatoryFields) {
      boolean mandatoryFieldExists = false;
      for (BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
        if (mandatoryField.equals(childTagInfo.getTagName())) {
          mandatoryFieldExists = true;
          break;
        }
      }

      if (!mandatoryFieldExists) {
        getErrors().add(new SdfObjectMandatoryTagMissingError(tagInfo.getLineNo(), mandatoryField));
      }
    }
  }

  /**
   * Returns errors instead of adding them to the shared list. tagNameTree must hold at least one
   * name, the path of tagInfo from the root; if it starts with "patches" the whole subtree is
   * skipped.
   */
  protected List<BaseSdfObjectError> validateMandatoryFields(BaseTagInfo tagInfo, List<String> tagNameTree) {
    List<BaseSdfObjectError> errs = new ArrayList<BaseSdfObjectError>();
    // Patches files are not validated here
    if (tagNameTree.get(0).equals("patches")) {
      return errs;
    }

    for (BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
      SdfBaseTag childSdfObjectTag = childTagInfo.getSdfBaseTag();

      // A known mandatory tag with no value is an error; in a build file under files, objects or
      // run it is reported as an empty build file path.
      if (childSdfObjectTag != null && childTagInfo.getSdfBaseTag().isMandatory() && !childTagInfo.isHasValue()) {
        String parentTagName = childTagInfo.getParentTagInfo().getTagName();
        if (SuiteCloudUtil.isBuildFile(getObjectFile()) && ("files".equals(parentTagName) || "objects".equals(parentTagName)
            || "run".equals(parentTagName))) {
          errs.add(new SdfObjectBuildFilePathEmptyError(childTagInfo.getLineNo(), parentTagName, true));
        } else {
          errs.add(new SdfObjectMandatoryTagEmptyError(childTagInfo.getLineNo(), childTagInfo.getTagName()));
        }
      }

      // Each child gets its own copy of the path, e.g. ["deploy"] becomes ["deploy", "files"], so
      // sibling calls never share it.
      List<String> childTagNameTree = new ArrayList<String>(tagNameTree);
      childTagNameTree.add(childTagInfo.getTagName());
      errs.addAll(validateMandatoryFields(childTagInfo, childTagNameTree));
    }
    return errs;
  }

  /**
   * Returns the live list, so callers and subclasses add to it directly.
   */
  public List<BaseSdfObjectError> getErrors() {
    return errors;
  }

  public File getObjectFile() {
    return objectFile;
  }

  public String getWorkspaceFolder() {
    return workspaceFolder;
  }

  public float getEngineVersion() {
    return engineVersion;
  }

  public File getParentProject() {
    return parentProject;
  }

  public SdfIndex getSdfIndex() {
    return sdfIndex;
  }

  public void setSdfIndex(SdfIndex sdfIndex) {
    this.sdfIndex = sdfIndex;
  }

  public SdfObjectParser getObjectParser() {
    return objectParser;
  }

  public boolean isParseError() {
    return parseError;
  }

  public ManifestModel getManifestModel() {
    return manifestModel;
  }

}
