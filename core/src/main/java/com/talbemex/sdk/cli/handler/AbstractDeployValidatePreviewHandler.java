/*
 * Runs the local metadata validation that its subclasses share, and holds the option fields those
 * commands have in common. validateLocal reads the engine version from the project manifest. It
 * then builds a validation context from the project folder, a freshly wiped scratch workspace and
 * the two option fields, and hands it to the service. A failed service call returns its error
 * messages unchanged; otherwise the per-file errors are shown, converted to a ValidateResult and
 * turned into a success or an error result. The project folder, set through the base class, must
 * be in place before validateLocal is called.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.services.CommandLineService;
import com.talbemex.ide.core.sdf.services.ManifestService;
import com.talbemex.ide.core.sdf.services.project.LocalValidationResultProcessingService;
import com.talbemex.ide.core.sdf.services.project.ValidateAndDeployOptionsValidator;
import com.talbemex.ide.core.sdf.services.project.ValidateResult;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.sdk.cli.CliOption;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.LocalValidationDelegateContext;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Abstract class containing logic shared by the deploy, validate and preview handlers.
 *
 */
public abstract class AbstractDeployValidatePreviewHandler extends AbstractProjectAccountCommandLineHandler {

	/**
	 * A flag, which the command line sets to false when the option is absent; a null left by
	 * another caller is treated as false by isApplyInstallationPreferencesEnabled.
	 */
	@CliOption(option = "applyinstallprefs", opt = "a", description = "Applies the settings from the hiding.xml, "
			+ "locking.xml, and overwriting.xml files. It only applies to SuiteApps.", type = CliOption.Type.FLAG,
			integrationType = CliOption.Type.FLAG)
	private Boolean applyInstallationPreferences;

	/**
	 * Passed unchanged as the account-specific values severity of the validation context, and null
	 * unless it has been set.
	 */
	@CliOption(opt = "accountspecificvalues", usage = "WARNING", description = "Indicates how to handle the presence of "
			+ "account-specific values in an account customization project. If there are account-specific values in the "
			+ "project, enter WARNING to continue with the deployment process, or ERROR to stop it. "
			+ "If the option is not specified, the default value is ERROR. It only applies to account "
			+ "customization projects.")
	private String accountSpecificValues;

	/**
	 * Turns the raw per-file error map into a ValidateResult and builds the summary lines for an
	 * error result.
	 */
	private final LocalValidationResultProcessingService localValidationResultProcessingService;
	/**
	 * Not used by validateLocal; it is only exposed through its getter.
	 */
	private final ValidateAndDeployOptionsValidator validateAndDeployOptionsValidator;
	/**
	 * Shows the per-file validation errors through the logger.
	 */
	private final CommandLineService commandLineService;
	/**
	 * Reads the engine version from the project manifest, which becomes the framework version of
	 * the validation context.
	 */
	private final ManifestService manifestService;

	public AbstractDeployValidatePreviewHandler(SuiteCloudService suiteCloudService,
			SuiteCloudServiceLogger suiteCloudServiceLogger,
			LocalValidationResultProcessingService localValidationResultProcessingService,
			ValidateAndDeployOptionsValidator validateAndDeployOptionsValidator, CommandLineService commandLineService,
			ManifestService manifestService) {
		super(suiteCloudService, suiteCloudServiceLogger);
		this.localValidationResultProcessingService = localValidationResultProcessingService;
		this.validateAndDeployOptionsValidator = validateAndDeployOptionsValidator;
		this.commandLineService = commandLineService;
		this.manifestService = manifestService;
	}

	/**
	 * Performs Local Deployment validation.
	 * 
	 * @throws Exception
	 */
	protected OperationResult<ValidateResult> validateLocal() throws Exception {
		getSuiteCloudServiceLogger().logInfo(Messages.msg_validate_local_sdf_metadata);

		// Retrieve the current framework version
		String strFrameworkVersion = manifestService.getEngineVersion(getProjectFolder());
		// A manifest without an engine version falls back to 1.0, and "2.0" parses to 2.0f; a
		// non-numeric version makes parseFloat throw NumberFormatException out of this method.
		float frameworkVersion = (strFrameworkVersion == null) ? 1.0f : Float.parseFloat(strFrameworkVersion);

		// validateLocal sdf metadata
		LocalValidationDelegateContext validateLocalContext = new LocalValidationDelegateContext.Builder()
				.withProjectFolderOrZipFile(getProjectFolder())
				.withWorkspaceFolder(getTemporaryWorkspaceFolder())
				.withFrameworkVersion(frameworkVersion)
				.withIndexProject(true)
				.withAccountSpecificValuesSeverity(getAccountSpecificValues())
				.withApplyInstallationPreferences(isApplyInstallationPreferencesEnabled())
				.build();

		// The data maps each project file to the errors found in it.
		OperationResult<Map<File, List<BaseSdfObjectError>>> validateLocalResult = getSuiteCloudService()
				.validateLocal(validateLocalContext);

		// A non-success status means the validation run itself failed, so its messages are
		// returned and nothing is shown or transformed.
		if (!OperationResult.Status.SUCCESS.equals(validateLocalResult.getStatus())) {
			return OperationResult.error(validateLocalResult.getErrorMessages());
		}

		// Display validation errors
		commandLineService.showValidationErrors(validateLocalResult.getData(), getSuiteCloudServiceLogger());

		// Transform to Error models
		ValidateResult validateResult = localValidationResultProcessingService
				.transformIntoValidateResult(validateLocalResult.getData());

		OperationResult<ValidateResult> operationResult;

		// Only an empty error list counts as success; the errors were already displayed above, so
		// success carries just the notification message.
		if (validateResult.getErrors().isEmpty()) {
			operationResult = OperationResult.success(validateResult, Messages.msg_validate_successful_notification);
		} else {
			// add generic error info messages
			List<String> errorMessages = new ArrayList<>(Collections.singletonList(Messages.msg_validate_has_errors_notification));

			// generate error summary
			errorMessages.addAll(localValidationResultProcessingService.generateErrorMessages(validateResult));
			// The error result lists the generic notice first, followed by the generated summary
			// lines.
			operationResult = OperationResult.error(errorMessages);
		}

		return operationResult;
	}

	public void setApplyInstallationPreferences(Boolean applyInstallationPreferences) {
		this.applyInstallationPreferences = applyInstallationPreferences;
	}

	/**
	 * Returns the raw Boolean, which can be null; isApplyInstallationPreferencesEnabled is the
	 * accessor to use where a primitive is needed.
	 */
	public Boolean isApplyInstallationPreferences() {
		return applyInstallationPreferences;
	}

	/**
	 * Returns the flag as a primitive; a null preference is treated as false.
	 */
	protected boolean isApplyInstallationPreferencesEnabled() {
		return Boolean.TRUE.equals(isApplyInstallationPreferences());
	}

	public String getAccountSpecificValues() {
		return accountSpecificValues;
	}

	public void setAccountSpecificValues(String accountSpecificValues) {
		this.accountSpecificValues = accountSpecificValues;
	}

	public LocalValidationResultProcessingService getLocalValidationResultProcessingService() {
		return localValidationResultProcessingService;
	}

	public ValidateAndDeployOptionsValidator getValidateAndDeployOptionsValidator() {
		return validateAndDeployOptionsValidator;
	}

	public CommandLineService getCommandLineService() {
		return commandLineService;
	}

}
