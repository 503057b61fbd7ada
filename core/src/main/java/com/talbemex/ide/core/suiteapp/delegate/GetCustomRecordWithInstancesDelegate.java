/*
 * Fetches a custom record's XML together with its instances from the account host as a stream.
 * getCustomRecordWithInstances builds form parameters from the context, posts them, and passes the
 * reply to the overridden requestAndGetResponseAsObject. That method returns text for an XML reply
 * and the raw body stream otherwise. Text is parsed as an IdeResponse whose error becomes a
 * SuiteCloudServiceException, while a stream is returned to the caller. Any exception inside the
 * request path is logged at debug level and rethrown as a SuiteCloudServiceException that carries
 * only the message.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.client.data.IdeResponse;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.error.HttpRequestErrorHandlerImpl;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.sdf.services.XStreamService;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.context.CustomRecordContext;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;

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

public final class GetCustomRecordWithInstancesDelegate extends AbstractSuiteCloudService{

  private static final String SERVLET_GET_CUSTOM_RECORD_WITH_INSTANCES =
      "/app/ide/fetchcustomrecordwithinstancesxml.nl";
  private final XStreamService xStreamService;

  public GetCustomRecordWithInstancesDelegate(
      final AccountCredentialsService accountCredentialsService,
      final AccountVerificationService accountVerificationService,
      final OAuth2Service oAuth2Service,
      final IntrospectService introspectService,
      final AccountCredentialsRepository accountCredentialsRepository,
      final XStreamService xStreamService) {
    super(accountCredentialsService, accountVerificationService, oAuth2Service, introspectService, accountCredentialsRepository);
    this.xStreamService = xStreamService;
  }

  public InputStream getCustomRecordWithInstances(final CustomRecordContext customRecordContext) throws SuiteCloudServiceException {

    final Map<String, String[]> requestParameters = new TreeMap<>();

    // Each id is sent only when it is non-empty; null and "" both leave the parameter out.
    if (!StringUtils.isEmpty(customRecordContext.getScriptId())) {
      requestParameters.put("scriptid",
          new String[] { customRecordContext.getScriptId() });
    }
    if (!StringUtils.isEmpty(customRecordContext.getApplicationId())) {
      requestParameters.put("appid",
          new String[] { customRecordContext.getApplicationId() });
    }
    final List<NameValuePair> nvps = getRequestParameters(
        requestParameters);

    // With neither id present, the method returns null without initializing or contacting the
    // server.
    if (nvps.isEmpty()) {
      return null;
    }

    try {
      // Placed inside the try, so an initialization failure is also logged and rewrapped below.
      initialize(customRecordContext.getAuthId());

      final HttpPost post = new HttpPost(ProtocolPortSetting.getURLWithPort(getAccountCredentials().hostInfo().hostName(),
          SERVLET_GET_CUSTOM_RECORD_WITH_INSTANCES));
      post.setEntity(new UrlEncodedFormEntity(nvps));

      httpRequestEnricher.setExecutionHeadersHttp(post, SdfCommands.UPDATECUSTOMRECORDWITHINSTANCES.getName(),
          getExecutionEnvironmentContext().toUserAgentString());
      final Object obj = requestAndGetResponseAsObject(post);

      // The code treats any text reply as an XML error report rather than the record, so it is
      // parsed and turned into an exception.
      if (obj instanceof String responseStr) {
        final IdeResponse ideResponse = (IdeResponse) xStreamService.fromXML(
            responseStr,
            IdeResponse.class);
        throw new SuiteCloudServiceException(ideResponse.getError());
      }

      // If a non-200 reply made the override return null, this returns null too.
      return (InputStream) obj;

    } catch (final Exception e) {
      // The SuiteCloudServiceException thrown above is also caught here and replaced by a new one
      // with the same message; the stack trace is kept only in the debug log.
      Log.debug(ErrorUtil.getStacktrace(e));
      throw new SuiteCloudServiceException(e.getMessage());
    }
  }

  @Override
  public Object requestAndGetResponseAsObject(final HttpUriRequest request) throws Exception {
    final HttpRequestErrorHandlerImpl handler = new HttpRequestErrorHandlerImpl();
    final HttpResponse response = executeRequest(request);

    try {
      final int code = response.getStatusLine()
          .getStatusCode();
      // For any status other than 200, the error handler receives the request, response and code;
      // if it returns instead of throwing, the result is null.
      if (code != HttpStatus.SC_OK) {
        handler.processError(request, response, code);
        return null;
      } else {

        final Header contentTypeHeader = response.getFirstHeader(
            "Content-Type");
        final String contentType = contentTypeHeader != null ? contentTypeHeader.getValue() : null;

        // If we receive an XML response, return it as text
        if (contentType != null && "text/xml"
            .equals(contentType
                .split(";")[0])) {
          return getResponseContent(response);
        }

        // Otherwise return the raw content stream
        return response.getEntity()
            .getContent();
      }
    } catch (final UnknownHostException uhe) {
      throw new Exception(Messages.bind(Messages.msg_unknown_host,
          uhe.getMessage()));
    }
  }

}
