/*
 * Turns an HTTP response from the datacenter-domains call into a DatacenterDomainsResponse. A
 * failed validation returns the validator's error text, and otherwise Gson parses the body into
 * Domains.
 */
package com.talbemex.ide.core.authentication.service.transformer;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.authentication.domain.DatacenterDomainsResponse;
import com.talbemex.ide.core.authentication.domain.Domains;
import com.talbemex.ide.core.authentication.service.validator.HttpResponseValidationResult;
import com.talbemex.ide.core.authentication.service.validator.HttpResponseValidator;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class DatacenterDomainsResponseTransformer {

    private final HttpResponseValidator httpResponseValidator;

    public DatacenterDomainsResponseTransformer(HttpResponseValidator httpResponseValidator) {
        this.httpResponseValidator = httpResponseValidator;
    }
    public DatacenterDomainsResponse toDatacenterDomainsResponse(String url, HttpResponse response)
            throws IOException {

        final HttpResponseValidationResult validationResult = this.httpResponseValidator.validate(url, response);

        if (!validationResult.isValid()) {
            return DatacenterDomainsResponse.withError(validationResult.getError());
        }

        final HttpEntity entity = response.getEntity();
        // A missing entity leaves body null, and Gson then returns null, so withDomains receives
        // null; an IOException while reading the entity is thrown to the caller.
        final String body = (entity == null) ? null : EntityUtils.toString(entity);

        Domains domains;
        try {
            final Gson gson = new Gson();
            domains = gson.fromJson(body, Domains.class);
        } catch (JsonSyntaxException e) {
            return DatacenterDomainsResponse.withError(Messages.msg_unparsable_response);
        }
        return DatacenterDomainsResponse.withDomains(domains);
    }
}
