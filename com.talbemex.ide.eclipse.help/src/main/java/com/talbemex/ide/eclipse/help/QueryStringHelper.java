package com.talbemex.ide.eclipse.help;

import java.util.HashMap;
import java.util.Map;

public class QueryStringHelper {

  /**
   * Supported Url types
   */
  public enum UrlType {

    RECORD_INDEX("help/recordIndex.html", "recordIndex.vm"),
    RECORD("help/record.html", "record.vm");

    public final String url;
    public final String template;

    UrlType(String url, String template) {
      this.url = url;
      this.template = template;
    }
  }

  /**
   * Parse query string into key/value pairs and return value associated to key.
   * 
   * NOTE: This is a rudimentary parsing of the query string. Only const strings and/or internal ids can be used
   * 
   * @param href
   * @param parm
   * @return value associate to name or NULL
   */
  public static String getValue(String href, String parm) {
    String queryString = null;
    String[] queryStringTokens;

    //  Get the map of form params
    queryString = href.substring(href.indexOf("?") + 1);

    //Split the string by the "&" (ampersand) delimiter
    queryStringTokens = queryString.split("&");

    //Declare some objects needed to process the string
    int i;
    String[] singleToken = null;
    Map<String, String> queryParms = new HashMap<String, String>();

    //Start array processing
    for (i = 0; i < queryStringTokens.length; i++) {
      //Split the token into name and value
      singleToken = queryStringTokens[i].split("=");

      //Check to make sure we have an array raised properly with 2 values
      if (singleToken.length >= 2) {
        queryParms.put(singleToken[0], singleToken[1]);
      }
    }

    // Values are not URL-decoded, which is why only plain strings or internal ids work.
    return queryParms.get(parm);
  }

  /** Returns matching URL type */
  static UrlType fromUrl(String href) {
    for (UrlType t : UrlType.values()) {
      // Prefix match in declaration order; the first type whose url starts the href wins.
      if (href.startsWith(t.url))
        return t;
    }
    return null;
  }
}
