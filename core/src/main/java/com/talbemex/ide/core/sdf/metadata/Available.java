/*
 * An availability element, holding only the inherited condition list.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("availability")
public class Available extends BaseConditional {

}
