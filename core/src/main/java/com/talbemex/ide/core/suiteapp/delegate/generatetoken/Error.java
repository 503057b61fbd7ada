/*
 * Maps the code and message of an error reply from the token endpoint; inside this package the
 * name Error refers to this class rather than java.lang.Error.
 */
package com.talbemex.ide.core.suiteapp.delegate.generatetoken;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("error")
public class Error {
    @XStreamAlias("code")
    private String code;
    @XStreamAlias("message")
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

}
