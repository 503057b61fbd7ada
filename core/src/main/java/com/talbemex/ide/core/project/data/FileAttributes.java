/*
 * Holds the stored attributes of one file, mapped to XML by XStream, and orders instances by name
 * so a folder's file list can be sorted and binary-searched.
 */
package com.talbemex.ide.core.project.data;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class FileAttributes implements Comparable<FileAttributes> {
	
	/**
	 * Sole key for ordering in compareTo; set only by the constructor or setName.
	 */
	@XStreamAsAttribute
	private String name;
	/**
	 * Unannotated, so XStream writes it as a child element rather than an attribute, as with
	 * altTagCaption.
	 */
	private String description;
	/**
	 * The flags are boxed so each can be null, meaning no value was set, as distinct from false.
	 */
	@XStreamAsAttribute
	private Boolean bundleable;
	@XStreamAsAttribute
	private Boolean hideInBundle;
	@XStreamAsAttribute
	private Boolean isOnline;
	@XStreamAsAttribute
	private Boolean isPrivate;
	private String altTagCaption;
	@XStreamAsAttribute
	private String textFileEncoding;
	@XStreamAsAttribute
	private Boolean exclude;
	
	public FileAttributes(String filename) {
		this.name = filename;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public Boolean getBundleable() {
		return bundleable;
	}
	
	public void setBundleable(Boolean bundleable) {
		this.bundleable = bundleable;
	}
	
	public Boolean getHideInBundle() {
		return hideInBundle;
	}
	
	public void setHideInBundle(Boolean hideInBundle) {
		this.hideInBundle = hideInBundle;
	}
	
	public Boolean getIsOnline() {
		return isOnline;
	}
	
	public void setIsOnline(Boolean isOnline) {
		this.isOnline = isOnline;
	}
	
	public Boolean getIsPrivate() {
		return isPrivate;
	}
	
	public void setIsPrivate(Boolean isPrivate) {
		this.isPrivate = isPrivate;
	}
	
	public String getAltTagCaption() {
		return altTagCaption;
	}
	
	public void setAltTagCaption(String altTagCaption) {
		this.altTagCaption = altTagCaption;
	}
	
	public String getTextFileEncoding() {
		return textFileEncoding;
	}
	
	public void setTextFileEncoding(String textFileEncoding) {
		this.textFileEncoding = textFileEncoding;
	}
	
	@Override
	public int compareTo(FileAttributes fileAttributes) {
		return name.compareTo(fileAttributes.getName());
	}
	
	/**
	 * Returns the boxed flag as stored; a caller that unboxes a null gets a NullPointerException.
	 */
	public Boolean isExclude() {
		return exclude;
	}
	
	public void setExclude(Boolean exclude) {
		this.exclude = exclude;
	}
}
