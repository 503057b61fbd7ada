/*
 * Models a required or optional feature dependency identified by a value, compared on both flag
 * and value and reported as one prefixed line. The constructor and setter both keep the required
 * flag non-null, which equals, hashCode and the boolean getter rely on.
 */
package com.talbemex.ide.core.suiteapp.delegate.listdependencies;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FeatureDependency extends Dependency {

    public static final String PREFIX = "Feature - ";

    private Boolean required;
    private String value;

    public FeatureDependency(final String value, final boolean required) {
        this.required = required;
        this.value = value;
        setType(DependencyType.FEATURE.name());
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        final FeatureDependency that = (FeatureDependency) o;
        // Both fields must match, so the same feature marked required and optional counts as two
        // distinct dependencies.
        return required.equals(that.required)
            && value.equals(that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, required);
    }

    @Override
    public List<String> getDependencyString() {
        final List<String> missingDependencies = new ArrayList<>();

        // A value "X" that is required is reported as "Feature - X:required", otherwise as
        // "Feature - X:optional".
        if (required) {
            missingDependencies
                .add(PREFIX + value
                    + ":required");
        } else {
            missingDependencies
                .add(PREFIX + value
                    + ":optional");
        }
        return missingDependencies;
    }

    public boolean isRequired() {
        return this.required;
    }

    public void setRequired(final Boolean required) {
        // Null is mapped to false so that later unboxing in isRequired and the call to
        // required.equals never meet a null.
        this.required = required != null ? required : false;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(final String value) {
        this.value = value;
    }
}
