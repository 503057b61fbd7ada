/*
 * Adds click-to-sort to an SWT Table by registering one listener on every column. Each click
 * re-sorts all rows by the text of that column, using a collator for the default locale. The
 * listener then records the column and direction on the table so that the header shows the sort
 * arrow. The constructor marks column 0 as sorted ascending, which needs the table to have at
 * least one column.
 */
package com.talbemex.ide.eclipse.util;

import java.text.Collator;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * SWTSortableTable
 * 
 * Makes a SWT Table Sortable by clicking on one of its Columns.
 * 
 */
public class SWTSortableTable {

	public SWTSortableTable(Table table) {
		this(table, false);
	}

	public SWTSortableTable(final Table table, final boolean checkboxes) {
		Listener sortListener = new Listener() {
			public void handleEvent(Event e) {
				// determine new sort column and direction
				TableItem[] items = table.getItems();
				Collator collator = Collator.getInstance(Locale.getDefault());
				TableColumn column = (TableColumn) e.widget;
				int index = 0;
				int count = 0;
				for (TableColumn c : table.getColumns()) {
					if (c == column) {
						index = count;
					}
					count++;
				}

				// A click on a new column sorts ascending. A repeat click on the current sort
				// column flips the direction: UP, then DOWN, then UP.
				boolean notLastColumn = !table.getSortColumn().equals(column);
				boolean down = table.getSortDirection() == SWT.DOWN;
				int dir = notLastColumn ? SWT.UP : (down ? SWT.UP : SWT.DOWN);

				// up: A->Z, down: Z->A
				boolean up = dir == SWT.UP;

				// simple insertion sort, recreating each moved item at its new position
				for (int i = 1; i < items.length; i++) {
					for (int j = 0; j < i; j++) {
						String value1 = items[i].getText(index);
						String value2 = items[j].getText(index);
						int compare = collator.compare(value1, value2);
						if (!up) {
							compare = -compare;
						}

						// Row i moves in front of the first earlier row it sorts below, and rows 0
						// to i-1 are already in order. Equal values never move, so ties keep their
						// current order. Only the column texts and, when checkboxes is set, the
						// checked state are copied to the new row.
						if (compare < 0) {
							String[] values = new String[table.getColumnCount()];
							for (int x = 0; x < table.getColumnCount(); x++) {
								values[x] = items[i].getText(x);
							}
							boolean checked = items[i].getChecked();
							items[i].dispose();
							TableItem item = new TableItem(table, SWT.NONE, j);
							item.setText(values);
							if (checkboxes) {
								item.setChecked(checked);
							}

							// Disposing and inserting shift the rows, so the array is fetched
							// again before the next i.
							items = table.getItems();
							break;
						}
					}
				}
				table.setSortColumn(column);
				table.setSortDirection(dir);
			}
		};
		for (TableColumn c : table.getColumns()) {
			c.addListener(SWT.Selection, sortListener);

		}

		// initial sorting
		table.setSortColumn(table.getColumn(0));
		table.setSortDirection(SWT.UP);
	}

}
