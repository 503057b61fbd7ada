package com.talbemex.ide.core.client.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.HashMap;
import java.util.Map;

/**
 * The XML answer of the IDE servlet: an error text, or a result map keyed by name, e.g.
 * {@code <ide><result><entry><string>result</string><string>...</string></entry></result></ide>}.
 */
@XStreamAlias("ide")
public class IdeResponse {

    private String error;

    /**
     * Empty for an instance built with new, so entries can be put without a null check. setResult
     * replaces the map itself rather than copying it.
     */
    private Map<String, Object> result = new HashMap<>();

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Map<String, Object> getResult() {
        return result;
    }

    public void setResult(Map<String, Object> result) {
        this.result = result;
    }
}
