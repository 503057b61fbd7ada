package com.talbemex.ide.core.account;

import com.talbemex.ide.core.authentication.service.introspect.IntrospectInfo;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.rest.RestEndpointResult;
import com.talbemex.suiteapp.exception.InvalidLoginException;

/**
 * Account verification service.
 */
public class AccountVerificationServiceImpl implements AccountVerificationService {

  private final IntrospectService introspectService;

  public AccountVerificationServiceImpl(IntrospectService introspectService) {
    this.introspectService = introspectService;
  }

  /**
   * Verifies whether provided account host info and token makes successful restlet request or not.
   *
   * @param accountCredentials aggregated data object which contains all required information to make
   *                                requests to the target netsuite account
   * @return {@link IntrospectInfo} information about introspect result which contains all account
   *         related information
   *
   * @throws InvalidLoginException if unexpected exception happened during verification process
   */
  @Override
  public IntrospectInfo verifyConnection(AccountCredentials accountCredentials) throws InvalidLoginException {
    String appUrl = accountCredentials.hostInfo().hostName();
    String clientId = accountCredentials.hostInfo().clientId();
    String token = accountCredentials.token().accessToken();

    RestEndpointResult<IntrospectInfo> introspectResult;
    try {
      // Any failure of the request, including transport or proxy errors, is reported to the caller
      // as InvalidLoginException.
      introspectResult = introspectService.getIntrospectInfo(appUrl, token, clientId);
    } catch (Exception e) {
      throw new InvalidLoginException(e);
    }

    // This call sits outside the try, so whatever it throws reaches the caller unwrapped.
    introspectService.validateIntrospectResult(introspectResult);

    // The data is read only after validation has passed.
    return introspectResult.getData();
  }
}
