/*
 * Adds the content protection and account-specific-values options for project commands and checks
 * them before use. validate runs both checks and reports each failure through the handler's
 * logger, so the logger must already exist, as AbstractCommandLineHandler.execute ensures.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.enums.AccountSpecificValuesSeverityEnum;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractDeployValidatePreviewHandler extends AbstractProjectCommandLineHandler {

	@CliOption(opt = "applycontentprotection", usage = "T",
			description = "Indicates that content protection will be applied.",
			mandatory = false, type = CliOption.Type.SINGLE)
	private String applyContentProtection;

    @CliOption(opt = "accountspecificvalues", usage = "WARNING",
            description = "Flag account-specific values as either a warning or an error.",
            mandatory = false)
    private String accountSpecificValues;

	/**
	 * Only the exact string T enables protection; any other value, including lowercase t or null,
	 * counts as off.
	 */
	protected boolean isApplyContentProtectionEnabeld() {
		if ("T".equals(applyContentProtection)) {
			return true;
		}

		return false;
	}

	/**
	 * Customization projects reject the option outright. Other projects need a value of T or F, T
	 * needs a deployment preference file, and an existing file needs the option given. For
	 * example, F with a file present passes, while no value with a file present fails.
	 */
	protected boolean validateDeploymentPreference(SuiteAppServiceLogger serviceLogger) {
		if (SuiteAppUtil.isCustomizationProject(getProjectFolder())) {
			if (this.applyContentProtection != null) {
				serviceLogger.logError(Messages.msg_apply_content_protection_cannot_be_used_with_acp);
				return false;
			}
		} else {
			boolean deploymentPreferenceFileExists = SuiteAppUtil.deploymentPreferenceFileExists(getProjectFolder());

			if (this.applyContentProtection != null && !"T".equals(this.applyContentProtection) && !"F".equals(this.applyContentProtection)) {
				serviceLogger.logError(Messages.msg_apply_content_protection_only_T_or_F);
				return false;
			} else if (isApplyContentProtectionEnabeld() && !deploymentPreferenceFileExists) {
				serviceLogger.logError(Messages.msg_provide_deployment_preference_file);
				return false;
			} else if (this.applyContentProtection == null && deploymentPreferenceFileExists) {
				serviceLogger.logError(Messages.msg_apply_content_protection_must_be_specified);
				return false;
			}
		}

		return true;
	}

    /**
     * An empty or missing value skips the check; otherwise it must equal the ERROR or WARNING
     * severity string exactly, and the error message lists both.
     */
    protected boolean validateAccountSpecificValue() {
     
        if (!StringUtils.isEmpty(this.accountSpecificValues)) {
            if (!(AccountSpecificValuesSeverityEnum.ERROR.getSeverityString().equals(this.accountSpecificValues)  
                    || AccountSpecificValuesSeverityEnum.WARNING.getSeverityString().equals(this.accountSpecificValues))) {
                getLogger().logError(Messages.bind(Messages.msg_generic_invalid_value_specified_with_expected_values,
                        new String[] { "accountspecificvalues", StringUtils.join(new String[] { AccountSpecificValuesSeverityEnum.ERROR.getSeverityString(), AccountSpecificValuesSeverityEnum.WARNING.getSeverityString() }, ", ") }));
                return false;
            }
        }

        return true;
    }
	
	/**
	 * Both checks run even when the first fails, so every problem is logged in one run.
	 */
	protected boolean validate() {
		boolean hasErrors = false;
		if (!validateDeploymentPreference(getLogger())) {
			hasErrors = true;
		}
		
        if (!validateAccountSpecificValue()) {
            hasErrors = true;
        }

		return !hasErrors;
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
