package com.talbemex.tools.handler;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.suiteapp.OperationResult;

import java.io.File;

/**
 * Contract for introducing new command line command handlers.<br>
 * <p>
 * Handlers must contain the logic of the corresponding command. Launched commands will be routed by the commands
 * engine to the corresponding handlers.
 */
public interface ICommandLineHandler<T extends OperationResult<?>> {

  /**
   * Executes the command logic.<br>
   * <p>
   * The logic arguments must be accessed using the corresponding getXXX/setXXX field accessors of the handlers.
   */
  T execute() throws Exception;

  /**
   * Folder the handler works on; ImportBundleHandler resolves every copied file and generated file
   * relative to it.
   */
  File getProjectFolder();

  void setProjectFolder(File projectFolder);

  IAccount getAccount();

  void setAccount(IAccount account);

  /**
   * The token manager, account and execution context are passed together to
   * SuiteCloudServiceFactory when a handler builds its service.
   */
  public ISecurityTokenManager getSecurityTokenManager();

  public void setSecurityTokenManager(ISecurityTokenManager securityTokenManager);

  public void setExecutionEnvironmentContext(ExecutionEnvironmentContext executionEnvironmentContext);

  /**
   * True when the command's {@link CliCommand} declares that it runs without a project folder.
   */
  default boolean isProjectFolderNotNeeded() {
    CliCommand cliCommand = getClass().getAnnotation(CliCommand.class);
    return cliCommand != null && !cliCommand.isProjectFolderNeeded();
  }

  /**
   * True when the command's {@link CliCommand} declares that it needs an account.
   */
  default boolean needAccount() {
    CliCommand cliCommand = getClass().getAnnotation(CliCommand.class);
    return cliCommand == null || cliCommand.isAccountRequired();
  }

}
