package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.sdf.services.ProjectService;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.suiteapp.context.LocalValidationDelegateContext;
import com.talbemex.suiteapp.context.ValidateLocalContext;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Validates a project folder, or a zipped project, on this machine against the SDF metadata: the
 * project level files and folders, every object, attribute, deploy, features and deployment
 * preference file, and the files the attribute files refer to. No account is involved. The work
 * is done by the local mode of {@link ValidateSuiteCloud}.
 */
public class LocalValidationDelegate {

    private final ProjectService projectService;
    /**
     * Stays null until setSuiteCloudServiceLogger is called, and is passed as is to each
     * validation run.
     */
    private SuiteCloudServiceLogger suiteCloudServiceLogger;

    public LocalValidationDelegate(ProjectService projectService) {
        this.projectService = projectService;
    }

    public SuiteCloudServiceLogger getSuiteCloudServiceLogger() {
        return suiteCloudServiceLogger;
    }

    public void setSuiteCloudServiceLogger(SuiteCloudServiceLogger suiteCloudServiceLogger) {
        this.suiteCloudServiceLogger = suiteCloudServiceLogger;
    }

    /**
     * Performs a local validation. The workspace folder, framework version and whether the project
     * is indexed again come from the context. A zipped project is unzipped into the temporary
     * folder first and removed afterwards.
     * @param validateLocalContext
     * @return an OperationResult<Map<File,List<BaseSdfObjectError>>> with the collection of SDF files and the corresponding error messages
     */
    public OperationResult<Map<File, List<BaseSdfObjectError>>> validateLocal(LocalValidationDelegateContext validateLocalContext) {
        // A new validator is made on every call, so runs share no state. Workspace, framework
        // version and index flag go both to the constructor and to the context below. Both take
        // them from the same source, so they always agree.
        ValidateSuiteCloud validateSuiteCloud = new ValidateSuiteCloud(validateLocalContext.getWorkspaceFolder(),
                validateLocalContext.getFrameworkVersion(), validateLocalContext.isIndexProject(), null);
        // Set before validateLocal so messages from this run reach the current logger.
        validateSuiteCloud.setSuiteCloudServiceLogger(suiteCloudServiceLogger);
        return validateSuiteCloud.validateLocal(new ValidateLocalContext.Builder()
                .withProjectFolderOrZipFile(validateLocalContext.getProjectFolderOrZipFile())
                .withWorkspaceFolder(validateLocalContext.getWorkspaceFolder())
                .withFrameworkVersion(validateLocalContext.getFrameworkVersion())
                .withIndexProject(validateLocalContext.isIndexProject())
                .withSdfObjectFiles(validateLocalContext.getSdfObjectFiles())
                .withAccountSpecificValuesSeverity(validateLocalContext.getAccountSpecificValuesSeverity())
                .withApplyContentProtection(validateLocalContext.isApplyInstallationPreferences())
                .build());
    }
}
