/*
 * Replaces a custom record's definition in the project with a copy that includes its instances,
 * fetched from the account. execute indexes the project, then looks up the file that declares the
 * script id as a custom record type. It validates the id and that file, and asks the user to
 * confirm. Only then does it fetch a zip stream and unpack it into the existing file's folder.
 * Validation problems are logged and end the command normally, without an exception.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.ide.core.suiteapp.index.ScriptId;
import com.talbemex.ide.util.CommandLineUtil;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.log.DefaultSuiteAppServiceLogger;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.lang.StringUtils;

@CliCommand(
            name = "updatecustomrecordwithinstances",
            description = "Update the custom record object with instances.")
public class UpdateCustomRecordWithInstancesHandler extends AbstractProjectCommandLineHandler {

    /**
     * Serves both as the option name and as the name shown in error messages, so changing it
     * changes both.
     */
    private static final String PARAM_NAME_SCRIPT_ID = "scriptid";

    // PARAMETERS
    @CliOption(
                opt = PARAM_NAME_SCRIPT_ID,
                description = "The script id of the custom record object.",
                usage = "customrecord_test",
                mandatory = true,
                type = CliOption.Type.SINGLE)
    private String scriptId;

    @Override
    protected void initializeServiceLogger() {
        setLogger(new DefaultSuiteAppServiceLogger());
    }

    @Override
    public void execute() throws Exception {
        super.execute();

        SuiteAppServiceLogger serviceLogger = getLogger();

        // Indexing runs before getCustomRecordFile, which queries getSdfIndex for the script id.
        indexProject();

        File existingCustomRec = getCustomRecordFile();

        // A failed check just returns; the logged error is the only sign of failure and nothing is
        // downloaded.
        if (!validate(serviceLogger, existingCustomRec)) {
            return;
        }

        // The download runs only when prompt returns true for the expected "YES" reply; otherwise
        // the command ends with the file untouched.
        if (CommandLineUtil.prompt(Messages.bind(Messages.msg_existing_custom_record_will_be_overwritten,
                    new String[]{Messages.msg_type_yes_to_continue}), "YES")) {

            callGetCustomRecordWithInstancesService(serviceLogger, existingCustomRec);
        }
    }

    @Override
    public boolean needAccount() {
        return true;
    }

    private File getCustomRecordFile() {

        // Only entries of type customrecordtype match, so an id that exists as some other object
        // type gives null here, and validation then reports it as not existing.
        ScriptId existingScriptId = getSdfIndex().getScriptId(scriptId, "customrecordtype");
        if (existingScriptId == null) {

            return null;
        }

        // The index keeps the containing file's path relative to the project, so it is resolved
        // against the project folder here.
        return new File(getProjectFolder(), existingScriptId.getContainingFileRelativePath());
    }

    private void callGetCustomRecordWithInstancesService(SuiteAppServiceLogger serviceLogger, File existingCustomRecord)
                throws Exception {
        SuiteAppService suiteAppService =
                    SuiteAppServiceFactory.getSuiteAppService(getAccount(), getSecurityTokenManager(), serviceLogger);

        // The application id read from the project folder is sent with the script id to identify
        // what to fetch.
        InputStream is = suiteAppService.getCustomRecordWithInstances(SuiteAppUtil.getApplicationId(getProjectFolder()),
                    scriptId);

        try {

            // The target is the parent folder of the existing record file, so the unpacked files
            // land beside the file being updated.
            List<File> updatedFiles = SdfCustomObjectUtil.unzipCustomObject(existingCustomRecord.getParentFile(), is);

            // Zero unpacked files is treated as the record not existing on the account; this is
            // logged as an error, but the method still returns normally.
            if (updatedFiles.size() == 0) {
                serviceLogger.logError(Messages.bind(Messages.msg_generic_does_not_exists, new String[]{scriptId}));
            } else {
                serviceLogger.logInfo(Messages.bind(Messages.msg_custom_record_with_instance_updated,
                            new String[]{scriptId}));
            }
        } finally {

            // The finally block closes the stream even when unzipping throws.
            is.close();
        }
    }

    private boolean validate(SuiteAppServiceLogger serviceLogger, File existingCustomRecord) {

        return validateScriptId(serviceLogger, existingCustomRecord);
    }

    private boolean validateScriptId(SuiteAppServiceLogger serviceLogger, File existingCustomRecord) {

        // The empty check comes first; StringUtils.isEmpty is true for null too, so startsWith
        // below never sees a null.
        if (StringUtils.isEmpty(scriptId)) {
            serviceLogger.logError(Messages.bind(Messages.msg_generic_mandatory, PARAM_NAME_SCRIPT_ID));
            return false;
        }

        // For example, customrecord_test passes this check, while customlist_test is rejected with
        // a message naming the option and the prefix.
        final String expectedPrefix = "customrecord";
        if (!scriptId.startsWith(expectedPrefix)) {
            serviceLogger
            .logError(Messages.bind(Messages.msg_value_must_start_with, new String[]{PARAM_NAME_SCRIPT_ID, expectedPrefix}));
            return false;
        }

        // Null means the index lookup found no custom record; exists() also rejects a file that is
        // indexed but missing on disk.
        if (existingCustomRecord == null || !existingCustomRecord.exists()) {
            serviceLogger.logError(Messages.bind(Messages.msg_generic_does_not_exists, new String[]{scriptId}));
            return false;
        }

        // A read-only file is rejected before the prompt, so the user is never asked to confirm an
        // overwrite that cannot be written.
        if (!existingCustomRecord.canWrite()) {
            serviceLogger.logError(Messages.bind(Messages.msg_custom_object_read_only, new String[]{scriptId}));
            return false;
        }

        return true;
    }

    public void setScriptId(String scriptId) {
        this.scriptId = scriptId;
    }

}
