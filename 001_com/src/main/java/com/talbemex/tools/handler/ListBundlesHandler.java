/*
 * Implements the listbundles command: it asks the account's service for its bundle list and logs
 * each entry on its own line, or logs a no-bundles message when the list is empty.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.log.DefaultSuiteAppServiceLogger;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.util.List;

@CliCommand(name = "listbundles", description = "List bundles from a NetSuite account.")
public class ListBundlesHandler extends AbstractMandatoryAccountCommandLineHandler {

  @Override
  protected void initializeServiceLogger() {
    setLogger(new DefaultSuiteAppServiceLogger());
  }

  @Override
  public void execute() throws Exception {
    super.execute();

    SuiteAppServiceLogger serviceLogger = getLogger();

    SuiteAppService suiteAppService = SuiteAppServiceFactory.getSuiteAppService(getAccount(), getSecurityTokenManager());

    List<String> bundles = suiteAppService.listBundles();

    // With an empty list, only this message is logged, because the loop below then has nothing to
    // print.
    if (bundles.size() == 0) {
      serviceLogger.logInfo(Messages.msg_no_bundles_found);
    }

    for (String b : bundles) {
      serviceLogger.logInfo(b);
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
