/*
 * Checks the -applycontentprotection and -accountspecificvalues options against the project type
 * and runs local SDF validation, for deploy, validate and preview commands. validateInputResult
 * calls the two private checks, logs each non-empty message and returns the messages, empty when
 * the input is acceptable. validateLocal builds a LocalValidationDelegateContext from the project
 * folder, its engine version and the two options. It has SuiteCloudService validate and prints the
 * problems. It then regroups the per-file results with transformIntoValidateResult, and any errors
 * turn the result into ERROR with lines from createErrorMessages.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.cli.CliOption.Type;
import com.talbemex.ide.core.enums.AccountSpecificValuesSeverityEnum;
import com.talbemex.ide.core.sdf.services.project.ValidateResultDetail;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.util.CommandLineUtil;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.LocalValidationDelegateContext;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractDeployValidatePreviewHandler extends AbstractProjectCommandLineHandler {

    /**
     * Stored as a string rather than a boolean: on the command line it takes a value (usage T),
     * while integrationType marks it as a flag in integration mode. Only the exact string "T"
     * counts as enabled.
     */
    @CliOption(option = "applycontentprotection", opt = "c", usage = "T", description = "Apply the content protection settings from the hiding.xml and locking.xml files. It only applies to SuiteApps.", mandatory = false, type = Type.SINGLE, integrationType = Type.FLAG)
    private String applyContentProtection;

    /**
     * Kept exactly as typed. Null or empty means the option was not given; otherwise it must equal
     * one of the two severity strings.
     */
    @CliOption(opt = "accountspecificvalues", usage = "WARNING", description = "Indicate how to handle the presence of account-specific values in an account customization project. If there are account-specific values in the project, enter WARNING to continue with the deployment process, or ERROR to stop it. If the option is not specified, the default value is ERROR. It only applies to account customization projects.", mandatory = false)
    private String accountSpecificValues;

    public AbstractDeployValidatePreviewHandler(AbstractSuiteCloudServiceLogger serviceLogger) {
        super(serviceLogger);
    }

    protected boolean isApplyContentProtectionEnabled() {
        // Case-sensitive and null-safe, so "t", "true" or an absent option all give false.
        return "T".equals(applyContentProtection);
    }

    /**
     * Returns an empty string when the option fits the project, otherwise one message. The checks
     * run in order and a later match overwrites an earlier one, so only the last applicable
     * message is returned.
     */
    private String validateDeploymentPreference() {
        String errorMessage = StringUtils.EMPTY;

        // For an account customization project, any given value is rejected, including "F".
        if (SuiteCloudUtil.isCustomizationProject(getProjectFolder()) && applyContentProtection != null) {
            errorMessage = Messages.msg_apply_content_protection_cannot_be_used_with_acp;
        }

        if (SuiteCloudUtil.isSuiteAppProject(getProjectFolder())) {
            boolean deploymentPreferenceFileExists = SuiteCloudUtil.deploymentPreferenceFileExists(getProjectFolder());
            // For a SuiteApp, a value other than T or F is reported first. For example, "yes"
            // gives the T-or-F message even when the deployment preference file is missing.
            if (applyContentProtection != null && !StringUtils.equals("T", applyContentProtection)
                    && !StringUtils.equals("F", applyContentProtection)) {
                errorMessage = Messages.msg_apply_content_protection_only_T_or_F;
            } else if (isApplyContentProtectionEnabled() && !deploymentPreferenceFileExists) {
                errorMessage = Messages.msg_provide_deployment_preference_file;
            } else if (applyContentProtection == null && deploymentPreferenceFileExists) {
                errorMessage = Messages.msg_apply_content_protection_must_be_specified;
            }
        }

        return errorMessage;
    }

    private String validateAccountSpecificValues() {
        String errorMessage = StringUtils.EMPTY;

        // Null or empty skips the check, so leaving out the option passes.
        if (!StringUtils.isEmpty(accountSpecificValues)) {
            boolean isErrorLevel = AccountSpecificValuesSeverityEnum.ERROR.getSeverityString()
                    .equals(accountSpecificValues);
            boolean isWarningLevel = AccountSpecificValuesSeverityEnum.WARNING.getSeverityString()
                    .equals(accountSpecificValues);

            // Matching is exact and case-sensitive. The message names the option and lists the two
            // severity strings joined with a comma and a space.
            if (!isErrorLevel && !isWarningLevel) {
                String expectedValues = StringUtils.join(new String[]{AccountSpecificValuesSeverityEnum.ERROR.getSeverityString(),
                        AccountSpecificValuesSeverityEnum.WARNING.getSeverityString()}, ", ");
                errorMessage = Messages.bind(Messages.msg_generic_invalid_value_specified_with_expected_values,
                        new String[] {"accountspecificvalues", expectedValues});
            }
        }

        return errorMessage;
    }

    /**
     * Both checks always run, so both problems can be reported in one pass. Each message is logged
     * as an error and also returned, the content-protection message first. The early return only
     * skips the logging when both are empty.
     */
    protected List<String> validateInputResult() {
        List<String> errorMessages = new ArrayList<>();

        String applyContentProtectionError = validateDeploymentPreference();
        String accountSpecificValuesError = validateAccountSpecificValues();

        if (applyContentProtectionError.isEmpty() && accountSpecificValuesError.isEmpty()) {
            return errorMessages;
        }

        if (!applyContentProtectionError.isEmpty()) {
            getLogger().logError(applyContentProtectionError);
            errorMessages.add(applyContentProtectionError);
        }

        if (!accountSpecificValuesError.isEmpty()) {
            getLogger().logError(accountSpecificValuesError);
            errorMessages.add(accountSpecificValuesError);
        }

        return errorMessages;
    }

    protected OperationResult<ValidateResult> validateLocal(SuiteCloudService suiteCloudService,
                                                            SuiteCloudServiceLogger serviceLogger) throws Exception {
        serviceLogger.logInfo(Messages.msg_validate_local_sdf_metadata);
        String strFrameworkVersion = SuiteCloudUtil.getEngineVersion(getProjectFolder());
        // A missing engine version counts as framework version 1. A value that is not a number
        // makes Float.parseFloat throw NumberFormatException out of this method.
        float frameworkVersion = (strFrameworkVersion == null) ? 1 : Float.parseFloat(strFrameworkVersion);
        // This local shadows the field and holds its boolean form, the same "T" test as
        // isApplyContentProtectionEnabled.
        boolean applyContentProtection = "T".equals(getApplyContentProtection());
        // getTemporaryWorkspaceFolder wipes and recreates sdf_cl, so every validation gets an
        // empty workspace.
        LocalValidationDelegateContext validateLocalContext = new LocalValidationDelegateContext.Builder()
                .withProjectFolderOrZipFile(getProjectFolder())
                .withWorkspaceFolder(getTemporaryWorkspaceFolder())
                .withFrameworkVersion(frameworkVersion)
                .withIndexProject(true)
                .withAccountSpecificValuesSeverity(getAccountSpecificValues())
                .withApplyInstallationPreferences(applyContentProtection)
                .build();
        OperationResult<Map<File, List<BaseSdfObjectError>>> validateLocalResult = suiteCloudService.validateLocal(validateLocalContext);
        // Problems are printed before the conversion, so the user sees them even when the result
        // ends as ERROR.
        CommandLineUtil.showValidationErrors(validateLocalResult.getData(), serviceLogger);
        ValidateResult validateResult = transformIntoValidateResult(validateLocalResult.getData());
        OperationResult<ValidateResult> operationResult;
        // Only errors decide the status. Warnings alone still give SUCCESS, with the warnings kept
        // in the returned ValidateResult. The ERROR result carries no data, only the message
        // lines.
        if (validateResult.getErrors().isEmpty()) {
            operationResult = new OperationResult<>(OperationResult.Status.SUCCESS, validateResult);
            operationResult.setResultMessage(Messages.msg_validate_successful_notification);
        } else {
            operationResult = new OperationResult<>(OperationResult.Status.ERROR);
            operationResult.addErrorMessages(createErrorMessages(validateResult));
            operationResult.setResultMessage(Messages.msg_validate_has_errors_notification);
        }
        return operationResult;
    }

    /**
     * Flattens the per-file map into a warnings list and an errors list, split on isWarning. Each
     * entry keeps the file's absolute path, the line number and the message, in the map's
     * iteration order. An empty map gives two empty lists.
     */
    protected ValidateResult transformIntoValidateResult(Map<File, List<BaseSdfObjectError>> validationErrorsMap) {
        List<ValidateResultDetail> warningsList = new ArrayList<>();
        List<ValidateResultDetail> errorsList = new ArrayList<>();
        validationErrorsMap.keySet().forEach(file -> {
            List<BaseSdfObjectError> errorAndWaringList = validationErrorsMap.get(file);
            errorAndWaringList.forEach(errorOrWaring -> {
                if (errorOrWaring.isWarning()) {
                    warningsList.add(new ValidateResultDetail(file.getAbsolutePath(), errorOrWaring.getLineNo(), errorOrWaring.getErrorMessage()));
                } else {
                    errorsList.add(new ValidateResultDetail(file.getAbsolutePath(), errorOrWaring.getLineNo(), errorOrWaring.getErrorMessage()));
                }
            });
        });
        return new ValidateResult(warningsList, errorsList);
    }

    /**
     * The warnings section appears only when there are warnings, and the errors label is always
     * added. Each detail adds two lines: a file line, then a line-number-and-message line. For
     * example, one warning and two errors give 1 + 2 + 1 + 4 = 8 strings.
     */
    private List<String> createErrorMessages(ValidateResult validateResult) {
        List<String> errorMessages = new ArrayList<>();
        if (!validateResult.getWarnings().isEmpty()) {
            errorMessages.add(Messages.msg_validate_local_warnings_label);
            validateResult.getWarnings().forEach(validateResultDetail -> {
                errorMessages.add(Messages.bind(Messages.msg_validate_local_warning_for_file, validateResultDetail.getFilePath()));
                errorMessages.add(Messages.bind(Messages.msg_validate_local_error_line, new String[] {Integer.toString(validateResultDetail.getLineNumber()), validateResultDetail.getMessage()}));
            });
        }

        errorMessages.add(Messages.msg_validate_local_errors_label);
        validateResult.getErrors().forEach(validateResultDetail -> {
            errorMessages.add(Messages.bind(Messages.msg_validate_local_error_for_file, validateResultDetail.getFilePath()));
            errorMessages.add(Messages.bind(Messages.msg_validate_local_error_line, new String[] {Integer.toString(validateResultDetail.getLineNumber()), validateResultDetail.getMessage()}));
        });
        return errorMessages;
    }

    public String getApplyContentProtection() {
        return applyContentProtection;
    }

    public String getAccountSpecificValues() {
        return accountSpecificValues;
    }

    public void setApplyContentProtection(String applyContentProtection) {
        this.applyContentProtection = applyContentProtection;
    }

    public void setAccountSpecificValues(String accountSpecificValues) {
        this.accountSpecificValues = accountSpecificValues;
    }
}
