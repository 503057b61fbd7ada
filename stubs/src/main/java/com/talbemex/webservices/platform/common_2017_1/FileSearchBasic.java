// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.platform.common_2017_1;

import com.talbemex.webservices.platform.core_2017_1.SearchMultiSelectField;
import com.talbemex.webservices.platform.core_2017_1.SearchRecord;
import com.talbemex.webservices.platform.core_2017_1.SearchStringField;

public class FileSearchBasic implements SearchRecord, java.io.Serializable {
	private SearchMultiSelectField folder;
	private SearchStringField name;

	public FileSearchBasic() {
	}

	public SearchMultiSelectField getFolder() {
		return folder;
	}

	public void setFolder(SearchMultiSelectField folder) {
		this.folder = folder;
	}

	public SearchStringField getName() {
		return name;
	}

	public void setName(SearchStringField name) {
		this.name = name;
	}
}
