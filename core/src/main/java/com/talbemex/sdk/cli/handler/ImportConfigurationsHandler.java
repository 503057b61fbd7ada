/*
 * Implements importconfiguration for account customization projects. It checks each requested ID
 * against a pattern of letters and underscores on both sides of a colon, downloads the matching
 * configuration as a zip stream, unzips it into a timestamped temporary folder and reads
 * status.xml. Each object in the status is sorted into successes or failures by its result code
 * and logged. The status file is then removed, and the rest of the unpacked content is copied
 * under the project's AccountConfiguration folder. The stream is closed by try-with-resources and
 * the temporary folder is deleted in finally.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.services.FileService;
import com.talbemex.ide.core.sdf.services.ProjectService;
import com.talbemex.ide.core.sdf.services.XStreamService;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.CustomObject;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.Result;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.Status;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.sdk.cli.CliOption;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.exception.SuiteCloudServiceErrorCode;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@CliCommand(name = "importconfiguration",
        description = "Imports the features from an account.",
        helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_1500042748.html",
        loggerName = CommandLoggerName.IMPORT_CONFIGURATIONS,
        availableInIntegrationMode = false)
public class ImportConfigurationsHandler extends AbstractProjectAccountCommandLineHandler {

    /**
     * Whole-string match through String.matches: features:all_features passes, while
     * features:all-features or a bare features fails, and digits are rejected on both sides.
     */
    private static final String REGEX_CONFIGURATION_ID = "[A-Za-z_]+:[A-Za-z_]+";

    /**
     * Every entry is checked against REGEX_CONFIGURATION_ID before the service is called, and the
     * whole list goes in one request.
     */
    @CliOption(
            opt = "configurationid",
            description = "Imports account features by their IDs." +
                    " To specify multiple feature IDs, enter the IDs separated by spaces.",
            usage = "features:all_features [...]",
            mandatory = true,
            type = CliOption.Type.MULTIPLE)
    private List<String> configurationIds;

    private final ProjectService projectService;
    private final FileService fileService;
    private final XStreamService xStreamService;

    public ImportConfigurationsHandler(SuiteCloudService suiteCloudService,
                                       SuiteCloudServiceLogger suiteCloudServiceLogger,
                                       ProjectService projectService,
                                       FileService fileService,
                                       XStreamService xStreamService) {
        super(suiteCloudService, suiteCloudServiceLogger);
        this.projectService = projectService;
        this.fileService = fileService;
        this.xStreamService = xStreamService;
    }

    @Override
    public OperationResult<?> execute() throws Exception {
        // Runs before the download, so a wrong project type or a malformed ID throws before any
        // service call.
        validate(getProjectFolder());

        final InputStream zipFile = this.getSuiteCloudService().importConfigurations(this.getAuthId(), this.configurationIds);

        // The name is importobjects followed by the current epoch milliseconds, so separate runs
        // normally get separate folders.
        final File tempFolder = new File(FileDeletionManager.getInstance().getTempDirectory(), "importobjects" +
                Calendar.getInstance().getTimeInMillis());
        // The resource variable aliases zipFile so it is closed on every exit; try-with-resources
        // skips close for a null resource, so the null check inside needs no special handling.
        try (final InputStream stream = zipFile) {
            if (zipFile == null) {
                this.getSuiteCloudServiceLogger().logInfo(Messages.msg_no_objects_imported);
                return OperationResult.empty();
            }

            this.fileService.unzip(zipFile, tempFolder);

            final File statusFile = new File(tempFolder, "status.xml");
            // Unlike the bundle import, this overload is called without the leading boolean flag.
            final Status status = (Status) this.xStreamService.fromXML(this.fileService.readFileToString(statusFile), Status.class,
                                                                       CustomObject.class, Result.class);

            if (status != null && status.getCustomObjects() != null) {
                final List<String> successes = new ArrayList<>();
                final List<String> fails = new ArrayList<>();

                // Objects without a result, or with a code other than FAILED or SUCCESS, go into
                // neither list and are not logged.
                for (final CustomObject customObj : status.getCustomObjects()) {
                    if (customObj.getResult() != null) {
                        final Result result = customObj.getResult();
                        if ("FAILED".equals(result.getCode())) {
                            fails.add(ImportObjectsHandler.getCustomObjectInfo(customObj, false));
                        } else if ("SUCCESS".equals(result.getCode())) {
                            successes.add(ImportObjectsHandler.getCustomObjectInfo(customObj, true));
                        }
                    }
                }

                // An empty success list prints the same no-objects message as a missing status,
                // while failures are logged as errors only when there are some.
                if (!successes.isEmpty()) {
                    this.getSuiteCloudServiceLogger().logInfo(Messages.msg_following_objects_imported);
                    for (final String success : successes) {
                        this.getSuiteCloudServiceLogger().logInfo(success);
                    }
                } else {
                    this.getSuiteCloudServiceLogger().logInfo(Messages.msg_no_objects_imported);
                }

                if (!fails.isEmpty()) {
                    this.getSuiteCloudServiceLogger().logError(Messages.msg_following_objects_not_imported);
                    for (final String fail : fails) {
                        this.getSuiteCloudServiceLogger().logError(fail);
                    }
                }
            } else {
                this.getSuiteCloudServiceLogger().logInfo(Messages.msg_no_objects_imported);
            }

            // Removed before the copy so status.xml does not end up in AccountConfiguration.
            this.fileService.deleteQuietly(statusFile);

            // Copies even when no object succeeded, so any other content in the archive still
            // reaches the project.
            this.fileService.copyDirectory(tempFolder, new File(getProjectFolder(), "AccountConfiguration"));
        } finally {
            // Runs on every exit path, including the early return for a null stream, when the
            // folder may never have been created.
            this.fileService.deleteQuietly(tempFolder);
        }
        return OperationResult.empty();
    }

    private void validate(File projectFolder) throws SuiteCloudServiceException {
        if (!projectService.isCustomizationProject(projectFolder)) {
            throw new SuiteCloudServiceException(Messages.bind(
                    Messages.msg_suiteapp_service_only_for_esp, new String[] { "importconfiguration" }));
        }
        validateConfigurationId();
    }

    private void validateConfigurationId() throws SuiteCloudServiceException {
        boolean hasInvalidConfigurationId = false;
        // Stops at the first mismatch; the error that follows does not say which ID failed.
        for (final String configurationId : this.configurationIds) {
            if (!configurationId.matches(REGEX_CONFIGURATION_ID)) {
                hasInvalidConfigurationId = true;
                break;
            }
        }
        if (hasInvalidConfigurationId) {
            throw new SuiteCloudServiceException(SuiteCloudServiceErrorCode.SAS0010,
                                                 Messages.msg_invalid_configuration_id);
        }
    }

    public void setConfigurationIds(List<String> configurationIds) {
        this.configurationIds = configurationIds;
    }
}
