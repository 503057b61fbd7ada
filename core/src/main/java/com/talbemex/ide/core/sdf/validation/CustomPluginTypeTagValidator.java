/*
 * Validates plugintype objects using rules that depend on whether their scriptfile points to a
 * SuiteScript 2.0 file. The constructor reads the scriptfile tag once and sets two flags that the
 * overrides read later. For a non-2.0 file, when class checks are enabled, the plugintype must
 * have a class child and every class field must have a value. For a 2.0 file, a class child is
 * reported as invalid. Each override starts from the base class's error list and appends to it.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.util.ManifestUtil;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectChildTagInvalidError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectMandatoryTagEmptyError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectMandatoryTagMissingError;
import com.talbemex.ide.core.suitescript.SuiteScriptUtil;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CustomPluginTypeTagValidator extends SdfObjectTagValidator {

    /**
     * Stays false when there is no scriptfile tag, or when an IOException is thrown before this is
     * assigned.
     */
    private boolean referencedFileIsSs2_0;
    /**
     * Stays true when there is no scriptfile tag.
     */
    private boolean validateClassTag = true;

    public CustomPluginTypeTagValidator(File parentProject, String workspaceFolder, float engineVersion, File objectFile, SdfObjectParser objectParser) {
        super(parentProject, workspaceFolder, engineVersion, objectFile, objectParser);

        try {
            final SdfObjectParser.BaseTagInfo tagInfo = getObjectParser().getTagInfo(Arrays.asList("plugintype", "scriptfile"));
            if(tagInfo != null) {
                // Brackets are removed wherever they appear, so "[/SuiteScripts/a.js]" becomes
                // "/SuiteScripts/a.js".
                final String fileRef = tagInfo.getTagValue().replaceAll("\\[", "").replaceAll("\\]", "");

                // Class checks are turned off when the reference is empty, is declared as a
                // manifest file dependency, or does not exist in the project.
                if (StringUtils.isEmpty(fileRef) || ManifestUtil.fileReferenceIsInManifestFileDependencies(getParentProject(), fileRef) || !SuiteCloudUtil.fileReferenceExists(getParentProject(),fileRef)) {
                    validateClassTag = false;
                }

                // The version is computed even when class checks were turned off above.
                referencedFileIsSs2_0 = SuiteScriptUtil.referencedFileIsSs2_0(tagInfo.getTagValue().replaceAll("\\[", "").replaceAll("\\]", ""), getParentProject());
            }

        } catch (IOException e) {
            // On an IOException, the flags keep whatever values were set before it, and only a
            // debug log is written.
            Log.debug(e);
        }
    }

    @Override
    protected List<BaseSdfObjectError> validateMandatoryFields(SdfObjectParser.BaseTagInfo tagInfo, List<String> tagNameTree) {
        final List<BaseSdfObjectError> errs =  super.validateMandatoryFields(tagInfo, tagNameTree);

        // Applies only at the plugintype root. Each class-field child without a value adds an
        // empty-tag error at that child's line.
        if (validateClassTag && !referencedFileIsSs2_0 && SdfCustomObjectUtil.isCorrectTagNameTree(tagNameTree, Arrays.asList("plugintype"))) {
            for (SdfObjectParser.BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
                if (SdfCustomObjectUtil.isCustomPluginTypeClassField(childTagInfo.getTagNameTree()) && !childTagInfo.isHasValue()) {
                    errs.add(new SdfObjectMandatoryTagEmptyError(childTagInfo.getLineNo(), childTagInfo.getTagName()));
                }
            }
        }

        return errs;
    }

    @Override
    protected List<BaseSdfObjectError> validateMissingFields(SdfObjectParser.BaseTagInfo tagInfo, SdfCodeCompletion.ObjectType objectType) throws Exception {
        final List<BaseSdfObjectError> errs =  super.validateMissingFields(tagInfo, objectType);

        // A missing class child is reported at the plugintype tag's line. If the child list is
        // null, no error is added.
        if(validateClassTag && !referencedFileIsSs2_0 && SdfCustomObjectUtil.isCorrectTagNameTree(tagInfo.getTagNameTree(), Arrays.asList("plugintype"))) {
            final List<SdfObjectParser.BaseTagInfo> childTags = tagInfo.getChildTagsInfo();

            if(childTags != null) {
                SdfObjectParser.BaseTagInfo classFieldTagInfo = null;
                for (SdfObjectParser.BaseTagInfo childTag: childTags) {
                    if("class".equals(childTag.getTagName())) {
                        classFieldTagInfo = childTag;
                        break;
                    }
                }

                if(classFieldTagInfo == null) {
                    errs.add(new SdfObjectMandatoryTagMissingError(tagInfo.getLineNo(), "class"));
                }
            }
        }
        return errs;
    }

    @Override
    protected List<BaseSdfObjectError> validateInvalidChildTags(SdfObjectParser.BaseTagInfo tagInfo, List<String> tagNameTree) throws Exception {
        final List<BaseSdfObjectError> errs =  super.validateInvalidChildTags(tagInfo, tagNameTree);

        // This check does not depend on validateClassTag, so a 2.0 file rejects the class child
        // even when class checks are turned off.
        if(referencedFileIsSs2_0 && SdfCustomObjectUtil.isCorrectTagNameTree(tagNameTree, Arrays.asList("plugintype"))) {
            final List<SdfObjectParser.BaseTagInfo> childTags = tagInfo.getChildTagsInfo();

            if(childTags != null) {
                SdfObjectParser.BaseTagInfo classFieldTagInfo = null;
                for (SdfObjectParser.BaseTagInfo childTag: childTags) {
                    if("class".equals(childTag.getTagName())) {
                        classFieldTagInfo = childTag;
                        break;
                    }
                }

                // Only the first class child found is reported.
                if(classFieldTagInfo != null) {
                    errs.add(new SdfObjectChildTagInvalidError(classFieldTagInfo.getLineNo(), classFieldTagInfo.getTagNameTree(), true));
                }
            }
        }

        return errs;
    }

}
