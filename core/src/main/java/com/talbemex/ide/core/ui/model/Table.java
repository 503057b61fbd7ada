package com.talbemex.ide.core.ui.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A named table of column headers and rows held by a dialog model.
 */
public class Table {
	
	private String tableName;
	private List<String> columnHeaderList = new ArrayList<String>();
	private List<TableRow> tableRowList = new ArrayList<TableRow>();

	public Table(String tableName, String[] columnHeaderArray, List<TableRow> tableRowList) {
		this.tableName = tableName;
		// Arrays.asList keeps the caller's array as backing, so the header list has a fixed size
		// and reflects later changes to that array.
		this.columnHeaderList = Arrays.asList(columnHeaderArray);
		// Rows are kept by reference, not copied.
		this.tableRowList = tableRowList;
	}
	
	public String getTableName() {
		return tableName;
	}

	public List<TableRow> getTableRowList() {
		return tableRowList;
	}

	public List<String> getColumnHeaderList() {
		return columnHeaderList;
	}
}
