/*
 * Adds the action and user agent headers to an outgoing HttpClient request; addHeader appends, so
 * calling this twice leaves duplicate headers.
 */
package com.talbemex.ide.core.webservice;

import org.apache.http.message.AbstractHttpMessage;

public class HttpRequestEnricher {

  public void setExecutionHeadersHttp(AbstractHttpMessage httpMessage, String action, String userAgent) {
    httpMessage.addHeader("Sdf-Action", action);
    httpMessage.addHeader("User-Agent", userAgent);
  }

}
