// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.platform.common_2017_1;

import com.talbemex.webservices.platform.core_2017_1.SearchMultiSelectField;
import com.talbemex.webservices.platform.core_2017_1.SearchRecord;
import com.talbemex.webservices.platform.core_2017_1.SearchStringField;

public class FolderSearchBasic implements SearchRecord, java.io.Serializable {
	private SearchMultiSelectField internalId;
	private SearchStringField name;
	private SearchMultiSelectField parent;

	public FolderSearchBasic() {
	}

	public SearchMultiSelectField getInternalId() {
		return internalId;
	}

	public void setInternalId(SearchMultiSelectField internalId) {
		this.internalId = internalId;
	}

	public SearchStringField getName() {
		return name;
	}

	public void setName(SearchStringField name) {
		this.name = name;
	}

	public SearchMultiSelectField getParent() {
		return parent;
	}

	public void setParent(SearchMultiSelectField parent) {
		this.parent = parent;
	}
}
