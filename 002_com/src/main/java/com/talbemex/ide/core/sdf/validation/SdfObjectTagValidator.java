/*
 * Checks a parsed SDF object file's tag tree against tag definitions from code-completion metadata
 * for the current engine version, and collects errors and warnings in the base validator's error
 * list. validate() runs the base validation first and stops only on a parse error. Saved search
 * objects then get only feature checks. Any other object must have a root tag that is a known
 * record type; if so, duplicate, conditional, mandatory, child-legality, fragment,
 * mutual-exclusion and feature checks run over the whole tree. Most checks recurse depth-first
 * from the root and pass a tag-name path, root name first, to the metadata lookups; some add to
 * getErrors() directly, others return lists that validate() appends.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.codeCompletion.ConditionType;
import com.talbemex.ide.core.sdf.codeCompletion.SdfBaseTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion.ObjectType;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectInstanceTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTagCondition;
import com.talbemex.ide.core.sdf.codeCompletion.Type;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectValidationUtil;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.AtLeastLinkIdOrLinkObjectMustBeSet;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.MissingFieldFeature;
import com.talbemex.ide.core.sdf.validation.error.MissingRecordFeature;
import com.talbemex.ide.core.sdf.validation.error.OnlyLinkIdOrLinkObjectCanBeSet;
import com.talbemex.ide.core.sdf.validation.error.OnlySublistStyleOrTransactionStyleCanBeSet;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectChildTagInvalidError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectConditionalMandatoryTagMissingError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectMandatoryTagEmptyError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectMandatoryTagMissingError;
import com.talbemex.ide.core.sdf.validation.error.WarningObjectCategorizedAsDataFile;
import com.talbemex.ide.core.sdf.validation.extension.AdvancedPdfTemplateValidationExtension;
import com.talbemex.ide.core.sdf.validation.extension.BackingCustomRecordValidationExtension;
import com.talbemex.ide.core.sdf.validation.extension.CmsContentTypeValidationExtension;
import com.talbemex.ide.core.sdf.validation.extension.CustomEntryFormValidationExtension;
import com.talbemex.ide.core.sdf.validation.extension.CustomRecordTypeObjectValidationExtension;
import com.talbemex.ide.core.sdf.validation.extension.CustomSegmentValidationExtension;
import com.talbemex.ide.core.sdf.validation.extension.CustomTransactionTypeObjectValidationExtension;
import com.talbemex.ide.core.sdf.validation.extension.EmailTemplateValidationExtension;
import com.talbemex.ide.core.sdf.validation.extension.InstallationScriptValidationExtension;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import static com.talbemex.ide.core.Messages.bind;
import static com.talbemex.ide.core.Messages.msg_a_must_be_specified;
import static com.talbemex.ide.core.Messages.msg_duplicate_fragment_child;
import static com.talbemex.ide.core.sdf.codeCompletion.Type.FRAGMENT;
import static com.talbemex.ide.core.sdf.codeCompletion.Type.FRAGMENT_COLLECTION;
import static com.talbemex.ide.core.sdf.codeCompletion.Type.FRAGMENT_SELECTION;
import static com.talbemex.ide.core.sdf.util.SdfMetadataUtils.isFragmentType;
import static com.talbemex.ide.core.sdf.util.SuiteCloudUtil.getRootTagInfo;
import static com.talbemex.ide.core.sdf.util.SuiteCloudUtil.objectIsBackingCustomRecord;
import static com.talbemex.ide.util.FileUtil.forceForwardSlash;
import static com.talbemex.ide.util.FileUtil.getRelativePath;

/**
 * Tag-level validator for a single object file; the result of validate() depends only on whether
 * getErrors() is empty once all checks have run.
 */
public class SdfObjectTagValidator extends BaseSdfObjectValidator {

	/**
	 * Flag that is only written and read through setRootTagInvalid and isRootTagInvalid.
	 */
	private boolean rootTagInvalid;

	/**
	 * Variant without a parser argument; all values go straight to the base validator.
	 */
	public SdfObjectTagValidator(File parentProject,
			String workspaceFolder,
			float engineVersion,
			File objectFile) {
		super(parentProject, workspaceFolder, engineVersion, objectFile);
	}

	/**
	 * Variant that hands an already built SdfObjectParser to the base validator.
	 */
	public SdfObjectTagValidator(File parentProject,
                                 String workspaceFolder,
                                 float engineVersion,
                                 File objectFile,
                                 SdfObjectParser objectParser) {
		super(parentProject, workspaceFolder, engineVersion, objectFile, objectParser);
	}

    @Override
    protected List<SdfValidationExtension> getValidationExtensions() {
	    // A new list is built on each call, and extensions appear in the order they are added
	    // here. Each one gets the parser from getObjectParser() and the list from getErrors(), so
	    // what it reports joins this validator's results; some also get the project folder and the
	    // SDF index.
	    List<SdfValidationExtension> ext = new ArrayList<>();
	    ext.add(new WorkflowValidationExtension(getObjectParser(), getErrors()));
	    ext.add(new ScriptDeploymentValidationExtension(getObjectParser(), getErrors()));
	    ext.add(new CustomEntryFormValidationExtension(getObjectParser(), getErrors()));
        ext.add(new AdvancedPdfTemplateValidationExtension(getObjectParser(), getErrors()));
        ext.add(new RoleObjectValidationExtension(getParentProject(), getSdfIndex(), getObjectParser(), getErrors()));
        ext.add(new CustomRecordTypeObjectValidationExtension(getParentProject(), getSdfIndex(), getObjectParser(), getErrors()));
        ext.add(new CustomTransactionTypeObjectValidationExtension(getObjectParser(), getErrors()));
        ext.add(new EmailTemplateValidationExtension(getParentProject(), getObjectParser(), getErrors()));
        ext.add(new SavedCsvImportValidationExtension(getObjectParser(), getErrors()));
        ext.add(new PublishedDashboardValidationExtension(getObjectParser(), getErrors()));
        ext.add(new CustomSegmentValidationExtension(getParentProject(), getSdfIndex(), getObjectParser(), getErrors()));
        ext.add(new BackingCustomRecordValidationExtension(getParentProject(), getSdfIndex(), getObjectParser(), getErrors()));
        ext.add(new SspApplicationValidationExtension(getParentProject(), getSdfIndex(), getObjectParser(), getErrors()));
        ext.add(new InstallationScriptValidationExtension(getParentProject(), getSdfIndex(), getObjectParser(), getErrors()));
        ext.add(new CmsContentTypeValidationExtension(getParentProject(), getSdfIndex(), getObjectParser(), getErrors()));
	    return ext;
    }

    @Override
	public boolean validate() throws Exception {

	    // A failed base validation does not stop the tag checks unless it was a parse error, so
	    // other base errors can be reported together with the tag errors. Without a successful
	    // parse there is no tag tree to walk.
	    if (!super.validate()) {
	        if (isParseError()) {
	            return false;
            }
	    }

		BaseTagInfo rootTagInfo = getObjectParser().getTagInfo();

        // Saved search objects skip the structural checks below and only get the feature check.
        boolean savedSearch = SuiteCloudUtil.isSavedSearchObject(rootTagInfo.getTagName());

        if (!savedSearch) {
            // validateRecordType returns false for a root tag that is not a known record type, and
            // may add a warning; in that case none of the structural checks run.
            if (validateRecordType(rootTagInfo)) {
                validateDuplicateChildNodes(rootTagInfo.getChildTagsInfo());

                // Each recursive check copies this path and appends the child's name, e.g. root
                // "customtransactiontype" with child "subliststyle" gives
                // ["customtransactiontype", "subliststyle"].
                List<String> tagNameTree = new ArrayList<>();
                tagNameTree.add(rootTagInfo.getTagName());

                // Both conditional checks add straight to getErrors(), while the calls below
                // return lists that are appended here.
                validateConditionalMandatoryFields(rootTagInfo, tagNameTree);
                validateConditionalAvailableFields(rootTagInfo, tagNameTree);

                getErrors().addAll(validateMissingFields(rootTagInfo, ObjectType.RECORD_TYPE));
                getErrors().addAll(validateMandatoryFields(rootTagInfo, tagNameTree));
                getErrors().addAll(validateInvalidChildTags(rootTagInfo, tagNameTree));
                getErrors().addAll(validateFragments(rootTagInfo));
                getErrors().addAll(validateMutuallyExclusiveFields(rootTagInfo));

                validateFeatures(rootTagInfo);
            }
        } else {
            validateFeatures(rootTagInfo);

        }

		// Warnings are added to the same list as errors, so a file that only has warnings, such as
		// the data-file warning from validateRecordType, still makes this return false.
		return getErrors().size() <= 0;
	}

    /**
     * Validates fields that can not coexist in an object file,
     * i.e. linkid and linkobject elements within a single link, or subliststyle
     * and transactionstyle elements within a custom transaction type object
     * file could not be both specified.
     *
     * @param rootTagInfo hierarchical representation of tags
     * @return list of errors representing each invalid field
     */
	private List<BaseSdfObjectError> validateMutuallyExclusiveFields(BaseTagInfo rootTagInfo) {
        // Joins the link checks and the custom transaction style check; each one returns an empty
        // list when the root tag does not concern it.
        List<BaseSdfObjectError> errs = new ArrayList<>();
        errs.addAll(validateLinks(rootTagInfo));
        errs.addAll(validateCustomTransactions(rootTagInfo));
        return errs;
    }

    private List<BaseSdfObjectError> validateFragments(BaseTagInfo tagInfo) {
        // Post-order walk: children are checked before the tag itself, so errors from deeper
        // fragments come first in the returned list.
        List<BaseSdfObjectError> errs = new ArrayList<>();
        for (BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
            errs.addAll(validateFragments(childTagInfo));
        }

        validateMissingSelectionFragments(tagInfo, errs);
        validateDuplicateFragments(tagInfo, errs);

        return errs;
    }

    /**
     * Checks only fragment-type tags that are not FRAGMENT_COLLECTION, so repeated children are
     * allowed only inside a collection.
     */
    private void validateDuplicateFragments(BaseTagInfo tagInfo, List<BaseSdfObjectError> errs) {
        SdfBaseTag sdfBaseTag = tagInfo.getSdfBaseTag();
        if (sdfBaseTag != null && isFragmentType(sdfBaseTag.getType()) && !FRAGMENT_COLLECTION.equals(sdfBaseTag.getType())) {
            // The name list is built once per parent and holds each FRAGMENT child's name as often
            // as it occurs.
            List<String> fragmentChildTagNames = getFragmentChildTagNames(tagInfo);
            for (BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
                SdfBaseTag childSdfBaseTag = childTagInfo.getSdfBaseTag();
                if (childSdfBaseTag != null && FRAGMENT.equals(childSdfBaseTag.getType())) {
                    // Each repeated child gets its own error: two FRAGMENT children named "a" give
                    // two SDF0010 errors, one at each child's line.
                    int occurence = Collections.frequency(fragmentChildTagNames, childTagInfo.getTagName());
                    if (occurence > 1) {
                        errs.add(new SdfObjectError(childTagInfo.getLineNo(), SdfObjectErrorCode.SDF0010, bind(msg_duplicate_fragment_child, new String[0])));
                    }
                }
            }
        }
    }

    /**
     * A FRAGMENT_SELECTION tag must contain a nested fragment or selection, or at least one
     * defined child that is not mandatory. Children without a definition count for neither.
     */
    private void validateMissingSelectionFragments(BaseTagInfo tagInfo, List<BaseSdfObjectError> errs) {
        SdfBaseTag sdfBaseTag = tagInfo.getSdfBaseTag();
        if (sdfBaseTag != null && FRAGMENT_SELECTION.equals(sdfBaseTag.getType())) {
            boolean hasChildFragment = false;
            boolean hasNonMandatoryField = false;
            for (BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
                SdfBaseTag childSdfBaseTag = childTagInfo.getSdfBaseTag();
                if (childSdfBaseTag != null) {
                    if (FRAGMENT.equals(childSdfBaseTag.getType()) || FRAGMENT_SELECTION.equals(childSdfBaseTag.getType())) {
                        hasChildFragment = true;
                    } else {
                        if (!childTagInfo.getSdfBaseTag().isMandatory()) {
                            hasNonMandatoryField = true;
                        }
                    }
                }
            }
            // Example: a selection whose only defined children are mandatory fields fails both
            // flags and gets SDF0010 at the selection's line, naming the selection tag.
            if (!hasChildFragment && !hasNonMandatoryField) {
                errs.add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0010, bind(msg_a_must_be_specified, new String[]{tagInfo.getTagName()})));
            }
        }
    }

    /**
     * Keeps duplicates on purpose, because validateDuplicateFragments counts occurrences in this
     * list; only children whose definition type is FRAGMENT are included.
     */
    private List<String> getFragmentChildTagNames(BaseTagInfo tagInfo) {
        List<String> fragmentChildTagNames = new ArrayList<>();
        for (BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
            SdfBaseTag childSdfBaseTag = childTagInfo.getSdfBaseTag();
            if (childSdfBaseTag != null && Type.FRAGMENT.equals(childSdfBaseTag.getType())) {
                fragmentChildTagNames.add(childTagInfo.getTagName());
            }
        }
        return fragmentChildTagNames;
    }

    /**
     * Validates link and linkobject/linkid being specified at the same time.
     *
     * @param tagInfo hierarchical representation of tags
     * @return list of errors representing each link with incorrect configuration.
     */
    private List<BaseSdfObjectError> validateLinks(BaseTagInfo tagInfo) {
        // Links are only searched below root tags named "centercategory" or "workflow"; any other
        // root returns an empty list.
        List<BaseSdfObjectError> errs = new ArrayList<>();

        if (!"centercategory".equals(tagInfo.getTagName()) && !"workflow".equals(tagInfo.getTagName())) {
            return errs;
        }

        return searchAndValidateLinksRecursion(tagInfo);
    }

    /**
     * Walks every descendant. A "links", "workflowactiongroup" or "workflowactions" node has its
     * direct link children checked, and the walk still goes on into that node, so containers
     * nested inside it are found too.
     */
    private List<BaseSdfObjectError> searchAndValidateLinksRecursion(BaseTagInfo tagInfo) {
	    List<BaseSdfObjectError> errs = new ArrayList<>();
	    List<BaseTagInfo> childTagInfoList = tagInfo.getChildTagsInfo();
	    for (BaseTagInfo childTagInfo : childTagInfoList) {
            if ("links".equals(childTagInfo.getTagName()) || "workflowactiongroup".equals(childTagInfo.getTagName()) || "workflowactions".equals(childTagInfo.getTagName())) {
                String linkTagName = "link";
                String linkIdTagName = "linkid", linkObjectTagName = "linkobject", linkTaskTypeTagName = "linktasktype";
                // Workflow containers use a different set of tag names for the same rule: the link
                // is "gotopageaction" and the id, object and task type are "targetpage",
                // "targetpageobject" and "targetpagetasktype".
                if ("workflowactiongroup".equals(childTagInfo.getTagName()) || "workflowactions".equals(childTagInfo.getTagName())) {
                    linkTagName = "gotopageaction";
                    linkIdTagName = "targetpage";
                    linkObjectTagName = "targetpageobject";
                    linkTaskTypeTagName = "targetpagetasktype";
                }
                errs.addAll(validateLinks(childTagInfo, linkTagName, linkIdTagName, linkObjectTagName, linkTaskTypeTagName));
            }
            errs.addAll(searchAndValidateLinksRecursion(childTagInfo));
        }
	    return errs;
    }

	/**
	 * Checks each direct child named linkTagName by which of the id, object and task-type children
	 * it has; only the names passed in are compared.
	 */
	private List<BaseSdfObjectError> validateLinks(BaseTagInfo linksTagInfo, String linkTagName, String linkIdTagName, String linkObjectTagName, String linkTaskTypeTagName) {
        List<BaseSdfObjectError> errs = new ArrayList<>();

        if (linksTagInfo != null && linksTagInfo.getChildTagsInfo() != null) {
            // Only direct children with the link tag name are checked; other children of the
            // container are ignored.
            List<BaseTagInfo> linkTagInfoList = linksTagInfo.getChildTagsInfo(linkTagName);

            for (BaseTagInfo linkTagInfo : linkTagInfoList) {
                boolean linkIdExists = false, linkObjExists = false, linkTaskTypeExists = false;

                List<BaseTagInfo> linkChildTags = linkTagInfo.getChildTagsInfo();
                for (BaseTagInfo linkChildTag : linkChildTags) {
                    if (linkIdTagName.equals(linkChildTag.getTagName())) {
                        linkIdExists = true;
                    } else if (linkObjectTagName.equals(linkChildTag.getTagName())) {
                        linkObjExists = true;
                    } else if (linkTaskTypeTagName.equals(linkChildTag.getTagName())) {
                        linkTaskTypeExists = true;
                    }
                }

                // Neither id nor object present gives one error. An id together with an object or
                // a task type gives the other error. An object plus a task type without an id is
                // accepted.
                if (!linkIdExists && !linkObjExists) {
                    errs.add(new AtLeastLinkIdOrLinkObjectMustBeSet(linkTagInfo.getLineNo(), linkIdTagName, linkObjectTagName));
                } else if (linkIdExists && (linkObjExists || linkTaskTypeExists)) {
                    // When both object and task type are present next to the id, the message names
                    // the object. Example: linkid with linktasktype reports ("linkid",
                    // "linktasktype").
                    String objOrTaskType = linkTaskTypeTagName;
                    if (linkObjExists) {
                        objOrTaskType = linkObjectTagName;
                    }
                    errs.add(new OnlyLinkIdOrLinkObjectCanBeSet(linkTagInfo.getLineNo(), linkIdTagName, objOrTaskType));
                }
            }
        }
        return errs;
    }

    /**
     * Only direct children of a root "customtransactiontype" tag are inspected; any other root
     * returns an empty list.
     */
    private List<BaseSdfObjectError> validateCustomTransactions(BaseTagInfo baseTagInfo) {

	    List<BaseSdfObjectError> errs = new ArrayList<>();
        if (!"customtransactiontype".equals(baseTagInfo.getTagName())) {
            return errs;
        }

        String subliststyleTag = "subliststyle", transactionstyleTag = "transactionstyle";
        boolean subliststyleExists = false, transactionstyleExists = false;

        List<BaseTagInfo> childTagInfoList = baseTagInfo.getChildTagsInfo();
        for (BaseTagInfo childTagInfo : childTagInfoList) {
            if ("subliststyle".equals(childTagInfo.getTagName())) {
                subliststyleExists = true;
            }
            if ("transactionstyle".equals(childTagInfo.getTagName())) {
                transactionstyleExists = true;
            }
        }

        // One error at the root tag's line when both style tags are present, however many times
        // each occurs.
        if (subliststyleExists && transactionstyleExists) {
            errs.add(new OnlySublistStyleOrTransactionStyleCanBeSet(baseTagInfo.getLineNo()));
        }
        return errs;
    }

    /**
     * A "savedsearch" tag is checked on its own against required manifest features, and its
     * children are not visited. Other tags are handled post-order: children first, then the tag
     * itself if it has a definition.
     */
    private void validateFeatures(BaseTagInfo tagInfo) throws Exception {
        if ("savedsearch".equals(tagInfo.getTagName())) {
            validateFeature(tagInfo, "true");
            return;
        }

        if (tagInfo.getChildTagsInfo() != null) {
            for (BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
                validateFeatures(childTagInfo);
            }
        }

        if (tagInfo.getSdfBaseTag() != null) {
            // Root-tag definitions are compared with the manifest features fetched for "true" and
            // reported as record features; all other definitions use the list for null and are
            // reported as field features with a line number.
            if (tagInfo.getSdfBaseTag().isRootTag()) {
                validateFeature(tagInfo, "true");
            } else {
                validateFeature(tagInfo, null);
            }
        }
    }

    /**
     * Collects the features the tag needs and reports those the manifest lacks as one error whose
     * text joins the names. This is only called for "savedsearch" or for tags with a definition,
     * so getSdfBaseTag() is not null in the else branch.
     */
    private void validateFeature(BaseTagInfo tagInfo, String req) throws Exception {
        List<String> features = new ArrayList<>();

        if ("savedsearch".equals(tagInfo.getTagName())) {
            features.add("SERVERSIDESCRIPTING");
        } else {
            features = tagInfo.getSdfBaseTag().getFeatures();
        }

        // A definition with no feature list means nothing to check, and without a manifest model
        // nothing can be compared, so no error is added in either case.
        if (features != null) {
            if (getManifestModel() == null) {
                return;
            }
            List<String> missingFeatures = getMissingFeatures(features, req);
            if (missingFeatures.size() > 0) {
                // Joins with ", " and then removes the trailing two characters: ["A", "B"] becomes
                // "A, B". The list is non-empty here, so the substring end is never negative.
                StringBuilder sb = new StringBuilder();
                for (String missingFeature : missingFeatures) {
                    sb.append(missingFeature).append(", ");
                }
                // The req value decides the error kind; record-feature errors carry no line
                // number.
                if ("true".equals(req)) {
                    getErrors().add(new MissingRecordFeature(sb.substring(0, sb.length() - 2), tagInfo.getTagName()));
                } else {
                    getErrors().add(new MissingFieldFeature(tagInfo.getLineNo(), sb.substring(0, sb.length() - 2), tagInfo.getTagName()));
                }
            }
        }
    }

    /**
     * A feature counts as missing when the manifest list for req is null or empty, or when
     * List.contains finds no equal string. Example: required ["A", "B"] against manifest ["A"]
     * gives ["B"], and against an empty manifest gives ["A", "B"].
     */
    private List<String> getMissingFeatures(List<String> features, String req) throws IOException {
        List<String> missingFeatures = new ArrayList<>();
        List<String> manifestFeatures = getManifestModel().getFeatures(req);
        for (String feature : features) {
            if (manifestFeatures == null || manifestFeatures.size() == 0 || !manifestFeatures.contains(feature)) {
                missingFeatures.add(feature);
            }
        }
        return missingFeatures;
   }

	/**
	 * Compares the root tag name with the names of all record-type tags in the metadata for this
	 * engine version; the null path asks for the top-level tags. The first match returns true.
	 */
	private boolean validateRecordType(BaseTagInfo rootTagInfo) throws Exception {
	    List<SdfBaseTag> recordTypes = SdfCodeCompletion.getSdfObjectTagChildTags(getEngineVersion(), null, ObjectType.RECORD_TYPE);
        for (SdfBaseTag recordType : recordTypes) {
            if (rootTagInfo.getTagName().equals(recordType.getName())) {
                return true;
            }
        }

        // An unknown root tag that has a scriptid attribute gets a data-file warning. The method
        // returns false either way, so the structural checks are skipped.
        if (rootTagInfo.getAttribute("scriptid") != null) {
            WarningObjectCategorizedAsDataFile err = new WarningObjectCategorizedAsDataFile(rootTagInfo.getTagName());
            err.setWarning(true);
            getErrors().add(err);
        }
        return false;
    }

    /**
     * Validates if all mandatory child tags are present in this instance for given tag.
     * If legal child tag is mandatory for given tag then it has to be present.
     * A present mandatory tag without known definition must also have a value.
     *
     * @return list of {@link SdfObjectMandatoryTagMissingError} and {@link SdfObjectMandatoryTagEmptyError}
     * with detected missing or empty mandatory tags
     */
    protected List<BaseSdfObjectError> validateMissingFields(BaseTagInfo tagInfo, ObjectType objectType) throws Exception {

        // Post-order: descendants are checked first, then this tag's mandatory children. The legal
        // children come from the metadata plus custom fields taken from the SDF index for this
        // tag's instance definitions.
        List<BaseSdfObjectError> errs = new ArrayList<>();

        for (BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
            errs.addAll(validateMissingFields(childTagInfo, objectType));
        }

        List<SdfObjectTag> sdfObjectTags = new ArrayList<>();

        if (tagInfo.getSdfBaseTag() != null) {
            // The definition is cast to SdfObjectTag to reach its instance tags; these say which
            // custom fields may appear as children.
            List<SdfObjectInstanceTag> sdfObjInstanceTags = ((SdfObjectTag) tagInfo.getSdfBaseTag()).getSdfObjectInstanceTags();
            if (sdfObjInstanceTags != null) {
                for (SdfObjectInstanceTag sdfObjectInstanceTag : sdfObjInstanceTags) {
                    List<CustomField> otherCustomFlds = getSdfIndex().getOtherCustomFields(sdfObjectInstanceTag.getFieldValue());
                    for (CustomField otherCustomFld : otherCustomFlds) {
                        // Only fields whose record type equals the instance's field value are
                        // kept, even though the lookup already used that value.
                        if (sdfObjectInstanceTag.getFieldValue().equals(otherCustomFld.getRecType())) {
                            SdfObjectTag sdfObjectTag = new SdfObjectTag(otherCustomFld.getScriptId());
                            sdfObjectTag.setMandatory(otherCustomFld.isMandatory());
                            sdfObjectTags.add(sdfObjectTag);
                        }
                    }
                    // Fallback for when no fields have been collected yet. sdfObjectTags builds up
                    // across instance tags, so once one instance yields fields, later instances
                    // skip this branch.
                    if (sdfObjectTags.size() == 0) {
                        String instanceType = sdfObjectInstanceTag.getInstanceType();
                        // Keeps only the part after the last dot, e.g. "a.b.Foo" becomes "Foo".
                        // Without a dot, lastIndexOf gives -1 and the whole string is kept.
                        instanceType = instanceType.substring(instanceType.lastIndexOf(".") + 1);
                        // The object's path relative to the project, with forward slashes, is
                        // passed to the index together with the parent-only flag.
                        List<CustomField> customFlds = getSdfIndex().getCustomFields(CustomFieldType.fromString(instanceType), sdfObjectInstanceTag.isFromParentOnly(), forceForwardSlash(getRelativePath(getParentProject(), getObjectFile())));
                        for (CustomField customFld : customFlds) {
                            // Fields of the other-custom-field type are left out of this fallback;
                            // they are only taken from the lookup above.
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

        // Legal children for this tag's own name path. The result is copied, or replaced by an
        // empty list when null, so that adding the custom-field tags never changes the list the
        // metadata returned.
        List<SdfBaseTag> legalChildTags = SdfCodeCompletion.getSdfObjectTagChildTags(getEngineVersion(), tagInfo.getTagNameTree(), objectType);

        if (legalChildTags == null) {
            legalChildTags = new ArrayList<>();
        } else {
            legalChildTags = new ArrayList<>(legalChildTags);
        }

        if (sdfObjectTags.size() > 0) {
            legalChildTags.addAll(sdfObjectTags);
        }

        // For each mandatory legal child only the first matching child is examined. A match with
        // no definition and no value gives an "empty" error at the child's line; no match gives a
        // "missing" error at the parent's line, naming the expected tag.
        for (SdfBaseTag legalChildTag : legalChildTags) {
            if (legalChildTag.isMandatory()) {
                boolean mandatoryChildTagExists = false;
                for (BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
                    if (legalChildTag.getName().equals(childTagInfo.getTagName())) {
                        mandatoryChildTagExists = true;
                        if ((childTagInfo.getSdfBaseTag() == null) && (!childTagInfo.isHasValue())) {
                            errs.add(new SdfObjectMandatoryTagEmptyError(childTagInfo.getLineNo(), childTagInfo.getTagName()));
                        }
                        break;
                    }
                }
                if (!mandatoryChildTagExists) {
                    errs.add(new SdfObjectMandatoryTagMissingError(tagInfo.getLineNo(), legalChildTag.getName()));
                }
            }
        }

        return errs;
    }

    /**
     * Validates if child tag is legal child tag. Specifically in this instance for given tag.
     *
     * @return list of {@link SdfObjectChildTagInvalidError}
     * with detected invalid child tags
     */
    protected List<BaseSdfObjectError> validateInvalidChildTags(BaseTagInfo tagInfo, List<String> tagNameTree) throws Exception {

        // Post-order over children, each with its own copied name path. A child with a definition
        // is accepted; one without a definition is accepted only as a custom-field instance of the
        // parent or when isSkipTagValidation allows it.
        List<BaseSdfObjectError> errs = new ArrayList<>();

        for (BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {

            List<String> childTagNameTree = new ArrayList<>(tagNameTree);
            childTagNameTree.add(childTagInfo.getTagName());

            errs.addAll(validateInvalidChildTags(childTagInfo, childTagNameTree));

            // if not retrieved from xml documentation check if valid child tag in terms
            // of other custom fields (custom fields configuration)

            SdfObjectTag sdfObjectTag = (SdfObjectTag) childTagInfo.getSdfBaseTag();
            if (sdfObjectTag == null) {
                boolean isCustomFieldInstance = false;
                // The parent's definition supplies the instance tags used to decide whether the
                // unknown child is a custom field.
                sdfObjectTag = (SdfObjectTag) tagInfo.getSdfBaseTag();
                if (sdfObjectTag != null) {
                    List<SdfObjectInstanceTag> sdfObjInstanceTags = sdfObjectTag.getSdfObjectInstanceTags();
                    if (sdfObjInstanceTags != null) {
                        for (SdfObjectInstanceTag sdfObjInstanceTag : sdfObjInstanceTags) {
                            List<CustomField> otherCustomFlds = getSdfIndex().getOtherCustomFields(sdfObjInstanceTag.getFieldValue());

                            // Matches by an equal CustomField built from the child's name with the
                            // other-custom-field type.
                            if (otherCustomFlds.indexOf(new CustomField(childTagInfo.getTagName(), CustomFieldType.OTHER_CUSTOM_FIELD)) >= 0) {
                                isCustomFieldInstance = true;
                            }
                            // Second chance through indexed script ids. The candidate is the
                            // root's scriptid joined to the child's name with a dot, e.g. root
                            // "abc" and child "def" give "abc.def".
                            if (!isCustomFieldInstance) {
                                List<ScriptId> indexedScriptIds = getSdfIndex().getScriptIds(sdfObjInstanceTag.getInstanceType(), sdfObjInstanceTag.isFromParentOnly(), forceForwardSlash(getRelativePath(getParentProject(), getObjectFile())));
                                String scriptId = getRecordTypeScriptId(tagInfo) + "." + childTagInfo.getTagName();
                                if (indexedScriptIds.indexOf(new ScriptId(scriptId)) >= 0) {
                                    isCustomFieldInstance = true;
                                }
                            }
                        }
                    }
                }

                // report error unless the tag is skipped or is a custom field instance
                if (!isSkipTagValidation(childTagInfo) && !isCustomFieldInstance) {
                    // The error carries the full name path of the invalid child, not just its
                    // name.
                    errs.add(new SdfObjectChildTagInvalidError(childTagInfo.getLineNo(), childTagNameTree));
                }
            }
        }

        return errs;
    }

    /**
     * Skips tags whose name contains "_filterby_", and a "parent" tag when the root's scriptid
     * marks the object as a backing custom record.
     */
    private boolean isSkipTagValidation(BaseTagInfo tagInfo) {
        boolean skip = false;
        String tagName = tagInfo.getTagName();
        String objectScriptId = getRootTagInfo(tagInfo).getAttributeValue("scriptid");

        if (tagName.contains("_filterby_") ||
                (objectIsBackingCustomRecord(objectScriptId) && "parent".equals(tagName))) {
            skip = true;
        }

        return skip;
    }

    /**
     * Returns value of scriptid attribute from top level tag in actual file.
     * Top level tag is the first tag in file document.
     */
    protected String getRecordTypeScriptId(BaseTagInfo tagInfo) {
        // Walks parent links up to the tag that has no parent, then reads its scriptid attribute.
        BaseTagInfo parentTagInfo = tagInfo;
        while (parentTagInfo.getParentTagInfo() != null) {
            parentTagInfo = parentTagInfo.getParentTagInfo();
        }
        return parentTagInfo.getAttributeValue("scriptid");
    }

    /**
     * Post-order. For this tag's path the metadata maps the path of each dependent child to its
     * MANDATORY conditions. When all of them hold, the last name in that path must be a direct
     * child with a non-empty value.
     */
    private void validateConditionalMandatoryFields(SdfObjectParser.BaseTagInfo tagInfo, List<String> tagNameTree) throws Exception {
        for (SdfObjectParser.BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
            List<String> childTagNameTree = new ArrayList<>(tagNameTree);
            childTagNameTree.add(childTagInfo.getTagName());

            validateConditionalMandatoryFields(childTagInfo, childTagNameTree);
        }

        Map<List<String>, List<SdfObjectTagCondition>> mandatoryConditionsMap = SdfCodeCompletion.getChildTagsConditions(getEngineVersion(), tagNameTree, SdfCodeCompletion.ObjectType.RECORD_TYPE, ConditionType.MANDATORY);

        for (List<String> mandatoryConditionKey : mandatoryConditionsMap.keySet()) {
            List<SdfObjectTagCondition> mandatoryConditions = mandatoryConditionsMap.get(mandatoryConditionKey);

            // Counting and comparing with the list size means every condition must hold; an empty
            // condition list gives 0 == 0, so that field is always required.
            int numberOfSatisfiedConditions = 0;
            for (SdfObjectTagCondition mandatoryCondition : mandatoryConditions) {

                boolean isMandatoryConditionSatisfied = SdfCustomObjectValidationUtil.isConditionSatisfied(getEngineVersion(), tagInfo, tagNameTree, mandatoryCondition);

                if (isMandatoryConditionSatisfied) {
                    ++numberOfSatisfiedConditions;
                }
            }

            // all conditions are satisfied
            if (numberOfSatisfiedConditions == mandatoryConditions.size()) {

                boolean fieldExists = false;
                SdfObjectParser.BaseTagInfo tagInfoToCheck = null;
                for (SdfObjectParser.BaseTagInfo childTagInfoToCheck : tagInfo.getChildTagsInfo()) {
                    // Only direct children are searched, by the last element of the condition key;
                    // the first match wins.
                    if (childTagInfoToCheck.getTagName().equals(mandatoryConditionKey.get(mandatoryConditionKey.size() - 1))) {
                        fieldExists = true;
                        tagInfoToCheck = childTagInfoToCheck;
                        break;
                    }
                }

                if (fieldExists) {
                    // StringUtils.isEmpty treats null and "" as empty but not whitespace, and this
                    // uses the tag's text value rather than isHasValue.
                    if (StringUtils.isEmpty(tagInfoToCheck.getTagValue())) {
                        getErrors().add(new SdfObjectMandatoryTagEmptyError(tagInfoToCheck.getLineNo(), tagInfoToCheck.getTagName()));
                    }
                } else {
                    // The missing-tag error points at the parent's line, since the child does not
                    // exist.
                    getErrors().add(new SdfObjectConditionalMandatoryTagMissingError(tagInfo.getLineNo(), mandatoryConditionKey.get(mandatoryConditionKey.size() - 1)));
                }
            }
        }
    }

    /**
     * Post-order. For each dependent child whose AVAILABLE conditions do not all hold, a present
     * child that is not skipped gets an SDF0056 warning rather than an error.
     */
    private void validateConditionalAvailableFields(SdfObjectParser.BaseTagInfo tagInfo, List<String> tagNameTree) throws Exception {
        for (SdfObjectParser.BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
            List<String> childTagNameTree = new ArrayList<>(tagNameTree);
            childTagNameTree.add(childTagInfo.getTagName());

            validateConditionalAvailableFields(childTagInfo, childTagNameTree);
        }

        Map<List<String>, List<SdfObjectTagCondition>> availabilityConditionsMap = SdfCodeCompletion.getChildTagsConditions(getEngineVersion(), tagNameTree, SdfCodeCompletion.ObjectType.RECORD_TYPE, ConditionType.AVAILABLE);

        for (List<String> availabilityConditionKey : availabilityConditionsMap.keySet()) {
            List<SdfObjectTagCondition> availabilityConditions = availabilityConditionsMap.get(availabilityConditionKey);

            int numberOfSatisfiedConditions = 0;
            for (SdfObjectTagCondition availabilityCondition : availabilityConditions) {

                boolean isAvailabilityConditionSatisfied = SdfCustomObjectValidationUtil.isConditionSatisfied(getEngineVersion(), tagInfo, tagNameTree, availabilityCondition);

                if (isAvailabilityConditionSatisfied) {
                    ++numberOfSatisfiedConditions;
                }
            }

            // An empty condition list counts as satisfied, so such a child is never flagged; only
            // the first matching direct child is checked.
            if (!(numberOfSatisfiedConditions == availabilityConditions.size())) {
                SdfObjectParser.BaseTagInfo tagInfoToCheck = null;
                for (SdfObjectParser.BaseTagInfo childTagInfoToCheck : tagInfo.getChildTagsInfo()) {
                    if (childTagInfoToCheck.getTagName().equals(availabilityConditionKey.get(availabilityConditionKey.size() - 1))) {
                        tagInfoToCheck = childTagInfoToCheck;
                        break;
                    }
                }

                if (tagInfoToCheck != null && !isSkipTagValidation(tagInfoToCheck)) {
                    SdfObjectError error = new SdfObjectError(tagInfoToCheck.getLineNo(), SdfObjectErrorCode.SDF0056, Messages.bind(Messages.msg_sdf_object_child_tag_invalid, new String[]{tagInfoToCheck.getTagName()}));
                    error.setWarning(true);
                    getErrors().add(error);
                }
            }
        }
    }

	/**
	 * Stores the flag for later reads through isRootTagInvalid.
	 */
	public void setRootTagInvalid(boolean rootTagInvalid) {
		this.rootTagInvalid = rootTagInvalid;
	}

	/**
	 * Returns the value last set with setRootTagInvalid, or false if it was never set.
	 */
	public boolean isRootTagInvalid() {
		return rootTagInvalid;
	}
	
}
