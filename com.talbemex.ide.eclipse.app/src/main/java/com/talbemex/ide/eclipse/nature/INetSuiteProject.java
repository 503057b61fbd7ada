/*
 * Contract each NetSuite project kind implements, so ProjectType can match projects by nature id
 * or name, check folder paths against the file cabinet folders, and create projects or strip
 * another nature from one.
 */
package com.talbemex.ide.eclipse.nature;

import com.talbemex.ide.core.webservice.FileCabinet;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public interface INetSuiteProject {
    
    String getNatureId();
    
    String getName();
    
    FileCabinet[] getFileCabinetFolders();
    
    IProject create(String projectName, IPath location, IProgressMonitor progressMonitor)
        throws CoreException;
    
    void removeOtherNature(IProject project, IProgressMonitor monitor)
        throws CoreException;
    
}
