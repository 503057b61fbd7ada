/*
 * Identifies a custom object by an optional app ID and a script ID, with optional bundle IDs.
 * Equality, hashing and ordering all use the same key, appId + "." + scriptId, or scriptId alone
 * when appId is null, so the three stay consistent. Bundle IDs play no part in identity.
 */
package com.talbemex.ide.core.suiteapp.delegate.listobjects;

import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;

import java.util.Collections;
import java.util.Set;

public class ObjectReference implements Comparable<ObjectReference> {

    private String appId;
    private String scriptId;
    private Set<String> bundleIds;

    public ObjectReference(String scriptId) {
        this.scriptId = scriptId;
    }

    public ObjectReference(String appId, String scriptId) {
        this(scriptId);
        this.appId = appId;
    }

    public ObjectReference(String appId, String scriptId, String bundleId) {
        this(scriptId);
        this.appId = appId;
        this.bundleIds = Collections.singleton(bundleId);
        // The stored bundle ID is the one passed through SdfCustomObjectUtil.deleteBrackets.
        this.bundleIds = Collections.singleton(SdfCustomObjectUtil.deleteBrackets(bundleId));
    }

    public ObjectReference(String appId, String scriptId, Set<String> bundleIds) {
        this(scriptId);
        this.appId = appId;
        bundleIds.forEach(id -> id = SdfCustomObjectUtil.deleteBrackets(id));
        // The caller's set is kept by reference, so later changes to it show through getBundleId.
        this.bundleIds = bundleIds;
    }

    public String getAppId() {
        return appId;
    }

    public String getScriptId() {
        return scriptId;
    }

    /**
     * The (first) bundle id the reference was built with; null when it has none.
     */
    public String getBundleId() {
        return bundleIds == null || bundleIds.isEmpty() ? null : bundleIds.iterator().next();
    }

    @Override
    public int compareTo(ObjectReference objectReference) {
        // For example, ("app", "x") gives "app.x", and (null, "x") gives "x", which sorts before
        // "app.x"? No: "a" < "x", so "app.x" sorts first.
        String thisFullyQualifiedScriptId = getFullyQualifiedScriptId(appId, scriptId);
        String otherFullyQualifiedScriptId =
            getFullyQualifiedScriptId(objectReference.getAppId(), objectReference.getScriptId());
        return thisFullyQualifiedScriptId.compareTo(otherFullyQualifiedScriptId);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null) {
            return false;
        } else if (object instanceof ObjectReference) {
            ObjectReference objectReference = (ObjectReference) object;
            // Two references with the same app ID and script ID are equal even when their bundle
            // IDs differ.
            return getFullyQualifiedScriptId(appId, scriptId)
                    .equals(
                        getFullyQualifiedScriptId(objectReference.getAppId(),
                            objectReference.getScriptId()));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return getFullyQualifiedScriptId(appId, scriptId).hashCode();
    }

    /**
     * StringBuilder appends a null scriptId as "null". An empty appId gives ".x", which differs
     * from the key "x" produced by a null appId.
     */
    private String getFullyQualifiedScriptId(String appId, String scriptId) {
        StringBuilder fullyQualifiedScriptId = new StringBuilder();
        if (appId != null) {
            fullyQualifiedScriptId.append(appId).append(".");
        }
        fullyQualifiedScriptId.append(scriptId);
        return fullyQualifiedScriptId.toString();
    }
}
