/*
 * Marks a handler field as a command option. opt() and option() are its two names, matched
 * ignoring case, and type() decides whether the option takes no value, one value or several. With
 * defaultOption() a value can be given without any option name.
 */
package com.talbemex.ide.core.cli;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.FIELD })
public @interface CliOption {
  enum Type {
    FLAG, SINGLE, MULTIPLE, UNDEFINED
  }

  String opt();

  String option() default "";

  boolean mandatory() default false;

  boolean defaultOption() default false;

  Type type() default Type.SINGLE;

  Type integrationType() default Type.UNDEFINED;

  String usage() default "";

  String description();

  boolean hidden() default false;

  boolean availableInIntegrationMode() default true;

}
