/*
 * Fetches the list of configuration names from the account with one form-encoded POST to the IDE
 * servlet. listConfigurations signs in, sets execution headers for the list-configuration command,
 * sends a single action parameter and reads the reply body as text. A body containing an error
 * element is parsed as an IDE response and its error is raised. Any other body yields one entry
 * per line. Every failure, including the one raised here, reaches the caller as a service
 * exception carrying only the message.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.client.data.IdeResponse;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.XStreamUtil;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class ListConfigurations extends AbstractSuiteCloudService {

    /**
     * Value of the "action" form parameter, which selects the server-side operation.
     */
    private static final String ACTION_VALUE = "FetchConfigurationsList";

    protected ListConfigurations(IAccount account, ISecurityTokenManager securityTokenManager,
                                 SuiteCloudServiceLogger serviceLogger,
                                 ExecutionEnvironmentContext executionEnvironmentContext) {
        super(account, securityTokenManager, serviceLogger, executionEnvironmentContext);
    }

    public List<String> listConfigurations() throws SuiteCloudServiceException {
        try {
            // Signs in before the request is built or sent.
            login();

            HttpPost httpPost = new HttpPost(ProtocolPortSetting.getURLWithPort(host, "/app/ide/ide.nl")); //$NON-NLS-1$

            httpRequestEnricher.setExecutionHeadersHttp(httpPost, SdfCommands.LISTCONFIGURATION.getName(),
                    getExecutionEnvironmentContext().toUserAgentString());

            final Map<String, String[]> requestParameters = new TreeMap<>();
            requestParameters.put("action", new String[]{ACTION_VALUE});
            httpPost.setEntity(new UrlEncodedFormEntity(getRequestParameters(requestParameters)));
            // The parameter map is stored on the service as well as being encoded into the body.
            setRequestParameters(requestParameters);

            final String response = requestAndGetResponseAsString(httpPost);
            // Any body containing the literal error tag is treated as an error reply and parsed as
            // XML.
            if (response.contains("<error>")) {
                final IdeResponse ideResponse = (IdeResponse) XStreamUtil.fromXML(response, IdeResponse.class);
                throw new SuiteCloudServiceException(ideResponse.getError());
            } else {
                // Runs of CR and LF count as one break, so "a\r\nb\n\nc" gives [a, b, c]. The list
                // comes from Arrays.asList, so it is fixed-size.
                return Arrays.asList(response.split("[\r\n]+"));
            }
        } catch (Exception ex) {
            // The exception thrown for an error reply is also caught here and rewrapped with only
            // its message. The stack trace goes only to the debug log.
            Log.debug(ErrorUtil.getStacktrace(ex));
            throw new SuiteCloudServiceException(ex.getMessage());
        }
    }
}
