/*
 * Prints to standard output one JSON object describing the commands and options found by the
 * metadata generator. execute keeps only commands that are not hidden and are available in
 * integration mode. The converter visits the kept commands in name order and adds one entry per
 * command, keyed by its name, with its options converted one by one. A JSONException inside the
 * lambdas is rethrown as a RuntimeException because forEach cannot throw checked exceptions. This
 * command is hidden itself, so it never appears in its own output.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.commandMetadata.CommandMetadataGenerator;
import com.talbemex.ide.core.suiteapp.DummyOperationResult;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.CommandLoggerName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

@CliCommand(name = "generatemetadata",
        hidden = true,
        loggerName = CommandLoggerName.GENERATE_METADATA,
        isAccountRequired = false,
        isProjectFolderNeeded = false,
        availableInIntegrationMode = false)
public class GenerateCommandMetadataHandler extends AbstractCommandLineHandler {

    private final CommandMetadataGenerator commandMetadataGenerator;

    public GenerateCommandMetadataHandler(AbstractSuiteCloudServiceLogger logger) {
        super(logger);
        this.commandMetadataGenerator = new CommandMetadataGenerator();
    }

    @Override
    public OperationResult execute() throws Exception {
        Map<CliCommand, List<CliOption>> commandsMetadata = commandMetadataGenerator.getCommandsMetadata();
        // A command must pass both filters. For example, help and generatemetadata are hidden, and
        // project is unavailable in integration mode, so none of these three is written.
        Map<CliCommand, List<CliOption>> filteredCommandsMetadata = commandsMetadata.entrySet().stream()
                .filter(internalCommandsFilter())
                .filter(supportedInIntegrationModeFilter())
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

        JSONObject commandsJSON = transformCommandsIntoJson(filteredCommandsMetadata);
        System.out.println(commandsJSON.toString());

        return new DummyOperationResult();
    }

    private Predicate<Map.Entry<CliCommand, List<CliOption>>> internalCommandsFilter() {
        return entrySet -> !entrySet.getKey().hidden();
    }

    private Predicate<Map.Entry<CliCommand, List<CliOption>>> supportedInIntegrationModeFilter() {
        return entrySet -> entrySet.getKey().availableInIntegrationMode();
    }

    private JSONObject transformCommandsIntoJson(Map<CliCommand, List<CliOption>> commandsWithOptions) {
        List<CliCommand> commands = new ArrayList<>(commandsWithOptions.keySet());
        // Sorting by name makes the commands visited, and so added to the object, in a fixed
        // order.
        Collections.sort(commands, Comparator.comparing(CliCommand::name));

        JSONObject mainJSObject = new JSONObject();
        commands.forEach(command -> {
            JSONObject commandObject = new JSONObject();
            try {
                commandObject.put("name", command.name());
                commandObject.put("usage", command.usage());
                commandObject.put("description", command.description());
                // The JSON field named isSetupRequired takes its value from isAccountRequired.
                commandObject.put("isSetupRequired", command.isAccountRequired());
                commandObject.put("options", transformCommandOptionsIntoJsonArray(commandsWithOptions.get(command)));

                // Entries are keyed by command name, so a later command with the same name would
                // replace the earlier entry.
                mainJSObject.put(command.name(), commandObject);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        });

        return mainJSObject;
    }

    private JSONArray transformCommandOptionsIntoJsonArray(List<CliOption> commandOptions) {
        JSONArray commandOptionsJsonArray = new JSONArray();
        commandOptions.stream()
        .forEach(commandOption -> {
            try {
                JSONObject commandOptionJson = new JSONObject();
                // The long option name is used if present, otherwise the short one; for example
                // "overwrite" is written rather than "o". The name and option keys receive the
                // same value.
                String fullOption = !StringUtils.isEmpty(commandOption.option()) ? commandOption.option() : commandOption.opt();
                commandOptionJson.put("name", fullOption);
                commandOptionJson.put("option", fullOption);
                commandOptionJson.put("description", commandOption.description());
                commandOptionJson.put("mandatory", commandOption.mandatory());
                // A defined integrationType overrides type. FLAG options also get their short name
                // as an alias; for example, deploy's validate option is written with type FLAG and
                // alias "v".
                if (commandOption.integrationType() == CliOption.Type.UNDEFINED) {
                    commandOptionJson.put("type", commandOption.type());
                } else {
                    commandOptionJson.put("type", commandOption.integrationType());
                    if (commandOption.integrationType() == CliOption.Type.FLAG) {
                        commandOptionJson.put("alias", commandOption.opt());
                    }
                }

                commandOptionJson.put("usage", commandOption.usage());
                commandOptionJson.put("defaultOption", commandOption.defaultOption());
                // The availability flag is inverted, so this is true for options hidden in
                // integration mode, such as parentdirectory and log.
                commandOptionJson.put("disableInIntegrationMode", !commandOption.availableInIntegrationMode());

                commandOptionsJsonArray.put(commandOptionJson);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        });

        return commandOptionsJsonArray;
    }

}
