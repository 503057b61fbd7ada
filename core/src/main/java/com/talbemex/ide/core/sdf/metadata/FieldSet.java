package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * A field set of a record type of the metadata.
 */
@XStreamAlias("fieldset")
public class FieldSet {
}
