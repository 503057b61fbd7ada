/*
 * Runs an OAuth2 authorization-code login with PKCE through the system browser and a local
 * callback server, and renews stored tokens. requestPKCEToken starts the local server and makes a
 * verifier and its SHA-256 challenge. It opens the authorize page, waits for the callback, looks
 * up the chosen account's datacenter domain, and posts the code and verifier to that domain's
 * token endpoint. refreshPKCEToken introspects the stored refresh token and either posts a refresh
 * grant or falls back to reauthenticate, which repeats the full login and rejects a token for
 * another account. The local server is shared state: it is started before its state value is read
 * and stopped in a finally block after each login attempt.
 */
package com.talbemex.ide.core.authentication.service;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.authentication.DatacenterDomainsException;
import com.talbemex.ide.core.authentication.OAuth2Client;
import com.talbemex.ide.core.authentication.PKCEException;
import com.talbemex.ide.core.authentication.domain.DatacenterDomainsResponse;
import com.talbemex.ide.core.authentication.server.LocalAuthServer;
import com.talbemex.ide.core.authentication.server.LocalAuthServerException;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectInfo;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.authentication.service.transformer.OAuth2ResponseTransformer;
import com.talbemex.ide.core.configuration.proxy.SuiteCloudProxyConfigurationException;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.rest.OAuth2Response;
import com.talbemex.ide.core.rest.RestEndpointResult;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.OAuth2Token;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.utils.URIBuilder;

public final class PKCERequestService {

  /**
   * The trailing space lets the URL be appended straight after it to form the single command
   * string given to Runtime.exec.
   */
  private static final String XDG_OPEN_COMMAND = "xdg-open ";

  private final OAuth2Client oAuth2Client;
  private final OAuth2ResponseTransformer oAuth2ResponseTransformer;
  private final LocalAuthServer localAuthServer;
  private final IntrospectService introspectService;
  private final DatacenterDomainsService datacenterDomainsService;
  private final SuiteCloudServiceLogger logger;

  public PKCERequestService(
      OAuth2Client oAuthClient,
      OAuth2ResponseTransformer oAuth2ResponseTransformer,
      LocalAuthServer localAuthServer,
      IntrospectService introspectService,
      DatacenterDomainsService datacenterDomainsService,
      SuiteCloudServiceLogger logger) {
    this.localAuthServer = localAuthServer;
    this.oAuth2Client = oAuthClient;
    this.oAuth2ResponseTransformer = oAuth2ResponseTransformer;
    this.introspectService = introspectService;
    this.datacenterDomainsService = datacenterDomainsService;
    this.logger = logger;
  }

  public PKCETokenRequestResult requestPKCEToken(final String host, final String clientId)
      throws PKCEException, SuiteCloudProxyConfigurationException, SuiteCloudServiceException {

    try {
      logger.logInfo(Messages.msg_oauth_authenticating);

      // The returned callback URL becomes redirect_uri in the authorize request and must be sent
      // again unchanged in the token request, as the OAuth2 code grant requires.
      String callbackUrl = localAuthServer.start();
      // Only the hash of this verifier goes into the browser URL; the raw value is kept here and
      // sent only with the token request.
      final String verifier = generateCodeVerifier();

      // The state is read after start(), so it belongs to this run of the callback server.
      final URI authorizationURL =
          generateAuthorizationURI(host, callbackUrl, clientId, localAuthServer.getState(), verifier);

      requestCodeGrant(authorizationURL);

      // A null result is treated as a timeout by validateAuthorizationResponse.
      final Map<String, String> authorizationResponse = localAuthServer.pollWithTimeout();
      validateAuthorizationResponse(authorizationResponse);

      final String code = authorizationResponse.get("code");
      // The account picked in the browser decides which datacenter host receives the token
      // request, and it is returned with the token so callers can check it.
      final String selectedAccountId = authorizationResponse.get("company");

      // The caller's host is used only for the domain lookup; the code is exchanged at the
      // account-specific host.
      final String accountSpecificTokenRequestURL = generateTokenRequestURI(host, selectedAccountId).toString();
      final Map<String, String> tokenRequestParams = buildTokenRequestParams(clientId, code, callbackUrl, verifier);

      final HttpResponse tokenResponse =
          oAuth2Client.post(accountSpecificTokenRequestURL, Collections.emptyMap(), tokenRequestParams);
      final OAuth2Token oAuth2Token = handleTokenResponse(accountSpecificTokenRequestURL, tokenResponse);

      return new PKCETokenRequestResult(oAuth2Token, selectedAccountId);

    } catch (IOException | KeyStoreException | NoSuchAlgorithmException | KeyManagementException | URISyntaxException
        | DatacenterDomainsException | LocalAuthServerException e) {
      // Checked I/O, TLS, URI and lookup failures are wrapped in PKCEException, while
      // SuiteCloudServiceException from validation and proxy configuration errors pass through
      // unchanged.
      throw new PKCEException(e);
    } finally {
      // Runs on success, failure and timeout alike, so the callback listener is shut down for each
      // attempt.
      localAuthServer.stop();
    }
  }

  public OAuth2Token refreshPKCEToken(String authId, AccountCredentials credentials)
      throws PKCEException, SuiteCloudProxyConfigurationException, SuiteCloudServiceException {
    final String hostFromCredentials = credentials.hostInfo().hostName();
    final String clientId = credentials.hostInfo().clientId();
    final String refreshToken = credentials.token().refreshToken();
    final RestEndpointResult<IntrospectInfo> endpointResult =
        introspectService.getIntrospectInfo(hostFromCredentials, refreshToken, clientId);

    // A failed introspection call and an inactive token both lead to a new browser login, and
    // getData() is read only when the call succeeded.
    if (!endpointResult.isSuccessful() || !endpointResult.getData().active()) {
      return reauthenticate(authId, credentials);
    } else {
      return refreshWithRefreshToken(clientId, refreshToken, hostFromCredentials);
    }
  }

  /**
   * The stored host is used directly, with no datacenter lookup, so it must already be a bare host
   * without a scheme.
   */
  private OAuth2Token refreshWithRefreshToken(String clientId, String refreshToken, String accountSpecificHostUrl)
      throws SuiteCloudProxyConfigurationException, PKCEException {
    final Map<String, String> refreshRequestParams = buildRefreshRequestParams(clientId, refreshToken);
    try {
      final String requestTokenURI = generateTokenRequestURI(accountSpecificHostUrl).toString();
      final HttpResponse response = oAuth2Client.post(requestTokenURI, Collections.emptyMap(), refreshRequestParams);
      return handleTokenResponse(requestTokenURI, response);
    } catch (IOException | KeyStoreException | NoSuchAlgorithmException | KeyManagementException
        | URISyntaxException e) {
      throw new PKCEException(e);
    }
  }

  public OAuth2Token reauthenticate(String authId, AccountCredentials credentials)
      throws PKCEException, SuiteCloudProxyConfigurationException, SuiteCloudServiceException {

    logger.logInfo(Messages.bind(Messages.msg_oauth_reauthenticating, authId));
    String hostFromCredentials = credentials.hostInfo().hostName();
    final String clientIdFromCredentials = credentials.hostInfo().clientId();
    PKCETokenRequestResult requestResult = requestPKCEToken(hostFromCredentials, clientIdFromCredentials);

    final String originalAccountId = credentials.accountInfo().companyId();
    final String selectedAccountId = requestResult.accountId();
    // Objects.equals tolerates null ids, and two nulls count as a match; on a mismatch the new
    // token is discarded and an error names both accounts.
    if (!Objects.equals(originalAccountId, selectedAccountId)) {
      final String errorMessage = Messages.bind(Messages.msg_oauth_refresh_token_account_missmatch_error,
          new String[] { selectedAccountId, originalAccountId });
      throw new PKCEException(errorMessage);
    }

    return requestResult.oAuth2Token();
  }

  /**
   * 32 random bytes encoded as unpadded base64url give a 43-character verifier, the shortest
   * length PKCE allows.
   */
  private String generateCodeVerifier() {
    SecureRandom sr = new SecureRandom();
    final int byteArrayLength = 32;
    byte[] code = new byte[byteArrayLength];
    sr.nextBytes(code);
    return Base64.getUrlEncoder().withoutPadding().encodeToString(code);
  }

  // Opens the authorization page in the system browser; on Linux this goes through xdg-open.
  private void requestCodeGrant(URI authUrl) throws IOException, PKCEException {
    if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
      if (SystemUtils.IS_OS_LINUX) {
        // The launched process is not waited for or checked, so a failing xdg-open only shows up
        // later, when no callback arrives.
        Runtime.getRuntime().exec(XDG_OPEN_COMMAND + authUrl);
      } else {
        Desktop.getDesktop().browse(authUrl);
      }
    } else {
      throw new PKCEException(Messages.msg_oauth_browser_not_supported);
    }
  }

  /**
   * Resolves the account's datacenter domain first, then builds the token URL on that host.
   */
  private URI generateTokenRequestURI(String host, String selectedAccountId)
      throws URISyntaxException, SuiteCloudProxyConfigurationException, DatacenterDomainsException {
    String accountSpecificUrl = getAccountSpecificURL(host, selectedAccountId);
    return generateTokenRequestURI(accountSpecificUrl);
  }

  /**
   * Expects a bare host without scheme; protocol and port come from ProtocolPortSetting.
   */
  private URI generateTokenRequestURI(String accountSpecificUrl) throws URISyntaxException {
    // getURLWithPort supplies protocol and port, and the path is replaced, so a host such as
    // "a.example.com" ends up as a URL ending in /services/rest/auth/oauth2/v1/token.
    return new URIBuilder(ProtocolPortSetting.getURLWithPort(accountSpecificUrl))
        .setPath("/services/rest/auth/oauth2/v1/token")
        .build();
  }

  private URI generateAuthorizationURI(
      String host, String callbackURL, String clientId, String state, String verifier)
      throws NoSuchAlgorithmException, URISyntaxException {

    // The challenge sent here must derive from the same verifier later passed to
    // buildTokenRequestParams, or the token exchange cannot match them.
    String codeChallenge = generateCodeChallenge(verifier);

    return new URIBuilder(ProtocolPortSetting.getURLWithPort(host))
        .setPath("/app/login/oauth2/authorize.nl")
        .addParameter("scope", "restlets")
        .addParameter("redirect_uri", callbackURL)
        .addParameter("response_type", "code")
        .addParameter("client_id", clientId)
        .addParameter("state", state)
        .addParameter("code_challenge", codeChallenge)
        .addParameter("code_challenge_method", "S256")
        .build();
  }

  /**
   * The verifier's ASCII bytes are hashed with SHA-256, and the 32-byte digest is encoded as
   * base64url without padding, giving 43 characters, as the declared S256 method expects.
   */
  private String generateCodeChallenge(String verifier) throws NoSuchAlgorithmException {
    byte[] bytes = verifier.getBytes(StandardCharsets.US_ASCII);
    MessageDigest md = MessageDigest.getInstance("SHA-256");
    final int offset = 0;
    md.update(bytes, offset, bytes.length);
    byte[] digest = md.digest();
    return org.apache.commons.codec.binary.Base64.encodeBase64URLSafeString(digest);
  }

  private static Map<String, String> buildTokenRequestParams(
      String clientId, String code, String callbackUrl, String verifier) {
    // Map.of throws NullPointerException if any key or value is null, so every argument must be
    // non-null.
    return Map.of(
        "code", code,
        "redirect_uri", callbackUrl,
        "grant_type", "authorization_code",
        "code_verifier", verifier,
        "client_id", clientId);
  }

  private static Map<String, String> buildRefreshRequestParams(String clientId, String refreshToken) {
    return Map.of("client_id", clientId, "grant_type", "refresh_token", "refresh_token", refreshToken);
  }

  private void validateAuthorizationResponse(Map<String, String> authorizationResponse)
      throws SuiteCloudServiceException {

    if (authorizationResponse == null) {
      throw new SuiteCloudServiceException(Messages.msg_oauth_timeout_error);
    }

    // Both keys must be present for success; any other callback is reported as an interrupted
    // authorization.
    if (authorizationResponse.containsKey("code") && authorizationResponse.containsKey("company")) {
      return;
    }

    // When the callback carries no error key, the details part is empty and only the generic
    // interrupted message is shown.
    throw new SuiteCloudServiceException(
        Messages.bind(
            Messages.msg_oauth_authorization_interrupted,
            getAuthorizationErrorMessage(authorizationResponse.get("error"))));
  }

  /**
   * Known OAuth2 error codes map to localized text and unknown codes are shown raw, for example
   * "invalid_scope" becomes a line separator followed by "invalid_scope".
   */
  private static String getAuthorizationErrorMessage(String authorizationError) {

    if (authorizationError == null) {
      return "";
    }

    String specificError;
    switch (authorizationError) {
      case "access_denied":
        specificError = Messages.msg_oauth_request_authorization_access_denied;
        break;
      case "unauthorized_client":
        specificError = Messages.msg_oauth_request_authorization_unauthorized_client_error;
        break;
      case "server_error":
        specificError = Messages.msg_oauth_request_authorization_server_error;
        break;
      default:
        specificError = authorizationError;
    }
    // The leading line separator puts the detail on its own line beneath the bound message.
    return System.lineSeparator() + specificError;
  }

  private OAuth2Token handleTokenResponse(final String uri, final HttpResponse httpResponse)
      throws IOException, PKCEException {

    final OAuth2Response oAuthResponse = oAuth2ResponseTransformer.toOAuthResponse(uri, httpResponse);
    if (!oAuthResponse.isSuccessful()) {

      String error;
      // server_error gets the generic message with no details, and every other code is shown raw
      // under the interrupted message.
      switch (oAuthResponse.getError()) {
        case "server_error":
          error = Messages.msg_oauth_generic_error;
          break;
        default:
          error =
              Messages.bind(
                  Messages.msg_oauth_authorization_interrupted, getTokenResponseErrorMessage(oAuthResponse.getError()));
      }
      throw new PKCEException(error);
    }

    return oAuthResponse.getToken();
  }

  private static String getTokenResponseErrorMessage(String error) {
    // A blank error adds nothing, so the message carries no trailing empty line.
    if (StringUtils.isBlank(error)) {
      return "";
    }
    return System.lineSeparator() + error;
  }

  /**
   * Resolves the datacenter domain for the account, and a failed lookup becomes a
   * DatacenterDomainsException carrying the generic message plus any details.
   */
  private String getAccountSpecificURL(String url, String accountId)
      throws SuiteCloudProxyConfigurationException, DatacenterDomainsException {
    final DatacenterDomainsResponse domainsResponse =
        datacenterDomainsService.getDatacenterDomains(url, accountId);

    if (!domainsResponse.isSuccessful()) {
      final String error = appendDetailsToError(Messages.msg_oauth_generic_error, domainsResponse.getError());
      throw new DatacenterDomainsException(error);
    }
    return stripProtocolFromURL(domainsResponse);
  }

  protected String appendDetailsToError(final String error, final String errorDetails) {
    String detailedError = error;
    // Null or empty details leave the message unchanged, and otherwise the details go on a new
    // line through the details template.
    if (errorDetails != null && !errorDetails.isEmpty()) {
      detailedError += System.lineSeparator() + Messages.bind(Messages.msg_error_details_template, errorDetails);
    }
    return detailedError;
  }

  protected String stripProtocolFromURL(final DatacenterDomainsResponse domainsResponse) {
    return domainsResponse.getDomains().systemDomain().split("://")[1];
  }
}
