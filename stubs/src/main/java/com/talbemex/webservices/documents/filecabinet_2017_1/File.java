// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.documents.filecabinet_2017_1;

import com.talbemex.webservices.documents.filecabinet_2017_1.types.FileAttachFrom;
import com.talbemex.webservices.documents.filecabinet_2017_1.types.MediaType;
import com.talbemex.webservices.documents.filecabinet_2017_1.types.TextFileEncoding;
import com.talbemex.webservices.platform.core_2017_1.Record;
import com.talbemex.webservices.platform.core_2017_1.RecordRef;

public class File implements Record, java.io.Serializable {
	private String internalId;
	private String name;
	private RecordRef folder;
	private byte[] content;
	private FileAttachFrom attachFrom;
	private MediaType mediaType;
	private TextFileEncoding textFileEncoding;
	private String description;
	private Boolean isInactive;
	private Boolean bundleable;
	private Boolean hideInBundle;
	private Boolean isOnline;
	private Boolean isPrivate;
	private String altTagCaption;

	public File() {
	}

	public String getInternalId() {
		return internalId;
	}

	public void setInternalId(String internalId) {
		this.internalId = internalId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public RecordRef getFolder() {
		return folder;
	}

	public void setFolder(RecordRef folder) {
		this.folder = folder;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public FileAttachFrom getAttachFrom() {
		return attachFrom;
	}

	public void setAttachFrom(FileAttachFrom attachFrom) {
		this.attachFrom = attachFrom;
	}

	public MediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(MediaType mediaType) {
		this.mediaType = mediaType;
	}

	public TextFileEncoding getTextFileEncoding() {
		return textFileEncoding;
	}

	public void setTextFileEncoding(TextFileEncoding textFileEncoding) {
		this.textFileEncoding = textFileEncoding;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Boolean getIsInactive() {
		return isInactive;
	}

	public void setIsInactive(Boolean isInactive) {
		this.isInactive = isInactive;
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
}
