package com.talbemex.sdk.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talbemex.ide.core.Messages;
import com.talbemex.stubs.account.AccountServer;

import java.io.File;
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

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The commands that work with an account, run as their users run them against one account
 * stand-in, signed in once with authenticateci under the auth id "ci". The account's folder is
 * seeded with files, objects, a configuration and a bundle for the commands that read it.
 */
public class AccountCommandsTest {

  @ClassRule
  public static TemporaryFolder temp = new TemporaryFolder();

  private static final String ACCOUNT = "123456";
  private static final String AUTH_ID = "ci";

  private static AccountServer server;
  private static File home;
  private static File work;
  private static File account;
  private static File template;
  private static File privateKey;
  private static List<String> jvmOptions;
  private static Map<String, String> env;
  private static int projects;

  @BeforeClass
  public static void startAccountAndSignIn() throws Exception {
    home = temp.newFolder("home");
    work = temp.newFolder("work");
    File store = temp.newFolder("accounts");
    account = new File(store, ACCOUNT);
    int port;
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    server = new AccountServer(port, store);
    server.start();
    jvmOptions = Arrays.asList("-Dprotocol=http", "-Dport=" + port, "-DintegrationClientId=test-client",
        "-Djava.awt.headless=true");
    env = new HashMap<>();
    env.put("SUITECLOUD_CI", "1");
    env.put("SUITECLOUD_CI_PASSKEY", "0123456789abcdef0123456789abcdef0123");

    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    privateKey = temp.newFile("private-key.pem");
    write(privateKey, "-----BEGIN PRIVATE KEY-----\n"
        + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII))
            .encodeToString(generator.generateKeyPair().getPrivate().getEncoded())
        + "\n-----END PRIVATE KEY-----\n");
    assertRun(authenticateci(AUTH_ID), 0, ACCOUNT);

    write(new File(account, "FileCabinet/SuiteScripts/seed/a.js"), "var a = 1;");
    write(new File(account, "FileCabinet/SuiteScripts/seed/b.js"), "var b = 2;");
    write(new File(account, "Objects/customlist_seed.xml"), LIST);
    write(new File(account, "Objects/customrecord_seed.xml"), RECORD);
    write(new File(account, "AccountConfiguration/features.xml"),
        "<features>\n  <feature>\n    <id>CUSTOMRECORDS</id>\n    <status>ENABLED</status>\n  </feature>\n</features>\n");
    write(new File(account, "Bundles/200/Objects/customlist_bundled.xml"),
        "<customlist scriptid=\"customlist_bundled\">\n  <name>Bundled</name>\n</customlist>\n");
    write(new File(account, "Bundles/200/FileCabinet/SuiteBundles/Bundle 200/s.js"), "var s;");
    write(new File(account, "Bundles/200.name"), "My Bundle");

    assertRun(sdf("", "createproject", "-type", "ACCOUNTCUSTOMIZATION", "-projectname", "Template",
        "-parentdirectory", work.getPath()), 0);
    template = new File(work, "Template");
  }

  @AfterClass
  public static void stopAccount() {
    if (server != null) {
      server.stop();
    }
  }

  private static final String LIST = "<customlist scriptid=\"customlist_seed\">\n  <name>Seed list</name>\n</customlist>\n";
  private static final String RECORD =
      "<customrecordtype scriptid=\"customrecord_seed\">\n  <recordname>Seed record</recordname>\n</customrecordtype>\n";

  private static CliProcess sdf(String input, String... args) throws Exception {
    return CliProcess.run(home, env, jvmOptions, input, SDF.class.getName(), args);
  }

  private static CliProcess integration(String... args) throws Exception {
    List<String> options = new ArrayList<>(jvmOptions);
    options.add("-DintegrationMode");
    return CliProcess.run(home, env, options, "", SDF.class.getName(), args);
  }

  private static CliProcess authenticateci(String authId) throws Exception {
    return sdf("", "authenticateci", "-authid", authId, "-account", ACCOUNT, "-certificateid", "cert-1",
        "-privatekeypath", privateKey.getPath(), "-url", "localhost");
  }

  private static void assertRun(CliProcess run, int exitCode, String... expected) {
    assertEquals(run.output, exitCode, run.exitCode);
    for (String text : expected) {
      assertTrue("missing <" + text + "> in:\n" + run.output, run.output.contains(text));
    }
  }

  private static void write(File file, String text) throws Exception {
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  private static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  /** A fresh copy of the project createproject made. */
  private static synchronized File project() throws Exception {
    File project = new File(work, "Project" + (++projects));
    FileUtils.copyDirectory(template, project);
    return project;
  }

  private static String path(File project) {
    return project.getPath();
  }

  // ---------------------------------------------------------------- authentication

  @Test
  public void authenticateciSavesANewAuthIdOnly() throws Exception {
    assertRun(authenticateci("second"), 0, "Account " + ACCOUNT);
    assertRun(sdf("", "manageauth", "-info", "second"), 0, ACCOUNT);

    assertRun(authenticateci(AUTH_ID), 0, Messages.msg_oauth_authid_repeated);
  }

  @Test
  public void authenticateIsRefusedInCiMode() throws Exception {
    assertRun(sdf("", "authenticate", "-authid", "browser", "-url", "localhost"), 1,
        Messages.msg_browser_based_auth_not_allowed);
  }

  @Test
  public void manageauthListsRenamesAndRemovesAuthIds() throws Exception {
    assertRun(authenticateci("renameme"), 0);
    assertRun(sdf("", "manageauth", "-rename", "renameme", "-renameto", "renamed"), 0);
    CliProcess list = sdf("", "manageauth", "-list");
    assertRun(list, 0, AUTH_ID + " | " + ACCOUNT, "renamed | " + ACCOUNT);
    assertFalse(list.output, list.output.contains("renameme"));

    assertRun(sdf("", "manageauth", "-remove", "renamed"), 0);
    assertRun(sdf("", "manageauth", "-info", "renamed"), 0, "not found: renamed");

    assertRun(sdf("", "manageauth", "-rename", AUTH_ID), 0, "renameto");
    assertRun(sdf("", "manageauth", "-info", AUTH_ID), 0, ACCOUNT);
  }

  @Test
  public void inspectauthorizationReportsTheAuthIdAsJson() throws Exception {
    assertRun(integration("inspectauthorization", "-authid", AUTH_ID), 0,
        "{\"status\":\"SUCCESS\",\"data\":{\"authId\":\"ci\",\"needsReauthorization\":false}");
  }

  @Test
  public void refreshauthorizationStartsANewSignInForAKnownAuthIdOnly() throws Exception {
    // Signing in again needs a browser, which this machine has not: the run stops there.
    assertRun(sdf("", "refreshauthorization", "-authid", AUTH_ID), 0,
        Messages.bind(Messages.msg_oauth_reauthenticating, AUTH_ID));
    assertRun(sdf("", "refreshauthorization", "-authid", "unknown"), 1, "not found: unknown");
  }

  // ---------------------------------------------------------------- file cabinet

  @Test
  public void uploadfilesCopiesTheFilesToTheAccount() throws Exception {
    File project = project();
    write(new File(project, "FileCabinet/SuiteScripts/up/one.js"), "var one;");
    write(new File(project, "FileCabinet/SuiteScripts/up/two.js"), "var two;");
    assertRun(sdf("", "uploadfiles", "-authid", AUTH_ID, "-p", path(project), "-paths", "/SuiteScripts/up/one.js",
        "/SuiteScripts/up/two.js"), 0, "/SuiteScripts/up/one.js", "/SuiteScripts/up/two.js");
    assertEquals("var one;", read(new File(account, "FileCabinet/SuiteScripts/up/one.js")));
    assertEquals("var two;", read(new File(account, "FileCabinet/SuiteScripts/up/two.js")));

    assertRun(sdf("", "uploadfiles", "-authid", AUTH_ID, "-p", path(project), "-paths", "/SuiteScripts/up/none.js"),
        0, "/SuiteScripts/up/none.js does not exist");
    assertFalse(new File(account, "FileCabinet/SuiteScripts/up/none.js").exists());
  }

  @Test
  public void uploadfoldersCopiesTheFoldersWithTheirSubfolders() throws Exception {
    File project = project();
    write(new File(project, "FileCabinet/SuiteScripts/dir/d1.js"), "var d1;");
    write(new File(project, "FileCabinet/SuiteScripts/dir/sub/d2.js"), "var d2;");
    write(new File(project, "FileCabinet/SuiteScripts/other/o.js"), "var o;");
    assertRun(sdf("", "uploadfolders", "-authid", AUTH_ID, "-p", path(project), "-paths", "/SuiteScripts/dir",
        "/SuiteScripts/other"), 0, "/SuiteScripts/dir/sub/d2.js");
    assertEquals("var d1;", read(new File(account, "FileCabinet/SuiteScripts/dir/d1.js")));
    assertEquals("var d2;", read(new File(account, "FileCabinet/SuiteScripts/dir/sub/d2.js")));
    assertEquals("var o;", read(new File(account, "FileCabinet/SuiteScripts/other/o.js")));

    assertRun(sdf("", "uploadfolders", "-authid", AUTH_ID, "-p", path(project), "-paths", "/SuiteScripts/nodir"), 1,
        "/SuiteScripts/nodir does not exist");
  }

  @Test
  public void listfilesListsTheFilesUnderAFolder() throws Exception {
    CliProcess run = sdf("", "listfiles", "-authid", AUTH_ID, "-folder", "/SuiteScripts/seed");
    assertRun(run, 0, "/SuiteScripts/seed/a.js\n", "/SuiteScripts/seed/b.js\n");

    assertRun(sdf("", "listfiles", "-authid", AUTH_ID, "-folder", "/NoSuchFolder"), 0,
        Messages.bind(Messages.msg_file_cabinet_folder_invalid, new String[] {"/NoSuchFolder", ""}));
  }

  @Test
  public void listfoldersGivesItsFoldersAsJsonInIntegrationMode() throws Exception {
    CliProcess run = integration("listfolders", "-authid", AUTH_ID);
    assertRun(run, 0, "{\"status\":\"SUCCESS\",\"data\":[", "\"/SuiteScripts\"", "\"/SuiteScripts/seed\"");

    CliProcess error = integration("listfolders", "-authid", "unknown");
    assertRun(error, 0, "\"status\":\"ERROR\"", "not found: unknown");
  }

  @Test
  public void importfilesCopiesTheAccountFilesIntoTheProject() throws Exception {
    File project = project();
    assertRun(sdf("yes\n", "importfiles", "-authid", AUTH_ID, "-p", path(project), "-paths", "/SuiteScripts/seed/a.js",
        "/SuiteScripts/seed/b.js"), 0, "/SuiteScripts/seed/a.js", "/SuiteScripts/seed/b.js");
    assertEquals("var a = 1;", read(new File(project, "FileCabinet/SuiteScripts/seed/a.js")));
    assertEquals("var b = 2;", read(new File(project, "FileCabinet/SuiteScripts/seed/b.js")));

    assertRun(sdf("yes\n", "importfiles", "-authid", AUTH_ID, "-p", path(project), "-paths", "/SuiteScripts/none.js"),
        0, Messages.bind(Messages.msg_file_import_failed, new String[] {"/SuiteScripts/none.js", ""}));
    assertFalse(new File(project, "FileCabinet/SuiteScripts/none.js").exists());
  }

  // ---------------------------------------------------------------- validate, preview, deploy

  /** A project with a custom record, its feature dependency, a custom list and a file. */
  private static File deployableProject(String suffix) throws Exception {
    File project = project();
    write(new File(project, "manifest.xml"), "<manifest projecttype=\"ACCOUNTCUSTOMIZATION\">\n  <projectname>P</projectname>\n"
        + "  <frameworkversion>1.0</frameworkversion>\n  <dependencies>\n    <features>\n"
        + "      <feature required=\"true\">CUSTOMRECORDS</feature>\n    </features>\n  </dependencies>\n</manifest>\n");
    write(new File(project, "Objects/customrecord_" + suffix + ".xml"), "<customrecordtype scriptid=\"customrecord_"
        + suffix + "\">\n  <recordname>R</recordname>\n</customrecordtype>\n");
    write(new File(project, "Objects/customlist_" + suffix + ".xml"), "<customlist scriptid=\"customlist_" + suffix
        + "\">\n  <name>L</name>\n</customlist>\n");
    write(new File(project, "FileCabinet/SuiteScripts/" + suffix + ".js"), "var x;");
    return project;
  }

  @Test
  public void validateChecksTheProjectLocallyAndOnTheAccount() throws Exception {
    File project = deployableProject("val");
    assertRun(sdf("", "validate", "-authid", AUTH_ID, "-p", path(project)), 0, Messages.msg_no_errors_found);
    assertRun(sdf("", "validate", "-server", "-authid", AUTH_ID, "-p", path(project)), 0,
        "customrecord_val (customrecordtype)", "customlist_val (customlist)", "Validation PASSED");
    assertFalse(new File(account, "Objects/customlist_val.xml").exists());

    write(new File(project, "manifest.xml"), "<manifest projecttype=\"ACCOUNTCUSTOMIZATION\">\n  <projectname>P</projectname>\n"
        + "  <frameworkversion>1.0</frameworkversion>\n</manifest>\n");
    assertRun(sdf("", "validate", "-authid", AUTH_ID, "-p", path(project)), 0, "customrecord_val.xml", "CUSTOMRECORDS");

    // A SuiteApp's installation preferences are checked too when they are to be applied.
    assertRun(sdf("", "createproject", "-type", "SUITEAPP", "-projectname", "App", "-projectid", "valapp",
        "-publisherid", "com.acme", "-projectversion", "1.0.0", "-parentdirectory", work.getPath()), 0);
    File suiteApp = new File(work, "com.acme.valapp");
    assertRun(sdf("", "validate", "-applyinstallprefs", "-authid", AUTH_ID, "-p", path(suiteApp)), 0,
        Messages.msg_no_errors_found);
    write(new File(suiteApp, "InstallationPreferences/locking.xml"), "<preference type=\"LOCKING\" defaultAction=\"UNLOCK\">\n"
        + "  <apply action=\"LOCK\">\n    <object>customlist_notinproject</object>\n  </apply>\n</preference>\n");
    assertRun(sdf("", "validate", "-applyinstallprefs", "-authid", AUTH_ID, "-p", path(suiteApp)), 0,
        "locking.xml", "customlist_notinproject");
  }

  @Test
  public void previewShowsTheStepsAndChangesNothing() throws Exception {
    File project = deployableProject("pre");
    assertRun(sdf("", "preview", "-authid", AUTH_ID, "-p", path(project)), 0,
        "Create object -- customrecord_pre (customrecordtype)", "Create object -- customlist_pre (customlist)",
        "~/FileCabinet/SuiteScripts/pre.js", "Preview COMPLETE");
    assertFalse(new File(account, "Objects/customlist_pre.xml").exists());
    assertFalse(new File(account, "FileCabinet/SuiteScripts/pre.js").exists());
  }

  @Test
  public void deployPutsTheObjectsAndFilesIntoTheAccount() throws Exception {
    File project = deployableProject("dep");
    assertRun(sdf("", "deploy", "-authid", AUTH_ID, "-p", path(project), "-accountspecificvalues", "NOSUCHVALUE"), 0,
        Messages.msg_deployment_will_not_proceed);
    assertFalse(new File(account, "Objects/customlist_dep.xml").exists());

    assertRun(sdf("yes\n", "deploy", "-authid", AUTH_ID, "-p", path(project)), 0,
        "Create object -- customlist_dep (customlist)", "Installation COMPLETE");
    assertTrue(read(new File(account, "Objects/customlist_dep.xml")).contains("customlist_dep"));
    assertTrue(new File(account, "Objects/customrecord_dep.xml").isFile());
    assertEquals("var x;", read(new File(account, "FileCabinet/SuiteScripts/dep.js")));
  }

  // ---------------------------------------------------------------- objects

  @Test
  public void listobjectsListsTheObjectsOfTheTypes() throws Exception {
    assertRun(sdf("", "listobjects", "-authid", AUTH_ID, "-type", "customlist", "customrecordtype"), 0,
        "customlist:customlist_seed", "customrecordtype:customrecord_seed");
    CliProcess lists = sdf("", "listobjects", "-authid", AUTH_ID, "-type", "customlist");
    assertRun(lists, 0, "customlist:customlist_seed");
    assertFalse(lists.output, lists.output.contains("customrecord_seed"));
  }

  @Test
  public void importobjectsWritesTheObjectsIntoTheProject() throws Exception {
    File project = project();
    assertRun(sdf("yes\n", "importobjects", "-authid", AUTH_ID, "-p", path(project), "-type", "ALL", "-scriptid",
        "customlist_seed", "customrecord_seed", "-destinationfolder", "/Objects"), 0,
        "customlist:customlist_seed", "customrecordtype:customrecord_seed");
    assertEquals(LIST, read(new File(project, "Objects/customlist_seed.xml")));
    assertEquals(RECORD, read(new File(project, "Objects/customrecord_seed.xml")));

    assertRun(sdf("yes\n", "importobjects", "-authid", AUTH_ID, "-p", path(project), "-type", "ALL", "-scriptid",
        "customlist_seed", "-destinationfolder", "/FileCabinet"), 0, Messages.msg_custom_objects_must_be_under_objects_folder);
  }

  @Test
  public void updateOverwritesTheProjectObjectsWithTheAccountOnes() throws Exception {
    File project = project();
    write(new File(project, "Objects/customlist_seed.xml"), "<customlist scriptid=\"customlist_seed\"><name>changed</name></customlist>");
    assertRun(sdf("yes\n", "update", "-authid", AUTH_ID, "-p", path(project), "-scriptid", "customlist_seed",
        "customrecord_seed"), 0, "customlist_seed", "customrecord_seed does not exist");
    assertEquals(LIST, read(new File(project, "Objects/customlist_seed.xml")));
    assertFalse(new File(project, "Objects/customrecord_seed.xml").exists());
  }

  @Test
  public void updatecustomrecordwithinstancesOverwritesTheRecord() throws Exception {
    File project = project();
    File record = new File(project, "Objects/customrecord_seed.xml");
    write(record, "<customrecordtype scriptid=\"customrecord_seed\"><recordname>changed</recordname></customrecordtype>");
    assertRun(sdf("yes\n", "updatecustomrecordwithinstances", "-authid", AUTH_ID, "-p", path(project), "-scriptid",
        "customrecord_seed"), 0, "customrecord_seed");
    assertEquals(RECORD, read(record));

    assertRun(sdf("yes\n", "updatecustomrecordwithinstances", "-authid", AUTH_ID, "-p", path(project), "-scriptid",
        "customrecord_none"), 0, "customrecord_none does not exist");
    assertFalse(new File(project, "Objects/customrecord_none.xml").exists());
  }

  // ---------------------------------------------------------------- bundles and configuration

  @Test
  public void listbundlesListsTheInstalledBundles() throws Exception {
    assertRun(sdf("", "listbundles", "-authid", AUTH_ID), 0, "200:My Bundle");
  }

  @Test
  public void importbundleWritesTheBundleIntoTheProject() throws Exception {
    File project = project();
    assertRun(sdf("yes\n", "importbundle", "-authid", AUTH_ID, "-p", path(project), "-bundleid", "200"), 0,
        "Objects/customlist_bundled.xml");
    assertTrue(read(new File(project, "Objects/customlist_bundled.xml")).contains("customlist_bundled"));
    assertEquals("var s;", read(new File(project, "FileCabinet/SuiteBundles/Bundle 200/s.js")));

    assertRun(sdf("yes\n", "importbundle", "-authid", AUTH_ID, "-p", path(project), "-bundleid", "999"), 1, "999");
  }

  @Test
  public void listconfigurationListsTheAccountConfiguration() throws Exception {
    assertRun(sdf("", "listconfiguration", "-authid", AUTH_ID), 0, "FEATURES:ALL_FEATURES");
  }

  @Test
  public void importconfigurationWritesTheFeaturesIntoTheProject() throws Exception {
    File project = project();
    assertRun(sdf("", "importconfiguration", "-authid", AUTH_ID, "-p", path(project), "-configurationid",
        "FEATURES:ALL_FEATURES"), 0, "FEATURES:ALL_FEATURES");
    assertTrue(read(new File(project, "AccountConfiguration/features.xml")).contains("<id>CUSTOMRECORDS</id>"));

    assertRun(sdf("", "importconfiguration", "-authid", AUTH_ID, "-p", path(project), "-configurationid",
        "FEATURES:ALL_FEATURES", "features"), 1, Messages.msg_invalid_configuration_id);
  }
}
