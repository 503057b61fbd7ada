/*
 * Logs a session in to a server and exchanges form-encoded POST requests with its IDE endpoint.
 * open must run first: it calls the inherited wslogin and then loosens redirect handling on the
 * shared httpClient. getIdeUrl builds endpoint URLs that can carry one task id, which is generated
 * lazily and reused for the client's lifetime. ideRequestAndGetResponse posts the values and turns
 * text replies beginning with "<ide>" into an IdeResponse via XStream, raising the reply's error
 * text as an exception. getResponseContent is the override that keeps text replies as strings and
 * saves other bodies to temporary files.
 */
package com.talbemex.ide.core.client;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.client.data.IdeResponse;
import com.talbemex.ide.core.http.AbstractSessionHttpClient;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.HttpUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.XStreamUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicNameValuePair;

public class IdeToServerClient extends AbstractSessionHttpClient {
    private String taskId;
    /**
     * Set only after open completes without an exception; nothing in this class resets it to
     * false.
     */
    private boolean opened = false;

    public IdeToServerClient(String host, IAccount account, ISecurityTokenManager securityTokenManager) {
        super(host, account, securityTokenManager);
    }

    public void open() throws Exception {
        try {
            wslogin();

            // Applied after login, so later requests may follow redirects that return to an
            // already visited location, which HttpClient rejects by default.
            httpClient.getParams().setParameter("http.protocol.allow-circular-redirects", true);
            opened = true;
        } catch (Exception e) {
            Log.debug(e);
            // The caller gets a new Exception carrying only the message from ErrorUtil; the
            // original exception appears only in the debug log.
            throw new Exception(ErrorUtil.getMessage(e));
        }
    }

    public boolean isOpened() {
        return opened;
    }

    @Override
    protected Object getResponseContent(BasicHttpResponse response) throws Exception {
        Object content = null;
        Header contentType = response.getFirstHeader("Content-Type");
        // A missing Content-Type header counts as binary, so only a type starting with "text/"
        // (compared in lower case) is read as a string.
        if (contentType == null || !contentType.getValue().toLowerCase().startsWith("text/")) {
            // content value as a file when it's not as text content.
            File tempFile = FileDeletionManager.getInstance().createTempFile("temp", ".tmp");
            InputStream in = response.getEntity().getContent();
            try {
                FileUtil.writeFile(tempFile, in);
            } finally {
                in.close();
            }
            content = tempFile;
        } else {
            // content value as a text.
            content = HttpUtil.getResponseAsString(response);
        }

        return content;
    }

    public String getTaskId() {
        // Created on first use and then kept, so every URL this client builds with withTaskId
        // carries the same id.
        if (taskId == null) {
            taskId = UUID.randomUUID().toString();
        }
        return taskId;
    }

    public String getIdeUrl(String action, boolean withTaskId) {
        // Example: action "list" with withTaskId true gives the host URL from ProtocolPortSetting,
        // then "/app/ide/ide.nl?action=list&ide_taskid=" and the UUID; action is appended as
        // given.
        String url = ProtocolPortSetting.getURLWithPort(host, "/app/ide/ide.nl?action=" + action);
        if (withTaskId) {
            url += "&ide_taskid=" + getTaskId();
        }
        return url;
    }

    public Object ideRequestAndGetResponse(String url, Map<String, String> values) throws Exception {
        try {
            HttpPost post = new HttpPost(url);

            // With null values the POST is sent with no body.
            if (values != null) {
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                for (String key : values.keySet()) {
                    nvps.add(new BasicNameValuePair(key, values.get(key)));
                }
                post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
            }

            Object result = requestAndGetResponseAsObject(post);
            if (result != null) {
                if (result instanceof String) {
                    String contentString = (String) result;

                    // A text reply that does not begin with "<ide>" is logged and rejected before
                    // XML parsing is attempted.
                    if (!contentString.startsWith("<ide>")) {
                        Log.error(result);
                        throw new Exception(Messages.msg_unknown_response_from_server);
                    }

                    IdeResponse ideResponse = (IdeResponse) XStreamUtil.fromXML(contentString, IdeResponse.class);
                    // A non-empty getError() turns a well-formed reply into an exception, so
                    // callers receive an IdeResponse only when no error is reported.
                    if (!StringUtils.isEmpty(ideResponse.getError())) {
                        throw new Exception(ideResponse.getError());
                    }

                    return ideResponse;
                }
            }

            // Null and non-String results, such as a File, are returned unchanged.
            return result;
        } catch (Exception e) {
            // Every failure, including the ones raised above, is rethrown as a fresh Exception
            // built from ErrorUtil.getMessage.
            throw new Exception(ErrorUtil.getMessage(e));
        }
    }

    public IdeResponse ideRequestAndGetResponseAsIdeResponse(String url) throws Exception {
        // Sends no form values and accepts only a parsed IdeResponse; a null or file result is
        // reported as an unknown server response.
        Object result = ideRequestAndGetResponse(url, null);

        if (result instanceof IdeResponse) {
            return (IdeResponse) result;
        }

        throw new Exception(Messages.msg_unknown_response_from_server);
    }
}
