/*
 * Looks up an account's datacenter domains by sending a GET to an account-specific REST path on
 * the given host and handing the response to a transformer. Network, key store and TLS setup
 * failures are wrapped in DatacenterDomainsException, and one certificate-path failure becomes a
 * generic server-error message.
 */
package com.talbemex.ide.core.authentication.service;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.authentication.DatacenterDomainsException;
import com.talbemex.ide.core.authentication.OAuth2Client;
import com.talbemex.ide.core.authentication.domain.DatacenterDomainsResponse;
import com.talbemex.ide.core.authentication.service.transformer.DatacenterDomainsResponseTransformer;
import com.talbemex.ide.core.configuration.proxy.SuiteCloudProxyConfigurationException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpResponse;

public class DatacenterDomainsServiceImpl implements DatacenterDomainsService {

    /**
     * The account ID is inserted as given, with no encoding; for example, account 123 gives
     * /rest/datacenterurls?account=123.
     */
    private static final String DATACENTER_DOMAINS_PATH_TEMPLATE = "/rest/datacenterurls?account=%s";

    private final OAuth2Client oAuthClient;
    private final DatacenterDomainsResponseTransformer transformer;

    public DatacenterDomainsServiceImpl(OAuth2Client oAuthClient, DatacenterDomainsResponseTransformer transformer) {
        this.oAuthClient = oAuthClient;
        this.transformer = transformer;
    }

    @Override
    public DatacenterDomainsResponse getDatacenterDomains(String baseUrl, String accountID) throws DatacenterDomainsException, SuiteCloudProxyConfigurationException {
        // The protocol and port come from ProtocolPortSetting; baseUrl must be a bare host with no scheme.
        String accountSpecificPath = String.format(DATACENTER_DOMAINS_PATH_TEMPLATE, accountID);
        String fullUrl = ProtocolPortSetting.getURLWithPort(baseUrl, accountSpecificPath);
        try {
            HttpResponse response = oAuthClient.get(fullUrl);
            // The transformer receives the same URL that was requested, together with the
            // response.
            return transformer.toDatacenterDomainsResponse(fullUrl, response);
        } catch (IOException | KeyStoreException | NoSuchAlgorithmException | KeyManagementException e) {
            // Matches the token request's handling: only this exact message maps to the generic
            // text, and every other failure is wrapped with its cause.
            if (e instanceof SSLHandshakeException
                    && e.getMessage().equals("PKIX path building failed: sun.security.provider.certpath.SunCertPathBuilderException: unable to find valid certification path to requested target")) {
                        throw new DatacenterDomainsException(Messages.msg_oauth_clientcredentials_server_error_generic);
                    } else {
                        throw new DatacenterDomainsException(e);
                    }
        }
    }
}
