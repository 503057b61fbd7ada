package com.talbemex.ide.eclipse.jsdt.nature;

import com.talbemex.ide.core.webservice.FileCabinet;
import com.talbemex.ide.eclipse.jsdt.libraries.AbstractLibraryInitializer;
import com.talbemex.ide.eclipse.nature.INetSuiteProject;
import com.talbemex.ide.eclipse.nature.ProjectType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.wst.jsdt.core.IIncludePathEntry;
import org.eclipse.wst.jsdt.core.IJavaScriptProject;
import org.eclipse.wst.jsdt.core.JavaScriptCore;
import org.eclipse.wst.jsdt.core.JavaScriptModelException;
import org.eclipse.wst.jsdt.web.core.internal.project.JsWebNature;

/**
 * The Class AbstractNetSuiteProject.
 */
public abstract class AbstractNetSuiteProject implements INetSuiteProject {

    @Override
    public abstract String getNatureId();

    @Override
    public abstract String getName();

    public abstract AbstractLibraryInitializer[] getLibraryInitializers();

    @Override
    public abstract FileCabinet[] getFileCabinetFolders();

    @Override
    public abstract IProject create(String projectName, IPath projectLocation, IProgressMonitor monitor) throws CoreException;

    /**
     * Removes the libraries of the other NetSuite natures and clears the project's nature ids.
     *
     * @param project
     *            the project
     * @param monitor
     *            the monitor
     * @throws CoreException
     *             the core exception
     */
    @Override
    public void removeOtherNature(IProject project, IProgressMonitor monitor) throws CoreException {
	// remove another netsuite nature
	for (ProjectType pt : ProjectType.values()) {
	    // Each ProjectType's projectInstance is cast to AbstractNetSuiteProject to reach its
	    // library initializers, so every registered instance must extend this class or a
	    // ClassCastException follows.
	    String id = pt.projectInstance.getNatureId();
	    // The current nature is skipped so that only the libraries belonging to the other NetSuite
	    // natures are taken off the include path.
	    if (!id.equals(getNatureId()) && project.hasNature(id)) {
		// remove libraries of another nature
		AbstractLibraryInitializer[] libraryInitializers = ((AbstractNetSuiteProject) pt.projectInstance).getLibraryInitializers();
		for (AbstractLibraryInitializer jsLib : libraryInitializers) {
		    removeLibrary(project, jsLib);
		}
	    }
	}
	// All nature ids are cleared, not only NetSuite ones, so any JavaScript nature is dropped too;
	// addNatureId reconfigures it afterwards.
	IProjectDescription description = project.getDescription();
	description.setNatureIds(new String[0]);
	project.setDescription(description, monitor);
    }

    /**
     * Creates the new project.
     *
     * @param project
     *            the project
     * @param path
     *            the path
     * @param monitor
     *            the monitor
     * @throws CoreException
     *             the core exception
     */
    protected void createNewProject(IProject project, IPath path, IProgressMonitor monitor) throws CoreException {
	IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(project.getName());
	// A custom location is set only when it differs from the workspace root, and the project name
	// is appended to it, so "/work" with project "p" becomes "/work/p".
	if (path != null && !Platform.getLocation().equals(path))
	    description.setLocation(path.append(project.getName()));
	project.create(description, monitor);
	// The project must be open before the JavaScript nature is configured and before its
	// description can be changed.
	project.open(monitor);
	// add js nature
	JsWebNature jswn = new JsWebNature(project, monitor);
	jswn.configure();
	// add nature identifier
	addNatureId(project, this, monitor);
    }

    /**
     * Adds the library.
     *
     * @param project
     *            the project
     * @param jsLib
     *            the js lib
     * @throws JavaScriptModelException
     *             the java script model exception
     */
    protected void addLibrary(IProject project, AbstractLibraryInitializer jsLib) throws JavaScriptModelException {
	// add includepath
	IJavaScriptProject jsProj = JavaScriptCore.create(project);
	IIncludePathEntry[] entries = jsProj.getRawIncludepath();
	IPath ourLibPath = jsLib.getPath();
	// The entry is compared by equality against the existing entries, so it is built the same way
	// removeLibrary builds it.
	IIncludePathEntry ourEntry = JavaScriptCore.newContainerEntry(ourLibPath);
	IIncludePathEntry[] newEntries = new IIncludePathEntry[entries.length + 1];
	boolean hasLibrary = false;
	for (int i = 0; i < entries.length; i++) {
	    if (entries[i].equals(ourEntry)) {
		hasLibrary = true;
		break;
	    }
	}
	// The library is appended only when it is absent, so repeated calls never duplicate it. With
	// three existing entries, the new one goes at index 3.
	if (!hasLibrary) {
	    System.arraycopy(entries, 0, newEntries, 0, entries.length);
	    newEntries[entries.length] = ourEntry;
	    jsProj.setRawIncludepath(newEntries, true, null);
	}
    }

    /**
     * Removes the library.
     *
     * @param project
     *            the project
     * @param jsLib
     *            the js lib
     * @throws JavaScriptModelException
     *             the java script model exception
     */
    protected void removeLibrary(IProject project, AbstractLibraryInitializer jsLib) throws JavaScriptModelException {
	// remove includepath
	IJavaScriptProject jsProj = JavaScriptCore.create(project);
	IIncludePathEntry[] entries = jsProj.getRawIncludepath();
	IPath ourLibPath = jsLib.getPath();
	IIncludePathEntry ourEntry = JavaScriptCore.newContainerEntry(ourLibPath);
	// Every equal entry is removed, duplicates included. If none match, the include path is
	// written back unchanged.
	List<IIncludePathEntry> newEntries = new ArrayList<IIncludePathEntry>();
	for (int i = 0; i < entries.length; i++) {
	    if (!entries[i].equals(ourEntry))
		newEntries.add(entries[i]);
	}
	jsProj.setRawIncludepath(newEntries.toArray(new IIncludePathEntry[0]), true, null);
    }

    /**
     * Adds the nature id.
     *
     * @param project
     *            the project
     * @param projectInstance
     *            the project instance
     * @param monitor
     *            the monitor
     * @throws CoreException
     *             the core exception
     */
    protected void addNatureId(IProject project, INetSuiteProject projectInstance, IProgressMonitor monitor) throws CoreException {
	// The JavaScript nature is reconfigured here because removeOtherNature clears all nature ids
	// before this method runs.
	if (!JsWebNature.hasNature(project)) {
	    // add js nature
	    JsWebNature jswn = new JsWebNature(project, null);
	    jswn.configure();
	}
	// add netsuite nature
	boolean hasSuiteScriptNature = false;
	IProjectDescription description = project.getDescription();
	for (String id : description.getNatureIds()) {
	    if (id.equals(projectInstance.getNatureId())) {
		hasSuiteScriptNature = true;
		break;
	    }
	}
	if (!hasSuiteScriptNature) {
	    // The NetSuite nature id is placed first and existing ids shift by one, so ids [a, b]
	    // become [netsuite, a, b].
	    String[] newIds = new String[description.getNatureIds().length + 1];
	    System.arraycopy(description.getNatureIds(), 0, newIds, 1, description.getNatureIds().length);
	    if (!hasSuiteScriptNature)
		newIds[0] = projectInstance.getNatureId();
	    description.setNatureIds(newIds);
	    project.setDescription(description, monitor);
	}
	// Libraries are added even when the nature id was already present; addLibrary skips any that
	// exist.
	AbstractLibraryInitializer[] libraryInitializers = ((AbstractNetSuiteProject) projectInstance)
		.getLibraryInitializers();
	// add libraries
	for (AbstractLibraryInitializer jsLib : libraryInitializers) {
	    addLibrary(project, jsLib);
	}
    }
}
