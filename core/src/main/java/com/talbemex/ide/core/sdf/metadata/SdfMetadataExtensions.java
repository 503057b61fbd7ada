/*
 * Maps an sdfmetadataextensions element, which holds a list of extra record types in the same
 * recordtype form that SdfMetadata reads.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

import lombok.Getter;

@XStreamAlias("sdfmetadataextensions")
public class SdfMetadataExtensions
{

    @Getter
    @XStreamImplicit(itemFieldName = "recordtype")
    private List<RecordType> recordTypes;
}
