/*
 * Maps a Throwable to a message by testing its type in a fixed order. If no type matches, it falls
 * back to the cause's message, then its own message, and finally the stack trace.
 */
package com.talbemex.ide.core.error;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.exception.CliException;
import com.talbemex.ide.util.ErrorUtil;

import java.net.UnknownHostException;

import org.apache.http.HttpException;
import org.apache.http.NoHttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class ExceptionHandlerImpl implements ExceptionHandler {

    @Override
    public String getMessage(Throwable t) {
        String msg = null;
        // The first matching branch wins. For a CliException, the message key is bound with its
        // values instead of using getMessage().
        if (t instanceof NullPointerException) {
            msg = Messages.msg_null_pointer;
        } else if (t instanceof UnknownHostException) {
            msg = Messages.bind(Messages.msg_unknown_host, t.getMessage());
        } else if (t instanceof HttpException || t instanceof NoHttpResponseException || t instanceof ConnectTimeoutException || t instanceof HttpHostConnectException) {
            msg = Messages.bind(Messages.msg_remote_error, t.getMessage());
        } else if (t instanceof CliException) {
            CliException cliException = (CliException)t;
            msg = Messages.bind(cliException.getMessageKey(), cliException.getMessageValues());
        } else if (t.getCause() != null) {
            msg = t.getCause().getMessage();
        } else {
            msg = t.getMessage();
        }

        // Catches a null from any branch, for example an exception with neither a message nor a
        // cause.
        if (msg == null) {
            msg = ErrorUtil.getStacktrace(t);
        }
        return msg;
    }
}
