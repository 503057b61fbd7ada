/*
 * Command handler that adds dependency references to a project's manifest: either every dependency
 * the service reports as missing, or the features, files and object references given as options.
 * execute first makes sure exactly one of the two modes is chosen, then validate checks feature
 * format and existence and the object reference format, throwing before anything is prompted or
 * changed. After confirmation, the project is indexed once and that SdfIndex travels with the
 * dependency set in a DependenciesContext to the SuiteCloudService. The result is logged entry by
 * entry and returned as the command's OperationResult.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.configuration.CoreConstants;
import com.talbemex.ide.core.configuration.Settings;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTag;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.services.SuiteCloudIndexService;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.sdf.validation.exception.ErrorException;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.SuiteCloudServiceFactory;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.Dependency;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.FeatureDependency;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.FileDependency;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.ObjectDependency;
import com.talbemex.ide.core.suiteapp.index.SdfIndex;
import com.talbemex.ide.util.CommandLineUtil;
import com.talbemex.ide.util.StringUtil;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.DependenciesContext;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@CliCommand(
	name = "adddependencies",
	description = "Adds the missing dependencies to the manifest file.",
	helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4702656306.html",
	loggerName = CommandLoggerName.ADD_DEPENDENCIES,
	isAccountRequired = false
)
public class AddDependenciesHandler extends AbstractProjectCommandLineHandler {

	/**
	 * Selects the list-then-add path; execute rejects it when any of the three lists is also set.
	 */
	@CliOption(opt = "all",
				description = "Add all missing dependencies to the SuiteCloud project. When specified, ensure that you do not use the -feature, -file, and -object options.",
				mandatory = false,
				type = CliOption.Type.FLAG,
				availableInIntegrationMode = false
	)
	private Boolean all;

	/**
	 * Each entry must look like NAME:required or NAME:optional with NAME in capital letters; null
	 * means the option was not given, which the mode checks rely on.
	 */
	@CliOption(opt = "feature",
				description = "Specify the feature dependency references to add to the project. Each reference is a name:value pair that is delimited by a space. For example, CUSTOMRECORD:required. When specified, ensure that you do not use the -all option.",
				usage = "CUSTOMRECORD:required [...]",
				mandatory = false,
				type = CliOption.Type.MULTIPLE,
				availableInIntegrationMode = false
	)
	private List<String> features;

	@CliOption(opt = "file",
				description = "Specify the files to add to the project. When specified, ensure that you do not use the -all option.",
				usage = "/js/test.js [...]",
				mandatory = false,
				type = CliOption.Type.MULTIPLE,
				availableInIntegrationMode = false
	)
	private List<String> files;

	/**
	 * Checked by validateObjectDependencyInput, then turned into ObjectDependency values by
	 * SdfCustomObjectUtil.
	 */
	@CliOption(opt = "object",
				description = "Specify the object script IDs to add to the project. When specified, ensure that you do not use the -all option.",
				usage = "scriptid [...]",
				mandatory = false,
				type = CliOption.Type.MULTIPLE,
				availableInIntegrationMode = false
	)
	private List<String> objects;

	public AddDependenciesHandler(AbstractSuiteCloudServiceLogger logger) {
		super(logger);
	}

	@Override
	public OperationResult execute() throws Exception {
		SuiteCloudServiceLogger serviceLogger = getLogger();
		// Neither mode chosen: no flag and none of the lists, so there is nothing to add.
		if (! all && features == null && files == null && objects == null) {
			serviceLogger.logError(Messages.msg_all_or_feature_must_be_specified);
			return new OperationResult<Set<Dependency>>(OperationResult.Status.ERROR)
			.withError(Messages.msg_all_or_feature_must_be_specified);
		}
		// Both modes chosen; the same message is reused because it covers either mistake.
		if (all && (features != null || files != null || objects != null)) {
			serviceLogger.logError(Messages.msg_all_or_feature_must_be_specified);
			return new OperationResult<Set<Dependency>>(OperationResult.Status.ERROR)
			.withError(Messages.msg_all_or_feature_must_be_specified);
		}
			
		// Runs after the mode checks and before the prompt, so invalid input ends the command with
		// an exception and the manifest is never touched.
		validate();

		serviceLogger.logInfo(Messages.msg_adding_dependency_references_to_manifest);
		OperationResult<Set<Dependency>> addDependenciesResult = null;
		// Integration mode skips the prompt; if the user declines, no branch runs and execute
		// returns null.
		if (Settings.isIntegrationMode() || CommandLineUtil.prompt(Messages.msg_manifest_file_will_be_updated, CoreConstants.VALID_LOWERCASE_YES_ANSWERS)) {
			SuiteCloudService suiteCloudService = SuiteCloudServiceFactory.getSuiteCloudService(serviceLogger);
			
			// Indexed once here so both contexts of the all path share the same index.
			SdfIndex sdfIndex = new SuiteCloudIndexService().indexProject(getProjectFolder());
			
			if (all) {
				DependenciesContext context = new DependenciesContext.Builder()
						.withProjectFolder(getProjectFolder()).withSdfIndex(sdfIndex).build();
				// The service first computes the missing set; only that set is then added.
				OperationResult<Set<Dependency>> missingDependenciesResult = suiteCloudService.listMissingDependencies(context);
	
				if (missingDependenciesResult.isSuccessful()) {
					Set<Dependency> dependencies = missingDependenciesResult.getData();
					DependenciesContext dependenciesContext = new DependenciesContext.Builder()
							.withProjectFolder(getProjectFolder()).withSdfIndex(sdfIndex).withDependencies(dependencies).build();
					addDependenciesResult = suiteCloudService.addDependencies(dependenciesContext);
				} else {
					// A failed listing is passed through as the result so its error messages are
					// logged by the failure branch below.
					addDependenciesResult = missingDependenciesResult;
				}
			} else {
				// A set, so repeated options naming the same dependency collapse into one entry,
				// as far as the Dependency types' equality allows.
				Set<Dependency> dependenciesToAdd = new HashSet<Dependency>();
				if (features != null) {
					features.forEach((feature) -> {
						String[] features = feature.split(":");
						// validate has already enforced the format, so for example
						// CUSTOMRECORD:required gives required true and CUSTOMRECORD:optional
						// gives false.
						boolean required = features.length > 1 && features[1] != null && features[1].equals("required");
						dependenciesToAdd.add(new FeatureDependency(features[0], required));
					});
				}
				if (files != null) {
					files.forEach((file) -> {
						dependenciesToAdd.add(new FileDependency(file));
					});
				}
				// Object references go through SdfCustomObjectUtil rather than being wrapped
				// directly like files; a duplicated reference throws, so nothing is added.
				Set<ObjectDependency> objectDependencies = SdfCustomObjectUtil.getObjectDependencies(objects);
				dependenciesToAdd.addAll(objectDependencies);

				DependenciesContext dependenciesContext = new DependenciesContext.Builder()
											.withProjectFolder(getProjectFolder()).withSdfIndex(sdfIndex).withDependencies(dependenciesToAdd).build();
				addDependenciesResult = suiteCloudService.addDependencies(dependenciesContext);
			}

			if (addDependenciesResult.isSuccessful()) {
				Set<Dependency> dependenciesAdded = addDependenciesResult.getData();
				// An empty added set is still a success and is reported as no unresolved
				// dependencies.
				if (dependenciesAdded.size() == 0) {
					serviceLogger.logInfo(Messages.msg_no_unresolved_dependencies);
				} else {
					 serviceLogger.logInfo(Messages.msg_dependencies_added_to_manifest);
					 dependenciesAdded.forEach((dependency) -> {
						 // A single dependency may yield several strings, each logged on its own
						 // line.
						 dependency.getDependencyString().forEach(serviceLogger::logInfo);
		              });
				}
				serviceLogger.logInfo(Messages.msg_done);
			} else {
				serviceLogger.logInfo(Messages.msg_dependencies_added_to_manifest_error);
				// A failed result may carry no message list, hence the null check before logging.
				if (addDependenciesResult.getErrorMessages() != null) {
					addDependenciesResult.getErrorMessages().forEach(serviceLogger::logInfo);
				}
			}
		}
		return addDependenciesResult;
	}
	
	private void validate() throws Exception {
		// Format is checked first; featureDependenciesExists below cuts each entry at its colon
		// and needs the colon this check guarantees.
		if (features != null && !validFeatureDependenciesInput(features)) {
			throw new Exception(Messages.msg_invalid_feature_dependency_input);
		}

		List<String> nonExistentFeatures = new ArrayList<String>();
		if (features != null && !featureDependenciesExists(features, nonExistentFeatures)) {
			// Every unknown feature name is collected and reported together, joined with commas.
			throw new Exception(Messages.bind(Messages.msg_invalid_feature_dependency_not_exists, StringUtil.join(nonExistentFeatures, ",")));
		}

		validateObjectDependencyInput(objects);
	}
    
    private void validateObjectDependencyInput(List<String> objects) throws Exception {
    	if (objects == null) {
    		return;
    	}
    	// The message grows in three groups: references whose check threw, then badly formatted
    	// ones, then, in SuiteApp projects, ones without an app ID.
    	StringBuilder errorMessage = new StringBuilder(Messages.msg_the_following_object_references_are_invalid).append("\n");
		List<String> invalidObjectReferencesFormat = new ArrayList<String>();

		List<String> objectReferencesWithNoAppId = new ArrayList<String>();
		boolean hasErrorReasons = false;
		for (String object : objects) {
			try {
				if (!SdfCustomObjectUtil.validCustomObjectReference(object)){
					invalidObjectReferencesFormat.add(object);
				}
			}catch (ErrorException e) {
				// A reference that raises ErrorException is reported with its error text.
				errorMessage.append(object).append(" - ").append(e.getError().getErrorMessage()).append("\n");
				hasErrorReasons = true;
			}
			// Checked independently of the format check, so one reference can land in both lists.
			if (SdfCustomObjectUtil.validCustomObjectReferenceNoAppId(object)) {
				objectReferencesWithNoAppId.add(object);
			}
		}	
	
		// A project that is not a customization project is treated as a SuiteApp project; only
		// there do references without an app ID count as errors.
		boolean isSuiteAppProject = !SuiteCloudUtil.isCustomizationProject(getProjectFolder());

		// One exception carries every problem found, so the user sees all bad references in a
		// single run.
		if (hasErrorReasons || invalidObjectReferencesFormat.size() > 0 || (isSuiteAppProject && objectReferencesWithNoAppId.size() > 0)) {
			for (String invalidObjectReferenceFormat : invalidObjectReferencesFormat) {
				errorMessage.append(invalidObjectReferenceFormat).append(" - ").append(Messages.msg_invalid_custom_object_format).append("\n");
			}
			if (isSuiteAppProject) {
				for (String objectReferenceWithNoAppId : objectReferencesWithNoAppId) {
					errorMessage.append(objectReferenceWithNoAppId).append(" - ").append(Messages.msg_only_references_from_another_suiteapp_can_be_added_as_an_object_dependency).append("\n");
				}	
			}
			throw new Exception(errorMessage.toString());
		}
    }

	private boolean validFeatureDependenciesInput(List<String> featureDependencies) {
		for (String featureDependency : featureDependencies) {
			// All-or-nothing: the first entry that does not fully match makes the whole list
			// invalid, for example Customrecord:required or CUSTOMRECORD:maybe.
			if (! featureDependency.matches("[A-Z]+:(required|optional)")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Looks up the allowed feature names as the values of the
	 * manifest/dependencies/features/feature tag and adds each given name missing from them to
	 * nonExistentFeatures.
	 */
	private boolean featureDependenciesExists(List<String> featureDependencies, List<String> nonExistentFeatures) {
		boolean allExist = true;
		List<String> tagNameTree = new ArrayList<String>(Arrays.asList("manifest", "dependencies", "features", "feature"));
		try {
			String strFrameworkVersion = SuiteCloudUtil.getEngineVersion(getProjectFolder());
			// A project with no engine version is treated as version 1.
			float frameworkVersion = strFrameworkVersion == null ? 1f : Float.parseFloat(strFrameworkVersion);
			SdfObjectTag featureSdfObjTag = SdfCodeCompletion.getSdfObjectTag(getTemporaryWorkspaceFolder().getAbsolutePath(), 
					frameworkVersion, tagNameTree, SdfCodeCompletion.ObjectType.RECORD_TYPE);
			for (String feature : featureDependencies) {
				// Keeps only the name, for example CUSTOMRECORD:required becomes CUSTOMRECORD.
				feature = feature.substring(0, feature.indexOf(':'));
				// If no tag or no value list is found, no name is flagged and all features count
				// as existing.
				if (featureSdfObjTag != null && featureSdfObjTag.getSdfObjectTagValues() != null && 
						!featureSdfObjTag.getSdfObjectTagValues().contains(feature)) {
						nonExistentFeatures.add(feature);
						allExist = false;
				}
			}
		} catch (Exception e) {
			
		}
		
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
