/*
 * Builds help text from command metadata and hands it to HelpFormatter. The main help lists every
 * command not marked hidden, sorted by name, under a shared header and usage line. The per-command
 * help describes one handler class, giving its usage, description, optional help link and its
 * non-hidden options sorted by short name. Both paths read annotations through
 * CommandMetadataGenerator and fill a HelpContent through its Builder.
 */
package com.talbemex.sdk.cli.help;

import com.talbemex.ide.core.Messages;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.sdk.cli.CliOption;
import com.talbemex.sdk.cli.SDF;
import com.talbemex.sdk.cli.handler.ICommandLineHandler;
import com.talbemex.sdk.cli.metadata.CommandMetadataGenerator;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

/**
 * Generates the SDK Command Help messages from the CLI command metadata.
 */
public class HelpGenerator {
  /**
   * Built once at class load from the first six characters of SDF.VERSION. A version string
   * shorter than six characters therefore makes class initialization fail.
   */
  private static final String HEADER_HELP =
      Messages.bind(Messages.lbl_sadf_tool, SDF.VERSION.substring(0, 6));
  private static final String CLI_USAGE_HELP = "Usage: sdfcli command -option";
  private static final String COMMAND_USAGE_HELP = "Usage: %s -option";

  private final CommandMetadataGenerator commandMetadataGenerator;
  private final HelpFormatter helpFormatter;

  public HelpGenerator() {
    this.commandMetadataGenerator = new CommandMetadataGenerator();
    this.helpFormatter = new HelpFormatter();
  }

  /**
   * Generates the Help Message in String format for all the available CLI Commands.
   *
   * @return String help message.
   * @throws Exception if any error occur.
   */
  public String generateMainHelp() throws Exception {
    // No options, description or link are set here, so the result holds only the header, the usage
    // line and the Commands section.
    Map<CliCommand, List<CliOption>> commandsMetadata = commandMetadataGenerator.getCommandsMetadata();
    Stream<CliCommand> filteredCommandsStream = filterInternalCommands(commandsMetadata.keySet().stream());
    Stream<CliCommand> sortedCommands = sortCommandsAlphabetically(filteredCommandsStream);

    HelpContent helpContent = (new HelpContent.Builder())
        .withHeader(HEADER_HELP)
        .withUsage(CLI_USAGE_HELP)
        .withCommands(sortedCommands.collect(Collectors.toList()))
        .build();
    return this.helpFormatter.format(helpContent);
  }

  /**
   * Generates the Help Message in String format for a given CLI Command.
   *
   * @param commandLineHandlerClass the Command to generate the help.
   * @return String help message.
   */
  public String generateCommandHelp(Class<ICommandLineHandler> commandLineHandlerClass) {
    Map.Entry<CliCommand, List<CliOption>> commandEntry =
        this.commandMetadataGenerator.getCommandMetadata(commandLineHandlerClass);
    // Sorts in place. The list is a new ArrayList that getOptions builds for this call, so no
    // shared state changes.
    commandEntry.getValue().sort(Comparator.comparing(CliOption::opt));

    CliCommand command = commandEntry.getKey();

    // An empty string here makes the formatter leave out the help-link section.
    String helpLink = StringUtils.isNotEmpty(command.helpLink())
        ? Messages.bind(Messages.msg_command_helplink_text, command.helpLink())
        : "";

    // Hidden options are dropped after sorting, so the printed rows stay in opt order. If every
    // option is hidden, the Options section is left out.
    HelpContent helpContent = (new HelpContent.Builder())
        .withHeader(HEADER_HELP)
        .withUsage(String.format(COMMAND_USAGE_HELP, command.name()))
        .withDescription(command.description())
        .withHelpLink(helpLink)
        .withOptions(commandEntry.getValue()
            .stream()
            .filter(option -> !option.hidden())
            .collect(Collectors.toList()))
        .build();

    return this.helpFormatter.format(helpContent);
  }

  private Stream<CliCommand> filterInternalCommands(Stream<CliCommand> commandsStream) {
    return commandsStream.filter(command -> !command.hidden());
  }

  private Stream<CliCommand> sortCommandsAlphabetically(Stream<CliCommand> commandsStream) {
    return commandsStream.sorted(Comparator.comparing(CliCommand::name));
  }
}
