package com.talbemex.tools;

import static com.talbemex.tools.OldCli.ACCOUNT;
import static com.talbemex.tools.OldCli.assertRun;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talbemex.sdk.cli.CliProcess;

import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The older command line's token commands, signed in with the account, e-mail, role and URL
 * options (the password read from standard input), and authenticate, which saves an auth id from a
 * token; then an account command acting for the account named each of these ways (kept token,
 * password, saved auth id): each test in its own home folder, against one account stand-in.
 */
public class TokenCommandsTest {

  @ClassRule
  public static TemporaryFolder temp = new TemporaryFolder();

  private static OldCli cli;

  private static final String[] USER = {"-account", ACCOUNT, "-email", "dev@example.com", "-role", "3", "-url", "localhost"};

  @BeforeClass
  public static void startAccount() throws Exception {
    cli = new OldCli(temp.newFolder("cli"));
    OldCli.write(new File(cli.account, "FileCabinet/SuiteScripts/kept.js"), "var kept;");
  }

  @AfterClass
  public static void stopAccount() {
    if (cli != null) {
      cli.stop();
    }
  }

  private static CliProcess sdf(File home, String command, String... options) throws Exception {
    String[] args = new String[options.length + 1];
    args[0] = command;
    System.arraycopy(options, 0, args, 1, options.length);
    return cli.sdfIn(home, "secret\n", args);
  }

  private static String[] user(String... more) {
    String[] args = new String[USER.length + more.length];
    System.arraycopy(USER, 0, args, 0, USER.length);
    System.arraycopy(more, 0, args, USER.length, more.length);
    return args;
  }

  /**
   * Whether a command signing in with the user options found a kept token: the old command line
   * says so before the command runs (its exit code is not the point here).
   */
  private static void assertNextCommandUses(File home, String credentials) throws Exception {
    CliProcess run = sdf(home, "listbundles", USER);
    assertTrue(run.output, run.output.contains(credentials));
  }

  @Test
  public void issuetokenKeepsATokenForTheNextCommands() throws Exception {
    File home = temp.newFolder();
    assertRun(sdf(home, "issuetoken", USER), 0, "Using user credentials.", "Token issued.");
    // the next account command, given no auth id, acts for the account with the kept token
    assertRun(sdf(home, "listfiles", user("-folder", "/SuiteScripts")), 0, "Using TBA.", "/SuiteScripts/kept.js");

    assertRun(sdf(home, "issuetoken", "-account", ACCOUNT, "-email", "dev@example.com", "-role", "admin", "-url",
        "localhost"), 1, "role must be a number.");
  }

  @Test
  public void accountOptionsWithoutATokenSignInWithThePassword() throws Exception {
    assertRun(sdf(temp.newFolder(), "listfiles", "-account", ACCOUNT, "-email", "nokey@example.com", "-role", "3", "-url",
        "localhost", "-folder", "/SuiteScripts"), 0, "Using user credentials.", "/SuiteScripts/kept.js");
  }

  @Test
  public void revoketokenDropsTheToken() throws Exception {
    File home = temp.newFolder();
    assertRun(sdf(home, "issuetoken", USER), 0, "Token issued.");
    assertRun(sdf(home, "revoketoken", USER), 0, "Token revoked.");
    assertNextCommandUses(home, "Using user credentials.");

    assertRun(sdf(home, "revoketoken", "-account", ACCOUNT, "-role", "3", "-url", "localhost"), 1,
        "Option mandatory: -email");
  }

  @Test
  public void savetokenKeepsTheGivenTokenForTheNextCommands() throws Exception {
    File home = temp.newFolder();
    assertRun(sdf(home, "savetoken", user("-tokenid", "token-id", "-tokensecret", "token-secret")), 0, "Token saved.");
    assertNextCommandUses(home, "Using TBA.");

    assertRun(sdf(home, "savetoken", user("-tokenid", "token-id")), 1, "Option mandatory: -tokensecret");
  }

  @Test
  public void authenticateSavesAnAuthIdForATokenTheAccountKnows() throws Exception {
    File home = temp.newFolder();
    JsonObject token = issueToken();
    assertRun(sdf(home, "authenticate", "-authid", "saved", "-savetoken", "-account", ACCOUNT, "-tokenid",
        token.get("tokenId").getAsString(), "-tokensecret", token.get("tokenSecret").getAsString(), "-developmentmode",
        "-url", "localhost"), 0, "The authorization for Account " + ACCOUNT + " with the role Administrator was saved.");
    assertRun(sdf(home, "listfiles", "-authid", "saved", "-folder", "/SuiteScripts"), 0, "/SuiteScripts/kept.js");

    assertRun(sdf(home, "authenticate", "-authid", "other", "-savetoken", "-account", ACCOUNT, "-tokenid", "id",
        "-tokensecret", "secret", "-url", "localhost"), 1, "URL option must not be specified.");
  }

  /** A token issued by the account to the user, as users issue one in the account's pages. */
  private static JsonObject issueToken() throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(
        "http://localhost:" + cli.port + "/rest/issuetoken?consumerKey=test-key").openConnection();
    connection.setRequestProperty("Authorization", "NLAuth nlauth_account=" + ACCOUNT
        + ",nlauth_role=3,nlauth_email=dev%40example.com,nlauth_signature=secret");
    try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
      return JsonParser.parseReader(reader).getAsJsonObject();
    }
  }
}
