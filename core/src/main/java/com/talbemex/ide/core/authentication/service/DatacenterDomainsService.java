/*
 * Contract for looking up an account's datacenter domains from a base URL and account ID, failing
 * with DatacenterDomainsException or a proxy configuration error.
 */
package com.talbemex.ide.core.authentication.service;

import com.talbemex.ide.core.authentication.DatacenterDomainsException;
import com.talbemex.ide.core.authentication.domain.DatacenterDomainsResponse;
import com.talbemex.ide.core.configuration.proxy.SuiteCloudProxyConfigurationException;

public interface DatacenterDomainsService {

    DatacenterDomainsResponse getDatacenterDomains(String baseUrl, String accountId) throws DatacenterDomainsException, SuiteCloudProxyConfigurationException;
}
