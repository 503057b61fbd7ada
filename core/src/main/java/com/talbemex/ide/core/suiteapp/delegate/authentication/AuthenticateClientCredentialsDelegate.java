package com.talbemex.ide.core.suiteapp.delegate.authentication;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.authentication.domain.DatacenterDomainsResponse;
import com.talbemex.ide.core.authentication.service.DatacenterDomainsService;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.credentials.CertificateInfo;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.sdf.services.FileService;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.OAuth2Token;
import com.talbemex.ide.util.IntegrationRecordUtil;
import com.talbemex.ide.util.UrlUtil;
import com.talbemex.suiteapp.context.AuthenticateCIContext;
import com.talbemex.suiteapp.context.AuthenticateClientCredentialsContext;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;

/**
 * Machine-to-machine authentication (OAuth 2.0 client credentials with a certificate):
 * <ul>
 *     <li>rejects an auth ID that is already stored</li>
 *     <li>reads the private key file and resolves the account's domain</li>
 *     <li>gets a token with a JWT assertion signed by the private key</li>
 *     <li>reads the account and role of the token from the introspection endpoint</li>
 *     <li>saves the credentials, with the certificate, under the auth ID</li>
 * </ul>
 */
public class AuthenticateClientCredentialsDelegate extends AbstractAuthenticationDelegate {

    private final FileService fileService;
    private final OAuth2Service oAuth2Service;
    private final IntrospectService introspectService;
    private final AccountCredentialsRepository accountCredentialsRepository;
    private final DatacenterDomainsService datacenterDomainsService;

    public AuthenticateClientCredentialsDelegate(FileService fileService,
                                                 OAuth2Service oAuth2Service,
                                                 IntrospectService introspectService,
                                                 AccountCredentialsRepository accountCredentialsRepository,
                                                 DatacenterDomainsService datacenterDomainsService,
                                                 SuiteCloudServiceLogger suiteCloudServiceLogger) {
        this.fileService = fileService;
        this.oAuth2Service = oAuth2Service;
        this.introspectService = introspectService;
        this.accountCredentialsRepository = accountCredentialsRepository;
        this.datacenterDomainsService = datacenterDomainsService;
        setSuiteCloudServiceLogger(suiteCloudServiceLogger);
    }

    public OperationResult<AccountCredentials> authenticate(AuthenticateCIContext authenticateCIContext) {
        try {
            if (accountCredentialsRepository.listCredentials().containsKey(authenticateCIContext.authId())) {
                return buildErrorResult(Messages.msg_oauth_authid_repeated);
            }

            final String privateKey = getPrivateKeyContent(fileService.readFileToString(
                    new File(authenticateCIContext.privateKeyPath()), StandardCharsets.UTF_8));
            final String host = authenticateCIContext.url();
            final String clientId = IntegrationRecordUtil.getClientId(UrlUtil.isProductionUrl(host));
            final String accountId = authenticateCIContext.accountId();

            final DatacenterDomainsResponse domainsResponse = datacenterDomainsService.getDatacenterDomains(host, accountId);
            if (!domainsResponse.isSuccessful()) {
                return buildErrorResult(appendDetailsToError(Messages.msg_oauth_generic_error, domainsResponse.getError()));
            }
            final String domain = stripProtocolFromURL(domainsResponse);

            final AuthenticateClientCredentialsContext clientCredentialsContext = new AuthenticateClientCredentialsContext(
                    authenticateCIContext.authId(), accountId, clientId, authenticateCIContext.certificateId(), privateKey, domain);
            final OAuth2Token token = oAuth2Service.requestClientCredentialsToken(clientCredentialsContext);

            final AccountCredentials introspected =
                    AuthenticatePKCEDelegate.buildAccountCredentials(introspectService, domain, token, clientId);
            final AccountCredentials credentials = new AccountCredentials(introspected.accountInfo(), token,
                    introspected.hostInfo(), new CertificateInfo(privateKey, authenticateCIContext.certificateId()));
            accountCredentialsRepository.saveCredentials(authenticateCIContext.authId(), credentials);

            final String successMessage = Messages.bind(Messages.msg_oauth_tba_saved,
                    new String[]{credentials.accountInfo().companyName(), credentials.accountInfo().roleName()});
            getSuiteCloudServiceLogger().logInfo(successMessage);
            return OperationResult.success(credentials, successMessage);
        } catch (Exception e) {
            return buildErrorResult(StringUtils.defaultString(e.getMessage()));
        }
    }

    /**
     * The Base64 body of a PEM private key (PKCS#8), without its BEGIN and END lines and line
     * breaks.
     */
    private static String getPrivateKeyContent(String pem) {
        return pem.replaceAll("-----(BEGIN|END)[A-Z ]*-----", "").replaceAll("\\s", "");
    }
}
