/*
 * Adds dependency references to a project's manifest: either every missing dependency the service
 * finds, or the features, files and objects named on the command line. execute first checks that
 * exactly one of these two modes was chosen. validate then checks feature syntax, feature names
 * against the manifest schema for the project's engine version, and object references, and throws
 * on the first failure. Outside integration mode the user must confirm. The project is then
 * indexed, and that index is passed with the dependency set to the service, whose result is logged
 * and returned.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.configuration.CoreConstants;
import com.talbemex.ide.core.configuration.Settings;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTag;
import com.talbemex.ide.core.sdf.services.CommandLineService;
import com.talbemex.ide.core.sdf.services.ManifestService;
import com.talbemex.ide.core.sdf.services.ProjectService;
import com.talbemex.ide.core.sdf.services.SuiteCloudIndexService;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.validation.exception.ErrorException;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.Dependency;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.FeatureDependency;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.FileDependency;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.ObjectDependency;
import com.talbemex.ide.core.suiteapp.index.SdfIndex;
import com.talbemex.ide.util.StringUtil;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.sdk.cli.CliOption;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.DependenciesContext;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adds missing dependencies, or the given feature, file and object dependencies, to the project's manifest.
 * Outside integration mode the user is asked to confirm before the manifest is updated.
 *
 */
@CliCommand(name = "adddependencies", integrationModeName = "project:adddependencies", description = "Adds the missing dependencies "
		+ "to the manifest file.", helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4702656306.html",
		loggerName = CommandLoggerName.ADD_DEPENDENCIES, isAccountRequired = false)
public class AddDependenciesHandler extends AbstractProjectCommandLineHandler {

	/**
	 * Selects the mode that asks the service for all missing dependencies instead of taking them
	 * from the feature, file and object options.
	 */
	@CliOption(opt = "all", description = "Adds all missing dependencies to the SuiteCloud project. When specified, "
			+ "ensure that you do not use the -feature, -file, and -object options.",
			type = CliOption.Type.FLAG, availableInIntegrationMode = false)
	private Boolean all;

	/**
	 * Each entry is NAME:required or NAME:optional; validate rejects anything else before execute
	 * parses it.
	 */
	@CliOption(opt = "feature", description = "Specifies the feature dependency references to add to the project. Each reference is "
			+ "a name:value pair that is delimited by a space. For example, CUSTOMRECORD:required. When specified, "
			+ "ensure that you do not use the -all option.", usage = "CUSTOMRECORD:required [...]",
			type = CliOption.Type.MULTIPLE, availableInIntegrationMode = false)
	private List<String> features;

	/**
	 * Each path becomes one file dependency exactly as given, with no check here that the file
	 * exists.
	 */
	@CliOption(opt = "file", description = "Specifies the files to add to the project. When specified, ensure that you "
			+ "do not use the -all option.", usage = "/js/test.js [...]", type = CliOption.Type.MULTIPLE,
			availableInIntegrationMode = false)
	private List<String> files;

	/**
	 * Each script ID is checked by validateObjectDependencyInput before it is turned into an
	 * object dependency.
	 */
	@CliOption(opt = "object", description = "Specifies the object script IDs to add to the project. When specified, "
			+ "ensure that you do not use the -all option.", usage = "scriptid [...]", type = CliOption.Type.MULTIPLE,
			availableInIntegrationMode = false)
	private List<String> objects;

	/**
	 * Supplies the engine version used to look up the known feature names.
	 */
	private final ManifestService manifestService;
	/**
	 * Tells customization projects apart from the rest, which decides whether object references
	 * need an app ID.
	 */
	private final ProjectService projectService;
	/**
	 * Builds the project index that is passed to the service with every dependency request.
	 */
	private final SuiteCloudIndexService suiteAppIndexService;
	/**
	 * Prompts for confirmation outside integration mode.
	 */
	private final CommandLineService commandLineService;

	public AddDependenciesHandler(SuiteCloudService suiteCloudService, SuiteCloudServiceLogger suiteCloudServiceLogger,
			ManifestService manifestService, ProjectService projectService, SuiteCloudIndexService suiteAppIndexService,
			CommandLineService commandLineService) {
		super(suiteCloudService, suiteCloudServiceLogger);
		this.manifestService = manifestService;
		this.projectService = projectService;
		this.suiteAppIndexService = suiteAppIndexService;
		this.commandLineService = commandLineService;
	}

	@Override
	public OperationResult<Set<Dependency>> execute() throws Exception {

		// validate -all against the -feature, -file and -object parameters
		if (!all && features == null && files == null && objects == null) {
			getSuiteCloudServiceLogger().logError(Messages.msg_all_or_feature_must_be_specified);
			return OperationResult.error(Collections.singletonList(Messages.msg_all_or_feature_must_be_specified));
		}
		// Together with the check above, this allows exactly one mode: the -all flag alone, or at
		// least one of the lists. The lists are tested for null, not for emptiness, so an empty
		// list still counts as given.
		if (all && (features != null || files != null || objects != null)) {
			getSuiteCloudServiceLogger().logError(Messages.msg_all_or_feature_must_be_specified);
			return OperationResult.error(Collections.singletonList(Messages.msg_all_or_feature_must_be_specified));
		}

		// Runs before the prompt, so bad input throws without asking the user or touching the
		// manifest.
		validate();

		getSuiteCloudServiceLogger().logInfo(Messages.msg_adding_dependency_references_to_manifest);
		OperationResult<Set<Dependency>> addDependenciesResult = null;
		// When the user declines, nothing is indexed or changed, and the method returns null.
		if (Settings.isIntegrationMode() || this.commandLineService.prompt(
				Messages.msg_manifest_file_will_be_updated, CoreConstants.VALID_LOWERCASE_YES_ANSWERS)) {
			// The index is built once and reused by both the listing call and the adding call
			// below.
			SdfIndex sdfIndex = this.suiteAppIndexService.indexProject(getProjectFolder());
			if (all) {
				DependenciesContext context = new DependenciesContext.Builder()
						.withProjectFolder(getProjectFolder())
						.withSdfIndex(sdfIndex)
						.build();
				// A successful listing becomes the set passed to addDependencies; a failed listing
				// is returned as it is, so its messages are logged below.
				OperationResult<Set<Dependency>> missingDependenciesResult = getSuiteCloudService().listMissingDependencies(context);
				if (missingDependenciesResult.isSuccessful()) {
					Set<Dependency> dependencies = missingDependenciesResult.getData();
					DependenciesContext dependenciesContext = new DependenciesContext.Builder()
							.withProjectFolder(getProjectFolder())
							.withSdfIndex(sdfIndex)
							.withDependencies(dependencies)
							.build();
					addDependenciesResult = getSuiteCloudService().addDependencies(dependenciesContext);
				} else {
					addDependenciesResult = missingDependenciesResult;
				}
			} else {
				// Features and files are collected here, then the object dependencies are joined
				// in, so everything goes out as one request.
				Set<Dependency> dependenciesToAdd = new HashSet<>();
				if (features != null) {
					features.forEach(feature -> {
						String[] features = feature.split(":");
						// After validate, every entry has a second part: "CUSTOMRECORD:required"
						// gives name CUSTOMRECORD with required true, and "CUSTOMRECORD:optional"
						// gives required false.
						boolean required = features.length > 1 && features[1] != null && features[1].equals("required");
						dependenciesToAdd.add(new FeatureDependency(features[0], required));
					});
				}
				if (files != null) {
					files.forEach(file -> {
						dependenciesToAdd.add(new FileDependency(file));
					});
				}
				// A duplicated object reference throws, so nothing is added.
				Set<ObjectDependency> objectDependencies = SdfCustomObjectUtil.getObjectDependencies(objects);
				dependenciesToAdd.addAll(objectDependencies);
				DependenciesContext dependenciesContext = new DependenciesContext.Builder()
						.withProjectFolder(getProjectFolder())
						.withSdfIndex(sdfIndex)
						.withDependencies(dependenciesToAdd)
						.build();
				addDependenciesResult = getSuiteCloudService().addDependencies(dependenciesContext);
			}
			
			if (addDependenciesResult.isSuccessful()) {
				Set<Dependency> dependenciesAdded = addDependenciesResult.getData();
				// A successful call that added nothing is reported as having no unresolved
				// dependencies.
				if (dependenciesAdded.isEmpty()) {
					getSuiteCloudServiceLogger().logInfo(Messages.msg_no_unresolved_dependencies);
				} else {
					getSuiteCloudServiceLogger().logInfo(Messages.msg_dependencies_added_to_manifest);
					// A dependency can yield several strings, and each one is logged as its own
					// line.
					dependenciesAdded.forEach(dependency -> dependency.getDependencyString().forEach(getSuiteCloudServiceLogger()::logInfo));
				}
				getSuiteCloudServiceLogger().logInfo(Messages.msg_done);
			} else {
				getSuiteCloudServiceLogger().logInfo(Messages.msg_dependencies_added_to_manifest_error);
				// A failed result may carry no error messages, so they are logged only when
				// present.
				if (addDependenciesResult.getErrorMessages() != null) {
					addDependenciesResult.getErrorMessages().forEach(getSuiteCloudServiceLogger()::logInfo);
				}
			}
		}
		return addDependenciesResult;
	}

	/**
	 * Runs the checks in this order: feature format, feature existence, object references. The
	 * format check comes first so that the existence check can cut each entry at its colon.
	 */
	private void validate() throws Exception {
		if (features != null && !validFeatureDependenciesInput(features)) {
			throw new Exception(Messages.msg_invalid_feature_dependency_input);
		}
		List<String> nonExistentFeatures = new ArrayList<>();
		// featureDependenciesExists fills nonExistentFeatures, and its names are joined with
		// commas into the message, e.g. "FOO,BAR".
		if (features != null && !featureDependenciesExists(features, nonExistentFeatures)) {
			throw new Exception(Messages.bind(Messages.msg_invalid_feature_dependency_not_exists, StringUtil.join(nonExistentFeatures, ",")));
		}

		validateObjectDependencyInput(objects);
	}

	/**
	 * Collects every problem across all references and then throws once with a combined message,
	 * so the user sees all bad references together.
	 */
	private void validateObjectDependencyInput(List<String> objects) throws Exception {

		if (objects == null) {
			return;
		}

		// Lines follow the header in this order: references whose check threw, then references
		// with a bad format, then references lacking an app ID.
		StringBuilder errorMessage = new StringBuilder(Messages.msg_the_following_object_references_are_invalid).append("\n");
		List<String> invalidObjectReferencesFormat = new ArrayList<>();
		List<String> objectReferencesWithNoAppId = new ArrayList<>();
		boolean hasErrorReasons = false;

		for (String object : objects) {
			try {
				// A reference whose check throws is recorded with the error's message and is not
				// added to the format list; the app ID test below still runs for it.
				if (!SdfCustomObjectUtil.validCustomObjectReference(object)) {
					invalidObjectReferencesFormat.add(object);
				}
			} catch (ErrorException e) {
				errorMessage.append(object).append(" - ").append(e.getError().getErrorMessage()).append("\n");
				hasErrorReasons = true;
			}

			if (SdfCustomObjectUtil.validCustomObjectReferenceNoAppId(object)) {
				objectReferencesWithNoAppId.add(object);
			}
		}

		// A project that is not a customization project must reference objects that carry an app
		// ID; customization projects accept references without one.
		boolean isSuiteAppProject = !this.projectService.isCustomizationProject(getProjectFolder());
		// Returns quietly when no reference raised an error or has an invalid format and, for
		// SuiteApp projects, every reference carries an app ID.
		if (!hasErrorReasons && invalidObjectReferencesFormat.isEmpty() && (!isSuiteAppProject || objectReferencesWithNoAppId.isEmpty())) {
			return;
		}

		// Reached only when at least one problem exists, so the thrown message always has one or
		// more lines after the header.
		for (String invalidObjectReferenceFormat : invalidObjectReferencesFormat) {
			errorMessage.append(invalidObjectReferenceFormat).append(" - ").append(Messages.msg_invalid_custom_object_format).append("\n");
		}

		if (isSuiteAppProject) {
			for (String objectReferenceWithNoAppId : objectReferencesWithNoAppId) {
				errorMessage.append(objectReferenceWithNoAppId).append(" - ").append(
						Messages.msg_only_references_from_another_suiteapp_can_be_added_as_an_object_dependency).append("\n");
			}
		}

		throw new Exception(errorMessage.toString());
	}

	private boolean validFeatureDependenciesInput(List<String> featureDependencies) {
		for (String featureDependency : featureDependencies) {
			// The name must be one or more uppercase ASCII letters: "CUSTOMRECORD:required"
			// passes, while "customrecord:required", "CUSTOM_RECORD:optional" and "CUSTOMRECORD"
			// fail.
			if (!featureDependency.matches("[A-Z]+:(required|optional)")) {
				return false;
			}
		}
		return true;
	}

	private boolean featureDependenciesExists(List<String> featureDependencies, List<String> nonExistentFeatures) {
		boolean allExist = true;
		// Tag path down to the feature element of the manifest schema, whose allowed values are
		// the known feature names.
		List<String> tagNameTree = new ArrayList<>(Arrays.asList("manifest", "dependencies", "features", "feature"));
		try {
			// Retrieve the current framework version
			String strFrameworkVersion = this.manifestService.getEngineVersion(getProjectFolder());
			// Uses the same fallback as elsewhere: a missing engine version means 1.0.
			float frameworkVersion = (strFrameworkVersion == null) ? 1.0f : Float.parseFloat(strFrameworkVersion);
			SdfObjectTag featureSdfObjTag = SdfCodeCompletion.getSdfObjectTag(frameworkVersion, tagNameTree, SdfCodeCompletion.ObjectType.RECORD_TYPE);
			for (String feature : featureDependencies) {
				// Keeps the text before the first colon, so "CUSTOMRECORD:required" is checked as
				// CUSTOMRECORD.
				feature = feature.substring(0, feature.indexOf(':'));
				// When the tag or its value list is missing, no feature is reported as
				// nonexistent.
				if ((featureSdfObjTag != null) && (featureSdfObjTag.getSdfObjectTagValues() != null) &&
						!featureSdfObjTag.getSdfObjectTagValues().contains(feature)) {
					nonExistentFeatures.add(feature);
					allExist = false;
				}
			}
		} catch (Exception e) {
		}
		// An exception in the lookup ends the loop early, so only names found missing before that
		// point can make the result false.
		return allExist;
	}

	public void setAll(Boolean all) {
		this.all = all;
	}

	public void setFeatures(List<String> features) {
		this.features = features;
	}

	public void setFiles(List<String> files) {
		this.files = files;
	}

	public void setObjects(List<String> objects) {
		this.objects = objects;
	}

}
