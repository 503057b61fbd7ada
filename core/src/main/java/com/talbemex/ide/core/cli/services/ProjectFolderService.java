/*
 * Resolves the project folder from the command argument "p" and caches the resulting File once it
 * is found to exist. getProjectFolder returns an empty Optional when "p" is absent and throws when
 * the named folder does not exist. assertProjectFolderIsSpecified builds on it to make the folder
 * mandatory.
 */
package com.talbemex.ide.core.cli.services;

import com.talbemex.ide.core.Messages;

import java.io.File;
import java.util.Map;
import java.util.Optional;

/**
 * {@code ProjectFolderService} helps to resolve the arguments as project folder, and give it to the calling command.
 * Uses a command argument named "p" to resolve the project folder.
 */
public class ProjectFolderService {


  private CommandArgumentsProvider commandArgumentsProvider;
  private File cachedProjectFolder;

  public ProjectFolderService(CommandArgumentsProvider commandArgumentsProvider) {

    this.commandArgumentsProvider = commandArgumentsProvider;
  }

  public Optional<File> getProjectFolder() throws Exception {
    // The cache is set only on success, so an absent "p" is looked up again on every call.
    if (cachedProjectFolder != null) {
      return Optional.of(cachedProjectFolder);
    }

    Map<String, Object> argumentValues = commandArgumentsProvider.get();

    if (argumentValues.containsKey("p")) {
      String projectDirectory = ArgumentParsingUtils.getSingleArgumentValue(argumentValues.get("p")).get();
      File projectFolder = new File(projectDirectory);
      // The folder must exist before it is cached, so later calls skip this check.
      if (!projectFolder.exists()) {
        throw new Exception(Messages.bind(Messages.msg_project_folder_does_not_exists, projectDirectory));
      }

      cachedProjectFolder = projectFolder;
      return Optional.of(projectFolder);
    } else {
      return Optional.empty();
    }
  }

  public void assertProjectFolderIsSpecified() throws Exception {
    Optional<File> projectFolder = getProjectFolder();
    if (!projectFolder.isPresent()) {
      throw new Exception(Messages.msg_project_folder_is_mandatory);
    }
  }


}
