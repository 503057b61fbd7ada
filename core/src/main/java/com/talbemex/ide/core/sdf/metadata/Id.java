/*
 * An id element with the same settings as BaseAttribute.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("id")
public class Id extends BaseAttribute {

}
