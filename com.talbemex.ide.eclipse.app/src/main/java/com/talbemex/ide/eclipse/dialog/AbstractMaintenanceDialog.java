/*
 * Base for list-maintenance dialogs: a table of items, a column of action buttons chosen by the
 * mode bitmask, a close button, and with SELECT_CLOSE a select-and-close button. Subclasses define
 * the columns in defineTable, fill the rows in populateTable, and act in handle, which receives
 * the flag of the button pressed. createContents replaces the standard JFace contents, so there is
 * no dialog area and no OK button, and validate and perform do nothing. update only enables the
 * buttons according to the table's selection and row count.
 */
package com.talbemex.ide.eclipse.dialog;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.status.ReportStatus;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public abstract class AbstractMaintenanceDialog extends AbstractDialog {

	/**
	 * Pixel margin used between the edges, the table and the buttons.
	 */
	public final static int PAD = 10;

	/**
	 * Each flag is a distinct power of two, so flags combine with |. ALL is 15 and
	 * ALL_EXCEPT_REMOVE_ALL is 7. SELECT_CLOSE is not part of either.
	 */
	public final static int NEW = 1;
	public final static int EDIT = 2;
	public final static int REMOVE = 4;
	public final static int REMOVE_ALL = 8;
	public final static int SELECT_CLOSE = 16;

	public static final int ALL_EXCEPT_REMOVE_ALL = NEW | EDIT | REMOVE;

	public static final int ALL = NEW | EDIT | REMOVE | REMOVE_ALL;

	/**
	 * Bitmask of the flags above. 0 means no side buttons, and the table then stretches to the
	 * right margin.
	 */
	protected int mode;

	protected Table table;

	protected Button btnNew;
	protected Button btnEdit;
	protected Button btnRemove;
	protected Button btnRemoveAll;
	protected Button btnClose;
	protected Button btnSelectAndClose;

	/**
	 * position counts the side buttons placed so far and previous holds the last one, so each new
	 * button is attached below the one before it.
	 */
	protected int position = 0;
	protected Control previous;

	protected String removeTitle;

	/**
	 * When set, column 0 of each row holds a flag that gates edit and remove, and that column is
	 * left out of the item name.
	 */
	protected boolean conditionalEdit;

	public AbstractMaintenanceDialog(Shell parentShell, String title, int width, int height, int mode) {
		super(parentShell, title, width, height);
		this.mode = mode;
	}

	public AbstractMaintenanceDialog(Shell parentShell, String title, int width, int height) {
		super(parentShell, title, width, height);
		this.mode = ALL;
	}
	
	abstract protected void defineTable(Table table);

	abstract protected void populateTable(Table table) throws Exception;

	abstract protected void handle(Table table, int mode) throws Exception;

	/**
	 * Overriding createContents bypasses Dialog's dialog area and button bar, so AbstractDialog's
	 * createDialogArea and OK toggling are not used here.
	 */
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);

		setup(composite);
		
		return composite;
	}

	protected void setup(Composite composite) {
		composite.setLayout(new FormLayout());

		FormData fd = null;

		// Anchored PAD from the bottom-right corner and 90 wide. The side buttons use the same
		// width and right edge, so they line up above it.
		btnClose = new Button(composite, SWT.PUSH);
		btnClose.setText(Messages.lbl_btn_close);
		btnClose.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				shell.close();
			}
		});
		fd = new FormData();
		fd.right = new FormAttachment(100, -PAD);
		fd.bottom = new FormAttachment(100, -PAD);
		fd.width = 90;
		btnClose.setLayoutData(fd);

		Control rightMostControl = btnClose;

		// With SELECT_CLOSE the first close button is hidden and an identical one is created in
		// the same place. The select-and-close button sits PAD to its left. It runs handle with
		// SELECT_CLOSE and closes the shell even if handle throws, after showing the error.
		if ((mode & SELECT_CLOSE) == SELECT_CLOSE) {
			btnClose.setVisible(false);
			btnClose = new Button(composite, SWT.PUSH);
			btnClose.setText(Messages.lbl_btn_close);
			btnClose.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					shell.close();
				}
			});
			fd = new FormData();
			fd.right = new FormAttachment(100, -PAD);
			fd.bottom = new FormAttachment(100, -PAD);
			fd.width = 90;
			btnClose.setLayoutData(fd);

			btnSelectAndClose = new Button(composite, SWT.PUSH);
			btnSelectAndClose.setText(Messages.lbl_btn_select_and_close);
			btnSelectAndClose.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					try {
						handle(table, SELECT_CLOSE);
					} catch (Exception e) {
						ReportStatus.showError(getTitle(), e);
					}
					shell.close();
				}
			});
			fd = new FormData();
			fd.right = (btnClose != null) ? new FormAttachment(btnClose, -PAD) : new FormAttachment(
					100, -PAD);
			fd.bottom = new FormAttachment(100, -PAD);
			fd.width = 135;
			btnSelectAndClose.setLayoutData(fd);

			rightMostControl = btnClose;
		}

		Composite tbl = new Composite(composite, SWT.NONE);
		tbl.setLayout(new FillLayout());
		table = new Table(tbl, SWT.FULL_SELECTION | SWT.SINGLE | SWT.BORDER);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		defineTable(table);
		table.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				update(e);
			}
		});
		fd = new FormData();
		fd.top = new FormAttachment(0, PAD);
		fd.left = new FormAttachment(0, PAD);
		// Without buttons the table reaches the right margin. Otherwise it ends PAD left of the
		// close button's left edge, leaving the button column free, and its bottom sits PAD above
		// the close button.
		fd.right = (mode == 0) ? new FormAttachment(100, -PAD) : new FormAttachment(btnClose, -PAD);
		fd.bottom = new FormAttachment(rightMostControl, -PAD);
		tbl.setLayoutData(fd);

		if (mode != 0) {
			setupButtons(composite);
		}

		try {
			// A failure to load the rows is shown, but the dialog is still built with whatever
			// rows were added.
			populateTable(table);
		} catch (Exception e) {
			ReportStatus.showError(title, e);
		}

		table.setFocus();
		// Sets the initial button states, with nothing selected yet.
		update(null);
	}

	protected void setupButtons(Composite composite) {
		FormData fd = null;

		// Buttons are added in the order new, edit, remove, remove all. For example, with
		// EDIT|REMOVE, edit is placed PAD from the top and remove PAD below edit.
		if ((mode & NEW) == NEW) {
			btnNew = new Button(composite, SWT.PUSH);
			btnNew.setText(Messages.lbl_btn_new);
			btnNew.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					handleEvent(NEW);
				}
			});
			fd = new FormData();
			fd.top = new FormAttachment(position, PAD);
			fd.right = new FormAttachment(100, -PAD);
			fd.width = 90;
			btnNew.setLayoutData(fd);
			position++;
			previous = btnNew;
		}

		if ((mode & EDIT) == EDIT) {
			btnEdit = new Button(composite, SWT.PUSH);
			btnEdit.setText(Messages.lbl_btn_edit);
			btnEdit.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					handleEvent(EDIT);
				}
			});
			fd = new FormData();
			fd.top = (position == 0) ? new FormAttachment(0, PAD) : new FormAttachment(previous, PAD);
			fd.right = new FormAttachment(100, -PAD);
			fd.width = 90;
			btnEdit.setLayoutData(fd);
			position++;
			previous = btnEdit;
		}

		if ((mode & REMOVE) == REMOVE) {
			btnRemove = new Button(composite, SWT.PUSH);
			btnRemove.setText(Messages.lbl_btn_remove);
			btnRemove.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					// The confirmation uses removeTitle when set, or the dialog title otherwise,
					// and names the selected item. handle runs only if the user confirms.
					String title = removeTitle == null ? AbstractMaintenanceDialog.this.title : removeTitle;
					if (MessageDialog.openConfirm(shell, title, Messages.bind(Messages.msg_confirm_remove,
							getItemName()))) {
						handleEvent(REMOVE);
					}
				}
			});
			fd = new FormData();
			fd.top = (position == 0) ? new FormAttachment(0, PAD) : new FormAttachment(previous,
					PAD);
			fd.right = new FormAttachment(100, -PAD);
			fd.width = 90;
			btnRemove.setLayoutData(fd);
			position++;
			previous = btnRemove;
		}

		if ((mode & REMOVE_ALL) == REMOVE_ALL) {
			btnRemoveAll = new Button(composite, SWT.PUSH);
			btnRemoveAll.setText(Messages.lbl_btn_remove_all);
			btnRemoveAll.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					String title = removeTitle == null ? AbstractMaintenanceDialog.this.title : removeTitle;
					if (MessageDialog.openConfirm(shell, title, Messages.msg_confirm_remove_all)) {
						handleEvent(REMOVE_ALL);
					}
				}
			});
			fd = new FormData();
			fd.top = (position == 0) ? new FormAttachment(0, PAD) : new FormAttachment(previous,
					PAD);
			fd.right = new FormAttachment(100, -PAD);
			fd.width = 90;
			btnRemoveAll.setLayoutData(fd);
			position++;
			previous = btnRemoveAll;
		}

	}

	/**
	 * Joins the selected row's cells with ", ", starting at column 1 under conditionalEdit. Cells
	 * "true", "a", "b" give "a, b". It needs a selected row, which the remove button guarantees
	 * because it is enabled only when exactly one row is selected.
	 */
	protected String getItemName() {
		TableItem item = table.getSelection()[0];
		int count = table.getColumnCount();
		StringBuilder sb = new StringBuilder();
		int start = isConditionalEdit() ? 1 : 0;
		for (int i = start; i < count; i++) {
			if (i > start) {
				sb.append(", ");
			}
			sb.append(item.getText(i));
		}
		return sb.toString();
	}

	/**
	 * Errors from handle are shown in an error dialog, and the maintenance dialog stays open.
	 */
	protected void handleEvent(int mode) {
		try {
			handle(table, mode);
		} catch (Exception e) {
			ReportStatus.showError(title, e);
		}
	}

	protected void validate() throws Exception {
	}

	protected void perform() throws Exception {
	}

	protected boolean update(Event event) {
		// Edit and remove require exactly one selected row. Under conditionalEdit, that row's
		// column 0 must also read "true", ignoring case. Remove all needs at least one row, and
		// select-and-close needs one selected row. The method always returns true.
		boolean canModify =
				(table.getSelectionCount() == 1)
						&& (!isConditionalEdit() || isConditionalEdit()
								&& table.getSelection()[0].getText(0).equalsIgnoreCase("true"));

		if (btnEdit != null) {
			btnEdit.setEnabled(canModify);
		}

		if (btnRemove != null) {
			btnRemove.setEnabled(canModify);
		}

		if (btnRemoveAll != null) {
			btnRemoveAll.setEnabled(table.getItemCount() > 0);
		}

		if (btnSelectAndClose != null) {
			btnSelectAndClose.setEnabled(table.getSelectionCount() == 1);
		}

		return true;
	}

	/**
	 * Resizing lets the FormLayout stretch the table with the shell.
	 */
	protected boolean isResizable() {
		return true;
	}

	/**
	 * @return the removeTitle
	 */
	public String getRemoveTitle() {
		return removeTitle;
	}

	/**
	 * @param removeTitle
	 *            the removeTitle to set
	 */
	public void setRemoveTitle(String removeTitle) {
		this.removeTitle = removeTitle;
	}

	/**
	 * @return the conditionalEdit
	 */
	public boolean isConditionalEdit() {
		return conditionalEdit;
	}

	/**
	 * @param conditionalEdit
	 *            the conditionalEdit to set
	 */
	public void setConditionalEdit(boolean conditionalEdit) {
		this.conditionalEdit = conditionalEdit;
	}

}
