/*
 * Downloads the given file cabinet paths into the project once the user confirms that existing
 * files will be overwritten. A declined prompt logs a cancel message and stops before any service
 * is built. The service gets its own default logger, and a SuiteAppServiceException from the
 * import is logged as an error rather than thrown, so "done" is logged after a success or a caught
 * failure alike.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.ide.util.CommandLineUtil;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;
import com.talbemex.suiteapp.log.DefaultSuiteAppServiceLogger;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.util.List;

@CliCommand(name = "importfiles", description = "Import files from a NetSuite account.")
public class ImportFilesHandler extends AbstractProjectCommandLineHandler {

    /**
     * One or more file cabinet paths, each a separate value of this default option.
     */
    @CliOption(opt = "paths", description = "Specify the file cabinet file paths of the files to import.", usage = "\"/SuiteScripts/test.js\"", mandatory = true, type = CliOption.Type.MULTIPLE, defaultOption = true)
    private List<String> paths;

    /**
     * A Boolean unboxed with booleanValue() in execute, so it must hold a value before execute
     * runs.
     */
    @CliOption(opt = "excludeproperties", description = "Exclude file and folder properties from the import.", mandatory = false, type = CliOption.Type.FLAG)
    private Boolean excludeProperties;

    /**
     * By default, ImportFiles will use the Default Logger. The Logger can be changed by setting a new Logger from the setLogger() method.
     */
    @Override
    protected void initializeServiceLogger() {
        setLogger(new DefaultSuiteAppServiceLogger());
    }

    @Override
    public void execute() throws Exception {
        super.execute();

        SuiteAppServiceLogger serviceLogger = getLogger();

        boolean userConfirmedOverwrite = CommandLineUtil.prompt(Messages.bind(Messages.msg_existing_files_will_be_overwritten, new String[] { Messages.msg_type_yes_to_continue }), "YES");
        if (!userConfirmedOverwrite) {
            serviceLogger.logInfo(Messages.msg_cancelled);
            return;
        }

        // The service receives a separate DefaultSuiteAppServiceLogger, not the handler's logger
        // fetched above.
        SuiteAppService suiteAppService = SuiteAppServiceFactory.getSuiteAppService(getAccount(), getSecurityTokenManager(), new DefaultSuiteAppServiceLogger());

        try {
            // Only SuiteAppServiceException is caught; any other exception leaves execute before
            // the done message.
            suiteAppService.importFiles(getProjectFolder(), paths, excludeProperties.booleanValue());
        } catch (SuiteAppServiceException e) {
            serviceLogger.logError(e.getMessage());
        }
        serviceLogger.logInfo(Messages.msg_done);
    }

    @Override
    public boolean needAccount() {
        return true;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public void setExcludeProperties(Boolean excludeProperties) {
        this.excludeProperties = excludeProperties;
    }
}
