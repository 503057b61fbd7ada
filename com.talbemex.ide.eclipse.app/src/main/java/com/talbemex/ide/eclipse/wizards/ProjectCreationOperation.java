package com.talbemex.ide.eclipse.wizards;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.nature.ProjectType;
import com.talbemex.ide.eclipse.status.ReportStatus;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Creates a project inside a {@link WorkspaceModifyOperation}.
 */
public class ProjectCreationOperation extends WorkspaceModifyOperation {

    private final String projectName;

    private final IPath projectLocation;

    private final ProjectType projectType;

    private IProject project;

    /**
     * Constructs a new project creation operation.
     *
     * @param projectName name of the project to create
     * @param projectLocation location of the project to create
     * @param projectType type of the project to create
     */
    public ProjectCreationOperation(String projectName, IPath projectLocation, ProjectType projectType) {
        this.projectName = projectName;
        this.projectLocation = projectLocation;
        this.projectType = projectType;
    }

    @Override
    protected void execute(IProgressMonitor monitor) {
        try {
            // Runs inside the workspace modify operation, so resource changes happen within one
            // workspace operation.
            project = projectType.projectInstance.create(projectName, projectLocation, monitor);
        } catch (Exception e) {
            // Any failure is shown to the user, not rethrown, so project stays null and callers
            // must check getProject.
            ReportStatus.showError(Messages.lbl_dialog_new_netsuite_project, e);
        }
    }

    /**
     * Null until execute has succeeded.
     */
    public IProject getProject() {
        return project;
    }

}
