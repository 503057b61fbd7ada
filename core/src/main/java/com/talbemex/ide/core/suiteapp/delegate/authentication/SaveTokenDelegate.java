/*
 * Stores a token created elsewhere under a new auth id, after checking the token against the
 * account. The account's app URL and id are used to look up its domain. The token is then sent to
 * the token info service on that domain. On success, the returned account info, the token and the
 * domain are saved together. Service failures come back as error results, while exceptions from
 * the repository or services propagate to the caller because saveToken declares Exception.
 */
package com.talbemex.ide.core.suiteapp.delegate.authentication;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.authentication.domain.DatacenterDomainsResponse;
import com.talbemex.ide.core.authentication.domain.TokenInfoRequest;
import com.talbemex.ide.core.authentication.service.DatacenterDomainsService;
import com.talbemex.ide.core.authentication.service.tokeninfo.TokenInfoService;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.credentials.AccountInfo;
import com.talbemex.ide.core.credentials.URLs;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.rest.RestEndpointResult;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.suiteapp.context.TokenContext;

/**
 * delegate class specific to save tokens which are generated in the UI in the target account.
 */
public class SaveTokenDelegate extends AbstractAuthenticationDelegate {

    private final DatacenterDomainsService datacenterDomainsService;
    private final TokenInfoService tokenInfoService;
    private final AccountCredentialsRepository accountCredentialsRepository;

    public SaveTokenDelegate(DatacenterDomainsService datacenterDomainsService,
                             TokenInfoService tokenInfoService,
                             AccountCredentialsRepository accountCredentialsRepository) {
        this.datacenterDomainsService = datacenterDomainsService;
        this.tokenInfoService = tokenInfoService;
        this.accountCredentialsRepository = accountCredentialsRepository;
    }

    /**
     * <ul>
     *     <li>Validates the given Auth ID is not repeated</li>
     *     <li>Gets the account-specific domain from the datacenter domains service</li>
     *     <li>Using Domain and AccountID, gets the token info</li>
     *     <li>Saves the given credentials with the token info retrieved</li>
     * </ul>
     */
    public OperationResult<AccountCredentials> saveToken(TokenContext ctx) throws Exception {

        // A repeated auth id is rejected before any remote call.
        if (accountCredentialsRepository.listCredentials().containsKey(ctx.getAuthId())) {
            return buildErrorResult(Messages.msg_oauth_authid_repeated);
        }

        final String appUrl = ctx.getUrls().getApp();
        // The account id is upper-cased before use, e.g. "acct1" becomes "ACCT1", so both the
        // lookup and the token info request get the same form.
        final String accountId = ctx.getAccountId().toUpperCase();

        // The domain lookup starts from the context's app URL rather than any fixed URL.
        final DatacenterDomainsResponse domainsResponse = datacenterDomainsService.getDatacenterDomains(appUrl, accountId);
        if (!domainsResponse.isSuccessful()) {
            final String error = appendDetailsToError(Messages.msg_oauth_generic_error, domainsResponse.getError());
            return buildErrorResult(error);
        }

        // Same protocol stripping as the interactive flow, so stored URLs have the same form in
        // both paths.
        final String domain = stripProtocolFromURL(domainsResponse);

        final TokenInfoRequest request = new TokenInfoRequest(domain, accountId, ctx.getToken());
        final RestEndpointResult<AccountInfo> tokenInfoResult = tokenInfoService.getTokenInfo(request);
        if (!tokenInfoResult.isSuccessful()) {
            // Token info failures use the save-token message rather than the generic OAuth one;
            // domain lookup failures above use the generic one.
            final String error = appendDetailsToError(Messages.msg_savetoken_generic_error, tokenInfoResult.getError());
            return buildErrorResult(error);
        }

        // The caller's token is stored as given; only the account info comes from the service.
        final AccountCredentials credentials = new AccountCredentials(tokenInfoResult.getData(), ctx.getToken(), new URLs(domain));
        accountCredentialsRepository.saveCredentials(ctx.getAuthId(), credentials);

        final String successMessage = Messages
                .bind(Messages.msg_oauth_tba_saved, new String[]{credentials.getAccountInfo().getCompanyName(), credentials.getAccountInfo().getRoleName()});
        getSuiteCloudServiceLogger().logInfo(successMessage);

        // The success message is only logged, not attached to the result.
        return OperationResult.success(credentials);
    }

}
