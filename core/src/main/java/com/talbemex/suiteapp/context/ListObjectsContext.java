/*
 * Value object naming an app id, a script id and a list of types, built through the nested
 * Builder. Its equals and hashCode make two contexts with the same three values interchangeable,
 * for example as keys in a hash map.
 */
package com.talbemex.suiteapp.context;

import java.util.List;
import java.util.Objects;

public class ListObjectsContext {

    private final String appId;
    private final String scriptId;
    private final List<String> types;

    private ListObjectsContext(String appId, String scriptId, List<String> types) {
        this.appId = appId;
        this.scriptId = scriptId;
        this.types = types;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact runtime classes, so an instance of a subclass never equals a plain
        // ListObjectsContext.
        if (o == null || getClass() != o.getClass()) return false;
        ListObjectsContext that = (ListObjectsContext) o;
        // Objects.equals counts two nulls as equal, and list equality goes element by element in
        // order, so types [a, b] and [b, a] are not equal.
        return Objects.equals(appId, that.appId) &&
                Objects.equals(scriptId, that.scriptId) &&
                Objects.equals(types, that.types);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, so equal contexts give equal hashes; the
        // different field order does not matter for that. Because types is held by reference,
        // changing that list after the context is used as a key changes its hash.
        return Objects.hash(scriptId, appId, types);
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

        private String appId;
        private String scriptId;
        private List<String> types;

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

        public ListObjectsContext build() {
            return new ListObjectsContext(appId, scriptId, types);
        }
    }

}
