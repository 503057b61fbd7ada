/*
 * Runs the SDF main class in a separate JVM through CliProcess and checks its exit code, printed
 * text and the files it writes or leaves alone. Every test gets fresh home and work folders from
 * TemporaryFolder. The home folder is the child's user.home and working directory, so settings one
 * command saves can be seen by a later command in the same test, but not by another test. Most
 * tests first make a project with createproject, then change or read it with further commands. The
 * input string goes to the child's standard input.
 */
package com.talbemex.sdk.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talbemex.ide.core.Messages;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The commands that work on a project folder alone, run as their users run them: each on a
 * project made by createproject, in its own JVM and home folder.
 */
public class ProjectCommandsTest {

  /**
   * TemporaryFolder deletes these folders after each test, together with anything the child
   * process wrote into them.
   */
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  private File home;
  private File work;

  @Before
  public void folders() throws Exception {
    home = temp.newFolder("home");
    work = temp.newFolder("work");
  }

  /**
   * Runs with no extra JVM options; input is sent on the child's standard input.
   */
  private CliProcess sdf(String input, String... args) throws Exception {
    return CliProcess.run(home, Collections.emptyList(), input, SDF.class.getName(), args);
  }

  /**
   * The exit-code check uses the whole output as its message, so a failure shows what the program
   * printed; each expected text must only appear somewhere in the output, in any order.
   */
  private static void assertRun(CliProcess run, int exitCode, String... expected) {
    assertEquals(run.output, exitCode, run.exitCode);
    for (String text : expected) {
      assertTrue("missing <" + text + "> in:\n" + run.output, run.output.contains(text));
    }
  }

  /**
   * Fails the calling test unless createproject exits 0; an ACCOUNTCUSTOMIZATION project folder
   * takes the project name, here work/<name>.
   */
  private File createProject(String name) throws Exception {
    assertRun(sdf("", "createproject", "-type", "ACCOUNTCUSTOMIZATION", "-projectname", name,
        "-parentdirectory", work.getPath()), 0);
    return new File(work, name);
  }

  /**
   * Creates parent folders such as Objects or FileCabinet/SuiteScripts first, because Files.write
   * does not create them.
   */
  private static void write(File file, String text) throws Exception {
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  private static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  /**
   * A custom record object; once it is in Objects, listmissingdependencies reports the
   * CUSTOMRECORDS:required feature, which several tests use as their signal.
   */
  private static final String CUSTOM_RECORD =
      "<customrecordtype scriptid=\"customrecord_one\">\n  <recordname>One</recordname>\n</customrecordtype>\n";

  @Test
  public void createprojectMakesAnAccountCustomizationProjectAndASuiteApp() throws Exception {
    CliProcess acp = sdf("", "createproject", "-type", "ACCOUNTCUSTOMIZATION", "-projectname", "Acp",
        "-parentdirectory", work.getPath());
    assertRun(acp, 0, new File(work, "Acp").getPath());
    assertTrue(new File(work, "Acp/FileCabinet/SuiteScripts").isDirectory());
    assertTrue(new File(work, "Acp/Objects").isDirectory());
    assertTrue(read(new File(work, "Acp/manifest.xml")).contains("projecttype=\"ACCOUNTCUSTOMIZATION\""));
    assertTrue(read(new File(work, "Acp/deploy.xml")).contains("~/Objects/*"));

    CliProcess app = sdf("", "createproject", "-type", "SUITEAPP", "-projectname", "App", "-projectid", "myapp",
        "-publisherid", "com.acme", "-projectversion", "1.0.0", "-parentdirectory", work.getPath());
    assertRun(app, 0);
    // A SuiteApp folder is named publisherid.projectid, here com.acme.myapp, not after
    // -projectname "App".
    File suiteApp = new File(work, "com.acme.myapp");
    assertTrue(new File(suiteApp, "FileCabinet/SuiteApps/com.acme.myapp").isDirectory());
    assertTrue(new File(suiteApp, "InstallationPreferences/locking.xml").isFile());
    String manifest = read(new File(suiteApp, "manifest.xml"));
    assertTrue(manifest, manifest.contains("SUITEAPP") && manifest.contains("myapp") && manifest.contains("1.0.0"));

    File missing = new File(work, "missing");
    // A parent directory that does not exist gives exit code 1 with a message naming it, and the
    // next line checks that the command did not create it.
    assertRun(sdf("", "createproject", "-type", "ACCOUNTCUSTOMIZATION", "-projectname", "X",
        "-parentdirectory", missing.getPath()), 1, missing.getPath() + " does not exist");
    assertFalse(missing.exists());
  }

  @Test
  public void createfileWritesAScriptOfTheTypeWithTheModules() throws Exception {
    File project = createProject("Files");
    // "-module" takes both values, and the output lists them joined as "N/record, N/search", the
    // same order as in the generated define call.
    CliProcess run = sdf("", "createfile", "-p", project.getPath(), "-path", "/SuiteScripts/client.js",
        "-type", "ClientScript", "-module", "N/record", "N/search");
    assertRun(run, 0, "N/record, N/search");
    String script = read(new File(project, "FileCabinet/SuiteScripts/client.js"));
    assertTrue(script, script.contains("@NScriptType ClientScript"));
    assertTrue(script, script.contains("define(['N/record', 'N/search']"));

    // An unknown type exits 1, prints the valid types, and writes no file.
    assertRun(sdf("", "createfile", "-p", project.getPath(), "-path", "/SuiteScripts/other.js", "-type", "NoSuchType"),
        1, "ClientScript, UserEventScript");
    assertFalse(new File(project, "FileCabinet/SuiteScripts/other.js").exists());
  }

  @Test
  public void projectSetsTheDefaultProjectThatLaterCommandsUse() throws Exception {
    File project = createProject("Default");
    write(new File(project, "Objects/customrecord_one.xml"), CUSTOM_RECORD);

    // "project" stores the path in the settings under the test's home folder.
    assertRun(sdf("", "project", project.getPath()), 0, project.getPath());
    // No -p: the project option comes from the settings that "project" saved.
    assertRun(sdf("", "listmissingdependencies"), 0, "CUSTOMRECORDS:required");

    File missing = new File(work, "missing");
    // A failed "project" call with a path that does not exist leaves the saved default in place,
    // so the next run still finds the custom record.
    assertRun(sdf("", "project", "-p", missing.getPath()), 1, missing.getPath());
    assertRun(sdf("", "listmissingdependencies"), 0, "CUSTOMRECORDS:required");
  }

  @Test
  public void packageZipsWhatDeployXmlNames() throws Exception {
    File project = createProject("Pack");
    write(new File(project, "Objects/customrecord_one.xml"), CUSTOM_RECORD);
    write(new File(project, "FileCabinet/SuiteScripts/a.js"), "var a;");
    File destination = temp.newFolder("zips");

    assertRun(sdf("", "package", "-p", project.getPath(), "-d", destination.getPath()), 0, destination.getPath());
    // The zip name starts with the project name, and exactly one such archive must appear in the
    // destination.
    File[] zips = destination.listFiles((dir, name) -> name.startsWith("Pack") && name.endsWith(".zip"));
    assertEquals(1, zips.length);
    List<String> entries = new ArrayList<>();
    try (ZipFile zip = new ZipFile(zips[0])) {
      for (ZipEntry entry : Collections.list(zip.entries())) {
        entries.add(entry.getName());
      }
    }
    // Entry names are relative to the project root, so the archive holds the manifest, deploy.xml
    // and the files under Objects and FileCabinet.
    for (String name : new String[] {"manifest.xml", "deploy.xml", "Objects/customrecord_one.xml",
        "FileCabinet/SuiteScripts/a.js"}) {
      assertTrue(name + " not in " + entries, entries.contains(name));
    }

    File missing = new File(work, "missing");
    assertRun(sdf("", "package", "-p", missing.getPath(), "-d", destination.getPath()), 1, missing.getPath());
  }

  @Test
  public void listmissingdependenciesNamesTheFeatureAnObjectNeeds() throws Exception {
    File project = createProject("Deps");
    // A new project has no objects, so nothing is unresolved.
    assertRun(sdf("", "listmissingdependencies", "-p", project.getPath()), 0, "No unresolved dependencies");

    write(new File(project, "Objects/customrecord_one.xml"), CUSTOM_RECORD);
    assertRun(sdf("", "listmissingdependencies", "-p", project.getPath()), 0, "Feature - CUSTOMRECORDS:required");
  }

  @Test
  public void adddependenciesWritesTheFeaturesIntoTheManifest() throws Exception {
    File project = createProject("Add");
    // The ":required" and ":optional" suffixes become required="true" and required="false" on the
    // manifest's feature elements.
    CliProcess run = sdf("y\n", "adddependencies", "-p", project.getPath(), "-feature", "CUSTOMRECORDS:required",
        "SERVERSIDESCRIPTING:optional");
    assertRun(run, 0, "CUSTOMRECORDS:required");
    String manifest = read(new File(project, "manifest.xml"));
    assertTrue(manifest, manifest.contains("<feature required=\"true\">CUSTOMRECORDS</feature>"));
    assertTrue(manifest, manifest.contains("<feature required=\"false\">SERVERSIDESCRIPTING</feature>"));

    write(new File(project, "Objects/customrecord_one.xml"), CUSTOM_RECORD);
    String before = read(new File(project, "manifest.xml"));
    // "-all" together with "-feature" is reported but still exits 0; the manifest must stay byte
    // for byte as it was.
    assertRun(sdf("y\n", "adddependencies", "-p", project.getPath(), "-all", "-feature", "X:required"), 0,
        Messages.msg_all_or_feature_must_be_specified);
    assertEquals(before, read(new File(project, "manifest.xml")));
  }

  @Test
  public void adddependenciesRejectsAnInvalidOrDuplicatedObjectReference() throws Exception {
    File project = createProject("BadRef");
    String before = read(new File(project, "manifest.xml"));
    // An object reference without a scriptid attribute and one with scriptid twice each exit 1
    // with their own message, and neither touches the manifest.
    assertRun(sdf("y\n", "adddependencies", "-p", project.getPath(), "-object", "BAD REF"), 1,
        "BAD REF - " + Messages.msg_sdf_object_tag_attribute_value_script_id_not_specified);
    assertRun(sdf("y\n", "adddependencies", "-p", project.getPath(), "-object", "[scriptid=a, scriptid=b]"), 1,
        Messages.bind(Messages.msg_sdf_object_tag_attribute_duplicated, "scriptid"));
    assertEquals(before, read(new File(project, "manifest.xml")));
  }

  @Test
  public void helpListsTheCommands() throws Exception {
    CliProcess run = sdf("", "help");
    assertRun(run, 0, "importbundle", "listmissingdependencies", "updatecustomrecordwithinstances", "uploadfolders");
    // generatemetadata runs but is left out of the help listing.
    assertFalse(run.output, run.output.contains("generatemetadata"));
  }

  @Test
  public void generatemetadataPrintsTheIntegrationCommandsAsJson() throws Exception {
    CliProcess run = sdf("", "generatemetadata");
    // The metadata maps integration command names such as "project:deploy" to their SDK command
    // and options.
    assertRun(run, 0, "\"project:deploy\"", "\"sdkCommand\":\"deploy\"", "\"authid\"");
    String json = run.output.trim();
    assertTrue(json, json.startsWith("{") && json.endsWith("}"));
    // The command does not list itself in its own metadata.
    assertFalse(json, json.contains("\"sdkCommand\":\"generatemetadata\""));
    // Gson throws JsonSyntaxException if the output is not valid JSON, so this line fails the test
    // on malformed output.
    com.google.gson.JsonParser.parseString(json);
  }
}
