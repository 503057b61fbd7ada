package com.talbemex.ide.core.sdf.services;

import java.util.regex.Pattern;

public class StringService {

  public String replaceString(String sourceString, String keyToReplace,
      String replaceString) {
    // The key is matched literally, but the replacement still treats "$" and "\" as special.
    return sourceString.replaceAll(Pattern.quote(keyToReplace), replaceString);
  }

}
