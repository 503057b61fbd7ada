/*
 * Drives the new NetSuite project wizard. A first page picks a project type, getNextPage routes to
 * the matching settings page, and performFinish acts on whichever page is showing when Finish is
 * pressed. SuiteScript and SSP pages go through a single ProjectCreationOperation. The SuiteApp
 * and account customization paths first create the project through createSdfProject, then add a
 * manifest, a deploy file and folders inside one progress runnable. All finish paths map a non-1.0
 * SuiteScript version to the matching 2.0 project type, store the chosen version in the project
 * configuration, and report failures through ReportStatus.
 */
package com.talbemex.ide.eclipse.wizards.newnetsuiteproject;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suitescript.SuiteScriptVersion;
import com.talbemex.ide.eclipse.nature.ProjectType;
import com.talbemex.ide.eclipse.preferences.Preferences;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.suiteapp.util.SuiteAppEclipseUtil;
import com.talbemex.ide.eclipse.util.EditorUtil;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;
import com.talbemex.ide.eclipse.wizards.ProjectCreationOperation;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;

public class NewNetSuiteProjectWizard extends Wizard implements INewWizard, IExecutableExtension {

	private static final String PROJECT_SELECTION_PAGE = "projectSelectionPage"; //$NON-NLS-1$
	private static final String ENTERPRISE_SOLUTION_PROJECT_PAGE = "enterpriseSolutionProjectPage"; //$NON-NLS-1$
	private static final String SUITEAPP_PROJECT_PAGE = "suiteAppProjectPage"; //$NON-NLS-1$
	private static final String SUITESCRIPT_PROJECT_PAGE = "suiteScriptProjectPage"; //$NON-NLS-1$
	private static final String SSP_APPLICATION_PROJECT_PAGE = "sspApplicationProjectPage";//$NON-NLS-1$

	private ProjectSelectionPage projectSelectionPage;
	private EnterpriseSolutionProjectPage enterpriseSolutionProjectPage;
	private SuiteAppProjectPage suiteAppProjectPage;
	private SuiteScriptProjectPage suiteScriptProjectPage;
	private SspApplicationProjectPage sspApplicationProjectPage;

	/**
	 * Configuration element of this wizard's extension, handed in through setInitializationData;
	 * BasicNewProjectResourceWizard.updatePerspective reads it after each project is created.
	 */
	private IConfigurationElement configurationElement;

	public NewNetSuiteProjectWizard() {

	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle(Messages.lbl_dialog_new_netsuite_project);
		setNeedsProgressMonitor(true);
		projectSelectionPage = new ProjectSelectionPage(PROJECT_SELECTION_PAGE);

		enterpriseSolutionProjectPage = new EnterpriseSolutionProjectPage(ENTERPRISE_SOLUTION_PROJECT_PAGE);
		suiteAppProjectPage = new SuiteAppProjectPage(SUITEAPP_PROJECT_PAGE);
		suiteScriptProjectPage = new SuiteScriptProjectPage(SUITESCRIPT_PROJECT_PAGE);
		sspApplicationProjectPage = new SspApplicationProjectPage(SSP_APPLICATION_PROJECT_PAGE);
	}

	@Override
	public void addPages() {
		super.addPages();
		// This order only fills the wizard's page list; navigation away from the selection page is
		// decided by getNextPage, not by this sequence.
		addPage(projectSelectionPage);

		addPage(suiteScriptProjectPage);
		addPage(enterpriseSolutionProjectPage);
		addPage(suiteAppProjectPage);
		addPage(sspApplicationProjectPage);
	}

	@Override
	public IWizardPage getNextPage(IWizardPage currentPage) {
		// Only the selection page has a successor: it returns the settings page for the chosen
		// type, e.g. SUITEAPP leads to suiteAppProjectPage. Every settings page, and any type not
		// listed in the switch, yields null, so each settings page is the last one.
		if (PROJECT_SELECTION_PAGE.equals(currentPage.getName())) {
			switch (projectSelectionPage.getSelectedProjectType()) {
			case ENTERPRISE_SOLUTION:
				return enterpriseSolutionProjectPage;
			case SUITEAPP:
				return suiteAppProjectPage;
			case SUITESCRIPT: {
				return suiteScriptProjectPage;
			}
			case SSP_APPLICATION: {
				return sspApplicationProjectPage;
			}
			}
		}
		return null;
	}

	@Override
	public boolean canFinish() {
		// Finish stays disabled on the selection page because no project details exist yet; on a
		// settings page it follows that page's completeness.
		IWizardPage currentPage = getContainer().getCurrentPage();
		if (currentPage == projectSelectionPage) {
			return false;
		}
		return getContainer().getCurrentPage().isPageComplete();
	}

	@Override
	public boolean performFinish() {
		// Dispatch is by the identity of the page showing. The SSP page takes the SuiteScript path
		// because it is a SuiteScriptProjectPage subclass that only changes its label and type.
		IWizardPage currentPage = getContainer().getCurrentPage();
		if (currentPage == suiteAppProjectPage) {
			return finishSuiteAppProject();
		} else if (currentPage == enterpriseSolutionProjectPage) {
			return finishEnterpriseSolutionProject();
		} else if (currentPage == suiteScriptProjectPage || currentPage == sspApplicationProjectPage) {
			return finishNetSuiteProject((SuiteScriptProjectPage) currentPage);
		}
		// Any other page finishes without creating anything and lets the dialog close.
		return true;
	}

	@Override
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
			throws CoreException {
		configurationElement = config;
	}

	private boolean finishEnterpriseSolutionProject() {
		try {
			// Runs in the UI thread (fork false) with cancel allowed; createSdfProject inside it
			// starts its own nested container run.
			getContainer().run(false, true, new IRunnableWithProgress() {
				@Override
				public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					String message = Messages.lbl_create_suiteapp_project;
					monitor.setTaskName(message);
					// Seven units, one worked(1) after each of the seven steps below.
					int totalWork = 7;
					monitor.beginTask(message, totalWork);
					monitor.subTask(Messages.msg_creating_suiteapp_project);
					IProject project = createSdfProject(enterpriseSolutionProjectPage);

					monitor.worked(1);
					monitor.subTask(Messages.msg_creating_suiteapp_manifest_file);
					IFile manifestFile = SuiteAppEclipseUtil.createManifestFile(monitor, project,
							enterpriseSolutionProjectPage.getManifestFileContents());

					monitor.worked(1);
					monitor.subTask(Messages.msg_creating_suiteapp_build_file);
					// deploy.xml points deployment at FileCabinet/SuiteScripts and Objects, the
					// same folders created in the next steps, so renaming a folder means changing
					// this text too.
					SuiteAppEclipseUtil.createFile(project, "deploy.xml", "<deploy>\n" //$NON-NLS-1$ //$NON-NLS-2$
							+ "    <files>\n" //$NON-NLS-1$
							+ "        <path>~/FileCabinet/SuiteScripts/*</path>\n" //$NON-NLS-1$
							+ "    </files>\n" //$NON-NLS-1$
							+ "    <objects>\n" //$NON-NLS-1$
							+ "        <path>~/Objects/*</path>\n" //$NON-NLS-1$
							+ "    </objects>\n" //$NON-NLS-1$
							+ "</deploy>", monitor); //$NON-NLS-1$

					monitor.worked(1);
					monitor.subTask(Messages.msg_creating_file_cabinet_folder);
					IFolder fileCabinetFolder = SuiteAppEclipseUtil.createFolder(project, "FileCabinet", //$NON-NLS-1$
							monitor);

					monitor.worked(1);
					monitor.subTask(Messages.msg_creating_file_cabinet_suitescripts_folder);
					SuiteAppEclipseUtil.createFolder(fileCabinetFolder, "SuiteScripts", monitor); //$NON-NLS-1$

					monitor.worked(1);
					monitor.subTask(Messages.msg_creating_objects_folder);
					SuiteAppEclipseUtil.createFolder(project, "Objects", monitor); //$NON-NLS-1$

					monitor.worked(1);
					monitor.subTask(Messages.msg_refresh_new_suiteapp_project);
					// Failures in these last steps are only reported; the project already exists,
					// and the wizard still returns true and closes.
					try {
						ProjectConfigurationUtil.setSuiteScriptVersion(project,
								enterpriseSolutionProjectPage.getCmbSuiteScriptVersion().getText());
						project.refreshLocal(IResource.DEPTH_INFINITE, monitor);

						openManifestFileInEditor(manifestFile);
					} catch (Exception e) {
						ReportStatus.showError(getWindowTitle(), e);
					}
					monitor.worked(1);
				}
			});
			return true;
		} catch (Exception e) {
			ReportStatus.showError(getWindowTitle(), e);
			return false;
		}
	}

	private boolean finishNetSuiteProject(SuiteScriptProjectPage suiteScriptProjectPage) {
		try {
			ProjectCreationOperation op;
			// SuiteScript 1.0 keeps the page's own type. Any other version maps SUITESCRIPT and
			// SSP_APPLICATION to their 2.0 types, e.g. an SSP page with a 2.x version creates an
			// SSP_APPLICATION_2_0 project; other types pass through unchanged.
			if(SuiteScriptVersion.SS_1_0.equals(suiteScriptProjectPage.getSuiteScriptVersion())) {
				op = new ProjectCreationOperation(suiteScriptProjectPage.getProjectName(),
						suiteScriptProjectPage.getLocationPath(), suiteScriptProjectPage.getProjectType());
			} else {
				ProjectType projType = suiteScriptProjectPage.getProjectType();
				if(ProjectType.SUITESCRIPT.equals(projType)) {
					projType = ProjectType.SUITESCRIPT_2_0;
				} else if(ProjectType.SSP_APPLICATION.equals(projType)) {
					projType = ProjectType.SSP_APPLICATION_2_0;
				}
				op = new ProjectCreationOperation(suiteScriptProjectPage.getProjectName(),
						suiteScriptProjectPage.getLocationPath(), projType);
			}
			getContainer().run(false, true, op);
			BasicNewProjectResourceWizard.updatePerspective(configurationElement);
			
			// The version is stored on op.getProject() only after the operation has run, outside
			// the container run.
			ProjectConfigurationUtil.setSuiteScriptVersion(op.getProject(), suiteScriptProjectPage.getCmbSuiteScriptVersion().getText());
			return true;
		} catch (Exception e) {
			ReportStatus.showError(getWindowTitle(), e);
			return false;
		}
	}

	private boolean finishSuiteAppProject() {
		try {
			// One workspace operation: the full build that the new nature schedules waits for it,
			// so it validates the project with its manifest.xml.
			getContainer().run(false, true, new WorkspaceModifyOperation() {
				@Override
				protected void execute(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					String message = Messages.lbl_create_suiteapp_project;
					monitor.setTaskName(message);
					// Eight units, matching the eight worked(1) calls; one more than the account
					// customization path because of the extra per-project folder.
					int totalWork = 8;
					monitor.beginTask(message, totalWork);
					monitor.subTask(Messages.msg_creating_suiteapp_project);
					IProject project = createSdfProject(suiteAppProjectPage);

					monitor.worked(1);
					monitor.subTask(Messages.msg_creating_suiteapp_manifest_file);

					IFile manifestFile = SuiteAppEclipseUtil.createManifestFile(monitor, project,
							suiteAppProjectPage.getManifestFileContents());

					monitor.worked(1);
					monitor.subTask(Messages.msg_creating_suiteapp_build_file);
					SuiteAppEclipseUtil.createDeployFile(monitor, project);

					monitor.worked(1);
					monitor.subTask(Messages.msg_creating_file_cabinet_folder);
					IFolder fileCabinetFolder = SuiteAppEclipseUtil.createFolder(project, "FileCabinet", //$NON-NLS-1$
							monitor);

					monitor.worked(1);
					monitor.subTask(Messages.msg_creating_file_cabinet_suiteapps_folder);
					// Together with the next step this creates FileCabinet/SuiteApps/<project
					// name>, a folder named after the project itself.
					IFolder fileCabinetSuiteAppsFolder = SuiteAppEclipseUtil.createFolder(fileCabinetFolder,
							"SuiteApps", monitor); //$NON-NLS-1$

					monitor.worked(1);
					monitor.subTask(Messages.msg_creating_file_cabinet_suiteapps_project_folder);
					SuiteAppEclipseUtil.createFolder(fileCabinetSuiteAppsFolder, project.getName(), monitor);

					monitor.worked(1);
					monitor.subTask(Messages.msg_creating_objects_folder);
					SuiteAppEclipseUtil.createFolder(project, "Objects", monitor); //$NON-NLS-1$

					monitor.worked(1);
					monitor.subTask(Messages.msg_refresh_new_suiteapp_project);

					try {
						ProjectConfigurationUtil.setSuiteScriptVersion(project,
								suiteAppProjectPage.getCmbSuiteScriptVersion().getText());
						project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
						openManifestFileInEditor(manifestFile);
						// Remembers the publisher ID as the last one used; it is skipped if an
						// earlier call in this try throws.
						Preferences.setString(Preferences.Entry.SUITEAPP_LAST_PUBLISHER_ID, suiteAppProjectPage.getPublisherId());
					} catch (Exception e) {
						ReportStatus.showError(getWindowTitle(), e);
					}

					monitor.worked(1);
				}
			});
			return true;
		} catch (Exception e) {
			ReportStatus.showError(getWindowTitle(), e);
			return false;
		}
	}

	/**
	 * Creates the bare project for both SDF paths, mapping SUITEAPP and ENTERPRISE_SOLUTION to
	 * their 2.0 types unless version 1.0 is chosen. It is called from inside a running progress
	 * runnable, so its container run is nested. On failure it shows the error and returns null
	 * instead of throwing.
	 */
	private IProject createSdfProject(SuiteScriptProjectPage suiteScriptProjectPage) {
		try {
			IProject project;
			String projName = suiteScriptProjectPage.getProjectName();
			ProjectCreationOperation op;
			if(SuiteScriptVersion.SS_1_0.equals(suiteScriptProjectPage.getSuiteScriptVersion())) {
				op = new ProjectCreationOperation(projName, suiteScriptProjectPage.getLocationPath(),
						suiteScriptProjectPage.getProjectType());
			} else {
				ProjectType projType = suiteScriptProjectPage.getProjectType();
				if(ProjectType.SUITEAPP.equals(projType)) {
					projType = ProjectType.SUITEAPP_2_0;
				} else if(ProjectType.ENTERPRISE_SOLUTION.equals(projType)) {
					projType = ProjectType.ENTERPRISE_SOLUTION_2_0;
				}
				op = new ProjectCreationOperation(projName, suiteScriptProjectPage.getLocationPath(), projType);
			}
			getContainer().run(false, true, op);
			BasicNewProjectResourceWizard.updatePerspective(configurationElement);
			project = op.getProject();
			return project;
		} catch (Exception e) {
			ReportStatus.showError(getWindowTitle(), e);
			return null;
		}
	}

	/**
	 * Opening the editor is best effort: a failure is reported but does not stop the caller's
	 * remaining steps, such as saving the publisher ID.
	 */
	private void openManifestFileInEditor(IFile manifestFile) {
		try {
			EditorUtil.openFileInEditor(manifestFile);
		} catch (Exception e) {
			ReportStatus.showError(getWindowTitle(), e);
		}
	}
}
