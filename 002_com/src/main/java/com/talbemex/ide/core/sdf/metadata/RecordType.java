/*
 * Maps a recordtype element with its data file, subrecord type groups, custom fields, field sets
 * and fragments, on top of the attributes, features and fields from BaseType. Both lookup methods
 * search the groups by name. One walks into each group's subrecord types and the other matches the
 * groups themselves. Both return null when nothing matches or the list was never filled.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

import lombok.Getter;

@XStreamAlias(value = "recordtype")
public class RecordType extends BaseType
{

    @XStreamAlias("datafile")
    @Getter
    private DataFile dataFile;

    @Getter
    @XStreamImplicit(itemFieldName = "subrecordtypegroup")
    private List<SubrecordTypeGroup> subrecordTypeGroups;

    @Getter
    @XStreamImplicit(itemFieldName = "customfield")
    private List<CustomField> customfields;

    @XStreamImplicit(itemFieldName = "fieldset")
    @Getter
    private List<FieldSet> fieldSets;

    @XStreamImplicit(itemFieldName = "fragment")
    @Getter
    private List<Fragment> fragments;

    /**
     * Scans the groups in list order and, within each, its subrecord types, returning the first
     * whose name equals type. Groups with no subrecord types are skipped. Each subrecord type
     * needs a non-null name, since equals is called on it.
     */
    public SubrecordType getSubrecordType(String type)
    {
        if (subrecordTypeGroups != null)
        {
            for (SubrecordTypeGroup group : subrecordTypeGroups)
            {
                if (group.getSubrecordTypes() != null)
                {
                    for (SubrecordType srt : group.getSubrecordTypes())
                    {
                        if (srt.getName().equals(type))
                        {
                            return srt;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first group named type, or null if there is none. Every group name must be
     * non-null.
     */
    public SubrecordTypeGroup getSubrecordTypeGroup(String type)
    {
        if (subrecordTypeGroups != null)
        {
            for (SubrecordTypeGroup group : subrecordTypeGroups)
            {
                if (group.getName().equals(type))
                {
                    return group;
                }
            }
        }
        return null;
    }

}
