/*
 * Stand-in for the account's sign-in services: data-center domains, the OAuth 2.0 token and
 * introspection endpoints (client credentials, authorization code with PKCE, refresh), the OAuth
 * 1.0 request/authorize/access token pages, token info, issue/revoke token and roles. It checks no
 * password or signature: it issues tokens for the account id and role it is asked for, keeps them
 * in <folder>/tokens.properties and answers who a token belongs to, or whose credentials (NLAuth) a
 * request carries.
 */
package com.talbemex.stubs.account;

import com.talbemex.stubs.account.AccountServer.Json;
import com.talbemex.stubs.account.AccountServer.Request;
import com.talbemex.stubs.account.AccountServer.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Issues and resolves the stand-in's tokens. A token is stored under its value as
 * "accountId,roleId,clientId,kind,expiresAt", each field URL-encoded.
 */
public class SignIn {

	static final String DEFAULT_ROLE = "3";
	private static final String EXPIRES_IN = "3600";
	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"?([^\",]*)\"?");

	private final AccountStore store;
	private final File tokensFile;
	private final SecureRandom random = new SecureRandom();

	public SignIn(AccountStore store) {
		this.store = store;
		this.tokensFile = new File(store.getRoot(), "tokens.properties");
	}

	/**
	 * Answers the sign-in pages, or null when the request is for another part of the account.
	 */
	Response handle(Request request) throws IOException {
		String path = request.path;
		if (path.endsWith("/datacenterurls")) {
			return dataCenterUrls(request);
		}
		if (path.endsWith("/auth/oauth2/v1/token")) {
			return oauth2Token(request);
		}
		if (path.endsWith("/introspect")) {
			return introspect(request);
		}
		if (path.endsWith("/oauth2/authorize.nl")) {
			return authorizePage(request, "code");
		}
		if (path.endsWith("/authorizetoken.nl")) {
			return authorizePage(request, "oauth_verifier");
		}
		if (path.endsWith("/rest/requesttoken")) {
			String callback = authorizationParams(request).get("oauth_callback");
			String token = newToken("request", "", "", callback, "request");
			return Response.text(200, "oauth_token=" + token + "&oauth_token_secret=" + secret(token) + "&oauth_callback_confirmed=true");
		}
		if (path.endsWith("/rest/accesstoken")) {
			return accessToken(request);
		}
		if (path.endsWith("tokeninfo")) {
			return tokenInfo(request);
		}
		if (path.endsWith("/rest/issuetoken")) {
			return issueToken(request);
		}
		if (path.endsWith("/rest/revoketoken")) {
			// signed by a token of the account, or with the user's credentials (NLAuth), as issuetoken
			String[] owner = owner(request);
			if (owner == null && authorizationParams(request).get("nlauth_account") == null) {
				return invalidLogin();
			}
			revoke(request.param("token") != null ? request.param("token") : bearerOrOAuthToken(request));
			return Response.json(200, Json.object("success", true));
		}
		if (path.endsWith("/rest/roles")) {
			return roles(request);
		}
		if (path.endsWith("/wslogin.nl")) {
			return sessionLogin(request);
		}
		if (path.endsWith("/card.nl")) {
			String[] owner = owner(request);
			return owner == null ? invalidLogin() : new Response(200, "text/html; charset=UTF-8", ("<!DOCTYPE html><html><body><h3>"
					+ AccountStore.escapeXml(companyName(owner[0])) + " -- " + AccountStore.escapeXml(roleName(owner[1]))
					+ "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
		}
		return null;
	}

	/**
	 * Browser-style login of an account (c) and role with an e-mail and password, or with a token
	 * the request carries: answers a session cookie and the redirect to the home page.
	 */
	private Response sessionLogin(Request request) throws IOException {
		String account = request.param("c");
		String[] owner = owner(request);
		boolean credentials = !isEmpty(request.param("email")) && !isEmpty(request.param("password"));
		if (isEmpty(account) || (!credentials && (owner == null || !owner[0].equalsIgnoreCase(account)))) {
			return Response.text(401, "Invalid login attempt.");
		}
		String role = isEmpty(request.param("role")) ? (owner != null ? owner[1] : DEFAULT_ROLE) : request.param("role");
		String session = newToken("session", account, role, "", "SESSION");
		return new Response(302, "text/plain", new byte[0]).header("Set-Cookie", "JSESSIONID=" + session + "; Path=/")
				.header("Location", "/app/center/card.nl?sc=-29");
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	// ---------------------------------------------------------------- domains

	/**
	 * A domain of the account: this server, as the client called it. Domains are written as the
	 * account writes them, as https URLs; the client keeps their host and port and calls them with
	 * the protocol of its own setting.
	 */
	static String domain(Request request) {
		return "https://" + request.host();
	}

	/**
	 * The account's system, REST and web-service domains.
	 */
	private Response dataCenterUrls(Request request) {
		String account = request.param("account");
		if (account == null || account.isEmpty()) {
			return Response.json(400, Json.object("error", Json.object("code", "INVALID_REQUEST", "message", "account is mandatory")));
		}
		String domain = domain(request);
		return Response.json(200, Json.object("restDomain", domain, "webservicesDomain", domain, "systemDomain", domain));
	}

	// ---------------------------------------------------------------- OAuth 2.0

	private Response oauth2Token(Request request) throws IOException {
		String grantType = request.param("grant_type");
		String[] issued;
		if ("client_credentials".equals(grantType)) {
			String assertion = request.param("client_assertion");
			if (assertion == null || assertion.split("\\.").length != 3) {
				return oauthError(400, "invalid_request");
			}
			// The assertion's signature is not checked against any certificate, unlike the real
			// OAuth 2.0 token endpoint, which rejects a client assertion that was not signed with
			// the key of the certificate named by kid. Here only the three-part shape, the issuer
			// and a non-empty kid are required.
			String payload = new String(Base64.getUrlDecoder().decode(assertion.split("\\.")[1]), StandardCharsets.UTF_8);
			String header = new String(Base64.getUrlDecoder().decode(assertion.split("\\.")[0]), StandardCharsets.UTF_8);
			String clientId = Json.field(payload, "iss");
			String certificateId = Json.field(header, "kid");
			if (clientId == null || certificateId == null || certificateId.isEmpty()) {
				return oauthError(401, "invalid_client");
			}
			String account = request.param("c");
			if (account == null || account.isEmpty()) {
				account = accountFromAudience(Json.field(payload, "aud"));
			}
			if (account == null) {
				return oauthError(400, "invalid_request");
			}
			issued = new String[] { account, roleOf(request), clientId };
			String token = newToken("access", issued[0], issued[1], issued[2], "CLIENT_CREDENTIALS");
			return Response.json(200, Json.object("access_token", token, "expires_in", EXPIRES_IN, "token_type", "bearer"));
		}
		if ("authorization_code".equals(grantType) || "refresh_token".equals(grantType)) {
			String grant = "authorization_code".equals(grantType) ? request.param("code") : request.param("refresh_token");
			String[] owner = lookup(grant);
			// No code_verifier is asked for or compared with a code challenge, unlike a PKCE token
			// endpoint, which refuses a code whose verifier does not match the challenge sent to
			// the authorize page. The client_id and redirect_uri are not compared with those the
			// code was issued for either.
			if (owner == null || !owner[3].equals("authorization_code".equals(grantType) ? "code" : "refresh")) {
				return oauthError(400, "invalid_grant");
			}
			if ("authorization_code".equals(grantType)) {
				revoke(grant);
			}
			String clientId = request.param("client_id") != null ? request.param("client_id") : owner[2];
			String token = newToken("access", owner[0], owner[1], clientId, "PKCE");
			String refresh = newToken("refresh", owner[0], owner[1], clientId, "refresh");
			return Response.json(200, Json.object("access_token", token, "refresh_token", refresh, "expires_in", EXPIRES_IN,
					"token_type", "bearer"));
		}
		return oauthError(400, "unsupported_grant_type");
	}

	/**
	 * Account id from an audience such as https://123456.localhost/services/..., used when the
	 * request names no account.
	 */
	private static String accountFromAudience(String aud) {
		if (aud == null) {
			return null;
		}
		String host = aud.replaceFirst("^\\w+://", "").split("[/:]")[0];
		return host.contains(".") ? host.substring(0, host.indexOf('.')) : null;
	}

	private Response introspect(Request request) throws IOException {
		String authorization = request.header("Authorization");
		// Any Basic header is taken, whatever client id and secret it carries, unlike a real
		// introspection endpoint, which answers only a client whose credentials it accepts.
		if (authorization == null || !authorization.startsWith("Basic ")) {
			return oauthError(401, "invalid_client");
		}
		String token = request.param("token");
		String[] owner = lookup(token);
		if (!isActive(owner)) {
			return Response.json(200, Json.object("active", false));
		}
		long now = System.currentTimeMillis() / 1000;
		return Response.json(200, Json.object(
				"active", true,
				"sub", owner[0] + ";" + owner[1],
				"iat", now,
				"exp", Long.parseLong(owner[4]),
				"scope", new String[] { "restlets", "rest_webservices" },
				"company_id", owner[0],
				"company_name", companyName(owner[0]),
				"role_id", Integer.parseInt(owner[1]),
				"role_name", roleName(owner[1]),
				"entity_id", entityId(owner[0]),
				"aud", new String[] { owner[2] },
				"client_id", owner[2],
				"token_type", "access_token",
				"issuer", domain(request),
				"token_id", token,
				"flow", owner[3],
				"valid_login", true));
	}

	/**
	 * The page a browser is sent to for sign-in: asks for the account id and role, then sends the
	 * browser back to the caller's redirect with a code (or OAuth 1.0 verifier) for them.
	 */
	private Response authorizePage(Request request, String grantName) throws IOException {
		String account = request.param("account");
		String role = request.param("role");
		if (account == null || account.isEmpty()) {
			StringBuilder form = new StringBuilder("<!DOCTYPE html><html><body><h3>Account stand-in sign-in</h3><form method=\"get\">");
			for (String name : request.params.keySet()) {
				form.append("<input type=\"hidden\" name=\"").append(AccountStore.escapeXml(name)).append("\" value=\"")
						.append(AccountStore.escapeXml(request.param(name))).append("\">");
			}
			form.append("Account id <input name=\"account\"> Role id <input name=\"role\" value=\"").append(DEFAULT_ROLE)
					.append("\"> <input type=\"submit\" value=\"Sign in\"></form></body></html>");
			return new Response(200, "text/html; charset=UTF-8", form.toString().getBytes(StandardCharsets.UTF_8));
		}
		role = role == null || role.isEmpty() ? DEFAULT_ROLE : role;
		String redirect;
		if ("code".equals(grantName)) {
			// The redirect_uri is taken as sent and not compared with any URI registered for the
			// client, unlike a real OAuth 2.0 authorize endpoint, which refuses a redirect it does
			// not know.
			String code = newToken("code", account, role, request.param("client_id"), "code");
			redirect = request.param("redirect_uri") + separator(request.param("redirect_uri")) + "code=" + encode(code)
					+ "&state=" + encode(request.param("state")) + "&company=" + encode(account) + "&role=" + encode(role);
		} else {
			String requestToken = request.param("oauth_token");
			String[] owner = lookup(requestToken);
			if (owner == null) {
				return Response.text(400, "Unknown request token");
			}
			update(requestToken, account, role, "", "request");
			String verifier = newToken("verifier", account, role, requestToken, "verifier");
			String callback = owner[2].isEmpty() ? request.param("oauth_callback") : owner[2];
			redirect = callback + separator(callback) + "oauth_token=" + encode(requestToken) + "&oauth_verifier=" + encode(verifier)
					+ "&company=" + encode(account) + "&role=" + encode(role);
		}
		return new Response(302, "text/plain", new byte[0]).header("Location", redirect);
	}

	// ---------------------------------------------------------------- OAuth 1.0 and NLAuth

	private Response accessToken(Request request) throws IOException {
		java.util.Map<String, String> oauth = authorizationParams(request);
		String[] verifier = lookup(oauth.get("oauth_verifier"));
		if (verifier == null || !verifier[2].equals(oauth.get("oauth_token"))) {
			return Response.json(401, Json.object("error", "Invalid login attempt."));
		}
		revoke(oauth.get("oauth_verifier"));
		revoke(oauth.get("oauth_token"));
		String token = newToken("tba", verifier[0], verifier[1], "", "TBA");
		return Response.text(200, "oauth_token=" + token + "&oauth_token_secret=" + secret(token));
	}

	private Response tokenInfo(Request request) throws IOException {
		String[] owner = owner(request);
		if (owner == null) {
			return invalidLogin();
		}
		return Response.json(200, Json.object("companyId", owner[0], "companyName", companyName(owner[0]), "roleId", owner[1],
				"roleName", roleName(owner[1]), "entityId", String.valueOf(entityId(owner[0]))));
	}

	private Response issueToken(Request request) throws IOException {
		java.util.Map<String, String> nlauth = authorizationParams(request);
		String account = nlauth.get("nlauth_account");
		if (account == null || nlauth.get("nlauth_email") == null) {
			return invalidLogin();
		}
		String role = nlauth.getOrDefault("nlauth_role", DEFAULT_ROLE);
		String token = newToken("tba", account, role, request.param("consumerKey"), "TBA");
		return Response.json(200, Json.object("tokenId", token, "tokenSecret", secret(token)));
	}

	private Response roles(Request request) throws IOException {
		java.util.Map<String, String> nlauth = authorizationParams(request);
		String email = nlauth.get("nlauth_email");
		if (email == null) {
			return invalidLogin();
		}
		StringBuilder json = new StringBuilder("[");
		// the account folders, named by the upper-cased account id (AccountStore.account): not SdfMetadata
		File[] accounts = store.getRoot().listFiles(f -> f.isDirectory() && f.getName().equals(f.getName().toUpperCase()));
		if (accounts != null) {
			for (File account : accounts) {
				json.append(json.length() > 1 ? "," : "").append("{\"account\":")
						.append(Json.object("internalId", account.getName(), "name", companyName(account.getName()), "type", "PRODUCTION"))
						.append(",\"role\":").append(Json.object("internalId", Integer.parseInt(DEFAULT_ROLE), "name", roleName(DEFAULT_ROLE)))
						.append(",\"dataCenterURLs\":").append(Json.object("restDomain", domain(request),
								"webservicesDomain", domain(request), "systemDomain", domain(request)))
						.append('}');
			}
		}
		return Response.json(200, json.append(']').toString());
	}

	// ---------------------------------------------------------------- who is calling

	/**
	 * {accountId, roleId, clientId, kind} of the token a request carries (OAuth 2.0 bearer, OAuth
	 * 1.0 header or the stand-in's session cookie), or of the user's credentials (NLAuth header: any
	 * e-mail and password are taken), or null.
	 */
	String[] owner(Request request) throws IOException {
		java.util.Map<String, String> nlauth = authorizationParams(request);
		if (String.valueOf(request.header("Authorization")).startsWith("NLAuth ") && !isEmpty(nlauth.get("nlauth_account"))
				&& !isEmpty(nlauth.get("nlauth_email")) && !isEmpty(nlauth.get("nlauth_signature"))) {
			return new String[] {nlauth.get("nlauth_account"), nlauth.getOrDefault("nlauth_role", DEFAULT_ROLE), "", "NLAUTH"};
		}
		String[] owner = lookup(bearerOrOAuthToken(request));
		return isActive(owner) ? owner : null;
	}

	private String bearerOrOAuthToken(Request request) {
		String authorization = request.header("Authorization");
		if (authorization != null && authorization.startsWith("Bearer ")) {
			return authorization.substring("Bearer ".length()).trim();
		}
		if (authorization != null && authorization.startsWith("OAuth ")) {
			return authorizationParams(request).get("oauth_token");
		}
		String cookie = request.header("Cookie");
		if (cookie != null) {
			Matcher matcher = Pattern.compile("JSESSIONID=([^;]+)").matcher(cookie);
			if (matcher.find()) {
				return matcher.group(1);
			}
		}
		return null;
	}

	private static java.util.Map<String, String> authorizationParams(Request request) {
		java.util.Map<String, String> params = new java.util.HashMap<>();
		String authorization = request.header("Authorization");
		if (authorization != null) {
			Matcher matcher = OAUTH_PARAM.matcher(authorization.replaceFirst("^\\w+ ", ""));
			while (matcher.find()) {
				params.put(matcher.group(1), URLDecoder.decode(matcher.group(2), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	static Response invalidLogin() {
		return Response.json(401, Json.object("error", Json.object("code", "INVALID_LOGIN", "message", "Invalid login attempt.")));
	}

	private static Response oauthError(int status, String error) {
		return Response.json(status, Json.object("error", error));
	}

	// ---------------------------------------------------------------- tokens

	String newToken(String prefix, String account, String role, String clientId, String kind) throws IOException {
		byte[] bytes = new byte[24];
		random.nextBytes(bytes);
		String token = prefix + "_" + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
		update(token, account, role, clientId == null ? "" : clientId, kind);
		if (!account.isEmpty()) {
			store.account(account);
		}
		return token;
	}

	private synchronized void update(String token, String account, String role, String clientId, String kind) throws IOException {
		Properties tokens = load();
		long expiresAt = System.currentTimeMillis() / 1000 + Long.parseLong(EXPIRES_IN);
		String[] fields = { account.toUpperCase(), role, clientId, kind, String.valueOf(expiresAt) };
		for (int i = 0; i < fields.length; i++) {
			fields[i] = URLEncoder.encode(fields[i], StandardCharsets.UTF_8);
		}
		tokens.setProperty(token, String.join(",", fields));
		save(tokens);
	}

	synchronized String[] lookup(String token) throws IOException {
		if (token == null) {
			return null;
		}
		String value = load().getProperty(token);
		if (value == null) {
			return null;
		}
		String[] fields = value.split(",", -1);
		for (int i = 0; i < fields.length; i++) {
			fields[i] = URLDecoder.decode(fields[i], StandardCharsets.UTF_8);
		}
		return fields;
	}

	private synchronized void revoke(String token) throws IOException {
		if (token == null) {
			return;
		}
		Properties tokens = load();
		tokens.remove(token);
		save(tokens);
	}

	/**
	 * True for an access token (not a code, verifier or request token) that has not expired; TBA
	 * tokens do not expire.
	 */
	private static boolean isActive(String[] owner) {
		if (owner == null || owner.length < 5) {
			return false;
		}
		String kind = owner[3];
		boolean access = kind.equals("CLIENT_CREDENTIALS") || kind.equals("PKCE") || kind.equals("TBA") || kind.equals("SESSION");
		return access && (kind.equals("TBA") || Long.parseLong(owner[4]) > System.currentTimeMillis() / 1000);
	}

	private Properties load() throws IOException {
		Properties tokens = new Properties();
		if (tokensFile.exists()) {
			try (InputStream is = new FileInputStream(tokensFile)) {
				tokens.load(is);
			}
		}
		return tokens;
	}

	private void save(Properties tokens) throws IOException {
		try (OutputStream os = new FileOutputStream(tokensFile)) {
			tokens.store(os, "tokens issued by the account stand-in: account,role,client,kind,expiresAt");
		}
	}

	/**
	 * The secret is computed from the token's own hash, so anyone who has the token can get it
	 * again; real OAuth 1.0 token secrets are random values issued apart from the token.
	 */
	private static String secret(String token) {
		return Integer.toHexString(token.hashCode()) + "s";
	}

	private String roleOf(Request request) {
		String role = request.param("role");
		return role == null || role.isEmpty() ? DEFAULT_ROLE : role;
	}

	static String companyName(String account) {
		return "Account " + account.toUpperCase();
	}

	static String roleName(String role) {
		return DEFAULT_ROLE.equals(role) ? "Administrator" : "Role " + role;
	}

	static int entityId(String account) {
		return 1000 + Math.abs(account.toUpperCase().hashCode() % 1000);
	}

	private static String separator(String url) {
		return url != null && url.contains("?") ? "&" : "?";
	}

	private static String encode(String s) {
		return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
	}
}
