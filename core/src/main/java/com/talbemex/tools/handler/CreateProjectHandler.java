/*
 * Creates a new project of one of two types, account customization or SuiteApp, inside an existing
 * parent folder. execute first runs validate, which checks the type, the name (for non-SuiteApp
 * projects), the parent folder path, whether the target folder already exists, and for SuiteApps
 * the publisher ID, project ID and version. It then logs a warning for arguments that an account
 * customization project ignores. Only after all checks pass does the overwrite flag delete the old
 * target folder. createProject then passes a context built from the option fields to the service
 * returned by the factory. The option fields, set through the annotated options or the public
 * setters, are the only state these methods share.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.sdf.util.SuiteCloudValidationUtils;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.SuiteCloudServiceFactory;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.CreateNewProjectDelegateContext;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.exception.SuiteCloudServiceExceptionErrorCode;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.CommandLoggerName;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

@CliCommand(name = "createproject",
        description = "Creates a SuiteCloud project, either a SuiteApp or an account customization project (ACP).",
        helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_1534268059.html",
        loggerName = CommandLoggerName.CREATE_PROJECT,
        isAccountRequired = false,
        isProjectFolderNeeded = false)
public class CreateProjectHandler extends AbstractCommandLineHandler {

    /**
     * These names appear in warning and error messages. The publisher, project ID and version
     * constants are also the option names of their annotated fields, so renaming one changes the
     * command-line option too.
     */
    private static final String ARG_NAME_PARENT_DIRECTORY = "parentdirectory";
    private static final String ARG_TYPE = "type";
    private static final String ARG_PUBLISHER_ID = "publisherid";
    private static final String ARG_PROJECT_ID = "projectid";
    private static final String ARG_PROJECT_VERSION = "projectversion";

    @CliOption(opt = "pd", option = "parentdirectory",
            usage = "d:/foo/bar",
            description = "Set the parent folder where to create the project.",
            mandatory = true,
            type = CliOption.Type.SINGLE,
            availableInIntegrationMode = false)
    private String parentDirectory;

    /**
     * When true, an existing target folder passes validation and is deleted before the project is
     * created.
     */
    @CliOption(opt = "o", option = "overwrite",
            description = "Overwrite the existing project.",
            type = CliOption.Type.FLAG)
    private Boolean overwrite;

    /**
     * Only "ACCOUNTCUSTOMIZATION" and "SUITEAPP" pass validateType. The comparison is
     * case-sensitive, so "suiteapp" is rejected.
     */
    @CliOption(opt = "t", option = "type",
            description = "Specify the project type.",
            usage = "ACCOUNTCUSTOMIZATION",
            mandatory = true,
            type = CliOption.Type.SINGLE)
    private String type;

    /**
     * For an account customization project this is also the target folder name. For a SuiteApp it
     * is only passed to the service, and validateProjectName does not check it.
     */
    @CliOption(opt = "pn", option = "projectname",
            description = "Specify the project name.",
            usage = "FooBar",
            mandatory = true,
            type = CliOption.Type.SINGLE)
    private String projectName;

    /**
     * This and the next two options are needed only for SuiteApps. For account customization
     * projects they are ignored with a warning.
     */
    @CliOption(opt = "pui", option = ARG_PUBLISHER_ID,
            description = "Specify the publisher ID. It is mandatory for SuiteApps.",
            usage = "com.talbemex",
            type = CliOption.Type.SINGLE)
    private String publisherId;

    @CliOption(opt = "pi", option = ARG_PROJECT_ID,
            description = "Specify the project ID. It is mandatory for SuiteApps.",
            usage = "foobar",
            type = CliOption.Type.SINGLE)
    private String projectId;

    @CliOption(opt = "pv", option = ARG_PROJECT_VERSION,
            description = "Specify the project version. It is mandatory for SuiteApps.",
            usage = "1.0.0",
            type = CliOption.Type.SINGLE)
    private String projectVersion;

    public CreateProjectHandler(AbstractSuiteCloudServiceLogger logger) {
        super(logger);
    }

    @Override
    public OperationResult execute() throws Exception {
        // Validation throws before the delete below, so a failing check leaves any existing folder
        // in place.
        validate();
        // Warnings are only logged and never stop creation.
        validateWarnings();

        // For account customization projects the name check ensures the deleted folder is a direct
        // child of the parent folder.
        if (overwrite) {
            FileUtils.deleteDirectory(getTargerProjectFolder());
        }
        return createProject();
    }

    private void validateWarnings() {
        validateWarningUnusedArgs();
    }

    private void validateWarningUnusedArgs() {
        // Only account customization projects warn. For example, passing -projectid foobar and
        // -projectversion 1.0.0 logs one warning listing "-projectid, -projectversion".
        if ("ACCOUNTCUSTOMIZATION".equals(type)) {
            List<String> unusedArgsList = new ArrayList<>();

            if (!StringUtils.isEmpty(publisherId)) {
                unusedArgsList.add("-" + ARG_PUBLISHER_ID);
            }

            if (!StringUtils.isEmpty(projectId)) {
                unusedArgsList.add("-" + ARG_PROJECT_ID);
            }

            if (!StringUtils.isEmpty(projectVersion)) {
                unusedArgsList.add("-" + ARG_PROJECT_VERSION);
            }

            if (!unusedArgsList.isEmpty()) {
                getLogger().logWarning(Messages.bind(
                        Messages.msg_following_args_not_required_and_ignored_for_acp,
                        new String[] { StringUtils.join(unusedArgsList, ", ") }));
            }
        }
    }

    private OperationResult<File> createProject() throws Exception {
        // validateType has already limited type to the two accepted values, so the else branch
        // means ACCOUNTCUSTOMIZATION.
        if ("SUITEAPP".equals(type)) {
            return createSuiteAppProject();
        } else {
            return createAccountCustomizationProject();
        }
    }

    private OperationResult<File> createAccountCustomizationProject() throws Exception {
        getLogger().logInfo(Messages.bind(Messages.msg_generic_creating,
                new String[] { Messages.lbl_account_customization_project }));
        // This factory overload takes only the logger, unlike the account-bound overloads that the
        // deploy command uses.
        SuiteCloudService suiteCloudService = SuiteCloudServiceFactory.getSuiteCloudService(getLogger());
        CreateNewProjectDelegateContext context = new CreateNewProjectDelegateContext.Builder()
                .withParentFolder(new File(parentDirectory))
                .withProjectName(projectName)
                .buildACPProject();
        OperationResult<File> result = suiteCloudService.createACPProject(context);
        // The absolute path of the returned File is what the log reports as the created project.
        File acpProject = result.getData();
        getLogger().logInfo(Messages.bind(Messages.msg_generic_project_has_been_created,
                new String[] { acpProject.getAbsolutePath() }));
        return result;
    }

    private OperationResult<File> createSuiteAppProject() throws Exception {
        getLogger().logInfo(Messages.bind(Messages.msg_generic_creating, new String[] { Messages.lbl_suiteapp_project }));
        SuiteCloudService suiteCloudService = SuiteCloudServiceFactory.getSuiteCloudService(getLogger());
        // All five option values go into the context, and the SuiteApp build variant is used
        // instead of the account customization one.
        CreateNewProjectDelegateContext context = new CreateNewProjectDelegateContext.Builder()
                .withParentFolder(new File(parentDirectory))
                .withPublisherId(publisherId)
                .withProjectId(projectId)
                .withProjectName(projectName)
                .withProjectVersion(projectVersion)
                .buildSuiteAppProject();
        OperationResult<File> result = suiteCloudService.createSuiteAppProject(context);
        File acpProject = result.getData();
        getLogger().logInfo(Messages.bind(Messages.msg_generic_project_has_been_created,
                new String[] { acpProject.getAbsolutePath() }));
        return result;
    }

    private File getTargerProjectFolder() {
        // Both the existence check and the overwrite deletion use this same parent-plus-name path,
        // so they always act on the same folder.
        return new File(new File(parentDirectory), getTargetProjectFolderName());
    }

    /**
     * SuiteApp folders are named from publisher and project ID, e.g. "com.talbemex" and "foobar"
     * give "com.talbemex.foobar"; the project name is not used.
     */
    private String getTargetProjectFolderName() {
        if ("SUITEAPP".equals(type)) {
            return publisherId + "." + projectId;
        } else {
            return projectName;
        }
    }

    private void validate() throws SuiteCloudServiceException {
        // The type is checked first so that the later branches on "SUITEAPP" see a valid value.
        // The parent folder is checked before the target folder inside it, and the SuiteApp
        // argument checks run last.
        validateType();
        // SuiteApp names are not checked here because their folder name comes from the IDs, not
        // from the project name.
        if (!"SUITEAPP".equals(type)) {
            validateProjectName();
        }
        validateParentDirectory();
        validateTargetProjectDirectory();

        if ("SUITEAPP".equals(type)) {
            validateSuiteAppProjectArgs();
        }
    }

    private void validateType() throws SuiteCloudServiceException {
        boolean isValidType = "ACCOUNTCUSTOMIZATION".equals(type)
                || "SUITEAPP".equals(type);

        if (!isValidType) {
            throw new SuiteCloudServiceException(Messages.bind(
                    Messages.msg_generic_invalid_value_specified_with_expected_values,
                    new String[] { ARG_TYPE, StringUtils.join(new String[] { "ACCOUNTCUSTOMIZATION",
                            "SUITEAPP" }, ", ") }));
        }
    }

    private void validateSuiteAppProjectArgs() throws SuiteCloudServiceException {
        SuiteCloudValidationUtils.validatePublisherId(publisherId);
        SuiteCloudValidationUtils.validateProjectId(projectId);
        SuiteCloudValidationUtils.validateProjectVersion(projectVersion);
    }

    private void validateProjectName() throws SuiteCloudServiceException {
        // getName keeps only the part after the last separator, so a name equals its own result
        // only when it has no separator. "FooBar" passes, but "a/FooBar" yields "FooBar" and
        // fails. "." and ".." pass that test yet would point at the parent folder or above it, so
        // they are rejected separately.
        if (!StringUtils.equals(FilenameUtils.getName(projectName), projectName)
                || ".".equals(projectName) || "..".equals(projectName)) {
            throw new SuiteCloudServiceException(Messages.bind(Messages.msg_generic_invalid_value_specified,
                    new String[] { "projectname" }));
        }
    }

    private void validateParentDirectory() throws SuiteCloudServiceException {
        // The path shape is checked before the folder's existence.
        validateParentDirectoryPath();
        validateParentDirectoryExists();
    }

    private void validateParentDirectoryExists() throws SuiteCloudServiceException {
        File parentDirectoryFolder = new File(parentDirectory);
        if (!parentDirectoryFolder.exists()) {
            throw new SuiteCloudServiceException(SuiteCloudServiceExceptionErrorCode.SAS0017,
                    Messages.bind(Messages.msg_generic_does_not_exists, new String[] { parentDirectory }));
        }
    }

    private void validateTargetProjectDirectory() throws SuiteCloudServiceException {
        validateTargetProjectDirectoryExists();
    }

    private void validateTargetProjectDirectoryExists() throws SuiteCloudServiceException {
        File targetProjectFolder = getTargerProjectFolder();

        // With overwrite set, an existing folder is allowed because execute deletes it next.
        if (!overwrite && targetProjectFolder.exists()) {
            throw new SuiteCloudServiceException(SuiteCloudServiceExceptionErrorCode.SAS0020,
                    Messages.bind(Messages.msg_generic_already_exists,
                            new String[] { targetProjectFolder.getAbsolutePath() }));
        }
    }

    private void validateParentDirectoryPath() throws SuiteCloudServiceException {
        // getFullPath returns everything up to and including the last separator. "d:/foo/bar"
        // gives "d:/foo/", while a bare "bar" gives an empty string and is rejected with SAS0019.
        String parentDirectoryPath = FilenameUtils.getFullPath(parentDirectory);

        if (StringUtils.isEmpty(parentDirectoryPath)) {
            throw new SuiteCloudServiceException(SuiteCloudServiceExceptionErrorCode.SAS0019,
                    Messages.bind(Messages.msg_generic_invalid_value_specified,
                            new String[] { ARG_NAME_PARENT_DIRECTORY }));
        }
    }

    /**
     * The setters assign the same fields that the annotated options describe, and execute reads
     * them at call time.
     */
    public void setParentDirectory(String parentDirectory) {
        this.parentDirectory = parentDirectory;
    }

    public void setOverwrite(Boolean overwrite) {
        this.overwrite = overwrite;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectVersion(String projectVersion) {
        this.projectVersion = projectVersion;
    }

}
