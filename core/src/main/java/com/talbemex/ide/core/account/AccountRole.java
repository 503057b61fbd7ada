package com.talbemex.ide.core.account;

import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;

/**
 * A role of an account: its name, internal id and the token issued for it, if any.
 */
public class AccountRole {

  /**
   * Public and also reachable through the getter and setter, so either path can change the name.
   */
  public String name;
  public Long id;
  private Token token;

  public AccountRole(final String name, final Long id) {
    this(name, id, (Token) null);
  }

  public AccountRole(final String name, final Long id, final Token token) {
    this.name = name;
    this.id = id;
    this.token = token;
  }

  /**
   * The token is null only when both key and secret are null; a single null part still yields a
   * Token, so hasToken is true.
   */
  public AccountRole(final String name, final Long id, final String tokenKey, final String tokenSecret) {
    this(name, id, tokenKey == null && tokenSecret == null ? null : new Token(tokenKey, tokenSecret));
  }

  public String getName() {
    return this.name;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public Long getId() {
    return this.id;
  }

  public void setId(final Long id) {
    this.id = id;
  }

  public Token getToken() {
    return this.token;
  }

  public void setToken(final Token token) {
    this.token = token;
  }

  /**
   * True when a token was issued for this role, so it signs in with the token instead of a
   * password.
   */
  public boolean hasToken() {
    return this.token != null;
  }

  public String getTokenKey() {
    return this.token == null ? null : this.token.getTokenKey();
  }

  public void setTokenKey(final String tokenKey) {
    // Always replaces the token, so after either setter hasToken is true even if the key and
    // secret are null.
    this.token = new Token(tokenKey, getTokenSecret());
  }

  public String getTokenSecret() {
    return this.token == null ? null : this.token.getTokenSecret();
  }

  public void setTokenSecret(final String tokenSecret) {
    this.token = new Token(getTokenKey(), tokenSecret);
  }

  @Override
  public String toString() {
    // Only the name is shown, so roles display by name in lists.
    return this.name;
  }
}
