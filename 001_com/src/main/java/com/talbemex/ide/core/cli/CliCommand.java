package com.talbemex.ide.core.cli;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Command Line Interface Command
 */
@Target(ElementType.TYPE)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface CliCommand {

    /**
     * Command name
     * 
     * @return Command name
     */
    public abstract String name();

    /**
     * Optional custom "Syntax: " message. If null or empty, will be automatically generated.
     * 
     * @return Custom help syntax line
     */
    public abstract String usage() default "";

    /**
     * Help description
     * 
     * @return Help description
     */
    public abstract String description();

}
