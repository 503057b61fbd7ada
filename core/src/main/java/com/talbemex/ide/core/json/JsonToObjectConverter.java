/*
 * Declares conversion from a JSON string into an object of type T.
 */
package com.talbemex.ide.core.json;

public interface JsonToObjectConverter<T> {
  T fromJson(String json);

}
