package com.talbemex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talbemex.sdk.cli.CliProcess;
import com.talbemex.stubs.account.AccountServer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the older command line (com.talbemex.tools.SDF) as its users start it, in a new JVM with its
 * own home folder, against one account stand-in; the account's host names resolve to this machine
 * through a hosts file, and its protocol and port come from the -Dprotocol and -Dport settings.
 */
final class OldCli {

  static final String ACCOUNT = "1234567";
  static final String AUTH_ID = "ci1";

  final File root;
  final File home;
  final File accounts;
  final File account;
  final int port;
  private final AccountServer server;
  private final List<String> jvmOptions;
  private final Map<String, String> env = new HashMap<>();

  /** A stand-in keeping its accounts under root/accounts, and a home folder root/home. */
  OldCli(File root) throws Exception {
    this.root = root;
    this.home = mkdirs(new File(root, "home"));
    this.accounts = mkdirs(new File(root, "accounts"));
    this.account = new File(accounts, ACCOUNT);
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    File hosts = new File(root, "hosts");
    // the account's web-service hosts, and this machine's own name, which the hosts file must keep
    write(hosts, "127.0.0.1 localhost webservices.talbemex.com debugger.webservices.talbemex.com "
        + InetAddress.getLocalHost().getHostName() + "\n");
    jvmOptions = Arrays.asList("-Dprotocol=http", "-Dport=" + port, "-Djdk.net.hosts.file=" + hosts.getPath(),
        "-DintegrationClientId=test-client", "-DintegrationConsumerKey=test-key",
        "-DintegrationConsumerSecret=test-secret", "-Djava.awt.headless=true");
    env.put("SUITECLOUD_CI", "1");
    env.put("SUITECLOUD_CI_PASSKEY", "0123456789abcdef0123456789abcdef0123");
    server = new AccountServer(port, accounts);
    server.start();
  }

  /** Signs in once under AUTH_ID with the newer command line's authenticateci and an RSA key. */
  OldCli withAuthId() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    File key = new File(root, "private-key.pem");
    write(key, "-----BEGIN PRIVATE KEY-----\n"
        + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII))
            .encodeToString(generator.generateKeyPair().getPrivate().getEncoded())
        + "\n-----END PRIVATE KEY-----\n");
    CliProcess run = CliProcess.run(home, env, jvmOptions, "", com.talbemex.sdk.cli.SDF.class.getName(),
        "authenticateci", "-authid", AUTH_ID, "-account", ACCOUNT, "-certificateid", "cert-1",
        "-privatekeypath", key.getPath(), "-url", "localhost");
    assertRun(run, 0, ACCOUNT);
    return this;
  }

  void stop() {
    server.stop();
  }

  /** The older command line with the given standard input, in the shared home folder. */
  CliProcess sdf(String input, String... args) throws Exception {
    return sdfIn(home, input, args);
  }

  CliProcess sdfIn(File home, String input, String... args) throws Exception {
    return run(home, env, jvmOptions, input, args);
  }

  /**
   * The older command line with the given home folder, started in a working folder of its own:
   * with no project, it reads the account settings file .sdf of the working folder, which in the
   * home folder is the settings folder itself. The later -Duser.home wins over CliProcess's.
   */
  static CliProcess run(File home, Map<String, String> env, List<String> jvmOptions, String input, String... args)
      throws Exception {
    List<String> options = new ArrayList<>(jvmOptions);
    options.add("-Duser.home=" + home.getAbsolutePath());
    return CliProcess.run(mkdirs(new File(home, "cwd")), env, options, input, SDF.class.getName(), args);
  }

  /** A new account customization project made by the older command line's createproject. */
  File project(String name) throws Exception {
    File parent = mkdirs(new File(root, "work"));
    assertRun(sdf("", "createproject", "-pd", parent.getPath(), "-pn", name, "-t", "ACCOUNTCUSTOMIZATION"), 0);
    return new File(parent, name);
  }

  static void assertRun(CliProcess run, int exitCode, String... expected) {
    assertEquals(run.output, exitCode, run.exitCode);
    for (String text : expected) {
      assertTrue("missing <" + text + "> in:\n" + run.output, run.output.contains(text));
    }
  }

  static File write(File file, String text) throws Exception {
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return file;
  }

  static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  private static File mkdirs(File folder) {
    folder.mkdirs();
    return folder;
  }
}
