package com.talbemex.ide.core.help;

import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Generate a formatted help content to be displayed in the output for showing command's help
 *
 */
public class HelpFormatter
{
  private static final String COMMANDS_HEADER = "Commands:";

  private static final String OPTIONS_HEADER = "Options:";

  private static final String MANDATORY_ARGUMENT = "<%s>";

  private static final String OPTIONAL_ARGUMENT = "[%s]";

  private static final String SINGLE_ARGUMENT = "argument";

  private static final String MULTIPLE_ARGUMENT = "arguments";

  /**
   * Marks an argument that may repeat, e.g. "<arguments>" becomes "<arguments>...".
   */
  private static final String MULTIPLE_ARGUMENT_SUFFIX = "%s...";

  private static final String EMPTY_CONTENT = "";

  private static final String LINE_BREAK = System.lineSeparator();

  /**
   * The margin takes two characters, then the first column is padded to 70 and the second to 80,
   * left aligned, which keeps the descriptions lined up; longer text is not cut and pushes the
   * columns out.
   */
  private static final String PADDED_TWO_COLUMNS_FORMAT = "%2s %-70s %-80s";

  private static final String LEFT_MARGIN = "  ";

  /**
   * Generates a formatted help message content for a given command
   *
   * @param helpContent content for generating help information
   * @return the string in a helpful format to be displayed in the output
   */
  public String format( HelpContent helpContent )
  {
    StringBuilder helpMessageBuilder = new StringBuilder();
    // The header is followed by a single line break, and each later simple section by a blank
    // line.
    helpMessageBuilder.append(generateSimpleSection(helpContent.getHeader(), false));
    helpMessageBuilder.append(generateSimpleSection(helpContent.getUsage(), true));
    helpMessageBuilder.append(generateSimpleSection(helpContent.getDescription(), true));
    helpMessageBuilder.append(generateSimpleSection(helpContent.getHelpLink(), true));
    helpMessageBuilder.append(generateOptionsSection(helpContent.getOptions()));
    helpMessageBuilder.append(generateCommandsSection(helpContent.getCommands()));

    return helpMessageBuilder.toString();
  }

  /**
   * Generates the text in an organized format, to display information for the options of the command
   *
   * @param options command options
   * @return text with displaying the options in an organized format
   */
  private String generateOptionsSection( List<CliOption> options )
  {
    if ((options != null) && !options.isEmpty())
    {
      StringBuilder optionsSection = new StringBuilder();
      optionsSection.append(OPTIONS_HEADER);
      optionsSection.append(LINE_BREAK);
      optionsSection.append(LINE_BREAK);
      options.forEach(option ->
      {
        String optionArguments = getArgumentsSyntaxForOption(option);
        String optionDescriptor;
        // When one of the two names is empty the other fills both places, so an option with only
        // "p" prints as "-p, -p".
        String fullOption = !StringUtils.isEmpty(option.option()) ? option.option() : option.opt();
        String aliasOption = !StringUtils.isEmpty(option.opt()) ? option.opt() : option.option();
        optionDescriptor = String.format("-%s, -%s %s", aliasOption, fullOption, optionArguments);
        optionsSection.append(displaySubContentInTwoColumns(optionDescriptor, option.description()));
        optionsSection.append(LINE_BREAK);
      });
      return optionsSection.toString();
    }
    else
    {
      return EMPTY_CONTENT;
    }
  }

  /**
   * Generation of string for displaying an option's argument format
   *
   * @param option command option
   * @return a string with the option's argument format
   */
  private String getArgumentsSyntaxForOption( CliOption option )
  {
    String argumentMandatoryFormat;
    // The brackets follow mandatory(): angle brackets for mandatory and square brackets for
    // optional, e.g. "<argument>" or "[argument]".
    argumentMandatoryFormat = option.mandatory() ? MANDATORY_ARGUMENT : OPTIONAL_ARGUMENT;
    String argumentSyntax = EMPTY_CONTENT;
    switch (option.type())
    {

      case SINGLE:
        argumentSyntax = String.format(argumentMandatoryFormat, SINGLE_ARGUMENT);
        break;
      case MULTIPLE:
        String argument = String.format(argumentMandatoryFormat, MULTIPLE_ARGUMENT);
        argumentSyntax = String.format(MULTIPLE_ARGUMENT_SUFFIX, argument);
        break;
      // A flag takes no argument, so nothing is printed after its names.
      case FLAG:
        break;
      default:
        // An option type this switch does not handle stops help generation instead of printing
        // wrong syntax.
        throw new RuntimeException("Option Type not recognized");
    }
    return argumentSyntax;
  }

  /**
   * Generates the text in an organized format, to display information for the sub commands
   *
   * @param commands sub commands
   * @return text with displaying the commands in an organized format
   */
  private String generateCommandsSection( List<CliCommand> commands )
  {
    if ((commands != null) && !commands.isEmpty())
    {
      StringBuilder commandsSection = new StringBuilder();
      commandsSection.append(COMMANDS_HEADER);
      commandsSection.append(LINE_BREAK);
      commandsSection.append(LINE_BREAK);
      commands.forEach(command ->
      {
        commandsSection.append(displaySubContentInTwoColumns(command.name(), command.description()));
        commandsSection.append(LINE_BREAK);
      });
      return commandsSection.toString();
    }
    else
    {
      return EMPTY_CONTENT;
    }
  }

  private String displaySubContentInTwoColumns( String firstColumnContent, String secondColumnContent )
  {
    return String.format(PADDED_TWO_COLUMNS_FORMAT, LEFT_MARGIN, firstColumnContent, secondColumnContent);
  }

  /**
   * Null or empty content gives an empty string, so a missing section leaves no blank lines
   * behind.
   */
  private String generateSimpleSection( String content, boolean appendExtraNewLineAtTheEnd )
  {
    return StringUtils.isEmpty(content) ? EMPTY_CONTENT : String.format("%s%s%s", content, LINE_BREAK,
      appendExtraNewLineAtTheEnd ? LINE_BREAK : EMPTY_CONTENT);
  }
}
