/*
 * Derives an execution mode from three settings (the CI flag, the CI passkey and the fallback
 * passkey) and from whether OS key storage is available. It then builds the passkey, the passkey
 * setting name and the authentication checks from that mode. Every public method calls
 * getExecutionMode afresh, so settings are read again on each call and nothing is cached. A
 * combination that matches none of the four rules raises ExecutionContextException, with a message
 * listing the names of the settings that are present.
 */
package com.talbemex.ide.core.services.executioncontext;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.configuration.Settings;
import com.talbemex.ide.core.exceptions.SecureStorageException;
import com.talbemex.ide.core.services.OSKeyService;
import com.talbemex.ide.core.services.executioncontext.exceptions.ExecutionContextException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ExecutionContextService {

  private final OSKeyService osKeyService;

  public ExecutionContextService(OSKeyService osKeyService) {
    this.osKeyService = osKeyService;
  }

  /**
   * Resolves the mode first. Both CI modes take the CI passkey, DEV_MACHINE asks the OS key
   * service for encrypt or decrypt material according to the flag, and the fallback mode takes the
   * fallback passkey. The switch has no default, so a new enum constant will not compile here
   * until it is handled.
   */
  public ExecutionContextInfo getExecutionContextInfo(boolean isEncryptOperation)
      throws SecureStorageException, ExecutionContextException {
    ExecutionMode executionMode = getExecutionMode();
    String passkey =
        switch (executionMode) {
          case AUTH_CI_SETUP, CI -> Settings.getCiPasskey();
          case DEV_MACHINE ->
              isEncryptOperation
                  ? osKeyService.getEncryptCredentialsBootstrapMaterial()
                  : osKeyService.getDecryptCredentialsBootstrapMaterial();
          case DEV_MACHINE_FALLBACK_PASSKEY -> Settings.getFallbackPasskey();
        };
    return new ExecutionContextInfo(executionMode, passkey);
  }

  /**
   * Rules are tried in order, and the four conditions exclude one another. For example, not CI
   * with a CI passkey and no fallback gives AUTH_CI_SETUP, while CI with no CI passkey, or with
   * both passkeys, matches no rule and throws.
   */
  public ExecutionMode getExecutionMode() throws ExecutionContextException {
    if (!Settings.isCI()
        && StringUtils.isNotEmpty(Settings.getCiPasskey())
        && StringUtils.isEmpty(Settings.getFallbackPasskey())) {
      return ExecutionMode.AUTH_CI_SETUP;
    }
    if (Settings.isCI()
        && StringUtils.isNotEmpty(Settings.getCiPasskey())
        && StringUtils.isEmpty(Settings.getFallbackPasskey())) {
      return ExecutionMode.CI;
    }
    if (!Settings.isCI()
        && StringUtils.isEmpty(Settings.getCiPasskey())
        && StringUtils.isEmpty(Settings.getFallbackPasskey())) {
      // With neither passkey set, OS key storage is the only passkey source, so its absence is an
      // error.
      if (!osKeyService.isAvailable()) {
        throw new ExecutionContextException(Messages.msg_secure_storage_inaccessible);
      } else {
        return ExecutionMode.DEV_MACHINE;
      }
    }
    if (!Settings.isCI()
        && StringUtils.isEmpty(Settings.getCiPasskey())
        && StringUtils.isNotEmpty(Settings.getFallbackPasskey())) {
      // A fallback passkey is accepted only when OS key storage is unavailable.
      if (osKeyService.isAvailable()) {
        throw new ExecutionContextException(
            Messages.msg_sec_storage_avail_fallback_provided_auth_state);
      } else {
        return ExecutionMode.DEV_MACHINE_FALLBACK_PASSKEY;
      }
    }
    // This is reached only when at least one setting is present, because all-absent matches the
    // DEV_MACHINE rule. So the list is never empty; CI with both passkeys, for example, lists all
    // three names.
    throw new ExecutionContextException(
        Messages.bind(Messages.msg_non_consistent_auth_state, new String[] {getSuiteCloudEnvVariableList()}));
  }

  /**
   * Adds names in a fixed order and joins them with a comma and a space.
   */
  private String getSuiteCloudEnvVariableList() {
    List<String> variables = new ArrayList<>();
    if (Settings.isCI()) {
        variables.add("SUITECLOUD_CI");
    }
    if (StringUtils.isNotEmpty(Settings.getCiPasskey())) {
        variables.add("SUITECLOUD_CI_PASSKEY");
    }
    if (StringUtils.isNotEmpty(Settings.getFallbackPasskey())) {
        variables.add("SUITECLOUD_FALLBACK_PASSKEY");
    }
    return String.join(", ", variables);
  }

  /**
   * DEV_MACHINE takes its material from OS key storage and has no passkey setting, so it returns
   * null.
   */
  public String getPasskeyEnvironmentVariableHolderName() throws ExecutionContextException {
    ExecutionMode executionMode = getExecutionMode();
    return switch (executionMode) {
      case AUTH_CI_SETUP, CI -> "SUITECLOUD_CI_PASSKEY";
      case DEV_MACHINE -> null;
      case DEV_MACHINE_FALLBACK_PASSKEY -> "SUITECLOUD_FALLBACK_PASSKEY";
    };
  }

  /**
   * Returns true for both developer-machine modes and false for both CI modes.
   */
  public boolean isBrowserBasedFile() throws ExecutionContextException {
    ExecutionMode executionMode = getExecutionMode();
    return executionMode == ExecutionMode.DEV_MACHINE || executionMode == ExecutionMode.DEV_MACHINE_FALLBACK_PASSKEY;
  }

  /**
   * Returns null when there is nothing to warn about, returns a rotation warning in fallback mode,
   * and throws in either CI mode.
   */
  public String validateBrowserBasedAuthIsAllowed() throws ExecutionContextException {
    return switch (getExecutionMode()) {
      case DEV_MACHINE -> null; // no warning
      case DEV_MACHINE_FALLBACK_PASSKEY -> Messages.msg_fallback_passkey_should_rotate;
      default -> throw new ExecutionContextException(Messages.msg_browser_based_auth_not_allowed);
    };
  }

  /**
   * Only the two CI modes pass; both developer modes throw.
   */
  public void validateMachineToMachineAuthIsAllowed() throws ExecutionContextException {
    ExecutionMode executionMode = getExecutionMode();
    if (executionMode == ExecutionMode.AUTH_CI_SETUP || executionMode == ExecutionMode.CI) return;
    throw new ExecutionContextException(Messages.msg_machine_to_machine_auth_not_allowed);
  }

  /**
   * Only AUTH_CI_SETUP is rejected here, though getExecutionMode can still throw for inconsistent
   * settings.
   */
  public void validateAuthenticatedCommandExecutionIsAllowed() throws ExecutionContextException {
    ExecutionMode executionMode = getExecutionMode();
    if (executionMode == ExecutionMode.AUTH_CI_SETUP) {
      throw new ExecutionContextException(Messages.msg_machine_to_machine_setup_auth_not_allowed);
    }
  }
}
