package com.talbemex.ide.core.help;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.commandMetadata.CommandMetadataGenerator;
import com.talbemex.tools.handler.ICommandLineHandler;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

/**
 * Generates the content to be displayed for showing the help information, when invoking
 * -help option from the CLI
 *
 */
public class HelpGenerator
{

  /** Prefix header to be displayed in the help command */
  private static final String HEADER_HELP = Messages.bind(Messages.lbl_sadf_tool, new String[] { "20.1" });

  /** Header displaying the syntax to be used for calling CLI commands */
  private final static String CLI_USAGE_HELP =  "Usage: sdfcli command -option";

  /** Usage information to be displayed when calling the -help command for a specific command */
  private final static String COMMAND_USAGE_HELP = "Usage: %s -option";

  private final CommandMetadataGenerator commandMetadataGenerator = new CommandMetadataGenerator();

  private final HelpFormatter helpFormatter = new HelpFormatter();

  /**
   * Generates the full help, to display the supported commands and a brief description of what they do.
   * Hidden (internal) commands are filtered out from the help output, and the remaining commands
   * are sorted alphabetically.
   * @return a String which will contain information for the command help
   * @throws Exception
   */
  public String generateMainHelp() throws Exception
  {
    Map<CliCommand, List<CliOption>> commandsMetadata = commandMetadataGenerator.getCommandsMetadata();

    Stream<CliCommand> filteredCommandsStream = filterInternalCommands(commandsMetadata.keySet().stream());

    Stream<CliCommand> sortedCommands = sortCommandsAlphabetically(filteredCommandsStream);

    HelpContent helpContent = new HelpContent.Builder()
      .withHeader(HEADER_HELP)
      .withUsage(CLI_USAGE_HELP)
      .withCommands(sortedCommands.collect(Collectors.toList()))
      .build();

    return helpFormatter.format(helpContent);

  }

  /**
   * Generates the help for a given command
   * @param commandLineHandlerClass class of the specific command which help it is required
   * @return a String which will contain information for the command help
   */
  public String generateCommandHelp( Class<ICommandLineHandler> commandLineHandlerClass )
  {
    Map.Entry<CliCommand, List<CliOption>> commandEntry =
      commandMetadataGenerator.getCommandMetadata(commandLineHandlerClass);
    // This sorts the option list from the metadata in place, by short name; a null short name
    // would make the comparator throw.
    commandEntry.getValue().sort(Comparator.comparing(CliOption::opt));
    CliCommand command = commandEntry.getKey();
    // Without a help link the empty string is passed, and the formatter then leaves that section
    // out.
    String helpLink = StringUtils.isNotEmpty(command.helpLink()) ?
      Messages.bind(Messages.msg_command_helplink_text, command.helpLink()) :
      "";
    HelpContent helpContent = new HelpContent.Builder()
      .withHeader(HEADER_HELP)
      .withUsage(String.format(COMMAND_USAGE_HELP, command.name()))
      .withDescription(command.description())
      .withHelpLink(helpLink)
      .withOptions(commandEntry.getValue()
        .stream()
        .filter(option -> !option.hidden())
        .collect(Collectors.toList()))
      .build();
    return helpFormatter.format(helpContent);

  }

  private Stream<CliCommand> filterInternalCommands( Stream<CliCommand> commandsStream )
  {
    return commandsStream.filter(command -> !command.hidden());
  }

  private Stream<CliCommand> sortCommandsAlphabetically( Stream<CliCommand> commandsStream )
  {
    // Uses the natural String order, which is case sensitive, so upper-case names sort before
    // lower-case ones.
    return commandsStream.sorted(Comparator.comparing(CliCommand::name));
  }

}
