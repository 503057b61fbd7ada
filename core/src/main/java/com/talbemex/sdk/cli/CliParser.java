/*
 * Turns raw command-line arguments into values set on a command handler object. A caller finds the
 * handler class by scanning a package for an ICommandLineHandler whose CliCommand name matches,
 * wraps it in metadata, parses the arguments after the command name into a map keyed by option
 * opt, then fills handler fields through setters found by name. Parsing is a small state machine:
 * flag options map to Boolean.TRUE and valued options map to an ArrayList of strings. Defaults and
 * mandatory checks apply after parsing.
 */
package com.talbemex.sdk.cli;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.exception.CliException;
import com.talbemex.ide.util.ReflectionUtil;
import com.talbemex.sdk.cli.CliOption.Type;
import com.talbemex.sdk.cli.handler.ICommandLineHandler;
import com.talbemex.sdk.cli.metadata.CommandHandlerMetadata;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class CliParser {

  private static final String[] HELP_ARGUMENTS = {"-h", "-help"};

  /**
   * Checks whether the main help should be displayed or not.
   *
   * @param args command line arguments.
   * @return true if no command was given and the main help should be displayed, false otherwise.
   */
  public boolean shouldDisplayMainHelp(String[] args) {
    // An empty array, or a first argument starting with a dash, means no command name was given;
    // for example {"-h"} shows the main help.
    return args.length == 0 || args[0].startsWith("-");
  }

  /**
   * Gets the metadata of the command handler.
   *
   * @param classPackage the package to analyze for command handlers.
   * @param commandArgument the specific command.
   * @return command handler metadata
   * @throws Exception Thrown by different failures, such as IOException
   */
  public CommandHandlerMetadata getCommandHandlerMetadata(String classPackage, String commandArgument) throws Exception {
    Class<ICommandLineHandler> commandHandlerClass = getCommandClassDefinition(classPackage, commandArgument);
    return new CommandHandlerMetadata(commandHandlerClass);
  }

  public boolean shouldDisplayCommandHelp(String[] args) {
    // Each argument is lowercased before comparison, so -H and -HELP also request command help.
    return Arrays.stream(args).anyMatch(arg -> Arrays.asList(HELP_ARGUMENTS).contains(arg.toLowerCase()));
  }

  /**
   * Initializes command line handler and all its arguments.
   *
   * @param argumentValues dictionary containing all passed parsed arguments
   * @param commandHandlerMetadata command handler metadata that tells which arguments the command handler supports and what are the actual types for the named arguments
   * @param commandLineHandler command line handler that will be initialized with the arguments and later executed
   * @throws Exception Any exception or error that can be throw upon its initialization
   */
  public void initializeCommandLineHandlerArguments(Map<String, Object> argumentValues,
                                                    CommandHandlerMetadata commandHandlerMetadata,
                                                    ICommandLineHandler commandLineHandler) throws Exception {
    // Every Boolean-typed command field is first set to false, so any flag missing from
    // argumentValues ends up false.
    if (commandHandlerMetadata != null) {
      for (Field fld : commandHandlerMetadata.getCommandFields()) {
        if (fld.getType() == Boolean.class) {
          setFieldValue(commandHandlerMetadata, commandLineHandler, fld, Boolean.FALSE);
        }
      }
    }

    if (!argumentValues.isEmpty()) {
      for (String opt : argumentValues.keySet()) {
        Object optValue = argumentValues.get(opt);
        // A non-empty argument map needs non-null metadata here; keys with no matching option are
        // ignored.
        Optional<CliOption> optionalOption = commandHandlerMetadata.getOption(opt);
        if (optionalOption.isPresent()) {
          Field field = commandHandlerMetadata.findFieldBasedOn(optionalOption.get());
          setFieldValue(commandHandlerMetadata, commandLineHandler, field, optValue);

        }
      }
    }
  }

  private Class<ICommandLineHandler> getCommandClassDefinition(String classPackage, String command)
      throws Exception {

    // Classes load in scan order. The first that implements ICommandLineHandler and carries a
    // CliCommand whose name equals the command exactly is returned.
    for (String cls : ReflectionUtil.getClassNamesFromPackage(classPackage, false)) {
      Class<?> classCommand = Class.forName(cls);
      if (classCommand != null && ICommandLineHandler.class.isAssignableFrom(classCommand)) {
        Annotation cmd = classCommand.getAnnotation(CliCommand.class);
        if (cmd != null) {
          CliCommand cliCommand = (CliCommand) cmd;
          if (command.equals(cliCommand.name())) {
            return (Class<ICommandLineHandler>) classCommand;
          }
        }
      }
    }
    // Reached only when no scanned class matched the command.
    throw new CliException(Messages.msg_unknown_command, command);
  }

  private void setFieldValue(CommandHandlerMetadata commandHandlerMetadata,
                                            Object object,
                                            Field field,
                                            Object optValue)
      throws CliException, IllegalAccessException, InvocationTargetException, Exception {
    if (field != null) {
      // The setter name is "set" plus the field name, matched ignoring case by findMethod, so a
      // field verbose finds setVerbose.
      String setter = "set" + field.getName();
      Method method = findMethod(commandHandlerMetadata.getCommandHandlerClass(), setter);
      // Conversion follows the setter's single parameter type, not the field's type.
      Class<?> param = method.getParameterTypes()[0];
      if (param == Boolean.class) {
        // Boolean setters need the value itself to be a Boolean, as produced for flags; a list
        // value is rejected.
        if (optValue.getClass() != param) {
          throw new Exception(Messages.bind(Messages.msg_boolean_expected, method.getName()));
        }
        method.invoke(object, optValue);
      } else if (param == String.class) {
        // String setters take the sole element of a one-element ArrayList, so ["dev"] passes
        // "dev"; empty or longer lists fail.
        if (optValue.getClass() != ArrayList.class || ((ArrayList) optValue).size() != 1) {
          throw new Exception(Messages.bind(Messages.msg_string_expected, method.getName()));
        }
        String value = (String) ((ArrayList) optValue).get(0);
        method.invoke(object, value);
      } else if (param == List.class) {
        // List setters receive the whole non-empty ArrayList as is.
        if (optValue.getClass() != ArrayList.class || ((ArrayList) optValue).isEmpty()) {
          throw new Exception(Messages.bind(Messages.msg_list_string_expected, method.getName()));
        }
        method.invoke(object, optValue);
      } else {
        throw new Exception(Messages.bind(Messages.msg_unhandled_parameter_type, method.getName()));
      }
    }
  }

  private Method findMethod(Class<ICommandLineHandler> commandHandlerClass, String setterName)
      throws CliException {
    Method[] methods = commandHandlerClass.getMethods();
    // The first method in getMethods order whose name matches ignoring case and that takes exactly
    // one parameter is used.
    for (Method m : methods) {
      if (m.getName().equalsIgnoreCase(setterName) && m.getParameterTypes().length == 1) {
        return m;
      }
    }
    throw new CliException(Messages.msg_method_not_found, setterName);
  }

  /**
   * Parses the arguments after the command name into a map from option opt to Boolean.TRUE or a
   * list of values. It then fills gaps from defaultOptionValues and enforces mandatory options.
   */
  public Map<String, Object> getArgumentsFromInputAndCommandMetadata(CommandHandlerMetadata commandHandlerMetadata,
                                                                      Map<String, Object> defaultOptionValues,
                                                                      String... args) throws CliException {
    Map<String, Object> parameterValues = new HashMap<>();
    State state = State.OPTION;
    // Holds the option whose values are being collected while in the VALUE state.
    CliOption option = null;

    // Index 0 is the command name, so with zero or one argument only defaults and mandatory checks
    // run.
    if (args.length > 1) {
      int i = 1;
      do {
        String arg = args[i];
        // After a value, a dash starts a new option; any other token is another value for the same
        // option.
        if (state == State.OPTION_OR_VALUE) {
          if (arg.startsWith("-")) {
            state = State.OPTION;
          } else {
            state = State.VALUE;
          }
        }

        if (state == State.OPTION) {
          if (arg.startsWith("-")) {
            // Options are looked up without their leading dash, so -p becomes p, and i moves past
            // the option token.
            Optional<CliOption> optionalOption = commandHandlerMetadata.getOption(arg.substring(1));
            option = optionalOption.orElse(null);
            i++;
          } else {//default option
            // A bare token where an option is expected goes to the default option. Here i is not
            // advanced, so the same token is then read as that option's value.
            option = commandHandlerMetadata.getDefaultOption();
            if (option == null) {
              throw new CliException(Messages.msg_option_expected, arg);
            }
          }

          if (option == null) {
            throw new CliException(Messages.msg_invalid_option, arg);
          } else if (option.type() == Type.FLAG) {
            parameterValues.put(option.opt(), Boolean.TRUE);
            state = State.OPTION;
          } else {
            state = State.VALUE;
            // An option that needs a value but is the last argument fails here.
            if (i == args.length) {
              throw new CliException(Messages.msg_option_must_have_value, "-" + arg.substring(1));
            }
          }
        } else if (state == State.VALUE) {
          // Values accumulate across repeats, so -x a -x b and -x a b both give [a, b] for a
          // MULTIPLE option.
          List<String> values = (List<String>) parameterValues.get(option.opt());
          if (values == null) {
            values = new ArrayList<>();
          }

          // Right after an option, a dash-prefixed token counts as a value only if it parses as a
          // long: -n -5 is accepted, while -n -foo is rejected.
          if (arg.startsWith("-")) { // Check if contains a negative number.
            try {
              Long.valueOf(arg);
            } catch (NumberFormatException nfe) {
              throw new CliException(Messages.msg_value_expected, arg);
            }
          }

          values.add(arg);
          if (option.type() == Type.FLAG && !values.isEmpty()) {
            throw new CliException(Messages.msg_option_must_not_have_value, "-" + option.opt());
          }

          // A SINGLE option given two values, as in -x a b, fails once the second is added.
          if (option.type() == Type.SINGLE && values.size() > 1) {
            throw new CliException(Messages.msg_option_must_have_one_value, "-" + option.opt());
          }

          parameterValues.put(option.opt(), values);

          state = State.OPTION_OR_VALUE;
          i++;
        }
      } while (i < args.length);
    }

    // Before checking for mandatory options, add the default values
    if (defaultOptionValues != null) {
      for (String key : defaultOptionValues.keySet()) {
        // Parsed values win; a default is copied only for keys that are still absent.
        if (parameterValues.get(key) == null) {
          parameterValues.put(key, defaultOptionValues.get(key));
        }
      }
    }

    for (CliOption copt : commandHandlerMetadata.getCommandOptions()) {
      // A mandatory option is satisfied by an entry under either its opt or its long option name,
      // and a default counts as supplied.
      if (copt.mandatory() && parameterValues.get(copt.opt()) == null && parameterValues.get(copt.option()) == null) {
        throw new CliException(Messages.msg_option_mandatory, "-" + copt.opt());
      }
    }

    return parameterValues;
  }

  /**
   * OPTION expects an option token and VALUE expects a value for the current option.
   * OPTION_OR_VALUE follows a value and decides by the leading dash.
   */
  private enum State {
    OPTION, VALUE, OPTION_OR_VALUE
  }
}
