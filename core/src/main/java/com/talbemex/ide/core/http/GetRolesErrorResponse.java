package com.talbemex.ide.core.http;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * The JSON error body of the roles service: {"error":{"code":"...","message":"..."}}.
 */
@XStreamAlias("error")
public class GetRolesErrorResponse {

    /**
     * XStream fills these fields from the JSON error body. There are no setters.
     */
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
