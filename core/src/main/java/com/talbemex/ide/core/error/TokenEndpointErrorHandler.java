/*
 * Parses the token endpoint's JSON error body into an Error and maps its message text to a
 * SuiteCloudServiceErrorCode, then always throws SuiteCloudServiceException. An unrecognized
 * message keeps the server text with code SAS0001. Some known messages are replaced by text that
 * names the role permission needed.
 */
package com.talbemex.ide.core.error;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Error;
import com.talbemex.ide.util.HttpUtil;
import com.talbemex.ide.util.XStreamUtil;
import com.talbemex.suiteapp.exception.SuiteCloudServiceErrorCode;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

public class TokenEndpointErrorHandler implements HttpRequestErrorHandler {

    @Override
    public void processError(HttpUriRequest httpRequest, HttpResponse response, int statusCode)
            throws Exception
    {
        String jsonErrorString = HttpUtil.getResponseAsString(response);
        Error error = (Error) XStreamUtil.fromJSON(jsonErrorString, Error.class);

        // Default code used when none of the comparisons below matches.
        SuiteCloudServiceErrorCode errorCode = SuiteCloudServiceErrorCode.SAS0001;
        // A null message matches no branch, because every test calls equals on the Messages
        // constant.
        String errorMessage = error.getMessage();
        if (Messages.msg_user_exceeded_active_tokens_for_role.equals(errorMessage)) {
            errorCode = SuiteCloudServiceErrorCode.SAS0002;
        }
        else if (Messages.msg_feature_tba_not_enabled.equals(errorMessage)) {
            errorCode = SuiteCloudServiceErrorCode.SAS0003;
        }
        else if (Messages.msg_login_access_disabled_for_role.equals(errorMessage)) {
            errorCode = SuiteCloudServiceErrorCode.SAS0004;
            errorMessage = Messages.msg_role_must_have_user_access_tokens_permission;
        }
        else if (Messages.msg_token_already_revoked.substring(0, Messages.msg_token_already_revoked.length() - 1).equals(errorMessage)) {
            errorCode = SuiteCloudServiceErrorCode.SAS0006;
            errorMessage = Messages.msg_token_already_revoked;
        }
        else if (Messages.msg_token_does_not_exist.substring(0, Messages.msg_token_does_not_exist.length() - 1).equals(errorMessage)) {
            errorCode = SuiteCloudServiceErrorCode.SAS0005;
        }
        else if (Messages.msg_invalid_login_custom_access_disabled.equals(errorMessage)) {
            errorCode = SuiteCloudServiceErrorCode.SAS0008;
            errorMessage = Messages.msg_role_must_have_ws_permission;
        }
        else if (Messages.msg_permission_violation_you_may_not_access_this_record.equals(errorMessage)) {
            // Maps a record-access violation to SAS0009 and reuses the same access-token
            // permission message as SAS0004.
            errorCode = SuiteCloudServiceErrorCode.SAS0009;
            errorMessage = Messages.msg_role_must_have_user_access_tokens_permission;
        }

        throw new SuiteCloudServiceException(errorCode, errorMessage);
    }
}
