package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

/**
 * Command line parameter handler for validating the Apply Content Protection property based on the deployment preference file
 * 
 */
public abstract class AbstractProjectCommandApplyContentProtectionLineHandler extends AbstractProjectCommandLineHandler {

  /**
   * The apply content protection property, acceptable values: <code>T</code> or <code>F</code>.
   */
  @CliOption(opt = "applycontentprotection", usage = "T", description = "Indicates that content protection will be applied.", mandatory = false, type = CliOption.Type.SINGLE)
  private String applyContentProtection;

  public AbstractProjectCommandApplyContentProtectionLineHandler(AbstractSuiteCloudServiceLogger serviceLogger) {
    super(serviceLogger);
  }

  /**
   * Returns the apply content protection property, acceptable values: <code>T</code> or <code>F</code>.
   * 
   * @return the applyContentProtection
   */
  public String getApplyContentProtection() {
    return this.applyContentProtection;
  }

  /**
   * Sets the apply content protection property, acceptable values: <code>T</code> or <code>F</code>.
   * 
   * @param applyContentProtection the applyContentProtection to set
   */
  public void setApplyContentProtection(String applyContentProtection) {
    this.applyContentProtection = applyContentProtection;
  }

  /**
   * Returns true if apply content protection is enabled, otherwise false.
   * 
   * @return true if apply content protection is enabled, otherwise false
   */
  protected boolean isApplyContentProtectionEnabeld() {
    // The match is case-sensitive, so "t" or "true" count as disabled, and a null value returns
    // false.
    if ("T".equals(applyContentProtection)) {
      return true;
    }
    return false;
  }

  /**
   * Validates the deployment preference file and the apply content protection property, if the apply content protection property
   * enabled the deployment preference file must exist. If the deployment preference file exist the apply content protection
   * property must be provided.
   * 
   * @param serviceLogger the service logger for logging error messages
   * @return true if the validation was successful, otherwise false
   */
  protected boolean validateDeploymentPreference(SuiteAppServiceLogger serviceLogger) {
    // customization projects don't accept the property; other projects are checked against the deployment preference file
    if (SuiteCloudUtil.isCustomizationProject(getProjectFolder())) {
      // Any value is rejected here, even "F"; only an absent option passes for these projects.
      if (applyContentProtection != null) {
        serviceLogger.logError(Messages.msg_apply_content_protection_cannot_be_used_with_acp);
        return false;
      }
    } else {
      // Looked up once and shared by both file checks below.
      boolean deploymentPreferenceFileExists = SuiteCloudUtil.deploymentPreferenceFileExists(getProjectFolder());

      // This check runs before the file checks because a value like "t" is neither enabled nor
      // null, so without it such a value would pass validation silently.
      if (applyContentProtection != null &&
          !"T".equals(applyContentProtection) &&
          !"F".equals(applyContentProtection)) {
        serviceLogger.logError(Messages.msg_apply_content_protection_only_T_or_F);
        return false;
      }

      // case when apply content protection property is enabled and no deployment preference file present
      if (isApplyContentProtectionEnabeld() && !deploymentPreferenceFileExists) {
        serviceLogger.logError(Messages.msg_provide_deployment_preference_file);
        return false;
      }

      // case when the content protection property is missing and the deployment preference file is present
      if (applyContentProtection == null && deploymentPreferenceFileExists) {
        serviceLogger.logError(Messages.msg_apply_content_protection_must_be_specified);
        return false;
      }
    }

    // Reached when the option is absent for customization projects, or is T or F and consistent
    // with the file otherwise.
    return true;
  }

}
