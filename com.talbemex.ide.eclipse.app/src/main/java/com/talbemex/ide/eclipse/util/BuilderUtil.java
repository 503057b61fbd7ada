package com.talbemex.ide.eclipse.util;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Methods to assist in Eclipse builds.
 *
 */
public class BuilderUtil
{

    /**
     * Reports if automatic build is turned on or not
     * @return true if the workspace builds automatically
     */
    public static boolean isAutoBuildOn()
    {
        // Reads the workspace-wide auto-build preference, not a per-project setting.
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IWorkspaceDescription description = workspace.getDescription();
        return description.isAutoBuilding();
    }

    /**
     * Forces the project builder to start.
     *
     * @param project Name of project.
     * @throws Exception In case of any error.
     */
    public static void forceBuild(String project) throws Exception {
        // getProject returns a handle even when no such project exists, so an unknown name fails
        // only when building.
        forceBuild(ResourcesPlugin.getWorkspace().getRoot().getProject(project));
    }

    /**
     * Forces the project builder to start.
     *
     * @param project IProject
     * @throws Exception In case of any error.
     */
    public static void forceBuild(IProject project) throws Exception
    {

        // Only enforced when assertions are enabled; otherwise a null project causes a
        // NullPointerException on the next line.
        assert ( project != null );
        // A full build with no progress monitor; it runs in the calling thread until done.
        project.build(IncrementalProjectBuilder.FULL_BUILD, null);
    }
}
