/*
 * Maps one attribute-file entry to and from XML through XStream, with three attributes. Equality,
 * hashing and ordering all use parentFile only.
 */
package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("attributefiles")
public class AttributeFile implements Comparable<AttributeFile>{
	@XStreamAsAttribute
	@XStreamAlias("parentFile")
	private String parentFile;
	@XStreamAsAttribute
	@XStreamAlias("bundleable")
	private String bundleable;
	@XStreamAsAttribute
	@XStreamAlias("hideinbundle")
	private String hideInBundle;
	
	/**
	 * Two entries with the same parentFile are equal even when their bundleable or hideinbundle
	 * values differ. parentFile must be set, because a null one makes equals, hashCode and
	 * compareTo throw NullPointerException.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof AttributeFile)) {
			return false;
		}
		
		final AttributeFile that = (AttributeFile) obj;
		return this.parentFile.equals(that.getParentFile());
	}

	@Override
	public int hashCode() {
		return parentFile.hashCode();
	}
	
	/**
	 * Sorts by parentFile using String's case-sensitive lexical order, which matches equals.
	 */
	@Override
	public int compareTo(AttributeFile o) {
		return parentFile.compareTo(o.getParentFile());
	}

	public String getBundleable() {
		return bundleable;
	}

	public void setBundleable(String bundleable) {
		this.bundleable = bundleable;
	}

	public String getHideInBundle() {
		return hideInBundle;
	}

	public void setHideInBundle(String hideInBundle) {
		this.hideInBundle = hideInBundle;
	}

	public String getParentFile() {
		return parentFile;
	}

	public void setParentFile(String parentFile) {
		this.parentFile = parentFile;
	}
}
