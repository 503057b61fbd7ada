/*
 * Parses account details from a JSON string with Gson, and rejects the result unless the company
 * name and ID, the role name and ID, and the entity ID are all present.
 */
package com.talbemex.ide.core.authentication.service.tokeninfo;

import com.google.gson.Gson;
import com.talbemex.ide.core.credentials.AccountInfo;
import com.talbemex.ide.core.json.JsonToObjectConverter;

public class JsonToAccountInfoConverter implements JsonToObjectConverter<AccountInfo> {

    @Override
    public AccountInfo fromJson(final String json) {
        AccountInfo accountInfo = new Gson().fromJson(json, AccountInfo.class);

        validate(accountInfo);

        return accountInfo;
    }

    /**
     * Gson returns null for null or empty JSON, and that case is rejected here as well.
     */
    private void validate(final AccountInfo accountInfo) {
        if (accountInfo == null || accountInfo.getCompanyName() == null || accountInfo.getCompanyId() == null
                || accountInfo.getRoleName() == null || accountInfo.getRoleId() == null || accountInfo.getEntityId() == null) {
            throw new RuntimeException("Could not receive required account information fields from the server");
        }
    }

}
