/*
 * Implements project creation for two project types, chosen by the type option. An account
 * customization project is named after the project name, while a SuiteApp gets a folder name built
 * from the publisher ID and project ID. execute runs in a fixed order: validation that throws on
 * the first bad value, a warning listing arguments ignored for account customization, optional
 * deletion of the existing target folder, and finally the service call for the chosen type. The
 * existence check and the deletion compute the target folder from the same fields, so they agree
 * on which directory is meant.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SuiteCloudValidationUtils;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.sdk.cli.CliOption;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.CreateNewProjectDelegateContext;
import com.talbemex.suiteapp.exception.SuiteCloudServiceErrorCode;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

@CliCommand(
	name = "createproject",
	integrationModeName = "project:create",
	description = "Creates a SuiteCloud project, either a SuiteApp or an account customization project (ACP).",
	helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_1534268059.html",
	loggerName = CommandLoggerName.CREATE_PROJECT,
	isAccountRequired = false,
	isProjectFolderNeeded = false)
public class CreateProjectHandler extends AbstractCommandLineHandler {

	/**
	 * These argument names are used only inside error and warning messages; they do not configure
	 * the options themselves.
	 */
	private static final String ARG_NAME_PARENT_DIRECTORY = "parentdirectory";
	private static final String ARG_TYPE = "type";
	private static final String ARG_PUBLISHER_ID = "publisherid";
	private static final String ARG_PROJECT_ID = "projectid";
	private static final String ARG_PROJECT_VERSION = "projectversion";

	@CliOption(
		opt = "pd", option="parentdirectory", usage="d:/foo/bar",
		description = "Sets the parent folder where to create the project.",
		mandatory = true,
		type = CliOption.Type.SINGLE,
		availableInIntegrationMode = false)
	private String parentDirectory;

	@CliOption(
		opt = "o", option="overwrite",
		description = "Overwrites the existing project.",
		type = CliOption.Type.FLAG)
	private Boolean overwrite;

	/**
	 * Only the exact, case-sensitive values ACCOUNTCUSTOMIZATION and SUITEAPP pass validateType.
	 */
	@CliOption(
		opt = "t", option="type",
		description = "Specifies the project type. Enter one of the following options: "
				+ "ACCOUNTCUSTOMIZATION or SUITEAPP.",
		usage="ACCOUNTCUSTOMIZATION",
		mandatory = true,
		type = CliOption.Type.SINGLE)
	private String type;

	@CliOption(
		opt = "pn", option="projectname",
		description = "Specifies the project name.",
		usage="FooBar",
		mandatory = true,
		type = CliOption.Type.SINGLE)
	private String projectName;

	@CliOption(
		opt = "pui", option="publisherid",
		description = "Specifies the publisher ID. It is mandatory for SuiteApps.",
		usage="com.talbemex",
		type = CliOption.Type.SINGLE)
	private String publisherId;

	@CliOption(
		opt = "pi", option="projectid",
		description = "Specifies the project ID. It is mandatory for SuiteApps.",
		usage="foobar",
		type = CliOption.Type.SINGLE)
	private String projectId;

	@CliOption(
		opt = "pv", option="projectversion",
		description = "Specifies the project version. It is mandatory for SuiteApps.",
		usage="1.0.0",
		type = CliOption.Type.SINGLE)
	private String projectVersion;

	// ==================================================
	// CONSTRUCTOR
	// ==================================================

	public CreateProjectHandler(SuiteCloudService suiteCloudService, SuiteCloudServiceLogger suiteCloudServiceLogger) {
		super(suiteCloudService, suiteCloudServiceLogger);
	}

	@Override
	public OperationResult<File> execute() throws Exception {
		// Validation runs before any deletion, so a bad type, name or parent directory aborts
		// before the file system is touched.
		validate();
		validateWarnings();
		// When overwrite is set, the existing target folder is deleted recursively before
		// creation, and nothing happens if it is absent. validateTargetProjectDirectoryExists
		// skips its already-exists check in the same case, so the two must change together.
		if(overwrite) {
			FileUtils.deleteDirectory(getTargerProjectFolder());
		}
		return createProject();
	}

	private void validateWarnings() {
		validateWarningUnusedArgs();
	}

	private void validateWarningUnusedArgs() {
		// Only account customization projects produce this warning; for SuiteApps,
		// validateSuiteAppProjectArgs checks these three arguments instead. Empty strings count as
		// absent, so an empty -projectid value is not reported.
		if("ACCOUNTCUSTOMIZATION".equals(type)) {
			List<String> unusedArgsList = new ArrayList<>();
			if(!StringUtils.isEmpty(publisherId)) {
				unusedArgsList.add("-" +ARG_PUBLISHER_ID);
			}
			if(!StringUtils.isEmpty(projectId)) {
				unusedArgsList.add("-" +ARG_PROJECT_ID);
			}
			if(!StringUtils.isEmpty(projectVersion)) {
				unusedArgsList.add("-" +ARG_PROJECT_VERSION);
			}
			// Names are joined with a comma and a space. For example, giving publisherid and
			// projectversion yields "-publisherid, -projectversion". The warning does not stop
			// creation.
			if(!unusedArgsList.isEmpty()) {
				getSuiteCloudServiceLogger().logWarning(Messages.bind(
						Messages.msg_following_args_not_required_and_ignored_for_acp,
						new String[]{StringUtils.join(unusedArgsList, ", ")}));
			}
		}
	}

	private OperationResult<File> createProject() throws Exception {
		// Any type other than SUITEAPP takes the account customization path; validate has already
		// rejected every other value.
		if("SUITEAPP".equals(type)) {
			return createSuiteAppProject();
		}
		return createAccountCustomizationProject();
	}

	private OperationResult<File> createAccountCustomizationProject() throws Exception {
		getSuiteCloudServiceLogger().logInfo(Messages.bind(
				Messages.msg_generic_creating, new String[]{Messages.lbl_account_customization_project}));
		// Only the parent folder and the project name are passed; the account customization
		// builder gets no publisher ID, project ID or version.
		CreateNewProjectDelegateContext context = new CreateNewProjectDelegateContext.Builder()
				.withParentFolder(new File(parentDirectory))
				.withProjectName(projectName)
				.buildACPProject();
		OperationResult<File> result = getSuiteCloudService().createACPProject(context);
		// The logged path is the file the service reports, not the folder computed by
		// getTargerProjectFolder.
		File acpProject = result.getData();
		getSuiteCloudServiceLogger().logInfo(Messages.bind(
				Messages.msg_generic_project_has_been_created, new String[]{acpProject.getAbsolutePath()}));
		return result;
	}

	private OperationResult<File> createSuiteAppProject() throws Exception {
		getSuiteCloudServiceLogger().logInfo(Messages.bind(
				Messages.msg_generic_creating, new String[]{Messages.lbl_suiteapp_project}));
		CreateNewProjectDelegateContext context = new CreateNewProjectDelegateContext.Builder()
				.withParentFolder(new File(parentDirectory))
				.withPublisherId(publisherId)
				.withProjectId(projectId)
				.withProjectName(projectName)
				.withProjectVersion(projectVersion)
				.buildSuiteAppProject();
		OperationResult<File> result = getSuiteCloudService().createSuiteAppProject(context);
		File acpProject = result.getData();
		getSuiteCloudServiceLogger().logInfo(Messages.bind(
				Messages.msg_generic_project_has_been_created, new String[]{acpProject.getAbsolutePath()}));
		return result;
	}

	/**
	 * SuiteApp projects live in "<publisherId>.<projectId>" and ACPs in the project name. Example:
	 * parent "d:/foo", publisher "com.talbemex", project "foobar" gives
	 * d:/foo/com.talbemex.foobar.
	 */
	private File getTargerProjectFolder() {
		return new File(new File(parentDirectory), getTargetProjectFolderName());
	}

	/**
	 * Both the existence check and the overwrite deletion use this name. For example, an account
	 * customization project named FooBar under d:/foo resolves to d:/foo/FooBar.
	 */
	private String getTargetProjectFolderName() {
		if("SUITEAPP".equals(type)) {
			return publisherId +"."+projectId;
		}
		return projectName;
	}

	private void validate() throws SuiteCloudServiceException {
		// Type is checked first because every later step branches on it. The project name is
		// checked only for account customization, since only there does it become the folder name.
		validateType();
		if(!"SUITEAPP".equals(type)) {
			validateProjectName();
		}
		validateParentDirectory();
		validateTargetProjectDirectory();
		if("SUITEAPP".equals(type)) {
			validateSuiteAppProjectArgs();
		}
	}

	private void validateType() throws SuiteCloudServiceException {
		if(!"ACCOUNTCUSTOMIZATION".equals(type)
				&& !"SUITEAPP".equals(type)) {
			throw new SuiteCloudServiceException(
					Messages.bind(Messages.msg_generic_invalid_value_specified_with_expected_values,
							new String[]{ARG_TYPE, StringUtils.join(new String[]{
									"ACCOUNTCUSTOMIZATION",
									"SUITEAPP"}, ", ")}));
		}
	}

	private void validateSuiteAppProjectArgs() throws SuiteCloudServiceException {
		SuiteCloudValidationUtils.validatePublisherId(publisherId);
		SuiteCloudValidationUtils.validateProjectId(projectId);
		SuiteCloudValidationUtils.validateProjectVersion(projectVersion);
	}

	private void validateProjectName() throws SuiteCloudServiceException {
		// FilenameUtils.getName keeps only the part after the last slash or backslash, so a name
		// containing a separator, such as "a/b", fails the equality test. "." and ".." are
		// rejected separately because they contain no separator yet would point at the parent
		// folder itself or above it.
		if(!StringUtils.equals(FilenameUtils.getName(projectName), projectName)
				|| ".".equals(projectName) || "..".equals(projectName)) {
			throw new SuiteCloudServiceException(
					Messages.bind(Messages.msg_generic_invalid_value_specified, new String[]{"projectname"}));
		}
	}

	private void validateParentDirectory() throws SuiteCloudServiceException {
		// The path form is checked before existence, so a bare name fails with SAS0019 rather than
		// SAS0017.
		validateParentDirectoryPath();
		validateParentDirectoryExists();
	}

	private void validateParentDirectoryExists() throws SuiteCloudServiceException {
		File parentDirectoryFolder = new File(parentDirectory);
		if(!parentDirectoryFolder.exists()) {
			throw new SuiteCloudServiceException(SuiteCloudServiceErrorCode.SAS0017,
					Messages.bind(Messages.msg_generic_does_not_exists, new String[]{parentDirectory}));
		}
	}

	private void validateTargetProjectDirectory() throws SuiteCloudServiceException {
		validateTargetProjectDirectoryExists();
	}

	private void validateTargetProjectDirectoryExists() throws SuiteCloudServiceException {
		File targetProjectFolder = getTargerProjectFolder();
		// With overwrite set, an existing folder is allowed because execute deletes it next;
		// SAS0020 is thrown only when the folder exists and overwrite is off.
		if(!overwrite && targetProjectFolder.exists()) {
			throw new SuiteCloudServiceException(SuiteCloudServiceErrorCode.SAS0020,
					Messages.bind(Messages.msg_generic_already_exists,
							new String[]{targetProjectFolder.getAbsolutePath()}));
		}
	}

	private void validateParentDirectoryPath() throws SuiteCloudServiceException {
		// getFullPath returns the prefix and directory part, keeping the trailing separator. A
		// value with no separator, such as "projects", yields an empty string and is rejected,
		// while "d:/foo/bar" yields "d:/foo/" and passes.
		String parentDirectoryPath = FilenameUtils.getFullPath(parentDirectory);
		if(StringUtils.isEmpty(parentDirectoryPath)) {
			throw new SuiteCloudServiceException(SuiteCloudServiceErrorCode.SAS0019,
					Messages.bind(Messages.msg_generic_invalid_value_specified, new String[]{ARG_NAME_PARENT_DIRECTORY}));
		}
	}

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
