/*
 * Root of the SDF metadata document, collecting the repeated mediatype, recordtype, group and
 * preference elements into lists. getRecordType is the entry point for walking down to a record
 * type, whose own lookups then reach its subrecord types.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

import lombok.Getter;

@XStreamAlias("sdfmetadata")
public class SdfMetadata
{

    @Getter
    @XStreamImplicit(itemFieldName = "mediatype")
    private List<MediaType> mediaTypes;

    @Getter
    @XStreamImplicit(itemFieldName = "recordtype")
    private List<RecordType> recordTypes;

    @Getter
    @XStreamImplicit(itemFieldName = "group")
    private List<Group> groups;
    
    @Getter
    @XStreamImplicit(itemFieldName = "preference")
    private List<Preference> preferences;

    /**
     * Runs a linear search for the first record type whose name equals type and returns null when
     * none does. type must not be null, while a record type with a null name simply fails to
     * match.
     */
    public RecordType getRecordType(String type)
    {
        for (RecordType rt : recordTypes)
        {
            if (type.equals(rt.getName()))
            {
                return rt;
            }
        }
        return null;
    }
}
