/*
 * Lists the custom objects held in an account. It checks the optional application ID, builds an
 * account-bound service from the factory, and passes the auth ID and the three filters in a
 * list-objects context. Whatever comes back is logged. The fields are filled from command-line
 * options or the setters and read once per execute call. logOutput turns the result into log lines
 * before execute returns that same result.
 */
package com.talbemex.tools.handler;

import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectInfo;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.SuiteCloudServiceFactory;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.ListObjectsDelegateContext;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.List;

@CliCommand(name = "listobjects", description = "Lists the custom objects deployed in an account.",
    helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4788674302.html", loggerName = CommandLoggerName.LIST_OBJECTS,
    isProjectFolderNeeded = false)
public class ListObjectsHandler extends AbstractAccountCommandLineHandler {

  @CliOption(opt = "appid",
      description = "Specify your application ID. If specified, only custom objects with that application ID are listed."
          + " Otherwise, only custom objects with no application ID are listed.",
      usage = "org.mycompany.helloworldapp", mandatory = false, type = CliOption.Type.SINGLE)
  private String appId;

  @CliOption(opt = "scriptid",
      description = "Specify the script ID. If you specify it, only objects containing that script ID will be listed. Otherwise, all objects are listed.",
      usage = "customrecord", mandatory = false, type = CliOption.Type.SINGLE)
  private String scriptId;

  @CliOption(opt = "type",
      description = "Specify the type of custom objects to list. To specify multiple types, enter the types separated by spaces. Otherwise, all types are listed."
          + " To see what custom objects are supported by SDF, see https://system.talbemex.com/app/help/helpcenter.nl?fid=sdfxml.html.",
      usage = "customrecordtype workflow [...]", mandatory = false, type = CliOption.Type.MULTIPLE)
  private List<String> types;

  public ListObjectsHandler(AbstractSuiteCloudServiceLogger logger) {
    super(logger);
  }

  @Override
  public OperationResult<List<CustomObjectInfo>> execute() throws Exception {
    SuiteCloudServiceLogger logger = getLogger();

    // A non-null application ID must be exactly three dot-separated groups of lowercase letters
    // and digits. For example, "org.mycompany.helloworldapp" passes, while "org.mycompany" (two
    // groups) and "Org.a.b" (uppercase) fail and return an error result before any service is
    // created. A null ID skips the check entirely.
    if (appId != null && !appId.matches("^[a-z0-9]+(\\.[a-z0-9]+){2}$")) {
      logger.logError(Messages.msg_invalid_project_id_format);
      return new OperationResult<List<CustomObjectInfo>>(OperationResult.Status.ERROR).withError(Messages.msg_invalid_project_id_format);
    }

    SuiteCloudService suiteCloudService = SuiteCloudServiceFactory.getSuiteCloudService(getAccount(), getSecurityTokenManager(), logger,
        getExecutionEnvironmentContext());

    // Unset filters reach the builder as null. types holds every value given to the multi-valued
    // option, in the order entered.
    ListObjectsDelegateContext listObjectsContext = new ListObjectsDelegateContext.Builder()
        .withAuthId(getAuthId())
        .withAppId(appId)
        .withScriptId(scriptId)
        .withTypes(types)
        .build();

    OperationResult<List<CustomObjectInfo>> result = suiteCloudService.listObjects(listObjectsContext);

    logOutput(logger, result);
    return result;
  }

  /**
   * Logs the failure message first when the result is not successful, then reads the data in
   * either case. An empty list logs the no-objects message. Otherwise each object gets one
   * "type:scriptId" line, so a record type object with script ID customrecord_a appears as
   * "customrecordtype:customrecord_a".
   */
  private void logOutput(SuiteCloudServiceLogger logger, OperationResult<List<CustomObjectInfo>> result) {
    if (!result.isSuccessful()) {
      logger.logError(result.getResultMessage());
    }

    List<CustomObjectInfo> customObjects = result.getData();
    if (customObjects.isEmpty()) {
      logger.logInfo(Messages.msg_no_custom_objects_found);
    } else {
      for (CustomObjectInfo object : customObjects) {
        logger.logInfo(String.format("%s:%s", object.getType(), object.getScriptId()));
      }
    }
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
