/*
 * Sends one HTTP request to a debugger server within an existing session. The constructor fixes
 * the host, path, method, session id and NS_VER value. initHttpClient builds the inherited client
 * with the last two as cookies, and executeRequest joins hostUrl and alternateUrl and dispatches
 * on requestMethod. Query parameters, a raw body, or string and file parameters for a JSON body
 * are set through setters before executeRequest runs.
 */
package com.talbemex.ide.eclipse.debugger.model;

import com.talbemex.ide.core.http.AbstractHttpClient;
import com.talbemex.ide.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class DebuggerHttpClient extends AbstractHttpClient {
	protected String hostUrl;
	protected String alternateUrl;
	protected String requestMethod;
	protected String jsessionId;
	protected String nsVer;
	/**
	 * Sent with every request, whatever its method.
	 */
	protected Map<String, String> headers;
	protected Map<String, String> stringParameters;
	protected Map<String, FileBody> fileParameters;
	/**
	 * When set, this is sent as-is for PUT and POST in place of the parameter JSON; GET and DELETE
	 * ignore it.
	 */
	protected String body;

	public DebuggerHttpClient(String host, String alternateUrl,String requestMethod, String jsesionId, String nsVer) throws Exception {
		this.hostUrl = host;
		this.alternateUrl = alternateUrl;
		this.requestMethod = requestMethod;
		this.jsessionId = jsesionId;
		this.nsVer = nsVer;
	}

	protected void initHttpClient() throws Exception {
		// SSL checking follows isIgnoreSSL for the host URL, and the session cookies are installed
		// as the client's cookie store.
		httpClient = createHttpClient(isIgnoreSSL(hostUrl));
		((DefaultHttpClient) httpClient).setCookieStore(createCookieStore("JSESSIONID="+ jsessionId + ";NS_VER=" + nsVer));
	}

	public String executeRequest() throws Exception {
		StringBuilder url = new StringBuilder(hostUrl);
		url.append(alternateUrl);
		// Any method other than GET, PUT or DELETE, including null, is sent as POST.
		if("GET".equals(requestMethod)) {
			// Parameters go into the query string for GET and DELETE, and into a JSON body for PUT
			// and POST.
			return get(url + getUrlEncodedParameters(), headers);	
		} else if("PUT".equals(requestMethod)) {
			if(body != null) {
				return put(url.toString(), headers, body);
			} else {
				return put(url.toString(), headers, convertToJsonString(stringParameters, fileParameters));
			}
		} else if("DELETE".equals(requestMethod)) {
			return delete(url.toString() + getUrlEncodedParameters(), headers);
		}else {
			if(body != null) {
				return post(url.toString(), headers, body);
			} else {
				return post(url.toString(), headers, convertToJsonString(stringParameters, fileParameters));
			}
		}
	}
	
	/**
	 * Every pair, the first included, starts with '&', and no '?' is added, so the result is
	 * appended straight after alternateUrl. For example, {q=a b} gives &q=a+b, and null or empty
	 * parameters give an empty string.
	 */
	protected String getUrlEncodedParameters() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (stringParameters != null) {
			for (Map.Entry<String, String> param : stringParameters.entrySet()) {
				sb.append("&").append(URLEncoder.encode(param.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}
	
	/**
	 * Builds a flat JSON object by hand. String keys and values go in with Java string escaping. Files with a
	 * "text" MIME type are inlined with Java string escaping, and all other files as Base64. For
	 * example, {a="1"} gives {"a":"1"\n}.
	 */
	protected String convertToJsonString(Map<String, String> stringParameters, Map<String, FileBody> fileParameters) {
		StringBuilder sb = new StringBuilder("{");
		if (stringParameters != null) {
			for (Map.Entry<String, String> param : stringParameters.entrySet()) {
				sb.append("\"").append(StringEscapeUtils.escapeJava(param.getKey())).append("\"");
				sb.append(":").append("\"").append(StringEscapeUtils.escapeJava(param.getValue())).append("\",\n");
			}
		}
		if (fileParameters != null) {
			for (Map.Entry<String, FileBody> fileParam : fileParameters.entrySet()) {
				sb.append("\"").append(StringEscapeUtils.escapeJava(fileParam.getKey())).append("\"");
				FileBody fileBody = fileParam.getValue();
				// Matches any MIME type that starts with 'text', such as text/plain or text/xml.
				if (fileBody.getMimeType().startsWith("text")) {
					try {
						sb.append(":").append("\"").append(StringEscapeUtils.escapeJava(FileUtils.readFileToString(fileBody.getFile()))).append("\",\n");
					} catch (IOException e) {
						Log.error(e);
					}
				} else {
					try {
						// Binary files are Base64-encoded; that output is ASCII, so decoding it as
						// UTF-8 keeps it intact.
						sb.append(":").append("\"").append(new String(Base64.encodeBase64(FileUtils.readFileToByteArray(fileBody.getFile())), "UTF-8")).append("\",\n");
					} catch (IOException e) {
						Log.error(e);
					}
				}
			}
		}
		// Every entry ends with ',\n', so the last comma is the one after the final entry, and
		// removing it leaves the newline before '}'. With no entries there is no comma, and the
		// result is {}.
		if (sb.lastIndexOf(",") >= 0) {
			sb.deleteCharAt(sb.lastIndexOf(","));
		}
		sb.append("}");
		return sb.toString();
	}
	
	public HttpClient getHttpClient() {
		return httpClient;
	}

	public void setHttpClient(DefaultHttpClient httpClient) {
		this.httpClient = httpClient;
	}

	public String getHostUrl() {
		return hostUrl;
	}

	public void setHostUrl(String hostUrl) {
		this.hostUrl = hostUrl;
	}

	public String getAlternateUrl() {
		return alternateUrl;
	}

	public void setAlternateUrl(String alternateUrl) {
		this.alternateUrl = alternateUrl;
	}

	public String getJsessionId() {
		return jsessionId;
	}

	public void setJsessionId(String jsesionId) {
		this.jsessionId = jsesionId;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public Map<String, String> getStringParameters() {
		return stringParameters;
	}

	public void setStringParameters(Map<String, String> stringParameters) {
		this.stringParameters = stringParameters;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public Map<String, FileBody> getFileParameters() {
		return fileParameters;
	}

	public void setFileParameters(Map<String, FileBody> fileParameters) {
		this.fileParameters = fileParameters;
	}

	public String getNsVer() {
		return nsVer;
	}

	public void setNsVer(String nsVer) {
		this.nsVer = nsVer;
	}


}
