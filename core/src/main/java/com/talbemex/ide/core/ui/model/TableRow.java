package com.talbemex.ide.core.ui.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One table row: its column display strings and the object it stands for.
 */
public class TableRow {

	private Object data;
	private List<String> columnDisplayValueList = new ArrayList<String>();
	
	public TableRow(Object data, String[] columnDisplayValueArray) {
		this.data = data;
		// A fixed-size list backed by the given array, as in Table.
		this.columnDisplayValueList = Arrays.asList(columnDisplayValueArray);
	}
	
	public List<String> getColumnDisplayValueList() {
		return columnDisplayValueList;
	}

	public Object getData() {
		return data;
	}
}
