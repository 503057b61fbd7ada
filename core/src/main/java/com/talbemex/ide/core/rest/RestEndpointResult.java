/*
 * Generic outcome of a REST call that carries either data or an error string, with an explicit
 * success flag set by whichever of the two factories created it.
 */
package com.talbemex.ide.core.rest;

public class RestEndpointResult<T> {

  private boolean isSuccessful;
  private T data;
  private String error;

  private RestEndpointResult() {
  }

  public boolean isSuccessful() {
    return isSuccessful;
  }

  public T getData() {
    return data;
  }

  public String getError() {
    return error;
  }

  /**
   * Success is flagged explicitly, so withData(null) still reports success even though getData()
   * returns null.
   */
  public static <T> RestEndpointResult<T> withData(T data) {
    RestEndpointResult<T> result = new RestEndpointResult<>();
    result.isSuccessful = true;
    result.data = data;
    return result;
  }

  public static <T> RestEndpointResult<T> error(String error) {
    RestEndpointResult<T> result = new RestEndpointResult<>();
    result.isSuccessful = false;
    result.error = error;
    return result;
  }
}
