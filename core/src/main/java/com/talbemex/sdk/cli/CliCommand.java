package com.talbemex.sdk.cli;

import com.talbemex.suiteapp.log.CommandLoggerName;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation represents a specific command line command.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CliCommand {
  /** name of the command. */
  String name();

  /** name of the command in integration mode. */
  String integrationModeName() default "";

  /** usage summary of the command. */
  String usage() default "";

  /** description summary of the command. */
  String description() default "";

  /**
   * Sets whether this command should be hidden in standalone mode.
   * Usually used for commands that are used only internally.
   */
  boolean hidden() default false;

  /**
   * Logger name used for the command.
   * @see com.talbemex.suiteapp.log.CommandLoggerName
   */
  CommandLoggerName loggerName() default CommandLoggerName.DEFAULT_ACTION;

  /**
   * When false the command is not offered in integration mode.
   */
  boolean availableInIntegrationMode() default true;

  boolean isAccountRequired() default true;

  boolean isProjectFolderNeeded() default true;

  /**
   * Help link shown for the command in standalone mode; integrationHelpLink is the
   * integration-mode counterpart.
   */
  String helpLink() default "";

  String integrationHelpLink() default "";
}
