/*
 * Holds the inputs for listing account objects: an auth ID, an app ID, a script ID and a list of
 * types, set through the nested Builder. equals and hashCode use only appId, scriptId and types.
 * Two contexts that differ only in authId are therefore equal and share a hash code, which matters
 * when they are used as map keys or set members.
 */
package com.talbemex.suiteapp.context;

import java.util.List;
import java.util.Objects;

/**
 * List account objects context
 */
public class ListObjectsDelegateContext {
    private final String authId;
    private final String appId;
    private final String scriptId;
    private final List<String> types;

    private ListObjectsDelegateContext(String authId, String appId, String scriptId, List<String> types) {
        this.authId = authId;
        this.appId = appId;
        this.scriptId = scriptId;
        this.types = types;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison, rather than instanceof, means an instance of a subclass never
        // equals an instance of this class.
        if (o == null || getClass() != o.getClass()) return false;
        ListObjectsDelegateContext that = (ListObjectsDelegateContext) o;
        // types is compared with List.equals, which checks the elements pairwise in order. So
        // ["a","b"] does not equal ["b","a"].
        return Objects.equals(appId, that.appId) &&
                Objects.equals(scriptId, that.scriptId) &&
                Objects.equals(types, that.types);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, only in another order. Equal objects
        // still get equal hashes, so the contract holds.
        return Objects.hash(scriptId, appId, types);
    }

    public String getAuthId() {
        return authId;
    }

    public String getAppId() {
        return appId;
    }

    public String getScriptId() {
        return scriptId;
    }

    public List<String> getTypes() {
        return types;
    }

    public static class Builder {
        private String authId;
        private String appId;
        private String scriptId;
        private List<String> types;

        public Builder withAuthId(String authId) {
            this.authId = authId;
            return this;
        }

        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder withScriptId(String scriptId) {
            this.scriptId = scriptId;
            return this;
        }

        public Builder withTypes(List<String> types) {
            this.types = types;
            return this;
        }

        public ListObjectsDelegateContext build() {
            return new ListObjectsDelegateContext(authId, appId, scriptId, types);
        }
    }
}
