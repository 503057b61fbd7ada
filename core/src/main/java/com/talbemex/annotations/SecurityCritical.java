package com.talbemex.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A marker annotation used for security reviews.
 * <p>
 * Security critical code includes anything that may have a significant impact on security, such as
 * tokens/passwords storage and authentication.
 *
 */
@Retention(RetentionPolicy.SOURCE)
@Target({
  // SOURCE retention means the compiler discards the marker, so reflection at runtime never sees
  // it. It can be placed on packages, types and methods, but not on fields.
  ElementType.PACKAGE, ElementType.TYPE, ElementType.METHOD
})
public @interface SecurityCritical {

  /**
   * The reason the API element is security critical. This should provide enough information to
   * explain the generic security-related considerations specific to the use of this API.
   */
  String reason() default "";

}
