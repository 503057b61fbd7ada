/*
 * Root of the sdfmetadata document, holding the media types, record types, groups and preferences
 * parsed from its top-level children.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("sdfmetadata")
public class SdfMetadata {
	@XStreamImplicit(itemFieldName = "mediatype")
	private List<MediaType> mediaTypes;
	@XStreamImplicit(itemFieldName = "recordtype")
	private List<RecordType> recordTypes;
	@XStreamImplicit(itemFieldName = "group")
	private List<Group> groups;
	@XStreamImplicit(itemFieldName = "preference")
	private List<Preference> preferences;

	/**
	 * Returns the first record type named type, or null when none matches. The list must be
	 * present and type must be non-null, or the loop throws NullPointerException.
	 */
	public RecordType getRecordType(String type) {
		for (RecordType rt : recordTypes) {
			if (type.equals(rt.getName())) {
				return rt;
			}
		}
		return null;
	}

	public List<MediaType> getMediaTypes() {
		return mediaTypes;
	}

	public List<RecordType> getRecordTypes() {
		return recordTypes;
	}

	public List<Group> getGroups() {
		return groups;
	}

	public List<Preference> getPreferences() {
		return preferences;
	}
}
