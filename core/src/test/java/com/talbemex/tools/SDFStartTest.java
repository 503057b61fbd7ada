package com.talbemex.tools;

import static com.talbemex.tools.OldCli.assertRun;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talbemex.ide.core.Messages;
import com.talbemex.sdk.cli.CliProcess;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The older command line's start, and its commands that need no account: each run in a new JVM
 * with its own home folder.
 */
public class SDFStartTest {

  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  private CliProcess sdf(File home, String... args) throws Exception {
    return OldCli.run(home, Collections.emptyMap(), Collections.emptyList(), "", args);
  }

  private CliProcess sdf(String... args) throws Exception {
    return sdf(temp.getRoot(), args);
  }

  @Test
  public void noArgumentsPrintsTheUsageWithTheCommandsOfTheHandlerPackage() throws Exception {
    CliProcess run = sdf();
    assertRun(run, 0, SDF.USAGE, "createproject", "importobjects", "uploadfolders", "-authid");
    // hidden commands stay out of the usage
    assertFalse(run.output, run.output.contains("listfolders"));
  }

  @Test
  public void unknownCommandFailsWithExitCodeOne() throws Exception {
    assertRun(sdf("nosuchcommand"), 1, "Unknown command: nosuchcommand");
  }

  @Test
  public void helpPrintsTheCommandSummary() throws Exception {
    assertRun(sdf("help"), 0, "Usage: sdfcli command -option", "updatecustomrecordwithinstances");
  }

  @Test
  public void generatemetadataPrintsTheVisibleCommandsAsJson() throws Exception {
    CliProcess run = sdf("generatemetadata");
    assertRun(run, 0, "{\"adddependencies\":{\"name\":\"adddependencies\"",
        "\"name\":\"destinationfolder\",\"option\":\"destinationfolder\"");
    assertFalse(run.output, run.output.contains("\"listfolders\""));
  }

  @Test
  public void createprojectMakesAnAccountCustomizationProjectOnce() throws Exception {
    File parent = temp.newFolder("work");
    File project = new File(parent, "Shop");
    String[] args = {"createproject", "-pd", parent.getPath(), "-pn", "Shop", "-t", "ACCOUNTCUSTOMIZATION"};
    assertRun(sdf(args), 0, "The project " + project.getPath() + " has been created.");
    assertTrue(OldCli.read(new File(project, "manifest.xml")).contains("projecttype=\"ACCOUNTCUSTOMIZATION\""));
    assertTrue(new File(project, "deploy.xml").isFile());
    assertTrue(new File(project, "FileCabinet/SuiteScripts").isDirectory());

    assertRun(sdf(args), 1, project.getPath() + " already exists.");
  }

  @Test
  public void adddependenciesRejectsAnObjectReferenceWithoutAScriptId() throws Exception {
    File parent = temp.newFolder("work");
    assertRun(sdf("createproject", "-pd", parent.getPath(), "-pn", "Deps", "-t", "ACCOUNTCUSTOMIZATION"), 0);
    File manifest = new File(parent, "Deps/manifest.xml");
    String before = OldCli.read(manifest);
    assertRun(OldCli.run(temp.getRoot(), Collections.emptyMap(), Collections.emptyList(), "y\n", "adddependencies", "-p",
        new File(parent, "Deps").getPath(), "-object", "BAD REF"), 1,
        "BAD REF - " + Messages.msg_sdf_object_tag_attribute_value_script_id_not_specified);
    assertEquals(before, OldCli.read(manifest));
  }

  @Test
  public void projectSetsTheDefaultProjectOfTheNextCommands() throws Exception {
    File home = temp.newFolder("home");
    File parent = temp.newFolder("work");
    assertRun(sdf(home, "createproject", "-pd", parent.getPath(), "-pn", "Default", "-t", "ACCOUNTCUSTOMIZATION"), 0);
    File project = new File(parent, "Default");
    assertRun(sdf(home, "project", "-p", project.getPath()), 0, "Set default project: " + project.getPath());
    // validate takes the project from the default, with no -p
    assertRun(sdf(home, "validate"), 0, "Validate local SDF metadata.", "No errors found.");

    File missing = new File(parent, "Missing");
    assertRun(sdf(home, "project", "-p", missing.getPath()), 1, "Project folder does not exists: " + missing.getPath());
  }
}
