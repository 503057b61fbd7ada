/*
 * Plain SuiteScript project type, also supplying the create flow that SspApplicationProject
 * inherits. create looks the project up by name. An existing project loses the other NetSuite
 * types' libraries and every nature id, then gains the JavaScript web nature if absent, this
 * type's nature id and its libraries. A missing project is created, opened and configured from
 * scratch. The SuiteScript version picks which core library goes on the include path.
 */
package com.talbemex.ide.eclipse.jsdt.nature;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suitescript.SuiteScriptVersion;
import com.talbemex.ide.core.webservice.FileCabinet;
import com.talbemex.ide.eclipse.jsdt.libraries.AbstractLibraryInitializer;
import com.talbemex.ide.eclipse.jsdt.libraries.SuiteScript2_0LibraryInitializer;
import com.talbemex.ide.eclipse.jsdt.libraries.SuiteScriptLibraryInitializer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The Class SuiteScriptProject.
 */
public class SuiteScriptProject extends AbstractNetSuiteProject {

    /** The project. */
    private IProject project;

    /**
     * Stays null with the no-argument constructor, and getLibraryInitializers then treats it like
     * any version other than SS_2_0.
     */
    private SuiteScriptVersion suiteScriptVersion;

    /**
     * Instantiates a new suite script project.
     */
    public SuiteScriptProject() {
    }

    /**
     * Instantiates a new suite script project.
     *
     * @param suiteScriptVersion
     * 		the suite script version
     */
    public SuiteScriptProject(SuiteScriptVersion suiteScriptVersion) {
	this.suiteScriptVersion = suiteScriptVersion;
    }

    /* (non-Javadoc)
     * @see com.talbemex.ide.eclipse.jsdt.nature.AbstractNetSuiteProject#getNatureId()
     */
    @Override
    public String getNatureId() {
	return "com.talbemex.ide.eclipse.app.suiteScriptNature";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.talbemex.ide.eclipse.nature.INetSuiteProject#getName()
     */
    @Override
    public String getName() {
	return Messages.lbl_suitescript;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.talbemex.ide.eclipse.jsdt.nature.AbstractNetSuiteProject#getLibraryInitializers()
     */
    @Override
    public AbstractLibraryInitializer[] getLibraryInitializers() {
	if (SuiteScriptVersion.SS_2_0.equals(suiteScriptVersion)) {
	    return new AbstractLibraryInitializer[] { new SuiteScript2_0LibraryInitializer() };
	} else {
	    return new AbstractLibraryInitializer[] { new SuiteScriptLibraryInitializer() };
	}
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.talbemex.ide.eclipse.nature.INetSuiteProject#getFileCabinetFolders()
     */
    @Override
    public FileCabinet[] getFileCabinetFolders() {
	return new FileCabinet[] { FileCabinet.SUITE_BUNDLES, FileCabinet.SUITE_SCRIPTS, FileCabinet.NSJSUNITTESTS };
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.talbemex.ide.eclipse.nature.INetSuiteProject#create(java.lang.String, org.eclipse.core.runtime.IPath, org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public IProject create(String projectName, IPath projectLocation, IProgressMonitor monitor) throws CoreException {
	IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
	// getProject returns a handle even when no such project exists yet, so exists() below picks
	// the path.
	project = root.getProject(projectName);
	if (project.exists()) {
	    // Nature ids are cleared first, so addNatureId finds this type's id missing and inserts it
	    // at index 0.
	    removeOtherNature(project, monitor);
	    addNatureId(project, this, monitor);
	} else {
	    // createNewProject also ends in addNatureId, so both paths add the same nature id and
	    // libraries.
	    createNewProject(project, projectLocation, monitor);
	}
	return project;
    }

    public SuiteScriptVersion getSuiteScriptVersion() {
	return suiteScriptVersion;
    }

}
