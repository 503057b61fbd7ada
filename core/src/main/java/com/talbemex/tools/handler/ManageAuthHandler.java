/*
 * Handles the authentication-ID maintenance command, which runs without a project folder or
 * required account. execute first obtains a service from the factory. It then checks that the
 * options name a single action, builds a context for that action, and returns the service's result
 * as is. Validation errors and the no-action case are logged and returned as error results without
 * calling the service. validate and buildContext both read the five public option fields, which
 * come from the option parser or the setters.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.SuiteCloudServiceFactory;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.ManageAuthenticationDelegateContext;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.CommandLoggerName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@CliCommand(name = "manageauth",
    loggerName = CommandLoggerName.MANAGE_AUTH,
    description = "Manages authentication IDs (authid) for all your projects.",
    helpLink = "",
    isAccountRequired = false,
    isProjectFolderNeeded = false)
public class ManageAuthHandler extends AbstractCommandLineHandler {

  /**
   * Flag for the list action. Unlike the string options, it is passed to the count as a Boolean
   * rather than checked for emptiness.
   */
  @CliOption(
      opt = "list",
      type = CliOption.Type.FLAG,
      description = "Prints a list of all the configured authentication IDs (authID). Usage: manageauth -list.",
      availableInIntegrationMode = false)
  public Boolean list;

  @CliOption(
      opt = "info",
      type = CliOption.Type.SINGLE,
      description = "Prints the following information for the specified authentication ID (authID): account ID, role ID, and url. Usage: manageauth -info {authID}.",
      availableInIntegrationMode = false)
  public String info;

  /**
   * rename and renameto form one action. Either one alone is a validation error, and only the pair
   * builds a rename context.
   */
  @CliOption(
      opt = "rename",
      type = CliOption.Type.SINGLE,
      description = "Rename an authentication ID (authID). You must specify it together with the renameto option. Usage: manageauth -rename {authID} -renameto {newauthID}.",
      availableInIntegrationMode = false)
  public String rename;

  @CliOption(
      opt = "renameto",
      type = CliOption.Type.SINGLE,
      description = "Enter the new ID for an authentication ID (authID). You must specify it together with the rename option. Usage: manageauth -rename {authID} -renameto {newauthID}.",
  availableInIntegrationMode = false)
  public String renameto;

  @CliOption(
      opt = "remove",
      type = CliOption.Type.SINGLE,
      description = "Remove an authentication ID (authID. Usage: manageauth -remove {authID}.",
  availableInIntegrationMode = false)
  public String remove;

  public ManageAuthHandler(final AbstractSuiteCloudServiceLogger logger) {
    super(logger);
  }

  @Override
  public OperationResult execute() throws Exception {
    final SuiteCloudService suiteCloudService = SuiteCloudServiceFactory.getSuiteCloudService(getAccount(), getSecurityTokenManager(), logger);
    // Validation runs before buildContext so that at most one action reaches it, since
    // buildContext on its own lets a later action overwrite an earlier one.
    final List<String> errors = validate();
    if (!errors.isEmpty()) {
      logger.logErrors(errors);
      return new OperationResult(OperationResult.Status.ERROR).withErrorMessages(errors);
    }
    final ManageAuthenticationDelegateContext context = buildContext();
    // Null means no action option was given at all, as when the command is run with no options.
    if (context == null) {
      logger.logError(Messages.msg_manage_authentication_error_no_option);
      return new OperationResult(OperationResult.Status.ERROR).withError(Messages.msg_manage_authentication_error_no_option);
    }
    return suiteCloudService.manageAuthentication(context);
  }

  /**
   * Null and empty strings both count as absent. The single-option check counts rename and
   * renameto together, so "-rename a -renameto b" is one action, while "-list -info a" is two and
   * yields only the only-one-option error. The missing-partner checks run only when that first
   * check passed, so at most one message is returned.
   */
  private List<String> validate() {
    final boolean hasInfo = !StringUtils.isEmpty(info);
    final boolean hasRemove = !StringUtils.isEmpty(remove);
    final boolean hasRename = !StringUtils.isEmpty(rename);
    final boolean hasRenameTo = !StringUtils.isEmpty(renameto);

    final List<String> errors = validateSingleOption(list, hasInfo, hasRemove, hasRename || hasRenameTo);
    if (errors.isEmpty() && hasRename && !hasRenameTo) {
      errors.add(Messages.bind(Messages.msg_manage_authentication_missing_option, Messages.msg_manage_authentication_option_renameto));
    } else if (errors.isEmpty() && !hasRename && hasRenameTo) {
      errors.add(Messages.bind(Messages.msg_manage_authentication_missing_option, Messages.msg_manage_authentication_option_rename));
    }
    return errors;
  }

  /**
   * Counts the true values among the given flags. None or one passes, and two or more add a single
   * error. Returns a new ArrayList so validate can append to it.
   */
  private List<String> validateSingleOption(Boolean... options) {
    List<String> errors = new ArrayList<>();
    if (Arrays.asList(options).stream().filter(option -> option).count() > 1) {
      errors.add(Messages.msg_manage_authentication_error_only_one_option);
    }
    return errors;
  }

  /**
   * Checks list, info, rename and remove in that order, each overwriting the context set before
   * it. Returns null when none is set.
   */
  private ManageAuthenticationDelegateContext buildContext() {
    ManageAuthenticationDelegateContext context = null;

    if (list) {
      context = new ManageAuthenticationDelegateContext(ManageAuthenticationDelegateContext.Operation.LIST);
    }

    if (!StringUtils.isEmpty(info)) {
      context = new ManageAuthenticationDelegateContext(ManageAuthenticationDelegateContext.Operation.INFO, info);
    }

    if (!StringUtils.isEmpty(rename) && !StringUtils.isEmpty(renameto)) {
      context = new ManageAuthenticationDelegateContext(ManageAuthenticationDelegateContext.Operation.RENAME, rename, renameto);
    }

    if (!StringUtils.isEmpty(remove)) {
      context = new ManageAuthenticationDelegateContext(ManageAuthenticationDelegateContext.Operation.REMOVE, remove);
    }

    return context;
  }

  public void setList(Boolean list) {
    this.list = list;
  }

  public void setInfo(String info) {
    this.info = info;
  }

  public void setRename(String rename) {
    this.rename = rename;
  }

  public void setRenameTo(String to) {
    this.renameto = to;
  }

  public void setRemove(String remove) {
    this.remove = remove;
  }
}
