/*
 * Lists, shows, renames and removes stored credentials keyed by auth id, logging a readable line
 * for each result. Each operation reads or writes through the credentials repository. A repository
 * AccountCredentialsException becomes an error result containing its message; other exceptions are
 * not caught here.
 */
package com.talbemex.ide.core.suiteapp.delegate.authentication;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.suiteapp.exception.AccountCredentialsException;

import java.util.Collections;
import java.util.Map;

/**
 * delegate class to manage authentication options such as 'remove' or 'list'.
 */
public class ManageAuthenticationDelegate extends AbstractAuthenticationDelegate {

    /**
     * Filled as auth id, company id, company name, role name, e.g. "dev | ACCT1: Company [Role]".
     */
    private static final String FORMAT_LIST_TEMPLATE = "%s | %s: %s [%s]";

    private final AccountCredentialsRepository accountCredentialsRepository;

    public ManageAuthenticationDelegate(AccountCredentialsRepository accountCredentialsRepository) {
        this.accountCredentialsRepository = accountCredentialsRepository;
    }

    /**
     * Lists current authIds and exposes account's general info
     */
    public OperationResult<Map<String, AccountCredentials>> list() {
        final Map<String, AccountCredentials> credentials;
        try {
            // On failure the error is logged and returned directly, with the same effect as
            // buildErrorResult.
            credentials = accountCredentialsRepository.listCredentials();
        } catch (AccountCredentialsException e) {
            getSuiteCloudServiceLogger().logError(e.getMessage());
            return OperationResult.error(Collections.singletonList(e.getMessage()));
        }

        // An empty map still succeeds; only the logged message differs.
        if (!credentials.isEmpty()) {
            getSuiteCloudServiceLogger().logInfo(Messages.msg_manage_authentication_auth_ids_available);
            // Each entry is logged on its own line, in the iteration order of the map the
            // repository returns.
            credentials.forEach(
                    (authId, accountCredentials) -> getSuiteCloudServiceLogger().logInfo(
                            String.format(FORMAT_LIST_TEMPLATE,
                                    authId,
                                    accountCredentials.getAccountInfo().getCompanyId(),
                                    accountCredentials.getAccountInfo().getCompanyName(),
                                    accountCredentials.getAccountInfo().getRoleName()
                            ))
            );
        } else {
            getSuiteCloudServiceLogger().logInfo(Messages.msg_manage_authentication_auth_ids_not_available);
        }

        // Returns the same map that was logged, including when it is empty.
        return OperationResult.success(credentials);
    }

    /**
     * Gets account's info given an authId
     */
    public OperationResult<AccountCredentials> info(String authID) {
        try {
            // An unknown or unreadable auth id is expected to surface as
            // AccountCredentialsException, which becomes an error result below.
            final AccountCredentials credentials = accountCredentialsRepository.getCredentials(authID);

            // Logs five lines: the auth id, company name, account id, role name and app URL.
            getSuiteCloudServiceLogger().logInfo(Messages.bind(Messages.msg_manage_authentication_info, authID));
            getSuiteCloudServiceLogger().logInfo(Messages.bind(Messages.msg_manage_authentication_info_company_name,
                    credentials.getAccountInfo().getCompanyName()));
            getSuiteCloudServiceLogger().logInfo(Messages.bind(Messages.msg_manage_authentication_info_account_id,
                    credentials.getAccountInfo().getCompanyId()));
            getSuiteCloudServiceLogger().logInfo(Messages.bind(Messages.msg_manage_authentication_info_role_name,
                    credentials.getAccountInfo().getRoleName()));
            getSuiteCloudServiceLogger().logInfo(Messages.bind(Messages.msg_manage_authentication_info_app_url,
                    credentials.getURLs().getApp()));

            return OperationResult.success(credentials);
        } catch (AccountCredentialsException e) {
            return buildErrorResult(e.getMessage());
        }
    }

    /**
     * Renames an auth id pair
     */
    public OperationResult<AccountCredentials> rename(String authID, String newAuthID) {
        try {
            // Validation runs before any repository access, so an identical pair changes nothing.
            validateRename(authID, newAuthID);

            final AccountCredentials credentials = accountCredentialsRepository.getCredentials(authID);

            // Adds/renames credentials, removes old ones
            accountCredentialsRepository.saveCredentials(newAuthID, credentials);
            accountCredentialsRepository.removeCredentials(authID);

            final String[] messageParams = {authID, newAuthID};
            final String resultMessage = Messages.bind(Messages.msg_manage_authentication_rename, messageParams);

            getSuiteCloudServiceLogger().logInfo(resultMessage);
            return OperationResult.success(credentials, resultMessage);
        } catch (AccountCredentialsException e) {
            return buildErrorResult(e.getMessage());
        }
    }


    private void validateRename(String authID, String newAuthID) throws AccountCredentialsException {
        // The comparison is exact and case-sensitive, so "Dev" to "dev" counts as a real rename.
        if (authID.equals(newAuthID)) {
            throw new AccountCredentialsException(Messages.bind(Messages.msg_manage_authentication_rename_error_same, authID));
        }
    }

    /**
     * Removes an auth id
     */
    public OperationResult<AccountCredentials> remove(String authID) {
        try {
            // Only the repository decides whether a missing auth id is an error; nothing is
            // checked beforehand.
            accountCredentialsRepository.removeCredentials(authID);

            final String resultMessage = Messages.bind(Messages.msg_manage_authentication_remove, authID);
            getSuiteCloudServiceLogger().logInfo(resultMessage);
            // Carries no credentials, only the message.
            return OperationResult.success(null, resultMessage);
        } catch (AccountCredentialsException e) {
            return buildErrorResult(e.getMessage());
        }
    }
}
