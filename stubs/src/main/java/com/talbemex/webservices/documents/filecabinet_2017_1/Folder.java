// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.documents.filecabinet_2017_1;

import com.talbemex.webservices.platform.core_2017_1.Record;
import com.talbemex.webservices.platform.core_2017_1.RecordRef;

public class Folder implements Record, java.io.Serializable {
	private String internalId;
	private String name;
	private RecordRef parent;
	private Boolean bundleable;
	private Boolean isInactive;

	public Folder() {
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

	public RecordRef getParent() {
		return parent;
	}

	public void setParent(RecordRef parent) {
		this.parent = parent;
	}

	public Boolean getBundleable() {
		return bundleable;
	}

	public void setBundleable(Boolean bundleable) {
		this.bundleable = bundleable;
	}

	public Boolean getIsInactive() {
		return isInactive;
	}

	public void setIsInactive(Boolean isInactive) {
		this.isInactive = isInactive;
	}
}
