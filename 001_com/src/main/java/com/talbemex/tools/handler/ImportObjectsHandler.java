/*
 * Implements the importobjects command, which downloads custom objects from an account into a
 * folder under the project's /Objects tree. execute() runs the app id check, the type check and
 * the destination folder check in that order, and asks for overwrite confirmation before
 * importObjects() makes any service call. importObjects() unpacks the returned zip into a
 * temporary folder and reads status.xml to sort objects into successes and failures. It then logs
 * both lists, copies the unpacked files into the target folder, and runs the template cleanup for
 * each imported script id.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.cli.CliOption.Type;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.CustomObject;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.Result;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.Status;
import com.talbemex.ide.util.CommandLineUtil;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.XStreamUtil;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.log.DefaultSuiteAppServiceLogger;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

@CliCommand(name = "importobjects", description = "Import custom objects from a NetSuite account.")
public class ImportObjectsHandler extends AbstractProjectCommandLineHandler {

  @CliOption(opt = "appid", description = "The application id. If specified, only custom objects that are associated with the app id are imported.  Otherwise, only custom objects that are not associated with an app id are imported.", usage = "org.mycompany.helloworldapp", mandatory = false, type = Type.SINGLE)
  private String appId;

  @CliOption(opt = "scriptid", description = "Import custom objects with the specified script ids. Use a space separated list to indicate multiple script ids. Use \"ALL\" to import all custom objects of the specified type.", usage = "customrecord_tes01 customrecord_test02 [...]", mandatory = true, type = Type.MULTIPLE)
  private List<String> scriptIds;

  @CliOption(opt = "type", description = "Import custom objects that are of the specified type. Only a single type or \"ALL\" can be specified. Use \"ALL\" to import all custom objects.", usage = "customrecordtype", mandatory = true, type = Type.SINGLE)
  private String type;

  @CliOption(opt = "destinationfolder", description = "Indicate where the custom objects will be saved. Specify the folder relative to the project (e.g. /Objects/testsubfolder). This must start with \"/Objects\".", usage = "/Objects", mandatory = true, type = Type.SINGLE)
  private String destinationFolder;

  @Override
  protected void initializeServiceLogger() {
    setLogger(new DefaultSuiteAppServiceLogger());
  }

  @Override
  public void execute() throws Exception {
    super.execute();

    SuiteAppServiceLogger serviceLogger = getLogger();

    // The pattern needs exactly three dot-separated lowercase alphanumeric segments, so
    // "org.mycompany.helloworldapp" passes, while "com.app" (two segments) and "org.My.app"
    // (uppercase) fail. A null app id skips the check, since the option is optional.
    if (this.appId != null && !this.appId.matches("^[a-z0-9]+(\\.[a-z0-9]+){2}$")) {
      serviceLogger.logError(Messages.bind(Messages.msg_invalid_application_id, new String[] { "appid" }));
      return;
    }

    // The single type value is wrapped in a list so it can go through the shared validTypes check,
    // with "ALL" passed as an extra argument; a false result ends the command before any service
    // call.
    List<String> types = new ArrayList<String>();
    types.add(this.type);
    if (!validTypes(types, serviceLogger, new String[] { "ALL" })) {
      return;
    }

    if (!validate(serviceLogger)) {
      return;
    }

    // The download happens only when the overwrite prompt returns true; otherwise the command ends
    // without contacting the account.
    if (CommandLineUtil.prompt(Messages.msg_existing_objects_will_be_overwritten, "YES")) {
      importObjects(serviceLogger, new File(getProjectFolder(), this.destinationFolder));
    }

  }

  @Override
  public boolean needAccount() {
    return true;
  }

  private boolean validate(SuiteAppServiceLogger serviceLogger) {
    return validateDestinationFolder(serviceLogger);
  }

  /**
   * An empty or null destination passes this check. The prefix test runs before the existence
   * test, so a path outside /Objects is reported as such even when it does not exist.
   */
  private boolean validateDestinationFolder(SuiteAppServiceLogger serviceLogger) {
    if (!StringUtils.isEmpty(this.destinationFolder)) {
      File targetFolder = new File(getProjectFolder(), this.destinationFolder);
      if (!this.destinationFolder.startsWith("/Objects")) {
        serviceLogger.logError(Messages.msg_custom_objects_must_be_under_objects_folder);
        return false;
      } else if (!targetFolder.exists()) {
        serviceLogger.logError(Messages.bind(Messages.msg_generic_does_not_exists, new String[] { targetFolder.getAbsolutePath() }));
        return false;
      }
    }

    return true;
  }

  private void importObjects(SuiteAppServiceLogger serviceLogger, File targetFolder) throws Exception {
    SuiteAppService suiteAppService = SuiteAppServiceFactory.getSuiteAppService(getAccount(), getSecurityTokenManager());

    // A null stream means the service returned nothing to import, so the command logs the
    // no-objects message and stops before creating a temporary folder.
    InputStream zipFile = suiteAppService.importObjects(this.appId, this.scriptIds, this.type);
    if (zipFile == null) {
      serviceLogger.logInfo(Messages.msg_no_objects_imported);
      return;
    }

    // The folder name gets the current time in milliseconds as a suffix, so separate runs unpack
    // into separate folders under the shared temp directory.
    File tempFolder = new File(FileDeletionManager.getInstance().getTempDirectory(), "importobjects" + Calendar.getInstance().getTimeInMillis());

    try {
      FileUtil.unzip(zipFile, tempFolder);

      File statusFile = new File(tempFolder, "status.xml");
      Status status = (Status) XStreamUtil.fromXML(FileUtils.readFileToString(statusFile), Status.class, CustomObject.class, Result.class);

      // This early return still passes through the finally block, so the stream is closed and the
      // temporary folder is deleted.
      if (status == null || status.getCustomObjects() == null) {
        serviceLogger.logInfo(Messages.msg_no_objects_imported);
        return;
      } else {
        List<String> successes = new ArrayList<String>();
        List<String> fails = new ArrayList<String>();
        // Objects with a null result, or with a code other than FAILED or SUCCESS, go into neither
        // list and are not reported.
        for (CustomObject customObj : status.getCustomObjects()) {
          if (customObj.getResult() != null) {
            Result result = customObj.getResult();
            if ("FAILED".equals(result.getCode())) {
              fails.add(getCustomObjectInfo(customObj, false));
            } else if ("SUCCESS".equals(result.getCode())) {
              successes.add(getCustomObjectInfo(customObj, true));
            }
          }
        }

        if (successes.size() > 0) {
          serviceLogger.logInfo(Messages.msg_following_objects_imported);
          for (String success : successes) {
            serviceLogger.logInfo(success);
          }
        } else {
          serviceLogger.logInfo(Messages.msg_no_objects_imported);
        }

        if (fails.size() > 0) {
          serviceLogger.logError(Messages.msg_following_objects_not_imported);
          for (String fail : fails) {
            serviceLogger.logError(fail);
          }
        }

        // copy files and delete import template files if needed
        FileUtils.deleteQuietly(statusFile);
        FileUtils.copyDirectory(tempFolder, targetFolder);

        for (String object : successes) {
          // Success entries are built by getCustomObjectInfo as "type:id", so index 1 is the
          // script id; for example "customrecordtype:customrecord_test01" gives
          // "customrecord_test01".
          String scriptId = object.split(":")[1];
          SdfCustomObjectUtil.deleteTemplateFileIfNeeded(getTemporaryWorkspaceFolder(), tempFolder, targetFolder, scriptId);
        }
      }
    } finally {
      // Runs on every exit from the try, including exceptions from unzip, parsing or copying, so
      // the stream is always closed and the temporary folder removed.
      zipFile.close();
      FileUtils.deleteQuietly(tempFolder);
    }
  }

  /**
   * Builds "type:id" for a success and "type:id:message" for a failure. The failure branch reads
   * getResult(), which importObjects() has already checked for null before calling.
   */
  public static String getCustomObjectInfo(CustomObject customObject, boolean success) {
    StringBuilder sb = new StringBuilder(customObject.getType() + ":");
    sb.append(customObject.getId());

    if (!success) {
      sb.append(":").append(customObject.getResult().getMessage());
    }

    return sb.toString();
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public void setScriptIds(List<String> scriptIds) {
    this.scriptIds = scriptIds;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setDestinationFolder(String destinationFolder) {
    this.destinationFolder = destinationFolder;
  }

}
