/*
 * Shared base for the authentication delegates: it holds the logger that subclasses reach through
 * the getter, and provides helpers that log and wrap an error message as a failed result, add
 * optional detail text to an error, and cut the protocol off the system domain in a datacenter
 * lookup response. The logger must be set through the setter before any helper or subclass method
 * that logs is called.
 */
package com.talbemex.ide.core.suiteapp.delegate.authentication;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.authentication.domain.DatacenterDomainsResponse;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.Collections;

/**
 * Abstract class to be used for commons operations
 */
public abstract class AbstractAuthenticationDelegate {

    private SuiteCloudServiceLogger suiteCloudServiceLogger;

    public SuiteCloudServiceLogger getSuiteCloudServiceLogger() {
        return suiteCloudServiceLogger;
    }

    public void setSuiteCloudServiceLogger(SuiteCloudServiceLogger suiteCloudServiceLogger) {
        this.suiteCloudServiceLogger = suiteCloudServiceLogger;
    }

    protected OperationResult<AccountCredentials> buildErrorResult(String error) {
        // The error is logged before it is wrapped, so each failure built here is both logged and
        // returned as a one-element error list.
        suiteCloudServiceLogger.logError(error);
        return OperationResult.error(Collections.singletonList(error));
    }

    /**
     * Appends error details, if any, to a general error message
     */
    protected String appendDetailsToError(String error, String errorDetails) {
        // Null or empty details leave the message unchanged; otherwise the details go on a new
        // line through the details template.
        if (errorDetails != null && !errorDetails.isEmpty()) {
            error += System.lineSeparator() + Messages.bind(Messages.msg_error_details_template, errorDetails);
        }
        return error;
    }

    protected String stripProtocolFromURL(DatacenterDomainsResponse domainsResponse) {
        return domainsResponse.getDomains().getSystemDomain().split("://")[1];
    }
}
