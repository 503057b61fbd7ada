/*
 * Reduces a raw command-line argument value, which may be a string or a list, to one string when
 * exactly one value is present.
 */
package com.talbemex.sdk.cli.services;

import java.util.List;
import java.util.Optional;

public class ArgumentParsingUtils {

    private ArgumentParsingUtils() {}

    /**
     * A one-element list yields its element and a plain string yields itself; an empty or longer
     * list, null or any other type gives an empty result.
     */
    public static Optional<String> getSingleArgumentValue(Object argumentValue) {
        if (argumentValue instanceof List && ((List<?>) argumentValue).size() == 1) {
            return Optional.of(((List<String>) argumentValue).get(0));
        } else if (argumentValue instanceof String) {
            return Optional.of((String) argumentValue);
        } else {
            return Optional.empty();
        }
    }
}
