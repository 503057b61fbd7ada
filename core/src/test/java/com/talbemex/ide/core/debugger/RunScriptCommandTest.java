/*
 * Starts an HTTP account server on a free local port, then runs the command line as three child
 * processes in order: issuetoken, createproject, and run on a two-line script. All three share the
 * same JVM options, environment, working folder and temporary home folder, so whatever an earlier
 * call leaves there is what the later calls see. The test passes when the run output holds the
 * file name, the finish message and the script summary, and the trimmed output ends with Done.
 */
package com.talbemex.ide.core.debugger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talbemex.sdk.cli.CliProcess;
import com.talbemex.stubs.account.AccountServer;
import com.talbemex.tools.SDF;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The older command line's run command sends a script file through the debugger client to the
 * account stand-in and prints the session's console log when the script has run to its end.
 */
public class RunScriptCommandTest {

  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  @Test
  public void runSendsTheScriptAndEndsWithItsLog() throws Exception {
    File home = temp.newFolder("home");
    File cwd = temp.newFolder("home", "cwd");
    int port;
    // Port 0 asks the operating system for any free port. The socket is closed at once so the
    // account server can bind the same number.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    File hosts = write(new File(temp.getRoot(), "hosts"), "127.0.0.1 localhost webservices.talbemex.com "
        + "debugger.webservices.talbemex.com " + InetAddress.getLocalHost().getHostName() + "\n");
    // protocol and port send the clients to the local server over plain HTTP. user.home points
    // into the temporary folder, so the children do not use the real home folder.
    List<String> jvmOptions = Arrays.asList("-Dprotocol=http", "-Dport=" + port, "-Djdk.net.hosts.file=" + hosts.getPath(),
        "-DintegrationClientId=test-client", "-DintegrationConsumerKey=test-key",
        "-DintegrationConsumerSecret=test-secret", "-Djava.awt.headless=true", "-Duser.home=" + home.getPath());
    Map<String, String> env = new HashMap<>();
    env.put("SUITECLOUD_CI", "1");
    env.put("SUITECLOUD_CI_PASSKEY", "0123456789abcdef0123456789abcdef0123");
    AccountServer server = new AccountServer(port, temp.newFolder("accounts"));
    server.start();
    try {
      List<String> user = Arrays.asList("-account", "1234567", "-email", "dev@example.com", "-role", "3", "-url", "localhost");
      // issuetoken is the only call fed standard input ("secret\n"). It runs first so the later
      // calls, which pass the same user options, find an issued token.
      assertRun(CliProcess.run(cwd, env, jvmOptions, "secret\n", SDF.class.getName(), args(user, "issuetoken")),
          "Token issued.");
      // createproject writes project p under the temporary root, and that folder is the one the
      // run call passes with -p.
      assertRun(CliProcess.run(cwd, env, jvmOptions, "", SDF.class.getName(), "createproject", "-pd",
          temp.getRoot().getPath(), "-pn", "p", "-t", "ACCOUNTCUSTOMIZATION"));
      // The script has exactly two lines, which the expected "Ad hoc script of 2 lines" text
      // checks.
      File script = write(new File(temp.getRoot(), "script.js"), "var x = 6 * 7;\nx;\n");

      CliProcess run = CliProcess.run(cwd, env, jvmOptions, "", SDF.class.getName(),
          args(user, "run", "-f", script.getPath(), "-p", new File(temp.getRoot(), "p").getPath()));

      assertRun(run, "Running file: " + script.getPath(), "Script finished", "Ad hoc script of 2 lines (SuiteScript 1.0)");
      // The console log must come last: after trailing whitespace is trimmed, the output has to
      // end with Done.
      assertTrue(run.output, run.output.trim().endsWith("Done."));
    } finally {
      server.stop();
    }
  }

  private static String[] args(List<String> user, String... command) {
    List<String> args = new ArrayList<>(Arrays.asList(command));
    args.addAll(user);
    return args.toArray(new String[0]);
  }

  /**
   * Requires exit code 0 and each expected text as a substring. The child's whole output is the
   * failure message, so a failing run shows what was printed.
   */
  private static void assertRun(CliProcess run, String... expected) {
    assertEquals(run.output, 0, run.exitCode);
    for (String text : expected) {
      assertTrue("missing <" + text + "> in:\n" + run.output, run.output.contains(text));
    }
  }

  /**
   * Writes the text as UTF-8, replacing any existing content, and returns the same File so callers
   * can use it inline.
   */
  private static File write(File file, String text) throws Exception {
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return file;
  }
}
