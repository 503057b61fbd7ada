/*
 * Reduces one parsed argument value to a single string. A list with exactly one element, or a
 * plain String, yields that value. Anything else, such as null, an empty or multi-value list, or a
 * Boolean flag, yields an empty Optional.
 */
package com.talbemex.ide.core.cli.services;

import java.util.List;
import java.util.Optional;

public class ArgumentParsingUtils {

  private ArgumentParsingUtils() {
  }

  @SuppressWarnings("unchecked")
  public static Optional<String> getSingleArgumentValue(Object argumentValue) {
    if (argumentValue instanceof List<?> && ((List<String>) argumentValue).size() == 1) {
      return Optional.of(((List<String>) argumentValue).get(0));
    } else if (argumentValue instanceof String) {
      return Optional.of((String) argumentValue);
    }
    return Optional.empty();
  }
}
