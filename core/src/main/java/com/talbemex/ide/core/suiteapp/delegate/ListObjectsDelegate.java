/*
 * Lists the custom objects in an account, optionally filtered by application ID, object types and
 * a script ID value. listObjects calls initialize with the auth ID, and
 * getListOfObjectsFromAccount then posts a FetchCustomObjectList form to /app/ide/ide.nl on the
 * account host with the filters as parameters. The XML under the response's result key is parsed
 * into CustomObjectInfo entries, which are returned sorted by type and then script ID.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectInfo;
import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectList;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.client.data.IdeResponse;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.suiteapp.context.ListObjectsDelegateContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

/**
 * list the objects in an account
 *
 */
public class ListObjectsDelegate extends AbstractSuiteCloudService {

	/**
	 * Key in the response result map whose value holds the custom object list XML.
	 */
	private static final String PARAM_RESULT = "result";
	/**
	 * Form parameter names for the optional filters; each is sent only when its filter is given.
	 */
	private static final String PARAM_SCRIPT_ID_CONTAINS = "scriptid_contains";
	private static final String PARAM_OBJECT_TYPE = "object_type";
	private static final String PARAM_PACKAGE_ROOT = "package_root";
	private static final String ACTION_VALUE = "FetchCustomObjectList";
	
    public ListObjectsDelegate(AccountCredentialsService accountCredentialsService, AccountVerificationService accountVerificationService, 
    		OAuth2Service oAuth2Service, IntrospectService introspectService, AccountCredentialsRepository accountCredentialsRepository) {
		super(accountCredentialsService, accountVerificationService, oAuth2Service, introspectService, accountCredentialsRepository);
	}

	public OperationResult<List<CustomObjectInfo>> listObjects(ListObjectsDelegateContext listObjectsContext) throws Exception {
		initialize(listObjectsContext.getAuthId());
        IdeResponse ideResponse = getListOfObjectsFromAccount(listObjectsContext);
        // A null response becomes an error result rather than an exception.
        if(ideResponse==null) {
            return OperationResult.error(Collections.singletonList(Messages.msg_unable_to_list_custom_object_from_server));
        }
        List<CustomObjectInfo> objects = new ArrayList<>();
		String xml = (String) ideResponse.getResult().get(PARAM_RESULT);
        // A null or empty result string, or a parsed list with no objects, gives a success with an
        // empty list.
        if (!StringUtils.isEmpty(xml)) {                
            final CustomObjectList customObjectList = CustomObjectList.fromXml(xml);
            if (customObjectList.getCustomObjects() != null) {
                objects.addAll(customObjectList.getCustomObjects());
            }
        }
        // Sorts by type, then by script ID within a type: (b, x), (a, z), (a, y) becomes (a, y),
        // (a, z), (b, x).
        final Comparator<CustomObjectInfo> typeAndScriptIdComparator =
                Comparator.comparing(CustomObjectInfo::getType).thenComparing(CustomObjectInfo::getScriptId);
        objects.sort(typeAndScriptIdComparator);
        return OperationResult.success(objects);
    }

    private IdeResponse getListOfObjectsFromAccount(ListObjectsDelegateContext listObjectsContext) throws Exception {
    	HttpPost post = new HttpPost(ProtocolPortSetting.getURLWithPort(getAccountCredentials().hostInfo().hostName(), "/app/ide/ide.nl"));
    	httpRequestEnricher.setExecutionHeadersHttp(post,SdfCommands.LISTOBJECTS.getName(), getExecutionEnvironmentContext().toUserAgentString());
        Map<String,String[]> requestParameters = new TreeMap<>();
        requestParameters.put("action", new String[] {ACTION_VALUE});

        // Filters are lowercased before sending, so an app ID of MyApp is sent as myapp; null
        // stays null and is then skipped.
        String appId = listObjectsContext.getAppId()==null?null:listObjectsContext.getAppId().toLowerCase();
        String scriptId = listObjectsContext.getScriptId()==null?null:listObjectsContext.getScriptId().toLowerCase();
        List<String> types = listObjectsContext.getTypes();
        
        if (!StringUtils.isEmpty(appId)) {
            requestParameters.put(PARAM_PACKAGE_ROOT, new String[] {appId});
        }
        // Each type is lowercased into an array sent as multiple values under object_type; a
        // non-null empty list still adds the key with no values.
        if (types != null) {
            String[] typesArray = new String[types.size()];
            for(int i = 0;i<types.size();i++) {
            	typesArray[i] = types.get(i).toLowerCase();
            }
            requestParameters.put(PARAM_OBJECT_TYPE, typesArray);
        }
        if (!StringUtils.isEmpty(scriptId)) {
            requestParameters.put(PARAM_SCRIPT_ID_CONTAINS, new String[] {scriptId});
        }
        // The TreeMap keeps parameter names in sorted order when they are handed to
        // getRequestParameters.
        post.setEntity(new UrlEncodedFormEntity(getRequestParameters(requestParameters)));
        return requestAndGetIdeResponse(post);
    }

}
