/*
 * Validates a features file in two stages. validateRecordType runs the tag, tag-value and
 * attribute validators and records whether the root tag is invalid. validateSdfObjectFile calls it
 * first, and only when the root is valid does it run three checks on the parsed tree. Those checks
 * look for duplicate feature ids, for features that manifest.xml depends on but that are marked
 * DISABLED, and for a forbidden id. All three read the same id tags, collected by
 * getFeatureIdsTagInfo from each direct "feature" child of the root.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.ConfigurationFeaturesForbiddenId;
import com.talbemex.ide.core.sdf.validation.error.DuplicateFeatureId;
import com.talbemex.ide.core.sdf.validation.error.RequiredFeatureNotEnabledInAccount;
import com.talbemex.ide.core.suiteapp.ManifestModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FeaturesFileValidator extends SdfObjectValidator {

    /**
     * Set only by validateRecordType and never cleared, so it must be filled before
     * validateSdfObjectFile decides whether to run the feature checks.
     */
    private boolean rootTagInvalid;

    public FeaturesFileValidator(final String workspaceFolder, final float engineVersion, final File parentProject, final File sdfObjectFile,
            final SdfObjectParser sdfObjectParser, final String accountSpecificValuesSeverity) {
        super(workspaceFolder, engineVersion, parentProject, sdfObjectFile, sdfObjectParser, accountSpecificValuesSeverity);
    }

    @Override
    public List<BaseSdfObjectError> validateSdfObjectFile() throws Exception {
        final List<BaseSdfObjectError> errs = new ArrayList<BaseSdfObjectError>();
        // Must come before the check below, because this call is what sets rootTagInvalid.
        errs.addAll(validateRecordType(getSdfObjectParser()));
        if (!rootTagInvalid) {
            // After a complete parse the parser's cursor rests on the root tag, so the feature
            // checks start from the root.
            final SdfObjectParser.BaseTagInfo rootTagInfo = getSdfObjectParser().getTagInfo();
            errs.addAll(validateDuplicateFeatureId(rootTagInfo));
            errs.addAll(validateConflictingFeatures(rootTagInfo));
            errs.addAll(validateSdfFeature(rootTagInfo));
        }
        return errs;
    }

    @Override
    protected List<BaseSdfObjectError> validateRecordType(final SdfObjectParser objectParser) throws Exception {
        final List<BaseSdfObjectError> errs = new ArrayList<BaseSdfObjectError>();
        final SdfObjectTagValidator validator = new FeaturesFileTagValidator(getProject(), getWorkspaceFolder(), getEngineVersion(), getObjectFile(), objectParser);
        validator.setSdfIndex(getSdfIndex());
        validator.validate();
        errs.addAll(validator.getErrors());
        if (validator.isRootTagInvalid()) {
            rootTagInvalid = true;
        }
        // Tag-value and attribute checks need a well-formed tree with a valid root, so a parse
        // error or a bad root limits the result to the tag validator's errors.
        if (!validator.isParseError() && !rootTagInvalid) {
            final SdfObjectTagValueValidator tagValValidator = new FeaturesFileTagValueValidator(getProject(), getWorkspaceFolder(), getEngineVersion(), getObjectFile(),
                    objectParser, accountSpecificValuesSeverity);
            if(getSdfIndex() != null) {
                tagValValidator.setSdfIndex(getSdfIndex());
            }
            tagValValidator.validate();
            errs.addAll(tagValValidator.getErrors());

            final SdfObjectTagAttributeValidator sdfObjectTagAttributeValidator = new SdfObjectTagAttributeValidator(getProject(), getWorkspaceFolder(), getEngineVersion(), getObjectFile(), objectParser);
            if (getSdfIndex() != null) {
                sdfObjectTagAttributeValidator.setSdfIndex(getSdfIndex());
            }
            sdfObjectTagAttributeValidator.validate();
            errs.addAll(sdfObjectTagAttributeValidator.getErrors());
        }
        return errs;
    }

    private List<BaseSdfObjectError> validateSdfFeature(final SdfObjectParser.BaseTagInfo rootTagInfo) {
        final List<BaseSdfObjectError> errs = new ArrayList<BaseSdfObjectError>();
        List<SdfObjectParser.BaseTagInfo> listOfIdFields = getFeatureIdsTagInfo(rootTagInfo);
        for (SdfObjectParser.BaseTagInfo idField : listOfIdFields) {
            // Exact, case-sensitive match; each id tag holding this value gets its own error at
            // its own line.
            if ("SuiteAppDevelopmentFramework".equals(idField.getTagValue())) {
                errs.add(new ConfigurationFeaturesForbiddenId(idField.getLineNo(), idField.getTagValue()));
            }
        }
        return errs;
    }

    private List<BaseSdfObjectError> validateConflictingFeatures(SdfObjectParser.BaseTagInfo rootTagInfo) throws IOException {
        final List<BaseSdfObjectError> errs = new ArrayList<BaseSdfObjectError>();
        // The manifest is always read from the project's root folder.
        ManifestModel manifestModel = new ManifestModel(new File(getProject(), "manifest.xml"));
        List<String> featureDependencies = manifestModel.getFeatures(null);

        // With no feature dependencies there is nothing that could be required but disabled.
        if (featureDependencies == null || featureDependencies.size() == 0) {
            return errs;
        }

        // BaseTagInfo does not override equals, so the set keeps every id tag even when values
        // repeat; its iteration order is unspecified, so error order can vary.
        Set<SdfObjectParser.BaseTagInfo> listOfIdFields = new HashSet<SdfObjectParser.BaseTagInfo>(getFeatureIdsTagInfo(rootTagInfo));
        if (listOfIdFields.size() == 0) {
            return errs;
        }

        for (String featureDependency : featureDependencies) {
            for (SdfObjectParser.BaseTagInfo idField : listOfIdFields) {
                // Only a status child whose text is exactly "DISABLED" triggers the error; a
                // missing status yields null and passes. A feature named twice in the manifest is
                // reported twice.
                if(featureDependency.equals(idField.getTagValue()) && "DISABLED".equals(getFeatureStatus(idField))){
                    errs.add(new RequiredFeatureNotEnabledInAccount(idField.getLineNo(), idField.getTagValue()));
                }
            }
        }

        return errs;
    }

    private String getFeatureStatus(SdfObjectParser.BaseTagInfo featureIdTagInfo) {
        // The id tags come from getFeatureIdsTagInfo, so the parent is always the enclosing
        // feature tag.
        SdfObjectParser.BaseTagInfo featureTagInfo = featureIdTagInfo.getParentTagInfo();
        SdfObjectParser.BaseTagInfo featureStatusTagInfo = featureTagInfo.getChildTagInfo("status");
        if (featureStatusTagInfo != null) {
            return featureStatusTagInfo.getTagValue();
        }
        return null;
    }

    private List<BaseSdfObjectError> validateDuplicateFeatureId(final SdfObjectParser.BaseTagInfo rootTagInfo) {
        final List<BaseSdfObjectError> errs = new ArrayList<BaseSdfObjectError>();
        final Map<Integer, SdfObjectParser.BaseTagInfo> uniqueErrs = new HashMap<Integer, SdfObjectParser.BaseTagInfo>();
        List<SdfObjectParser.BaseTagInfo> listOfIdFields = getFeatureIdsTagInfo(rootTagInfo);
        for (SdfObjectParser.BaseTagInfo idField : listOfIdFields) {
            for (SdfObjectParser.BaseTagInfo idField2 : listOfIdFields) {
                if (idField.getTagValue() != null && idField2.getTagValue() != null) {
                    // equals is identity here, so this only skips comparing a tag with itself;
                    // tags with null values are never counted as duplicates.
                    if (!idField.equals(idField2) && idField.getTagValue().equals(idField2.getTagValue())) {
                        uniqueErrs.put(idField.getLineNo(), idField);
                    }
                }
            }
        }
        // HashMap order, so errors are not necessarily sorted by line.
        for (Map.Entry<Integer, SdfObjectParser.BaseTagInfo> entry : uniqueErrs.entrySet()) {
            SdfObjectParser.BaseTagInfo tagInfoErr = entry.getValue();
            errs.add(new DuplicateFeatureId(tagInfoErr.getLineNo(), tagInfoErr.getTagValue()));
        }
        return errs;
    }

    private List<SdfObjectParser.BaseTagInfo> getFeatureIdsTagInfo(SdfObjectParser.BaseTagInfo rootTagInfo) {
        // Only direct children of the root are scanned; a feature without an id child is skipped,
        // and an empty list results when there are no features.
        List<SdfObjectParser.BaseTagInfo> listOfFeature = rootTagInfo.getChildTagsInfo("feature");
        List<SdfObjectParser.BaseTagInfo> listOfIdFields = new ArrayList<SdfObjectParser.BaseTagInfo>();
        for (SdfObjectParser.BaseTagInfo feature : listOfFeature) {
            SdfObjectParser.BaseTagInfo idTagInfo = feature.getChildTagInfo("id");
            if (idTagInfo != null) {
                listOfIdFields.add(idTagInfo);
            }
        }
        return listOfIdFields;
    }
}
