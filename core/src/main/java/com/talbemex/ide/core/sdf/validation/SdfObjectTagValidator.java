/*
 * Checks a parsed SDF object's tag tree against the record-type schema and the project manifest,
 * and records each problem in the shared error list that getErrors returns. validate drives the
 * work. It lets the base validation run first, checks that the root tag is a known record type,
 * and then runs tree walks over the BaseTagInfo nodes for duplicates, conditional rules, mandatory
 * and unknown tags, fragments, links and required features. Saved-search roots skip the schema
 * checks and only get the feature check. Most walks recurse into children before checking the
 * current tag, and they carry a copied tag-name path so that schema lookups see each tag's full
 * position. Per-object-type extensions returned by getValidationExtensions write into the same
 * error list.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.codeCompletion.ConditionType;
import com.talbemex.ide.core.sdf.codeCompletion.SdfBaseTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectInstanceTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTagCondition;
import com.talbemex.ide.core.sdf.codeCompletion.Type;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectValidationUtil;
import com.talbemex.ide.core.sdf.util.SdfMetadataUtils;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.sdf.validation.error.AtLeastLinkIdOrLinkObjectMustBeSet;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.LinkObjectLinkTaskTypeMustExistTogether;
import com.talbemex.ide.core.sdf.validation.error.MissingFieldFeature;
import com.talbemex.ide.core.sdf.validation.error.MissingRecordFeature;
import com.talbemex.ide.core.sdf.validation.error.OnlyLinkIdOrLinkObjectCanBeSet;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectChildTagInvalidError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectConditionalMandatoryTagMissingError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectMandatoryTagEmptyError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectMandatoryTagMissingError;
import com.talbemex.ide.core.sdf.validation.error.WarningObjectCategorizedAsDataFile;
import com.talbemex.ide.core.sdf.validation.extension.AdvancedPdfTemplateValidationExtension;
import com.talbemex.ide.core.sdf.validation.extension.BackingCustomRecordValidationExtension;
import com.talbemex.ide.core.sdf.validation.extension.CustomEntryFormValidationExtension;
import com.talbemex.ide.core.sdf.validation.extension.CustomRecordTypeObjectValidationExtension;
import com.talbemex.ide.core.sdf.validation.extension.CustomSegmentValidationExtension;
import com.talbemex.ide.core.sdf.validation.extension.CustomTransactionTypeObjectValidationExtension;
import com.talbemex.ide.core.sdf.validation.extension.EmailTemplateValidationExtension;
import com.talbemex.ide.core.sdf.validation.extension.PublishedDashboardValidationExtension;
import com.talbemex.ide.core.sdf.validation.extension.RoleObjectValidationExtension;
import com.talbemex.ide.core.sdf.validation.extension.SavedCsvImportValidationExtension;
import com.talbemex.ide.core.sdf.validation.extension.ScriptDeploymentValidationExtension;
import com.talbemex.ide.core.sdf.validation.extension.SdfValidationExtension;
import com.talbemex.ide.core.sdf.validation.extension.SspApplicationValidationExtension;
import com.talbemex.ide.core.sdf.validation.extension.WorkflowValidationExtension;
import com.talbemex.ide.core.suiteapp.index.CustomField;
import com.talbemex.ide.core.suiteapp.index.CustomFieldType;
import com.talbemex.ide.core.suiteapp.index.ScriptId;
import com.talbemex.ide.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * SdfObjectTagValidator fires at tag level for all objects.
 * 
 */
public class SdfObjectTagValidator extends BaseSdfObjectValidator {

    /**
     * Flag kept for callers through its setter and getter; validate neither reads nor sets it.
     */
    private boolean rootTagInvalid;

    public SdfObjectTagValidator(File parentProject, String workspaceFolder, float engineVersion, File objectFile) {
        super(parentProject, workspaceFolder, engineVersion, objectFile);
    }

    public SdfObjectTagValidator(File parentProject, String workspaceFolder, float engineVersion, File objectFile, SdfObjectParser objectParser) {
        super(parentProject, workspaceFolder, engineVersion, objectFile, objectParser);
    }

    /**
     * Builds the object-type-specific validators. Every extension is handed the same parser and
     * the same getErrors() list, so its findings end up beside this class's own errors. A new
     * extension is added here with whatever project, index, workspace or engine data its
     * constructor needs.
     */
    @Override
    protected List<SdfValidationExtension> getValidationExtensions() {
        List<SdfValidationExtension> ext = new ArrayList<>();

        ext.add(new WorkflowValidationExtension(getObjectParser(), getErrors()));
        ext.add(new ScriptDeploymentValidationExtension(getObjectParser(), getErrors()));
        ext.add(new CustomEntryFormValidationExtension(getObjectParser(), getErrors()));
        ext.add(new AdvancedPdfTemplateValidationExtension(getWorkspaceFolder(), getEngineVersion(), getObjectParser(), getErrors()));
        ext.add(new RoleObjectValidationExtension(getParentProject(), getSdfIndex(), getObjectParser(), getErrors()));
        ext.add(new CustomRecordTypeObjectValidationExtension(getParentProject(), getSdfIndex(), getObjectParser(), getErrors()));
        ext.add(new CustomTransactionTypeObjectValidationExtension(getObjectParser(), getErrors()));
        ext.add(new EmailTemplateValidationExtension(getParentProject(), getObjectParser(), getErrors()));
        ext.add(new SavedCsvImportValidationExtension(getObjectParser(), getErrors()));
        ext.add(new PublishedDashboardValidationExtension(getObjectParser(), getErrors()));
        ext.add(new CustomSegmentValidationExtension(getParentProject(), getSdfIndex(), getObjectParser(), getErrors()));
        ext.add(new BackingCustomRecordValidationExtension(getParentProject(), getSdfIndex(), getObjectParser(), getErrors()));
        ext.add(new SspApplicationValidationExtension(getParentProject(), getSdfIndex(), getObjectParser(), getErrors()));

        return ext;
    }

    @Override
    public boolean validate() throws Exception {

        // A failing base validation only stops here when it was a parse error; any other base
        // failure still lets the tag checks run and add more errors.
        if (!super.validate()) {
            if (isParseError()) {
                return false;
            }
        }

        // Root of the parsed tree; every check below starts from this node and walks downward.
        SdfObjectParser.BaseTagInfo rootTagInfo = getObjectParser().getTagInfo();
        // Saved searches are kept out of the record-type schema checks and only get the feature
        // check further down.
        boolean savedSearch = SuiteAppUtil.isSavedSearchObject(rootTagInfo.getTagName());

        if (!savedSearch) {
            // do not proceed if record type is not valid
            if (validateRecordType(rootTagInfo)) {
                // Check for duplicate child nodes
                validateDuplicateChildNodes(rootTagInfo.getChildTagsInfo());

                // Path of tag names from the root, such as [root]; the recursive checks copy it
                // and append each child's name so that schema lookups get the full path of the tag
                // under check.
                List<String> tagNameTree = new ArrayList<>();
                tagNameTree.add(rootTagInfo.getTagName());

                // Conditional Mandatory Field validation
                validateConditionalMandatoryFields(rootTagInfo, tagNameTree);

                // Conditional Available Field validation
                validateConditionalAvailableFields(rootTagInfo, tagNameTree);

                // Missing Field Validation
                getErrors().addAll(validateMissingFields(rootTagInfo, SdfCodeCompletion.ObjectType.RECORD_TYPE));

                // Mandatory Field Validation
                getErrors().addAll(validateMandatoryFields(rootTagInfo, tagNameTree));

                // Invalid Child Tag Validation
                getErrors().addAll(validateInvalidChildTags(rootTagInfo, tagNameTree));

                // Fragment validations
                getErrors().addAll(validateFragments(rootTagInfo));

                // Validate links
                if ("centercategory".equals(rootTagInfo.getTagName()) || "workflow".equals(rootTagInfo.getTagName())) {
                    // Link rules only apply under these two root tags. The one-argument
                    // validateLinks searches the whole tree for the link container tags.
                    validateLinks(rootTagInfo);
                }

                // Missing feature validation
                validateFeatures(rootTagInfo);
            }
        }

        // Saved Search Missing Feature Validation
        if (savedSearch) {
            // Goes through the same validateFeatures entry as the other roots; a root literally
            // named "savedsearch" is checked at record level for server-side scripting.
            validateFeatures(rootTagInfo);
        }

        // Warnings such as the data-file categorization and conditional-availability ones are
        // stored in the same list, so a warning on its own also makes validate return false.
        if (getErrors().size() > 0) {
            return false;
        }

        return true;

    }

    /**
     * 
     * Validate fragment tags
     */
    private List<BaseSdfObjectError> validateFragments(SdfObjectParser.BaseTagInfo tagInfo) {
        // Post-order walk: the errors from all descendants are collected first, then the current
        // tag's own fragment errors are appended, so deeper tags come first in the result.
        List<BaseSdfObjectError> errs = new ArrayList<>();
        for (SdfObjectParser.BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
            errs.addAll(validateFragments(childTagInfo));
        }

        // Validate for Missing fragment selection
        validateMissingSelectionFragments(tagInfo, errs);

        // Validate for Duplicate fragment
        validateDuplicateFragments(tagInfo, errs);

        return errs;
    }

    /**
     * Validate duplicate fragments
     * 
     * @param tagInfo
     * @param errs
     */
    private void validateDuplicateFragments(SdfObjectParser.BaseTagInfo tagInfo, List<BaseSdfObjectError> errs) {
        // Only a fragment-type tag that is not a FRAGMENT_COLLECTION is checked for repeated
        // fragment children; every other tag returns at once.
        SdfBaseTag sdfBaseTag = tagInfo.getSdfBaseTag();

        // when sdfbasetag is null or type is not of FRAGMENT_TYPE or if it is a FRAGMENT_COLLECTION
        if (sdfBaseTag == null || !SdfMetadataUtils.isFragmentType(sdfBaseTag.getType()) || Type.FRAGMENT_COLLECTION.equals(sdfBaseTag.getType())) {
            return;
        }

        // The names of this tag's FRAGMENT children, counted once per occurrence, so repeated
        // names show up more than once.
        List<String> fragmentChildTagNames = getFragmentChildTagNames(tagInfo);

        for (SdfObjectParser.BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
            SdfBaseTag childSdfBaseTag = childTagInfo.getSdfBaseTag();

            // when child sdfbasetag is null or childTagChild is not fragment
            if (childSdfBaseTag == null || !Type.FRAGMENT.equals(childSdfBaseTag.getType())) {
                continue;
            }

            // Each child is counted against the full list. For children a, b, a the two "a" tags
            // each get a count of 2 and each gets its own SDF0010 error, while "b" gets a count of
            // 1 and no error.
            int occurence = Collections.frequency(fragmentChildTagNames, childTagInfo.getTagName());
            if (occurence > 1) {
                errs.add(new SdfObjectError(childTagInfo.getLineNo(), SdfObjectErrorCode.SDF0010, Messages.bind(Messages.msg_duplicate_fragment_child, new String[0])));
            }

        }

    }

    /**
     * Validate missing fragment Selection. "A must be specified..."
     * 
     * @param tagInfo
     * @param errs
     */
    private void validateMissingSelectionFragments(SdfObjectParser.BaseTagInfo tagInfo, List<BaseSdfObjectError> errs) {
        // Only FRAGMENT_SELECTION tags need at least one selected fragment or some optional child;
        // other tags return here.
        SdfBaseTag sdfBaseTag = tagInfo.getSdfBaseTag();
        // when sdfbasetag is null or type is not of Type.FRAGMENT_SELECTION
        if (sdfBaseTag == null || !Type.FRAGMENT_SELECTION.equals(sdfBaseTag.getType())) {
            return;
        }

        // when there is no mandatory and no fragment child
        boolean hasChildFragment = false;
        // Set when a known child that is not itself a fragment is optional. Such a child alone is
        // enough to avoid the error.
        boolean hasNonMandatoryField = false;

        for (SdfObjectParser.BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
            SdfBaseTag childSdfBaseTag = childTagInfo.getSdfBaseTag();

            // when child sdfbasetag is null or child is not a fragment
            if (childSdfBaseTag != null) {
                // A nested FRAGMENT_SELECTION counts as a fragment choice in the same way as a
                // plain FRAGMENT.
                if (Type.FRAGMENT.equals(childSdfBaseTag.getType()) || Type.FRAGMENT_SELECTION.equals(childSdfBaseTag.getType())) {
                    hasChildFragment = true;
                } else {
                    // Known non-fragment children that are mandatory set neither flag, so a
                    // selection holding only mandatory fields still gets the error.
                    if (!childTagInfo.getSdfBaseTag().isMandatory()) {
                        hasNonMandatoryField = true;
                    }
                }
            } else {
                // Children without a schema tag are ignored here; validateInvalidChildTags reports
                // them instead.
                continue;
            }

        }
        // The error is raised when no child was a fragment and none was optional. A selection tag
        // with no children at all, or whose children are all unknown or mandatory non-fragments,
        // gets SDF0010 on its own line.
        if (!hasChildFragment && !hasNonMandatoryField) {
            errs.add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0010, Messages.bind(Messages.msg_a_must_be_specified, new String[] { tagInfo
                    .getTagName() })));
        }
    }

    /**
     * Get all fragment child tag names
     * 
     * @param tagInfo
     * @return list of fragment child tag names
     */
    private List<String> getFragmentChildTagNames(SdfObjectParser.BaseTagInfo tagInfo) {
        // Collects child names in document order without removing repeats; children with no schema
        // tag or a non-FRAGMENT type are left out.
        List<String> fragmentChildTagNames = new ArrayList<String>();
        for (SdfObjectParser.BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
            SdfBaseTag childSdfBaseTag = childTagInfo.getSdfBaseTag();

            // childTagChild is a fragment
            if (childSdfBaseTag != null && Type.FRAGMENT.equals(childSdfBaseTag.getType())) {
                fragmentChildTagNames.add(childTagInfo.getTagName());
            }
        }
        return fragmentChildTagNames;
    }

    /**
     * 
     * Validate links in all nested tags
     */
    private void validateLinks(SdfObjectParser.BaseTagInfo tagInfo) {
        // Searches the whole tree for link containers, at any depth under the root.
        List<SdfObjectParser.BaseTagInfo> childTagInfoList = tagInfo.getChildTagsInfo();
        for (SdfObjectParser.BaseTagInfo childTagInfo : childTagInfoList) {
            // Link containers come in two forms. "links" holds link tags with linkid, linkobject
            // and linktasktype, while workflow action tags hold gotopageaction tags with
            // targetpage, targetpageobject and targetpagetasktype, which follow the same rules.
            if ("links".equals(childTagInfo.getTagName()) || "workflowactiongroup".equals(childTagInfo.getTagName())
                    || "workflowactions".equals(childTagInfo.getTagName())) {
                String linkTagName = "link";
                String linkIdTagName = "linkid";
                String linkObjectTagName = "linkobject";
                String linkTaskTypeTagName = "linktasktype";
                if ("workflowactiongroup".equals(childTagInfo.getTagName()) || "workflowactions".equals(childTagInfo.getTagName())) {
                    linkTagName = "gotopageaction";
                    linkIdTagName = "targetpage";
                    linkObjectTagName = "targetpageobject";
                    linkTaskTypeTagName = "targetpagetasktype";
                }
                // After a container is checked, the recursion below still descends into it, so a
                // container nested inside another container is checked as well.
                validateLinks(childTagInfo, linkTagName, linkIdTagName, linkObjectTagName, linkTaskTypeTagName);
            }
            //Recursive call for nested tag
            validateLinks(childTagInfo);
        }
    }

    /**
     * 
     * Validate links tag
     * 
     * @param linksTagInfo
     *            -- Links BaseTagInfo
     * @param linkTagName
     *            -- Link Tag name
     * @param linkIdTagName
     *            -- Link Id Tag name
     * @param linkObjectTagName
     *            -- linkObject tag name
     * @param linkTaskTypeTagName
     *            -- linkTaskType tag name
     */
    private void validateLinks(SdfObjectParser.BaseTagInfo linksTagInfo, String linkTagName, String linkIdTagName, String linkObjectTagName,
            String linkTaskTypeTagName) {
        // Returns early when the container has no child list.
        if (linksTagInfo == null || linksTagInfo.getChildTagsInfo() == null) {
            return;
        }
        // Only direct children with the link tag name are checked; other tags inside the container
        // are ignored.
        List<SdfObjectParser.BaseTagInfo> linkTagInfoList = linksTagInfo.getChildTagsInfo(linkTagName);
        for (SdfObjectParser.BaseTagInfo linkTagInfo : linkTagInfoList) {
            boolean linkIdExists = false;
            boolean linkObjExists = false;
            boolean linkTaskTypeExists = false;
            List<SdfObjectParser.BaseTagInfo> linkChildTags = linkTagInfo.getChildTagsInfo();
            // Records which of the three link fields are present and, separately, flags any of
            // them that is present but has an empty value.
            for (SdfObjectParser.BaseTagInfo linkChildTag : linkChildTags) {
                if (linkIdTagName.equals(linkChildTag.getTagName())) {
                    linkIdExists = true;
                } else if (linkObjectTagName.equals(linkChildTag.getTagName())) {
                    linkObjExists = true;
                } else if (linkTaskTypeTagName.equals(linkChildTag.getTagName())) {
                    linkTaskTypeExists = true;
                }

                // The empty-value error is added for each empty field, apart from the presence
                // rules below, so a link can get both kinds of error.
                if ((linkIdTagName.equals(linkChildTag.getTagName()) || linkObjectTagName.equals(linkChildTag.getTagName()) || linkTaskTypeTagName
                        .equals(linkChildTag.getTagName())) && StringUtils.isEmpty(linkChildTag.getTagValue())) {
                    // Add mandatory tag empty error
                    getErrors().add(new SdfObjectMandatoryTagEmptyError(linkChildTag.getLineNo(), linkChildTag.getTagName()));
                }

            }

            // Only one presence rule fires per link. For example, with id alone or with object and
            // task type together there is no error; with neither id nor object the at-least-one
            // error is added; with id plus either other field the only-one error is added; and
            // with object or task type alone the must-exist-together error is added.
            if (!linkIdExists && !linkObjExists) {
                // linkid or linkobject must be set
                getErrors().add(new AtLeastLinkIdOrLinkObjectMustBeSet(linkTagInfo.getLineNo(), linkIdTagName, linkObjectTagName));
            } else if (linkIdExists && (linkObjExists || linkTaskTypeExists)) {
                // both linkid and either linkobject or linktasktype are set
                String objOrTaskType = linkTaskTypeTagName;
                // When id appears with both object and task type, the error names the object tag;
                // when id appears with only task type, it names the task type tag.
                if (linkObjExists) {
                    objOrTaskType = linkObjectTagName;
                }
                getErrors().add(new OnlyLinkIdOrLinkObjectCanBeSet(linkTagInfo.getLineNo(), linkIdTagName, objOrTaskType));
            } else if ((linkObjExists && !linkTaskTypeExists) || (!linkObjExists && linkTaskTypeExists)) {
                // linkobject and linktasktype must exist together
                getErrors().add(new LinkObjectLinkTaskTypeMustExistTogether(linkTagInfo.getLineNo(), linkObjectTagName, linkTaskTypeTagName));
            }
        }

    }

    /**
     * 
     * Validate Features
     * 
     * @param tagInfo
     * @throws Exception
     */
    private void validateFeatures(SdfObjectParser.BaseTagInfo tagInfo) throws Exception {

        //Root tag
        if ("savedsearch".equals(tagInfo.getTagName())) {
            // Record-level check ("true") on a root literally named "savedsearch"; its children
            // are not walked.
            validateFeature(tagInfo, "true");
            return;
        }

        // Validate features for custom fields
        if (tagInfo.getChildTagsInfo() != null) {
            // Children first, so field-level feature errors of deeper tags are added before the
            // errors of their parents.
            for (SdfObjectParser.BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
                validateFeatures(childTagInfo);
            }
        }

        // Root tags need record-level features, other tags field-level features
        if (tagInfo.getSdfBaseTag() != null) {
            // Tags without a schema tag get no feature check. A schema root tag is checked against
            // record-level manifest features ("true"), and any other tag against field-level
            // features (null).
            if (tagInfo.getSdfBaseTag().isRootTag()) {
                validateFeature(tagInfo, "true");
            } else {
                validateFeature(tagInfo, null);
            }
        }
    }

    /**
     * 
     * Validate feature
     * 
     * @param tagInfo
     * @param req
     * @throws Exception
     */
    private void validateFeature(SdfObjectParser.BaseTagInfo tagInfo, String req) throws Exception {
        List<String> features = new ArrayList<String>();
        // Saved searches use a fixed requirement of SERVERSIDESCRIPTING; every other tag takes its
        // feature list from its schema tag.
        if ("savedsearch".equals(tagInfo.getTagName())) {
            features.add("SERVERSIDESCRIPTING");
        } else {
            features = tagInfo.getSdfBaseTag().getFeatures();
        }

        // No check is done when the schema lists no features or the project has no manifest model.
        if (features == null) {
            return;
        }

        if (getManifestModel() == null) {
            return;
        }

        // req passes straight through to the manifest lookup, so record-level and field-level tags
        // are compared with different manifest feature lists.
        List<String> missingFeatures = getMissingFeatures(features, req);

        if (missingFeatures.size() > 0) {
            // Joins the names with ", " and then cuts off the last two characters. For example,
            // [A, B] gives "A, B, " which becomes "A, B".
            StringBuilder sb = new StringBuilder();
            for (String missingFeature : missingFeatures) {
                sb.append(missingFeature).append(", ");
            }

            if ("true".equals(req)) {
                // Record-level errors carry no line number; field-level errors point to the tag's
                // line.
                getErrors().add(new MissingRecordFeature(sb.substring(0, sb.length() - 2), tagInfo.getTagName()));
            } else {
                getErrors().add(new MissingFieldFeature(tagInfo.getLineNo(), sb.substring(0, sb.length() - 2), tagInfo.getTagName()));
            }
        }
    }

    /**
     * Get list of missing features
     * 
     * @param features
     * @param req
     * @return
     * @throws IOException
     */
    private List<String> getMissingFeatures(List<String> features, String req) throws IOException {
        List<String> missingFeatures = new ArrayList<String>();
        // The manifest features for the requested level ("true" or null), read once per call.
        List<String> manifestFeatures = getManifestModel().getFeatures(req);

        for (String feature : features) {
            // When the manifest lists no features at all, every required feature counts as
            // missing; otherwise a feature is missing when its name is not in the list.
            if (manifestFeatures == null || manifestFeatures.size() == 0 || !manifestFeatures.contains(feature)) {
                missingFeatures.add(feature);
            }
        }
        return missingFeatures;
    }

    /**
     * Check if valid record type
     * 
     * @param rootTagInfo
     * @return true if valid record type
     * @throws Exception
     */
    private boolean validateRecordType(SdfObjectParser.BaseTagInfo rootTagInfo) throws Exception {
        // With a null tag path, the code-completion lookup gives the known top-level record type
        // tags; the root name must match one of them exactly.
        List<SdfBaseTag> recordTypes = SdfCodeCompletion.getSdfObjectTagChildTags(getWorkspaceFolder(), getEngineVersion(), null,
                SdfCodeCompletion.ObjectType.RECORD_TYPE);
        for (SdfBaseTag recordType : recordTypes) {
            if (rootTagInfo.getTagName().equals(recordType.getName())) {
                return true;
            }
        }

        // A root with an unknown name but a scriptid attribute is reported as a warning, not a
        // hard error. Without scriptid nothing is reported, yet the method still returns false and
        // validate skips every schema check.
        if (rootTagInfo.getAttribute("scriptid") != null) {
            // Add warning
            WarningObjectCategorizedAsDataFile err = new WarningObjectCategorizedAsDataFile(rootTagInfo.getTagName());
            err.setWarning(true);
            getErrors().add(err);
        }

        return false;
    }

    /**
     * Validate missing mandatory fields in category
     * 
     * @param tagInfo
     * @param objectType
     * @return
     * @throws Exception
     */
    protected List<BaseSdfObjectError> validateMissingFields(
            SdfObjectParser.BaseTagInfo tagInfo, SdfCodeCompletion.ObjectType objectType) throws Exception {
        // Post-order walk that returns the errors instead of adding them to getErrors; validate
        // adds the combined list.
        List<BaseSdfObjectError> errs = new ArrayList<>();

        // Add errors for missing sub-record mandatory fields
        for (SdfObjectParser.BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
            errs.addAll(validateMissingFields(childTagInfo, objectType));
        }

        List<SdfObjectTag> sdfObjectTags = new ArrayList<SdfObjectTag>();

        // Get custom field of other record types
        if (tagInfo.getSdfBaseTag() != null) {
            // The cast assumes the schema tag of each node is an SdfObjectTag. Its instance tags
            // name other record types whose custom fields may appear as children of this tag.
            List<SdfObjectInstanceTag> sdfObjInstanceTags = ((SdfObjectTag) tagInfo.getSdfBaseTag()).getSdfObjectInstanceTags();
            if (sdfObjInstanceTags != null) {
                for (SdfObjectInstanceTag sdfObjectInstanceTag : sdfObjInstanceTags) {
                    // Other custom fields
                    List<CustomField> otherCustomFlds = getSdfIndex().getOtherCustomFields(sdfObjectInstanceTag.getFieldValue());
                    // Only indexed custom fields whose record type equals the instance's field
                    // value become extra expected children, each keeping its own mandatory flag.
                    for (CustomField otherCustomFld : otherCustomFlds) {
                        if (sdfObjectInstanceTag.getFieldValue().equals(otherCustomFld.getRecType())) {
                            SdfObjectTag sdfObjectTag = new SdfObjectTag(otherCustomFld.getScriptId());
                            sdfObjectTag.setMandatory(otherCustomFld.isMandatory());
                            sdfObjectTags.add(sdfObjectTag);
                        }
                    }

                    // child object may contain custom field
                    if (sdfObjectTags.size() == 0) {
                        // No other custom fields found, use custom fields of the instance type
                        String instanceType = sdfObjectInstanceTag.getInstanceType();
                        // Keeps the text after the last dot of the instance type. For example,
                        // "a.b.Foo" gives "Foo". A name with no dot is kept whole, because
                        // lastIndexOf returns -1 and substring starts at 0.
                        instanceType = instanceType.substring(instanceType.lastIndexOf(".") + 1);
                        // Fallback lookup by custom field type, limited as the index decides by
                        // the object file's project-relative path with forward slashes. The size
                        // check above covers everything gathered so far, so after one instance has
                        // added fields, later instances skip this fallback.
                        List<CustomField> customFlds = getSdfIndex().getCustomFields(CustomFieldType.fromString(instanceType),
                                sdfObjectInstanceTag.isFromParentOnly(),
                                FileUtil.forceForwardSlash(FileUtil.getRelativePath(getParentProject(), getObjectFile())));
                        for (CustomField customFld : customFlds) {
                            // OTHER_CUSTOM_FIELD entries are left out of the fallback; only the
                            // other-record lookup above adds those.
                            if (!CustomFieldType.OTHER_CUSTOM_FIELD.getKey().equals(customFld.getCustomFieldType())) {
                                SdfObjectTag sdfObjectTag = new SdfObjectTag(customFld.getScriptId());
                                sdfObjectTag.setMandatory(customFld.isMandatory());
                                sdfObjectTags.add(sdfObjectTag);
                            }
                        }
                    }
                }
            }
        }

        // Add errors for missing mandatory fields
        List<SdfBaseTag> legalChildTags = SdfCodeCompletion.getSdfObjectTagChildTags(getWorkspaceFolder(), getEngineVersion(),
                tagInfo.getTagNameTree(), objectType);
        // The result is copied into a new list, so the extra custom-field tags below are added to
        // a list this method owns and not to the list returned by the lookup; a null result
        // becomes an empty list.
        if (legalChildTags == null) {
            legalChildTags = new ArrayList<SdfBaseTag>();
        } else {
            legalChildTags = new ArrayList<SdfBaseTag>(legalChildTags);
        }

        // Mandatory fields from other record types
        if (sdfObjectTags.size() > 0) {
            // Indexed custom fields are merged with the schema's legal children, so both kinds go
            // through the same mandatory check.
            legalChildTags.addAll(sdfObjectTags);
        }

        // Only mandatory expected tags are checked; optional ones are ignored.
        for (SdfBaseTag legalChildTag : legalChildTags) {
            if (legalChildTag.isMandatory()) {
                boolean mandatoryChildTagExists = false;
                for (SdfObjectParser.BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
                    // The first child with the matching name settles the check; later duplicates
                    // are not looked at.
                    if (legalChildTag.getName().equals(childTagInfo.getTagName())) {
                        mandatoryChildTagExists = true;
                        // Check mandatory tag has value
                        if (childTagInfo.getSdfBaseTag() != null ? false : !childTagInfo.isHasValue()) {
                            // Add mandatory tag empty error
                            errs.add(new SdfObjectMandatoryTagEmptyError(childTagInfo.getLineNo(), childTagInfo.getTagName()));
                        }
                        // A matched child is only reported as empty when it has no schema tag of
                        // its own and no value. Children with a schema tag are never flagged as
                        // empty here.
                        break;
                    }
                }
                // A missing mandatory tag is reported on the parent's line, since the child has no
                // line of its own.
                if (!mandatoryChildTagExists) {
                    // Add missing error
                    errs.add(new SdfObjectMandatoryTagMissingError(tagInfo.getLineNo(), legalChildTag.getName()));
                }
            }
        }
        return errs;
    }

    /**
     * Validate invalid child tags
     * 
     * @param tagInfo
     * @param tagNameTree
     * @return List of invalid tag errors
     * @throws Exception
     */
    protected List<BaseSdfObjectError> validateInvalidChildTags(
            SdfObjectParser.BaseTagInfo tagInfo, List<String> tagNameTree) throws Exception {
        // Recursive walk that reports children which have no schema tag and are not explained by
        // an indexed custom field or a skip rule.
        List<BaseSdfObjectError> errs = new ArrayList<>();

        for (SdfObjectParser.BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
            // Each child gets its own copy of the path, so sibling walks do not change each
            // other's tag names or the error's path.
            List<String> childTagNameTree = new ArrayList<>(tagNameTree);
            childTagNameTree.add(childTagInfo.getTagName());

            // Add errors for invalid child tags
            errs.addAll(validateInvalidChildTags(childTagInfo, childTagNameTree));

            // A child with a schema tag is valid here; the checks below only run when the parser
            // found no schema match.
            SdfObjectTag sdfObjectTag = (SdfObjectTag) childTagInfo.getSdfBaseTag();
            if (sdfObjectTag == null) {

                boolean isCustomFieldInstance = false;
                // Check if parent contains instances of other record types
                sdfObjectTag = (SdfObjectTag) tagInfo.getSdfBaseTag();
                // The parent's schema tag may list instance tags of other record types, whose
                // custom fields are allowed as children of the parent.
                if (sdfObjectTag != null) {
                    List<SdfObjectInstanceTag> sdfObjInstanceTags = sdfObjectTag.getSdfObjectInstanceTags();
                    if (sdfObjInstanceTags != null) {
                        for (SdfObjectInstanceTag sdfObjInstanceTag : sdfObjInstanceTags) {
                            // Other custom fields
                            List<CustomField> otherCustomFlds = getSdfIndex().getOtherCustomFields(sdfObjInstanceTag.getFieldValue());
                            // Lookup by name with OTHER_CUSTOM_FIELD type, relying on CustomField
                            // equality, which is defined outside this class.
                            if (otherCustomFlds.indexOf(new CustomField(childTagInfo.getTagName(), CustomFieldType.OTHER_CUSTOM_FIELD)) >= 0) {
                                isCustomFieldInstance = true;
                            }

                            // child objects may contain instances of custom fields of other type
                            if (!isCustomFieldInstance) {
                                List<ScriptId> indexedScriptIds = getSdfIndex().getScriptIds(sdfObjInstanceTag.getInstanceType(),
                                        sdfObjInstanceTag.isFromParentOnly(),
                                        FileUtil.forceForwardSlash(FileUtil.getRelativePath(getParentProject(), getObjectFile())));
                                // The key is the root object's scriptid joined to the child tag
                                // name with a dot. For example, root "customrecord_a" and child
                                // "custrecord_b" give "customrecord_a.custrecord_b".
                                String scriptId = getRecordTypeScriptId(tagInfo) + "." + childTagInfo.getTagName();
                                // Check if at least one custom field reference added for matching record type exists
                                if (indexedScriptIds.indexOf(new ScriptId(scriptId)) >= 0) {
                                    // One match in any instance tag is enough; the flag is never
                                    // reset inside the loop.
                                    isCustomFieldInstance = true;
                                }
                            }
                        }
                    }
                }

                // Check if tag is for filtering purpose
                if (!isSkipTagValidation(childTagInfo)) {
                    // A tag that the skip rules allow produces no error even when nothing else
                    // accounts for it.
                    if (!isCustomFieldInstance) {
                        // Add invalid error
                        errs.add(new SdfObjectChildTagInvalidError(childTagInfo.getLineNo(), childTagNameTree));
                    }
                }
            }
        }
        // Errors from deeper levels come before the errors of their ancestors in this list.
        return errs;
    }

    /**
     * Check if invalid tag should be ignored
     * 
     * @param tagInfo
     * @return
     */
    private boolean isSkipTagValidation(SdfObjectParser.BaseTagInfo tagInfo) {
        // A tag is skipped when its name contains "_filterby_", or when it is "parent" and the
        // root object is a backing custom record.
        boolean skip = false;
        String tagName = tagInfo.getTagName();
        // The scriptid is read from the root of the tree, not from the tag itself.
        String objectScriptId = SuiteAppUtil.getRootTagInfo(tagInfo).getAttributeValue("scriptid");

        if (tagName.contains("_filterby_") || (SuiteAppUtil.objectIsBackingCustomRecord(objectScriptId) && "parent".equals(tagName))) {
            skip = true;
        }
        return skip;
    }

    /**
     * Get script id of object
     * 
     * @param tagInfo
     * @return
     */
    protected String getRecordTypeScriptId(SdfObjectParser.BaseTagInfo tagInfo) {
        SdfObjectParser.BaseTagInfo parentTagInfo = tagInfo;
        // Follows parent links to the top of the tree, so any node gives the scriptid of its root
        // object.
        while (parentTagInfo.getParentTagInfo() != null) {
            parentTagInfo = parentTagInfo.getParentTagInfo();
        }
        return parentTagInfo.getAttributeValue("scriptid");
    }

    /**
     * Validate empty and missing fields conditionally mandatory
     * 
     * @param tagInfo
     * @param tagNameTree
     * @throws Exception
     */
    private void validateConditionalMandatoryFields(SdfObjectParser.BaseTagInfo tagInfo, List<String> tagNameTree) throws Exception {

        // Iterate through all child elements in hierarchy
        for (SdfObjectParser.BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
            // Children are handled before their parent, each with the path extended by its own
            // name.
            List<String> childTagNameTree = new ArrayList<>(tagNameTree);
            childTagNameTree.add(childTagInfo.getTagName());

            // Validate child elements for empty and missing tags
            validateConditionalMandatoryFields(childTagInfo, childTagNameTree);
        }

        // Validate mandatory child tag conditions
        Map<List<String>, List<SdfObjectTagCondition>> mandatoryConditionsMap = SdfCodeCompletion.getChildTagsConditions(getWorkspaceFolder(),
                getEngineVersion(), tagNameTree, SdfCodeCompletion.ObjectType.RECORD_TYPE, ConditionType.MANDATORY);

        // Each key is a tag path whose last element names the conditionally mandatory child of
        // this tag; its value holds the conditions that must all hold.
        for (List<String> mandatoryConditionKey : mandatoryConditionsMap.keySet()) {
            List<SdfObjectTagCondition> mandatoryConditions = mandatoryConditionsMap.get(mandatoryConditionKey);
            // Check if all conditions are true
            int numberOfSatisfiedConditions = 0;
            // Iterate through conditions and check if all conditions are satisfied
            for (SdfObjectTagCondition mandatoryCondition : mandatoryConditions) {
                // Each condition is judged against this tag and its path.
                boolean isMandatoryConditionSatisfied = SdfCustomObjectValidationUtil.isConditionSatisfied(getWorkspaceFolder(), getEngineVersion(),
                        tagInfo, tagNameTree, mandatoryCondition);
                if (isMandatoryConditionSatisfied) {
                    numberOfSatisfiedConditions++;
                }
            }
            // if true, check for empty or missing mandatory fields
            if (numberOfSatisfiedConditions == mandatoryConditions.size()) {
                // All conditions must hold. An empty condition list gives 0 == 0, so that child is
                // treated as mandatory unconditionally.
                boolean fieldExists = false;
                SdfObjectParser.BaseTagInfo tagInfoToCheck = null;
                for (SdfObjectParser.BaseTagInfo childTagInfoToCheck : tagInfo.getChildTagsInfo()) {
                    // If mandatorycondition key exists
                    if (childTagInfoToCheck.getTagName().equals(mandatoryConditionKey.get(mandatoryConditionKey.size() - 1))) {
                        // The first child whose name equals the key's last element is the one
                        // checked; later duplicates are not checked.
                        fieldExists = true;
                        tagInfoToCheck = childTagInfoToCheck;
                        break;
                    }
                }
                // Check for existence of field and if empty
                if (fieldExists) {
                    // If empty
                    if (StringUtils.isEmpty(tagInfoToCheck.getTagValue())) {
                        // Conditional mandatory field empty error
                        getErrors().add(new SdfObjectMandatoryTagEmptyError(tagInfoToCheck.getLineNo(), tagInfoToCheck.getTagName()));
                    }
                } else {
                    // Conditional mandatory field missing error
                    getErrors().add(
                            new SdfObjectConditionalMandatoryTagMissingError(tagInfo.getLineNo(), mandatoryConditionKey.get(mandatoryConditionKey
                                    .size() - 1)));
                }

            }
        }
    }

    /**
     * Validate Invalid Fields conditionally available
     * 
     * @param tagInfo
     * @param tagNameTree
     * @throws Exception
     */
    private void validateConditionalAvailableFields(SdfObjectParser.BaseTagInfo tagInfo, List<String> tagNameTree) throws Exception {

        // Iterate through all child elements in hierarchy
        for (SdfObjectParser.BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
            // Same child-first walk as the mandatory check, here looking for children that are
            // present when their conditions do not allow them.
            List<String> childTagNameTree = new ArrayList<>(tagNameTree);
            childTagNameTree.add(childTagInfo.getTagName());

            // Validate child elements for unavailable tags
            validateConditionalAvailableFields(childTagInfo, childTagNameTree);
        }

        // Validate available child tag conditions
        Map<List<String>, List<SdfObjectTagCondition>> availabilityConditionsMap = SdfCodeCompletion.getChildTagsConditions(getWorkspaceFolder(),
                getEngineVersion(), tagNameTree, SdfCodeCompletion.ObjectType.RECORD_TYPE, ConditionType.AVAILABLE);

        // Iterate through conditions and check if they are satisfied
        for (List<String> availabilityConditionKey : availabilityConditionsMap.keySet()) {
            // Each key's last element names a child that may only appear while all of its
            // conditions hold.
            List<SdfObjectTagCondition> availabilityConditions = availabilityConditionsMap.get(availabilityConditionKey);
            // Check if all conditions are true
            int numberOfSatisfiedConditions = 0;
            // Iterate through conditions and check if all conditions are satisfied
            for (SdfObjectTagCondition availabilityCondition : availabilityConditions) {
                // The same condition evaluation is used as for mandatory fields.
                boolean isAvailabilityConditionSatisfied = SdfCustomObjectValidationUtil.isConditionSatisfied(getWorkspaceFolder(), getEngineVersion(),
                        tagInfo, tagNameTree, availabilityCondition);
                if (isAvailabilityConditionSatisfied) {
                    numberOfSatisfiedConditions++;
                }
            }
            // if not all conditions are satisfied, check for unavailable tags
            if (numberOfSatisfiedConditions != availabilityConditions.size()) {
                // A child is only looked up when at least one condition fails. An empty condition
                // list always passes (0 == 0), so it never flags the child.
                SdfObjectParser.BaseTagInfo tagInfoToCheck = null;
                for (SdfObjectParser.BaseTagInfo childTagInfoToCheck : tagInfo.getChildTagsInfo()) {
                    // If childtaginfo key exists
                    if (childTagInfoToCheck.getTagName().equals(availabilityConditionKey.get(availabilityConditionKey.size() - 1))) {
                        // The first child with the key's name is the one reported; duplicates
                        // after it are not reported.
                        tagInfoToCheck = childTagInfoToCheck;
                        break;
                    }
                }

                // Check if tag is for filtering purpose
                if (tagInfoToCheck != null && !isSkipTagValidation(tagInfoToCheck)) {
                    // Conditional available field invalid error
                    SdfObjectError error = new SdfObjectError(tagInfoToCheck.getLineNo(), SdfObjectErrorCode.SDF0056, Messages.bind(
                            Messages.msg_sdf_object_child_tag_invalid, new String[] { tagInfoToCheck.getTagName() }));
                    // Added as a warning with code SDF0056, yet it still makes validate return
                    // false because it sits in the same error list.
                    error.setWarning(true);
                    getErrors().add(error);
                }
            }
        }
    }

    /**
     * Stores the flag for callers; nothing in this class reads it.
     */
    public void setRootTagInvalid(boolean rootTagInvalid) {
        this.rootTagInvalid = rootTagInvalid;
    }

    public boolean isRootTagInvalid() {
        return rootTagInvalid;
    }
}
