package com.talbemex.ide.core.cli;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Command Line Interface Option
 */
@Target(ElementType.FIELD)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface CliOption {

    /**
     * Controls how the parser reads values: FLAG options take no value and are stored as
     * Boolean.TRUE, SINGLE allows one value, and MULTIPLE collects every value until the next
     * option.
     */
    public enum Type {
        /**
         * No value
         */
        FLAG, 
        /**
         * One value
         */
        SINGLE, 
        /**
         * Multiple values (returns a list)
         */
        MULTIPLE
    }

    /**
     * Primary option
     * 
     * @return Option
     */
    public abstract String opt();

    /**
     * Optional secondary option
     * 
     * @return Option
     */
    public abstract String option() default "";

    /**
     * Mandatory or optional
     * 
     * @return Mandatory
     */
    public abstract boolean mandatory() default false;

    /**
     * Treat as a default option. An option without the preceeding '-' will default to this option.
     * 
     * @return Default option
     */
    public abstract boolean defaultOption() default false;

    /**
     * Option type
     * 
     * @return Type
     */
    public abstract Type type() default Type.SINGLE;

    /**
     * Optional custom "Syntax:" line
     * 
     * @return Syntax
     */
    public abstract String usage() default "";

    /**
     * Help description
     * 
     * @return Description
     */
    public abstract String description();

    /**
     * Exclude option from getHelp()
     * 
     * @return Hidden
     */
    public abstract boolean hidden() default false;

}
