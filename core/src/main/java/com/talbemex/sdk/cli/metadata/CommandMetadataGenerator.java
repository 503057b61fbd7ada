/*
 * Reads command metadata from the CliCommand and CliOption annotations on handler classes.
 * getCommandsMetadata scans each class name that ReflectionUtil reports for the package of
 * ICommandLineHandler, while getCommandMetadata reads a single given class. Both collect options
 * through getOptions.
 */
package com.talbemex.sdk.cli.metadata;

import com.talbemex.ide.util.ReflectionUtil;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.sdk.cli.CliOption;
import com.talbemex.sdk.cli.handler.ICommandLineHandler;

import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

///////////////////////////
// PUBLIC API to obtain all the CliCommand Metadata.
///////////////////////////
public class CommandMetadataGenerator {
  public Map<CliCommand, List<CliOption>> getCommandsMetadata() throws Exception {
    Map<CliCommand, List<CliOption>> commands = new HashMap<CliCommand, List<CliOption>>();

    for (String cls : ReflectionUtil.getClassNamesFromPackage(ICommandLineHandler.class.getPackage().getName(), false)) {
      // Class.forName loads and initializes each class. It throws if a listed name cannot be
      // found, which ends the whole scan.
      Class<?> cmdClass = Class.forName(cls);
      if (cmdClass != null) {
        CliCommand cmd = cmdClass.getAnnotation(CliCommand.class);
        if (cmd != null) {
          // Annotation instances compare equal by their member values. Two classes with identical
          // CliCommand values therefore share one key, and the later put replaces the earlier
          // options.
          commands.put(cmd, getOptions(cmdClass));
        }
      }
    }
    return commands;
  }

  public Map.Entry<CliCommand, List<CliOption>> getCommandMetadata(Class<ICommandLineHandler> commandLineHandlerClass) {
    CliCommand cliCommandAnnotation = commandLineHandlerClass.getAnnotation(CliCommand.class);
    if (cliCommandAnnotation != null) {
      List<CliOption> options = getOptions(commandLineHandlerClass);
      return new AbstractMap.SimpleEntry<CliCommand, List<CliOption>>(cliCommandAnnotation, options);
    }
    // A class without a CliCommand annotation is rejected instead of being given an empty entry.
    throw new RuntimeException("The object does not have any CliCommand metadata!");
  }

  /**
   * Collects options from the class's own declared fields, then recurses into each superclass up
   * to Object, so a handler's own options come before inherited ones. For a handler B that extends
   * A, B's options precede A's.
   */
  private List<CliOption> getOptions(Class<?> classCommand) {
    List<CliOption> options = new ArrayList<CliOption>();
    for (Field field : classCommand.getDeclaredFields()) {
      CliOption cliOption = field.getAnnotation(CliOption.class);
      if (cliOption != null) {
        options.add(cliOption);
      }
    }

    if (classCommand.getSuperclass() != null) {
      List<CliOption> inheritedOptions = getOptions(classCommand.getSuperclass());
      if (inheritedOptions != null) {
        options.addAll(inheritedOptions);
      }
    }
    return options;
  }

}
