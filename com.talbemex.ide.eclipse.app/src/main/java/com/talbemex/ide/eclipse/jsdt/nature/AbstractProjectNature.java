package com.talbemex.ide.eclipse.jsdt.nature;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.builder.BuilderHelper;
import com.talbemex.ide.eclipse.status.ReportStatus;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * The Class AbstractProjectNature.
 */
public abstract class AbstractProjectNature implements IProjectNature {

    /** The project. */
    private IProject project;

    /**
     * Configure.
     *
     * @param nature
     *            the nature
     * @throws CoreException
     *             the core exception
     */
    public void configure(final String nature) throws CoreException {
	// The builder is registered before the build is scheduled, because the full build names this
	// builder.
	BuilderHelper.addBuilderToProject(project, nature);
	// build later
	Job job = new Job(Messages.lbl_progress_building_project) {
	    @Override
	    protected IStatus run(IProgressMonitor monitor) {
		try {
		    project.build(IncrementalProjectBuilder.FULL_BUILD, nature, null, monitor);
		} catch (CoreException e) {
		    // A build failure is reported and then OK is returned, so the job itself never ends
		    // with an error status.
		    ReportStatus.error(e);
		}
		return Status.OK_STATUS;
	    }
	};
	job.schedule();
    }

    /**
     * Deconfigure.
     *
     * @param nature
     *            the nature
     * @throws CoreException
     *             the core exception
     */
    public void deconfigure(String nature) throws CoreException {
	BuilderHelper.removeBuilderFromProject(project, nature);
    }

    /**
     * Gets the project.
     *
     * @return the project
     */
    @Override
    public IProject getProject() {
	return project;
    }

    /**
     * Sets the project.
     *
     * @param project
     *            the new project
     */
    @Override
    public void setProject(IProject project) {
	this.project = project;
    }
}
