/*
 * Stand-in for JSDT Web support (org.eclipse.wst.jsdt.web.core), which no registry serves: gives a
 * project the JavaScript nature and its validator builder.
 */
package org.eclipse.wst.jsdt.web.core.internal.project;

import java.util.Arrays;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.jsdt.core.JavaScriptCore;

public class JsWebNature {

	private final IProject project;
	private final IProgressMonitor monitor;

	public JsWebNature(IProject project, IProgressMonitor monitor) {
		this.project = project;
		this.monitor = monitor;
	}

	public static boolean hasNature(IProject project) {
		try {
			return project.hasNature(JavaScriptCore.NATURE_ID);
		} catch (CoreException e) {
			return false;
		}
	}

	/** Adds the JavaScript nature and builder to the project, where they are missing. */
	public void configure() throws CoreException {
		// Only the nature and builder are added here, whereas JSDT's configure also sets up the
		// project's include path with its default libraries.
		IProjectDescription description = project.getDescription();
		String[] natures = description.getNatureIds();
		if (!Arrays.asList(natures).contains(JavaScriptCore.NATURE_ID)) {
			String[] newNatures = Arrays.copyOf(natures, natures.length + 1);
			newNatures[natures.length] = JavaScriptCore.NATURE_ID;
			description.setNatureIds(newNatures);
		}
		ICommand[] commands = description.getBuildSpec();
		boolean hasBuilder = false;
		for (ICommand command : commands) {
			hasBuilder |= JavaScriptCore.BUILDER_ID.equals(command.getBuilderName());
		}
		if (!hasBuilder) {
			ICommand command = description.newCommand();
			command.setBuilderName(JavaScriptCore.BUILDER_ID);
			ICommand[] newCommands = Arrays.copyOf(commands, commands.length + 1);
			newCommands[commands.length] = command;
			description.setBuildSpec(newCommands);
		}
		project.setDescription(description, monitor);
	}
}
