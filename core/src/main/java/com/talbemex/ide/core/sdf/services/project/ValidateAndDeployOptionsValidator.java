package com.talbemex.ide.core.sdf.services.project;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.enums.AccountSpecificValuesSeverity;
import com.talbemex.ide.core.sdf.services.ProjectService;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This class has the methods for input validations performed on the validate and deploy options.
 */
public class ValidateAndDeployOptionsValidator {

    private final SuiteCloudServiceLogger suiteCloudServiceLogger;
    private final ProjectService projectService;

    public ValidateAndDeployOptionsValidator(SuiteCloudServiceLogger suiteCloudServiceLogger, ProjectService projectService) {
        this.suiteCloudServiceLogger = suiteCloudServiceLogger;
        this.projectService = projectService;
    }

    /**
     * Checks the options against the project's type and files.
     * <p>
     *
     * This validates:
     * <ul>
     * 	<li>installation preferences are only asked for a SuiteApp project, and its locking and hiding files are there</li>
     *  <li>account specific values are only asked for an ACP, and their value is one of the expected ones</li>
     * </ul>
     * Each error found is also logged.
     *
     * @param projectFolder project root folder
     * @return a list of strings containing the error messages to be shown to the user
     */
    public List<String> validateInputResult(File projectFolder, String accountSpecificValues, boolean applyInstallationPreferences) {
        // Both checks always run, so the user sees every problem at once, in the order deployment
        // preference first, then account specific values.
        List<String> errorMessages = new ArrayList<>();
        String applyContentProtectionError = validateDeploymentPreference(projectFolder, applyInstallationPreferences);
        String accountSpecificValuesError = validateAccountSpecificValues(projectFolder, accountSpecificValues);

        if (applyContentProtectionError != null) {
            suiteCloudServiceLogger.logError(applyContentProtectionError);
            errorMessages.add(applyContentProtectionError);
        }

        if (accountSpecificValuesError != null) {
            suiteCloudServiceLogger.logError(accountSpecificValuesError);
            errorMessages.add(accountSpecificValuesError);
        }
        return errorMessages;
    }

    private String validateDeploymentPreference(File projectFolder, boolean applyInstallationPreferences) {
        if (!applyInstallationPreferences) {
            return null; //without this option enabled, nothing else needs validation
        }

        // Installation preferences are rejected for any project that is not a SuiteApp.
        if (!projectService.isSuiteAppProject(projectFolder)) {
            return Messages.msg_option_cannot_be_used_with_project_type;
        }

        // Both files are looked up so that a single message can name what is absent: both, only
        // locking, or only hiding.
        boolean lockingFileExists = projectService.deploymentPreferenceFileExists(projectFolder, "locking.xml");
        boolean hidingFileExists = projectService.deploymentPreferenceFileExists(projectFolder, "hiding.xml");

        if (!lockingFileExists && !hidingFileExists) {
            return Messages.msg_deployment_preference_files_missing;
        } else if (!lockingFileExists) {
            return Messages.msg_locking_file_missing;
        } else if (!hidingFileExists) {
            return Messages.msg_hiding_file_missing;
        }

        return null;
    }

    private String validateAccountSpecificValues(File projectFolder, String accountSpecificValues) {
        // Null or empty means the option was not given, so nothing is checked.
        if (StringUtils.isEmpty(accountSpecificValues)) {
            return null;
        }

        if (!projectService.isCustomizationProject(projectFolder)) {
            return Messages.msg_option_cannot_be_used_with_project_type;
        }

        // Matching is exact and case sensitive against the two severity strings.
        boolean isErrorLevel = AccountSpecificValuesSeverity.ERROR.getSeverityString().equals(accountSpecificValues);
        boolean isWarningLevel = AccountSpecificValuesSeverity.WARNING.getSeverityString().equals(accountSpecificValues);
        if (!isErrorLevel && !isWarningLevel) {
            // The error message lists the accepted values, for example the ERROR and WARNING
            // strings joined with ", ".
            String expectedValues = StringUtils.join(new String[]{AccountSpecificValuesSeverity.ERROR.getSeverityString(), AccountSpecificValuesSeverity.WARNING.getSeverityString()}, ", ");
            return Messages.bind(Messages.msg_generic_invalid_value_specified_with_expected_values, new String[]{"accountspecificvalues", expectedValues});
        }

        return null;
    }
}
