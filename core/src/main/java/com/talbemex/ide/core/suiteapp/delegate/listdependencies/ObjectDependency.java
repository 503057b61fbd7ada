/*
 * Models a dependency on an object identified by script id, optionally scoped to an application id
 * and a set of bundle ids, with brackets stripped from every id at construction. Equality requires
 * equal script and application ids and, for bundles, either both sets absent or an overlap of at
 * least one id. hashCode leaves bundle ids out so that overlap-based matching stays consistent
 * with hashing. Manifest candidacy asks the SdfIndex whether the formatted script id is already
 * present, and the dependency string renders all three scopes.
 */
package com.talbemex.ide.core.suiteapp.delegate.listdependencies;

import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.suiteapp.index.SdfIndex;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class ObjectDependency extends Dependency {

    public static final String PREFIX = "Object - ";
    private String appId;
    private String scriptId;
    private Set<String> bundleIds;

    /**
     * A null or empty bundle id leaves bundleIds null, which equals treats as "no bundle" rather
     * than as an empty set.
     */
    public ObjectDependency(final String scriptId, final String appId, final String bundleId) {
        this.appId = SdfCustomObjectUtil.deleteBrackets(appId);
        if (bundleId != null && !bundleId.isEmpty()) {
            bundleIds = Collections.singleton(SdfCustomObjectUtil.deleteBrackets(bundleId));
        }
        this.scriptId = SdfCustomObjectUtil.deleteBrackets(scriptId);
        setType(DependencyType.OBJECT.name());
    }

    /**
     * Only non-null, non-empty entries are kept, and the set is created lazily, so an empty or
     * all-blank input leaves bundleIds null just like the single-id constructor.
     */
    public ObjectDependency(final String scriptId, final String appId, final Set<String> bundleIds) {
        this.appId = SdfCustomObjectUtil.deleteBrackets(appId);
        if (bundleIds != null) {
            for (String bundle : bundleIds) {
                if (bundle != null && !bundle.isEmpty()) {
                    if (this.bundleIds == null) {
                        this.bundleIds = new HashSet<>();
                    }
                    this.bundleIds.add(SdfCustomObjectUtil.deleteBrackets(bundle));
                }
            }
        }
        this.scriptId = SdfCustomObjectUtil.deleteBrackets(scriptId);
        setType(DependencyType.OBJECT.name());
    }

    /**
     * appId and bundleIds stay null here, so this matches only other instances with no application
     * and no bundle.
     */
    public ObjectDependency(final String scriptId) {
        this.scriptId = SdfCustomObjectUtil.deleteBrackets(scriptId);
        setType(DependencyType.OBJECT.name());
    }

    public ObjectDependency(final String scriptId, final String appId) {
        this.appId = SdfCustomObjectUtil.deleteBrackets(appId);
        this.scriptId = SdfCustomObjectUtil.deleteBrackets(scriptId);
        setType(DependencyType.OBJECT.name());
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        final ObjectDependency that = (ObjectDependency) o;
        // Script id and application id must match exactly, while bundle ids only need to overlap.
        return Objects.equals(appId, that.appId) && containsSameBundleIdOrEquivalent(that.getBundleIds())
            && Objects.equals(scriptId, that.scriptId);
    }

    private boolean containsSameBundleIdOrEquivalent(final Set<String> bundleIds) {
        final Set<String> currentBundleIds = getBundleIds();
        // Two instances with no bundle ids match; one with ids and one without never do.
        if (bundleIds == null && currentBundleIds == null) {
            return true;
        }
        if (bundleIds == null || currentBundleIds == null) {
            return false;
        }
        // Sets {1,2} and {2,3} match through id 2, whereas {1} and {3} do not.
        final Set<String> intersection = new HashSet<>(this.getBundleIds());
        intersection.retainAll(bundleIds);
        return intersection.size() > 0;
    }

    @Override
    public boolean isCandidateToAddToManifest(final SdfIndex sdfIndex, final boolean customizationProject) {
        // Placeholder script ids and a null script id are never proposed for the manifest,
        // whatever the index holds.
        if ("ACCOUNT_SPECIFIC_VALUE".equals(scriptId) || "NOT_YET_SUPPORTED".equals(scriptId) || "SCRIPT_ID_NOT_SPECIFIED".equals(scriptId)
            || getScriptId() == null) {
            return false;
        }
        // The id is formatted before the lookup so that it is in the form the index is queried
        // with.
        final String scriptIdToUse = SdfCustomObjectUtil.formatScriptId(this.getScriptId());
        return !sdfIndex.scriptIdExists(scriptIdToUse);
    }

    @Override
    public int hashCode() {
        return Objects.hash(scriptId, appId);
    }

    @Override
    public List<String> getDependencyString() {
        // With script id s, app id a and bundles {1,2} this yields "[Object - scriptid=s] in
        // [Application - appid=a] in [Bundle - bundleid=1|2]", with bundle order following the
        // set.
        StringBuilder stringDependency = new StringBuilder("[" + PREFIX);

        stringDependency.append("scriptid=" + this.scriptId + "]");

        if (this.getAppId() != null) {
            stringDependency.append(" in [Application - appid=" + this.appId + "]");
        }
        if (this.getBundleIds() != null && this.getBundleIds().size() > 0) {
            stringDependency.append(" in [Bundle - ");
            stringDependency.append("bundleid=");
            for (String bundleId: this.getBundleIds()){
                stringDependency.append(bundleId + "|");
            }
            // The builder is rebuilt without its last character to drop the trailing pipe before
            // closing the bracket.
            stringDependency = new StringBuilder(stringDependency.substring(0, stringDependency.length() - 1));
            stringDependency.append("]");
        }

        return Collections.singletonList(stringDependency.toString());
    }

    public String getScriptId() {
        return scriptId;
    }

    /**
     * Unlike the constructors, the setters store their values without stripping brackets, so
     * callers such as BundleDependency strip them first.
     */
    public void setScriptId(final String scriptId) {
        this.scriptId = scriptId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(final String appId) {
        this.appId = appId;
    }

    public Set<String> getBundleIds() {
        return bundleIds;
    }

    public void setBundleIds(final Set<String> bundleIds) {
        this.bundleIds = bundleIds;
    }

}
