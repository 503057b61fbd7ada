/*
 * Fetches custom-object XML for configurations chosen as "type:scriptId" strings.
 * importConfigurations logs in and encodes the list as a CustomObjectList XML document. It then
 * posts that document with action FetchCustomObjectXml to the IDE servlet and returns the reply as
 * a stream. Any failure, login included, becomes a SuiteAppServiceException that keeps only the
 * original message, with the stack trace sent to the debug log.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectInfo;
import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectList;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class ImportConfigurations extends AbstractSuiteAppService {

	public static final String SERVICE_NAME = "importconfiguration";

	private static final String ACTION_VALUE = "FetchCustomObjectXml";

	private static final String PARAM_CUSTOM_OBJECTS = "custom_objects";

	private List<String> configurations;

	protected ImportConfigurations(IAccount account, ISecurityTokenManager securityTokenManager,
			SuiteAppServiceLogger serviceLogger,
			final List<String> configurations) {
		super(account, securityTokenManager, serviceLogger);
		this.configurations = configurations;
	}

	/**
	 *
	 * Fetches the selected configurations from the server and returns the server response
	 * as an {@link InputStream}
	 * @throws SuiteAppServiceException
	 */
	public InputStream importConfigurations() throws SuiteAppServiceException {
		try {
			login();
			HttpPost post = new HttpPost(
					ProtocolPortSetting.getURLWithPort(host, "/app/ide/ide.nl"));
			Map<String, String[]> requestParameters = new TreeMap<String, String[]>();
			requestParameters.put("action", new String[] { ACTION_VALUE });
			requestParameters.put(PARAM_CUSTOM_OBJECTS,
					new String[] { getCustomObjectsXml(configurations) });
			List<NameValuePair> nvps = getRequestParameters(requestParameters);
			// UTF-8 is given explicitly so non-ASCII text in the XML is percent-encoded as UTF-8;
			// HttpClient's single-argument constructor, used by the sibling services, defaults to
			// ISO-8859-1.
			post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8")); // NON-NLS-1$
			setRequestParameters(requestParameters);
			return requestAndGetResponseAsInputStream(post);
		} catch (Exception e) {
			Log.debug(ErrorUtil.getStacktrace(e));
			throw new SuiteAppServiceException(e.getMessage());
		}

	}

	/**
	 * An empty list still yields an XML document with no objects, and that document is still
	 * posted.
	 */
	private String getCustomObjectsXml(List<String> configurations) {
		CustomObjectList custObjList = new CustomObjectList();
		List<CustomObjectInfo> listOfCustObjInfo = new ArrayList<CustomObjectInfo>();
		for (String configuration : configurations) {
			// Each entry is split at ':', e.g. "customrecordtype:customrecord_x" gives type
			// "customrecordtype" and script id "customrecord_x" with an empty app id; parts after
			// a second colon are dropped, and an entry with no colon throws
			// ArrayIndexOutOfBoundsException, which importConfigurations rewraps.
			String[] configObj = configuration.split(":");
			listOfCustObjInfo.add(new CustomObjectInfo(configObj[0],
					configObj[1], ""));
		}
		custObjList.setCustomObjects(listOfCustObjInfo);
		return custObjList.toXml();
	}
}
