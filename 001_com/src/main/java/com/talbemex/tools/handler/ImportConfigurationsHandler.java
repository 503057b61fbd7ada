/*
 * Imports account configuration objects for the given configuration ids into the project's
 * AccountConfiguration folder. execute checks that the folder is a customization project and that
 * every id has the form word:word, then asks the service for a zip and unzips it into a temp
 * folder named with the current time in milliseconds. Its status.xml is read to log which objects
 * succeeded and which failed, using ImportObjectsHandler's formatting, and is then deleted so only
 * the remaining files are copied into AccountConfiguration. The stream is closed and the temp
 * folder removed in a finally block.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.CustomObject;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.Result;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.Status;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.XStreamUtil;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;
import com.talbemex.suiteapp.exception.SuiteAppServiceExceptionErrorCode;
import com.talbemex.suiteapp.log.DefaultSuiteAppServiceLogger;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.io.FileUtils;

@CliCommand(name = "importconfiguration", description = "Import account configuration from a NetSuite account.")
public class ImportConfigurationsHandler extends AbstractProjectCommandLineHandler {

    /**
     * The whole id must be letters or underscores, one colon, then letters or underscores:
     * features:all_features matches, while an id with digits, a hyphen or a second colon does not.
     */
    private static final String REGEX_CONFIGURATION_ID = "[A-Za-z_]+:[A-Za-z_]+";

    @CliOption(opt = "configurationid", description = "Import account configuration with the specified configuration ids. Use a space separated list to indicate multiple configuration ids.", usage = "features:all_features [...]", mandatory = true, type = CliOption.Type.MULTIPLE)
    private List<String> configurationIds;

    /**
     * By default, ImportConfigurations will use the Default Logger. The Logger can be changed by setting a new Logger from the setLogger()
     * method.
     */
    @Override
    protected void initializeServiceLogger() {
        setLogger(new DefaultSuiteAppServiceLogger("importconfiguration"));
    }

    @Override
    public void execute() throws Exception {
        super.execute();

        SuiteAppServiceLogger serviceLogger = getLogger();

        File projectFolder = getProjectFolder();
        validate(serviceLogger, projectFolder);

        SuiteAppService suiteAppService = SuiteAppServiceFactory.getSuiteAppService(getAccount(), getSecurityTokenManager());

        // A null stream means nothing came back; execute returns before any temp folder is
        // created.
        InputStream zipFile = suiteAppService.importConfigurations(configurationIds);

        if (zipFile == null) {
            serviceLogger.logInfo(Messages.msg_no_objects_imported);
            return;
        }

        // Appending the current time in milliseconds gives each run its own folder name.
        File tempFolder = new File(FileDeletionManager.getInstance().getTempDirectory(), new StringBuilder("importobjects").append(Calendar.getInstance().getTimeInMillis()).toString());

        try {
            FileUtil.unzip(zipFile, tempFolder);

            File statusFile = new File(tempFolder, "status.xml");

            Status status = (Status) XStreamUtil.fromXML(FileUtils.readFileToString(statusFile), Status.class, CustomObject.class, Result.class);

            // With no status or no object list only the "no objects" message is logged, but the
            // remaining files are still copied into AccountConfiguration below.
            if (status == null || status.getCustomObjects() == null) {
                serviceLogger.logInfo(Messages.msg_no_objects_imported);
            } else {
                List<String> successes = new ArrayList<String>();
                List<String> fails = new ArrayList<String>();

                for (CustomObject customObj : status.getCustomObjects()) {
                    // Objects without a result, or with a code other than FAILED or SUCCESS, go
                    // into neither list and are not logged.
                    if (customObj.getResult() != null) {
                        Result result = customObj.getResult();

                        if ("FAILED".equals(result.getCode())) {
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
            }
            FileUtils.deleteQuietly(statusFile);
            // copyDirectory creates AccountConfiguration under the project when missing and copies
            // whatever the zip held, whether or not objects failed.
            FileUtils.copyDirectory(tempFolder, new File(getProjectFolder(), "AccountConfiguration"));
        } finally {
            zipFile.close();
            FileUtils.deleteQuietly(tempFolder);
        }
    }

    private void validate(SuiteAppServiceLogger serviceLogger, File projectFolder) throws SuiteAppServiceException {
        if (!SuiteAppUtil.isCustomizationProject(projectFolder)) {
            throw new SuiteAppServiceException(Messages.bind(Messages.msg_suiteapp_service_only_for_esp, new String[] { "importconfiguration" }));
        }

        validateConfigurationId();
    }

    private void validateConfigurationId() throws SuiteAppServiceException {
        // Every id is checked before one exception is thrown, so a list such as
        // features:all_features and bad fails as a whole with error code SAS0010.
        boolean hasInvalidConfigurationId = false;

        for (String configurationId : configurationIds) {
            if (!configurationId.matches(REGEX_CONFIGURATION_ID)) {
                hasInvalidConfigurationId = true;
            }
        }

        if (hasInvalidConfigurationId) {
            throw new SuiteAppServiceException(SuiteAppServiceExceptionErrorCode.SAS0010, Messages.msg_invalid_configuration_id);
        }
    }

    @Override
    public boolean needAccount() {
        return true;
    }

    public void setConfigurationIds(List<String> configurationIds) {
        this.configurationIds = configurationIds;
    }
}
