/*
 * Checks how CliParser turns an argument array into a map from option name to values, using the
 * option metadata of real command handlers. Each call passes the command name first, then its
 * options. The tests expect values as lists of strings, flags as Boolean.TRUE, and a given option
 * to win over the defaults map. A refusal is a CliException whose message key and single message
 * value name the offending token.
 */
package com.talbemex.sdk.cli;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.exception.CliException;
import com.talbemex.sdk.cli.handler.DefaultProjectHandler;
import com.talbemex.sdk.cli.handler.ICommandLineHandler;
import com.talbemex.sdk.cli.handler.ListFilesHandler;
import com.talbemex.sdk.cli.handler.UploadFileHandler;
import com.talbemex.sdk.cli.handler.ValidateHandler;
import com.talbemex.sdk.cli.metadata.CommandHandlerMetadata;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/**
 * How the command line reads a command's options, on the options of real commands.
 */
public class CliParserTest {

  /**
   * JUnit 4 makes a new test instance for each test method, so every test gets its own parser.
   */
  private final CliParser parser = new CliParser();

  /**
   * The metadata constructor takes Class<ICommandLineHandler>, so the handler class is cast
   * without a check; a handler class that does not implement the interface would get through here.
   */
  @SuppressWarnings("unchecked")
  private static CommandHandlerMetadata metadata(Class<?> handler) {
    return new CommandHandlerMetadata((Class<ICommandLineHandler>) handler);
  }

  /**
   * Defaults may be null or a map keyed by option name without the dash, holding the same list
   * form as parsed values.
   */
  private Map<String, Object> parse(Class<?> handler, Map<String, Object> defaults, String... args) throws Exception {
    return parser.getArgumentsFromInputAndCommandMetadata(metadata(handler), defaults, args);
  }

  /**
   * Parses with an empty defaults map and passes only if CliException carries exactly one message
   * value, for example "-paths" for a missing mandatory option.
   */
  private void assertRefused(String messageKey, String value, Class<?> handler, String... args) throws Exception {
    try {
      parse(handler, Collections.emptyMap(), args);
      // fail throws AssertionError, which the catch below does not take, so input that is accepted
      // fails the test.
      fail("accepted " + Arrays.toString(args));
    } catch (CliException e) {
      assertEquals(messageKey, e.getMessageKey());
      assertArrayEquals(new String[] {value}, e.getMessageValues());
    }
  }

  @Test
  public void valuesUpToTheNextOptionBelongToTheOptionBefore() throws Exception {
    // "-paths" keeps both paths because it collects values until the next token that starts with a
    // dash, here "-authid".
    Map<String, Object> values = parse(UploadFileHandler.class, null,
        "uploadfiles", "-paths", "/SuiteScripts/a.js", "/SuiteScripts/b.js", "-authid", "ci", "-p", "/work/app");
    assertEquals(Arrays.asList("/SuiteScripts/a.js", "/SuiteScripts/b.js"), values.get("paths"));
    assertEquals(Collections.singletonList("ci"), values.get("authid"));
    assertEquals(Collections.singletonList("/work/app"), values.get("p"));
  }

  @Test
  public void aFlagIsTrueUnderItsShortOrLongNameAndTakesNoValue() throws Exception {
    assertEquals(Boolean.TRUE, parse(ValidateHandler.class, null, "validate", "-s", "-authid", "ci", "-p", "/w").get("s"));
    assertEquals(Boolean.TRUE, parse(ValidateHandler.class, null, "validate", "-server", "-authid", "ci", "-p", "/w").get("s"));
    // A flag takes no value, so "extra" has no option to belong to and is reported as the token
    // where an option was expected.
    assertRefused(Messages.msg_option_expected, "extra", ValidateHandler.class,
        "validate", "-s", "extra", "-authid", "ci", "-p", "/w");
  }

  @Test
  public void mandatoryOptionsMustBeGivenUnlessTheDefaultsHoldThem() throws Exception {
    // The missing option is named with its dash, as a user would type it.
    assertRefused(Messages.msg_option_mandatory, "-paths", UploadFileHandler.class,
        "uploadfiles", "-authid", "ci", "-p", "/work/app");
    assertRefused(Messages.msg_option_mandatory, "-p", UploadFileHandler.class,
        "uploadfiles", "-authid", "ci", "-paths", "/SuiteScripts/a.js");

    // The default for "p" fills in only because the arguments give no "-p"; the next assertion
    // passes "-p" and gets the given path.
    Map<String, Object> defaults = Collections.singletonMap("p", Collections.singletonList("/work/default"));
    assertEquals(Collections.singletonList("/work/default"),
        parse(UploadFileHandler.class, defaults, "uploadfiles", "-authid", "ci", "-paths", "/a.js").get("p"));
    assertEquals(Collections.singletonList("/work/given"),
        parse(UploadFileHandler.class, defaults, "uploadfiles", "-authid", "ci", "-paths", "/a.js", "-p", "/work/given")
            .get("p"));
  }

  @Test
  public void aValueWithoutAnOptionGoesToTheDefaultOptionOnly() throws Exception {
    assertEquals(Collections.singletonList("/work/app"), parse(DefaultProjectHandler.class, null, "project", "/work/app").get("p"));
    assertEquals(Collections.singletonList("/SuiteScripts"),
        parse(ListFilesHandler.class, null, "listfiles", "/SuiteScripts", "-authid", "ci").get("folder"));
    // uploadfiles has no default option, so a leading bare value is refused rather than assigned.
    assertRefused(Messages.msg_option_expected, "/SuiteScripts/a.js", UploadFileHandler.class,
        "uploadfiles", "/SuiteScripts/a.js", "-authid", "ci");
  }

  @Test
  public void badOptionsAndValuesAreRefused() throws Exception {
    assertRefused(Messages.msg_invalid_option, "-nosuch", ListFilesHandler.class,
        "listfiles", "-authid", "ci", "-nosuch", "x");
    assertRefused(Messages.msg_option_must_have_value, "-folder", ListFilesHandler.class,
        "listfiles", "-authid", "ci", "-folder");
    // "-authid" takes exactly one value, so "other" after "ci" is an error, not a second value.
    assertRefused(Messages.msg_option_must_have_one_value, "-authid", ListFilesHandler.class,
        "listfiles", "-authid", "ci", "other", "-folder", "/SuiteScripts");
    // "-x" right after "-authid" is read as the next option, which leaves "-authid" with no value.
    assertRefused(Messages.msg_value_expected, "-x", ListFilesHandler.class,
        "listfiles", "-authid", "-x", "-folder", "/SuiteScripts");
  }

  @Test
  public void aNegativeNumberIsAValueNotAnOption() throws Exception {
    // "-5" counts as a value, so it becomes the value of "-authid" and no option "5" is created.
    Map<String, Object> values = parse(ListFilesHandler.class, null, "listfiles", "-authid", "-5", "-folder", "/S");
    assertEquals(Collections.singletonList("-5"), values.get("authid"));
    assertNull(values.get("5"));
  }
}
