/*
 * Downloads the XML definitions of chosen custom objects. importConfigurations logs in and turns
 * the configured entries into a custom-object XML document through getCustomObjectsXml. It posts
 * that document with the FetchCustomObjectXml action to the IDE endpoint and returns the response
 * stream. Any failure along the way, a malformed entry included, is logged at debug level and
 * rethrown as a SuiteCloudServiceException that carries only the original message.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectInfo;
import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectList;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class ImportConfigurations extends AbstractSuiteCloudService {

    public static final String SERVICE_NAME = "importconfiguration";

    private static final String ACTION_VALUE = "FetchCustomObjectXml";
    private static final String PARAM_CUSTOM_OBJECTS = "custom_objects";

    /**
     * Colon-separated entries, fixed at construction and read again on each call.
     */
    private List<String> configurations;

    protected ImportConfigurations(IAccount account, ISecurityTokenManager securityTokenManager,
            SuiteCloudServiceLogger serviceLogger, List<String> configurations, ExecutionEnvironmentContext executionEnvironmentContext) {
        super(account, securityTokenManager, serviceLogger, executionEnvironmentContext);
        this.configurations = configurations;
    }

    public InputStream importConfigurations() throws SuiteCloudServiceException {
        InputStream inputStream = null;

        try {
            login();
            final HttpPost post = new HttpPost(ProtocolPortSetting.getURLWithPort(host, "/app/ide/ide.nl"));
            httpRequestEnricher.setExecutionHeadersHttp(post, SdfCommands.IMPORTCONFIGURATION.getName(), getExecutionEnvironmentContext().toUserAgentString());


            Map<String, String[]> requestParameters = new TreeMap<String, String[]>();
            requestParameters.put("action", new String[] { ACTION_VALUE });
            requestParameters.put(PARAM_CUSTOM_OBJECTS, new String[] { getCustomObjectsXml(configurations) });

            List<NameValuePair> nvps = getRequestParameters(requestParameters);
            // The form is encoded as UTF-8 explicitly rather than with the entity's default
            // charset, because the XML parameter can hold any text.
            post.setEntity(new UrlEncodedFormEntity(nvps, StandardCharsets.UTF_8.toString()));
            setRequestParameters(requestParameters);

            inputStream = requestAndGetResponseAsInputStream(post);

        } catch (final Exception e) {
            Log.debug(ErrorUtil.getStacktrace(e));
            throw new SuiteCloudServiceException(e.getMessage());
        }

        // This point is reached only when every step succeeded, so the value is exactly what
        // requestAndGetResponseAsInputStream returned.
        return inputStream;
    }

    /**
     * Each entry is split on ':'. The first part becomes the type and the second the script id;
     * later parts are ignored and the app id is left empty. For example "customrecord_x:abc:z"
     * yields type customrecord_x and script id abc. An entry with no colon makes configObj[1]
     * throw ArrayIndexOutOfBoundsException, which importConfigurations wraps. An empty list sets
     * an empty object list.
     */
    private String getCustomObjectsXml(List<String> configurations) {
        CustomObjectList custObjList = new CustomObjectList();
        List<CustomObjectInfo> listOfCustObjInfo = new ArrayList<>();
        for (String configuration : configurations) {
            String[] configObj = configuration.split(":");
            listOfCustObjInfo.add(new CustomObjectInfo(configObj[0], configObj[1], ""));
        }
        custObjList.setCustomObjects(listOfCustObjInfo);

        return custObjList.toXml();
    }
}
