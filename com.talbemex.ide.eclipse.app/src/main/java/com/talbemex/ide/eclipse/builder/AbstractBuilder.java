/*
 * Runs an Eclipse project build that passes each file to subclass hooks, with one pooled JDBC
 * connection shared by the whole run. build wraps the work in a workspace operation.
 * processProject(int, monitor) opens the connection, chooses buildChanges for incremental and auto
 * builds or buildAll for full builds, and closes the connection afterwards. A changed build
 * handles deleted files, then changed files, then extra files from getAdditionalFilesToProcess,
 * and last the project-level hook. A full build rescans every file in the project. Each file is
 * checked for cancellation and counts as one unit of progress.
 */
package com.talbemex.ide.eclipse.builder;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.database.DatabaseManager;
import com.talbemex.ide.eclipse.problem.NetSuiteMarker;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.util.ProjectFileScanner;
import com.talbemex.ide.eclipse.util.ResourceDeltaFileScanner;
import com.talbemex.ide.util.Log;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;

public abstract class AbstractBuilder extends IncrementalProjectBuilder {

	/**
	 * Subclass hook for each changed, added or extra file, called with the build's shared
	 * connection after the file's markers are cleared.
	 */
	protected abstract void processModifiedFile(Connection connection, FileContext context) throws Exception ;
	
	protected abstract void processDeletedFile(Connection connection, FileContext context) throws Exception ;
	
	/**
	 * Called once per build, after all files are handled and with the same connection, so it can
	 * act on the project as a whole.
	 */
	protected abstract void processProject(Connection connection, IProject project) throws Exception;
	
	// Override this method to process any custom files in addition to files in the changed list.	
	protected List<IFile> getAdditionalFilesToProcess() throws Exception {
		return new ArrayList<IFile>() ;
	}
	
	@Override
	protected IProject[] build(final int kind, final Map<String, String> args, IProgressMonitor monitor) throws CoreException {
		// Running inside a workspace operation batches the resource changes made by the hooks, so
		// change listeners are notified once at the end.
		ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {
			@Override
			public void run(IProgressMonitor monitor) throws CoreException {
				processProject(kind, monitor) ;
			}
		}, monitor) ;
		// Returning null asks for no deltas from other projects on the next build.
		return null ;
	}
		
		
	protected void processProject(int kind, IProgressMonitor monitor) throws CoreException {
		try {
			Connection connection = DatabaseManager.getInstance().getJdbcConnectionFromPool() ;
			try {
				// Other kinds, such as CLEAN_BUILD, run no hook, though the connection is still
				// opened and closed.
				switch (kind) {
					case INCREMENTAL_BUILD :
					case AUTO_BUILD :
						buildChanges(connection, monitor) ;
						break ;
					case FULL_BUILD :
						buildAll(connection, monitor) ;
						break ;
				}
			} finally {
				connection.close() ;
			}			
		} catch (Exception e) {
			Log.error(e);
		}
	}
	
	protected void buildChanges(Connection connection, IProgressMonitor monitor) {
		try {
			ResourceDeltaFileScanner scanner = new ResourceDeltaFileScanner(getDelta(getProject())) ;
			scanner.scan() ;
			List<IFile> additionalFiles = getAdditionalFiles(scanner.getChangedFiles()) ;
			monitor.beginTask(Messages.lbl_progress_building_changed_files, scanner.getChangedFiles().size() + additionalFiles.size()) ;
			// Deletions run first and the project-level hook runs last, once every file has been
			// handled.
			processDeletedFiles(connection, monitor, scanner.getDeletedFiles()) ;
			processModifiedFiles(connection, monitor, scanner.getChangedFiles()) ;
			processAdditionalFiles(connection, monitor, additionalFiles) ;
			processProject(connection, getProject()) ;
		} catch (Exception e) {
			ReportStatus.error(e);
			monitor.setCanceled(true);
		} finally {
			monitor.done() ;
		}
	}

	// filter out additional files that are in the changed list.
	protected List<IFile> getAdditionalFiles(List<IFile> changedFiles) throws Exception {
		List<IFile> allAdditionalFiles = getAdditionalFilesToProcess() ;
		List<IFile> additionalFiles = new ArrayList<IFile>(allAdditionalFiles.size()) ;
		for (IFile f : allAdditionalFiles) {
			if (!changedFiles.contains(f)) {
				additionalFiles.add(f) ;
			} 
		}
		return additionalFiles ;		
	}
	
	protected void buildAll(Connection connection, IProgressMonitor monitor) {
		try {
			IProject project = getProject(); 
			// Refreshes the whole project tree first so the scanner sees files changed on disk
			// outside the workspace.
			project.refreshLocal(IResource.DEPTH_INFINITE, null) ;
			ProjectFileScanner scanner = new ProjectFileScanner(project) ;
			scanner.scan() ;
			monitor.beginTask(Messages.lbl_progress_building_project, scanner.getFiles().size()) ;
			// Unlike the list helpers below, a failure on one file here goes straight to the
			// catch, which ends the loop and skips processProject.
			for (IFile f : scanner.getFiles()) {				
				processModifiedFileAndUpdateMonitor(connection, f, monitor) ;
			}
			processProject(connection, project) ;
		} catch (Exception e) {
			ReportStatus.error(e);
			monitor.setCanceled(true);
		} finally {
			monitor.done() ;
		}
	}

	protected void processDeletedFileAndUpdateMonitor(Connection connection, IFile file, IProgressMonitor monitor) throws Exception {
		checkIfCancelled(monitor) ;
		monitor.setTaskName(file.getName()) ;
		processDeletedFile(connection, new FileContext(file)) ;
		monitor.worked(1) ;
	}
	
	protected void processDeletedFiles(Connection connection, IProgressMonitor monitor, List<IFile> deletedFiles) throws Exception {
		for (IFile f : deletedFiles) {
			try {
				processDeletedFileAndUpdateMonitor(connection, f, monitor) ;
			} catch (Exception e) {
				Log.error(e);
			}
		}
	}

	protected void processModifiedFileAndUpdateMonitor(Connection connection, IFile file, IProgressMonitor monitor) throws Exception {
		checkIfCancelled(monitor) ;
		// Markers are cleared before the subclass hook runs, so only markers added during this
		// pass remain on the file.
		NetSuiteMarker.clearMarkers(file) ;
		monitor.setTaskName(file.getName()) ;
		processModifiedFile(connection, new FileContext(file)) ;
		monitor.worked(1) ;
	}
	
	protected void processModifiedFiles(Connection connection, IProgressMonitor monitor, List<IFile> modifiedFiles) throws Exception {
		// Each file's exception is logged and the loop moves on, so one bad file does not stop the
		// rest.
		for (IFile f : modifiedFiles) {
			try {
				processModifiedFileAndUpdateMonitor(connection, f, monitor) ;
			} catch (Exception e) {
				Log.error(e);
			}
		}
	}
	
	protected void processAdditionalFiles(Connection connection, IProgressMonitor monitor, List<IFile> additionalFiles) throws Exception {
		for (IFile f : additionalFiles) {
			try {
				processModifiedFileAndUpdateMonitor(connection, f, monitor) ;
			} catch (Exception e) {
				Log.error(e);
			}
		}
	}
	
	protected void checkIfCancelled(IProgressMonitor monitor) {
		if (monitor.isCanceled()) {
			// OperationCanceledException is unchecked, so it passes through callers that declare
			// no exceptions.
			throw new OperationCanceledException() ;
		}
	}
	
	protected void clean(IProgressMonitor monitor) throws CoreException {
		NetSuiteMarker.clearMarkers(getProject());
		// Forgetting the last built state leaves the next build with no earlier state to compute a
		// delta from.
		forgetLastBuiltState();
	}

}
