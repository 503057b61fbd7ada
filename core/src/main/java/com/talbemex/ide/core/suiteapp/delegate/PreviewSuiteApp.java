/*
 * Logs in and uploads a zipped project to the preview handler, then writes the server's reply to
 * the service log. Content protection is sent as T or F. Account-specific values fall back to the
 * ERROR severity string.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.enums.AccountSpecificValuesSeverityEnum;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class PreviewSuiteApp extends AbstractSuiteAppService {

	public static final String SUITEAPP_URL = "/app/suiteapp/devframework/idepreviewhandler.nl";
	
	protected PreviewSuiteApp(IAccount account, ISecurityTokenManager securityTokenManager,
			SuiteAppServiceLogger serviceLogger) {
		super(account, securityTokenManager, serviceLogger);
	}

	public void preview(File zipFile, boolean applyContentProtection, String accountSpecificValues) throws Exception {
		
		login();
		
		Map<String, String[]> additionalParameters = new HashMap<String, String[]>();
		
		if (applyContentProtection) {
			additionalParameters.put("applycontentprotection", new String[] {"T"});
		} else
			additionalParameters.put("applycontentprotection", new String[] {"F"});
		
		// Only null and "" take the default; any other value is passed through as given.
		String argAccountSpecificValues = AccountSpecificValuesSeverityEnum.ERROR.getSeverityString();
		if (accountSpecificValues != null && !accountSpecificValues.isEmpty()) {
			argAccountSpecificValues = accountSpecificValues;
		}
		additionalParameters.put("accountspecificvalues", new String[] {argAccountSpecificValues});
		
		InputStream response = upload(SUITEAPP_URL, zipFile, additionalParameters);
		logServerResponse(response);
	}
}
