package com.talbemex.ide.core.cli.services;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.exception.CliException;
import com.talbemex.suiteapp.Account;

import java.io.File;
import java.util.Map;
import java.util.Optional;

import org.apache.axis.utils.StringUtils;

/**
 * Checks authentication arguments and optionally checks them against the SuiteCloud Project settings file.
 */
public class AuthenticationValidator {

  //SuiteCloud Account Configuration user properties
  public static final String PARAM_EMAIL = "email";
  public static final String PARAM_ACCOUNT = "account";
  public static final String PARAM_ROLE = "role";
  public static final String PARAM_AUTH_ID = "authid";
  public static final String PARAM_URL = "url";

  private final CommandArgumentsProvider commandArgumentsProvider;
  private final ProjectFolderService projectFolderService;

  public AuthenticationValidator(CommandArgumentsProvider commandArgumentsProvider, ProjectFolderService
      projectFolderService) {
    this.commandArgumentsProvider = commandArgumentsProvider;
    this.projectFolderService = projectFolderService;
  }


  /**
   * Fails with the mandatory-option message naming the argument with a leading dash, e.g. "-url".
   */
  private void validateLegacyAuthenticationArgument(boolean argumentIsAvailable, String argumentName)
      throws CliException {
    if (!argumentIsAvailable) {
      throw new CliException(Messages.bind(Messages.msg_option_mandatory, new String[]{"-" + argumentName}));
    }
  }

  /**
   * Validate the use of legacy and authentication Id arguments. <ul> <li>Throws an exception when a command is wrongly
   * used.</li> <li>If a command is executed with a project folder, validates the consistency of authentication
   * arguments. For more information, see {@link #loadAccountConfigIfPresent()}.</li> <li>Throws an exception if the
   * validation fails, otherwise the method has no result</li> </ul>
   *
   * @param commandName the name of the command
   * @throws CliException Cli Exception
   */
  @SuppressWarnings("squid:S3776")
  public void validate(String commandName) throws CliException {
    Map<String, Object> arguments = commandArgumentsProvider.get();

    boolean hasAuthIdArg = arguments.containsKey(PARAM_AUTH_ID);

    boolean hasUrlArg = arguments.containsKey(PARAM_URL);
    boolean hasAccountArg = arguments.containsKey(PARAM_ACCOUNT);
    boolean hasEmailArg = arguments.containsKey(PARAM_EMAIL);
    boolean hasRoleArg = arguments.containsKey(PARAM_ROLE);
    boolean hasLegacyAuthArg = hasUrlArg || hasAccountArg || hasEmailArg || hasRoleArg;

    // Supplying an auth ID together with any of url, account, email or role is rejected, so
    // exactly one authentication style reaches the checks below.
    if (hasAuthIdArg && hasLegacyAuthArg) {
      throw new CliException(Messages.bind(Messages.msg_auth_id_and_legacy_options_not_allowed, new String[]{
          commandName
      }));
    }

    if (!hasAuthIdArg && !hasLegacyAuthArg) {
      throw new CliException(Messages.bind(Messages.msg_auth_id_or_legacy_options_must_be_specified, new String[]{
          commandName
      }));
    }

    // Legacy mode: each of the four values must come from the command line or, failing that, from
    // the project settings file; the first one missing from both raises its mandatory-option
    // error.
    if (!hasAuthIdArg) {
      Account account = loadAccountConfigIfPresent();
      validateLegacyAuthenticationArgument(hasUrlArg || !StringUtils.isEmpty(account.getUrl()), PARAM_URL);
      validateLegacyAuthenticationArgument(hasAccountArg || !StringUtils.isEmpty(account.getAccountId()), PARAM_ACCOUNT);
      validateLegacyAuthenticationArgument(hasEmailArg || !StringUtils.isEmpty(account.getEmail()), PARAM_EMAIL);
      validateLegacyAuthenticationArgument(hasRoleArg || !StringUtils.isEmpty(account.getRoleId()), PARAM_ROLE);
    }
  }

  /**
   * Loads the account config data from the project settings file if a project folder is specified in the
   * parameters (-p=folder_name).
   *
   * @return the account config data specified in the project settings file. Only the parameters present in the file
   *     are filled.
   */
  private Account loadAccountConfigIfPresent() {

    // Starts empty so callers can read getters even when no project folder is given or loading
    // fails; empty values then fall back to the command-line checks.
    Account account = new Account();
    try {
      Optional<File> projectFolderOptional = projectFolderService.getProjectFolder();
      if (projectFolderOptional.isPresent() && projectFolderOptional.get().exists()) {
        File accountConfig = SuiteCloudUtil.getSuiteCloudProjectSettingsFile(projectFolderOptional.get());
        account.load(accountConfig);
      }
    } catch (Exception e) {
      // missing or unreadable settings leave the account empty
    }

    return account;

  }

}
