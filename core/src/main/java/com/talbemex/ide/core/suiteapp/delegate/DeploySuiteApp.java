/*
 * Uploads a zip file to the install handler as a multipart POST and turns the server's plain-text
 * reply into either a deploy token or log output. deploy logs in, builds the request in upload,
 * then passes the response stream to logServerResponseOrReturnDeployToken, closing the stream in a
 * finally block whether parsing returns or throws. The shorter deploy overload sends no token.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.enums.AccountSpecificValuesSeverityEnum;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;

public final class DeploySuiteApp extends AbstractSuiteAppService {

	public static final String SUITEAPP_URL = "/app/suiteapp/devframework/ideinstallhandler.nl";

	protected DeploySuiteApp(IAccount account, ISecurityTokenManager securityTokenManager, SuiteAppServiceLogger serviceLogger) {
		super(account, securityTokenManager, serviceLogger);
	}
	
	public String deploy(File zipFile, boolean applyContentProtection, String accountSpecificValues) throws Exception {
		return deploy(zipFile, null, applyContentProtection, accountSpecificValues);
	}
	
	/**
	 * Returns the token from the first reply line beginning with "token=", or null once the whole
	 * reply has been logged without one.
	 */
	public String deploy(File zipFile, String deployToken, boolean applyContentProtection, String accountSpecificValues) throws Exception {
		login();

		InputStream is = null;

		try {

			is = upload(SUITEAPP_URL, zipFile, deployToken, applyContentProtection, accountSpecificValues);

			return logServerResponseOrReturnDeployToken(is);

		} finally {

			if (is != null) {

				is.close();
			}
		}

	}

	private InputStream upload(String url, File file, String deployToken, boolean applyContentProtection, String accountSpecificValues)
			throws Exception {

		String fullUrl = ProtocolPortSetting.getURLWithPort(host, url);

		HttpPost post = new HttpPost(fullUrl);

		Map<String, String[]> requestParameters = new TreeMap<String, String[]>();

		// The token parameter is left out when the token is null or empty, which is what the
		// shorter overload produces.
		if (!StringUtils.isEmpty(deployToken)) requestParameters.put("token", new String[] { deployToken });

		if (applyContentProtection) {

			requestParameters.put("applycontentprotection", new String[] { "T" });
		} else {

			requestParameters.put("applycontentprotection", new String[] { "F" });
		}
		// A null or empty accountSpecificValues falls back to the ERROR severity string.
		String argAccountSpecificValues = AccountSpecificValuesSeverityEnum.ERROR.getSeverityString();

		if ((accountSpecificValues != null) && !"".equals(accountSpecificValues)) {

			argAccountSpecificValues = accountSpecificValues;
		}
		
		requestParameters.put("accountspecificvalues", new String[] { argAccountSpecificValues });

		MultipartEntity entity = getMultipartEntity(file, requestParameters);

		post.setEntity(entity);

		setRequestParameters(requestParameters);

		return requestAndGetResponseAsInputStream(post);

	}

	private String logServerResponseOrReturnDeployToken(InputStream inputStream) throws Exception {

		if (inputStream == null) {
			return null;
		}

		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		String line = null;

		StringBuilder unexpectedErrStr = new StringBuilder();

		boolean hasErr = false;

		while ((line = reader.readLine()) != null) {

			// The token check runs before any logging, so a token line returns at once;
			// "token=abc" yields "abc", the second "="-separated field.
			if (line.startsWith("token=")) {

				return line.split("=")[1];
			}

			// Once a line starting with "<!DOCTYPE html>" arrives, that line and every later one,
			// apart from a token line, go into unexpectedErrStr because the buffer is then
			// non-empty.
			if (!line.startsWith("<!DOCTYPE html>") && "".equals(unexpectedErrStr.toString())) {

				// hasErr never resets, so from the first "*** ERROR ***" line on, every
				// individually logged line is logged as an error.
				if (line.contains("*** ERROR ***")) {

					hasErr = true;
				}

				if (hasErr) {

					getServiceLogger().logError(line);
				} else {

					getServiceLogger().logInfo(line);
				}
			} else {

				unexpectedErrStr.append(line).append("\n");
			}

		}

		if (unexpectedErrStr.length() > 0) {

			getServiceLogger().logError(unexpectedErrStr.toString());
		}
		getServiceLogger().logInfo("");
		getServiceLogger().write();

		return null;

	}

}
