/*
 * Sends OAuth 2.0 HTTP requests through clients obtained from the injected HttpClientFactory, with
 * POST parameters form-encoded in UTF-8. Both methods return the raw HttpResponse, so callers
 * check the status and read the body themselves.
 */
package com.talbemex.ide.core.authentication;

import com.talbemex.ide.core.configuration.proxy.SuiteCloudProxyConfigurationException;
import com.talbemex.ide.core.http.HttpClientFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class OAuth2Client {

  private final HttpClientFactory httpClientFactory;

  public OAuth2Client(HttpClientFactory httpClientFactory) {
    this.httpClientFactory = httpClientFactory;
  }

  /**
   * Builds a form POST: each header map entry becomes a request header, and each parameter entry
   * becomes a name/value pair in an application/x-www-form-urlencoded body.
   */
  public HttpResponse post(String url, Map<String, String> headers, Map<String, String> parameters)
      throws SuiteCloudProxyConfigurationException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException, IOException {
    HttpPost httpPost = new HttpPost(url);

    headers.forEach(httpPost::addHeader);

    ArrayList<NameValuePair> postParameters = new ArrayList<>();
    parameters.forEach((key, value) -> postParameters.add(new BasicNameValuePair(key, value)));
    // UTF-8 keeps non-ASCII values intact; form encoding turns a value such as "a b" into "a+b".
    httpPost.setEntity(new UrlEncodedFormEntity(postParameters, StandardCharsets.UTF_8));

    // The factory is asked for a client with the target URL on every call; the response entity is
    // left unread for the caller to consume.
    return httpClientFactory.createHttpClient(url).execute(httpPost);
  }

  /**
   * Plain GET with no headers or body; the checked exceptions come from client creation and
   * execution.
   */
  public HttpResponse get(String url) throws SuiteCloudProxyConfigurationException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException, IOException {
    HttpUriRequest httpRequest = new HttpGet(url);
    return httpClientFactory.createHttpClient(url).execute(httpRequest);
  }

}
