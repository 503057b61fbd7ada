/*
 * Collects the repeated platformextension children of a platformextensions element into a list,
 * keeping their order and any duplicates.
 */
package com.talbemex.ide.core.sdf.manifest;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@XStreamAlias(value = "platformextensions")
public class PlatformExtensions
{
    @XStreamImplicit(itemFieldName = "platformextension")
    @Getter
    @Setter
    private List<PlatformExtension> platformExtensions;
}
