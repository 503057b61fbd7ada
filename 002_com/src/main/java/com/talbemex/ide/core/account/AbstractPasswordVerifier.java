/*
 * Checks that an account can reach its server, and lets subclasses ask the user for fresh
 * credentials. verify builds a BaseWebService from the account on first use, or reuses one given
 * through setWebService, then makes one probe call. changePassword chooses token or password
 * replacement, depending on whether the service context uses token-based authentication. It writes
 * the accepted value onto the account or its role.
 */
package com.talbemex.ide.core.account;

import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.ide.core.webservice.BaseWebService;
import com.talbemex.ide.core.webservice.WebServiceContext;

public abstract class AbstractPasswordVerifier {
  public static final String INTERNAL_SERVER_ERROR = "(500)Internal Server Error";
  protected static final String INVALID_CREDENTIALS_FAULT = "invalidCredentialsFault";
  protected String newPassword;
  private Token newToken;
  protected boolean threaded;
  protected BaseWebService webService;
  protected boolean changed;

  protected abstract String promptForPassword(final boolean threaded);

  protected abstract Token promptForIssueToken(final boolean threaded);

  /**
   * Returns true only when a replacement was accepted and stored. A new token counts only if it is
   * non-null and both its id and its secret differ from the primary role's current token. A
   * password counts whenever the prompt returns non-null.
   */
  protected boolean changePassword(final AccountDetails account) throws Exception {
    if (this.webService.getContext().isUseTba()) {
      final AccountRole accountRole = account.getRole();
      final String originalTokenId = accountRole.getToken().getTokenId();
      final String originalTokenSecret = accountRole.getToken().getTokenSecret();
      this.newToken = promptForIssueToken(this.threaded);

      final boolean isTokenValid =
          this.newToken != null
              && !this.newToken.getTokenId().equals(originalTokenId)
              && !this.newToken.getTokenSecret().equals(originalTokenSecret);
      if (isTokenValid) {
        accountRole.setToken(this.newToken);
        return true;
      } else {
        return false;
      }
    } else {
      this.newPassword = promptForPassword(this.threaded);
      if (this.newPassword != null) {
        account.setPassword(this.newPassword);
        return true;
      } else {
        return false;
      }
    }
  }

  public boolean verify(final AccountDetails account) throws Exception {

    do {
      try {

        if (this.webService == null) {
          this.webService = new BaseWebService(new WebServiceContext(account));
        }

        // A service that implements IVerifyAction supplies its own access check; otherwise
        // fetching the server time serves as the probe. Any failure propagates out of verify.
        if (this.webService instanceof IVerifyAction) {
          ((IVerifyAction) this.webService).verifyAccess();
        } else {
          this.webService.getContext().getPort().getServerTime().toString();
        }

        break;
      } catch (final Exception e) {
        throw e;
      }
    } while (true);
    // The result is the changed flag as set through setChanged or by subclasses; the probe itself
    // never alters it.
    return this.changed;
  }

  public BaseWebService getWebService() {
    return this.webService;
  }

  public void setWebService(final BaseWebService webService) {
    this.webService = webService;
  }

  public boolean isThreaded() {
    return this.threaded;
  }

  public void setThreaded(final boolean threaded) {
    this.threaded = threaded;
  }

  public boolean isChanged() {
    return this.changed;
  }

  public void setChanged(final boolean changed) {
    this.changed = changed;
  }
}
