/*
 * Looks up, lists, saves, renames and removes account credentials through an injected repository,
 * and falls back to the older credentials file when a lookup misses. It reads the default auth ID
 * from the project configuration service. It also classifies an account ID as sandbox, release
 * preview or production by its suffix.
 */
package com.talbemex.ide.core.sdf.services;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsFileRepository;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.sdf.services.project.ProjectConfiguration;
import com.talbemex.ide.core.sdf.services.project.ProjectConfigurationService;
import com.talbemex.suiteapp.exception.AccountCredentialsException;

import java.io.File;
import java.util.Map;

/**
 * Manages account credentials, mostly by delegating to
 * <code>AccountCredentialsRepository</code>
 */
public class AccountCredentialsService {

  /**
   * String.matches needs the whole ID to match, so the ID must end in _SB with optional digits,
   * e.g. "123_SB" or "123_SB2", but not "123_SBX".
   */
  private static final String SANDBOX_ACCOUNT_ID_REGEX_PATTERN =
      ".+_SB\\d*$";

  /**
   * Same shape as the sandbox pattern with _RP, e.g. "123_RP" or "123_RP1".
   */
  private static final String RELEASE_PREVIEW_ACCOUNT_ID_REGEX_PATTERN =
      ".+_RP\\d*$";

  private final ProjectConfigurationService projectConfigurationService;
  private final AccountCredentialsRepository accountCredentialsRepository;

  public AccountCredentialsService(
      ProjectConfigurationService projectConfigurationService,
      AccountCredentialsRepository accountCredentialsRepository) {
    this.projectConfigurationService = projectConfigurationService;
    this.accountCredentialsRepository = accountCredentialsRepository;
  }

  /**
   * An auth ID that the repository doesn't hold is looked up among the saved tokens (authenticate
   * -savetoken, savetoken), which are kept in the older credentials file.
   */
  public AccountCredentials getAccountCredentials(String authId)
      throws AccountCredentialsException {
    try {
      return accountCredentialsRepository.getCredentials(authId);
    } catch (AccountCredentialsException e) {
      try {
        return AccountCredentialsFileRepository.load().getCredentials(authId);
      } catch (AccountCredentialsException notSaved) {
        // When the fallback file also lacks the ID, the repository's original exception is
        // rethrown, not the fallback's, so callers see the first failure.
        throw e;
      }
    }
  }

  public AccountCredentials getDefaultAccountCredentials(File projectFolder)
      throws Exception {
    // A null default auth ID is passed on to the lookup unchanged.
    return getAccountCredentials(getDefaultAuthId(projectFolder));
  }

  /**
   * Returns null when the project folder has no configuration.
   */
  public String getDefaultAuthId(File projectFolder) throws Exception {
    ProjectConfiguration projectConfiguration =
        projectConfigurationService.getProjectConfiguration(projectFolder);

    if (projectConfiguration != null) {
      return projectConfigurationService.getProjectConfiguration(projectFolder)
          .getDefaultAuthId();
    }

    return null;
  }

  public Map<String, AccountCredentials> listAccountCredentials()
      throws AccountCredentialsException {
    return accountCredentialsRepository.listCredentials();
  }

  public void saveCredentials(String authId,
      AccountCredentials accountCredentials) throws AccountCredentialsException {
    accountCredentialsRepository.saveCredentials(authId, accountCredentials);
  }

  /**
   * Moves credentials to a new auth ID and returns the ID actually used, adding a numeric suffix
   * on collision. Example: with "dev" and "dev1" already saved, renaming to "dev" counts up to 2
   * and saves as "dev2".
   */
  public String renameCredentials(String oldAuthId, String newAuthId)
      throws AccountCredentialsException {
    AccountCredentials accountCredentials =
        accountCredentialsRepository.getCredentials(oldAuthId);
    // The old entry is removed before listing, so renaming an ID to itself finds no collision and
    // keeps the same name.
    accountCredentialsRepository.removeCredentials(oldAuthId);
    Map<String, AccountCredentials> accountCredentialsMap =
        accountCredentialsRepository.listCredentials();
    newAuthId = newAuthId.replaceAll("\\s", "_");
    int existingAuthIdCount = 0;
    AccountCredentials existingAccountCredentials =
        accountCredentialsMap.get(newAuthId);
    // Tries suffixes 1, 2, 3 and so on until newAuthId plus the count is absent; a count of 0
    // means the bare name is free.
    while (existingAccountCredentials != null) {
      existingAuthIdCount++;
      existingAccountCredentials = accountCredentialsMap
          .get(newAuthId + existingAuthIdCount);
    }

    String authIdSuffix = "";
    if (existingAuthIdCount > 0) {
      authIdSuffix = String.valueOf(existingAuthIdCount);
    }

    // Whitespace is replaced before the collision check, so "my dev" is checked and saved as
    // "my_dev".
    String finalAuthId = (newAuthId + authIdSuffix).replaceAll("\\s", "_");
    accountCredentialsRepository.saveCredentials(finalAuthId,
        accountCredentials);
    return finalAuthId;
  }

  /**
   * Sandbox is checked first; an ID matching neither pattern, such as "123", counts as production.
   * A null accountId throws NullPointerException.
   */
  public String getAccountType(String accountId) {
    if (accountId.matches(SANDBOX_ACCOUNT_ID_REGEX_PATTERN)) {
      return Messages.lbl_sandbox;
    } else if (accountId.matches(RELEASE_PREVIEW_ACCOUNT_ID_REGEX_PATTERN)) {
      return Messages.lbl_release_preview;
    } else {
      return Messages.lbl_production;
    }
  }

  public void removeCredentials(String authId)
      throws AccountCredentialsException {
    accountCredentialsRepository.removeCredentials(authId);
  }
}
