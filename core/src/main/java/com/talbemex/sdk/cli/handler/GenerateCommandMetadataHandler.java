/*
 * Prints a JSON description of the visible commands and their options to standard output, as a
 * hidden command needing neither account nor project folder. Metadata comes from
 * CommandMetadataGenerator as a map of command annotation to option annotations; hidden commands
 * and those unavailable in integration mode are dropped. Commands and their options are written
 * sorted and keyed by name. The result is always empty; stdout carries the output.
 */
package com.talbemex.sdk.cli.handler;

import com.google.gson.JsonObject;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.sdk.cli.CliOption;
import com.talbemex.sdk.cli.metadata.CommandMetadataGenerator;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("PMD.SystemPrintln")
@CliCommand(
        name = "generatemetadata",
        hidden = true,
        loggerName = CommandLoggerName.GENERATE_METADATA,
        isAccountRequired = false,
        isProjectFolderNeeded = false,
        availableInIntegrationMode = false
)
public class GenerateCommandMetadataHandler extends AbstractCommandLineHandler<OperationResult<?>> {

    private final CommandMetadataGenerator commandMetadataGenerator;

    public GenerateCommandMetadataHandler(
            final SuiteCloudService suiteCloudService,
            final SuiteCloudServiceLogger suiteCloudServiceLogger) {
        super(suiteCloudService, suiteCloudServiceLogger);
        this.commandMetadataGenerator = new CommandMetadataGenerator();
    }

    @Override
    public OperationResult<?> execute() throws Exception {

        final Map<CliCommand, List<CliOption>> commandsMetadata = commandMetadataGenerator.getCommandsMetadata();

        // A command is kept only when it is not hidden and is available in integration mode. Keys
        // come from a map entry set, so toMap never meets duplicates.
        final Map<CliCommand, List<CliOption>> filteredCommandsMetadata = commandsMetadata.entrySet().stream()
                .filter(internalCommandsFilter())
                .filter(supportedInIntegrationModeFilter())
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

        final JsonObject commandsJSON = transformCommandsIntoJson(filteredCommandsMetadata);

        // The replacement string is the regex form of a literal backslash then slash, so "a/b"
        // prints as "a\/b".
        final String escaped = commandsJSON.toString().replaceAll("/","\\\\/");
        System.out.println(escaped);

        return OperationResult.empty();
    }


    private Predicate<Map.Entry<CliCommand, List<CliOption>>> internalCommandsFilter() {
        return entrySet -> !entrySet.getKey().hidden();
    }

    private Predicate<Map.Entry<CliCommand, List<CliOption>>> supportedInIntegrationModeFilter() {
        return entrySet -> entrySet.getKey().availableInIntegrationMode();
    }


    private JsonObject transformCommandsIntoJson(final Map<CliCommand, List<CliOption>> commandsWithOptions){
        final List<CliCommand> commands = new ArrayList<>(commandsWithOptions.keySet());

        // JsonObject keeps insertion order, so this sort by name(), not by the JSON key, fixes the
        // order of commands in the output.
        commands.sort(Comparator.comparing(CliCommand::name));

        final JsonObject mainJSObject = new JsonObject();

        commands.forEach(command -> {
            final JsonObject commandObject = new JsonObject();
            // The key is integrationModeName unless blank (empty or whitespace), so the deploy
            // command is keyed project:deploy while sdkCommand stays deploy. A later command with
            // the same key replaces the earlier entry.
            String commandName = command.integrationModeName().isBlank()?command.name():command.integrationModeName();
            commandObject.addProperty("name", commandName);
            commandObject.addProperty("sdkCommand", command.name());
            commandObject.addProperty("usage", command.usage());
            commandObject.addProperty("description", command.description());
            commandObject.addProperty("isSetupRequired", command.isAccountRequired());
            commandObject.add("options", transformCommandOptionsIntoJsonArray(commandsWithOptions.get(command)));
            mainJSObject.add(commandName, commandObject);
        });

        return mainJSObject;
    }


    private JsonObject transformCommandOptionsIntoJsonArray(final List<CliOption> commandOptions){
        // Sorts the given list in place by long option name, which sets the option order in the
        // JSON.
        commandOptions.sort(Comparator.comparing(CliOption::option));

        final JsonObject mainJSObject = new JsonObject();

        commandOptions.forEach(commandOption -> {
            final JsonObject commandOptionJson = new JsonObject();

            // Without a long name the short one is used, and the key prefers a non-empty
            // integrationModeName; an option with opt "v", empty option and empty integration name
            // is keyed "v".
            final String fullOption = !StringUtils.isEmpty(commandOption.option())?commandOption.option():commandOption.opt();
            final String name = commandOption.integrationModeName().isEmpty()?fullOption:commandOption.integrationModeName();

            commandOptionJson.addProperty("name", name);
            commandOptionJson.addProperty("option", fullOption);
            commandOptionJson.addProperty("description", commandOption.description());
            commandOptionJson.addProperty("mandatory", commandOption.mandatory());

            // integrationType wins unless it is UNDEFINED; type FLAG with integrationType
            // UNDEFINED prints "FLAG".
            if(commandOption.integrationType() == CliOption.Type.UNDEFINED){
                commandOptionJson.addProperty("type", commandOption.type().name());
            } else{
                commandOptionJson.addProperty("type", commandOption.integrationType().name());
            }
            commandOptionJson.addProperty("usage", commandOption.usage());
            commandOptionJson.addProperty("defaultOption", commandOption.defaultOption());
            // Inverted, so the deploy no_preview option, marked unavailable in integration mode,
            // prints true.
            commandOptionJson.addProperty("disableInIntegrationMode", !commandOption.availableInIntegrationMode());

            mainJSObject.add(name, commandOptionJson);
        });

        return mainJSObject;
    }

}
