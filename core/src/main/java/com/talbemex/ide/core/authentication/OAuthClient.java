/*
 * Sends bare HTTP calls for the OAuth flow. Each method builds a GET or POST, adds the
 * Authorization header when one is given, and runs it on a client the factory creates for that
 * URL. The response is returned as is, so reading its status and body is left to the caller.
 */
package com.talbemex.ide.core.authentication;

import com.talbemex.ide.core.http.HttpClientFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

public class OAuthClient {

	private final HttpClientFactory httpClientFactory;

	public OAuthClient(HttpClientFactory httpClientFactory) {
		this.httpClientFactory = httpClientFactory;
	}

	public HttpResponse post(String url, String authHeader) throws Exception {
		HttpUriRequest httpRequest = new HttpPost(url);
		httpRequest.addHeader("Authorization", authHeader);
		// A client is asked of the factory on each call, with the target URL passed in.
		return httpClientFactory.createHttpClient(url).execute(httpRequest);
	}

	public HttpResponse post(String url, String authHeader, String body) throws Exception {
		HttpUriRequest httpRequest = new HttpPost(url);
		httpRequest.addHeader("Authorization", authHeader);
		// The body goes out as JSON, and both Accept and Content-Type are then set to that same
		// JSON content type.
		StringEntity entity = new StringEntity(body, ContentType.APPLICATION_JSON);
		((HttpPost) httpRequest).setEntity(entity);
		httpRequest.setHeader("Accept", ContentType.APPLICATION_JSON.toString());
		httpRequest.setHeader("Content-Type", ContentType.APPLICATION_JSON.toString());
		return httpClientFactory.createHttpClient(url).execute(httpRequest);
	}

	public HttpResponse get(String url) throws Exception {
		HttpUriRequest httpRequest = new HttpGet(url);
		return httpClientFactory.createHttpClient(url).execute(httpRequest);
	}

	public HttpResponse get(String url, String authHeader) throws Exception {
		HttpUriRequest httpRequest = new HttpGet(url);
		httpRequest.addHeader("Authorization", authHeader);
		return httpClientFactory.createHttpClient(url).execute(httpRequest);
	}
}
