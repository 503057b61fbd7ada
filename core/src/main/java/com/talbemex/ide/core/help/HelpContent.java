/*
 * Holds the parts of a command's help text (header, usage, description, help link, options and
 * subcommands) and exposes them only through getters. Instances are assembled with the nested
 * Builder: each with method stores one value and returns the same builder for chaining, and build
 * copies the collected values into a new HelpContent. Any value never supplied stays null.
 */
package com.talbemex.ide.core.help;

import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;

import java.util.List;

/**
 * Content to be displayed in the help message
 *
 */
public class HelpContent
{
  /** help header, should contain the version */
  private String header;

  /** usage of the command */
  private String usage;

  /** short description of the command */
  private String description;

  /** Link to the command's help link */
  private String helpLink;

  /** options of the command */
  private List<CliOption> options;

  /** sub commands of the command */
  private List<CliCommand> commands;

  public String getHeader()
  {
    return header;
  }

  public String getUsage()
  {
    return usage;
  }

  public String getDescription()
  {
    return description;
  }

  public String getHelpLink()
  {
    return helpLink;
  }

  public List<CliOption> getOptions()
  {
    return options;
  }

  public List<CliCommand> getCommands()
  {
    return commands;
  }

  /**
   * A builder can be reused; each build call creates a separate instance from its current values,
   * but the option and command lists are passed on by reference, not copied.
   */
  public static class Builder
  {

    private String header;

    private String usage;

    private String description;

    private String helpLink;

    private List<CliOption> options;

    private List<CliCommand> commands;

    public Builder withHeader( String header )
    {
      this.header = header;
      return this;
    }

    public Builder withUsage( String usage )
    {
      this.usage = usage;
      return this;
    }

    public Builder withDescription( String description )
    {
      this.description = description;
      return this;
    }

    public Builder withHelpLink( String helpLink )
    {
      this.helpLink = helpLink;
      return this;
    }

    public Builder withOptions( List<CliOption> options )
    {
      this.options = options;
      return this;
    }

    public Builder withCommands( List<CliCommand> commands )
    {
      this.commands = commands;
      return this;
    }

    public HelpContent build()
    {
      // build can assign the private fields directly because Builder is nested in HelpContent.
      HelpContent helpContent = new HelpContent();
      helpContent.header = this.header;
      helpContent.usage = this.usage;
      helpContent.description = this.description;
      helpContent.helpLink = this.helpLink;
      helpContent.options = this.options;
      helpContent.commands = this.commands;

      return helpContent;

    }

  }
}
