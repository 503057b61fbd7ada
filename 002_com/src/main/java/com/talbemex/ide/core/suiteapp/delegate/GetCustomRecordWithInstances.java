/*
 * Fetches a custom record with its instances from a dedicated servlet and returns the body as a
 * raw stream. The public method builds form parameters from the script id and app id, logs in, and
 * posts with execution headers for the record-with-instances command. The overridden request
 * method returns the body as a string for text/xml responses and as the content stream otherwise.
 * A string therefore means the server sent an XML error envelope, which is turned into a
 * SuiteCloudServiceException.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.client.data.IdeResponse;
import com.talbemex.ide.core.error.HttpRequestErrorHandlerImpl;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.XStreamUtil;
import com.talbemex.suiteapp.context.CustomRecordContext;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

public final class GetCustomRecordWithInstances extends AbstractSuiteCloudService
{
    private static final String SERVLET_GET_CUSTOM_RECORD_WITH_INSTANCES = "/app/ide/fetchcustomrecordwithinstancesxml.nl";

    protected GetCustomRecordWithInstances(IAccount account, ISecurityTokenManager securityTokenManager, SuiteCloudServiceLogger serviceLogger, ExecutionEnvironmentContext executionEnvironmentContext)
    {
        super(account, securityTokenManager, serviceLogger, executionEnvironmentContext);
    }

    /**
     * Returns null without contacting the server when neither id yields a parameter.
     */
    public InputStream getCustomRecordWithInstances(CustomRecordContext context) throws SuiteCloudServiceException
    {
        final Map<String, String[]> requestParameters = new TreeMap<String, String[]>();
        if (!StringUtils.isEmpty(context.getScriptId()))
        {
            requestParameters.put("scriptid",  new String[] {context.getScriptId()});
        }

        if (!StringUtils.isEmpty(context.getApplicationId()))
        {
            requestParameters.put("appid",  new String[] {context.getApplicationId()});

        }

        List<NameValuePair> nvps = getRequestParameters(requestParameters);

        if (nvps.size() == 0)
        {
            return null;
        }

        try {
            login();

            HttpPost post = new HttpPost(ProtocolPortSetting.getURLWithPort(host, SERVLET_GET_CUSTOM_RECORD_WITH_INSTANCES));

            post.setEntity(new UrlEncodedFormEntity(nvps));
            httpRequestEnricher.setExecutionHeadersHttp(post, SdfCommands.UPDATECUSTOMRECORDWITHINSTANCES.getName(), getExecutionEnvironmentContext().toUserAgentString());
            setRequestParameters(requestParameters);

            Object obj = requestAndGetResponseAsObject(post);

            // A text/xml body is read as an IdeResponse, and its error becomes the exception
            // message.
            if (obj instanceof String)
            {
                String responseStr = (String)obj;
                IdeResponse ideResponse = (IdeResponse)XStreamUtil.fromXML(responseStr, IdeResponse.class);
                throw new SuiteCloudServiceException(ideResponse.getError());
            }

            // The stream is returned unread, so the caller must consume and close it. A non-200
            // reply reaches here as null unless the error handler throws.
            return (InputStream) obj;
        }
        catch (Exception e) {
            Log.debug(ErrorUtil.getStacktrace(e));

            throw new SuiteCloudServiceException(e.getMessage());
        }

    }

    /**
     * Sets a token-based Authorization header only when a token exists, then runs the request
     * directly on the shared client and context.
     */
    @Override
    public Object requestAndGetResponseAsObject(HttpUriRequest request) throws Exception
    {
        if (getToken() != null)
        {
            request.setHeader("Authorization", getTbaAuthorizationHeader(request));
        }

        HttpRequestErrorHandlerImpl handler = new HttpRequestErrorHandlerImpl();

        try {
            HttpResponse response = this.httpClient.execute(request, this.httpContext);
            int code = response.getStatusLine().getStatusCode();

            // A non-200 status goes to the error handler; if the handler does not throw, null is
            // returned.
            if (code != HttpStatus.SC_OK) {
                handler.processError(request, response, code);
                return null;
            }

            Header contentTypeHeader = response.getFirstHeader("Content-Type");
            String contentType = contentTypeHeader != null ? contentTypeHeader.getValue() : null;

            // Only the media type before ";" is compared, so "text/xml; charset=UTF-8" counts as
            // XML.
            if ((contentType != null) && ("text/xml".equals(contentType.split(";")[0])))
            {
                return getResponseContent(response);
            }

            // The entity is not consumed here, so the response stays open while the caller reads
            // the stream.
            return response.getEntity().getContent();
        }
        catch (UnknownHostException uhe) {
            // Only an unknown host is mapped to a readable message; other exceptions propagate
            // unchanged.
            throw new Exception(Messages.bind(Messages.msg_unknown_host, uhe

                    .getMessage()));
        }
    }

}
