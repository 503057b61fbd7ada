/*
 * Builds the SOAP port used for web service calls, after initialize has recorded whether
 * development mode is on and which development host to use. Each call to getNetSuitePortType
 * rebuilds the locator and stub through createPassport before returning the port, so each caller
 * gets a stub with a freshly set endpoint and headers. Calls made before initialize fail with an
 * exception.
 */
package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.util.IntegrationRecordUtil;
import com.talbemex.suitetalk.proxy.v2017_1.platform.NetSuiteBindingStub;
import com.talbemex.suitetalk.proxy.v2017_1.platform.NetSuitePortType;
import com.talbemex.suitetalk.proxy.v2017_1.platform.NetSuiteServiceLocator;
import com.talbemex.suitetalk.proxy.v2017_1.platform.messages.ApplicationInfo;

import org.apache.axis.message.SOAPHeaderElement;

/**
 * Warning: Do not make any API call to the SuiteTalk proxy before calling the initialize method.
 * 
 */
public class WebServiceContext extends AbstractWebServiceContext {

	public static final String WEB_SERVICES_URL = "webservices.talbemex.com";
	public static final String WEB_SERVICES_URl_F = "webservices.f.talbemex.com";

	private static final String APPLICATION_INFO = "applicationInfo";

	/**
	 * Set only by initialize; createPassport refuses to run while it is false.
	 */
	private boolean initialized;
	private boolean developmentMode;
	private String developmentUrl;

	@Override
	public NetSuitePortType getNetSuitePortType()
			throws Exception {

		createPassport();

		return super.getNetSuitePortType();
	}

	public void initialize(
			boolean developmentMode,
			String developmentUrl
			) {
		this.initialized = true;
		this.developmentMode = developmentMode;
		this.developmentUrl = developmentUrl;
	}

	@Override
	protected void createPassport() throws Exception {
		if (!initialized) {
			throw new Exception("Must call initialize right after creation of the WebServiceContext.");
		}
		// Development mode puts the Axis trust-all socket factory into a JVM-wide system property;
		// outside development mode the property is removed only if it still names that factory, so
		// any other value is left alone.
		if (developmentMode) {
			System.setProperty("axis.socketSecureFactory", "org.apache.axis.components.net.SunFakeTrustSocketFactory");
		}
		else if ("org.apache.axis.components.net.SunFakeTrustSocketFactory".equals(System.getProperty("axis.socketSecureFactory"))) {
			System.clearProperty("axis.socketSecureFactory");
		}
		setNetSuiteServiceLocator(new NetSuiteServiceLocator());

		String host = WEB_SERVICES_URL;
		if (developmentMode) {
			// app.f. domains use the shared f. web services host, any other development host is used as is
			if (developmentUrl.matches("^(\\w+)\\.app\\.f\\.netsuite\\.com$")) {
				host = WEB_SERVICES_URl_F;
			}
			else {
				host = developmentUrl;
			}
		}

		getNetSuiteServiceLocator().setNetSuitePortEndpointAddress(
				ProtocolPortSetting.getURLWithPort(host, SERVICES_NET_SUITE_PORT_URL));
		setWebServiceDebuggingLogs();

		setNetSuitePortType(getNetSuiteServiceLocator().getNetSuitePort());
		// Reads the port through the superclass because the overridden getter would call
		// createPassport again and recurse without end.
		NetSuiteBindingStub stub =
				(NetSuiteBindingStub) super.getNetSuitePortType();
		stub.clearHeaders();

		SOAPHeaderElement appInfoHeader = new SOAPHeaderElement(
				URN_MESSAGES_PLATFORM_WEBSERVICES_NETSUITE_COM,
				APPLICATION_INFO
				);
		appInfoHeader.setObjectValue(
				new ApplicationInfo(
						IntegrationRecordUtil
						.getApplicationId(developmentMode)
						)
				);
		stub.setHeader(appInfoHeader);
		stub.setMaintainSession(false);
		// Proxy settings are applied only for the production host, never for development hosts.
		if (!developmentMode) {
			setProxySettings();
		}
	}
}
