package com.talbemex.ide.core.commandMetadata;

import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.util.ReflectionUtil;
import com.talbemex.tools.handler.ICommandLineHandler;

import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Command metadata of the older command line (com.talbemex.tools.SDF): the CliCommand and CliOption
 * annotations of the handlers in the package of com.talbemex.tools.handler.ICommandLineHandler.
 * com.talbemex.sdk.cli.metadata.CommandMetadataGenerator does the same for the newer command line.
 */
public class CommandMetadataGenerator {

  /**
   * Classes without CliCommand are skipped. The keys are annotation instances, which compare by
   * value, so two handlers with equal annotations share one entry and the later one wins.
   */
  public Map<CliCommand, List<CliOption>> getCommandsMetadata() throws Exception {
    Map<CliCommand, List<CliOption>> commands = new HashMap<CliCommand, List<CliOption>>();

    for (String cls : ReflectionUtil.getClassNamesFromPackage(ICommandLineHandler.class.getPackage().getName(), false)) {
      // Class.forName initializes each class, so static initializers throughout the package run
      // here. A class that fails to load aborts the whole scan.
      Class<?> cmdClass = Class.forName(cls);
      CliCommand cmd = cmdClass.getAnnotation(CliCommand.class);
      if (cmd != null) {
        commands.put(cmd, getOptions(cmdClass));
      }
    }
    return commands;
  }

  /**
   * Unlike the package scan, a handler without CliCommand throws here instead of being skipped.
   */
  public Map.Entry<CliCommand, List<CliOption>> getCommandMetadata(Class<ICommandLineHandler> commandLineHandlerClass) {
    CliCommand cliCommandAnnotation = commandLineHandlerClass.getAnnotation(CliCommand.class);
    if (cliCommandAnnotation != null) {
      return new AbstractMap.SimpleEntry<CliCommand, List<CliOption>>(cliCommandAnnotation, getOptions(commandLineHandlerClass));
    }
    throw new RuntimeException("The object does not have any CliCommand metadata!");
  }

  /**
   * The class's own options come first, then the inherited ones; a new list on every call.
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
      options.addAll(getOptions(classCommand.getSuperclass()));
    }
    return options;
  }
}
