/*
 * Carries the texts and lists that HelpFormatter turns into a help message: a header, a usage
 * line, a description, a help link, options and commands. Instances are filled only through the
 * nested Builder, because the class has getters but no setters or constructor arguments. Any field
 * not given to the builder stays null, and the formatter leaves out a null or empty section.
 */
package com.talbemex.sdk.cli.help;

import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.sdk.cli.CliOption;

import java.util.List;

/**
 * POJO to store the Command Line Help Information.
 */
public class HelpContent {
  private String header;
  private String usage;
  private String description;
  private String helpLink;

  private List<CliOption> options;
  private List<CliCommand> commands;

  public String getHeader() {
    return header;
  }

  public String getUsage() {
    return usage;
  }

  public String getDescription() {
    return description;
  }

  public String getHelpLink() {
    return helpLink;
  }

  public List<CliOption> getOptions() {
    return options;
  }

  public List<CliCommand> getCommands() {
    return commands;
  }

  /**
   * Collects values in any order. Each with method overwrites its earlier value and returns the
   * same builder for chaining.
   */
  public static class Builder {
    private String header;
    private String usage;
    private String description;
    private String helpLink;

    private List<CliOption> options;
    private List<CliCommand> commands;

    public Builder withHeader(String header) {
      this.header = header;
      return this;
    }

    public Builder withUsage(String usage) {
      this.usage = usage;
      return this;
    }

    public Builder withDescription(String description) {
      this.description = description;
      return this;
    }

    public Builder withHelpLink(String helpLink) {
      this.helpLink = helpLink;
      return this;
    }

    public Builder withOptions(List<CliOption> options) {
      this.options = options;
      return this;
    }

    public Builder withCommands(List<CliCommand> commands) {
      this.commands = commands;
      return this;
    }

    /**
     * Copies the current values into a new instance. The lists are passed by reference, so later
     * changes to a list handed to the builder show in the built content.
     */
    public HelpContent build() {
      final HelpContent helpContent = new HelpContent();
      helpContent.header = header;
      helpContent.usage = usage;
      helpContent.description = description;
      helpContent.helpLink = helpLink;

      helpContent.options = options;
      helpContent.commands = commands;

      return helpContent;
    }
  }
}
