/*
 * Immutable result of an OAuth2 exchange that holds either a token or an error message, created
 * only through the two static factories. Success is derived from the fields rather than stored,
 * and equality compares both fields.
 */
package com.talbemex.ide.core.rest;

import com.talbemex.ide.core.suiteapp.delegate.generatetoken.OAuth2Token;

import java.util.Objects;

public class OAuth2Response {

  private OAuth2Token token;
  private String error;

  /**
   * The private constructor and setters mean that each instance has exactly one of its two fields
   * set, by whichever factory created it.
   */
  private OAuth2Response() {
  }

  public static OAuth2Response withToken(OAuth2Token token) {
    OAuth2Response oAuthResponse = new OAuth2Response();
    oAuthResponse.setToken(token);
    return oAuthResponse;
  }

  public static OAuth2Response withError(String error) {
    OAuth2Response oAuthResponse = new OAuth2Response();
    oAuthResponse.setError(error);
    return oAuthResponse;
  }

  public String getError() {
    return error;
  }

  /**
   * This requires both a token and no error, so withToken(null) yields an unsuccessful response
   * whose error is also null.
   */
  public boolean isSuccessful() {
    return token != null && error == null;
  }

  public OAuth2Token getToken() {
    return token;
  }

  private void setError(String error) {
    this.error = error;
  }

  private void setToken(OAuth2Token token) {
    this.token = token;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    OAuth2Response that = (OAuth2Response) o;
    return Objects.equals(token, that.token) &&
        Objects.equals(error, that.error);
  }

  @Override
  public int hashCode() {
    return Objects.hash(token, error);
  }

}
