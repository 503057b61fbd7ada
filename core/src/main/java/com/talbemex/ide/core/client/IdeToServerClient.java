/*
 * Talks to the server's IDE endpoint on top of a session HTTP client. open logs in with wslogin
 * and marks the client opened. getIdeUrl builds action URLs, which can carry a task id that is
 * created once per client. ideRequestAndGetResponse posts form values. Its reply is either a temp
 * file for non-text content, or a String that must be an "<ide>" document, which is parsed into an
 * IdeResponse. Failures are rethrown as plain exceptions carrying ErrorUtil's message.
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

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class IdeToServerClient extends AbstractSessionHttpClient {

  private String taskId;
  private boolean opened = false;

  public IdeToServerClient(String host, IAccount account, ISecurityTokenManager securityTokenManager) {
    super(host, account, securityTokenManager);
  }

  public void open() throws Exception {
    try {
      wslogin();
    } catch (Exception e) {
      Log.debug(e);
      // The caller gets only the message; the full exception is written to the debug log alone.
      throw new Exception(ErrorUtil.getMessage(e));
    }
    // This is reached only after wslogin returns without throwing.
    opened = true;
  }

  public boolean isOpened() {
    return opened;
  }

  @Override
  protected Object getResponseContent(HttpResponse response) throws Exception {
    Object content;
    Header contentType = response.getFirstHeader("Content-Type");
    // Any "text/" type, such as text/xml, is read as a String. A missing Content-Type or any other
    // type is streamed to a temp file, and that File is the content.
    if (contentType != null && contentType.getValue().toLowerCase().startsWith("text/")) {
      content = HttpUtil.getResponseAsString(response);
    } else {
      File tempFile = FileDeletionManager.getInstance().createTempFile("temp", ".tmp");
      try (InputStream in = response.getEntity().getContent()) {
        FileUtil.writeFile(tempFile, in);
      }
      content = tempFile;
    }
    return content;
  }


  public String getTaskId() {
    // The id is generated lazily and never reset, so every task-tagged URL from this instance
    // shares it.
    if (taskId == null) {
      taskId = UUID.randomUUID().toString();
    }
    return taskId;
  }


  public String getIdeUrl(String action, boolean withTaskId) {
    String url = ProtocolPortSetting.getURLWithPort(host, "/app/ide/ide.nl?action=" + action);
    if (withTaskId) {
      // For example, action "x" gives ".../app/ide/ide.nl?action=x&ide_taskid=<uuid>".
      url += "&ide_taskid=" + getTaskId();
    }
    return url;
  }

  public Object ideRequestAndGetResponse(String url, Map<String, String> values) throws Exception {

    try {

      HttpPost post = new HttpPost(url);
      // With null values the POST has no body.
      if (values != null) {
        List<NameValuePair> nvps = new ArrayList<>();
        for (String key : values.keySet()) {
          nvps.add(new BasicNameValuePair(key, values.get(key)));
        }

        post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
      }

      Object result = requestAndGetResponseAsObject(post);
      // A temp File from a non-text reply is returned unparsed.
      if (result == null || !(result instanceof String)) {
        return result;
      }

      String contentString = (String) result;
      if (!contentString.startsWith("<ide>")) {
        Log.error(result);
        throw new Exception(Messages.msg_unknown_response_from_server);
      }

      IdeResponse ideResponse = (IdeResponse) XStreamUtil.fromXML(contentString, IdeResponse.class);
      // A non-empty error from the server becomes an exception carrying that text.
      if (!StringUtils.isEmpty(ideResponse.getError())) {
        throw new Exception(ideResponse.getError());
      }

      return ideResponse;
    } catch (Exception e) {
      throw new Exception(ErrorUtil.getMessage(e));
    }

  }


  public IdeResponse ideRequestAndGetResponseAsIdeResponse(String url) throws Exception {
    Object result = ideRequestAndGetResponse(url, null);
    // A file reply is not an IdeResponse, so it ends up as the unknown-response error.
    if (result instanceof IdeResponse) {
      return (IdeResponse) result;
    }
    throw new Exception(Messages.msg_unknown_response_from_server);
  }


}
