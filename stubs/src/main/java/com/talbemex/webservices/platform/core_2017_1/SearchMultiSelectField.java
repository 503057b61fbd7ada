// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.platform.core_2017_1;

import com.talbemex.webservices.platform.core_2017_1.types.SearchMultiSelectFieldOperator;

public class SearchMultiSelectField implements java.io.Serializable {
	private RecordRef[] searchValue;
	private SearchMultiSelectFieldOperator operator;

	public SearchMultiSelectField() {
	}

	public RecordRef[] getSearchValue() {
		return searchValue;
	}

	public void setSearchValue(RecordRef[] searchValue) {
		this.searchValue = searchValue;
	}

	public SearchMultiSelectFieldOperator getOperator() {
		return operator;
	}

	public void setOperator(SearchMultiSelectFieldOperator operator) {
		this.operator = operator;
	}
}
