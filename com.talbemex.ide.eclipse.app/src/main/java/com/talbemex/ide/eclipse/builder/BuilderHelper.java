/*
 * Both methods read the project description, build a new build spec array and write it back with
 * setDescription, since changing the returned description alone does not change the project.
 * Builders are matched by builder name only.
 */
package com.talbemex.ide.eclipse.builder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;

/**
 * Adds and removes a builder in a project's build spec.
 */
public class BuilderHelper {

	public static void addBuilderToProject(IProject project, String builderId) throws CoreException {
		IProjectDescription description = project.getDescription();
		ICommand[] commands = description.getBuildSpec();
		// A builder already in the spec leaves the project unwritten.
		for (ICommand command : commands) {
			if (builderId.equals(command.getBuilderName())) {
				return;
			}
		}
		ICommand command = description.newCommand();
		command.setBuilderName(builderId);
		// The new builder goes last; for example, a spec of 2 commands becomes 3 with it at index
		// 2.
		ICommand[] newCommands = new ICommand[commands.length + 1];
		System.arraycopy(commands, 0, newCommands, 0, commands.length);
		newCommands[commands.length] = command;
		description.setBuildSpec(newCommands);
		project.setDescription(description, null);
	}

	public static void removeBuilderFromProject(IProject project, String builderId) throws CoreException {
		IProjectDescription description = project.getDescription();
		List<ICommand> commands = new ArrayList<ICommand>();
		for (ICommand command : description.getBuildSpec()) {
			if (!builderId.equals(command.getBuilderName())) {
				commands.add(command);
			}
		}
		// Every command with the name is dropped, and the project is written only when the count
		// shrank, so an absent builder changes nothing.
		if (commands.size() != description.getBuildSpec().length) {
			description.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
			project.setDescription(description, null);
		}
	}
}
