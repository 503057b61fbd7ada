/*
 * Turns the proxy string from the injected EnvironmentVariableService into an optional
 * SuiteCloudProxy. getProxyUrl parses and validates the string, and getSuiteCloudProxy wraps the
 * result. A null string gives an empty Optional. A string that is set but unusable raises
 * SuiteCloudProxyConfigurationException instead of falling back to no proxy.
 */
package com.talbemex.ide.core.configuration.proxy;

import static com.talbemex.ide.core.configuration.CoreConstants.HTTP;
import static com.talbemex.ide.core.configuration.CoreConstants.HTTPS;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.configuration.EnvironmentVariableService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Optional;

public class DefaultSuiteCloudProxyService implements SuiteCloudProxyService {

    private final EnvironmentVariableService environmentVariablesService;

    public DefaultSuiteCloudProxyService(EnvironmentVariableService environmentVariablesService) {
        this.environmentVariablesService = environmentVariablesService;
    }

    @Override
    public Optional<SuiteCloudProxy> getSuiteCloudProxy() throws SuiteCloudProxyConfigurationException {
        Optional<URL> url = getProxyUrl();

        return url.isEmpty() ? Optional.empty() : Optional.of(new SuiteCloudProxy(url.get()));
    }

    private Optional<URL> getProxyUrl() throws SuiteCloudProxyConfigurationException {
        String suiteCloudProxy = environmentVariablesService.getSuiteCloudProxy();

        // Only null skips the proxy; an empty string reaches new URL and fails as malformed.
        if (suiteCloudProxy != null) {
            try {
                URL proxyUrl = new URL(suiteCloudProxy);
                validateProxyUrl(proxyUrl);
                return Optional.of(proxyUrl);
            } catch (MalformedURLException e) {
                throw new SuiteCloudProxyConfigurationException(Messages.msg_proxy_url_invalid);
            }
        }
        return Optional.empty();
    }

    private void validateProxyUrl(URL proxyUrl) throws SuiteCloudProxyConfigurationException {
        // The protocol must be http or https in any letter case, so a socks or ftp URL is rejected
        // before the port is checked.
        if (!HTTP.equalsIgnoreCase(proxyUrl.getProtocol()) && !HTTPS.equalsIgnoreCase(proxyUrl.getProtocol())) {
            throw new SuiteCloudProxyConfigurationException(Messages.msg_proxy_protocol_unsupported);
        }

        // getPort gives -1 when no port is written, so a URL that ends at the host name fails even
        // though getDefaultPort would give 80.
        if (proxyUrl.getPort() == -1) {
            throw new SuiteCloudProxyConfigurationException(Messages.msg_proxy_port_missing);
        }
    }

}
