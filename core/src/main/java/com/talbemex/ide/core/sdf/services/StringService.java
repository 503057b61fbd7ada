package com.talbemex.ide.core.sdf.services;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringService {

  public String replaceString(String sourceString, String keyToReplace,
      String replaceString) {
    // The key is matched literally, and the replacement is inserted literally as well.
    return sourceString.replaceAll(Pattern.quote(keyToReplace), Matcher.quoteReplacement(replaceString));
  }

}
