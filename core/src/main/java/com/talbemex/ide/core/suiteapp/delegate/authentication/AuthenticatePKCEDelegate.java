package com.talbemex.ide.core.suiteapp.delegate.authentication;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.authentication.domain.DatacenterDomainsResponse;
import com.talbemex.ide.core.authentication.service.DatacenterDomainsService;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.PKCETokenRequestResult;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectInfo;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.credentials.AccountInfo;
import com.talbemex.ide.core.credentials.HostInfo;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.rest.RestEndpointResult;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.OAuth2Token;
import com.talbemex.ide.util.IntegrationRecordUtil;
import com.talbemex.ide.util.UrlUtil;
import com.talbemex.suiteapp.context.AuthenticateContext;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import org.apache.commons.lang3.StringUtils;

/**
 * Browser-based authentication (OAuth 2.0 authorization code with PKCE):
 * <ul>
 *     <li>rejects an auth ID that is already stored</li>
 *     <li>gets a token through the browser and the local callback server</li>
 *     <li>resolves the domain of the account chosen in the browser</li>
 *     <li>reads the account and role of the token from the introspection endpoint</li>
 *     <li>saves the new credentials under the auth ID</li>
 * </ul>
 */
public class AuthenticatePKCEDelegate extends AbstractAuthenticationDelegate {

    private final OAuth2Service oAuth2Service;
    private final IntrospectService introspectService;
    private final AccountCredentialsRepository accountCredentialsRepository;
    private final DatacenterDomainsService datacenterDomainsService;

    public AuthenticatePKCEDelegate(OAuth2Service oAuth2Service,
                                    IntrospectService introspectService,
                                    AccountCredentialsRepository accountCredentialsRepository,
                                    DatacenterDomainsService datacenterDomainsService,
                                    SuiteCloudServiceLogger suiteCloudServiceLogger) {
        this.oAuth2Service = oAuth2Service;
        this.introspectService = introspectService;
        this.accountCredentialsRepository = accountCredentialsRepository;
        this.datacenterDomainsService = datacenterDomainsService;
        setSuiteCloudServiceLogger(suiteCloudServiceLogger);
    }

    public OperationResult<AccountCredentials> authenticate(AuthenticateContext authenticateContext) {
        try {
            if (accountCredentialsRepository.listCredentials().containsKey(authenticateContext.authId())) {
                return buildErrorResult(Messages.msg_oauth_authid_repeated);
            }

            final String host = authenticateContext.url();
            final String clientId = IntegrationRecordUtil.getClientId(UrlUtil.isProductionUrl(host));

            final PKCETokenRequestResult tokenRequestResult = oAuth2Service.requestPKCEToken(host, clientId);
            final String domain = getAccountSpecificDomain(host, tokenRequestResult.accountId());

            final AccountCredentials credentials = buildAccountCredentials(introspectService, domain,
                    tokenRequestResult.oAuth2Token(), clientId);
            accountCredentialsRepository.saveCredentials(authenticateContext.authId(), credentials);

            final String successMessage = Messages.bind(Messages.msg_oauth_tba_saved,
                    new String[]{credentials.accountInfo().companyName(), credentials.accountInfo().roleName()});
            getSuiteCloudServiceLogger().logInfo(successMessage);
            return OperationResult.success(credentials, successMessage);
        } catch (Exception e) {
            return buildErrorResult(StringUtils.defaultString(e.getMessage()));
        }
    }

    /**
     * The system domain of the account, without protocol.
     */
    protected String getAccountSpecificDomain(String host, String accountId) throws Exception {
        final DatacenterDomainsResponse domainsResponse = datacenterDomainsService.getDatacenterDomains(host, accountId);
        if (!domainsResponse.isSuccessful()) {
            throw new Exception(appendDetailsToError(Messages.msg_oauth_generic_error, domainsResponse.getError()));
        }
        return stripProtocolFromURL(domainsResponse);
    }

    /**
     * Reads account and role of the token from the account's introspection endpoint; a token the
     * account rejects fails the authentication.
     */
    static AccountCredentials buildAccountCredentials(IntrospectService introspectService, String domain,
                                                      OAuth2Token token, String clientId) throws Exception {
        final RestEndpointResult<IntrospectInfo> introspectResult =
                introspectService.getIntrospectInfo(domain, token.accessToken(), clientId);
        introspectService.validateIntrospectResult(introspectResult);

        final IntrospectInfo info = introspectResult.getData();
        final AccountInfo accountInfo = new AccountInfo(info.company_id(), info.company_name(),
                String.valueOf(info.role_id()), info.role_name(), String.valueOf(info.entity_id()));
        return new AccountCredentials(accountInfo, token, new HostInfo(domain, clientId));
    }
}
