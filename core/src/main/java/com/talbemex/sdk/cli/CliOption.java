package com.talbemex.sdk.cli;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface CliOption {
  // Short name matched after a single leading dash, e.g. "-p" matches opt "p".
  String opt();

  String option() default "";

  boolean mandatory() default false;

  // Marks the option that receives a bare value given where an option name was expected.
  boolean defaultOption() default false;

  /*
   * The type of this option in standalone mode.
   */
  Type type() default Type.SINGLE;

  /*
   * The type of this option in integration mode. If this property is UNDEFINED,
   * then the type will be the same as for standalone mode.
   */
  Type integrationType() default Type.UNDEFINED;

  String usage() default "";

  // Required; every option has to supply a description.
  String description();

  /**
   * Sets whether this property should be hidden in standalone mode.
   * Usually used for additional properties that are used only internally.
   */
  boolean hidden() default false;

  /**
   * Sets whether this parameter should be available for use in integration mode.
   */
  boolean availableInIntegrationMode() default true;

  /*
   * The name of this parameter in integration mode.
   */
  String integrationModeName() default "";

  public enum Type {
    FLAG,
    SINGLE,
    MULTIPLE,
    /**
     * Only a marker meaning "same as standalone"; never a real option type.
     */
    UNDEFINED;
  }
}
