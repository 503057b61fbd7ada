/*
 * Handles console interaction. It prints each file's validation warnings and errors through a
 * service logger, and asks the user a question on standard input, answering true without asking
 * when unit test mode is on.
 */
package com.talbemex.ide.core.sdf.services;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.configuration.Settings;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.apache.commons.io.input.CloseShieldInputStream;

public class CommandLineService {

  /**
   * Returns true when any file has at least one entry, warning or error alike, since hasErrs is
   * set for every entry. For each file, warnings are logged before errors, each group under its
   * own file header and followed by a blank info line.
   */
  public boolean showValidationErrors(
      Map<File, List<BaseSdfObjectError>> errors,
      SuiteCloudServiceLogger serviceLogger) {

    boolean hasErrs = false;

    for (File key : errors.keySet()) {

      List<BaseSdfObjectError> objErrsAndWarns = errors.get(key);
      List<BaseSdfObjectError> objErrs = new ArrayList<>();
      List<BaseSdfObjectError> objWarns = new ArrayList<>();

      for (BaseSdfObjectError objErrOrWarn : objErrsAndWarns) {

        hasErrs = true;

        if (objErrOrWarn.isWarning()) {
          objWarns.add(objErrOrWarn);
        } else {
          objErrs.add(objErrOrWarn);
        }
      }

      if (!objWarns.isEmpty()) {

        serviceLogger
            .logError(Messages.bind(Messages.msg_validate_local_warning_for_file,
                new String[] {key.getAbsolutePath()}));

        for (BaseSdfObjectError objWarn : objWarns) {

          serviceLogger.logError(Messages.bind(Messages.msg_validate_local_error_line,
              new String[] {Integer.toString(objWarn.getLineNo()), objWarn.getErrorMessage()}));
        }

        serviceLogger.logInfo("");
      }

      if (!objErrs.isEmpty()) {
        serviceLogger.logError(Messages.bind(Messages.msg_validate_local_error_for_file,
            new String[] {key.getAbsolutePath()}));

        for (BaseSdfObjectError objErr : objErrs) {

          serviceLogger.logError(Messages.bind(Messages.msg_validate_local_error_line,
              new String[] {Integer.toString(objErr.getLineNo()), objErr.getErrorMessage()}));
        }

        serviceLogger.logInfo("");
      }
    }

    return hasErrs;
  }

  /**
   * Reads the next whitespace-delimited token, lower-cases it and looks it up in expectedAnswers,
   * so the expected answers must be lower case; input "Y" matches {"y"}.
   */
  public boolean prompt(String message, String[] expectedAnswers) {
    Log.info(message);

    if (Settings.isUnitTestMode()) {
      return true;
    }

    // The close shield stops closing the scanner from closing System.in, so later prompts can
    // still read input.
    try (Scanner scanner = new Scanner(new CloseShieldInputStream(System.in))) {
      String answer = scanner.next();
      return Arrays.asList(expectedAnswers).contains(answer.toLowerCase());
    }
  }
}
