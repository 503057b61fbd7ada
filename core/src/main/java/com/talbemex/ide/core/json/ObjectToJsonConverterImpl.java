/*
 * Serializes any object to a JSON string with a new Gson instance created on each call.
 */
package com.talbemex.ide.core.json;

import com.google.gson.Gson;

public class ObjectToJsonConverterImpl<T> implements ObjectToJsonConverter<T> {

  @Override
  public String toJson(T object) {
    Gson gson = new Gson();
    return gson.toJson(object);
  }
}
