/*
 * XStream-mapped attribute entry whose identity is its parentFile alone, since equals, hashCode
 * and compareTo all use only that value. Entries with the same parent but different bundleable or
 * hideinbundle values count as one in sets and sort together by parent path. parentFile must be
 * set before an entry is compared, hashed or sorted, because each of these dereferences it.
 */
package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("attributefiles")
public class AttributeFile implements Comparable<AttributeFile> {

	@XStreamAsAttribute
	@XStreamAlias("parentFile")
	private String parentFile;

	@XStreamAsAttribute
	@XStreamAlias("bundleable")
	private String bundleable;

	@XStreamAsAttribute
	@XStreamAlias("hideinbundle")
	private String hideInBundle;


	@Override
	public boolean equals(Object obj) {
		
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
		return this.parentFile.hashCode();
	}

	@Override
	public int compareTo(AttributeFile o) {
		return this.parentFile.compareTo(o.getParentFile());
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
