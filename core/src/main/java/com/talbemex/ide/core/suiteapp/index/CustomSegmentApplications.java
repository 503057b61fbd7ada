package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("segmentapplications")
public class CustomSegmentApplications {

	/**
	 * One entry per segmentapplication element; the list is null after reading a document that has
	 * none.
	 */
	@XStreamImplicit(itemFieldName = "segmentapplication")
	private List<CustomSegmentApplication> segmentApplications = new ArrayList<>();

	public List<CustomSegmentApplication> getSegmentApplications() {
		return segmentApplications;
	}
}
