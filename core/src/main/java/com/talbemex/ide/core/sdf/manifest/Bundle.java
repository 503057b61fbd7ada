/*
 * Models a bundle element whose id attribute may hold several ids joined by "|". The set-based
 * constructors build that joined form, and equals splits it again, so two bundles are equal when
 * their id sets share at least one id. Object and Objects resolve to this package's own types,
 * which is why equals spells out java.lang.Object.
 */
package com.talbemex.ide.core.sdf.manifest;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

@XStreamAlias(value = "bundle")
public class Bundle
{
    @XStreamAsAttribute
    @XStreamAlias(value = "id")
    @Getter
    private String id;

    @XStreamAlias("objects")
    @Getter
    @Setter
    private Objects objects;

    /**
     * Leaves id and objects null. equals splits the id, so a bundle built this way needs its id
     * filled in by deserialization before it is compared.
     */
    public Bundle()
    {

    }

    public Bundle(String id)
    {
        this.id = id;
    }

    /**
     * Wraps each string in a new Object and stores them in a fresh Objects, and objects must be
     * non-null. Duplicates collapse according to Object's equals and hashCode.
     */
    public Bundle(String id, Set<String> objects)
    {
        this.id = id;
        Set<Object> objectList = new HashSet<>();
        for (String object : objects)
        {
            objectList.add(new Object(object));
        }
        this.objects = new Objects();
        this.objects.setObjects(objectList);
    }

    public Bundle(String id, Objects objects)
    {
        this.id = id;
        this.objects = objects;
    }

    /**
     * Joins the ids with "|" in the set's iteration order: {"a","b"} reduces to "a|b|", and
     * cutting the trailing separator gives "a|b". The set must be non-empty, because an empty one
     * reduces to "" and substring would then get an end index of -1.
     */
    public Bundle(Set<String> ids, Objects objects)
    {
        this.id = ids.stream().reduce("", (accumulator, id) -> {
            return accumulator += id + "|";
        });

        this.id = this.id.substring(0, this.id.length() - 1);
        this.objects = objects;
    }

    /**
     * Joins the ids the same way as the constructor above and leaves objects null.
     */
    public Bundle(Set<String> ids)
    {
        this.id = ids.stream().reduce("", (accumulator, id) -> {
            return accumulator += id + "|";
        });

        this.id = this.id.substring(0, this.id.length() - 1);
    }

    /**
     * Splits this bundle's id on a literal "|" and intersects the parts with the given ids. For
     * example, "a|b" against ["b","c"] leaves {"b"}, so the result is true.
     */
    private boolean containsSameIdOrEquivalent(String[] objects)
    {
        String[] currentIds = getId().split("\\|");
        Set<String> intersection = new HashSet<>(Arrays.asList(objects));
        Set<String> current = new HashSet<>(Arrays.asList(currentIds));
        intersection.retainAll(current);
        return intersection.size() > 0;
    }

    /**
     * Compares ids only, through the overlap test; the objects section plays no part.
     */
    @Override
    public boolean equals(java.lang.Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        Bundle bundle = (Bundle) o;
        return containsSameIdOrEquivalent(bundle.getId().split("\\|"));
    }

    @Override
    public int hashCode()
    {
        // Equality by overlapping parts is not transitive, so all bundles share one hash code.
        return getClass().hashCode();
    }
}
