/*
 * Checks a parsed manifest object file against the rules for its project type and collects
 * problems in the error list inherited from the base validator. validate runs the base checks
 * first, then returns true with no further checks when the root tag is not "manifest". Otherwise
 * it requires a valid projecttype attribute, checks the root's children, and walks either the
 * account-customization or the SuiteApp branch, depending on what ProjectService reports for the
 * parent project. Each branch checks scalar fields by regex and length, then descends into
 * dependencies, whose helpers check features, objects, files, applications, platform extensions
 * and bundles. Last, a missing-dependency listing built from a fresh project index can add one
 * error, and the result is true only if the error list ends up empty.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTag;
import com.talbemex.ide.core.sdf.services.ManifestService;
import com.talbemex.ide.core.sdf.services.ProjectService;
import com.talbemex.ide.core.sdf.services.SuiteCloudIndexService;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.Attribute;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.BundleIdNotNumericError;
import com.talbemex.ide.core.sdf.validation.error.FileReferenceInvalidCharacters;
import com.talbemex.ide.core.sdf.validation.error.FrameworkVersionMustBe1_0;
import com.talbemex.ide.core.sdf.validation.error.InvalidFeature;
import com.talbemex.ide.core.sdf.validation.error.InvalidRequiredAttributeValue;
import com.talbemex.ide.core.sdf.validation.error.ManifestInvalidProjectId;
import com.talbemex.ide.core.sdf.validation.error.ManifestInvalidProjectVersion;
import com.talbemex.ide.core.sdf.validation.error.ManifestInvalidPublisherId;
import com.talbemex.ide.core.sdf.validation.error.ManifestMissingDependency;
import com.talbemex.ide.core.sdf.validation.error.ManifestProjectTypeInvalid;
import com.talbemex.ide.core.sdf.validation.error.MaxLengthExceeded;
import com.talbemex.ide.core.sdf.validation.error.ScriptIdReferenceInvalidCharacters;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectMandatoryTagEmptyError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagMandatoryAttributeEmptyError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagMandatoryAttributeMissingError;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.ListDependenciesDelegate;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.Dependency;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.FeatureDependency;
import com.talbemex.ide.core.suiteapp.index.SdfIndex;
import com.talbemex.suiteapp.context.DependenciesContext;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class ManifestValidator extends BaseSdfObjectValidator {

    /**
     * Only the second constructor sets this logger; with the first constructor it stays null.
     */
    SuiteCloudServiceLogger serviceLogger;

    public ManifestValidator(File parentProject, String workspaceFolder, float engineVersion, File objectFile) {
        super(parentProject, workspaceFolder, engineVersion, objectFile);
    }

    /**
     * Lets a caller hand in an already built parser, which goes to the base class, together with
     * the logger.
     */
    public ManifestValidator(File parentProject, String workspaceFolder, float engineVersion, File objectFile, SdfObjectParser objectParser, SuiteCloudServiceLogger serviceLogger) {
        super(parentProject, workspaceFolder, engineVersion, objectFile, objectParser);
        this.serviceLogger = serviceLogger;
    }

    @Override
    public boolean validate() throws Exception {
        // If the base validation fails, return at once so that no manifest-specific errors are
        // added on top.
        if (!super.validate()) {
            return false;
        }

        // Any other root tag is not this validator's concern, so it passes without manifest
        // checks.
        if (!"manifest".equals(getObjectParser().getRootTag())) {
            return true;
        }

        // The branch taken below follows ProjectService's view of the project folder, not the
        // projecttype attribute, which is only checked for presence and allowed value.
        ProjectService projectService = new ProjectService(new ManifestService());
        boolean customizationProj = projectService.isCustomizationProject(getParentProject());

        BaseTagInfo rootTagInfo = getObjectParser().getTagInfo();

        // A missing, empty or unknown projecttype returns false at once, skipping the child checks
        // and the dependency lookup.
        if (!validateProjectTypeAttribute(rootTagInfo)) {
            return false;
        }

        validateDuplicateChildNodes(rootTagInfo.getChildTagsInfo());

        if (customizationProj) {
            // Customization projects get a shorter list: publisherid, projectid and projectversion
            // are not allowed at the root.
            String[] allowedFields = new String[] { 
                    "projectname", 
                    "frameworkversion", 
                    "dependencies",
                    "applications",
                    "bundles" 
                    };
            validateInvalidChildTags(rootTagInfo.getChildTagsInfo(), allowedFields);
            validateAccountCustomizationProject(rootTagInfo, customizationProj);
        } else {
            String[] allowedFields = new String[] { 
                    "publisherid", 
                    "projectid", 
                    "projectname", 
                    "projectversion", 
                    "frameworkversion", 
                    "dependencies",
                    "applications",
                    "bundles" 
                    };
            validateInvalidChildTags(rootTagInfo.getChildTagsInfo(), allowedFields);
            validateSuiteAppProject(rootTagInfo, customizationProj);
        }

        // Runs for both project types, after the structural checks have added their errors.
        validateMissingDependencies(rootTagInfo);

        // The size is never negative, so this is true only when the error list is empty, including
        // errors from the base checks.
        return getErrors().size() <= 0;
    }

    /**
     * Indexes the whole parent project on every call, wraps the index and the project folder in a
     * DependenciesContext, and asks ListDependenciesDelegate for missing dependencies. When the
     * listing is not successful, nothing is added and validation goes on without this check.
     */
    private void validateMissingDependencies(BaseTagInfo tagInfo) throws Exception {
        SuiteCloudIndexService suiteCloudIndexService = new SuiteCloudIndexService();
        SdfIndex sdfIndex = suiteCloudIndexService.indexProject(getParentProject());

        DependenciesContext dependenciesContext = new DependenciesContext.Builder()
                .withProjectFolder(getParentProject())
                .withSdfIndex(sdfIndex)
                .build();

        ListDependenciesDelegate listDependencies = new ListDependenciesDelegate();
        OperationResult<Set<Dependency>> resultListMissingDependencies = listDependencies
                .listMissingDependencies(dependenciesContext);

        if (resultListMissingDependencies.isSuccessful()) {
            Set<Dependency> allMissingDependencies = resultListMissingDependencies.getData();
            // Optional features are dropped here, so only dependencies that must exist can produce
            // the error.
            Set<Dependency> missingRequiredDependencies = allMissingDependencies.stream()
                    .filter(getRequiredDependencyPredicate())
                    .collect(Collectors.toSet());

            if (resultListMissingDependencies.isSuccessful() && !missingRequiredDependencies.isEmpty()) {
                // Every missing dependency string is followed by a line separator and joined into
                // one error at the manifest root's line; for example, two missing dependencies
                // give one error whose text has two lines.
                StringBuilder missingDependenciesString = new StringBuilder();
                for (Dependency dependency : missingRequiredDependencies) {
                    missingDependenciesString.append(dependency.getDependencyString()).append(System.lineSeparator());
                }
                ManifestMissingDependency error = new ManifestMissingDependency(missingDependenciesString.toString(), tagInfo.getLineNo());
                this.getErrors().add(error);
            }
        }
    }

    /**
     * A non-feature dependency always yields true; a FeatureDependency yields its isRequired
     * value, so a feature with required false is filtered out.
     */
    private Predicate<Dependency> getRequiredDependencyPredicate() {
        return dependency -> !(dependency instanceof FeatureDependency)
                             || ((FeatureDependency) dependency).isRequired();
    }

    /**
     * Checks run in order and each failure adds exactly one error and returns false: absent
     * attribute, empty value, then a value that is not exactly one of the two allowed strings. The
     * comparison is case-sensitive, so "suiteapp" is rejected.
     */
    private boolean validateProjectTypeAttribute(BaseTagInfo rootTagInfo) {
        Attribute attribProjType = rootTagInfo.getAttribute("projecttype");
        if (attribProjType == null) {
            this.getErrors().add(new SdfObjectTagMandatoryAttributeMissingError(
                    rootTagInfo.getLineNo(), rootTagInfo.getTagName(), "projecttype"));
            return false;
        }

        if (StringUtils.isEmpty(attribProjType.getValue())) {
            this.getErrors().add(new SdfObjectTagMandatoryAttributeEmptyError(
                    rootTagInfo.getLineNo(), rootTagInfo.getTagName(), "projecttype"));
            return false;
        }

        if (!"ACCOUNTCUSTOMIZATION".equals(attribProjType.getValue())
            && !"SUITEAPP".equals((attribProjType.getValue()))) {

            List<String> allowedVals = new ArrayList<>();
            allowedVals.add("ACCOUNTCUSTOMIZATION");
            allowedVals.add("SUITEAPP");

            this.getErrors()
                    .add(new ManifestProjectTypeInvalid(
                            rootTagInfo.getLineNo(), "projecttype", allowedVals, true));

            return false;
        }

        return true;
    }

    private void validateSuiteAppProject(BaseTagInfo tagInfo, boolean customizationProject) throws Exception {

        // All five fields are checked as mandatory by the base class before their values are
        // checked below.
        String[] mandatoryFields = new String[] { 
                "projectid",
                "projectname",
                "projectversion",
                "publisherid",
                "frameworkversion" 
                };

        this.validateMandatoryFields(mandatoryFields, tagInfo);

        // Each child is dispatched by tag name, and a repeated tag is checked once per occurrence;
        // names not listed here get no value check in this loop.
        for (BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
            String tagName = childTagInfo.getTagName();
            if ("publisherid".equals(tagName)) {
                validatePublisherId(childTagInfo);
            } else if ("projectid".equals(tagName)) {
                validateAppId(childTagInfo);
            } else if ("projectname".equals(tagName)) {
                validateProjectName(childTagInfo);
            } else if ("projectversion".equals(tagName)) {
                validateAppVersion(childTagInfo);
            } else if ("frameworkversion".equals(tagName)) {
                validateFrameworkVersion(childTagInfo);
            } else if ("dependencies".equals(tagName)) {
                validateDependencies(childTagInfo, customizationProject);
            }
        }
    }

    /**
     * Same pattern as the SuiteApp branch, with only projectname and frameworkversion mandatory;
     * publisherid, projectid and projectversion children are never value-checked here.
     */
    private void validateAccountCustomizationProject(BaseTagInfo tagInfo, boolean customizationProject) throws Exception {
        this.validateMandatoryFields(new String[] { "projectname", "frameworkversion" }, tagInfo);

        for (BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
            String tagName = childTagInfo.getTagName();
            if ("projectname".equals(tagName)) {
                validateProjectName(childTagInfo);
            } else if ("frameworkversion".equals(tagName)) {
                validateFrameworkVersion(childTagInfo);
            } else if ("dependencies".equals(tagName)) {
                validateDependencies(childTagInfo, customizationProject);
            }
        }
    }

    private void validateDependencies(BaseTagInfo dependenciesTagInfo, boolean customizationProject) throws Exception {
        String[] allowedFields;

        // Customization projects may also declare files, objects and platformextensions
        // dependencies; SuiteApps only allow the four shorter entries.
        if (customizationProject) {
            allowedFields = new String[] { "features", "files", "objects", "applications", "folders", "platformextensions", "bundles" };
        } else {
            allowedFields = new String[] { "features", "applications", "folders", "bundles" };
        }
        this.validateInvalidChildTags(dependenciesTagInfo.getChildTagsInfo(), allowedFields);

        BaseTagInfo featuresTagInfo = dependenciesTagInfo.getChildTagInfo("features");
        if (featuresTagInfo != null) {
            validateFeatures(featuresTagInfo);
        }

        BaseTagInfo objsTagInfo = dependenciesTagInfo.getChildTagInfo("objects");
        // Object and file references are only checked for customization projects, since for a
        // SuiteApp those tags are already outside the allowed list above.
        if (customizationProject && objsTagInfo != null) {
            validateObjects(objsTagInfo);
        }

        BaseTagInfo filesTagInfo = dependenciesTagInfo.getChildTagInfo("files");
        if (customizationProject && filesTagInfo != null) {
            validateFiles(filesTagInfo);
        }

        BaseTagInfo applicationsTagInfo = dependenciesTagInfo.getChildTagInfo("applications");
        if (applicationsTagInfo != null) {
            validateApplications(applicationsTagInfo);
        }

        BaseTagInfo platformExtensionsTagInfo = dependenciesTagInfo.getChildTagInfo("platformextensions");
        // Unlike objects and files, platformextensions content is checked whatever the project
        // type.
        if (platformExtensionsTagInfo != null) {
            validatePlatformExtensionsTag(platformExtensionsTagInfo);
        }

        BaseTagInfo bundleTagInfo = dependenciesTagInfo.getChildTagInfo("bundles");
        if (bundleTagInfo != null) {
            validateBundleTag(bundleTagInfo);
        }
    }

    private void validateApplications(BaseTagInfo applicationsTagInfo) {
        // Only application children are permitted, and each one is checked in turn.
        this.validateInvalidChildTags(applicationsTagInfo.getChildTagsInfo(), new String[] { "application" });

        List<BaseTagInfo> applicationTagsInfo = applicationsTagInfo.getChildTagsInfo("application");
        if (applicationTagsInfo != null) {
            for (BaseTagInfo appTagInfo : applicationTagsInfo) {
                validateApplication(appTagInfo);
            }
        }
    }

    private void validateApplication(BaseTagInfo appTagInfo) {
        // An application may hold objects and platformextensions children; its attributes are
        // checked even when its children are not allowed.
        this.validateInvalidChildTags(appTagInfo.getChildTagsInfo(), new String[] { "objects", "platformextensions" });

        //Application Objects
        BaseTagInfo applicationObjectsTagInfo = appTagInfo.getChildTagInfo("objects");
        if (applicationObjectsTagInfo != null) {
            validateApplicationObjectsTag(applicationObjectsTagInfo);
        }

        // Application PlatformExtensions
        BaseTagInfo applicationPlatformExtensionsTagInfo = appTagInfo.getChildTagInfo("platformextensions");
        if (applicationPlatformExtensionsTagInfo != null) {
            validatePlatformExtensionsTag(applicationPlatformExtensionsTagInfo);
        }

        // Application attributes
        validateApplicationAttributes(appTagInfo);
    }

    /**
     * Each platformextension may only contain objecttype children; the objecttype values
     * themselves are not checked.
     */
    private void validatePlatformExtensionsTag(BaseTagInfo applicationPlatformExtensionsTagInfo) {
        this.validateInvalidChildTags(applicationPlatformExtensionsTagInfo.getChildTagsInfo(),
                new String[] { "platformextension" });
        List<BaseTagInfo> platformExtensionTagsInfo = applicationPlatformExtensionsTagInfo
                .getChildTagsInfo("platformextension");
        if (platformExtensionTagsInfo != null) {
            for (BaseTagInfo platformExtensionTagInfo : platformExtensionTagsInfo) {
                this.validateInvalidChildTags(platformExtensionTagInfo.getChildTagsInfo(), new String[] { "objecttype" });
            }
        }
    }

    /**
     * The id attribute is required, and every other attribute is reported. Both errors are built
     * directly and marked as non-warnings. For example, an application tag with id="x" and
     * name="y" produces one invalid-attribute error for name.
     */
    private void validateApplicationAttributes(BaseTagInfo appTagInfo) {
        if (appTagInfo.getAttribute("id") == null) {
            String[] errorArgs = { "id", "application" };
            String errorMessage = Messages.bind(Messages.msg_sdf_object_tag_mandatory_attribute_empty, errorArgs);
            SdfObjectError sdfObjectError = new SdfObjectError(appTagInfo.getLineNo(), SdfObjectErrorCode.SDF0022, errorMessage);
            sdfObjectError.setWarning(false);
            getErrors().add(sdfObjectError);
        }

        List<Attribute> attributes = appTagInfo.getAttributes();
        if (attributes != null) {
            for (Attribute attribute : attributes) {
                if (!"id".equals(attribute.getName())) {
                    String[] errorArgs = { attribute.getName(), "id" };
                    String errorMessage = Messages.bind(Messages.msg_sdf_object_tag_attribute_invalid, errorArgs);
                    SdfObjectError sdfObjectError = new SdfObjectError(appTagInfo.getLineNo(), SdfObjectErrorCode.SDF0021, errorMessage);
                    sdfObjectError.setWarning(false);
                    getErrors().add(sdfObjectError);
                }
            }
        }
    }

    /**
     * Only object children are allowed; empty object values are skipped without an error, and
     * non-empty ones must pass the script id pattern.
     */
    private void validateApplicationObjectsTag(BaseTagInfo applicationObjectsTagInfo) {
        this.validateInvalidChildTags(applicationObjectsTagInfo.getChildTagsInfo(), new String[] { "object" });

        List<BaseTagInfo> applicationObjectsObjectTagsInfo = applicationObjectsTagInfo.getChildTagsInfo("object");
        if (applicationObjectsObjectTagsInfo != null) {
            for (BaseTagInfo applicationObjectsObjectTagInfo : applicationObjectsObjectTagsInfo) {
                if (StringUtils.isEmpty(applicationObjectsObjectTagInfo.getTagValue())) {
                    continue;
                }

                validateScriptIdReferenceLegal(applicationObjectsObjectTagInfo);
            }
        }
    }

    /**
     * Empty file entries are skipped. The character check runs only when the base format check
     * returns true for the reference.
     */
    private void validateFiles(BaseTagInfo filesTagInfo) {
        this.validateInvalidChildTags(filesTagInfo.getChildTagsInfo(), new String[] { "file" });
        List<BaseTagInfo> fileTagInfoList = filesTagInfo.getChildTagsInfo("file");

        if (fileTagInfoList == null) {
            return;
        }

        for (BaseTagInfo fileTagInfo : fileTagInfoList) {
            if (StringUtils.isEmpty(fileTagInfo.getTagValue())) {
                continue;
            }

            if (!this.validateFileReferenceFormat(fileTagInfo.getLineNo(), fileTagInfo.getTagValue(), false)) {
                continue;
            }

            this.validateFileReferenceLegal(fileTagInfo);
        }
    }

    private void validateFileReferenceLegal(BaseTagInfo tagInfo) {
        String fileRef = tagInfo.getTagValue();
        // The reference must be one or more segments, each a slash followed by at least one
        // character that is not a control whitespace, angle bracket, pipe, quote, colon, question
        // mark, backtick, backslash, slash or asterisk. "/SuiteScripts/a.js" passes;
        // "SuiteScripts/a.js", "/a//b" and "/a/" fail.
        if (!fileRef.matches("^(\\/[^\n\t\r\f<>\\|\":\\?`\\\\/\\*]+)+$")) {
            this.getErrors().add(
                    new FileReferenceInvalidCharacters(tagInfo.getLineNo(), fileRef));
        }
    }

    private void validateObjects(BaseTagInfo objectsTagInfo) {
        this.validateInvalidChildTags(objectsTagInfo.getChildTagsInfo(), new String[] { "object" });
        List<BaseTagInfo> objTagInfoList = objectsTagInfo.getChildTagsInfo("object");

        if (objTagInfoList == null) {
            return;
        }

        for (BaseTagInfo objTagInfo : objTagInfoList) {
            if (StringUtils.isEmpty(objTagInfo.getTagValue())) {
                continue;
            }

            validateScriptIdReferenceLegal(objTagInfo);
        }
    }

    /**
     * Callers skip null or empty values first, so the tag value is non-null here. Each
     * dot-separated part must start with a lowercase letter or digit and may then contain
     * underscores. "customrecord_x.field1" passes; "CustomRecord", "_abc" and "a..b" fail.
     */
    private void validateScriptIdReferenceLegal(BaseTagInfo tagInfo) {
        if (!tagInfo.getTagValue().matches("^[a-z0-9]+[_a-z0-9]*(\\.[a-z0-9]+[_a-z0-9]*)*$")) {
            this.getErrors().add(
                    new ScriptIdReferenceInvalidCharacters(tagInfo.getLineNo(), tagInfo.getTagValue()));
        }
    }

    private void validateFeatures(BaseTagInfo featuresTagInfo) throws Exception {
        // Only feature children are allowed, and each feature gets both its value and its
        // attribute checked.
        this.validateInvalidChildTags(featuresTagInfo.getChildTagsInfo(), new String[] { "feature" });

        List<BaseTagInfo> featureTagInfoList = featuresTagInfo.getChildTagsInfo("feature");
        if (featureTagInfoList == null) {
            return;
        }

        for (BaseTagInfo featureTagInfo : featureTagInfoList) {
            validateFeature(featureTagInfo);
        }
    }

    private void validateFeature(BaseTagInfo featureTagInfo) throws Exception {
        // Both checks always run, so an empty feature without a required attribute yields two
        // errors.
        validateFeatureValue(featureTagInfo);
        validateFeatureAttributes(featureTagInfo);
    }

    /**
     * The required attribute must be exactly "true" or "false", case-sensitive; a missing, empty
     * or other value such as "TRUE" gives the same error type.
     */
    private void validateFeatureAttributes(BaseTagInfo featureTagInfo) {
        String reqAttribVal = featureTagInfo.getAttributeValue("required");
        if (StringUtils.isEmpty(reqAttribVal)) {
            // Required feature attribute is not defined
            this.getErrors().add(
                    new InvalidRequiredAttributeValue(featureTagInfo.getLineNo(), featureTagInfo.getTagValue()));
        } else {
            List<String> allowedVals = new ArrayList<>();
            allowedVals.add("false");
            allowedVals.add("true");

            if (!allowedVals.contains(reqAttribVal)) {
                // The value of the required attribute is different from true or false
                this.getErrors().add(
                        new InvalidRequiredAttributeValue(featureTagInfo.getLineNo(), featureTagInfo.getTagValue()));
            }
        }
    }

    private void validateFeatureValue(BaseTagInfo featureTagInfo) throws Exception {
        if (StringUtils.isEmpty(featureTagInfo.getTagValue())) {
            this.getErrors().add(
                    new SdfObjectMandatoryTagEmptyError(featureTagInfo.getLineNo(), featureTagInfo.getTagName()));
            return;
        }

        // The allowed feature names come from the code-completion metadata for this engine
        // version, found by the tag's path. If there is no tag entry or no value list, any
        // non-empty value is accepted.
        SdfObjectTag featureSdfObjTag = SdfCodeCompletion.getSdfObjectTag(this.getEngineVersion(),
                                                                          featureTagInfo.getTagNameTree(),
                                                                          SdfCodeCompletion.ObjectType.RECORD_TYPE);
        if (featureSdfObjTag != null
                && featureSdfObjTag.getSdfObjectTagValues() != null
                && !featureSdfObjTag.getSdfObjectTagValues().contains(featureTagInfo.getTagValue().trim())) {
            this.getErrors().add(
                    new InvalidFeature(featureTagInfo.getLineNo(), featureTagInfo.getTagValue()));
        }
    }

    /**
     * The empty check and the length check are independent, but maxLengthExceeded is false for an
     * empty value, so an empty name yields one error and a 41-character name yields only
     * MaxLengthExceeded.
     */
    private void validateProjectName(BaseTagInfo projectNameTagInfo) {
        if (StringUtils.isEmpty(projectNameTagInfo.getTagValue())) {
            this.getErrors().add(new SdfObjectMandatoryTagEmptyError(
                    projectNameTagInfo.getLineNo(), projectNameTagInfo.getTagName()));
        }

        if (maxLengthExceeded(projectNameTagInfo, 40)) {
            this.getErrors().add(new MaxLengthExceeded(
                    projectNameTagInfo.getLineNo(), 40, projectNameTagInfo.getTagName()));
        }
    }

    /**
     * An empty value yields both the empty error and the invalid-id error, because isValidFormat
     * rejects empty values. "myapp2" passes; "my_app" and "MyApp" fail.
     */
    private void validateAppId(BaseTagInfo appIdTagInfo) {
        if (StringUtils.isEmpty(appIdTagInfo.getTagValue())) {
            this.getErrors().add(new SdfObjectMandatoryTagEmptyError(
                    appIdTagInfo.getLineNo(), appIdTagInfo.getTagName()));
        }

        if (!isValidFormat(appIdTagInfo, "^[a-z0-9]+$")) {
            this.getErrors().add(new ManifestInvalidProjectId(appIdTagInfo.getLineNo()));
        }

        if (maxLengthExceeded(appIdTagInfo, 40)) {
            this.getErrors().add(new MaxLengthExceeded(
                    appIdTagInfo.getLineNo(), 40, appIdTagInfo.getTagName()));
        }
    }

    /**
     * The publisher id must be exactly two lowercase alphanumeric parts joined by one dot:
     * "com.example" passes; "com.example.x" and "Com.example" fail.
     */
    private void validatePublisherId(BaseTagInfo publisherIdTagInfo) {
        if (StringUtils.isEmpty(publisherIdTagInfo.getTagValue())) {
            this.getErrors().add(new SdfObjectMandatoryTagEmptyError(
                    publisherIdTagInfo.getLineNo(), publisherIdTagInfo.getTagName()));
        }

        if (!isValidFormat(publisherIdTagInfo, "^[a-z0-9]+\\.[a-z0-9]+$")) {
            this.getErrors().add(new ManifestInvalidPublisherId(publisherIdTagInfo.getLineNo()));
        }

        if (maxLengthExceeded(publisherIdTagInfo, 40)) {
            this.getErrors().add(new MaxLengthExceeded(
                    publisherIdTagInfo.getLineNo(), 40, publisherIdTagInfo.getTagName()));
        }
    }

    /**
     * The version must be three dot-separated digit runs: "1.0.0" and "10.2.33" pass; "1.0" and
     * "v1.0.0" fail.
     */
    private void validateAppVersion(BaseTagInfo appVersionTagInfo) {
        if (StringUtils.isEmpty(appVersionTagInfo.getTagValue())) {
            this.getErrors().add(new SdfObjectMandatoryTagEmptyError(
                    appVersionTagInfo.getLineNo(), appVersionTagInfo.getTagName()));
        }

        if (!isValidFormat(appVersionTagInfo, "^\\d+\\.\\d+\\.\\d+$")) {
            this.getErrors().add(new ManifestInvalidProjectVersion(appVersionTagInfo.getLineNo()));
        }

        if (maxLengthExceeded(appVersionTagInfo, 40)) {
            this.getErrors().add(new MaxLengthExceeded(
                    appVersionTagInfo.getLineNo(), 40, appVersionTagInfo.getTagName()));
        }
    }

    /**
     * Float.toString(1.0f) is "1.0", and the comparison is an exact, untrimmed string match, so
     * "1", "1.00" and " 1.0" all fail.
     */
    private void validateFrameworkVersion(BaseTagInfo frameworkVersionTagInfo) {
        if (!Float.toString(1.0f).equals(frameworkVersionTagInfo.getTagValue())) {
            this.getErrors().add(new FrameworkVersionMustBe1_0(frameworkVersionTagInfo.getLineNo()));
        }
    }

    /**
     * A null or empty value always counts as invalid, whatever the pattern.
     */
    private boolean isValidFormat(BaseTagInfo tagInfo, String validFormatRegEx) {
        return !StringUtils.isEmpty(tagInfo.getTagValue())
                && tagInfo.getTagValue().matches(validFormatRegEx);
    }

    /**
     * Length is counted in UTF-16 chars; a null or empty value never exceeds the limit.
     */
    private boolean maxLengthExceeded(BaseTagInfo tagInfo, int maxLength) {
        return !StringUtils.isEmpty(tagInfo.getTagValue())
                && (tagInfo.getTagValue().length() > maxLength);
    }

    private void validateBundleTag(BaseTagInfo bundleTagInfo) throws Exception {
        // Only bundle children are allowed, and each one has its id attribute checked.
        this.validateInvalidChildTags(bundleTagInfo.getChildTagsInfo(), new String[] { "bundle" });
        List<BaseTagInfo> bundleChildTagsInfo = bundleTagInfo.getChildTagsInfo("bundle");

        if (bundleChildTagsInfo != null) {
            for (BaseTagInfo bundle : bundleChildTagsInfo) {
                validateBundle(bundle);
                validateInvalidChildTags(bundleTagInfo.getChildTagsInfo(), new String[] { "bundle" });
            }
        }
    }

    private void validateBundle(BaseTagInfo bundleTagInfo) throws Exception {
        validateBundleAttributes(bundleTagInfo);
    }

    /**
     * The id must be non-empty and contain only digits and pipe characters. "123|456" passes; a
     * missing or empty id gives the missing-attribute error, and "12a" gives
     * BundleIdNotNumericError.
     */
    private void validateBundleAttributes(BaseTagInfo bundleTagInfo) {
        String idAttribVal = bundleTagInfo.getAttributeValue("id");

        if (StringUtils.isEmpty(idAttribVal)) {
            // Mandatory id attribute is missing or empty
            this.getErrors().add(new SdfObjectTagMandatoryAttributeMissingError(
                    bundleTagInfo.getLineNo(), bundleTagInfo.getTagName(), "id"));
        } else if (!idAttribVal.matches("^[\\d\\|]*$")) {
            // Invalid character set for field id attribute
            this.getErrors().add(new BundleIdNotNumericError(bundleTagInfo.getLineNo()));
        }
    }

}
