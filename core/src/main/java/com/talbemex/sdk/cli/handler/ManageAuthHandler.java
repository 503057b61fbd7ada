/*
 * Runs one authentication-ID management operation: list all IDs, show info for one, rename one or
 * remove one. execute first validates that at most one operation was requested and that rename and
 * renameto come as a pair. It then builds a ManageAuthenticationDelegateContext for the requested
 * operation and delegates it to the service. Validation and context building both read the same
 * five option fields, so validation must pass before buildContext runs for its result to be
 * unambiguous.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.services.CommandLineService;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.sdk.cli.CliOption;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.ManageAuthenticationDelegateContext;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Handler for executing the "manageauth" command. It manages authentication IDs for all your projects.
 */
@CliCommand(
        name = "manageauth",
        integrationModeName = "account:manageauth",
        description = "Manages authentication IDs for all your projects. An authentication ID is a custom alias you give"
                + " to a specific account-role combination.",
        helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_157122305053.html",
        loggerName = CommandLoggerName.MANAGE_AUTH,
        isAccountRequired = false,
        isProjectFolderNeeded = false
)
public class ManageAuthHandler extends AbstractCommandLineHandler<OperationResult<?>> {

    /**
     * Boolean flag, while the other four options hold string values; an option counts as given
     * only when its string is non-empty.
     */
    @CliOption(
            opt = "list",
            type = CliOption.Type.FLAG,
            description = "Prints a list of all the configured authentication IDs. Usage: manageauth -list.",
            availableInIntegrationMode = true
    )
    public Boolean list;
    @CliOption(
            opt = "info",
            type = CliOption.Type.SINGLE,
            description = "Prints the following information for the specified authentication ID: account ID, role ID, "
                    + "and url. Usage: manageauth -info {authenticationID}.",
            availableInIntegrationMode = true
    )
    public String info;
    @CliOption(
            opt = "rename",
            type = CliOption.Type.SINGLE,
            description = "Renames an authentication ID. You must specify it together with the renameto option. "
                    + "Usage: manageauth -rename {authenticationID} -renameto {newAuthenticationID}.",
            availableInIntegrationMode = true
    )
    public String rename;
    @CliOption(
            opt = "renameto",
            type = CliOption.Type.SINGLE,
            description = "Specifies the new ID for an authentication ID. You must specify it together with the rename "
                    + "option. Usage: manageauth -rename {authenticationID} -renameto {newAuthenticationID}.",
            availableInIntegrationMode = true
    )
    public String renameto;
    @CliOption(
            opt = "remove",
            type = CliOption.Type.SINGLE,
            description = "Removes an authentication ID. This option only removes the credentials locally and it doesn't "
                    + "revoke the token from the account. Usage: manageauth -remove {authenticationID}.",
            availableInIntegrationMode = true
    )
    public String remove;

    /**
     * Held from construction; execute does not read it.
     */
    private final CommandLineService commandLineService;

    /**
     * Constructor of {@link ManageAuthHandler}.
     *
     * @param suiteCloudService {@link SuiteCloudService}.
     * @param suiteCloudServiceLogger {@link SuiteCloudServiceLogger}.
     * @param commandLineService {@link CommandLineService}.
     */
    public ManageAuthHandler(SuiteCloudService suiteCloudService,
                             SuiteCloudServiceLogger suiteCloudServiceLogger,
                             CommandLineService commandLineService) {
        super(suiteCloudService, suiteCloudServiceLogger);
        this.commandLineService = commandLineService;
    }

    @Override
    public OperationResult<?> execute() throws Exception {
        // Validation errors are logged and returned together, and no context is built.
        List<String> validationMessages = validate();

        if (!validationMessages.isEmpty()) {
            getSuiteCloudServiceLogger().logErrors(validationMessages);
            return OperationResult.error(validationMessages);
        }

        ManageAuthenticationDelegateContext context = buildContext();

        // A null context means no operation was given; this path also calls the logger's write
        // after logging, which the validation path does not do.
        if (context == null) {
            getSuiteCloudServiceLogger().logError(Messages.msg_manage_authentication_error_no_option);
            getSuiteCloudServiceLogger().write();
            return OperationResult.error(Collections.singletonList(Messages.msg_manage_authentication_error_no_option));
        }

        return getSuiteCloudService().manageAuthentication(context);
    }

    private List<String> validate() {
        // Empty strings count as unset, so "-info" with an empty value behaves as if info was
        // absent.
        boolean isInfoSet = !StringUtils.isEmpty(info);
        boolean isRemoveSet = !StringUtils.isEmpty(remove);
        boolean isRenameSet = !StringUtils.isEmpty(rename);
        boolean isRenameToSet = !StringUtils.isEmpty(renameto);

        // rename and renameto are merged into one entry, so giving both counts once; for example
        // "-info a -remove b" counts two and yields the only-one-option error.
        List<String> validationMessages = validateSingleOption(list, isInfoSet, isRemoveSet, (isRenameSet || isRenameToSet));

        // The pairing check runs only when no conflict was found, so at most one message is
        // returned. A lone rename reports renameto as missing, and a lone renameto reports rename
        // as missing. The list from validateSingleOption is an ArrayList, so adding to it here
        // works.
        if (validationMessages.isEmpty() && isRenameSet && !isRenameToSet) {
            validationMessages.add(Messages.bind(Messages.msg_manage_authentication_missing_option,
                    Messages.msg_manage_authentication_option_renameto));
        } else if (validationMessages.isEmpty() && !isRenameSet && isRenameToSet) {
            validationMessages.add(Messages.bind(Messages.msg_manage_authentication_missing_option,
                    Messages.msg_manage_authentication_option_rename));
        }

        return validationMessages;
    }

    /**
     * Counts how many of the given flags are true and adds a single error when more than one is;
     * the list is empty otherwise.
     */
    private List<String> validateSingleOption(Boolean... booleanOptionList) {
        List<String> errors = new ArrayList<>();

        if (Arrays.stream(booleanOptionList).filter(v -> v).count() > 1) {
            errors.add(Messages.msg_manage_authentication_error_only_one_option);
        }

        return errors;
    }

    /**
     * Each check overwrites the context set by an earlier one, so if several options were set, the
     * last matching check would win. After validation passes, at most one of them matches.
     */
    private ManageAuthenticationDelegateContext buildContext() {
        ManageAuthenticationDelegateContext context = null;

        if (list) {
            context = new ManageAuthenticationDelegateContext(
                    ManageAuthenticationDelegateContext.Operation.LIST);
        }

        if (!StringUtils.isEmpty(info)) {
            context = new ManageAuthenticationDelegateContext(
                    ManageAuthenticationDelegateContext.Operation.INFO,
                    info);
        }

        // Rename needs both names, the current ID first and the new ID second; validation has
        // already rejected a half-given pair.
        if (!StringUtils.isEmpty(rename) && !StringUtils.isEmpty(renameto)) {
            context = new ManageAuthenticationDelegateContext(
                    ManageAuthenticationDelegateContext.Operation.RENAME,
                    rename,
                    renameto);
        }

        if (!StringUtils.isEmpty(remove)) {
            context = new ManageAuthenticationDelegateContext(
                    ManageAuthenticationDelegateContext.Operation.REMOVE,
                    remove);
        }

        // Returns null when no option is set, which execute turns into the no-option error.
        return context;
    }

    /**
     * The setters write the same public fields the options use; setRenameTo fills renameto.
     */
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
