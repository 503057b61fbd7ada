/*
 * Models a dependency on a platform extension, identified by an object type together with the
 * application id that owns it. Both fields are final and set only in the constructor, so equality
 * and hash, both built on the two fields, stay fixed for each instance's lifetime.
 */
package com.talbemex.ide.core.suiteapp.delegate.listdependencies;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PlatformExtensionDependency extends Dependency {

    private final String objectType;
    private final String appId;

    public PlatformExtensionDependency(final String objectType, final String appId) {
        this.objectType = objectType;
        this.appId = appId;
        setType(DependencyType.PLATFORMEXTENSION.name());
    }

    public String getObjectType() {
        return objectType;
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        final PlatformExtensionDependency that = (PlatformExtensionDependency) o;
        // Both fields must match exactly; the same object type under two application ids counts as
        // two dependencies.
        return objectType.equals(that.objectType) && appId.equals(that.appId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(objectType, appId);
    }

    @Override
    public List<String> getDependencyString() {
        final List<String> missingDependencies = new ArrayList<>();

        // For app id "a" and object type "t" the line reads "Platform Extension -
        // objecttypeappid=a,objecttype=t".
        final String missingDependencyString =
            "Platform Extension - objecttypeappid=" + this.appId
                + ",objecttype=" + this.objectType;
        missingDependencies.add(missingDependencyString);

        return missingDependencies;
    }

}
