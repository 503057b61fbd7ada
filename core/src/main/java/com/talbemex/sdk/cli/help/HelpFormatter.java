/*
 * Renders a HelpContent as plain text in a fixed order. The header, usage, description and help
 * link come first as single blocks, followed by an Options section and a Commands section made of
 * padded two-column rows. The simple blocks go through generateSimpleSection, which drops empty
 * text. Each list section is skipped when its list is null or empty, so only the filled parts
 * appear. Each option row is built from the option's short and long names plus an argument hint
 * taken from its type and mandatory flag.
 */
package com.talbemex.sdk.cli.help;

import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.sdk.cli.CliOption;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Formats SDK Command Help messages into a two-column text layout.
 */
public class HelpFormatter {
  private static final String COMMANDS_HEADER = "Commands:";
  private static final String OPTIONS_HEADER = "Options:";
  private static final String MANDATORY_ARGUMENT = "<%s>";
  private static final String OPTIONAL_ARGUMENT = "[%s]";
  private static final String SINGLE_ARGUMENT = "argument";
  private static final String MULTIPLE_ARGUMENT = "arguments";
  private static final String MULTIPLE_ARGUMENT_SUFFIX = "%s...";
  private static final String EMPTY_CONTENT = "";
  private static final String LINE_BREAK = System.lineSeparator();
  /**
   * Right-justifies the two-space margin in width 2, then left-justifies the first column to 70
   * characters and the second to 80. Longer text is not cut but makes the row wider, and shorter
   * text leaves trailing spaces.
   */
  private static final String PADDED_TWO_COLUMNS_FORMAT = "%2s %-70s %-80s";
  private static final String LEFT_MARGIN = "  ";

  /**
   * From a HelpContent creates a help message in String format.
   *
   * @param helpContent information required to present a help message.
   * @return the help message in String format.
   */
  public String format(HelpContent helpContent) {
    StringBuilder helpMessageBuilder = new StringBuilder();
    // Only the header ends with a single line break. The blocks after it each add a blank line.
    helpMessageBuilder.append(generateSimpleSection(helpContent.getHeader(), false));
    helpMessageBuilder.append(generateSimpleSection(helpContent.getUsage(), true));
    helpMessageBuilder.append(generateSimpleSection(helpContent.getDescription(), true));
    helpMessageBuilder.append(generateSimpleSection(helpContent.getHelpLink(), true));

    helpMessageBuilder.append(generateOptionsSection(helpContent.getOptions()));
    helpMessageBuilder.append(generateCommandsSection(helpContent.getCommands()));

    return helpMessageBuilder.toString();
  }

  private String generateOptionsSection(List<CliOption> options) {
    if (options == null || options.isEmpty()) {
      return EMPTY_CONTENT;
    }

    StringBuilder optionsSection = new StringBuilder();
    optionsSection.append(OPTIONS_HEADER);
    optionsSection.append(LINE_BREAK);
    optionsSection.append(LINE_BREAK);
    options.forEach(option -> {
      String optionArguments = getArgumentsSyntaxForOption(option);

      // Each name falls back to the other when it is empty, so an option with only one name prints
      // that name twice. With opt "p", option "project" and a mandatory SINGLE type, the row
      // starts with "-p, -project <argument>".
      String fullOption = !StringUtils.isEmpty(option.option()) ? option.option() : option.opt();
      String aliasOption = !StringUtils.isEmpty(option.opt()) ? option.opt() : option.option();

      String optionDescriptor = String.format("-%s, -%s %s", aliasOption, fullOption, optionArguments);
      optionsSection.append(displaySubContentInTwoColumns(optionDescriptor, option.description()));
      optionsSection.append(LINE_BREAK);
    });
    return optionsSection.toString();
  }

  private String getArgumentsSyntaxForOption(CliOption option) {
    String argumentMandatoryFormat = option.mandatory() ? MANDATORY_ARGUMENT : OPTIONAL_ARGUMENT;
    String argumentSyntax = EMPTY_CONTENT;

    // A FLAG takes no value and yields an empty hint, which leaves a trailing space in the
    // descriptor. An optional MULTIPLE option yields "[arguments]...".
    switch (option.type()) {
      case FLAG:
        break;
      case SINGLE:
        argumentSyntax = String.format(argumentMandatoryFormat, SINGLE_ARGUMENT);
        break;
      case MULTIPLE:
        String argument = String.format(argumentMandatoryFormat, MULTIPLE_ARGUMENT);
        argumentSyntax = String.format(MULTIPLE_ARGUMENT_SUFFIX, argument);
        break;
      // Any type outside the three handled cases makes the whole format call fail.
      default:
        throw new RuntimeException("Option Type not recognized");
    }
    return argumentSyntax;
  }

  private String generateCommandsSection(List<CliCommand> commands) {
    if (commands == null || commands.isEmpty()) {
      return EMPTY_CONTENT;
    }

    StringBuilder commandsSection = new StringBuilder();
    commandsSection.append(COMMANDS_HEADER);
    commandsSection.append(LINE_BREAK);
    commandsSection.append(LINE_BREAK);
    commands.forEach(command -> {
      commandsSection.append(displaySubContentInTwoColumns(command.name(), command.description()));
      commandsSection.append(LINE_BREAK);
    });

    return commandsSection.toString();
  }

  private String displaySubContentInTwoColumns(String firstColumnContent, String secondColumnContent) {
    return String.format(PADDED_TWO_COLUMNS_FORMAT, LEFT_MARGIN, firstColumnContent, secondColumnContent);
  }

  /**
   * Null or empty content yields nothing, not even a line break. Otherwise the text ends with one
   * line break, plus a second one when the flag is set.
   */
  private String generateSimpleSection(String content, boolean appendExtraNewLineAtTheEnd) {
    return StringUtils.isEmpty(content) ? EMPTY_CONTENT :
        String.format("%s%s%s", content, LINE_BREAK, appendExtraNewLineAtTheEnd ? LINE_BREAK : EMPTY_CONTENT);
  }
}
