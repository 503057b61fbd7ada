/*
 * Abstract base for validators of SDF object files. It keeps the object file, its project,
 * workspace folder, engine version and parser, plus one error list that every check appends to.
 * The constructor resolves the object's package. validate() loads the manifest model, copies the
 * parser's errors, stops on a parse failure and then runs any validation extensions. Subclasses
 * call super.validate() first and then use the protected helpers, which walk the parser's
 * BaseTagInfo tree and report problems through getErrors(). The manifest model is only set by
 * validate(), so the manifest dependency lookup answers false before it has run.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.codeCompletion.SdfBaseTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion.ObjectType;
import com.talbemex.ide.core.sdf.codeCompletion.Type;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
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
import com.talbemex.ide.core.suiteapp.index.SuiteAppIndex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseSdfObjectValidator {
    private File objectFile;
    private List<BaseSdfObjectError> errors;
    private String workspaceFolder;
    private float engineVersion;
    private File parentProject;
    private SuiteAppIndex sdfIndex;
    /**
     * Can be replaced later through setObjectPackage.
     */
    private String objectPackage = "";
    private SdfObjectParser objectParser;
    private boolean parseError;
    private ManifestModel manifestModel;

    public BaseSdfObjectValidator(File parentProject, String workspaceFolder, float engineVersion, File objectFile) {
        this(parentProject, workspaceFolder, engineVersion, objectFile, new SdfObjectParser(objectFile, workspaceFolder, engineVersion));
    }

    public BaseSdfObjectValidator(File parentProject, String workspaceFolder, float engineVersion, File objectFile, SdfObjectParser objectParser) {
        this.parentProject = parentProject;
        this.workspaceFolder = workspaceFolder;
        this.engineVersion = engineVersion;
        this.objectFile = objectFile;
        this.objectParser = objectParser;

        try {
            objectPackage = SuiteAppUtil.getPackageFromFile(parentProject, objectFile);
        } catch (IOException e) {}
        // The list is created once per validator and shared by every check, so errors accumulate
        // across calls instead of being reset.
        errors = new ArrayList<BaseSdfObjectError>();
    }

    /**
     * Returns no extensions by default; subclasses override this to plug extra checks into
     * validate().
     */
    protected List<SdfValidationExtension> getValidationExtensions() {
        return new ArrayList<SdfValidationExtension>();
    }

    /**
     * Override method if action needs to be performed before running all the validations. Make sure to call super.validate() if overriding.
     */
    public boolean validate() throws Exception {
        // Loaded before anything else so that later file reference checks can consult the
        // manifest's dependencies.
        manifestModel = SuiteAppUtil.getManifestModel(parentProject);
        // Parser errors go into the list even when parsing failed, so callers see them alongside
        // the false result.
        getErrors().addAll(objectParser.getErrors());
        String parseErrorMsg = objectParser.getParseErrorMessage();
        if (parseErrorMsg != null) {
            parseError = true;

            // further validations are skipped when the file could not be parsed
            return false;
        }

        boolean hasValidationExtensionErr = false;
        // Every extension runs even after one fails, so each can record its own errors; the flag
        // only decides the final result.
        for (SdfValidationExtension validationExtension : getValidationExtensions()) {
            if (!validationExtension.validate()) {
                hasValidationExtensionErr = true;
            }
        }

        if (hasValidationExtensionErr) {
            return false;
        }

        return true;
    }

    /**
     * Returns false when the manifest model is absent (before validate() has run) or when the
     * lookup throws, so the caller then reports the reference as missing.
     */
    private boolean fileReferenceIsInManifestDependencies(String fileReferencePath) {
        try {
            ManifestModel manifestModel = getManifestModel();
            return manifestModel.filePathDependencyExists(fileReferencePath);
        } catch (Exception e) {
            return false;
        }
    }

    protected boolean validRecordType(String recordType) throws Exception {

        // Valid record types are the child tags that code completion offers for
        // ObjectType.RECORD_TYPE; names must match exactly, including case.
        List<SdfBaseTag> validRecTypes = SdfCodeCompletion.getSdfObjectTagChildTags(workspaceFolder, engineVersion, null, ObjectType.RECORD_TYPE);
        for (SdfBaseTag validRecType : validRecTypes) {
            if (validRecType.getName().equals(recordType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects only direct children with the given name and returns an empty list, never null,
     * when the parent has no children.
     */
    protected List<BaseTagInfo> getChildTagInfo(BaseTagInfo parentTagInfo, String childTagName) {
        List<BaseTagInfo> workflowStatesTagInfos = new ArrayList<BaseTagInfo>();
        if (parentTagInfo.getChildTagsInfo() == null) {
            return workflowStatesTagInfos;
        }
        for (BaseTagInfo childTagInfo : parentTagInfo.getChildTagsInfo()) {
            if (childTagInfo.getTagName().equals(childTagName)) {
                workflowStatesTagInfos.add(childTagInfo);
            }
        }
        return workflowStatesTagInfos;
    }

    /**
     * Counts tag names among one list of siblings, after first descending into each sibling's own
     * children so duplicates are checked at every depth.
     */
    protected void validateDuplicateChildNodes(List<BaseTagInfo> tagsInfo) throws Exception {

        Map<String, Integer> childTagInfoCnt = new HashMap<String, Integer>();

        for (BaseTagInfo tagInfo : tagsInfo) {
            validateDuplicateChildNodes(tagInfo.getChildTagsInfo());

            // Siblings under a tag of type FRAGMENT_COLLECTION are not counted, so repeated
            // entries there are never reported.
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
            // Each occurrence of a repeated name gets its own error, so two label siblings whose
            // definition forbids duplicates produce two errors; tags with no definition are
            // skipped.
            if (childTagInfoCnt.get(childTagInfoCntKey) > 1) {
                for (BaseTagInfo tagInfo : tagsInfo) {
                    if (childTagInfoCntKey.equals(tagInfo.getTagName())) {
                        if ((tagInfo.getSdfBaseTag() != null) && !tagInfo.getSdfBaseTag().isDuplicateTagAllowed()) {
                            getErrors().add(
                                    new SdfObjectChildTagDuplicateError(tagInfo.getLineNo(), tagInfo.getParentTagInfo().getTagName(), tagInfo.getTagName()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Validates the format of a file reference path.
     * 
     * @param lineNo
     * @param tagValue
     * @param tagName
     * @param allowWildcards
     * @return true if it is a valid path else false
     */
    protected boolean validateFileReferenceFormat(int lineNo, String tagValue, String tagName, boolean allowWildcards) {
        if (allowWildcards && tagValue.endsWith("/*") && tagValue.startsWith("/")) {
            return true;
        }

        if (!SuiteAppUtil.validFileReferenceFormat(getParentProject(), tagValue, allowWildcards)) {
            // The error type depends on the leading slash: SuiteScripts/a.js gets
            // FileReferenceMustStartWithSlash, while a rejected path that does start with / gets
            // InvalidFilePathFormat.
            if (!tagValue.startsWith("/")) {
                getErrors().add(new FileReferenceMustStartWithSlash(lineNo));
            } else {
                getErrors().add(new InvalidFilePathFormat(lineNo));
            }
            return false;
        }
        return true;
    }

    protected boolean validateFileReferenceExists(int lineNo, String tagValue, String tagName) {
        // A file missing from the project is still accepted when the manifest lists it as a file
        // dependency; only otherwise is a MissingReferenceError added.
        if (!SuiteAppUtil.fileReferenceExists(getParentProject(), tagValue)) {
            if (fileReferenceIsInManifestDependencies(tagValue)) {
                return true;
            }
            getErrors().add(new MissingReferenceError(lineNo, Messages.lbl_file.toLowerCase(), tagName));
            return false;
        }
        return true;
    }

    protected void validateInvalidChildTags(List<BaseTagInfo> childTagsInfo, String[] allowedFields) {
        if (childTagsInfo == null) {
            return;
        }

        // Sorts the caller's array in place, which binarySearch needs; a negative search result
        // means the tag name is not allowed.
        Arrays.sort(allowedFields);
        for (BaseTagInfo childTagInfo : childTagsInfo) {
            if (Arrays.binarySearch(allowedFields, childTagInfo.getTagName()) < 0) {
                getErrors().add(new SdfObjectChildTagInvalidError(childTagInfo.getLineNo(), childTagInfo.getTagNameTree(), true));
            }
        }
    }

    /**
     * Walks the whole subtree depth first and reports every descendant that has no tag definition;
     * deeper errors are added before their parent's.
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
     * Checks only the direct children of tagInfo and adds one error per absent name, placed on the
     * parent's line.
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
     * Recursively validates all mandatory fields and returns the errors.
     */
    protected List<BaseSdfObjectError> validateMandatoryFields(BaseTagInfo tagInfo, List<String> tagNameTree) {
        // Errors are returned rather than added to getErrors(), so the caller decides where they
        // go.
        List<BaseSdfObjectError> err = new ArrayList<BaseSdfObjectError>();

        // The first entry is the root name and is carried into every recursive call, so a root
        // named patches skips the whole tree; the list must not be empty.
        if (tagNameTree.get(0).equals("patches")) {
            return err;
        }

        for (BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
            SdfBaseTag childSdfObjectTag = childTagInfo.getSdfBaseTag();
            if ((childSdfObjectTag != null) && childTagInfo.getSdfBaseTag().isMandatory() && !childTagInfo.isHasValue()) {
                String parentTagName = childTagInfo.getParentTagInfo().getTagName();
                // In a build file an empty mandatory tag under files, objects or run is reported
                // as an empty build path rather than an empty mandatory tag.
                if (SuiteAppUtil.isBuildFile(getObjectFile())
                        && (("files".equals(parentTagName)) || "objects".equals(parentTagName) || "run"
                                .equals(parentTagName))) {
                    err.add(new SdfObjectBuildFilePathEmptyError(childTagInfo.getLineNo(), parentTagName, true));
                } else {
                    err.add(new SdfObjectMandatoryTagEmptyError(childTagInfo.getLineNo(), childTagInfo.getTagName()));
                }
            }

            // Each child gets its own copy of the path so siblings do not see each other's names.
            List<String> childTagNameTree = new ArrayList<String>(tagNameTree);
            childTagNameTree.add(childTagInfo.getTagName());
            err.addAll(validateMandatoryFields(childTagInfo, childTagNameTree));
        }

        return err;

    }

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

    /**
     * Null until setSdfIndex is called; validate() does not set it.
     */
    public SuiteAppIndex getSdfIndex() {
        return sdfIndex;
    }

    public void setSdfIndex(SuiteAppIndex sdfIndex) {
        this.sdfIndex = sdfIndex;
    }

    public void setObjectPackage(String objectPackage) {
        this.objectPackage = objectPackage;
    }

    public String getObjectPackage() {
        return objectPackage;
    }

    public SdfObjectParser getObjectParser() {
        return objectParser;
    }

    public boolean isParseError() {
        return parseError;
    }

    public void setParseError(boolean parseError) {
        this.parseError = parseError;
    }

    /**
     * Null until validate() has run.
     */
    public ManifestModel getManifestModel() {
        return manifestModel;
    }

}
