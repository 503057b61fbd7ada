package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * The id comes from an attribute; the objects element holds the object entries.
 */
@XStreamAlias("application")
public class ManifestApplication {

	@XStreamAsAttribute
	@XStreamAlias("id")
	private String id;

	@XStreamAlias("objects")
	private ManifestApplicationObjects manifestApplicationObjects;
}
