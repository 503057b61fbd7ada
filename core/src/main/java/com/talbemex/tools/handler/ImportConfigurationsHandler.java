/*
 * Imports account configuration features by ID into the AccountConfiguration folder of a
 * customization project. execute checks that the folder is a customization project and that every
 * ID has the form category:name, then downloads a zip, unpacks it into a timestamped temp folder,
 * and reads status.xml to report which objects succeeded or failed. After deleting the status
 * file, it copies the rest of the unpacked content into the project, and the finally block closes
 * the stream and removes the temp folder.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.suiteapp.DummyOperationResult;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.SuiteCloudServiceFactory;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.CustomObject;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.Result;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.Status;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.XStreamUtil;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.exception.SuiteCloudServiceExceptionErrorCode;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * @see https://system.talbemex.com/app/help/helpcenter.nl?fid=section_1500042748.html
 */
@CliCommand(name = "importconfiguration",
    description = "Imports the features from an account.",
    helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_1500042748.html",
    loggerName = CommandLoggerName.IMPORT_CONFIGURATIONS,
    availableInIntegrationMode = false)
public class ImportConfigurationsHandler extends AbstractProjectCommandLineHandler {

  /**
   * Two runs of letters or underscores joined by one colon: features:all_features matches, while
   * features:all1 or features alone does not.
   */
  private static final String REGEX_CONFIGURATION_ID = "[A-Za-z_]+:[A-Za-z_]+";

  /**
   * Multiple-value option; each value is checked against the pattern before anything is
   * downloaded.
   */
  @CliOption(
      opt = "configurationid",
      description = "Import account features by their IDs. To specify multiple feature IDs, enter the IDs separated by spaces.",
      usage = "features:all_features [...]",
      mandatory = true,
      type = CliOption.Type.MULTIPLE)
  private List<String> configurationIds;

  public ImportConfigurationsHandler(AbstractSuiteCloudServiceLogger logger) {
    super(logger);
  }

  @Override
  public OperationResult execute() throws Exception {

    SuiteCloudServiceLogger serviceLogger = getLogger();

    validate(serviceLogger, getProjectFolder());

    SuiteCloudService suiteCloudService = SuiteCloudServiceFactory.getSuiteCloudService(getAccount(),
        getSecurityTokenManager(), getExecutionEnvironmentContext());

    // A null stream means nothing came back; it is reported as no objects imported, not as an
    // error.
    InputStream zipFile = suiteCloudService.importConfigurations(getAuthId(), configurationIds);

    if (zipFile == null) {
      serviceLogger.logInfo(Messages.msg_no_objects_imported);
      return new DummyOperationResult();
    }

    // The millisecond suffix gives each run its own temp folder.
    File tempFolder = new File(FileDeletionManager.getInstance().getTempDirectory(),
        "importobjects" + Calendar.getInstance().getTimeInMillis());

    try {

      FileUtil.unzip(zipFile, tempFolder);
      File statusFile = new File(tempFolder, "status.xml");
      String statusStr = FileUtils.readFileToString(statusFile);
      Status status = (Status) XStreamUtil.fromXML(statusStr, Status.class, CustomObject.class, Result.class);

      // Only results coded FAILED or SUCCESS are counted; objects with no result or with another
      // code are left out of both lists.
      if (status != null && status.getCustomObjects() != null) {
        List<String> successes = new ArrayList<>();
        List<String> fails = new ArrayList<>();
        for (CustomObject customObj : status.getCustomObjects()) {
          if (customObj.getResult() != null) {
            Result result = customObj.getResult();
            if ("FAILED".equals(result.getCode())) {
              // The boolean selects the success or failure form of the description built by
              // ImportObjectsHandler.
              fails.add(ImportObjectsHandler.getCustomObjectInfo(customObj, false));
            } else if ("SUCCESS".equals(result.getCode())) {
              successes.add(ImportObjectsHandler.getCustomObjectInfo(customObj, true));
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

      } else {
        serviceLogger.logInfo(Messages.msg_no_objects_imported);
      }

      // Deleted before copying so the report stays out of the project; copyDirectory then merges
      // the rest into AccountConfiguration, overwriting same-named files, even when every object
      // failed.
      FileUtils.deleteQuietly(statusFile);
      FileUtils.copyDirectory(tempFolder, new File(getProjectFolder(), "AccountConfiguration"));
    } finally {
      // zipFile is non-null here because the null case returned before the try.
      zipFile.close();
      FileUtils.deleteQuietly(tempFolder);
    }
    return new DummyOperationResult();
  }

  private void validate(SuiteCloudServiceLogger serviceLogger, File projectFolder)
      throws SuiteCloudServiceException {
    if (!SuiteCloudUtil.isCustomizationProject(projectFolder)) {
      throw new SuiteCloudServiceException(
          Messages.bind(Messages.msg_suiteapp_service_only_for_esp, new String[]{"importconfiguration"}));
    }
    validateConfigurationId();
  }

  /**
   * Every ID is checked, and a single mismatch fails the whole command with code SAS0010 before
   * the service is called.
   */
  private void validateConfigurationId() throws SuiteCloudServiceException {
    boolean hasInvalidConfigurationId = false;
    for (String configurationId : configurationIds) {
      if (!configurationId.matches(REGEX_CONFIGURATION_ID)) {
        hasInvalidConfigurationId = true;
      }
    }
    if (hasInvalidConfigurationId) {
      throw new SuiteCloudServiceException(SuiteCloudServiceExceptionErrorCode.SAS0010,
          Messages.msg_invalid_configuration_id);
    }
  }

  public void setConfigurationIds(List<String> configurationIds) {
    this.configurationIds = configurationIds;
  }
}
