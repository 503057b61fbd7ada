/*
 * Models a dependency on one or more bundles, matched by bundle id, together with the object
 * dependencies that come from those bundles. Both constructors strip brackets from every bundle id
 * and from each object's script id before storing them. Equality treats two instances as the same
 * when their id sets share at least one id, so hashCode is kept constant to stay consistent with
 * that rule.
 */
package com.talbemex.ide.core.suiteapp.delegate.listdependencies;

import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class BundleDependency extends Dependency {

    public static final String PREFIX = "Bundle - ";

    private Set<String> ids;
    private Set<ObjectDependency> objects;

    public BundleDependency(final String ids, final Set<ObjectDependency> objects) {
        // The raw text is split on the literal pipe, so "a|b" yields two ids; duplicates collapse
        // in the set.
        this.ids = new HashSet<>(Arrays.asList(ids.split("\\|")));
        this.ids = this.ids.stream().map(id -> SdfCustomObjectUtil.deleteBrackets(id)).collect(Collectors.toSet());
        // This rewrites the script ids of the caller's ObjectDependency instances in place and
        // keeps that same set, so the caller sees the changes.
        objects.forEach(object -> object.setScriptId(SdfCustomObjectUtil.deleteBrackets(object.getScriptId())));
        this.objects = objects;
        setType(DependencyType.BUNDLE.name());
    }

    public BundleDependency(final Set<String> ids, final Set<ObjectDependency> objects) {
        this.ids = ids;
        // The incoming set is replaced by a new cleaned set rather than changed, so the caller's
        // set keeps its bracketed ids.
        this.ids =
            this.ids
                .stream()
                .map(id -> id = SdfCustomObjectUtil.deleteBrackets(id))
                .collect(Collectors.toSet());
        objects.forEach(object -> object.setScriptId(SdfCustomObjectUtil.deleteBrackets(object.getScriptId())));
        this.objects = objects;
        setType(DependencyType.BUNDLE.name());
    }

    public Set<ObjectDependency> getObjects() {
        return objects;
    }

    public Set<String> getIds() {
        return ids;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        final BundleDependency that = (BundleDependency) o;
        // Overlap is not transitive: {a,b} equals {b,c} and {b,c} equals {c}, yet {a,b} does not
        // equal {c}, which matters when these land in a HashSet.
        return this.containsSameIdOrEquivalent(that.ids);
    }

    public boolean containsSameIdOrEquivalent(final Set<String> objectIds) {
        final Set<String> intersection = new HashSet<>(this.getIds());
        // The copy keeps this instance's ids intact while the intersection is computed.
        intersection.retainAll(objectIds);
        return intersection.size() > 0;
    }

    @Override
    public int hashCode() {
        // Constant, since equals matches any overlapping id sets.
        return 0;
    }

    @Override
    public List<String> getDependencyString() {

        final StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(PREFIX);
        // Ids come out in HashSet order, so the joined text for {x,y} may read "x|y" or "y|x".
        this.ids.forEach(
            id -> {
                stringBuilder.append(id + "|");
            });

        // Drops the trailing pipe: ids {x} give "Bundle - x|" trimmed to "Bundle - x"; with no ids
        // it trims the prefix's last character instead.
        final String stringDependency = stringBuilder.substring(0, stringBuilder.length() - 1);

        return Collections.singletonList(stringDependency);
    }
}
