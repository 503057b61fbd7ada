package com.talbemex.ide.core.http;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.Settings;
import com.talbemex.ide.exception.FatalException;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.HttpUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.UrlUtil;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpHost;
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
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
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

/**
 * AbstractHttpClient provides a uniform method for all the HTTP requests.
 * 
 */
public abstract class AbstractHttpClient {

	/**
	 * 1800000 ms is 30 minutes. It is used as both the connect and the socket read timeout, but
	 * only by the client built when ignoreSSL is true.
	 */
	public static final int TIME_OUT_MILLISEC = 1800000;
	public static final String TEXT_PLAIN = "text/plain";
	public static final String UTF_8 = "UTF-8";
	public static final String LOGOUT_URL = "/pages/nllogoutnoback.jsp";
	public static final String JSESSION_ID = "JSESSIONID";
	public static final String NS_VER = "NS_VER";
	public static final String REGEX_PERCENT = "%";
	/**
	 * These are regular expressions for replaceAll. The plus must stay escaped, because a bare "+"
	 * is a quantifier and will not compile as a pattern.
	 */
	public static final String REGEX_PLUS_SIGN = "\\+";
	public static final String PERCENT_ESCAPED = "%25";
	public static final String PLUS_SIGN_ESCAPED = "%2B";
	public static final String VM_MOLECULE = ".vm.talbemex.com";
	public static final String VM_NEW_MOLECULE = ".eng.talbemex.com";
	public static final String CORP_NETSUITE_COM = ".corp.talbemex.com";
	public static final String CORP_JALBEREX_COM = ".corp.jalberex.com";

	
	protected int statusCode;
	protected HttpClient httpClient;
	protected CookieStore cookieStore;
	/**
	 * One context is shared by every request made through this instance, so anything stored in it
	 * carries over from call to call.
	 */
	protected final HttpContext httpContext;
	
	public AbstractHttpClient() {
		this.httpContext = new BasicHttpContext();
	}

	/**
	 * Escapes the percent and plus characters of a header value.
	 * 
	 * @param value
	 *            The header value, e.g. a session id
	 * @return encoded value
	 */
	protected String encodeHTTPHeaderValue(String value) {
		String result = value;
		if (result != null) {
			// Percent is replaced before plus; in the reverse order the "%2B" written for a plus
			// would become "%252B". Example: "a+b%c" gives "a%2Bb%25c". A null value is returned
			// as null.
			result = result.replaceAll(REGEX_PERCENT, PERCENT_ESCAPED);
			result = result.replaceAll(REGEX_PLUS_SIGN, PLUS_SIGN_ESCAPED);
		}
		return result;
	}
	
	/**
	 * @param ignoreSSL
	 *            should ignore SSL or not
	 * @return the HTTP client object
	 */
	protected HttpClient createHttpClient(boolean ignoreSSL) throws Exception {
		DefaultHttpClient client = null;

		if (ignoreSSL) {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream gives an empty key store instead of reading a file; it is
			// handed to IgnoreSSLSocketFactory.
			trustStore.load(null, null);

			SSLSocketFactory sf = new IgnoreSSLSocketFactory(trustStore);
			// With this verifier the certificate host name is not compared with the requested
			// host.
			sf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpConnectionParams.setSoTimeout(params, TIME_OUT_MILLISEC);
			HttpConnectionParams.setConnectionTimeout(params, TIME_OUT_MILLISEC);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			// The thread-safe manager lets several threads share this client. The else branch uses
			// the library defaults, so none of these params, including the timeouts, apply there.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			client = new DefaultHttpClient(ccm, params);
		} else {
			client = new DefaultHttpClient();
		}
		// The proxy is applied to the clients from both branches.
		setProxySettings(client);
		return client;
	}

	/**
	 * Sets the proxy settings of the HTTP client
	 * 
	 * @param httpClient
	 *            The HTTP client object
	 */
	private void setProxySettings(DefaultHttpClient httpClient) {
		HttpHost proxy;
		// The protocol match ignores case. Any other value, including null, leaves the client
		// without a proxy. A port that is not a number makes parseInt throw NumberFormatException.
		if ("http".equalsIgnoreCase(Settings.getProxyProtocol())) {
			proxy = new HttpHost(Settings.getProxyHost(), Integer.parseInt(Settings.getProxyPort()), "http");
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		} else if ("https".equalsIgnoreCase(Settings.getProxyProtocol())) {
			proxy = new HttpHost(Settings.getProxyHost(), Integer.parseInt(Settings.getProxyPort()), "https");
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
	}

	/**
	 * Indicates if SSL should be ignored for the selected URL. SSL is ignored for vm and
	 * corporate hosts, and for IP hosts unless the default protocol/port is used outside dev mode.
	 * 
	 * @param host
	 *            Main application URL
	 * @return If SSL should be ignored
	 */
	protected boolean isIgnoreSSL(String host) {
		boolean result = false;
		// The vm suffixes may appear anywhere in the host; the corporate ones must end it. host
		// must not be null.
		if (host.contains(VM_MOLECULE)
				|| host.contains(VM_NEW_MOLECULE)
				|| host.endsWith(CORP_NETSUITE_COM)
				|| host.endsWith(CORP_JALBEREX_COM)
				|| (!(ProtocolPortSetting.isDefault() && !Settings.isDevMode()) && (UrlUtil.isIPv4(host) || UrlUtil.isIPv6(host)))) {
			result = true;
		}
		return result;
	}

	/**
	 * @return The HTTP status of the request
	 */
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * Sets the HTTP status of the request with the given value
	 * 
	 * @param statusCode
	 *            The HTTP status
	 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * DefaultErrorHandler of Http Request
	 */
	public static class DefaultErrorHandler implements IErrorHandler {

		/**
		 * This handler always throws: it reads the body and wraps the derived message in a
		 * FatalException. Callers using it therefore never get a null back for a non-200 status.
		 */
		public void processError(HttpUriRequest request, BasicHttpResponse response, int code) throws Exception {
			String htmlContent = HttpUtil.getResponseAsString(response);
			throw new FatalException(Messages.bind(Messages.msg_remote_error, getErrorMessage(request, response, htmlContent, code)));
		}
	}

	public static interface IErrorHandler {

		public void processError(HttpUriRequest request, BasicHttpResponse response, int code) throws Exception;
	}

	public Object requestAndGetResponseAsObject(HttpUriRequest request, IErrorHandler handler) throws Exception {
		return requestAndGetResponseAsObject(request, handler, null);
	}

	/**
	 * Runs the given HTTP request object and returns the HTTP response as an
	 * Object. If the HTTP response status is not 200 (OK), then the error
	 * handler will process the error.
	 * 
	 * @param request
	 *            The request object for the HTTP
	 * @param handler
	 *            The object that will process a wrong HTTP response
	 * @return The response as an Object
	 * @throws Exception
	 */
	public Object requestAndGetResponseAsObject(HttpUriRequest request, IErrorHandler handler, Class<?> returnType) throws Exception {

		Log.debug(request.getURI().toString());

		// Send a request
		BasicHttpResponse response = (BasicHttpResponse) httpClient.execute(request, httpContext);

		try {
			// Get http return code
			int code = response.getStatusLine().getStatusCode();

			// Only 200 counts as success; 201, 204, 206 and all others go to the handler. If the
			// handler returns without throwing, the result is null.
			if (code != 200) {
				// The assert checks only when assertions are enabled; otherwise a null handler
				// fails here with a NullPointerException.
				assert handler != null;
				handler.processError(request, response, code);
				return null;
			}
			if (returnType == InputStream.class) {
				// The live content stream is returned unread, so the caller must consume and close
				// it.
				return response.getEntity().getContent();
			}
			return getResponseContent(response);
		} catch (UnknownHostException uhe) {
			throw new Exception(Messages.bind(Messages.msg_unknown_host, uhe.getMessage()));
		}
	}

	/**
	 * Runs the given HTTP request and returns the HTTP response as an Object.
	 * 
	 * @param request
	 *            The object that represents the HTTP request
	 * @return The HTTP response as an Object
	 * @throws Exception
	 */
	public Object requestAndGetResponseAsObject(HttpUriRequest request) throws Exception {
		return requestAndGetResponseAsObject(request, new DefaultErrorHandler());
	}

	/**
	 * Executes the given HTTP request with the error handler and returns the
	 * response as a String. If an error handler is specified and the HTTP
	 * response status code is not 200 (OK), then the error handler will process
	 * the error.
	 * 
	 * @param request
	 *            The request object for the HTTP
	 * @param handler
	 *            The object that will process a wrong HTTP response
	 * @return The response as a String
	 * @throws Exception
	 */
	public String requestAndGetResponseAsString(HttpUriRequest request, IErrorHandler handler) throws Exception {
		Object result = requestAndGetResponseAsObject(request, handler);
		// Returns null when the handler returned without throwing, or when an override of
		// getResponseContent gives something other than a String.
		if (result instanceof String) {
			return (String) result;
		}
		return null;
	}

	protected InputStream requestAndGetResponseAsInputStream(HttpUriRequest request, IErrorHandler handler) throws Exception {
		Object result = requestAndGetResponseAsObject(request, handler, InputStream.class);
		if (result instanceof InputStream) {
			return (InputStream) result;
		}
		return null;
	}

	/**
	 * Executes the given HTTP request and returns the response as a String.
	 * 
	 * @param request
	 *            The request object for the HTTP
	 * @return The response as a String
	 * @throws Exception
	 */
	public String requestAndGetResponseAsString(HttpUriRequest request) throws Exception {
		return requestAndGetResponseAsString(request, new DefaultErrorHandler());
	}

	public InputStream requestAndGetResponseAsInputStream(HttpUriRequest request) throws Exception {
		return requestAndGetResponseAsInputStream(request, new DefaultErrorHandler());
	}
	
	public File requestAndGetResponseAsFile(HttpUriRequest request) throws Exception {
		InputStream response = requestAndGetResponseAsInputStream(request);
		File tempZipFile = FileDeletionManager.getInstance().createTempFile("tempZipFile", ".ide");
		// The whole stream is copied into a temporary ".ide" file obtained from
		// FileDeletionManager.
		FileUtils.copyInputStreamToFile(response, tempZipFile);
		return tempZipFile;
	}

	/**
	 * Gets the error message from the HTTP response.
	 * 
	 * @param request
	 *            The HTTP request
	 * @param response
	 *            The request object for the HTTP
	 * @return The error message from the HTTP response
	 * @throws Exception
	 */
	protected static String getErrorMessage(HttpUriRequest request, BasicHttpResponse response, String htmlContent, int code) throws Exception {
		String error = null;

		// Only 206 and 400 get a message parsed from the body. For 400 the HTML is parsed only
		// when the body contains the exact lowercase "<html>"; otherwise the raw body is used.
		// htmlContent must not be null for 400.
		if (code == 206) {
			ParseError pe = new ParseError(htmlContent);
			error = pe.getHtmlMessage();
		} else if (code == 400) {
			String errMsg = htmlContent;
			if (htmlContent.contains("<html>")) {
				ParseError pe = new ParseError(htmlContent);
				errMsg = pe.getHtmlMessage();
			}
			error = response.getStatusLine().getReasonPhrase() + " - " + errMsg;
		}

		if (StringUtils.isEmpty(error)) {
			error = request.getURI().toURL().toString() + " - " + response.getStatusLine().getReasonPhrase();
		}

		// The full body is written only when debug logging is on, though it is logged at error
		// level.
		if (Log.getLogger().isDebugEnabled() && !StringUtils.isEmpty(htmlContent)) {
			Log.error(htmlContent);
		}
		return error;
	}

	/**
	 * Gets the response from the server as an Object
	 * 
	 * @param response
	 *            The request object for the HTTP
	 * @return The response from the server as an Object
	 * @throws Exception
	 */
	protected Object getResponseContent(BasicHttpResponse response) throws Exception {
		return HttpUtil.getResponseAsString(response);
	}

	/**
	 * Adds parameters as a URL-encoded form into HTTP entity
	 * 
	 * @param request
	 *            The request (post or put) object for the HTTP
	 * @param params
	 *            The Map object where all the request parameters will be stored
	 * @throws java.io.UnsupportedEncodingException
	 */
	protected void addHttpEntityParams(HttpEntityEnclosingRequestBase request, Map<String, String> params) throws UnsupportedEncodingException {
		if (params != null) {
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			// Parameters go into the form in the map's iteration order, which a HashMap does not
			// fix.
			for (Iterator<String> i = params.keySet().iterator(); i.hasNext();) {
				String key = i.next();
				data.add(new BasicNameValuePair(key, params.get(key)));
			}
			request.setEntity(new UrlEncodedFormEntity(data, HTTP.UTF_8));
		}
	}

	/**
	 * Adds parameters into HTTP multipart-entity
	 * 
	 * @param request
	 *            The request (post or put) object for the HTTP
	 * @param params
	 *            The Map object where all the request parameters will be stored
	 * @throws java.io.UnsupportedEncodingException
	 */
	@SuppressWarnings("deprecation")
	protected void addMultipartParams(HttpEntityEnclosingRequestBase request, Map<String, ? extends Object> params, String encoding)
			throws UnsupportedEncodingException {
		if (params != null) {
			// BROWSER_COMPATIBLE mode is used for the multipart entity.
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			
			
			for (Iterator<String> i = params.keySet().iterator(); i.hasNext();) {
				String key = i.next();
				Object value = params.get(key);
				// FileBody values are added as they are. Every other value is sent as text/plain
				// from toString() in the given encoding. A null value throws a
				// NullPointerException, and an unknown or null encoding makes Charset.forName
				// throw.
				if (value instanceof FileBody) {
					entity.addPart(key, (FileBody)value);
				} else {
					entity.addPart(key, new StringBody(value.toString(), TEXT_PLAIN, Charset.forName(encoding)));
				}
			}
			request.setEntity(entity);
		}
	}

	/**
	 * Adds header
	 * 
	 * @param request
	 *            The request object for the HTTP
	 * @param headers
	 *            The Map object where all the request headers are stored
	 */
	protected void addHeaders(HttpUriRequest request, Map<String, String> headers) {
		if (headers != null) {
			for (Iterator<String> i = headers.keySet().iterator(); i.hasNext();) {
				String key = i.next();
				// addHeader appends, so a name already on the request keeps its earlier values as
				// well.
				request.addHeader(key, headers.get(key));
			}
		}
	}

	/**
	 * Executes the HTTP GET with request header
	 * 
	 * @param url
	 *            The URL where the request is sent
	 * @param headers
	 *            The Map object where all the request headers are stored
	 * @return The server response as a String
	 * @throws Exception
	 */
	public String get(String url, Map<String, String> headers) throws Exception {
		HttpGet get;
		get = new HttpGet(url);
		addHeaders(get, headers);
		return requestAndGetResponseAsString(get);
	}

	/**
	 * Executes the HTTP POST with request header and parameters
	 * 
	 * @param url
	 *            The URL where the request is sent
	 * @param headers
	 *            The Map object where all the request headers are stored
	 * @param params
	 *            The Map object where all the request parameters are stored
	 * @return The server response as a String
	 * @throws Exception
	 */
	public String post(String url, Map<String, String> headers, Map<String, String> params) throws Exception {
		HttpPost post = createHttpPost(url, headers);
		addHttpEntityParams(post, params);
		return requestAndGetResponseAsString(post);
	}

	/**
	 * Executes the HTTP POST with request header and body
	 * 
	 * @param url
	 *            The URL where the request is sent
	 * @param headers
	 *            The Map object where all the request headers are stored
	 * @param body
	 *            The request body as a String
	 * @return The server response as a String
	 * @throws Exception
	 */
	public String post(String url, Map<String, String> headers, String body) throws Exception {
		HttpPost post = createHttpPost(url, headers);
		// A null or empty body sends the POST with no entity at all.
		if (!StringUtils.isEmpty(body)) {
			post.setEntity(new StringEntity(body, HTTP.UTF_8));
		}
		return requestAndGetResponseAsString(post);
	}

	/**
	 * Executes the HTTP POST using multipart entity with request header and
	 * body
	 * 
	 * @param url
	 *            The URL where the request is sent
	 * @param headers
	 *            The Map object where all the request headers are stored
	 * @param params
	 *            The Map object where all the request parameters are stored
	 * @return The server response as a String
	 * @throws Exception
	 */
	public String postMultipart(String url, Map<String, String> headers, Map<String, ? extends Object> params, String encoding)
			throws Exception {
		HttpPost post = createHttpPost(url, headers);
		addMultipartParams(post, params, encoding);
		return requestAndGetResponseAsString(post);
	}

	/**
	 * Creates HTTP POST with request header
	 * 
	 * @param url
	 *            The URL where the request is sent
	 * @param headers
	 *            The Map object where all the request headers are stored
	 * @return The HTTP POST that was created
	 */
	protected HttpPost createHttpPost(String url, Map<String, String> headers) {
		HttpPost post;
		post = new HttpPost(url);
		addHeaders(post, headers);
		return post;
	}

	/**
	 * Executes the HTTP PUT method with request header and parameters
	 * 
	 * @param url
	 *            The URL where the request is sent
	 * @param headers
	 *            The Map object where all the request headers are stored
	 * @param params
	 *            The Map object where all the request parameters are stored
	 * @return The server response as a String
	 * @throws Exception
	 */
	public String put(String url, Map<String, String> headers, Map<String, String> params) throws Exception {
		HttpPut put = createHttpPut(url, headers);
		addHttpEntityParams(put, params);
		return requestAndGetResponseAsString(put);
	}

	/**
	 * Executes the HTTP PUT with request header and body
	 * 
	 * @param url
	 *            The URL where the request is sent
	 * @param headers
	 *            The Map object where all the request headers are stored
	 * @param body
	 *            The HTTP body as a String
	 * @return The server response as a String
	 * @throws Exception
	 */
	public String put(String url, Map<String, String> headers, String body) throws Exception {
		HttpPut put = createHttpPut(url, headers);
		if (!StringUtils.isEmpty(body)) {
			put.setEntity(new StringEntity(body, HTTP.UTF_8));
		}
		return requestAndGetResponseAsString(put);
	}

	/**
	 * Executes the HTTP PUT using multipart entity with request header and body
	 * 
	 * @param url
	 *            The URL where the request is sent
	 * @param headers
	 *            The Map object where all the request headers are stored
	 * @param params
	 *            The Map object where all the request parameters are stored
	 * @return The server response as a String
	 * @throws Exception
	 */
	public String putMultipart(String url, Map<String, String> headers, Map<String, ? extends Object> params, String encoding)
			throws Exception {
		HttpPut put = createHttpPut(url, headers);
		addMultipartParams(put, params, encoding);
		return requestAndGetResponseAsString(put);
	}

	/**
	 * Creates HTTP PUT with request header
	 * 
	 * @param url
	 *            The URL where the request is sent
	 * @param headers
	 *            The Map object where all the request headers are stored
	 * @return The HTTP PUT that was created
	 */
	protected HttpPut createHttpPut(String url, Map<String, String> headers) {
		HttpPut put;
		put = new HttpPut(url);
		addHeaders(put, headers);
		return put;
	}

	/**
	 * Executes the HTTP DELETE with request header
	 * 
	 * @param url
	 *            The URL where the request is sent
	 * @param headers
	 *            The Map object where all the request headers are stored
	 * @return The server response as a String
	 * @throws Exception
	 */
	public String delete(String url, Map<String, String> headers) throws Exception {
		HttpDelete delete = new HttpDelete(url);
		addHeaders(delete, headers);
		return requestAndGetResponseAsString(delete);
	}

	/**
	 * Creates the cookie store from the given "name=value;..." cookie string
	 * 
	 * @param cookies The cookie values
	 * @return The cookie store information
	 */
	protected CookieStore createCookieStore(String cookies) {
		CookieStore store = new BasicCookieStore();
		if (cookies != null) {
			// Entries are split on ";" and then on the first "=" only, so values may contain "=".
			// Entries with no "=" are skipped. Names are trimmed but values are not. Example:
			// "JSESSIONID=abc; NS_VER=1=2" gives JSESSIONID "abc" and NS_VER "1=2".
			String[] entries = cookies.split(";");
			for (String entry : entries) {
				String[] item = entry.split("=", 2);
				if (item.length == 2) {
					BasicClientCookie cookieJsessionId = new BasicClientCookie(item[0].trim(), item[1]);
					// Every cookie gets path "/" and the same fixed domain, whatever host the
					// requests go to.
					cookieJsessionId.setPath("/");
					cookieJsessionId.setDomain("talbemex.com");
					store.addCookie(cookieJsessionId);
				}
			}
		}
		return store;
	}
}
