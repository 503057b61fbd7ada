/*
 * Implements the listobjects command: after the app id format check and the type check, it asks
 * the account's service for custom objects matching the app id, script id and types. It logs each
 * match or a no-objects message. All three filters are optional, and any that are unset are passed
 * to listObjects as null.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.cli.CliOption.Type;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.log.DefaultSuiteAppServiceLogger;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.util.List;

@CliCommand(name = "listobjects", description = "List custom objects from a NetSuite account.")
public class ListObjectsHandler extends AbstractMandatoryAccountCommandLineHandler {

  @CliOption(opt = "appid", description = "The application id. If specified, only custom objects that are associated with the app id are listed.  Otherwise, only custom objects that are not associated with an app id are listed.", usage = "org.mycompany.helloworldapp", mandatory = false, type = Type.SINGLE)
  private String appId;

  @CliOption(opt = "scriptid", description = "List custom objects that contain the specified script id. If this parameter is not specified, list all custom objects regardless of script id.", usage = "customrecord", mandatory = false, type = Type.SINGLE)
  private String scriptId;

  @CliOption(opt = "type", description = "List custom objects that are of the specified types. Use a space separated list to indicate multiple types. If this parameter is not specified, list all custom objects regardless of type.", usage = "customrecordtype workflow [...]", mandatory = false, type = Type.MULTIPLE)
  private List<String> types;

  @Override
  protected void initializeServiceLogger() {
    setLogger(new DefaultSuiteAppServiceLogger());
  }

  @Override
  public void execute() throws Exception {
    super.execute();

    SuiteAppServiceLogger serviceLogger = getLogger();

    // Accepts only three dot-separated lowercase alphanumeric segments, as in
    // "org.mycompany.helloworldapp"; a value such as "org.mycompany" is rejected with the project
    // id format message and nothing is listed.
    if (this.appId != null && !this.appId.matches("^[a-z0-9]+(\\.[a-z0-9]+){2}$")) {
      serviceLogger.logError(Messages.msg_invalid_project_id_format);
      return;
    }

    // Unlike importobjects, no extra allowed values are passed here, and the service call happens
    // only when validTypes returns true.
    if (validTypes(this.types, serviceLogger)) {
      // As in listfiles, the service is given a new DefaultSuiteAppServiceLogger instead of the
      // handler's logger.
      SuiteAppService suiteAppService = SuiteAppServiceFactory.getSuiteAppService(getAccount(), getSecurityTokenManager(),
          new DefaultSuiteAppServiceLogger());

      List<String> customObjs = suiteAppService.listObjects(this.appId, this.scriptId, this.types);
      if (customObjs.size() == 0) {
        serviceLogger.logInfo(Messages.msg_no_custom_objects_found);
        return;
      } else {
        for (String customObj : customObjs) {
          serviceLogger.logInfo(customObj);
        }
      }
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

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public void setScriptId(String scriptId) {
    this.scriptId = scriptId;
  }

  public void setTypes(List<String> types) {
    this.types = types;
  }

}
