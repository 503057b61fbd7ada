package com.talbemex.sdk.cli.metadata;

import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.sdk.cli.CliOption;
import com.talbemex.sdk.cli.handler.ICommandLineHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * It represents the metadata information about all the fields with CliCommand and CliOption Annotations
 * in the Handler class.
 **/
public class CommandHandlerMetadata {
  /**
   * Options and fields are two parallel lists: the entry at index i of commandOptions comes from
   * the field at index i of commandFields.
   */
  private final Class<ICommandLineHandler> commandHandlerClass;
  private final CliCommand cliCommandMetadata;
  private final List<CliOption> commandOptions;
  private final List<Field> commandFields;

  /**
   * @param commandHandlerClass it can't be null.
   */
  public CommandHandlerMetadata(Class<ICommandLineHandler> commandHandlerClass) {
    // The field is assigned before the null check, but a null class still ends in the exception,
    // so no instance is made.
    this.commandHandlerClass = commandHandlerClass;
    if (commandHandlerClass == null) {
      throw new RuntimeException("CommandHandlerClass cannot be NULL");
    }

    this.cliCommandMetadata = commandHandlerClass.getAnnotation(CliCommand.class);
    if (this.cliCommandMetadata == null) {
      throw new RuntimeException(
          String.format("Command class %s does not have a CliCommand annotation", commandHandlerClass.getName()));
    }

    this.commandOptions = new ArrayList<>();
    this.commandFields = new ArrayList<>();
    processFields(commandHandlerClass);
  }

  public Class<ICommandLineHandler> getCommandHandlerClass() {
    return commandHandlerClass;
  }

  public CliCommand getCliCommandMetadata() {
    return cliCommandMetadata;
  }

  public List<Field> getCommandFields() {
    return commandFields;
  }

  public List<CliOption> getCommandOptions() {
    return commandOptions;
  }

  /**
   * @return Returns the default option if it exists in the CLICommand Handler. Otherwise returns null.
   */
  public CliOption getDefaultOption() {
    // The first option marked default wins, in field order with subclass fields before superclass
    // fields.
    for (CliOption opt : commandOptions) {
      if (opt.defaultOption())
        return opt;
    }
    return null;
  }

  /**
   * Finds the Field that holds the CliOption Annotation.
   *
   * @param option annotation.
   * @return the field, or null if the option is not known.
   */
  public Field findFieldBasedOn(CliOption option) {
    // The lookup uses equals on the annotation, so two fields with equal annotations both map to
    // the first one's field.
    int index = commandOptions.indexOf(option);
    if (index >= 0) {
      return commandFields.get(index);
    }
    return null;
  }

  public Optional<CliOption> getOption(String option) {
    // Matches either the short or the long name, ignoring case; a null argument throws.
    Optional<CliOption> optionIfPresent = commandOptions.stream().filter(opt ->
        option.equalsIgnoreCase(opt.opt()) || option.equalsIgnoreCase(opt.option())).findFirst();

    return optionIfPresent;
  }

  /**
   * Recurses up to Object, collecting the subclass's fields first, then each superclass's.
   */
  private void processFields(Class<? super ICommandLineHandler> commandLineHandlerClass) {
    for (Field field : commandLineHandlerClass.getDeclaredFields()) {
      CliOption co = field.getAnnotation(CliOption.class);
      if (co != null) {
        this.commandOptions.add(co);
        this.commandFields.add(field);
      }
    }
    if (commandLineHandlerClass.getSuperclass() != null) {
      processFields(commandLineHandlerClass.getSuperclass());
    }
  }
}
