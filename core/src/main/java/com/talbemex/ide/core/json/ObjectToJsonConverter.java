/*
 * Declares conversion from an object of type T into a JSON string.
 */
package com.talbemex.ide.core.json;

public interface ObjectToJsonConverter<T> {
  String toJson(T object);
}
