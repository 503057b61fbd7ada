/*
 * Imports a project packaged as a zip archive that the user picks in a file dialog. The archive's
 * base name becomes the project name, a SUITEAPP project of that name is created at the workspace
 * root location, and the archive is then extracted into that project's folder. The dialog runs
 * inside execute, while creation and extraction run in a background Job scheduled at the end, so
 * execute returns null before the import has finished.
 */
package com.talbemex.ide.eclipse.internal.handler;

import com.talbemex.ide.eclipse.nature.ProjectType;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.wizards.ProjectCreationOperation;
import com.talbemex.ide.util.FileUtil;

import java.io.File;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class ImportSdfProjectHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow w = HandlerUtil.getActiveWorkbenchWindow(event);
		FileDialog fileDialog = new FileDialog(w.getShell(),SWT.OPEN);
		fileDialog.setFilterExtensions(new String[]{"*.zip"});
		String projZipFilePath = fileDialog.open();
		// A null path means the dialog was cancelled, and nothing is created.
		if(projZipFilePath == null)
			return null;
		File projZipFile = new File(projZipFilePath);
		// FilenameUtils.getBaseName drops the extension, so "orders.zip" gives the project name
		// "orders".
		String projName = FilenameUtils.getBaseName(projZipFile.getName());
		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		final ProjectCreationOperation op = new ProjectCreationOperation(projName, workspaceRoot.getLocation(), ProjectType.SUITEAPP);

		Job job = new Job("Test Job") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					monitor.beginTask("Importing SDF Project", 2);
					op.run(monitor);
					monitor.worked(1);
					// The project is looked up only after op.run, so it refers to the project that
					// operation was asked to create.
					IProject project = workspaceRoot.getProject(projName);
					FileUtil.unzip(projZipFile, new File(project.getLocationURI()));
					monitor.worked(2);
				}catch (Exception e) {
					// Any failure in creation or extraction is shown through ReportStatus, and the
					// job still returns OK_STATUS.
					ReportStatus.showError("Error Importing SDF Project", e);
				}
				return Status.OK_STATUS;
			};
		};
		job.schedule();
		return null;
	}

}
