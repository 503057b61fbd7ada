/*
 * Resolves the project folder from the "p" command argument, checks that it exists and caches it,
 * and offers a check that fails when no folder was given.
 */
package com.talbemex.sdk.cli.services;

import com.talbemex.ide.core.Messages;

import java.io.File;
import java.util.Map;
import java.util.Optional;

public class ProjectFolderService {

    private final CommandArgumentsProvider commandArgumentsProvider;
    /**
     * Set only after a successful lookup; once set, later calls return it without reading the
     * arguments again.
     */
    private File cachedProjectFolder;

    public ProjectFolderService(CommandArgumentsProvider commandArgumentsProvider) {
        this.commandArgumentsProvider = commandArgumentsProvider;
    }

    public Optional<File> getProjectFolder() throws Exception {
        if (cachedProjectFolder != null) {
            return Optional.of(cachedProjectFolder);
        }

        Map<String, Object> argumentValues = commandArgumentsProvider.get();

        // Without a "p" entry the result is empty and nothing is cached, so a later call reads the
        // arguments again.
        if (argumentValues.containsKey("p")) {
            // The Optional's get() throws NoSuchElementException when the value is neither a
            // string nor a one-element list.
            String projectDirectory = ArgumentParsingUtils.getSingleArgumentValue(argumentValues.get("p")).get();
            File projectFolder = new File(projectDirectory);

            // A path that does not exist raises an exception whose message names the directory,
            // and the folder is not cached.
            if (!projectFolder.exists()) {
                throw new Exception(
                        Messages.bind(Messages.msg_project_folder_does_not_exist, projectDirectory));
            }

            cachedProjectFolder = projectFolder;

            return Optional.of(projectFolder);
        }

        return Optional.empty();
    }

    public void assertProjectFolderIsSpecified() throws Exception {
        Optional<File> projectFolder = getProjectFolder();

        if (projectFolder.isEmpty()) {
            throw new Exception(Messages.msg_project_folder_is_mandatory);
        }
    }
}
