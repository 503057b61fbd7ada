/*
 * Builds Apache HttpClient instances for one target URL. Each client gets a 30-minute connect and
 * socket timeout, follows redirects beyond GET and HEAD, and honors system properties, then uses
 * the configured proxy if there is one. Certificate and host name checks are turned off only when
 * isIgnoreSSL holds for the URL.
 */
package com.talbemex.ide.core.http;

import com.talbemex.ide.core.Settings;
import com.talbemex.ide.core.configuration.proxy.SuiteCloudProxy;
import com.talbemex.ide.core.configuration.proxy.SuiteCloudProxyConfigurationException;
import com.talbemex.ide.core.configuration.proxy.SuiteCloudProxyService;
import com.talbemex.ide.util.UrlUtil;

import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Optional;

import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.TrustAllStrategy;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.ssl.SSLContextBuilder;

/**
 * Builds the HTTP clients of the calls to an account: through the configured proxy, if any, and
 * with the certificate checks off only for an IP host reached on a non-default protocol or port or
 * in dev mode.
 */
public class HttpClientFactory {

	/**
	 * This is 30 minutes in milliseconds (1800000 / 60000 = 30), used for both the connect and the
	 * socket timeout.
	 */
	public static final int TIME_OUT_MILLISEC = 1800000;

	private final SuiteCloudProxyService suiteCloudProxyService;

	public HttpClientFactory(SuiteCloudProxyService suiteCloudProxyService) {
		this.suiteCloudProxyService = suiteCloudProxyService;
	}

	public CloseableHttpClient createHttpClient(String url)
			throws SuiteCloudProxyConfigurationException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
		RequestConfig requestConfig = RequestConfig.custom()
				.setConnectTimeout(TIME_OUT_MILLISEC)
				.setSocketTimeout(TIME_OUT_MILLISEC)
				.build();
		// LaxRedirectStrategy also follows redirects after POST and DELETE, not only after GET and
		// HEAD.
		HttpClientBuilder builder = HttpClientBuilder.create()
				.setDefaultRequestConfig(requestConfig)
				.setRedirectStrategy(new LaxRedirectStrategy())
				.useSystemProperties();

		Optional<SuiteCloudProxy> proxy = suiteCloudProxyService.getSuiteCloudProxy();
		if (proxy.isPresent()) {
			URL proxyUrl = proxy.get().getUrl();
			// A proxy set here takes precedence over any proxy named in the system properties.
			builder.setProxy(new HttpHost(proxyUrl.getHost(), proxyUrl.getPort(), proxyUrl.getProtocol()));
		}

		if (isIgnoreSSL(url)) {
			SSLContextBuilder sslContextBuilder = new SSLContextBuilder().loadTrustMaterial(null, TrustAllStrategy.INSTANCE);
			builder.setSSLSocketFactory(new SSLConnectionSocketFactory(sslContextBuilder.build(), NoopHostnameVerifier.INSTANCE));
		}
		return builder.build();
	}

	protected boolean isIgnoreSSL(String url) {
		return !(ProtocolPortSetting.isDefault() && !Settings.isDevMode()) && (UrlUtil.isIPv4(url) || UrlUtil.isIPv6(url));
	}
}
