/*
 * Maps a subrecordtype element, which is itself a record type. It can nest further subrecordtype
 * elements directly as well as inside the groups inherited from RecordType. Its lookup extends the
 * inherited one so that a name is found in either place, with the groups searched first.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@XStreamAlias("subrecordtype")
public class SubrecordType extends RecordType
{
    @XStreamImplicit(itemFieldName = "subrecordtype")
    @Getter
    private List<SubrecordType> subrecordTypes;

    @Getter
    @Setter
    @XStreamImplicit(itemFieldName = "fieldstypegroup")
    private List<FieldsTypeGroup> fieldsTypeGroups;

    @Getter
    @XStreamImplicit(itemFieldName = "fragments")
    private List<Fragment> fragments;

    /**
     * Searches the inherited groups first, and only when that finds nothing are the directly
     * nested subrecord types scanned. The direct scan does not stop at a match, so when two nested
     * entries share a name the later one is returned. For example, groups with nothing named "x"
     * and nested entries ["x"(1), "x"(2)] give the second.
     */
    @Override
    public SubrecordType getSubrecordType(String type)
    {
        SubrecordType result = null;
        if (getSubrecordTypeGroups() != null)
        {
            result = super.getSubrecordType(type);
        }

        if (result == null && getSubrecordTypes() != null)
        {
            for (SubrecordType srt : getSubrecordTypes())
            {
                if (srt.getName().equals(type))
                {
                    result = srt;
                }
            }
        }
        return result;
    }
}
