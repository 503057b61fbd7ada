package com.talbemex.ide.core.credentials.repository;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.services.FileService;

import java.io.File;
import java.io.IOException;

/**
 * Resolves the credentials file under the user's home directory, in a folder shared by both
 * environment kinds.
 */
public class CredentialsFileProvider {
    private static final String REPOSITORY_DIRECTORY = ".suitecloud-sdk";
    /**
     * The name of the file used to store account credentials in browser-based environments
     */
    static final String REP_PKCS12_FILE_BROWSER = "credentials_browser_based.p12";
    /**
     * The name of the file used to store account credentials in Continuous Integration (CI) environments
     */
    static final String REP_PKCS12_FILE_CI = "credentials_ci.p12";
    /**
     * The name of the file of the older credentials store, encrypted with the machine's ID
     */
    static final String REP_FILE = "credentials";
    private static final String USER_HOME = "user.home";

    private final FileService fileService;

    public CredentialsFileProvider(FileService fileService) {
        this.fileService = fileService;
    }

    /**
     * Builds the path only, without creating the folder; used for error messages.
     */
    public String getCredentialsFileName(boolean isBrowserBasedFile) {
        String homeDirectory = System.getProperty(USER_HOME);
        return new File(new File(homeDirectory, REPOSITORY_DIRECTORY), getRepositoryFileName(isBrowserBasedFile)).getAbsolutePath();
    }

    /**
     * Creates the folder if needed and fails with IOException when it is still missing or
     * unreadable afterwards.
     */
    public File getCredentialsFile(boolean isBrowserBasedFile) throws IOException {
        String homeDirectory = System.getProperty(USER_HOME);
        File repositoryDirectory = new File(homeDirectory, REPOSITORY_DIRECTORY);

        // The result of mkdir is not checked; the readability check below decides success.
        fileService.mkdir(repositoryDirectory);
        if (!fileService.folderExistsAndReadable(repositoryDirectory)) {
            throw new IOException(Messages.bind(Messages.msg_credentials_error_folder_permissions, repositoryDirectory.getAbsolutePath()));
        }
        return new File(repositoryDirectory, getRepositoryFileName(isBrowserBasedFile));
    }

    private String getRepositoryFileName(boolean isBrowserBasedFile) {
        // Browser-based and CI credentials live in separate files, so switching mode shows a
        // different set of accounts.
        return isBrowserBasedFile ? REP_PKCS12_FILE_BROWSER : REP_PKCS12_FILE_CI;
    }

    /**
     * The file of the older credentials store; the folder is not created.
     */
    public File getRepositoryFile() {
        return new File(new File(System.getProperty(USER_HOME), REPOSITORY_DIRECTORY), REP_FILE);
    }
}
