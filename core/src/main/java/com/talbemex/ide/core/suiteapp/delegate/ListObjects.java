/*
 * Lists custom objects on the account, optionally filtered by app id, object types and a script
 * id. The constructor lowercases appId and scriptId, and the request builder lowercases each type,
 * so every filter is sent in lowercase. listObjects logs in, posts the filters, and parses the XML
 * stored under the result key of the reply. It returns entries of the form type:scriptId, sorted
 * alphabetically.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectInfo;
import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectList;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.client.data.IdeResponse;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public final class ListObjects extends AbstractSuiteAppService {

	private static final String ACTION_VALUE = "FetchCustomObjectList";
	
	private static final String PARAM_PACKAGE_ROOT     = "package_root";
	private static final String PARAM_OBJECT_TYPE      = "object_type";
	private static final String PARAM_SCRIPT_ID_CONTAINS = "scriptid_contains";
	private static final String PARAM_RESULT          = "result";
	
	private String appId;
	private String scriptId;
	private List<String> types;
	
	protected ListObjects(IAccount account, ISecurityTokenManager securityTokenManager, SuiteAppServiceLogger serviceLogger,
			String appId,
			String scriptId,
			List<String> types) {
		super(account, securityTokenManager, serviceLogger);
		// Null is kept as null, so the empty checks in the request builder leave the parameter
		// out.
		this.appId = appId == null ? null : appId.toLowerCase();
		this.scriptId = scriptId == null ? null : scriptId.toLowerCase();
		this.types = types;
	}
	
	public List<String> listObjects() throws Exception {
		login();  

		IdeResponse ideResponse = getListOfObjectsFromAccount();

		// A null reply is only logged; the method still returns an empty list instead of throwing.
		if (ideResponse == null) {
			getServiceLogger().logError(Messages.msg_unable_to_list_custom_object_from_server);
		}
		List<String> objs = new ArrayList<String>();
		if (ideResponse != null && ideResponse.getResult() != null) {
			String xml = (String) ideResponse.getResult().get(PARAM_RESULT);
			// A missing or empty result string also leads to an empty list.
			if (!StringUtils.isEmpty(xml)) {
				CustomObjectList objList = CustomObjectList.fromXml(xml);
				if (objList.getCustomObjects() != null) {
					for (CustomObjectInfo obj : objList.getCustomObjects()) {
						// For type "workflow" and script id "customworkflow_x" the entry is
						// "workflow:customworkflow_x". Because the type leads the string, the sort
						// below groups entries by type first.
						objs.add(obj.getType() + ":" + obj.getScriptId());
					}
				}
			}
		}
		Collections.sort(objs);
		return objs;
	}
	
	private IdeResponse getListOfObjectsFromAccount() throws Exception {
		HttpPost post = new HttpPost(ProtocolPortSetting.getURLWithPort(host, "/app/ide/ide.nl"));

		Map<String, String[]> requestParameters = new TreeMap<String, String[]>();
		requestParameters.put("action", new String[] { ACTION_VALUE });

		if (!StringUtils.isEmpty(this.appId)) {
			requestParameters.put(PARAM_PACKAGE_ROOT, new String[] { appId });
		}
		// A non-null list is sent even when it is empty, as a parameter with no values, while null
		// leaves the parameter out. Each element must be non-null, since toLowerCase is called on
		// it.
		if (types != null) {
			String[] typesArray = new String[types.size()];
			for (int i = 0; i < types.size(); i++) {
				typesArray[i] = types.get(i).toLowerCase();
			}
			requestParameters.put(PARAM_OBJECT_TYPE, typesArray);
		}
		if (!StringUtils.isEmpty(this.scriptId)) {
			requestParameters.put(PARAM_SCRIPT_ID_CONTAINS, new String[] { scriptId });
		}

		post.setEntity(new UrlEncodedFormEntity(getRequestParameters(requestParameters)));
		setRequestParameters(requestParameters);
		return requestAndGetIdeResponse(post);
	}

}
