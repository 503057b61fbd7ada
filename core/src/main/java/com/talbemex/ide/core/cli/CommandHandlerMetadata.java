/*
 * Gathers, for one handler class, its CliCommand annotation and every CliOption field declared on
 * the class and its superclasses. Options and fields go into two parallel lists that are filled
 * together, so index i in one matches index i in the other. findFieldBasedOn relies on this to map
 * an option back to its field. Construction throws a RuntimeException when the class is null or
 * lacks the annotation.
 */
package com.talbemex.ide.core.cli;

import com.talbemex.tools.handler.ICommandLineHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * helper class for reading rules and description for a particular command
 */
public class CommandHandlerMetadata {

  private final Class<ICommandLineHandler> commandHandlerClass;

  private final CliCommand cliCommandMetadata;

  private final List<CliOption> commandOptions;

  private final List<Field> commandFields;

  public CommandHandlerMetadata(Class<ICommandLineHandler> commandHandlerClass) {
    this.commandHandlerClass = commandHandlerClass;
    if (commandHandlerClass == null) {
      throw new RuntimeException("CommandHandlerClass cannot be NULL");
    }
    cliCommandMetadata = commandHandlerClass.getAnnotation(CliCommand.class);
    if (cliCommandMetadata == null) {
      throw new RuntimeException(String.format("Command class %s does not have a CliCommand annotation", commandHandlerClass.getName()));
    }
    commandOptions = new ArrayList<>();
    commandFields = new ArrayList<>();
    processFields(this.commandHandlerClass);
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
   * Returns the first option marked as default in list order, which puts the class's own fields
   * before inherited ones. Returns null when no option is marked.
   */
  public CliOption getDefaultOption() {
    for (CliOption opt : commandOptions) {
      if (opt.defaultOption()) {
        return opt;
      }
    }
    return null;
  }

  public Field findFieldBasedOn(CliOption option) {
    // indexOf uses annotation equality, which compares the annotation type and all member values.
    // Two fields with identical CliOption values therefore both resolve to the first field.
    int index = commandOptions.indexOf(option);
    if (index >= 0) {
      return commandFields.get(index);
    }
    return null;
  }

  public Optional<CliOption> getOption(String option) {
    return commandOptions.stream().filter(opt -> option.equalsIgnoreCase(opt.opt()) || option.equalsIgnoreCase(opt.option())).findFirst();
  }

  /**
   * Recurses up the superclass chain and stops after Object, whose superclass is null.
   */
  private void processFields(Class<? super ICommandLineHandler> commandLineHandlerClass) {
    for (Field field : commandLineHandlerClass.getDeclaredFields()) {
      CliOption co = field.getAnnotation(CliOption.class);
      if (co != null) {
        commandOptions.add(co);
        commandFields.add(field);
      }
    }
    if (commandLineHandlerClass.getSuperclass() != null) {
      processFields(commandLineHandlerClass.getSuperclass());
    }
  }
}
