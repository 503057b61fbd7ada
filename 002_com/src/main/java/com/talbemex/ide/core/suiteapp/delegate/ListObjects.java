/*
 * Lists custom objects on the account, optionally narrowed by app ID, object types and a script ID
 * fragment taken from a list-objects context. listObjects signs in, then
 * getListOfObjectsFromAccount builds a form-encoded POST and returns the parsed IDE response. Each
 * filter is lowercased and is sent only when given. The XML under the response's result key
 * becomes object info entries, sorted by type and then by script ID. A null response produces an
 * error result, not an exception.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectInfo;
import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectList;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.client.data.IdeResponse;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.suiteapp.context.ListObjectsContext;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class ListObjects extends AbstractSuiteCloudService {

    /**
     * The action value, the filter parameter names the request sends, and the key of the XML
     * payload in the response result map.
     */
    private static final String ACTION_VALUE = "FetchCustomObjectList";
    private static final String PARAM_PACKAGE_ROOT = "package_root";
    private static final String PARAM_OBJECT_TYPE = "object_type";
    private static final String PARAM_SCRIPT_ID_CONTAINS = "scriptid_contains";
    private static final String PARAM_RESULT = "result";

    protected ListObjects(IAccount account, ISecurityTokenManager securityTokenManager, SuiteCloudServiceLogger serviceLogger,
                          ExecutionEnvironmentContext executionEnvironmentContext) {
        super(account, securityTokenManager, serviceLogger, executionEnvironmentContext);
    }

    public OperationResult<List<CustomObjectInfo>> listObjects(ListObjectsContext listObjectsContext) throws Exception {
        login();

        final IdeResponse ideResponse = getListOfObjectsFromAccount(listObjectsContext);

        // Only a null response becomes an error result; exceptions from the request still
        // propagate to the caller.
        if (ideResponse == null) {
            final String error = Messages.msg_unable_to_list_custom_object_from_server;
            return new OperationResult<List<CustomObjectInfo>>(OperationResult.Status.ERROR).withError(error);
        }

        final List<CustomObjectInfo> objects = new ArrayList<>();
        final String xml = (String) ideResponse.getResult().get(PARAM_RESULT);
        // A missing or empty payload, or a list with no objects, gives a successful empty result.
        if (!StringUtils.isEmpty(xml)) {
            final CustomObjectList customObjectList = CustomObjectList.fromXml(xml);
            if (customObjectList.getCustomObjects() != null) {
                objects.addAll(customObjectList.getCustomObjects());
            }
        }

        // For example, (workflow, a), (customrecord, b), (customrecord, a) are sorted to
        // (customrecord, a), (customrecord, b), (workflow, a). List.sort is stable, so equal keys
        // keep their server order.
        final Comparator<CustomObjectInfo> typeAndScriptIdComparator = Comparator
                .comparing((CustomObjectInfo obj) -> obj.getType())
                .thenComparing((CustomObjectInfo obj) -> obj.getScriptId());
        objects.sort(typeAndScriptIdComparator);
        return new OperationResult<List<CustomObjectInfo>>(OperationResult.Status.SUCCESS, objects);
    }

    private IdeResponse getListOfObjectsFromAccount(ListObjectsContext listObjectsContext) throws Exception {
        final HttpPost post = new HttpPost(ProtocolPortSetting.getURLWithPort(host, "/app/ide/ide.nl"));
        httpRequestEnricher.setExecutionHeadersHttp(post, SdfCommands.LISTOBJECTS.getName(),
                getExecutionEnvironmentContext().toUserAgentString());

        // TreeMap keeps the parameters ordered by name.
        final Map<String, String[]> requestParameters = new TreeMap<>();
        requestParameters.put("action", new String[]{ACTION_VALUE});

        // A null value stays null here. The isEmpty checks below drop null and empty values from
        // the request alike.
        final String appId =
                listObjectsContext.getAppId() == null ? null : listObjectsContext.getAppId().toLowerCase();
        final String scriptId =
                listObjectsContext.getScriptId() == null ? null : listObjectsContext.getScriptId().toLowerCase();
        final List<String> types = listObjectsContext.getTypes();

        if (!StringUtils.isEmpty(appId)) {
            requestParameters.put(PARAM_PACKAGE_ROOT, new String[]{appId});
        }

        // Types are sent only when the list is non-null. An empty list still puts the key with an
        // empty value array.
        if (types != null) {
            String[] typesArray = new String[types.size()];
            // Each type is lowercased in place of the original, so ["Workflow", "CustomRecord"]
            // becomes ["workflow", "customrecord"].
            for (int i = 0; i < types.size(); i++) {
                typesArray[i] = types.get(i).toLowerCase();
            }
            requestParameters.put(PARAM_OBJECT_TYPE, typesArray);
        }

        if (!StringUtils.isEmpty(scriptId)) {
            requestParameters.put(PARAM_SCRIPT_ID_CONTAINS, new String[]{scriptId});
        }

        post.setEntity(new UrlEncodedFormEntity(getRequestParameters(requestParameters)));
        // Stored on the service as well as encoded into the body, as in the other list requests.
        setRequestParameters(requestParameters);

        return requestAndGetIdeResponse(post);
    }
}
