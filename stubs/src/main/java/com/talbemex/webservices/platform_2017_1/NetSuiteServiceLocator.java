// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.platform_2017_1;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

/**
 * Hands out ports bound to the endpoint address set on it.
 */
public class NetSuiteServiceLocator extends org.apache.axis.client.Service {

	private String netSuitePortAddress;

	public void setNetSuitePortEndpointAddress(String address) {
		this.netSuitePortAddress = address;
	}

	public NetSuitePortType getNetSuitePort() throws ServiceException {
		try {
			// An unset address throws ServiceException here; the generated Axis locator starts
			// with a default address.
			return new NetSuiteBindingStub(new URL(netSuitePortAddress), this);
		}
		catch (MalformedURLException e) {
			throw new ServiceException(e);
		}
	}
}
