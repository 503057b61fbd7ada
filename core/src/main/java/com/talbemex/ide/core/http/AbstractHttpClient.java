/*
 * Base for HTTP clients: get, post, put and delete build Apache HttpClient requests with headers
 * and form or text bodies, and all of them run through requestAndGetResponseAsObject and
 * executeRequest on the shared httpClient and httpContext. initializeHttpClient must run before
 * the first request, and an ApplicationActivityLogger must be set before a non-200 response or an
 * XML error reply arrives, since both are logged through it. Non-200 responses go to an error
 * handler and yield null; 200 responses become a string, a stream or a temporary file. Helpers
 * also build NLAuth headers, cookie stores and clients with proxy and optional certificate
 * skipping.
 */
package com.talbemex.ide.core.http;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.Settings;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.client.data.IdeResponse;
import com.talbemex.ide.core.error.HttpRequestErrorHandler;
import com.talbemex.ide.core.error.HttpRequestErrorHandlerImpl;
import com.talbemex.ide.core.sdf.services.XStreamService;
import com.talbemex.ide.core.suiteapp.delegate.di.DelegateContainer;
import com.talbemex.ide.core.webservice.HttpRequestEnricher;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.HttpUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.UrlUtil;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.log.ApplicationActivityLogger;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public abstract class AbstractHttpClient {

	/**
	 * 1800000 ms is 30 minutes; it is used for both the socket and the connection timeout, but
	 * only by the client that ignores SSL.
	 */
	public static final int TIME_OUT_MILLISEC = 1800000;
	public static final String LOGOUT_URL = "/pages/nllogoutnoback.jsp";
	public static final String REGEX_PERCENT = "%";
	/**
	 * This is a regex for replaceAll: the plus sign is a quantifier and must be escaped, while the
	 * percent sign needs no escape.
	 */
	public static final String REGEX_PLUS_SIGN = "\\+";
	public static final String PERCENT_ESCAPED = "%25";
	public static final String PLUS_SIGN_ESCAPED = "%2B";

	// Http Client fields
	protected HttpClient httpClient;
	/**
	 * The request methods here never write it; it holds whatever setStatusCode last stored.
	 */
	protected int statusCode;
	/**
	 * One context serves every request of this client, so state kept in it, such as the cookie
	 * store a subclass puts there, carries over between calls.
	 */
	protected final HttpContext httpContext = new BasicHttpContext();

	// HttpRequestEnricher fields
	protected final HttpRequestEnricher httpRequestEnricher = new HttpRequestEnricher();

	// ApplicationActivityLogger private fields
	private ApplicationActivityLogger applicationActivityLogger;

	// Initialize HttpClient
	void initializeHttpClient(String url)
			throws Exception {
		// The factory comes from the delegate scope; until this runs httpClient is unset and
		// executeRequest cannot send anything.
		HttpClientFactory httpClientFactory = DelegateContainer.getDelegateScope().get(HttpClientFactory.class);
		httpClient = httpClientFactory.createHttpClient(url);
	}

	// Request calls
	public Object requestAndGetResponseAsObject(HttpUriRequest request, HttpRequestErrorHandler handler) throws Exception {
		return requestAndGetResponseAsObject(request, handler, null);
	}
	
	public Object requestAndGetResponseAsObject(HttpUriRequest request, HttpRequestErrorHandler requestErrorHandler, Class<?> returnType) throws Exception {
		
		Log.debug(request.getURI().toString());

		HttpResponse response = executeRequest(request);

		try {
			final int code = response.getStatusLine().getStatusCode();
			// Any status other than 200, including other 2xx codes such as 204, goes to the
			// handler, and the method returns null unless the handler throws; the handler must not
			// be null on this path.
			if (code != HttpStatus.SC_OK) {
				assert requestErrorHandler != null;
				requestErrorHandler.processError(request, response, code);
				return null;
			}
			
			// The branch is chosen on the MIME type alone, ignoring charset parameters: text/xml
			// is read as a string even when the caller asked for an InputStream.
			final String responseMimeType = ContentType.get(response.getEntity()).getMimeType();
			
			if (ContentType.TEXT_XML.getMimeType().equals(responseMimeType)) {
				final String responseString = HttpUtil.getResponseAsString(response);
				// Only XML starting exactly with "<ide>" is parsed as IdeResponse; a non-empty
				// error in it is logged and thrown although the status was 200, and any other XML
				// string is returned as is.
				if (!StringUtils.isEmpty(responseString) && responseString.startsWith("<ide>")) {
					XStreamService xStreamService = new XStreamService();
					IdeResponse ideResponse = (IdeResponse) xStreamService.fromXML(responseString, IdeResponse.class);
					if (!StringUtils.isEmpty(ideResponse.getError())) {
						applicationActivityLogger.logHttpCall(request, response);
						throw new SuiteCloudServiceException(ideResponse.getError());
					}
				} 

				return responseString;
			} else {
				// For other types an InputStream request gets the live entity stream, which the
				// caller must consume and close; otherwise getResponseContent, which subclasses
				// may override, builds the result.
				return returnType == InputStream.class ?  response.getEntity().getContent() : getResponseContent(response);
			}
		} catch (UnknownHostException uhe) {
			throw(new SuiteCloudServiceException(Messages.bind(Messages.msg_unknown_host, uhe.getMessage())));
		}
	}

	protected HttpResponse executeRequest(HttpUriRequest request) throws Exception {
		HttpResponse response = httpClient.execute(request, httpContext);
		// Every non-200 response is logged here, before any handler sees it.
		if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			applicationActivityLogger.logHttpCall(request, response);
		}
		
		return response;
	}

	public Object requestAndGetResponseAsObject(HttpUriRequest request) throws Exception {
		return requestAndGetResponseAsObject(request, new HttpRequestErrorHandlerImpl());
	}

	public String requestAndGetResponseAsString(HttpUriRequest request, HttpRequestErrorHandler handler) throws Exception {
		Object result = requestAndGetResponseAsObject(request, handler);
		// A null result from a handled error and any non-String result from an overridden
		// getResponseContent both come back as null.
		if (result instanceof String) {
			return (String) result;
		}

		return null;
	}

	protected InputStream requestAndGetResponseAsInputStream(HttpUriRequest request,
			HttpRequestErrorHandler handler) throws Exception {
		Object result = requestAndGetResponseAsObject(request, handler, InputStream.class);
		// A text/xml reply comes back as a String from the call above, so it also ends up as null
		// here.
		if (result instanceof InputStream) {
			return (InputStream) result;
		}

		return null;
	}

	public String requestAndGetResponseAsString(HttpUriRequest request) throws Exception {
		return requestAndGetResponseAsString(request, new HttpRequestErrorHandlerImpl());
	}

	public InputStream requestAndGetResponseAsInputStream(HttpUriRequest request) throws Exception {
		return requestAndGetResponseAsInputStream(request, new HttpRequestErrorHandlerImpl());
	}

	public File requestAndGetResponseAsFile(HttpUriRequest request) throws Exception {
		final InputStream response = requestAndGetResponseAsInputStream(request);
		// The temporary file comes from FileDeletionManager with prefix "tempZipFile" and suffix
		// ".ide", whatever the content is.
		final File tempZipFile = FileDeletionManager.getInstance().createTempFile("tempZipFile",".ide");
		FileUtils.copyInputStreamToFile(response, tempZipFile);
		return tempZipFile;
	}
	
	protected Object getResponseContent(HttpResponse response) throws Exception {
		return HttpUtil.getResponseAsString(response);
	}

	// Additional Methods
	protected void addHttpEntityParams(HttpEntityEnclosingRequestBase request,
			Map<String, String> params) throws UnsupportedEncodingException {
		// Null params leave the request without an entity; each entry becomes one form pair,
		// URL-encoded as UTF-8, so {q: "a b&c"} is sent as q=a+b%26c.
		if (params != null) {
			List<NameValuePair> data = new ArrayList<NameValuePair>();

			for (String key : params.keySet()) {
				data.add(new BasicNameValuePair(key, params.get(key)));
			}
			request.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
		}
	}

	protected void addHeaders(HttpUriRequest request, Map<String, String> headers) {
		if (headers != null) {
			for (String key : headers.keySet()) {
				// addHeader appends, so calling this twice with the same key sends the header
				// twice; null headers add nothing.
				request.addHeader(key, headers.get(key));
			}
		}
	}

	public String get(String url, Map<String, String> headers) throws Exception {
		HttpGet get = new HttpGet(url);
		addHeaders(get, headers);
		return requestAndGetResponseAsString(get);
	}

	public String post(String url, Map<String, String> headers,
			Map<String, String> params) throws Exception {
		HttpPost post = createHttpPost(url, headers);
		addHttpEntityParams(post, params);
		return requestAndGetResponseAsString(post);
	}

	public String post(String url, Map<String, String> headers,
			String body) throws Exception {
		HttpPost post = createHttpPost(url, headers);
		// A null or empty body sends the request with no entity at all.
		if(!StringUtils.isEmpty(body)) {
			post.setEntity(new StringEntity(body, "UTF-8"));
		}
		return requestAndGetResponseAsString(post);
	}

	protected HttpPost createHttpPost(String url, Map<String, String> headers) {
		HttpPost post = new HttpPost(url);
		addHeaders(post, headers);
		return post;
	}

	public String put(String url, Map<String, String> headers,
			Map<String, String> params) throws Exception {
		HttpPut put = createHttpPut(url, headers);
		addHttpEntityParams(put, params);
		return requestAndGetResponseAsString(put);
	}

	public String put(String url, Map<String, String> headers,
			String body) throws Exception {
		HttpPut put = createHttpPut(url, headers);
		if(!StringUtils.isEmpty(body)) {
			put.setEntity(new StringEntity(body, "UTF-8"));
		}
		return requestAndGetResponseAsString(put);
	}

	protected HttpPut createHttpPut(String url, Map<String, String> headers) {
		HttpPut put = new HttpPut(url);
		addHeaders(put, headers);
		return put;
	}

	public String delete(String url, Map<String, String> headers) throws Exception {
		HttpDelete delete = new HttpDelete(url);
		addHeaders(delete, headers);
		return requestAndGetResponseAsString(delete);
	}

	public void setApplicationActivityLogger(ApplicationActivityLogger applicationActivityLogger) {
		this.applicationActivityLogger = applicationActivityLogger;
	}

	/**
	 * Escapes the percent and plus characters of a header value.
	 */
	protected String encodeHTTPHeaderValue(String value) {
		String result = value;
		if (result != null) {
			// Percent is escaped first, because escaping plus first would turn its %2B into %252B.
			// Example: "a+b%" becomes "a+b%25", then "a%2Bb%25". A null value is returned
			// unchanged.
			result = result.replaceAll(REGEX_PERCENT, PERCENT_ESCAPED);
			result = result.replaceAll(REGEX_PLUS_SIGN, PLUS_SIGN_ESCAPED);
		}
		return result;
	}

	protected String getNlAuthHeader(String accountId, String email, String password, long roleId) {
		StringBuilder nlAuthHeader = new StringBuilder("NLAuth");
		// Account ID and role go in unescaped; only e-mail and password pass through
		// encodeHTTPHeaderValue. Example: account 123, role 3, e-mail "a+b", password "p%w" give
		// NLAuth nlauth_account=123,nlauth_role=3,nlauth_email=a%2Bb,nlauth_signature=p%25w.
		nlAuthHeader.append(" ").append("nlauth_account").append("=").append(accountId);
		nlAuthHeader.append(",").append("nlauth_role").append("=").append(roleId);
		nlAuthHeader.append(",").append("nlauth_email").append("=").append(encodeHTTPHeaderValue(email));
		nlAuthHeader.append(",").append("nlauth_signature").append("=").append(encodeHTTPHeaderValue(password));
		return nlAuthHeader.toString();
	}

	/**
	 * The NLAuth header of an account signing in with its e-mail and password in its role.
	 */
	protected String getNlAuthHeader(IAccount account) {
		// Long.parseLong throws NumberFormatException when the role ID is null or not a whole
		// number.
		return getNlAuthHeader(account.getAccountId(), account.getEmail(), account.getPassword(),
				Long.parseLong(account.getRoleId()));
	}

	/**
	 * A client with the proxy settings; with ignoreSSL it accepts any certificate and host name.
	 */
	protected HttpClient createHttpClient(boolean ignoreSSL) throws Exception {
		DefaultHttpClient client;
		if (ignoreSSL) {
			// The trust strategy accepts every certificate chain and the host name verifier
			// accepts every name, so this branch checks neither.
			SSLSocketFactory sf = new SSLSocketFactory((chain, authType) -> true, SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpConnectionParams.setSoTimeout(params, TIME_OUT_MILLISEC);
			HttpConnectionParams.setConnectionTimeout(params, TIME_OUT_MILLISEC);

			SchemeRegistry registry = new SchemeRegistry();
			// Only ports 80 and 443 are registered, for http and https; the thread-safe connection
			// manager lets one client serve several threads.
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		} else {
			client = new DefaultHttpClient();
		}
		// A proxy is set only when the proxy protocol is http or https, in any letter case; the
		// port must parse as an int or Integer.parseInt throws, and the scheme is lowercased.
		if ("http".equalsIgnoreCase(Settings.getProxyProtocol()) || "https".equalsIgnoreCase(Settings.getProxyProtocol())) {
			HttpHost proxy = new HttpHost(Settings.getProxyHost(), Integer.parseInt(Settings.getProxyPort()),
					Settings.getProxyProtocol().toLowerCase());
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		return client;
	}

	/**
	 * SSL is ignored for IP hosts unless the default protocol and port are used outside dev mode.
	 */
	protected boolean isIgnoreSSL(String host) {
		// True only for an IPv4 or IPv6 literal host, and then only unless the protocol and port
		// are the defaults while dev mode is off. Example: an IP host in dev mode gives true, the
		// same host with default settings outside dev mode gives false, and a named host always
		// gives false.
		return !(ProtocolPortSetting.isDefault() && !Settings.isDevMode()) && (UrlUtil.isIPv4(host) || UrlUtil.isIPv6(host));
	}

	/**
	 * A cookie store holding the cookies of a "name=value;..." string.
	 */
	protected CookieStore createCookieStore(String cookies) {
		CookieStore store = new BasicCookieStore();
		if (cookies != null) {
			for (String entry : cookies.split(";")) {
				// Each entry splits at its first "=", so values may contain "="; names are
				// trimmed, values are not, and entries without "=" are dropped. Example: "A=1;
				// B=x=y; C" gives A=1 and B=x=y, and C is dropped. Every cookie gets path "/" and
				// the same fixed domain, and null input gives an empty store.
				String[] item = entry.split("=", 2);
				if (item.length == 2) {
					BasicClientCookie cookie = new BasicClientCookie(item[0].trim(), item[1]);
					cookie.setPath("/");
					cookie.setDomain("talbemex.com");
					store.addCookie(cookie);
				}
			}
		}
		return store;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * Error handler of the calls that read the response themselves; it reports like
	 * HttpRequestErrorHandlerImpl.
	 */
	public static class DefaultErrorHandler implements IErrorHandler {

		@Override
		public void processError(HttpUriRequest request, BasicHttpResponse response, int code) throws Exception {
			// A new HttpRequestErrorHandlerImpl is created on each call and receives the same
			// request, response and code.
			new HttpRequestErrorHandlerImpl().processError(request, response, code);
		}
	}

	public static interface IErrorHandler {

		public void processError(HttpUriRequest request, BasicHttpResponse response, int code) throws Exception;
	}
}
