// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.suitetalk.proxy.v2017_1.platform.core;

import com.talbemex.suitetalk.proxy.v2017_1.platform.core.types.SearchRecordType;

public class GetSavedSearchRecord implements java.io.Serializable {
	private SearchRecordType searchType;

	public GetSavedSearchRecord() {
	}

	public GetSavedSearchRecord(SearchRecordType searchType) {
		this.searchType = searchType;
	}

	public SearchRecordType getSearchType() {
		return searchType;
	}

	public void setSearchType(SearchRecordType searchType) {
		this.searchType = searchType;
	}
}
