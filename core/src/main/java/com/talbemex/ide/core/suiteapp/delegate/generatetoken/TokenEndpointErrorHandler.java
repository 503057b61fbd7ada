/*
 * Turns a failed token-endpoint reply into a SuiteAppServiceException. It reads the body as JSON
 * into an Error, matches that error's message against known message constants to pick an error
 * code, and for some codes swaps in a more helpful message before throwing. processError never
 * returns normally.
 */
package com.talbemex.ide.core.suiteapp.delegate.generatetoken;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.error.HttpRequestErrorHandler;
import com.talbemex.ide.util.HttpUtil;
import com.talbemex.ide.util.XStreamUtil;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;
import com.talbemex.suiteapp.exception.SuiteAppServiceExceptionErrorCode;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

public class TokenEndpointErrorHandler implements HttpRequestErrorHandler {

    @Override
    public void processError(HttpUriRequest request, HttpResponse response, int responseStatusCode)
        throws Exception {

        String jsonErrorString = HttpUtil.getResponseAsString(response);

        Error error = (Error) XStreamUtil.fromJSON(jsonErrorString, Error.class);

        // SAS0001 with the server's own message is the fallback when no known message matches,
        // including when the message is null.
        SuiteAppServiceExceptionErrorCode errorCode = SuiteAppServiceExceptionErrorCode.SAS0001;
        String errorMessage = error.getMessage();

        if (Messages.msg_user_exceeded_active_tokens_for_role.equals(errorMessage)) {
            errorCode = SuiteAppServiceExceptionErrorCode.SAS0002;
        } else if (Messages.msg_feature_tba_not_enabled.equals(errorMessage)) {
            errorCode = SuiteAppServiceExceptionErrorCode.SAS0003;
        } else if (Messages.msg_login_access_disabled_for_role.equals(errorMessage)) {
            errorCode = SuiteAppServiceExceptionErrorCode.SAS0004;
            errorMessage = Messages.msg_role_must_have_user_access_tokens_permission;
        } else if (Messages.msg_token_already_revoked.substring(0, Messages.msg_token_already_revoked.length() - 1).
            equals(errorMessage)) {
            errorCode = SuiteAppServiceExceptionErrorCode.SAS0006;
            errorMessage = Messages.msg_token_already_revoked;
        } else if (Messages.msg_token_does_not_exist.substring(0, Messages.msg_token_does_not_exist.length() - 1).
            equals(errorMessage)) {
            errorCode = SuiteAppServiceExceptionErrorCode.SAS0005;
        } else if (Messages.msg_invalid_login_custom_access_disabled.equals(errorMessage)) {
            errorCode = SuiteAppServiceExceptionErrorCode.SAS0008;
            errorMessage = Messages.msg_role_must_have_ws_permission;
        } else if (Messages.msg_permission_violation_you_may_not_access_this_record.equals(errorMessage)) {
            errorCode = SuiteAppServiceExceptionErrorCode.SAS0009;
            errorMessage = Messages.msg_role_must_have_user_access_tokens_permission;
        }

        // Every path reaches this throw, so callers see an exception for any error status.
        throw new SuiteAppServiceException(errorCode, errorMessage);

    }

}
