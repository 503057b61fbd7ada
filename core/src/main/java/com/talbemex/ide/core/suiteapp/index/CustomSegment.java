/*
 * XStream-mapped custom segment, written as a customsegment element with its script id and
 * containing file path as attributes and its applications as a segmentapplications child element.
 */
package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("customsegment")
public class CustomSegment implements Comparable<CustomSegment> {

	@XStreamAsAttribute
	@XStreamAlias("scriptid")
	private String scriptId;

	@XStreamAsAttribute
	@XStreamAlias("file")
	private String containingFileRelativePath;

	/**
	 * Not set by the constructor, so it stays null until setCustomSegmentApplications or
	 * deserialisation fills it.
	 */
	@XStreamAlias("segmentapplications")
	private CustomSegmentApplications customSegmentApplications;

	public CustomSegment(String scriptId) {
		super();
		this.scriptId = scriptId;
	}

	/**
	 * Order, equality and hash all use scriptId alone, so segments with the same id but different
	 * files or applications count as one in sets. scriptId must be non-null before any of them is
	 * used.
	 */
	@Override
	public int compareTo(CustomSegment customSegment) {
		return this.scriptId.compareTo(customSegment.getScriptId());
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}

		if (obj == null || !(obj instanceof CustomSegment)) {
			return false;
		}

		final CustomSegment customSegment = (CustomSegment) obj;

		return this.scriptId.equals(customSegment.getScriptId());
	}

	@Override
	public int hashCode() {
		return this.scriptId.hashCode();
	}

	public String getScriptId() {
		return scriptId;
	}

	public void setScriptId(String scriptId) {
		this.scriptId = scriptId;
	}

	public String getContainingFileRelativePath() {
		return containingFileRelativePath;
	}

	public void setContainingFileRelativePath(String containingFileRelativePath) {
		this.containingFileRelativePath = containingFileRelativePath;
	}

	public CustomSegmentApplications getCustomSegmentApplications() {
		return customSegmentApplications;
	}

	public void setCustomSegmentApplications(CustomSegmentApplications customSegmentApplications) {
		this.customSegmentApplications = customSegmentApplications;
	}

}
