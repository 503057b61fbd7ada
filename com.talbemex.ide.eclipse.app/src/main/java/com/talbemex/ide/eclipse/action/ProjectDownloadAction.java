package com.talbemex.ide.eclipse.action;

import com.talbemex.ide.core.project.IProjectSettings;
import com.talbemex.ide.core.webservice.DownloadProjectWebService;
import com.talbemex.ide.core.webservice.FileCabinet;
import com.talbemex.ide.core.webservice.WebServiceContext;
import com.talbemex.ide.core.webservice.data.DownloadFileEntry;
import com.talbemex.ide.eclipse.app.EclipseProgressMonitor;
import com.talbemex.ide.eclipse.decorators.NetSuiteExplorerResourceDecorator;
import com.talbemex.ide.eclipse.dialog.ProjectDownloadDialog;
import com.talbemex.ide.eclipse.editor.SetDefaultEditorFileEntryProcess;
import com.talbemex.ide.eclipse.nature.INetSuiteProject;
import com.talbemex.ide.eclipse.nature.ProjectType;
import com.talbemex.ide.eclipse.preferences.Preferences;
import com.talbemex.ide.eclipse.project.ProjectSettingsFactory;
import com.talbemex.ide.eclipse.util.EclipseUtil;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;
import com.talbemex.ide.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.window.Window;

/**
 * downloads the selected directory from NetSuite's file cabinet
 */
public class ProjectDownloadAction extends AbstractAccountStackableAction<Object> {
		
	/** the name of the new or existing project */
	protected String projectName;
	
	/** the list of files which will be downloaded */
	protected List<DownloadFileEntry> filesToDownload;
	
	/** the project types for the projects to be downloaded */
	protected Map<String, ProjectType> projectTypes;

	/**
	 * Turns on the progress display the base action uses while run() downloads.
	 */
	public ProjectDownloadAction() {
		super();
		setShowProgress(true);
	}

	/**
	 * find the workspace project in the local workspace with the given name. if it does not exist, a new one will be created.
	 * 
	 * @param name the name of the project
	 * @param fcPath the file cabinet folder path of the project
	 * @return an existing or newly created project
	 * @throws Exception
	 */
	protected IProject getOrCreateProject(String name, String fcPath) throws Exception {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject project = root.getProject(name);
		if(!project.exists()) {
			INetSuiteProject np = null;
			// Any name with a project type entry gets an SSP application project; a name with no
			// entry gets a SuiteScript project.
			if (projectTypes.get(name) == null) {
				np = ProjectType.SUITESCRIPT.projectInstance;
			} else {
				np = ProjectType.SSP_APPLICATION.projectInstance;
			}
			// The project is created through its type's project instance rather than plain
			// IProject.create, so the project gets that type's setup.
			np.create(name, project.getLocation(), monitor);
			// The folder is stored only when the path is not the SuiteScripts folder, so only
			// other folders get an explicit mapping.
			if (FileCabinet.fromPath(fcPath) != FileCabinet.SUITE_SCRIPTS) {
				ProjectConfigurationUtil.setFileCabinetFolderToProject(project, account.getUUID(), fcPath);
			}	
		}
		return project;
	}
	
	/**
	 * asks the user for the account, project and files to download
	 */
	@Override
	public boolean prompt() throws Exception {
		ProjectDownloadDialog dialog = new ProjectDownloadDialog(shell, label);
		// When the action starts from a selected project, the dialog is preset with its name and
		// linked account and role.
		if (project != null) {
			dialog.setProjectName(project.getName());
			dialog.setup(ProjectConfigurationUtil.getAccountUUIDFromProject(project), ProjectConfigurationUtil.getAccountRoleFromProject(project));
		}
		dialog.open();
		if(dialog.getReturnCode() == Window.OK) {		
			account = dialog.getAccountDetails();
			projectName = dialog.getProjectName(); 
			filesToDownload = dialog.getFilesToDownload();
			projectTypes = dialog.getProjectTypes();
		} else {
			account = null;
		}
		
		// A cancelled dialog clears the account, so a false return stops run() from being reached.
		return account != null;
	}
	
	@Override
	public Object run() throws Exception {		
		int count = filesToDownload.size();
		List<IProject> projects = new ArrayList<IProject>();
		List<IProjectSettings> projectSettings = new ArrayList<IProjectSettings>();
		// With no project name, each file entry names its own project, so one entry can create or
		// reuse a separate project per file.
		if(projectName == null) {
			for (int i = 0 ; i < count ; i++) {
				DownloadFileEntry dfe = filesToDownload.get(i);
				IProject prj = getOrCreateProject(dfe.getOriginalProjectName(), dfe.getFileCabinetProjectFolder());
				projects.add(prj);	
				projectSettings.add(ProjectSettingsFactory.getProjectSettings(prj));
				String localProjectPath = FileUtil.forceForwardSlash((new File(prj.getLocationURI())).getAbsolutePath());
				// Local paths must be set before the web service is built, since it receives these
				// same entries.
				dfe.setLocalFileValuesFromFileCabinetValues(localProjectPath);
			}
		} else {
			// With a given name, every file goes into one project, and its folder comes from the
			// first entry; an empty file list throws here.
			IProject prj = getOrCreateProject(projectName, filesToDownload.get(0).getFileCabinetProjectFolder());
			projects.add(prj);
			projectSettings.add(ProjectSettingsFactory.getProjectSettings(prj));
			String localProjectPath = FileUtil.forceForwardSlash((new File(prj.getLocationURI())).getAbsolutePath());
			for (DownloadFileEntry dfe : filesToDownload) {
				dfe.setLocalFileValuesFromFileCabinetValues(localProjectPath);
			}
		}
		
		boolean backup = Preferences.isFileBackup();
		DownloadProjectWebService ws = new DownloadProjectWebService(new WebServiceContext(account), filesToDownload, backup);
	
		// The context stays locked from the password check through error processing, and is always
		// unlocked, even on failure.
		ws.getContext().lock();
		try {
			ws.setMonitor(new EclipseProgressMonitor(this));
			ws.setProcessFileEntry(new SetDefaultEditorFileEntryProcess());
			ws.setProjectSettingsList(projectSettings);
			verifyPassword(ws);
			try {
				ws.download();
				setProjectPersistedProperties(projects);					
			} finally {
				refreshProjects(projects);
				NetSuiteExplorerResourceDecorator.refresh();
			}
			// Collected download errors are raised only after the refresh, so a partial download
			// stays visible.
			ws.getErrors().processException();
		} finally {
			ws.getContext().unlock();
		}
		return null;
	}
	
	/**
	 * refresh the projects to be downloaded
	 * 
	 * @param projects the list of projects to refresh
	 * @throws Exception
	 */
	protected void refreshProjects(List<IProject> projects) throws Exception {
		for(IProject p : projects) {
			EclipseUtil.refreshProject(p);		
		}
	}
	
	/**
	 * link the project to the account and role so the user does not have to pick each time
	 * 
	 * @param projects the list of projects to be linked
	 * @throws Exception
	 */
	protected void setProjectPersistedProperties(List<IProject> projects) throws Exception {
		for(IProject p : projects) {
			ProjectConfigurationUtil.linkAccountToProject(p, account.getUUID(), account.getPrimaryRole().getId());
			// Only projects downloaded into a user-named project get the property dialog flag set.
			if (projectName != null) {
				ProjectConfigurationUtil.setShowPropertyDialog(p, true);
			}
		}
	}

}
