/*
 * Wraps a port and the account details used to sign its requests. Each getPortType call refreshes
 * the token passport found in the first header. It sets a new nonce and a timestamp, then an
 * HMAC_SHA256 signature built from the account id, the consumer key and secret for the account's
 * development mode, the token and those two values. setToken must be called before getPortType so
 * the signature uses a token. Stubs whose first header is not a TokenPassport are returned
 * unchanged.
 */
package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.ide.util.AccountUtil;
import com.talbemex.ide.util.IntegrationRecordUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.StringUtil;
import com.talbemex.suitetalk.proxy.v2017_1.platform.NetSuiteBindingStub;
import com.talbemex.suitetalk.proxy.v2017_1.platform.NetSuitePortType;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.TokenPassport;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.TokenPassportSignature;

public class SuiteCloudIdePortType {
	private NetSuitePortType netSuitePortType;
	private AccountDetails accountDetails;
	/**
	 * Stays null until setToken is called, and it is passed as is to the signature computation.
	 */
	private Token token;

	public SuiteCloudIdePortType(NetSuitePortType netSuitePortType, AccountDetails accountDetails) {
		this.netSuitePortType = netSuitePortType;
		this.accountDetails = accountDetails;
	}

	public NetSuitePortType getPortType() {
		// The cast requires the wrapped port to be a NetSuiteBindingStub; any other implementation
		// throws ClassCastException here.
		NetSuiteBindingStub netSuiteBindingStub = (NetSuiteBindingStub) netSuitePortType;
		if (netSuiteBindingStub.getHeaders().length > 0) {
			Object objectValue = netSuiteBindingStub.getHeaders()[0].getObjectValue();
			if (objectValue instanceof TokenPassport) {
				// A fresh 20-character nonce on every call keeps each signed request distinct from
				// the previous one.
				String nonce = StringUtil.generateSecureRandomAlphanumericString(20);
				// Seconds, not milliseconds, since the epoch; 1700000000123 ms becomes 1700000000.
				long timestamp = System.currentTimeMillis() / 1000;
				TokenPassport tokenPassport = (TokenPassport) objectValue;
				tokenPassport.setNonce(nonce);
				tokenPassport.setTimestamp(timestamp);
				TokenPassportSignature tokenPassportSignature = new TokenPassportSignature();
				try {
					tokenPassportSignature.set_value(
							AccountUtil.getTokenSignature(accountDetails.getAccountId(),
							IntegrationRecordUtil.getConsumerKey(accountDetails.isDevelopmentMode()),
							IntegrationRecordUtil.getConsumerSecret(accountDetails.isDevelopmentMode()), token, nonce,
							timestamp));
				} catch (Exception e) {
					// A failure in signing is only logged at debug level, and the passport still
					// gets its algorithm and signature object.
					Log.debug(e);
				}
				tokenPassportSignature.setAlgorithm("HMAC_SHA256");
				// Set signature in token pass port
				tokenPassport.setSignature(tokenPassportSignature);
			}
		}
		return netSuiteBindingStub;
	}

	public void setNetSuitePortType(NetSuitePortType netSuitePortType) {
		this.netSuitePortType = netSuitePortType;
	}

	public NetSuitePortType getNetSuitePortType() {
		return netSuitePortType;
	}

	public void setToken(Token token) {
		this.token = token;
	}
}
