/*
 * Turns failed HTTP responses from login and IDE requests into specific exceptions. processError
 * first builds the message with the inherited getErrorMessage, then branches on the request URL.
 * For login URLs answered with a 302 redirect to a two-factor page, it fetches that page through
 * the session client, parses the question and throws SecurityQuestionRequiredException carrying
 * the question and page URL. Redirects to userprefs.nl or card.nl count as a successful login and
 * return normally. IDE action URLs answered with 401 throw NoSessionFoundException.
 */
package com.talbemex.ide.core.error;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.http.AbstractSessionHttpClient;
import com.talbemex.ide.core.http.ParseSecurityQuestion;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.exception.FatalException;
import com.talbemex.ide.exception.NoSessionFoundException;
import com.talbemex.ide.exception.SecurityQuestionRequiredException;
import com.talbemex.ide.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Customized error handler for responses from ws login
 */
public class WsLoginErrorHandler extends HttpRequestErrorHandlerImpl
{
  private AbstractSessionHttpClient client;

  /**
   * @param client an HTTP session client
   */
  public WsLoginErrorHandler( AbstractSessionHttpClient client )
  {
    // The client supplies the host used to complete relative redirect URLs and performs the
    // follow-up GET for the security question page.
    this.client = client;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.talbemex.ide.core.error.HttpRequestErrorHandlerImpl #processError(HttpUriRequest, HttpResponse, int)
   */
  @Override
  public void processError( HttpUriRequest request, HttpResponse response, int code ) throws Exception
  {
    String error = getErrorMessage(request, response, code);
    String url = request.getURI().toURL().toString();
    if (url.contains("/app/webservices/wslogin.nl?c=") || url.contains("nllogin.nl"))
    {
      if (code == 302)
      {
        Header location = response.getFirstHeader("location");
        if (location != null)
        {
          // for security answers
          String s = location.getValue();
          if (s.contains("twofactorqa.jsp"))
          {
            // this is the page we need to get and throw our exception
            String questionUrl = s;
            // A relative Location value is prefixed with the client's host and port, so both the
            // fetch and the URL stored in the exception are absolute.
            if (!UrlUtil.hasProtocol(questionUrl))
            {
              questionUrl = ProtocolPortSetting.getURLWithPort(client.getHost(), questionUrl);
            }

            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Referrer", url);
            String securityQuestionsContent = this.client.get(questionUrl, headers);

            // get the security question

            ParseSecurityQuestion psq = new ParseSecurityQuestion(securityQuestionsContent);
            psq.parse();
            String securityQuestion = psq.getQuestion();

            SecurityQuestionRequiredException sqre = new SecurityQuestionRequiredException(error);
            sqre.setQuestion(securityQuestion);
            sqre.setUrl(questionUrl);

            throw sqre;
          }
          else if (s.contains("userprefs.nl"))
          {
            // nothing to do we have successfully logged in
            return;
          }
          else if (s.contains("card.nl"))
          {
            // nothing to do we have successfully logged in
            return;
          }
        }

      }
    }
    else if (url.contains("/app/ide/ide.nl?action="))
    {
      if (code == 401)
      {
        throw new NoSessionFoundException(error);
      }
    }

    // Reached by every response not handled above, including a login 302 without a Location header
    // or with an unrecognized target, so only the two success redirects return without throwing; a
    // 400 is reported as fatal and any other code as a plain Exception.
    if (code == 400)
    {
      throw new FatalException(Messages.bind(Messages.msg_remote_error, error));
    }
    else
    {
      throw new Exception(Messages.bind(Messages.msg_remote_error, error));
    }

  }

}
