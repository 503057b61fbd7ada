/*
 * Marks a command handler class for the command line at runtime. The parser picks the class whose
 * name() equals the first argument, leaves hidden() classes out of the help, and prints a
 * non-empty usage() instead of the syntax it builds from the options.
 */
package com.talbemex.ide.core.cli;

import com.talbemex.suiteapp.log.CommandLoggerName;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.TYPE })
public @interface CliCommand {

  String name();

  String usage() default "";

  String description() default "";

  boolean hidden() default false;

  CommandLoggerName loggerName() default CommandLoggerName.DEFAULT_ACTION;

  boolean availableInIntegrationMode() default true;

  boolean isAccountRequired() default true;

  boolean isProjectFolderNeeded() default true;
  
  String helpLink() default "";
  
  String integrationHelpLink() default "";

}
