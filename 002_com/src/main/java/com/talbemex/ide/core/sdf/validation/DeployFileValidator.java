/*
 * Checks a deploy descriptor after the base validation passes. It confirms the root is deploy and
 * limits the root and each section to their allowed child tags. It also has the base class require
 * an objects section, and path entries in objects and files. Each section is matched by its
 * tag-name tree and sent to a path checker. Object and translation paths must start with their
 * base folder, and file paths with the file cabinet prefix. A run script's path must lead to an
 * installation script object whose scriptdeployment tags include the named deployment. All
 * findings go into the error list shared with the base class. The customization flag is read once
 * in the constructor and decides how configuration and run sections are treated.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.services.ManifestService;
import com.talbemex.ide.core.sdf.services.ProjectService;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.CannotReferenceFilesUnderAttributesFolder;
import com.talbemex.ide.core.sdf.validation.error.ConfigurationUnsupported;
import com.talbemex.ide.core.sdf.validation.error.ConfigurationsMustBeFirstEntryInDeploy;
import com.talbemex.ide.core.sdf.validation.error.DeployFileInvalidReference;
import com.talbemex.ide.core.sdf.validation.error.InvalidFilePathFormat;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectMandatoryTagEmptyError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagValueFileReferenceInvalidError;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

public class DeployFileValidator extends BaseSdfObjectValidator {

    /**
     * Prefixes that object paths and translation-import paths must start with. validatePaths
     * applies them as a plain string prefix test.
     */
    private static final String OBJECTS_FOLDER = "~/Objects";
    private static final String TRANSLATIONS_FOLDER = "~/Translations";
    /**
     * Computed once in the constructor through ProjectService. It decides whether configuration
     * must be first or is unsupported, and whether a run section is rejected outright. It is also
     * passed to validateFilesPaths.
     */
    private final boolean customizationProject;

    public DeployFileValidator(
            File parentProject,
            String workspaceFolder,
            float engineVersion,
            File objectFile,
            SdfObjectParser objectParser) {
        super(parentProject, workspaceFolder, engineVersion, objectFile, objectParser);
        ProjectService projectService = new ProjectService(new ManifestService());
        // The project kind is fixed for the life of this instance, so a later change to the
        // project is not seen by an existing validator.
        customizationProject = projectService.isCustomizationProject(parentProject);
    }

    @Override
    public boolean validate() throws Exception {
        // Base checks come first. If they fail, none of the deploy checks below run, so only the
        // base class errors are reported.
        if (!super.validate()) {
            return false;
        }

        // A document whose root is not deploy is accepted without any of the deploy-specific
        // checks.
        if (!"deploy".equals(getObjectParser().getRootTag())) {
            return true;
        }

        BaseTagInfo rootTagInfo = getObjectParser().getTagInfo();

        final String[] allowedRootTags = {"files", "objects", "configuration", "run", "translationimports"};
        // Any root child other than these five names is reported by the inherited helper. Such
        // children then match none of the branches in the loop below.
        validateInvalidChildTags(rootTagInfo.getChildTagsInfo(), allowedRootTags);

        validateMandatoryFields(new String[] {"objects"}, rootTagInfo);

        if (customizationProject) {
            // A customization project may contain configuration, but only as the first root child.
            getErrors().addAll(validateConfigurationTagIsFirst(rootTagInfo));
        } else {
            // In other projects, every configuration tag gets its own ConfigurationUnsupported
            // error.
            getErrors().addAll(validateConfigurationTagInvalid(rootTagInfo));
        }

        // Children are dispatched by their tag-name tree rather than their plain name. A child
        // matching none of the four kinds gets no further checks here.
        for (BaseTagInfo childTagInfo : rootTagInfo.getChildTagsInfo()) {
            if (SdfCustomObjectUtil.isDeployObjects(childTagInfo.getTagNameTree())) {
                final String[] allowedObjectsChildTags = {"path"};
                validateInvalidChildTags(childTagInfo.getChildTagsInfo(), allowedObjectsChildTags);
                validateMandatoryFields(new String[] {"path"}, childTagInfo);
                // For example, "~/Objects/custform_a.xml" passes the prefix test and goes on to
                // the format and existence checks. "~/FileCabinet/a.xml" gets
                // DeployFileInvalidReference instead.
                validatePaths(childTagInfo.getChildTagsInfo(), OBJECTS_FOLDER);
            } else if (SdfCustomObjectUtil.isDeployFiles(childTagInfo.getTagNameTree())) {
                final String[] allowedFilesChildTags = {"path"};
                validateInvalidChildTags(childTagInfo.getChildTagsInfo(), allowedFilesChildTags);
                validateMandatoryFields(new String[] {"path"}, childTagInfo);
                validateFilesPaths(childTagInfo.getChildTagsInfo(), customizationProject);
            } else if (SdfCustomObjectUtil.isDeployRun(childTagInfo.getTagNameTree())) {
                // In a customization project, the whole run section is one SDF0098 error at its
                // own line, and its script entries are not inspected.
                if (customizationProject) {
                    String message =
                            Messages.bind(
                                    Messages.msg_installation_script_run_unsupported,
                                    new String[] {"run", "SuiteApp"});
                    getErrors()
                            .add(
                                    new SdfObjectError(
                                            childTagInfo.getLineNo(),
                                            SdfObjectErrorCode.SDF0098,
                                            message,
                                            false));
                } else {
                    final String[] allowedRunChildTags = {"script"};
                    validateInvalidChildTags(childTagInfo.getChildTagsInfo(), allowedRunChildTags);
                    // Each script child is checked on its own, so several faulty script entries
                    // each add their own errors.
                    childTagInfo.getChildTagsInfo("script").forEach(this::validateScriptTag);
                }
            } else if (SdfCustomObjectUtil.isDeployTranslationImports(childTagInfo.getTagNameTree())) {
                final String[] allowedTranslationsChildTags = {"path"};
                // Unlike objects and files, translation imports have no mandatory path field, so
                // an empty translationimports section is accepted.
                validateInvalidChildTags(
                        childTagInfo.getChildTagsInfo(), allowedTranslationsChildTags);

                validatePaths(childTagInfo.getChildTagsInfo(), TRANSLATIONS_FOLDER);
            }
        }

        // The list also holds errors added by the base class and by every earlier step. Any entry
        // at all makes this false.
        return getErrors().size() == 0;
    }

    /**
     * Runs the path check before the deployment check. If the path tag is absent,
     * validateDeploymentTag still runs with null, the script lookup yields null, and no deployment
     * error is added.
     */
    private void validateScriptTag(BaseTagInfo scriptTagInfo) {
        if (scriptTagInfo != null) {
            final String[] allowedScriptChildTags = {"path", "deployment"};
            validateInvalidChildTags(scriptTagInfo.getChildTagsInfo(), allowedScriptChildTags);
            validateMandatoryFields(new String[] {"path", "deployment"}, scriptTagInfo);
            BaseTagInfo pathTagInfo = scriptTagInfo.getChildTagInfo("path");

            if (pathTagInfo != null) {
                validateRunScriptPathTag(pathTagInfo);
            }

            BaseTagInfo deploymentTagInfo = scriptTagInfo.getChildTagInfo("deployment");
            if (deploymentTagInfo != null) {
                validateDeploymentTag(deploymentTagInfo, pathTagInfo);
            }
        }
    }

    private void validateRunScriptPathTag(BaseTagInfo pathTagInfo) {
        if (pathTagInfo != null) {
            String pathTagValue = pathTagInfo.getTagValue();
            if (pathTagValue != null && pathTagValue.endsWith("/*")) {
                getErrors()
                        .add(
                                new SdfObjectError(
                                        pathTagInfo.getLineNo(),
                                        SdfObjectErrorCode.SDF0097,
                                        Messages.bind(
                                                Messages.msg_installation_script_path_is_wildcard,
                                                new String[] {pathTagValue}),
                                        false));
            } else {
                validateFileReference(
                        pathTagInfo.getLineNo(),
                        pathTagInfo.getTagName(),
                        pathTagInfo.getTagValue(),
                        false);
                // Parses the referenced file from disk. validateDeploymentTag parses the same file
                // again.
                if (getInstallationScriptObjectFromPath(pathTagInfo) == null) {
                    getErrors()
                            .add(
                                    new SdfObjectError(
                                            pathTagInfo.getLineNo(),
                                            SdfObjectErrorCode.SDF0099,
                                            Messages.bind(
                                                    Messages
                                                            .msg_installation_script_path_not_valid_installation_script,
                                                    new String[] {pathTagInfo.getTagValue()}),
                                            false));
                }
            }
        }
    }

    /**
     * The deployment value must equal the scriptid attribute of a scriptdeployment tag found at
     * any depth inside the installation script. When the path does not resolve to an installation
     * script, no deployment error is added here, because the path check reports that case.
     */
    private void validateDeploymentTag(BaseTagInfo deploymentTagInfo, BaseTagInfo pathTagInfo) {
        if (deploymentTagInfo != null) {
            String deploymentValue = deploymentTagInfo.getTagValue();

            BaseTagInfo installationScriptTagInfo = getInstallationScriptObjectFromPath(pathTagInfo);
            if (installationScriptTagInfo != null) {
                List<BaseTagInfo> scriptDeploymentTags =
                        SuiteCloudUtil.getAllChildTagsInfoRecursive(
                                installationScriptTagInfo, "scriptdeployment");

                if (!isValidScriptDeployment(scriptDeploymentTags, deploymentValue)) {
                    getErrors()
                            .add(
                                    new SdfObjectError(
                                            deploymentTagInfo.getLineNo(),
                                            SdfObjectErrorCode.SDF0096,
                                            Messages.bind(
                                                    Messages
                                                            .msg_installation_script_deploy_invalid_deployment,
                                                    new String[] {
                                                        deploymentValue, pathTagInfo.getTagValue()
                                                    }),
                                            false));
                }
            }
        }
    }

    /**
     * Strips "~/" and joins the rest to the project folder. For example,
     * "~/Objects/customscript_a.xml" under /p becomes /p/Objects/customscript_a.xml. replace
     * removes every "~/" in the value, not just the leading one. Any exception, including one from
     * a null path tag, is logged at debug level and gives null. Callers therefore treat
     * unreadable, missing and non-installation-script files alike.
     */
    private BaseTagInfo getInstallationScriptObjectFromPath(BaseTagInfo pathTagInfo) {
        BaseTagInfo installationScriptTagInfo = null;
        try {
            File objectFile =
                    Paths.get(
                                    getParentProject().getAbsolutePath(),
                                    pathTagInfo.getTagValue().replace("~/", ""))
                            .toFile();
            BaseTagInfo objectTagInfo =
                    SuiteCloudUtil.getObjectTagInfo(objectFile, getEngineVersion());
            if (SdfCustomObjectUtil.isInstallationScriptObject(objectTagInfo)) {
                installationScriptTagInfo = objectTagInfo;
            }
        } catch (Exception e) {
            Log.debug(ExceptionUtils.getStackTrace(e));
        }
        return installationScriptTagInfo;
    }

    /**
     * A linear search that stops at the first case-sensitive scriptid match. A null list, an empty
     * list or no match gives false.
     */
    private boolean isValidScriptDeployment(
            List<BaseTagInfo> scriptDeploymentTags, String deploymentValue) {
        boolean retIsValid = false;
        if (scriptDeploymentTags != null) {
            for (BaseTagInfo scriptDeployments : scriptDeploymentTags) {

                if (scriptDeployments.getAttributeValue("scriptid").equals(deploymentValue)) {
                    retIsValid = true;
                    break;
                }
            }
        }
        return retIsValid;
    }

    /**
     * Adds one error per configuration child, each placed at that child's line.
     */
    private List<BaseSdfObjectError> validateConfigurationTagInvalid(BaseTagInfo rootTagInfo) {
        List<BaseSdfObjectError> errs = new ArrayList<>();

        final String CONFIGURATION_TAG_NAME = "configuration";
        List<BaseTagInfo> listOfConfigurationTagInfo =
                rootTagInfo.getChildTagsInfo(CONFIGURATION_TAG_NAME);
        for (BaseTagInfo configurationTagInfo : listOfConfigurationTagInfo) {
            errs.add(new ConfigurationUnsupported(configurationTagInfo.getLineNo()));
        }

        return errs;
    }

    /**
     * Adds at most one error, at the deploy tag's line, when a configuration child exists but is
     * not first. For example, [objects, configuration] gives one error. [configuration, objects,
     * configuration] gives none, since only presence and the first position are checked.
     */
    private List<BaseSdfObjectError> validateConfigurationTagIsFirst(BaseTagInfo rootTagInfo) {
        List<BaseSdfObjectError> errs = new ArrayList<>();

        List<BaseTagInfo> rootChildTagsInfo = rootTagInfo.getChildTagsInfo();

        if (rootChildTagsInfo == null || rootChildTagsInfo.size() == 0) {
            return errs;
        }

        boolean hasConfigurationsTag = false;

        final String CONFIGURATION_TAG_NAME = "configuration";
        for (BaseTagInfo childTagInfo : rootChildTagsInfo) {
            if (CONFIGURATION_TAG_NAME.equals(childTagInfo.getTagName())) {
                hasConfigurationsTag = true;
                break;
            }
        }

        if (hasConfigurationsTag) {
            if (!CONFIGURATION_TAG_NAME.equals(rootChildTagsInfo.get(0).getTagName())) {
                errs.add(new ConfigurationsMustBeFirstEntryInDeploy(rootTagInfo.getLineNo()));
            }
        }

        return errs;
    }

    private void validateFileReference(
            int lineNo, String tagName, String tagValue, boolean allowWildcards) {
        if (!SuiteCloudUtil.validFileReferenceFormat(
                getParentProject(), tagValue, allowWildcards, true)) {
            getErrors().add(new InvalidFilePathFormat(lineNo));
        } else if (!tagValue.endsWith("/*")
                && !SuiteCloudUtil.fileReferenceExists(getParentProject(), tagValue)) {
            getErrors()
                    .add(
                            new SdfObjectTagValueFileReferenceInvalidError(
                                    lineNo, tagName, tagValue));
        }
    }

    private void validateFilesPaths(List<BaseTagInfo> childTagsInfo, boolean customizationProject)
            throws IOException {
        // Only path children are examined, and unknown tags were already reported earlier. Each
        // failed step continues to the next child, so each path adds at most one error.
        for (BaseTagInfo childTagInfo : childTagsInfo) {
            int lineNo = childTagInfo.getLineNo();
            String tagName = childTagInfo.getTagName();
            String tagVal = childTagInfo.getTagValue();

            String fileCabinetPathPrefix = "~/FileCabinet/";

            if ("path".equals(childTagInfo.getTagName())) {
                if (StringUtils.isEmpty(tagVal)) {
                    getErrors().add(new SdfObjectMandatoryTagEmptyError(lineNo, tagName));
                    continue;
                }

                // The prefix includes the trailing slash, so "~/FileCabinetX/a.js" and a bare
                // "~/FileCabinet" are both rejected.
                if (customizationProject && !tagVal.startsWith(fileCabinetPathPrefix)) {
                    getErrors()
                            .add(
                                    new DeployFileInvalidReference(
                                            lineNo, "files", fileCabinetPathPrefix));
                    continue;
                }

                if (!customizationProject && !tagVal.startsWith(fileCabinetPathPrefix)) {
                    getErrors()
                            .add(
                                    new DeployFileInvalidReference(
                                            lineNo, "files", fileCabinetPathPrefix));
                    continue;
                }

                // Reached only by paths already under the file cabinet prefix. A path here is
                // never checked for format or existence.
                if (SuiteCloudUtil.resourceIsUnderAttributesFolder(tagVal)) {
                    getErrors()
                            .add(
                                    new CannotReferenceFilesUnderAttributesFolder(
                                            childTagInfo.getLineNo()));
                    continue;
                }
                validateFileReference(lineNo, tagName, tagVal, true);
            }
        }
    }

    /**
     * Follows the same steps as validateFilesPaths, but with a caller-given base folder and no
     * attributes-folder test. The prefix has no trailing slash, so "~/ObjectsOld/a.xml" passes the
     * "~/Objects" test.
     */
    private void validatePaths(List<BaseTagInfo> childTagsInfo, String baseFolder) {
        for (BaseTagInfo childTagInfo : childTagsInfo) {
            int lineNo = childTagInfo.getLineNo();
            String tagName = childTagInfo.getTagName();
            String tagVal = childTagInfo.getTagValue();

            if ("path".equals(childTagInfo.getTagName())) {
                if (StringUtils.isEmpty(tagVal)) {
                    getErrors().add(new SdfObjectMandatoryTagEmptyError(lineNo, tagName));
                    continue;
                }

                if (!tagVal.startsWith(baseFolder)) {
                    getErrors()
                            .add(new DeployFileInvalidReference(lineNo, "files", baseFolder));
                    continue;
                }

                validateFileReference(lineNo, tagName, tagVal, true);
            }
        }
    }
}
