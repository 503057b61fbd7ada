/*
 * XStream binds an objects element to this class; each object child element goes straight into the
 * list, with no wrapper element.
 */
package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("objects")
public class ManifestApplicationObjects {

	@XStreamImplicit(itemFieldName = "object")
	private List<ManifestApplicationObject> manifestApplicationObjects;
}
