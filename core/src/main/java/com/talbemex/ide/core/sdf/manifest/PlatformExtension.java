/*
 * Wraps one objecttype child and defines equality over it. Two extensions are equal only when both
 * object types are present with non-empty values and ObjectType's own equals accepts them.
 * hashCode uses the hash of the value.
 */
package com.talbemex.ide.core.sdf.manifest;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

@XStreamAlias(value = "platformextension")
public class PlatformExtension
{
    @XStreamAlias("objecttype")
    @Getter
    @Setter
    private ObjectType objectType;

    @Override
    public boolean equals(java.lang.Object object)
    {
        boolean isEqual = false;

        if (object instanceof PlatformExtension)
        {
            PlatformExtension platformExtension = (PlatformExtension) object;
            isEqual = isEqual(platformExtension);
        }

        return isEqual;
    }

    /**
     * A null or empty value on either side means not equal, even when both sides are empty. For
     * example, values "a" and "a" go on to ObjectType.equals.
     */
    private boolean isEqual(PlatformExtension platformExtension)
    {
        boolean passedObjectTypeNullOrEmpty =
            platformExtension.getObjectType() == null
                || StringUtils.isEmpty(platformExtension.getObjectType().getValue());
        boolean thisObjectTypeNullOrEmpty =
            getObjectType() == null || StringUtils.isEmpty(getObjectType().getValue());

        return !passedObjectTypeNullOrEmpty && !thisObjectTypeNullOrEmpty
            && platformExtension.getObjectType().equals(getObjectType());
    }

    /**
     * Needs objectType and its value to be present.
     */
    @Override
    public int hashCode()
    {
        return objectType.getValue().hashCode();
    }
}
