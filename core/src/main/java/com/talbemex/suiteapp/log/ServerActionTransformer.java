/*
 * Renders an HTTP request and response as one two-line string for error logs. Headers are listed
 * in brackets, and the value of any Authorization header is replaced by a fixed mask.
 */
package com.talbemex.suiteapp.log;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

public class ServerActionTransformer {

  private static final String ENTITY = "Entity: ";
  private static final String HEADERS = " Headers: [";
  private static final String REQUEST = "Request: ";
  private static final String RESPONSE = "Response: ";

  public String transform(HttpUriRequest request, HttpResponse response) throws Exception {
    return this.transformRequest(request) + System.lineSeparator() + this.transformResponse(response);
  }

  private String transformRequest(HttpUriRequest request) {
    return REQUEST + request.toString() + this.getHeadersAsString(request.getAllHeaders());
  }

  private String transformResponse(HttpResponse response) {
    // A response without an entity is shown as null here.
    return RESPONSE + response.getStatusLine() + ENTITY + String.valueOf(response.getEntity())
        + this.getHeadersAsString(response.getAllHeaders());
  }

  private String getHeadersAsString(Header[] headers) {

    // A null or empty header array yields an empty string, so no brackets appear at all.
    if (headers != null && headers.length > 0) {
      StringBuilder stringBuilder = new StringBuilder(HEADERS);

      for (Header header : headers) {
        // The name match ignores case, so authorization is masked too. Masked entries end in " , "
        // and all others in ", ".
        if (header.getName().equalsIgnoreCase("Authorization")) {
          stringBuilder.append(header.getName()).append(": ").append("Bearer ****").append(" , ");
        } else {
          stringBuilder.append(header).append(", ");
        }
      }

      // Removing the last comma and space between attributes
      return stringBuilder.substring(0, stringBuilder.length() - 2) + "]";
    } else {
      return "";
    }
  }
}
