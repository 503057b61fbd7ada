package com.talbemex.sdk.cli;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Runs a command line the way its users start it: a new JVM on the test class path, with its own
 * home folder, so that exit codes and printed output are those of the real program.
 */
public final class CliProcess {

  public final int exitCode;
  public final String output;

  private CliProcess(int exitCode, String output) {
    this.exitCode = exitCode;
    this.output = output;
  }

  public static CliProcess run(File home, List<String> jvmOptions, String input, String mainClass, String... args)
      throws IOException, InterruptedException {
    return run(home, Collections.emptyMap(), jvmOptions, input, mainClass, args);
  }

  /**
   * As above, with the given environment variables; the secure-storage variables of the calling
   * environment are not passed on, so only those given here count.
   */
  public static CliProcess run(File home, Map<String, String> env, List<String> jvmOptions, String input,
      String mainClass, String... args) throws IOException, InterruptedException {
    List<String> command = new ArrayList<>();
    command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
    command.add("-cp");
    command.add(System.getProperty("java.class.path"));
    command.add("-Duser.home=" + home.getAbsolutePath());
    command.addAll(jvmOptions);
    command.add(mainClass);
    command.addAll(Arrays.asList(args));
    File out = File.createTempFile("cli", ".out");
    ProcessBuilder builder = new ProcessBuilder(command).directory(home).redirectErrorStream(true).redirectOutput(out);
    builder.environment().keySet().removeIf(name -> name.startsWith("SUITECLOUD_"));
    builder.environment().putAll(env);
    Process process = builder.start();
    process.getOutputStream().write((input == null ? "" : input).getBytes(StandardCharsets.UTF_8));
    process.getOutputStream().close();
    if (!process.waitFor(120, TimeUnit.SECONDS)) {
      process.destroyForcibly();
      throw new IllegalStateException("timed out: " + command);
    }
    return new CliProcess(process.exitValue(), new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
  }
}
