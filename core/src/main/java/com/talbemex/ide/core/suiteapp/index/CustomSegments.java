package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("customsegments")
public class CustomSegments {

	/**
	 * Each customsegment element directly inside customsegments becomes one entry.
	 */
	@XStreamImplicit(itemFieldName = "customsegment")
	private List<CustomSegment> customSegments = new ArrayList<>();
}
