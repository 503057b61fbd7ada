/*
 * Holds fixed tag sets for SuiteScriptApiManager's tag lookups such as getTaggedArgument and
 * getTaggedFunction. Its contains check matches when any single tag of the given set is on an
 * argument or function.
 */
package com.talbemex.ide.core.api;

import java.util.HashSet;
import java.util.Set;

/**
 * Predescribed tag sets
 */
public class Tags {

	public static final Set<String> JSDOC_SET = new HashSet<String>();
	static {
		JSDOC_SET.add(SuiteScriptApiManager.SOURCE_JSDOC);
	}

	/**
	 * Holds two tags, so a lookup with this set matches an argument tagged as either a filter
	 * array or a column array.
	 */
	public static final Set<String> SEARCH_COLUMN_OR_FILTER_ARRAY_SET;
	static {
		SEARCH_COLUMN_OR_FILTER_ARRAY_SET = new HashSet<String>();
		SEARCH_COLUMN_OR_FILTER_ARRAY_SET.add("searchFilterArray");
		SEARCH_COLUMN_OR_FILTER_ARRAY_SET.add("searchColumnArray");
	}

	public static final Set<String> SEARCH_COLUMN_OR_FILTER_SET;
	static {
		SEARCH_COLUMN_OR_FILTER_SET = new HashSet<String>();
		SEARCH_COLUMN_OR_FILTER_SET.add("searchFilter");
		SEARCH_COLUMN_OR_FILTER_SET.add("searchColumn");
	}

	public static final Set<String> SEARCH_FILTER_EXPRESSION_SET = new HashSet<String>();
	static {
		SEARCH_FILTER_EXPRESSION_SET.add("searchFilterExpression");
	}

	public static final Set<String> RECORD_FIELDS_ARRAY_SET = new HashSet<String>();
	static {
		RECORD_FIELDS_ARRAY_SET.add("recordFieldsArray");
	}
	
	public static final Set<String> SEARCH_COLUMNS_ARRAY_SET = new HashSet<String>();
	static {
		SEARCH_COLUMNS_ARRAY_SET.add("searchColumnsArray");
	}
}
