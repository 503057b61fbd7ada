/*
 * Turns a command line into a configured command handler. The first argument names the command,
 * found by scanning the classes of a package for a CliCommand annotation with that name. The
 * remaining arguments are parsed against that class's CliOption fields into a map keyed by opt().
 * Default values then fill the gaps and mandatory options are checked. Each value is passed to the
 * handler through the setter named after its field. The defaults and help prefix are state set
 * beforehand, so setDefaultValues and setHelpPrefix must be called before getObjectInstance or
 * getHelp for them to count.
 */
package com.talbemex.ide.core.cli;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.exception.CliException;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.ReflectionUtil;
import com.talbemex.resolver.resolution.DependencyMatchers;
import com.talbemex.tools.di.CliContainer;
import com.talbemex.tools.handler.ICommandLineHandler;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class CliParser {

  /**
   * Arguments are lowercased before this comparison, so "-H" and "-HELP" also ask for help.
   */
  private static final String[] HELP_ARGUMENTS = { "-h", "-help" };

  /**
   * Scanned again on every help request and on every command lookup.
   */
  private final String classPackage;

  /**
   * Replaced on each getObjectInstance call and null before the first one.
   */
  private Map<String, Object> argumentValues;

  /**
   * Null means no defaults. Entries fill only keys the input leaves unset, and they reach the
   * setters through the same type checks as parsed values.
   */
  private Map<String, Object> defaultValues;

  private String helpPrefix;

  public CliParser(String classPackage) {
    this.classPackage = classPackage;
  }

  /**
   * With no command (or an option first) the help is logged and null is returned. Otherwise the
   * arguments of the command are parsed, the default values filling what the input leaves out, and
   * the command's handler, taken from the CLI scope of {@link CliContainer} by the command name, is
   * returned with them set.
   */
  public Object getObjectInstance(String... args) throws Exception {
    if (shouldDisplayMainHelp(args)) {
      Log.info(getHelp());
      return null;
    }
    // An unknown command fails here with a CliException, before any option is parsed.
    CommandHandlerMetadata commandHandlerMetadata = getCommandHandlerMetadata(args[0]);
    argumentValues = getArgumentsFromInputAndCommandMetadata(commandHandlerMetadata, defaultValues, args);
    // The handler instance comes from the container by command name, while its setters are looked
    // up on the class held in the metadata.
    ICommandLineHandler handler = CliContainer.getCliScope().get(ICommandLineHandler.class, DependencyMatchers.withName(args[0]));
    initializeCommandLineHandlerArguments(argumentValues, commandHandlerMetadata, handler);
    return handler;
  }

  /**
   * The help prefix, then each command of the package that is not hidden with its description, its
   * syntax and its options (sorted by opt()).
   */
  public String getHelp() throws Exception {
    StringBuilder help = new StringBuilder();
    if (helpPrefix != null) {
      help.append(helpPrefix);
    }
    help.append("\nCommands:\n");
    for (String cls : ReflectionUtil.getClassNamesFromPackage(classPackage, false)) {
      Class<?> classCommand = Class.forName(cls);
      CliCommand cliCommand = classCommand.getAnnotation(CliCommand.class);
      // Skips classes that have no annotation, are hidden, or do not implement the handler
      // interface.
      if (cliCommand == null || cliCommand.hidden() || !ICommandLineHandler.class.isAssignableFrom(classCommand)) {
        continue;
      }
      // The list is copied so that removing and sorting do not touch the list held by the
      // metadata.
      List<CliOption> options = new ArrayList<>(new CommandHandlerMetadata((Class<ICommandLineHandler>) classCommand).getCommandOptions());
      options.removeIf(CliOption::hidden);
      options.sort(Comparator.comparing(CliOption::opt));
      // Pads the command name to 34 columns so that all descriptions start in the same column.
      help.append("\n    ").append(String.format("%-34s", cliCommand.name())).append(cliCommand.description());
      help.append("\n    ").append(String.format("%-34s", "")).append("Syntax: ").append(cliCommand.name());
      if (cliCommand.usage().isEmpty()) {
        for (CliOption option : options) {
          // For a non-mandatory SINGLE option with opt "p" and usage "<path>": value is " <path>"
          // and opt is "-p", so "[-p <path>]" is printed. Marked as the default option and
          // mandatory, the same option prints "[-p] <path>".
          String value = option.type() == CliOption.Type.FLAG ? option.usage() : " " + option.usage();
          String opt = option.defaultOption() ? "[-" + option.opt() + "]" : "-" + option.opt();
          help.append(" ").append(option.mandatory() ? opt + value : "[" + opt + value + "]");
        }
      } else {
        help.append(" ").append(cliCommand.usage());
      }
      help.append("\n    ").append(String.format("%-34s", "")).append("Option(s):");
      for (CliOption option : options) {
        // For example "-p or -project" when both names are set; just "-p" when option() is empty.
        String optOption = "-" + option.opt() + (option.option().isEmpty() ? "" : " or -" + option.option());
        help.append("\n        ").append(String.format("%-34s", "")).append(String.format("%-24s", optOption)).append("= ");
        if (option.defaultOption()) {
          help.append("Default option. ");
        } else if (!option.mandatory()) {
          help.append("Optional. ");
        }
        help.append(option.description());
      }
      help.append("\n");
    }
    return help.toString();
  }

  /**
   * The values parsed by the last {@link #getObjectInstance(String...)}, keyed by opt().
   */
  public Map<String, Object> getArgumentValues() {
    return argumentValues;
  }

  public void setDefaultValues(Map<String, Object> defaultValues) {
    this.defaultValues = defaultValues;
  }

  public void setHelpPrefix(String helpPrefix) {
    this.helpPrefix = helpPrefix;
  }

  public boolean shouldDisplayMainHelp(String[] args) {
    return args.length == 0 || args[0].startsWith("-");
  }

  /**
   * The first parameter of the command line is the command itself. This method finds the command handler class in the
   * configured package and returns its metadata {@link CommandHandlerMetadata}
   * 
   * @param commandArgument command argument
   * @return the class that describes the metadata
   * @throws Exception exception
   */
  public CommandHandlerMetadata getCommandHandlerMetadata(String commandArgument) throws Exception {
    Class<ICommandLineHandler> commandHandlerClass = getCommandClassDefinition(commandArgument);
    return new CommandHandlerMetadata(commandHandlerClass);
  }

  /**
   * Checks every argument, the command included, so a help flag anywhere shows the command help.
   */
  public boolean shouldDisplayCommandHelp(String[] args) {
    return Arrays.stream(args).anyMatch(arg -> Arrays.stream(HELP_ARGUMENTS).anyMatch(arg.toLowerCase()::equals));
  }

  /**
   * First every field of wrapper type Boolean is set to false through its setter, so flags left
   * out of the input read false. Then each map entry whose key names an option of this command
   * goes to that option's field. Keys that match no option, such as defaults meant for other
   * commands, are skipped.
   */
  public void initializeCommandLineHandlerArguments(Map<String, Object> argumentValues, CommandHandlerMetadata commandHandlerMetadata,
      ICommandLineHandler commandLineHandler) throws Exception {
    if (commandHandlerMetadata != null) {
      for (Field fld : commandHandlerMetadata.getCommandFields()) {
        if (fld.getType() == Boolean.class) {
          setFieldValue(commandHandlerMetadata, commandLineHandler, fld, false);
        }
      }
    }
    if (!argumentValues.isEmpty()) {
      for (String opt : argumentValues.keySet()) {
        Object optValue = argumentValues.get(opt);
        // getOption matches opt() or option() ignoring case, so a key given by the long name also
        // finds its field.
        Optional<CliOption> optionalOption = commandHandlerMetadata.getOption(opt);
        if (optionalOption.isPresent()) {
          Field field = commandHandlerMetadata.findFieldBasedOn(optionalOption.get());
          setFieldValue(commandHandlerMetadata, commandLineHandler, field, optValue);
        }
      }
    }
  }

  /**
   * Returns the first class in package scan order whose annotation name equals the command
   * exactly. If none matches, it throws msg_unknown_command.
   */
  private Class<ICommandLineHandler> getCommandClassDefinition(String command) throws Exception {
    for (String cls : ReflectionUtil.getClassNamesFromPackage(classPackage, false)) {
      Class<?> classCommand = Class.forName(cls);
      if (classCommand != null && com.talbemex.tools.handler.ICommandLineHandler.class.isAssignableFrom(classCommand)) {
        Annotation cmd = classCommand.getAnnotation(CliCommand.class);
        if (cmd != null) {
          CliCommand cliCommand = (CliCommand) cmd;
          if (command.equals(cliCommand.name())) {
            return (Class<ICommandLineHandler>) classCommand;
          }
        }
      }
    }

    throw new CliException(Messages.msg_unknown_command, command);
  }

  /**
   * The setter is "set" plus the field name, matched ignoring case, so a field "path" finds
   * setPath. A Boolean parameter needs a Boolean value. A String parameter needs an ArrayList with
   * exactly one element, and a List parameter needs a non-empty ArrayList. Any other parameter
   * type raises an error, and a null field does nothing. For example, "-path a" parses to ["a"],
   * which calls setPath("a").
   */
  private void setFieldValue(CommandHandlerMetadata commandHandlerMetadata, Object object, Field field, Object optValue)
      throws CliException, IllegalAccessException, InvocationTargetException, Exception {
    if (field != null) {
      String setter = "set" + field.getName();
      Method method = findMethod(commandHandlerMetadata.getCommandHandlerClass(), setter);
      if (method != null) {
        Class<?> param = method.getParameterTypes()[0];
        if (param == Boolean.class) {
          if (optValue.getClass() != param) {
            throw new Exception(Messages.bind(Messages.msg_boolean_expected, method.getName()));
          }
          method.invoke(object, optValue);
        } else if (param == String.class) {
          // The check is on the exact class, so only an ArrayList passes here, not any other List.
          if (optValue.getClass() != ArrayList.class || ((ArrayList<?>) optValue).size() != 1) {
            throw new Exception(Messages.bind(Messages.msg_string_expected, method.getName()));
          }
          String value = (String) ((ArrayList<?>) optValue).get(0);
          method.invoke(object, value);
        } else if (param == List.class) {
          if (optValue.getClass() != ArrayList.class || ((ArrayList<?>) optValue).size() <= 0) {
            throw new Exception(Messages.bind(Messages.msg_list_string_expected, method.getName()));
          }
          method.invoke(object, optValue);
        } else {
          throw new Exception(Messages.bind(Messages.msg_unhandled_parameter_type, method.getName()));
        }
      }
    }
  }

  /**
   * Takes the first public method, inherited ones included, whose name matches ignoring case and
   * which has one parameter. getMethods() returns methods in no fixed order, so with overloads the
   * choice is not fixed. Throws when nothing matches.
   */
  private Method findMethod(Class<ICommandLineHandler> commandHandlerClass, String setterName) throws CliException {
    Method[] methods = commandHandlerClass.getMethods();
    if (methods != null) {
      for (Method m : methods) {
        if (m.getName().equalsIgnoreCase(setterName) && m.getParameterTypes().length == 1) {
          return m;
        }
      }
    }
    throw new CliException(Messages.msg_method_not_found, setterName);
  }

  /**
   * Runs a small state machine over args[1..]. OPTION expects an option name, or a bare value
   * meant for the default option. VALUE stores the current argument as a value. OPTION_OR_VALUE
   * follows a value and chooses by the leading "-", so "-f a b c" gives three values to f.
   */
  public Map<String, Object> getArgumentsFromInputAndCommandMetadata(CommandHandlerMetadata commandHandlerMetadata, Map<String, Object> defaultOptionValues,
      String... args) throws CliException {
    Map<String, Object> parameterValues = new HashMap<>();
    State state = State.OPTION;
    CliOption option = null;
    if (args.length > 1) {
      int i = 1;
      // i only advances when the current argument is consumed; a value for the default option is read again as a value
      while (i < args.length) {
        String arg = args[i];
        if (state == State.OPTION_OR_VALUE) {
          if (arg.startsWith("-")) {
            state = State.OPTION;
          } else {
            state = State.VALUE;
          }
        }
        if (state == State.OPTION) {
          if (arg.startsWith("-")) {
            // Only the first "-" is stripped before the name is looked up.
            Optional<CliOption> optionalOption = commandHandlerMetadata.getOption(arg.substring(1));
            option = optionalOption.orElse(null);
            i++;
          } else {
            // A bare argument with no option before it belongs to the default option. i is not
            // advanced, so the same argument is read again in the VALUE state.
            option = commandHandlerMetadata.getDefaultOption();
            if (option == null) {
              throw new CliException(Messages.msg_option_expected, arg);
            }
          }
          if (option == null) {
            throw new CliException(Messages.msg_invalid_option, arg);
          }
          // Flags store Boolean.TRUE and stay in the OPTION state, since they never take a value.
          if (option.type() == CliOption.Type.FLAG) {
            parameterValues.put(option.opt(), Boolean.TRUE);
            state = State.OPTION;
          } else {
            state = State.VALUE;
            // True only when the option name was the last argument. For {"cmd", "-p"}, i becomes
            // 2, which equals the length, so msg_option_must_have_value is thrown.
            if (i == args.length) {
              throw new CliException(Messages.msg_option_must_have_value, '-' + arg.substring(1));
            }
          }
        } else if (state == State.VALUE) {
          @SuppressWarnings("unchecked")
          List<String> values = (List<String>) parameterValues.get(option.opt());
          if (values == null) {
            values = new ArrayList<>();
          }
          // Right after an option name, a dash-prefixed argument is accepted only as a number. So
          // "-n -5" stores "-5", while "-n -x" throws msg_value_expected.
          if (arg.startsWith("-")) {
            try {
              Long.valueOf(arg);
            } catch (NumberFormatException nfe) {
              throw new CliException(Messages.msg_value_expected, arg);
            }
          }
          values.add(arg);
          // A SINGLE option fails on its second value, whether given as "-p a b" or as "-p a -p
          // b".
          if (option.type() == CliOption.Type.FLAG && values.size() > 0) {
            throw new CliException(Messages.msg_option_must_not_have_value, '-' + option.opt());
          } else if (option.type() == CliOption.Type.SINGLE && values.size() > 1) {
            throw new CliException(Messages.msg_option_must_have_one_value, '-' + option.opt());
          }
          parameterValues.put(option.opt(), values);
          state = State.OPTION_OR_VALUE;
          i++;
        }
      }
    }

    // Defaults are copied only for keys absent from the input or mapped to null, so given
    // arguments always win.
    if (defaultOptionValues != null) {
      for (String key : defaultOptionValues.keySet()) {
        if (parameterValues.get(key) == null) {
          parameterValues.put(key, defaultOptionValues.get(key));
        }
      }
    }
    // Runs after the defaults are merged, so a default can satisfy a mandatory option. A default
    // keyed by the long name option() also counts, even though parsed values are keyed by opt().
    for (CliOption copt : commandHandlerMetadata.getCommandOptions()) {
      if (copt.mandatory() && parameterValues.get(copt.opt()) == null && parameterValues.get(copt.option()) == null) {
        throw new CliException(Messages.msg_option_mandatory, '-' + copt.opt());
      }
    }
    return parameterValues;
  }

  /**
   * The parser states described above; parsing starts in OPTION.
   */
  private enum State {
    OPTION, VALUE, OPTION_OR_VALUE
  }

}
