/*
 * Validates a features file in stages. validateRecordType runs the tag validator first. Only when
 * there is no parse error and the root is valid does it run the tag value and attribute
 * validators, merging all their errors. validateSdfObjectFile then uses the rootTagInvalid flag
 * set by that step to decide whether to run three checks on the id values of the feature children:
 * duplicate ids, required features disabled according to manifest.xml, and a forbidden id.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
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
     * This is only ever set to true in this class, so once set it stays set for later calls on the
     * same instance.
     */
    private boolean rootTagInvalid;

    public FeaturesFileValidator(String workspaceFolder, float engineVersion, File project, File objectFile,
            SdfObjectParser sdfObjectParser, String accountSpecificValuesSeverity) {
        super(workspaceFolder, engineVersion, project, objectFile, sdfObjectParser, accountSpecificValuesSeverity);
    }

    @Override
    public List<BaseSdfObjectError> validateSdfObjectFile() throws Exception {

        List<BaseSdfObjectError> errs = new ArrayList<>();

        // This must run before the check below, because it is what sets rootTagInvalid.
        errs.addAll(validateRecordType(getSdfObjectParser()));

        // The feature checks assume the root is a recognized group item type, so they are skipped
        // when it is not.
        if (!this.rootTagInvalid) {

            BaseTagInfo rootTagInfo = getSdfObjectParser().getTagInfo();
            errs.addAll(validateDuplicateFeatureId(rootTagInfo));
            errs.addAll(validateConflictingFeatures(rootTagInfo));
            errs.addAll(validateSdfFeature(rootTagInfo));
        }

        return errs;

    }

    @Override
    protected List<BaseSdfObjectError> validateRecordType(SdfObjectParser objectParser) throws Exception {
        List<BaseSdfObjectError> errs = new ArrayList<>();

        SdfObjectTagValidator validator = new FeaturesFileTagValidator(getProject(), getWorkspaceFolder(), getEngineVersion(),
                this.getObjectFile(), objectParser);
        // The index is set here even when it is null, unlike for the two validators below, which
        // check for null first.
        validator.setSdfIndex(getSdfIndex());
        validator.validate();

        errs.addAll(validator.getErrors());

        if (validator.isRootTagInvalid()) {
            this.rootTagInvalid = true;
        }

        // After a parse error or an invalid root, only the tag validator's errors are returned.
        if (!validator.isParseError() && !this.rootTagInvalid) {

            SdfObjectTagValueValidator tagValValidator = new FeaturesFileTagValueValidator(getProject(), getWorkspaceFolder(),
                    getEngineVersion(), this.getObjectFile(), objectParser, accountSpecificValuesSeverity);

            if (getSdfIndex() != null) {
                tagValValidator.setSdfIndex(getSdfIndex());
            }

            tagValValidator.validate();
            errs.addAll(tagValValidator.getErrors());

            SdfObjectTagAttributeValidator sdfObjectTagAttributeValidator = new SdfObjectTagAttributeValidator(getProject(),
                    getWorkspaceFolder(), getEngineVersion(), this.getObjectFile(), objectParser);

            if (getSdfIndex() != null) {
                sdfObjectTagAttributeValidator.setSdfIndex(getSdfIndex());
            }

            sdfObjectTagAttributeValidator.validate();
            errs.addAll(sdfObjectTagAttributeValidator.getErrors());
        }

        return errs;
    }

    private List<BaseSdfObjectError> validateSdfFeature(BaseTagInfo rootTagInfo) {
        List<BaseSdfObjectError> errs = new ArrayList<>();

        List<BaseTagInfo> listOfIdFields = getFeatureIdsTagInfo(rootTagInfo);

        for (BaseTagInfo idField : listOfIdFields) {
            // Exact match on the id value; every feature carrying this id is reported at the line
            // of its id tag.
            if ("SuiteAppDevelopmentFramework".equals(idField.getTagValue())) {
                errs.add(new ConfigurationFeaturesForbiddenId(idField.getLineNo(), idField.getTagValue()));
            }

        }

        return errs;
    }

    private List<BaseSdfObjectError> validateConflictingFeatures(BaseTagInfo rootTagInfo) throws IOException {
        List<BaseSdfObjectError> errs = new ArrayList<>();
        // The manifest is read from manifest.xml directly under the project folder.
        ManifestModel manifestModel = new ManifestModel(new File(getProject(), "manifest.xml"));

        List<String> featureDependencies = manifestModel.getFeatures(null);
        // With no feature dependencies in the manifest, there is nothing to conflict with.
        if (featureDependencies == null || featureDependencies.size() == 0) {
            return errs;
        }

        // The set removes entries that BaseTagInfo equality treats as the same.
        Set<BaseTagInfo> listOfIdFields = new HashSet<>(getFeatureIdsTagInfo(rootTagInfo));

        if (listOfIdFields.size() == 0) {
            return errs;
        }

        for (String featureDependency : featureDependencies) {
            for (BaseTagInfo idField : listOfIdFields) {
                // Example: the manifest lists feature X, and the features file has a feature with
                // id X and status DISABLED. That gives one error at the line of the id. Any other
                // status, or a missing status, gives no error.
                if ((featureDependency).equals(idField.getTagValue()) && "DISABLED".equals(getFeatureStatus(idField))) {
                    errs.add(new RequiredFeatureNotEnabledInAccount(idField.getLineNo(), idField.getTagValue()));
                }
            }
        }

        return errs;
    }

    /**
     * The status is read from the "status" sibling of the id, under the same feature element; the
     * result is null when that tag is absent.
     */
    private String getFeatureStatus(BaseTagInfo featureIdTagInfo) {

        BaseTagInfo featureTagInfo = featureIdTagInfo.getParentTagInfo();
        BaseTagInfo featureStatusTagInfo = featureTagInfo.getChildTagInfo("status");
        if (featureStatusTagInfo != null) {
            return featureStatusTagInfo.getTagValue();
        } else {
            return null;
        }
    }

    private List<BaseSdfObjectError> validateDuplicateFeatureId(BaseTagInfo rootTagInfo) {
        List<BaseSdfObjectError> errs = new ArrayList<>();
        Map<Integer, BaseTagInfo> uniqueErrs = new HashMap<Integer, BaseTagInfo>();

        List<BaseTagInfo> listOfIdFields = getFeatureIdsTagInfo(rootTagInfo);

        for (BaseTagInfo idField : listOfIdFields) {
            for (BaseTagInfo idField2 : listOfIdFields) {
                // Null values are skipped, and the equals test keeps an id from matching itself.
                if (idField.getTagValue() != null && idField2.getTagValue() != null
                        && (!idField.equals(idField2) && idField.getTagValue().equals(idField2.getTagValue()))) {
                    uniqueErrs.put(idField.getLineNo(), idField);

                }
            }
        }

        for (Map.Entry<Integer, BaseTagInfo> entry : uniqueErrs.entrySet()) {
            BaseTagInfo tagInfoErr = entry.getValue();
            errs.add(new DuplicateFeatureId(tagInfoErr.getLineNo(), tagInfoErr.getTagValue()));
        }
        return errs;
    }

    /**
     * Only direct "feature" children of the root are read, and features without an "id" child are
     * left out.
     */
    private List<BaseTagInfo> getFeatureIdsTagInfo(BaseTagInfo rootTagInfo) {
        List<BaseTagInfo> listOfFeature = rootTagInfo.getChildTagsInfo("feature");
        List<BaseTagInfo> listOfIdFields = new ArrayList<>();
        for (BaseTagInfo feature : listOfFeature) {
            BaseTagInfo idTagInfo = feature.getChildTagInfo("id");
            if (idTagInfo != null) {
                listOfIdFields.add(idTagInfo);
            }
        }
        return listOfIdFields;
    }

}
