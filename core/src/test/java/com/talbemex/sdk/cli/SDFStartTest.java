package com.talbemex.sdk.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SDFStartTest {

  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  private CliProcess sdf(String... args) throws Exception {
    return CliProcess.run(home.getRoot(), Collections.emptyList(), "", SDF.class.getName(), args);
  }

  @Test
  public void noArgumentsPrintsTheMainHelpWithItsCommands() throws Exception {
    CliProcess run = sdf();
    assertEquals(run.output, 0, run.exitCode);
    for (String command : new String[] {"createproject", "deploy", "validate", "uploadfiles", "listfiles"}) {
      assertTrue(run.output, run.output.contains(command));
    }
  }

  @Test
  public void commandHelpPrintsItsOptions() throws Exception {
    CliProcess run = sdf("validate", "-help");
    assertEquals(run.output, 0, run.exitCode);
    assertTrue(run.output, run.output.contains("Usage: validate"));
    assertTrue(run.output, run.output.contains("-applyinstallprefs"));
  }

  @Test
  public void unknownCommandFailsWithExitCodeOne() throws Exception {
    CliProcess run = sdf("nosuchcommand");
    assertEquals(run.output, 1, run.exitCode);
    assertTrue(run.output, run.output.contains("nosuchcommand"));
  }
}
