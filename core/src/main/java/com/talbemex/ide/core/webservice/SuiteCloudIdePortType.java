/*
 * Wraps the generated port together with the account and token, so that each call to getPortType
 * re-signs a token passport header before the port is used. setToken must supply the token first,
 * because the signature is computed from it. The account id and the consumer credentials from
 * Settings also go into that signature.
 */
package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.Settings;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.ide.util.AccountUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.StringUtil;
import com.talbemex.webservices.platform.core_2017_1.TokenPassport;
import com.talbemex.webservices.platform.core_2017_1.TokenPassportSignature;
import com.talbemex.webservices.platform_2017_1.NetSuiteBindingStub;
import com.talbemex.webservices.platform_2017_1.NetSuitePortType;

public class SuiteCloudIdePortType {
	private NetSuitePortType netSuitePortType;
	private AccountDetails accountDetails;
	private Token token;

	public SuiteCloudIdePortType(final NetSuitePortType netSuitePortType,final AccountDetails accountDetails) {
		this.netSuitePortType = netSuitePortType;
		this.accountDetails = accountDetails;
	}

	public NetSuitePortType getPortType() {
		// netSuitePortType must be a NetSuiteBindingStub, or this cast throws ClassCastException.
		final NetSuiteBindingStub netSuiteBindingStub = (NetSuiteBindingStub) netSuitePortType;
		// With no headers, or with a first header that is not a TokenPassport, the stub is
		// returned unchanged.
		if(netSuiteBindingStub.getHeaders().length > 0) {
			final Object objectValue = netSuiteBindingStub.getHeaders()[0].getObjectValue();
			if ( objectValue instanceof TokenPassport ) {
				// each request needs a fresh nonce, timestamp and signature
				final String nonce = StringUtil.generateSecureRandomAlphanumericString(20);
				// The timestamp is whole seconds, truncated, so 12345 ms gives 12.
				final long timestamp = System.currentTimeMillis()/1000;

				final TokenPassport tokenPassport = (TokenPassport) objectValue;
				tokenPassport.setNonce(nonce);
				// The passport is the header object itself, so changing it in place updates what
				// the stub sends.
				tokenPassport.setTimestamp(timestamp);

				final TokenPassportSignature tokenPassportSignature = new TokenPassportSignature();
				try {
					tokenPassportSignature.set_value(AccountUtil.getTokenSignature(accountDetails.getAccountId(),
							Settings.getIntegrationConsumerKey(), Settings.getIntegrationConsumerSecret(), token, nonce, timestamp));
				} catch (Exception e) {
					// A signing failure is only logged at debug level, and the signature object is
					// still attached below with no value set.
					Log.debug(e);
				}
				tokenPassportSignature.setAlgorithm("HMAC_SHA256");
				tokenPassport.setSignature(tokenPassportSignature);
			}
		}

		return netSuiteBindingStub;
	}

	public void setNetSuitePortType(NetSuitePortType pt) {
		this.netSuitePortType = pt;
	}

	public NetSuitePortType getNetSuitePortType() {
		return netSuitePortType;
	}

	public void setToken(final Token token) {
		this.token = token;
	}
}
