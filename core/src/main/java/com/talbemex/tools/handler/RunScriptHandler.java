/*
 * Runs a script file in the account for a hidden command. It reads the whole file named by the
 * file option and wraps its text, the runtime version and the auth ID in a script context. That
 * context goes to the service's run call, whose returned text is logged, followed by a done
 * message.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.suiteapp.DummyOperationResult;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.SuiteCloudServiceFactory;
import com.talbemex.ide.core.suitescript.SuiteScriptVersion;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.ScriptContext;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

@CliCommand(
    name = "run",
    description = "Runs a script file in the account.",
    hidden = true,
    availableInIntegrationMode = false)
public class RunScriptHandler extends AbstractProjectCommandLineHandler {

  @CliOption(opt = "f", option = "file", usage = "d:/path/script.js",
      description = "Specify the full path filename of the script to be run.", mandatory = true)
  private String filename;

  /**
   * Starts at the 1.0 version string from the version enum, so leaving both the option and the
   * setter unused keeps that default.
   */
  @CliOption(opt = "r", option = "runtimeversion", usage = "1.0 or 2.0",
      description = "Indicates the SuiteScript version to use. Defaults to \"1.0\".")
  private String runtimeVersion = SuiteScriptVersion.SS_1_0.getVersion();

  public RunScriptHandler(final AbstractSuiteCloudServiceLogger logger) {
    super(logger);
  }

  @Override
  public OperationResult execute() throws Exception {
    SuiteCloudServiceLogger logger = getLogger();
    SuiteCloudService suiteCloudService = SuiteCloudServiceFactory.getSuiteCloudService(getAccount(), getSecurityTokenManager(), logger);

    logger.logInfo(Messages.bind(Messages.msg_running_file, filename));

    File scriptFile = new File(filename);
    // Reads the file as UTF-8 in one piece. A missing or unreadable file makes this throw, and
    // execute passes the exception on before the script is run.
    String script = FileUtils.readFileToString(scriptFile, StandardCharsets.UTF_8);
    ScriptContext context = new ScriptContext.Builder()
        .withScript(script)
        .withRuntimeVersion(runtimeVersion)
        .withAuthId(getAuthId())
        .build();

    logger.logInfo(suiteCloudService.runScript(context));
    logger.logInfo(Messages.msg_done);
    // A placeholder result is returned on every normal exit, so the script output appears only in
    // the log.
    return new DummyOperationResult();
  }

  public String getFilename() {
    return this.filename;
  }

  public void setFilename(String filename) {
    this.filename = filename;
  }

  public String getRuntimeVersion() {
    return this.runtimeVersion;
  }

  public void setRuntimeVersion(String runtimeVersion) {
    this.runtimeVersion = runtimeVersion;
  }
}
