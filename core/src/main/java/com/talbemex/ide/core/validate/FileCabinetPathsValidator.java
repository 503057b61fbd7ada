/*
 * Accepts a file cabinet folder path when it equals /Templates exactly or begins with one of the
 * roots in UNRESTRICTED_PATHS; anything else, such as /Templates/Other, is rejected. The test is a
 * plain string prefix check with no separator normalization, and pathToValidate must not be null.
 */
package com.talbemex.ide.core.validate;

public class FileCabinetPathsValidator implements Validator<String> {

  public static final String   SUITESCRIPTS_PATH                         = "/SuiteScripts";
  public static final String   TEMPLATES_PATH                            = "/Templates";
  public static final String   TEMPLATES_EMAIL_TEMPLATES_PATH            = "/Templates/E-mail Templates";
  public static final String   TEMPLATES_MARKETING_TEMPLATES_PATH        = "/Templates/Marketing Templates";
  public static final String   WEB_SITE_HOSTING_FILES_PATH               = "/Web Site Hosting Files";

  /**
   * /Templates is not in this prefix list because only that exact folder is accepted, not
   * everything below it.
   */
  public static final String[] UNRESTRICTED_PATHS = new String[] { SUITESCRIPTS_PATH,
                                                                   TEMPLATES_EMAIL_TEMPLATES_PATH,
                                                                   TEMPLATES_MARKETING_TEMPLATES_PATH,
                                                                   WEB_SITE_HOSTING_FILES_PATH };

  @Override
  public boolean isValid(String pathToValidate) {
    for (String unrestrictedPath : UNRESTRICTED_PATHS) {
      if (TEMPLATES_PATH.equals(pathToValidate)) {
        return true;
      } else if (pathToValidate.startsWith(unrestrictedPath)) {
        return true;
      }
    }
    return false;
  }

}
