/*
 * Models a required or optional value, compared on flag and value and reported with the same
 * "Feature - " prefix and ":required" or ":optional" suffix as FeatureDependency, so the two print
 * identical lines for equal input. The required flag is kept non-null by the constructor and
 * setter, which equals and the boolean getter depend on. Unlike the other subclasses shown, its
 * constructor makes no setType call.
 */
package com.talbemex.ide.core.suiteapp.delegate.listdependencies;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ObjectTypeDependency extends Dependency {

    public static final String PREFIX = "Feature - ";

    private Boolean required;
    private String value;

    public ObjectTypeDependency(final String value, final boolean required) {
        this.required = required;
        this.value = value;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        final ObjectTypeDependency that = (ObjectTypeDependency) o;
        // Equality needs the same class, so an instance never equals a FeatureDependency even when
        // both fields match.
        return required.equals(that.required)
            && value.equals(that.value);
    }

    @Override
    public int hashCode() {
        // Hashing uses the same two fields as equals, keeping the two consistent for hashed
        // collections.
        return Objects.hash(required, value);
    }

    private boolean isEqual(final Dependency object) {
        final FeatureDependency comparedDependency = (FeatureDependency) object;
        final boolean requiredEqual = this.required == comparedDependency.isRequired();
        final boolean currentValueIsNull = this.value == null;
        final boolean comparedValueIsNull = comparedDependency.getValue() == null;
        final boolean valueEqual = ((currentValueIsNull && comparedValueIsNull)) || ((!currentValueIsNull && this.value.equals(comparedDependency.getValue())));
        return requiredEqual && valueEqual;
    }

    @Override
    public List<String> getDependencyString() {
        final List<String> missingDependencies = new ArrayList<>();

        // A value "X" that is required gives "Feature - X:required", otherwise "Feature -
        // X:optional".
        if (required) {
            missingDependencies
                .add(PREFIX + this.value
                    + ":required");
        } else {
            missingDependencies
                .add(PREFIX + this.value
                    + ":optional");
        }
        return missingDependencies;
    }

    public boolean isRequired() {
        return this.required;
    }

    public void setRequired(final Boolean required) {
        // Null is stored as false so that unboxing in isRequired and the call to required.equals
        // never meet a null.
        this.required = required != null ? required : false;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(final String value) {
        this.value = value;
    }
}
