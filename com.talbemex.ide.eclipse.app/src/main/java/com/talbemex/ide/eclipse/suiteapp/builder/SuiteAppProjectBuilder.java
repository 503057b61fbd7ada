/*
 * Builder that keeps a per-project SuiteApp index up to date and validates project files, with the
 * two actions in the actions array sharing the work. On a modified file the index action updates
 * the index and, for SuiteScript 1.0 projects only, the string-literal validator runs with the
 * builder's connection; deleted files go only to the index action. A full project pass re-indexes
 * every XML file and runs local SDF validation when SuiteApp validation is switched on, then
 * always writes the index to an XML file under the plugin directory. The index object is used as a
 * lock around the save, the same object the index action locks while editing it.
 */
package com.talbemex.ide.eclipse.suiteapp.builder;

import com.talbemex.ide.core.enums.AccountSpecificValuesSeverityEnum;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.ide.core.suiteapp.index.SuiteAppIndex;
import com.talbemex.ide.core.suitescript.SuiteScriptVersion;
import com.talbemex.ide.eclipse.app.Activator;
import com.talbemex.ide.eclipse.builder.AbstractBuilder;
import com.talbemex.ide.eclipse.builder.FileContext;
import com.talbemex.ide.eclipse.builder.action.IBuilderAction;
import com.talbemex.ide.eclipse.jsdt.builder.ScriptFileContext;
import com.talbemex.ide.eclipse.jsdt.builder.action.ValidateStringLiteralsBuilderAction;
import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;
import com.talbemex.ide.eclipse.preferences.Preferences;
import com.talbemex.ide.eclipse.problem.NetSuiteMarker;
import com.talbemex.ide.eclipse.suiteapp.builder.action.SuiteAppIndexBuilderAction;
import com.talbemex.ide.eclipse.suiteapp.index.SuiteAppIndexFactory;
import com.talbemex.ide.eclipse.suiteapp.util.SuiteAppEclipseUtil;
import com.talbemex.ide.eclipse.util.EclipseUtil;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;
import com.talbemex.ide.eclipse.util.ProjectFileScanner;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.log.DefaultSuiteAppServiceLogger;

import java.io.File;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

/**
 * Builder for SuiteApps. Builds the SuiteApp index and validates SuiteScript.
 */
public class SuiteAppProjectBuilder extends AbstractBuilder {

	private static final String SUITEAPP_FOLDER = "suiteapp"; //$NON-NLS-1$
	private static final String XML_EXT = ".xml";
	
	/**
	 * Shared by all builder instances; the order is fixed because other methods address entries by
	 * position, with the index action at 0 and the string-literal validator at 1.
	 */
	private static IBuilderAction[] actions = new IBuilderAction[] { 
		new SuiteAppIndexBuilderAction(),
		new ValidateStringLiteralsBuilderAction() 
	};

	@Override
	protected void processModifiedFile(Connection connection, FileContext context) throws Exception {
		for (IBuilderAction action : actions) {
			if (action instanceof ValidateStringLiteralsBuilderAction) {
				// The validator is not called directly like the others because it first needs the
				// connection, a project UUID and possibly a script context.
				performValidateStringLiteralsBuilderAction(connection, context);
			} else {
				action.processModifiedFile(context);
			}
		}
	}

	private void performValidateStringLiteralsBuilderAction(Connection connection, FileContext context) throws Exception {
		IProject project = context.getFile().getProject();
		// Projects on any SuiteScript version other than 1.0 skip string-literal validation
		// entirely.
		if (SuiteScriptVersion.SS_1_0.equals(ProjectConfigurationUtil.getSuiteScriptVersion(project))) {
			if (context.getFile().getName().endsWith(".js")) {
				// Only .js files are wrapped in a script context; other files reach the validator
				// with the plain context, still carrying the UUID set below.
				context = new ScriptFileContext(context);
			}
			context.setUUID(ContentAssistHelper.getUUID(project));
			// The connection is set on the shared static instance on every call, so that instance
			// holds whichever connection the last call passed.
			actions[1].setConnection(connection);
			actions[1].processModifiedFile(context);
		}
	}

	@Override
	protected void processDeletedFile(Connection connection, FileContext context) throws Exception {
		for (IBuilderAction action : actions) {
			// Deleted files are not validated; only the index action sees them, to remove their
			// entries.
			if (!(action instanceof ValidateStringLiteralsBuilderAction)) {
				action.processDeletedFile(context);
			}
		}
	}

	@Override
	protected void processProject(Connection connection, IProject project) throws Exception {
		// Validate the file only if SuiteApp Validation is enabled
		if (Preferences.isSuiteAppValidationOn()) {
			ProjectFileScanner projFileScanner = new ProjectFileScanner(project);
			projFileScanner.scan();
			
			for (IFile projFile : projFileScanner.getFiles()) {
				// Only .xml files are re-indexed here, through the index action at position 0;
				// entries for other files are left as they are.
				if ("xml".equals(projFile.getFileExtension())) {
					actions[0].processModifiedFile(new FileContext(projFile));
				}
			}
			
			validateSdfProject();
		}
		
		// Save the index
		SuiteAppIndex suiteAppIndex = SuiteAppIndexFactory.getSuiteAppIndex(project.getName());
		
		synchronized (suiteAppIndex) {
			// Saving runs whether or not validation is on, so the index is written even when no
			// re-indexing took place.
			suiteAppIndex.save(getIndexFilename(project.getName()));
		}
	}
	
	/**
	 * Validate the SDF project.
	 */
	private void validateSdfProject() throws Exception {
		String workspaceFolder = Activator.getDefault().getDirectory();
		float engineVersion = 1.0F; 
		// When the engine version is missing (parseFloat throws NullPointerException on null) or
		// is not a number, the 1.0 default stays.
		try { 
			engineVersion = Float.parseFloat(SuiteAppUtil.getEngineVersion(getProject().getLocation().toFile()));
		} catch (NullPointerException e) {}
		catch (NumberFormatException e) {}
		
		SuiteAppService suiteAppService = SuiteAppServiceFactory.getSuiteAppService(new DefaultSuiteAppServiceLogger());
		// Refreshing first lets the workspace see the files on disk before their errors are turned
		// into markers.
		EclipseUtil.refreshProject(getProject());
		Map<File, List<BaseSdfObjectError>> errs = suiteAppService.validateLocal(getProject().getLocation().toFile(), new File(
				workspaceFolder), engineVersion, false, AccountSpecificValuesSeverityEnum.ERROR.getSeverityString());
		for (Map.Entry<File, List<BaseSdfObjectError>> err : errs.entrySet()) {
			// An error list keyed by the project root itself becomes project-level markers; any
			// other key is mapped to a workspace member by its path relative to the project root,
			// that member's old markers are cleared and the new ones placed.
			if (err.getKey().getAbsolutePath().equals(getProject().getLocation().toFile().getAbsolutePath())) {
				NetSuiteMarker.clearProjectLevelMarkers(getProject());
				SuiteAppEclipseUtil.markErrors(getProject(), err.getValue());
			} else {
				IResource resource = getProject().findMember(FileUtil.getRelativePath(getProject().getLocation().toFile(), err.getKey()));
				NetSuiteMarker.clearMarkers(resource);
				SuiteAppEclipseUtil.markErrors(getProject().findMember(FileUtil.getRelativePath(getProject().getLocation().toFile(), err.getKey())),
						err.getValue());
			}
		}		
	}

	// Index filename for a given project
	private static String getIndexFilename(String projectName) {
		// The directory is used as returned, with no separator added before the suiteapp folder;
		// for directory "/ws/" and project "proj" on a Unix system the result is
		// "/ws/suiteapp/proj.xml".
		return new StringBuilder(String.valueOf(FileUtil.forceForwardSlash(Activator.getDefault().getDirectory()))).append(SUITEAPP_FOLDER)
				.append(File.separator).append(projectName).append(XML_EXT).toString();
	}

}
