/*
 * Scans one whole project: scan hands a FileVisitor to IProject.accept, which walks the resource
 * tree of that project.
 */
package com.talbemex.ide.eclipse.util;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * @category Helper
 */
public class ProjectFileScanner extends AbstractFileScanner {

	private final IProject project;

	public ProjectFileScanner(IProject project) {
		this.project = project;
	}

	@Override
	public void scan() throws CoreException {
		project.accept(new FileVisitor());
	}

	public IProject getProject() {
		return project;
	}
}
