/*
 * Builds a FetchCustomObjectXml request for one application's objects chosen by type and script
 * ids, where "ALL" in either acts as a wildcard, and returns the servlet's reply as a stream.
 * Wildcard cases ask a DefaultSuiteAppService's listObjects for "type:scriptId" strings; explicit
 * cases build those strings locally. The strings become CustomObjectList XML, with a customsegment
 * also pulling in its backing record type. If no object parameter is added, null is returned
 * before any login.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectInfo;
import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectList;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public final class ImportObjects extends AbstractSuiteAppService {

	public static final String ALL = "ALL"; // NON-NLS-1$

	public static final String IMPORT_STATUS_SUCCESS = "SUCCESS";

	public static final String IMPORT_STATUS_FAILED = "FAILED";

	private static final String ACTION_VALUE = "FetchCustomObjectXml";

	private static final String PARAM_CUSTOM_OBJECTS = "custom_objects";

	private String appId;

	private List<String> scriptIds;

	private String type;


	protected ImportObjects(IAccount account, ISecurityTokenManager securityTokenManager,
			SuiteAppServiceLogger serviceLogger,
			final String appId, final List<String> scriptIds, final String type) {
		super(account, securityTokenManager, serviceLogger);
		this.appId = appId;
		this.scriptIds = scriptIds;
		this.type = type;
	}

	/**
	 *
	 * Fetches the selected objects from the server and returns the server response
	 * as an {@link InputStream}
	 *
	 * @throws Exception
	 */
	public InputStream importObjects() throws Exception {
		Map<String, String[]> requestParameters = new TreeMap<String, String[]>();
		requestParameters.put("action", new String[] { ACTION_VALUE });
		// An empty type or null scriptIds skips every branch, leaving only the action key and so a
		// null return.
		if (!StringUtils.isEmpty(type) && scriptIds != null) {

			SuiteAppService suiteAppService = new DefaultSuiteAppService(getAccount(),securityTokenManager,getServiceLogger());
			// The four branches cover each pairing of type being ALL with scriptIds containing
			// ALL, so at most one runs. For example, type "customrecordtype" with ids
			// ["customrecord_a"] reaches the last branch and builds
			// "customrecordtype:customrecord_a" without a server listing.
			if (ALL.equals(type) && scriptIds.contains(ALL)) {
				List<String> listObjs = suiteAppService.listObjects(appId, null, null);
				// Only this branch skips an empty listing; the others put the XML even when it
				// holds no objects.
				if (listObjs.size() > 0) {
					requestParameters.put(PARAM_CUSTOM_OBJECTS, new String[] { getCustomObjectsXml(listObjs, appId) });
				}
			} else if (ALL.equals(type) && !scriptIds.contains(ALL)) {
				// A HashSet drops objects listed under more than one script id, and the list built
				// from it has no set order.
				Set<String> customObjsInfo = new HashSet<String>();
				for (String scriptId : scriptIds) {
					customObjsInfo.addAll(suiteAppService.listObjects(appId, scriptId, null));
				}
				requestParameters.put(PARAM_CUSTOM_OBJECTS, new String[] { getCustomObjectsXml(new ArrayList<String>(customObjsInfo), appId) });
			} else if (!ALL.equals(type) && scriptIds.contains(ALL)) {
				List<String> types = new ArrayList<String>();
				types.add(type);
				List<String> listObjs = suiteAppService.listObjects(appId, null, types);
				requestParameters.put(PARAM_CUSTOM_OBJECTS, new String[] { getCustomObjectsXml(listObjs, appId) });
			} else if (!ALL.equals(type) && !scriptIds.contains(ALL)) {
				Set<String> customObjsInfo = new HashSet<String>();
				for (String scriptId : scriptIds) {
					customObjsInfo.add(type + ":" + scriptId);
				}
				requestParameters.put(PARAM_CUSTOM_OBJECTS, new String[] { getCustomObjectsXml(new ArrayList<String>(customObjsInfo), appId) });
			}
		}

		// A size of 1 means only the "action" key is present, so there is nothing to fetch.
		if (requestParameters.size() == 1) {
			return null;
		}

		login();

		// Import objects will use IDE post servlet with return of response stream.
		HttpPost post = new HttpPost(ProtocolPortSetting.getURLWithPort(host, "/app/ide/ide.nl"));
		post.setEntity(new UrlEncodedFormEntity(getRequestParameters(requestParameters)));

		setRequestParameters(requestParameters);
		return requestAndGetResponseAsInputStream(post);
	}

	/**
	 * Each "type:scriptId" entry becomes a CustomObjectInfo tagged with appId, added to the list
	 * returned by getCustomObjects.
	 */
	private String getCustomObjectsXml(List<String> customObjectsInfo, final String appId) {
		CustomObjectList customObjList = new CustomObjectList();
		List<CustomObjectInfo> customObjsInfo = customObjList.getCustomObjects();
		for (String customObject : customObjectsInfo) {
			String[] customObjInfo = customObject.split(":");
			customObjsInfo.add(new CustomObjectInfo(customObjInfo[0],customObjInfo[1], appId));
			// A custom segment also needs its backing record. "customsegment:cseg_x" therefore
			// yields two entries: the segment and a customrecordtype whose script id comes from
			// SuiteAppUtil.getBackingCustomRecordScriptId("cseg_x").
			if (customObjInfo[0].equals("customsegment")) {
				customObjsInfo.add(new CustomObjectInfo("customrecordtype", SuiteAppUtil.getBackingCustomRecordScriptId(customObjInfo[1]), appId));
			}
		}

		return customObjList.toXml();
	}
}
