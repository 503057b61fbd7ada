package com.talbemex.tools;

import static com.talbemex.tools.OldCli.ACCOUNT;
import static com.talbemex.tools.OldCli.AUTH_ID;
import static com.talbemex.tools.OldCli.assertRun;
import static com.talbemex.tools.OldCli.read;
import static com.talbemex.tools.OldCli.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talbemex.sdk.cli.CliProcess;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The older command line's commands that work with an account, run against one account stand-in
 * under one auth id. The account's folder is seeded in the stand-in's layout with files, objects,
 * a features configuration and a bundle.
 */
public class AccountCommandsTest {

  @ClassRule
  public static TemporaryFolder temp = new TemporaryFolder();

  private static OldCli cli;
  private static File template;
  private static int projects;

  private static final String COLORS = "<customlist scriptid=\"customlist_colors\">\n  <name>Colors</name>\n</customlist>\n";
  private static final String PETS = "<customrecordtype scriptid=\"customrecord_pets\">\n  <recordname>Pets</recordname>\n"
      + "  <instances>\n    <instance scriptid=\"val_pet_1\">\n      <name>Rex</name>\n    </instance>\n  </instances>\n"
      + "</customrecordtype>\n";
  private static final String HELLO = "<scheduledscript scriptid=\"customscript_hello\">\n  <name>Hello</name>\n"
      + "  <scriptfile>[/SuiteScripts/hello.js]</scriptfile>\n</scheduledscript>\n";
  private static final String FEATURES =
      "<features>\n  <feature>\n    <id>CUSTOMRECORDS</id>\n    <status>ENABLED</status>\n  </feature>\n</features>\n";

  @BeforeClass
  public static void startAccountAndSignIn() throws Exception {
    cli = new OldCli(temp.newFolder("cli")).withAuthId();
    File account = cli.account;
    write(new File(account, "FileCabinet/SuiteScripts/hello.js"), "var hello;");
    write(new File(account, "FileCabinet/SuiteScripts/lib/util.js"), "var util = 1;");
    write(new File(account, "FileCabinet/Templates/mail.html"), "<p/>");
    write(new File(account, "Objects/customlist_colors.xml"), COLORS);
    write(new File(account, "Objects/customlist_sizes.xml"), COLORS.replace("colors", "sizes"));
    write(new File(account, "Objects/customrecord_pets.xml"), PETS);
    write(new File(account, "Objects/customscript_hello.xml"), HELLO);
    write(new File(account, "AccountConfiguration/features.xml"), FEATURES);
    write(new File(account, "Bundles/4711/Objects/customlist_bundled.xml"), COLORS.replace("colors", "bundled"));
    write(new File(account, "Bundles/4711/FileCabinet/SuiteBundles/Bundle 4711/bundled.js"), "var b;");
    write(new File(account, "Bundles/4711.name"), "Shop bundle");
    template = cli.project("Template");
  }

  @AfterClass
  public static void stopAccount() {
    if (cli != null) {
      cli.stop();
    }
  }

  private static synchronized File project() throws Exception {
    File project = new File(template.getParentFile(), "Project" + (++projects));
    FileUtils.copyDirectory(template, project);
    return project;
  }

  private static CliProcess sdf(String... args) throws Exception {
    return cli.sdf("", args);
  }

  private static CliProcess confirmed(String... args) throws Exception {
    return cli.sdf("yes\nyes\n", args);
  }

  // ---------------------------------------------------------------- listing

  @Test
  public void listbundlesListsTheBundlesOfTheAuthIdsAccount() throws Exception {
    assertRun(sdf("listbundles", "-authid", AUTH_ID), 0, "4711:Shop bundle");
    assertRun(sdf("listbundles", "-authid", "unknown"), 1, "authID not found: unknown");
  }

  @Test
  public void listconfigurationListsTheFeatures() throws Exception {
    assertRun(sdf("listconfiguration", "-authid", AUTH_ID), 0, "FEATURES:ALL_FEATURES");
  }

  @Test
  public void listfilesListsTheFilesUnderTheFolder() throws Exception {
    CliProcess run = sdf("listfiles", "-authid", AUTH_ID, "-folder", "/SuiteScripts");
    assertRun(run, 0, "/SuiteScripts/hello.js", "/SuiteScripts/lib/util.js");
    assertFalse(run.output, run.output.contains("/Templates/mail.html"));
    assertRun(sdf("listfiles", "-authid", AUTH_ID, "-folder", "/Nope"), 0, "The file cabinet folder /Nope is not valid");
  }

  @Test
  public void listobjectsListsTheObjectsOfTheGivenType() throws Exception {
    CliProcess run = sdf("listobjects", "-authid", AUTH_ID, "-type", "customlist");
    assertRun(run, 0, "customlist:customlist_colors", "customlist:customlist_sizes");
    assertFalse(run.output, run.output.contains("customrecord_pets"));
  }

  // ---------------------------------------------------------------- import

  @Test
  public void importbundleImportsTheBundlesObjectsAndFiles() throws Exception {
    File project = project();
    assertRun(confirmed("importbundle", "-authid", AUTH_ID, "-p", project.getPath(), "-bundleid", "4711"), 0,
        "Bundle 4711 was successfully imported into");
    assertTrue(read(new File(project, "Objects/customlist_bundled.xml")).contains("customlist_bundled"));
    assertEquals("var b;", read(new File(project, "FileCabinet/SuiteBundles/Bundle 4711/bundled.js")));
    assertRun(confirmed("importbundle", "-authid", AUTH_ID, "-p", project.getPath(), "-bundleid", "999"), 1,
        "The bundle 999 does not exist in the account.");
  }

  @Test
  public void importconfigurationImportsTheFeatures() throws Exception {
    File project = project();
    assertRun(sdf("importconfiguration", "-authid", AUTH_ID, "-p", project.getPath(), "-configurationid",
        "features:all_features"), 0, "features:all_features");
    assertTrue(read(new File(project, "AccountConfiguration/features.xml")).contains("CUSTOMRECORDS"));
    assertRun(sdf("importconfiguration", "-authid", AUTH_ID, "-p", project.getPath(), "-configurationid",
        "nosuch:config"), 0, "Following objects not imported.", "does not exist in the account");
  }

  @Test
  public void importfilesCopiesTheAccountsFilesIntoTheProject() throws Exception {
    File project = project();
    assertRun(confirmed("importfiles", "-authid", AUTH_ID, "-p", project.getPath(), "-paths", "/SuiteScripts/lib/util.js"),
        0, "The file /SuiteScripts/lib/util.js was imported.");
    assertEquals("var util = 1;", read(new File(project, "FileCabinet/SuiteScripts/lib/util.js")));
    assertRun(confirmed("importfiles", "-authid", AUTH_ID, "-p", project.getPath(), "-paths", "/SuiteScripts/none.js"),
        0, "The file /SuiteScripts/none.js could not be imported");
  }

  @Test
  public void importobjectsImportsTheObjectsOfTheTypeIntoTheObjectsFolder() throws Exception {
    File project = project();
    assertRun(confirmed("importobjects", "-authid", AUTH_ID, "-p", project.getPath(), "-type", "customlist",
        "-scriptid", "ALL", "-destinationfolder", "/Objects"), 0, "customlist:customlist_colors");
    assertEquals(COLORS.replace("colors", "sizes"), read(new File(project, "Objects/customlist_sizes.xml")));
    assertFalse(new File(project, "Objects/customrecord_pets.xml").exists());
    assertRun(confirmed("importobjects", "-authid", AUTH_ID, "-p", project.getPath(), "-type", "customlist",
        "-scriptid", "ALL", "-destinationfolder", "/Other"), 0, "Custom objects must be under objects folder.");
  }

  @Test
  public void updateOverwritesTheProjectsObjectWithTheAccounts() throws Exception {
    File project = project();
    File colors = write(new File(project, "Objects/customlist_colors.xml"), COLORS.replace("Colors", "Old"));
    assertRun(confirmed("update", "-authid", AUTH_ID, "-p", project.getPath(), "-scriptid", "customlist_colors"), 0,
        "Custom object updated: customlist_colors");
    assertEquals(COLORS, read(colors));
    assertRun(confirmed("update", "-authid", AUTH_ID, "-p", project.getPath(), "-scriptid", "customlist_sizes"), 0,
        "customlist_sizes does not exist.");
  }

  @Test
  public void updatecustomrecordwithinstancesOverwritesTheRecordAndItsInstances() throws Exception {
    File project = project();
    File pets = write(new File(project, "Objects/customrecord_pets.xml"),
        "<customrecordtype scriptid=\"customrecord_pets\">\n  <recordname>Old</recordname>\n</customrecordtype>\n");
    assertRun(confirmed("updatecustomrecordwithinstances", "-authid", AUTH_ID, "-p", project.getPath(), "-scriptid",
        "customrecord_pets"), 0, "Custom record with instance updated: customrecord_pets");
    assertTrue(read(pets), read(pets).contains("<instance scriptid=\"val_pet_1\">"));
    assertRun(confirmed("updatecustomrecordwithinstances", "-authid", AUTH_ID, "-p", project.getPath(), "-scriptid",
        "customrecord_none"), 0, "customrecord_none does not exist.");
  }

  // ---------------------------------------------------------------- dependencies

  @Test
  public void listmissingdependenciesNamesTheFileAnObjectNeeds() throws Exception {
    File project = project();
    write(new File(project, "Objects/customscript_hello.xml"), HELLO);
    assertRun(sdf("listmissingdependencies", "-authid", AUTH_ID, "-p", project.getPath()), 0,
        "File - /SuiteScripts/hello.js");
  }

  @Test
  public void adddependenciesAddsTheMissingFileToTheManifest() throws Exception {
    File project = project();
    write(new File(project, "Objects/customscript_hello.xml"), HELLO);
    assertRun(confirmed("adddependencies", "-authid", AUTH_ID, "-p", project.getPath(), "-all"), 0,
        "Dependencies added to manifest.");
    assertTrue(read(new File(project, "manifest.xml")).contains("<file>/SuiteScripts/hello.js</file>"));
    assertRun(confirmed("adddependencies", "-authid", AUTH_ID, "-p", project.getPath(), "-all", "-file", "/SuiteScripts/x.js"),
        0, "All or feature must be specified.");
  }

  // ---------------------------------------------------------------- validate, preview, deploy

  @Test
  public void validateReportsLocalErrorsAndValidatesOnTheServer() throws Exception {
    File bad = project();
    write(new File(bad, "Objects/customlist_bad.xml"), "<customlist scriptid=\"customlist_bad\">\n</customlist>\n");
    assertRun(sdf("validate", "-p", bad.getPath()), 0, "customlist_bad.xml", "mandatory tag missing: name");

    File good = project();
    write(new File(good, "Objects/customlist_valid.xml"), COLORS.replace("colors", "valid"));
    assertRun(sdf("validate", "-server", "-authid", AUTH_ID, "-p", good.getPath()), 0,
        "Validate using account: " + ACCOUNT, "Validate: Create object -- customlist_valid (customlist)", "Validation PASSED");
  }

  @Test
  public void previewListsTheStepsWithoutChangingTheAccount() throws Exception {
    File project = project();
    write(new File(project, "Objects/customlist_preview.xml"), COLORS.replace("colors", "preview"));
    assertRun(sdf("preview", "-authid", AUTH_ID, "-p", project.getPath()), 0,
        "Preview: Create object -- customlist_preview (customlist)", "Preview COMPLETE");
    assertFalse(new File(cli.account, "Objects/customlist_preview.xml").exists());
    assertRun(sdf("preview", "-authid", AUTH_ID, "-p", project.getPath(), "-accountspecificvalues", "FOO"), 0,
        "An invalid value was specified for accountspecificvalues");
  }

  @Test
  public void deployPutsTheProjectsObjectsAndFilesIntoTheAccount() throws Exception {
    File project = project();
    write(new File(project, "Objects/customlist_deployed.xml"), COLORS.replace("colors", "deployed"));
    write(new File(project, "FileCabinet/SuiteScripts/deployed.js"), "var deployed;");
    assertRun(confirmed("deploy", "-authid", AUTH_ID, "-p", project.getPath(), "-np"), 0,
        "Create object -- customlist_deployed (customlist)", "Installation COMPLETE");
    assertTrue(new File(cli.account, "Objects/customlist_deployed.xml").isFile());
    assertEquals("var deployed;", read(new File(cli.account, "FileCabinet/SuiteScripts/deployed.js")));

    // with -v, local errors stop the deployment
    File bad = project();
    write(new File(bad, "Objects/customlist_stopped.xml"), "<customlist scriptid=\"customlist_stopped\">\n</customlist>\n");
    CliProcess run = confirmed("deploy", "-authid", AUTH_ID, "-p", bad.getPath(), "-np", "-v");
    assertRun(run, 0, "mandatory tag missing: name");
    assertFalse(run.output, run.output.contains("Installation COMPLETE"));
    assertFalse(new File(cli.account, "Objects/customlist_stopped.xml").exists());
  }

  // ---------------------------------------------------------------- upload

  @Test
  public void uploadfilesCopiesTheFilesToTheAccount() throws Exception {
    File project = project();
    write(new File(project, "FileCabinet/SuiteScripts/up.js"), "var up;");
    assertRun(sdf("uploadfiles", "-authid", AUTH_ID, "-p", project.getPath(), "-paths", "/SuiteScripts/up.js"), 0,
        "The file /SuiteScripts/up.js was created.");
    assertEquals("var up;", read(new File(cli.account, "FileCabinet/SuiteScripts/up.js")));
    assertRun(sdf("uploadfiles", "-authid", AUTH_ID, "-p", project.getPath(), "-paths", "/SuiteScripts/none.js"), 0,
        "/SuiteScripts/none.js does not exist.");
  }

  @Test
  public void uploadfoldersCopiesTheFoldersFilesToTheAccount() throws Exception {
    File project = project();
    write(new File(project, "FileCabinet/SuiteScripts/upfolder/a.js"), "var a;");
    write(new File(project, "FileCabinet/SuiteScripts/upfolder/sub/b.js"), "var b;");
    assertRun(sdf("uploadfolders", "-authid", AUTH_ID, "-p", project.getPath(), "-paths", "/SuiteScripts/upfolder"), 0,
        "The file /SuiteScripts/upfolder/a.js was created.");
    assertEquals("var b;", read(new File(cli.account, "FileCabinet/SuiteScripts/upfolder/sub/b.js")));
    assertRun(sdf("uploadfolders", "-authid", AUTH_ID, "-p", project.getPath(), "-paths", "/SuiteScripts/nodir"), 1,
        "/SuiteScripts/nodir does not exist.");
  }

  // ---------------------------------------------------------------- run

  @Test
  public void runRunsTheScriptInTheAuthIdsAccount() throws Exception {
    File script = write(new File(temp.getRoot(), "hello-run.js"), "var hello = 1;\n");
    assertRun(sdf("run", "-authid", AUTH_ID, "-p", project().getPath(), "-f", script.getPath()), 0,
        "Script finished", "Done.");
  }

  // ---------------------------------------------------------------- auth ids

  @Test
  public void manageauthShowsTheAuthIdsAccount() throws Exception {
    assertRun(sdf("manageauth", "-info", AUTH_ID), 0, "account ID: " + ACCOUNT, "role name: Administrator");
    assertRun(sdf("manageauth", "-rename", AUTH_ID), 0, "renameto");
  }
}
