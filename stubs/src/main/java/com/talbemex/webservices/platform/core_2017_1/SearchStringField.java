// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.platform.core_2017_1;

import com.talbemex.webservices.platform.core_2017_1.types.SearchStringFieldOperator;

public class SearchStringField implements java.io.Serializable {
	private String searchValue;
	private SearchStringFieldOperator operator;

	public SearchStringField() {
	}

	public SearchStringField(String searchValue, SearchStringFieldOperator operator) {
		this.searchValue = searchValue;
		this.operator = operator;
	}

	public String getSearchValue() {
		return searchValue;
	}

	public void setSearchValue(String searchValue) {
		this.searchValue = searchValue;
	}

	public SearchStringFieldOperator getOperator() {
		return operator;
	}

	public void setOperator(SearchStringFieldOperator operator) {
		this.operator = operator;
	}
}
