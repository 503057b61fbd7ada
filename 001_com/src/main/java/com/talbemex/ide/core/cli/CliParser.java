package com.talbemex.ide.core.cli;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.exception.CliException;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.ReflectionUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Command Line Interface Parser. This class will parse the passed arguments, validating them and setting @CliOption field values in corresponding
 * object. Default values may be set.
 */
@SuppressWarnings("unchecked")
public class CliParser {

    /**
     * Column width reserved for a command name in help output; longer names get no padding because
     * getSpaces returns an empty string for negative counts.
     */
    protected static final int LONGEST_COMMAND_LENGTH = 34;

    /**
     * Column width reserved for the "-opt or -option" text in the options list, padded the same
     * way.
     */
    protected static final int LONGEST_OPT_OPTION_LENGTH = 24;

    /**
     * Parser state: OPTION expects "-name" or a bare default-option value, VALUE expects a value,
     * and OPTION_OR_VALUE follows a value and picks one of the two by looking for a leading '-'.
     */
    private enum State {
        OPTION, VALUE, OPTION_OR_VALUE
    };

    private String classPackage;

    private Class<?> commandClass;

    /**
     * Kept index-aligned with commandFields, so findField can map an option to its field by list
     * position.
     */
    private List<CliOption> commandOptions;

    private List<Field> commandFields;

    /**
     * Maps each option's opt() to Boolean.TRUE for flags, or to an ArrayList of strings for valued
     * options.
     */
    private Map<String, Object> argumentValues;

    private Map<String, Object> defaultValues;

    private String helpPrefix;

    private String helpSuffix;

    /**
     * Constructor
     * 
     * @param classPackage Package of command classes to parse
     */
    public CliParser(String classPackage) {
        this.classPackage = classPackage;
    }

    /**
     * Process command
     * 
     * @param command Command
     * @throws Exception E
     */
    protected void processCommand(String command) throws Exception {
        // get command class */
        for (String cls : ReflectionUtil.getClassNamesFromPackage(classPackage)) {
            // Takes the first class in the package whose @CliCommand name equals the command
            // exactly (case-sensitive) and stops scanning there.
            Class<?> classCommand = Class.forName(cls);
            if (classCommand == null) {
                continue;
            }
            Annotation cmd = classCommand.getAnnotation(CliCommand.class);
            if (cmd == null) {
                continue;
            }
            CliCommand cliCommand = (CliCommand) cmd;
            if (!command.equals(cliCommand.name())) {
                continue;
            }
            commandClass = classCommand;
            commandOptions = new ArrayList<CliOption>();
            commandFields = new ArrayList<Field>();
            processFields(classCommand);
            break;
        }
        /* Command class not found, error */
        if (commandClass == null) {
            throw new CliException(Messages.bind(Messages.msg_unknown_command, command));
        }
    }

    /**
     * Process object fields
     * 
     * @param classCommand Object class
     */
    protected void processFields(Class<?> classCommand) {
        // process fields for @CliOption */
        for (Field field : classCommand.getDeclaredFields()) {
            CliOption co = field.getAnnotation(CliOption.class);
            if (co != null) {
                commandOptions.add(co);
                commandFields.add(field);
            }
        }
        // process parent fields */
        if (classCommand.getSuperclass() != null) {
            processFields(classCommand.getSuperclass());
        }
    }

    /**
     * Get CliOption by specified option name
     * 
     * @param option Option name (could be opt() or option() of CliOption)
     * @return CliOption instance or null
     */
    private CliOption getOption(String option) {
        for (CliOption opt : commandOptions) {
            // Matching ignores case, so "-Foo" and "-foo" select the same option. An empty
            // option() never equals a name that has at least one character.
            if (!option.equalsIgnoreCase(opt.opt()) && !option.equalsIgnoreCase(opt.option())) {
                continue;
            }
            return opt;
        }
        return null;
    }

    /**
     * Get options from specified object class instance
     * 
     * @param classCommand Object class instance
     * @return List of CliOptions
     */
    protected List<CliOption> getOptions(Class<?> classCommand) {
        // Rebuilds the option list for help output without touching the parser's state, so help
        // can cover every command and not only the one being parsed.
        List<CliOption> options = new ArrayList<CliOption>();
        // get fields with @CliOption annotation */
        for (Field field : classCommand.getDeclaredFields()) {
            CliOption co = field.getAnnotation(CliOption.class);
            if (co != null) {
                options.add(co);
            }
        }
        // get parent fields with @CliOption annotation */
        if (classCommand.getSuperclass() != null) {
            List<CliOption> inheritedOptions = getOptions(classCommand.getSuperclass());
            if (inheritedOptions != null) {
                options.addAll(inheritedOptions);
            }
        }
        return options;
    }

    /**
     * Get help
     * 
     * @return Help
     */
    public String getHelp() throws Exception {
        StringBuilder help = new StringBuilder(512);

        // show prefix message first */
        if (!StringUtils.isEmpty(getHelpPrefix())) {
            help.append(getHelpPrefix());
        }
        // Command order follows ReflectionUtil.getClassNamesFromPackage; only the options are
        // sorted.
        help.append("\nCommands:\n");
        // get commands for classes in package */
        for (String cls : ReflectionUtil.getClassNamesFromPackage(classPackage)) {
            Class<?> cmdClass = Class.forName(cls);
            if (cmdClass != null) {
                Annotation cmd = cmdClass.getAnnotation(CliCommand.class);
                if (cmd != null) {
                    CliCommand cmdCli = (CliCommand) cmd;
                    // add to help - command and description */
                    help.append("\n").append(getTabsAsSpaces(1)).append(cmdCli.name()).append(getSpaces(LONGEST_COMMAND_LENGTH - cmdCli.name().length()))
                            .append(cmdCli.description());

                    // add to help - syntax */
                    help.append("\n").append(getTabsAsSpaces(1)).append(getSpaces(LONGEST_COMMAND_LENGTH)).append("Syntax: ").append(cmdCli.name());
                    List<CliOption> opts = getOptions(cmdClass);
                    // sort options by opt() */
                    Comparator<CliOption> optComparator = new Comparator<CliOption>() {

                        @Override
                        public int compare(CliOption option1, CliOption option2) {
                            return option1.opt().compareTo(option2.opt());
                        }

                    };
                    // Sorting affects only the help output, because opts is a fresh list.
                    Collections.sort(opts, optComparator);
                    // if empty generate syntax for the command */
                    if (StringUtils.isEmpty(cmdCli.usage())) {
                        for (CliOption optCli : opts) {
                            if (optCli.hidden()) {
                                continue;
                            }
                            help.append(" ");
                            // Optional options are wrapped in [ ], and a default option also wraps
                            // its "-opt" in [ ] because the switch may be left out. For example,
                            // an optional default option "p" with usage "path" renders as "[[-p]
                            // path]".
                            if (!optCli.mandatory()) {
                                help.append("[");
                            }
                            if (optCli.defaultOption()) {
                                help.append("[");
                            }
                            help.append("-").append(optCli.opt());
                            if (optCli.defaultOption()) {
                                help.append("]");
                            }
                            if (optCli.type() != CliOption.Type.FLAG) {
                                help.append(" ");
                            }
                            // A flag's usage text follows "-opt" directly with no space.
                            help.append(optCli.usage());
                            if (!optCli.mandatory()) {
                                help.append("]");
                            }
                        }
                    } // else use the provided syntax only (for custom command syntax such as: delete comp1 [comp2 comp3 ...]) */
                    else {
                        help.append(cmdCli.usage());
                    }

                    // add to help - options */
                    help.append("\n").append(getTabsAsSpaces(1)).append(getSpaces(LONGEST_COMMAND_LENGTH)).append("Option(s):");
                    for (CliOption co : opts) {
                        if (co.hidden()) {
                            continue;
                        }
                        help.append("\n").append(getTabsAsSpaces(2)).append(getSpaces(LONGEST_COMMAND_LENGTH));
                        StringBuilder optOption = new StringBuilder();
                        optOption.append("-").append(co.opt());
                        if (!"".equals(co.option())) {
                            optOption.append(" or -").append(co.option());
                        }
                        help.append(optOption);
                        // Pads "-opt or -option" up to 24 columns. For example, "-p or -project"
                        // is 14 characters, so 10 spaces are added before "= ".
                        help.append(getSpaces(LONGEST_OPT_OPTION_LENGTH - optOption.length())).append("= ");
                        // "Default option." takes precedence over "Optional." when both apply.
                        if (co.defaultOption()) {
                            help.append("Default option. ");
                        } else if (!co.mandatory()) {
                            help.append("Optional. ");
                        }
                        help.append(co.description());
                    }
                    help.append("\n");
                }
            }
        }

        // show suffix message last */
        if (!StringUtils.isEmpty(getHelpSuffix())) {
            help.append(getHelpSuffix());
        }
        return help.toString();
    }

    /**
     * Get tabs as spaces
     * 
     * @param noOfTabs Number of tabs
     * @return Spaces
     */
    protected static String getTabsAsSpaces(int noOfTabs) {
        // One tab is rendered as four spaces.
        int tabsNoOfSpaces = 4;
        return getSpaces(noOfTabs * tabsNoOfSpaces);
    }

    /**
     * Get spaces
     * 
     * @param noOfSpaces Number of spaces
     * @return Spaces
     */
    protected static String getSpaces(int noOfSpaces) {
        StringBuilder spaces = new StringBuilder();
        for (int i = 0; i < noOfSpaces; i++) {
            spaces.append(" ");
        }
        return spaces.toString();
    }

    /**
     * Get default option
     * 
     * @return CliOption instance or null
     */
    private CliOption getDefaultOption() {
        // If several options are marked defaultOption, the first in field order wins.
        for (CliOption opt : commandOptions) {
            if (opt.defaultOption()) {
                return opt;
            }
        }
        return null;
    }

    /**
     * Parse arguments and return corresponding instance
     * 
     * @param args Arguments
     * @return Instance
     * @throws CliException
     * @throws Exception
     */
    public Object getObjectInstance(String... args) throws CliException, Exception {
        // When no command is given, or the first argument looks like an option, help is logged and
        // null is returned instead of an instance.
        if (args.length == 0 || args[0].startsWith("-")) {
            Log.info(getHelp());
            return null;
        }

        if (args.length > 0) {
            // check for valid command */
            processCommand(args[0]);

            // process arguments */
            argumentValues = parseArguments(args);

            // instantiate command class */
            Object object = ReflectionUtil.newObject(commandClass, null, null);

            // set Boolean flags to false by default (not passed) */
            if (commandFields != null) {
                // Boolean fields start as FALSE so that flags left off the command line read false
                // instead of null. This runs before the parsed values are applied, so a passed
                // flag overwrites it.
                for (Field fld : commandFields) {
                    if (fld.getType() == Boolean.class) {
                        setFieldValue(object, fld, Boolean.FALSE);
                    }
                }
            }

            // iterate through parameters to set field values */
            if (!argumentValues.isEmpty()) {
                for (Iterator<String> i = argumentValues.keySet().iterator(); i.hasNext();) {
                    String opt = i.next();
                    Object optValue = argumentValues.get(opt);
                    // Keys are opt() names, but default values may be keyed by any name; a key
                    // that matches no option gives a null field, and setFieldValue then ignores
                    // it.
                    CliOption option = getOption(opt);

                    Field field = findField(option);
                    setFieldValue(object, field, optValue);

                }
                return object;
            }

            return object;
        }

        return null;

    }

    /**
     * Set field value
     * 
     * @param object Object instance
     * @param field Field
     * @param optValue Value
     * @throws CliException CliException
     * @throws IllegalAccessException IllegalAccessException
     * @throws InvocationTargetException InvocationTargetException
     * @throws Exception Exception
     */
    private void setFieldValue(Object object, Field field, Object optValue) throws CliException, IllegalAccessException, InvocationTargetException,
            Exception {
        if (field != null) {
            // find setter method */
            String setter = new StringBuilder("set").append(field.getName()).toString();
            Method method = findMethod(setter);
            if (method != null) {
                // invoke method to store parameter */
                Class<?> param = method.getParameterTypes()[0];
                // The value must match the setter's parameter type: Boolean needs a Boolean value,
                // String needs a list holding exactly one value, and List needs a non-empty list.
                // Any other parameter type is rejected.
                if (param == Boolean.class) {
                    if (optValue.getClass() != param) {
                        throw new Exception(Messages.bind(Messages.msg_boolean_expected, method.getName()));
                    }
                    method.invoke(object, optValue);
                } else if (param == String.class) {
                    // The checks compare against ArrayList itself, so a default value stored as
                    // any other List implementation is rejected.
                    if ((optValue.getClass() != ArrayList.class) || (((ArrayList<String>) optValue).size() != 1)) {
                        throw new Exception(Messages.bind(Messages.msg_string_expected, method.getName()));
                    }
                    String value = ((ArrayList<String>) optValue).get(0);
                    method.invoke(object, value);
                } else if (param == List.class) {
                    if ((optValue.getClass() != ArrayList.class) || (((ArrayList<String>) optValue).size() <= 0)) {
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
     * Find corresponding field
     * 
     * @param option CliOption instance
     * @return Field instance
     */
    private Field findField(CliOption option) {
        // find corresponding field name */
        int index = commandOptions.indexOf(option);
        if (index >= 0) {
            return commandFields.get(index);
        }
        return null;
    }

    /**
     * Find matching setter method
     * 
     * @param setterName Setter method name
     * @return Method instance
     * @throws CliException
     */
    private Method findMethod(String setterName) throws CliException {
        Method[] methods = commandClass.getMethods();
        if (methods != null) {
            for (Method m : methods) {
                // Returns the first public method, including inherited ones, whose name matches
                // ignoring case and that takes one parameter. Because the getMethods order is
                // unspecified, overloads of that name are ambiguous.
                if (!m.getName().equalsIgnoreCase(setterName) || (m.getParameterTypes().length != 1)) {
                    continue;
                }
                return m;
            }
        }
        // A field with no matching setter is an error, not a silent skip.
        throw new CliException(Messages.bind(Messages.msg_method_not_found, setterName));
    }

    /**
     * Parse arguments, validating against CliOption requirements
     * 
     * @param args Arguments
     * @return Parameters with multiple values
     * @throws CliException
     */
    private Map<String, Object> parseArguments(String... args) throws CliException {
        Map<String, Object> parameterValues = new HashMap<String, Object>();

        State state = State.OPTION;
        CliOption option = null;

        if (args.length > 1) {
            // Index 0 is the command name, so parsing starts at 1.
            int i = 1;
            do {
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
                        option = getOption(arg.substring(1));
                        // The index advances only past an explicit "-name". A bare value stays at
                        // the same index and is consumed as the default option's value on the next
                        // pass.
                        i++;
                    } // if we don't start with "-" it could be the default option */
                    else {
                        option = getDefaultOption();
                        if (option == null) {
                            throw new CliException(Messages.bind(Messages.msg_option_expected, arg));
                        }
                    }
                    if (option == null) {
                        throw new CliException(Messages.bind(Messages.msg_invalid_option, arg));
                    }
                    if (option.type() == CliOption.Type.FLAG) {
                        // Values are keyed by opt() even when the option was given by its
                        // secondary name.
                        parameterValues.put(option.opt(), Boolean.TRUE);
                        state = State.OPTION;
                    } else {
                        state = State.VALUE;
                        // A non-flag option given as the last argument has no value to read.
                        if (i == args.length) {
                            throw new CliException(Messages.bind(Messages.msg_option_must_have_value, "-" + arg.substring(1)));
                        }
                    }
                } // state is VALUE */
                else if (state == State.VALUE) {
                    List<String> values = (List<String>) parameterValues.get(option.opt());
                    if (values == null) {
                        values = new ArrayList<String>();
                    }
                    // check if value is a number (ID) */
                    if (arg.startsWith("-")) {
                        try {
                            Long.valueOf(arg);
                        } catch (NumberFormatException e) {
                            throw new CliException(Messages.bind(Messages.msg_value_expected, arg));
                        }
                    }
                    values.add(arg);
                    // The flag branch is unreachable here, since a flag switches back to OPTION
                    // and never enters VALUE.
                    if ((option.type() == CliOption.Type.FLAG) && (values.size() > 0)) {
                        throw new CliException(Messages.bind(Messages.msg_option_must_not_have_value, "-" + option.opt()));
                    } else if ((option.type() == CliOption.Type.SINGLE) && (values.size() > 1)) {
                        throw new CliException(Messages.bind(Messages.msg_option_must_have_one_value, "-" + option.opt()));
                    }
                    parameterValues.put(option.opt(), values);
                    // After a value, the next argument decides: a leading '-' starts a new option,
                    // otherwise it is another value for the same option.
                    state = State.OPTION_OR_VALUE;
                    i++;
                }
            } while (i < args.length);
        }
        // check default values and set if not already specified */
        if (defaultValues != null) {
            // Defaults apply only to keys still missing after parsing, and they are inserted
            // as-is, so their types must satisfy setFieldValue.
            for (Iterator<String> dv = defaultValues.keySet().iterator(); dv.hasNext();) {
                String key = dv.next();
                if (parameterValues.get(key) == null) {
                    parameterValues.put(key, defaultValues.get(key));
                }
            }
        }
        // check for mandatory options */
        for (CliOption copt : commandOptions) {
            // Mandatory checks run after defaults, so a default value satisfies a mandatory
            // option.
            if (copt.mandatory() && (parameterValues.get(copt.opt()) == null) && (parameterValues.get(copt.option()) == null)) {
                throw new CliException(Messages.bind(Messages.msg_option_mandatory, "-" + copt.opt()));
            }
        }
        return parameterValues;
    }

    /**
     * Get values specified for fields on the command line
     * 
     * @return Parameter values with multiple values
     */
    public Map<String, Object> getArgumentValues() {
        return argumentValues;
    }

    /**
     * Get default values
     * 
     * @return Default values
     */
    public Map<String, Object> getDefaultValues() {
        return defaultValues;
    }

    /**
     * Set default values. If not provided on command line, field values will be set to these values
     * 
     * @param defaultValues Default values
     */
    public void setDefaultValues(Map<String, Object> defaultValues) {
        this.defaultValues = defaultValues;
    }

    /**
     * Get help prefix
     * 
     * @return Help prefix
     */
    public String getHelpPrefix() {
        return helpPrefix;
    }

    /**
     * Set help prefix
     * 
     * @param helpPrefix Help prefix
     */
    public void setHelpPrefix(String helpPrefix) {
        this.helpPrefix = helpPrefix;
    }

    /**
     * Get help suffix
     * 
     * @return Help suffix
     */
    public String getHelpSuffix() {
        return helpSuffix;
    }

    /**
     * Set help suffix
     * 
     * @param helpSuffix Help suffix
     */
    public void setHelpSuffix(String helpSuffix) {
        this.helpSuffix = helpSuffix;
    }

    /**
     * Get class package (command classes)
     * 
     * @return package
     */
    public String getClassPackage() {
        return classPackage;
    }

    /**
     * Get command class (command)
     * 
     * @return Class
     */
    public Class<?> getCommandClass() {
        return commandClass;
    }

    /**
     * Set command class
     * 
     * @param commandClass Class
     */
    public void setCommandClass(Class<?> commandClass) {
        this.commandClass = commandClass;
    }

    /**
     * Set command options list
     * 
     * @param commandOptions Options list
     */
    public void setCommandOptions(List<CliOption> commandOptions) {
        this.commandOptions = commandOptions;
    }

    /**
     * Set fields list
     * 
     * @param commandFields Field list
     */
    public void setCommandFields(List<Field> commandFields) {
        this.commandFields = commandFields;
    }

}
