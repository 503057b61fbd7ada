/*
 * Implements the listconfiguration command: it fetches the account's configuration names from the
 * service and logs each one. An empty list produces no output at all, since there is no separate
 * empty-result message.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.log.DefaultSuiteAppServiceLogger;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.util.List;

@CliCommand(name = "listconfiguration", description = "List available account configuration.")
public class ListConfigurationsHandler extends AbstractMandatoryAccountCommandLineHandler {

  @Override
  protected void initializeServiceLogger() {
    setLogger(new DefaultSuiteAppServiceLogger());
  }

  @Override
  public void execute() throws Exception {
    super.execute();

    SuiteAppServiceLogger serviceLogger = getLogger();

    SuiteAppService suiteAppService = SuiteAppServiceFactory.getSuiteAppService(getAccount(), getSecurityTokenManager());

    List<String> configs = suiteAppService.listConfigurations();
    for (String config : configs) {
      serviceLogger.logInfo(config);
    }
  }

  @Override
  public boolean needAccount() {
    return true;
  }

  @Override
  public boolean isProjectFolderNotNeeded() {
    return true;
  }
}
