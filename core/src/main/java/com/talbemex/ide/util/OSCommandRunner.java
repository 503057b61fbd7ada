/*
 * Runs an external command through a supplied ProcessBuilder and returns its standard output, or
 * throws CommandException when the exit code is not zero. The builder is reused, and each call
 * replaces its command, so one runner should not be used by two threads at once.
 */
package com.talbemex.ide.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class OSCommandRunner {

  private final ProcessBuilder processBuilder;

  public OSCommandRunner(ProcessBuilder processBuilder) {
    this.processBuilder = processBuilder;
  }

  public String getCommandOutput(String... command) throws CommandException, IOException, InterruptedException {
    processBuilder.command(command);
    Process process = processBuilder.start();
    try {
      StringBuilder output = new StringBuilder();
      BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      String line;
      // Standard output is read fully before waitFor, so the command cannot stall on a full stdout
      // pipe; each line ends with the system line separator.
      while ((line = reader.readLine()) != null) {
        output.append(line)
            .append(System.lineSeparator());
      }
      int exitVal = process.waitFor();
      if (exitVal != 0) {
        // The collected output becomes the exception message, so callers see what the command
        // printed before it failed.
        throw new CommandException(output.toString(), command, exitVal);
      }
      return output.toString();
    } finally {
      // Kills the process if reading or waiting threw or was interrupted; after a normal exit
      // there is nothing left to stop.
      process.destroyForcibly();
    }
  }

  /**
   * Carries the executed command array and its exit code next to the output text.
   */
  public static class CommandException extends Exception {

    private final String[] executedCommand;
    private final int      exitCode;

    public CommandException(final String message, final String[] executedCommand, final int exitCode) {
      super(message);
      this.executedCommand = executedCommand;
      this.exitCode = exitCode;
    }

    public String[] getExecutedCommand() {
      return executedCommand;
    }

    public int getExitCode() {
      return exitCode;
    }

  }

}
