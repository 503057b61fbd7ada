/*
 * Shows customization references in a checkable two-column table (name, script ID) so the user can
 * pick a subset. setup lays out the widgets, sorts the references by name and adds a row for each
 * reference that has a script ID, storing the reference object on its row. Each check change or
 * Select/Deselect All click re-runs update, and its result turns the OK button on only while at
 * least one row is ticked. perform then copies the references of the checked rows into
 * selectedRefs, which getCustomizationRefList hands out.
 */
package com.talbemex.ide.eclipse.dialog;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.util.SWTUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.CustomizationRef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public  class RecordTypesDialog extends AbstractDialog {
	private Table table;
	/**
	 * This is the same array the caller passed in, and setup sorts it in place, so the caller's
	 * array order changes too.
	 */
	private final CustomizationRef[] customizationRefs;
	/**
	 * Filled only by perform. getCustomizationRefList returns this list itself, so it is empty
	 * until perform runs and is rebuilt on each run.
	 */
	private final List<CustomizationRef> selectedRefs = new ArrayList<CustomizationRef>();

	public RecordTypesDialog(Shell parentShell, String title, CustomizationRef[] customizationRefs) {
		super(parentShell, title, 800, 600);
		this.customizationRefs = customizationRefs;
	}

	@Override
	protected void setup(Composite composite) throws Exception {
		composite.setLayout(new FormLayout());
		FormData fd = null;

		final Label lblNote = new Label(composite, SWT.NONE);
		lblNote.setText(Messages.lbl_note_record_types_dialog);
		fd = new FormData();
		fd.top = new FormAttachment(0, 12);
		fd.left = new FormAttachment(0, 10);
		fd.right = new FormAttachment(100, -10);
		lblNote.setLayoutData(fd);

		final Label lblIds = new Label(composite, SWT.NONE);
		lblIds.setText(Messages.label(Messages.lbl_select_record_types));
		fd = new FormData();
		fd.top = new FormAttachment(lblNote, 12);
		fd.left = new FormAttachment(0, 10);
		fd.right = new FormAttachment(50, -10);
		lblIds.setLayoutData(fd);
		
		final Button btnSelectAll = new Button(composite, SWT.PUSH);
		btnSelectAll.setText(Messages.lbl_btn_select_all);
		fd = new FormData();
		fd.left = new FormAttachment(0, 10);
		fd.bottom = new FormAttachment(100, 0);
		fd.width = 90;
		btnSelectAll.setLayoutData(fd);

		final Button btnDeselectAll = new Button(composite, SWT.PUSH);
		btnDeselectAll.setText(Messages.lbl_btn_deselect_all);
		fd = new FormData();
		fd.left = new FormAttachment(btnSelectAll, 10);
		fd.bottom = new FormAttachment(100, 0);
		fd.width = 90;
		btnDeselectAll.setLayoutData(fd);
		
		// One listener serves both buttons. The source widget decides whether every box is ticked
		// or cleared, and the OK button is then re-evaluated from the new check state.
		Listener listener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				SWTUtil.setCheckBox(table, event.widget == btnSelectAll);
				toggleOkButton(update(event));
			}
		};
		
		btnSelectAll.addListener(SWT.Selection, listener);
		btnDeselectAll.addListener(SWT.Selection, listener);
		
		table = new Table (composite, SWT.CHECK | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		table.setLinesVisible (true);
		table.setHeaderVisible (true);
		// In a SWT.CHECK table, ticking a box also raises SWT.Selection, so this keeps the OK
		// button in step with the check marks.
		table.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				toggleOkButton(update(event));
			}
		});

		String[] titles = {"Name", "ID"}; //$NON-NLS-1$ //$NON-NLS-2$
		int[] widths = {400, 400};
		for (int i=0; i<titles.length; i++) {
			TableColumn column = new TableColumn (table, SWT.NONE);
			column.setText (titles [i]);
			column.setWidth (widths [i]);
		}
		
		fd = new FormData();
		fd.top = new FormAttachment(lblIds, 10);
		fd.left = new FormAttachment(0, 10);
		fd.right = new FormAttachment(100, -10);
		// The bottom is attached to the Select All button and the top to the prompt label, so the
		// table takes all the height between them.
		fd.bottom = new FormAttachment(btnSelectAll, -10);
		table.setLayoutData(fd);
		
		// With no references the layout is still built, but the table has no rows.
		if (customizationRefs == null) {
			return;
		}

		final Comparator<CustomizationRef> compare = new Comparator<CustomizationRef> () {
			@Override
			public int compare(CustomizationRef first, CustomizationRef second) {
				return first.getName().compareTo(second.getName());
			}
		};
		
		Arrays.sort(customizationRefs, compare);
		
		for (CustomizationRef cr : customizationRefs) {
			// Rows without a script ID are left out and logged by name, so they can never reach
			// selectedRefs.
			if(cr.getScriptId() != null) {
				TableItem item = new TableItem (table, SWT.NONE);
				item.setText (0, cr.getName());
				item.setText (1, cr.getScriptId());
				// The reference is kept on the row so perform can map a checked row back to its
				// object without a lookup.
				item.setData(cr);
			} else {
				Log.error("Sync Custom Types: {0} is skipped because it has a null script id.", new Object[] {cr.getName()}); //$NON-NLS-1$
			}

		}
	}


	@Override
	protected boolean update(Event event) {
		return SWTUtil.hasCheckBoxTicked(table);
	}

	@Override
	protected void validate() throws Exception {

	}
	
	@Override
	protected void perform() throws Exception {
		// Cleared first so that repeated runs do not add duplicates. The list then holds the
		// checked references in table order, which is name order.
		selectedRefs.clear();
		for (int i = 0; i < table.getItemCount(); i++) {
			TableItem item = table.getItem(i);
			if (item.getChecked()) {
				selectedRefs.add((CustomizationRef)item.getData());
			}
		}
	}
	public List<CustomizationRef> getCustomizationRefList() {
		return selectedRefs;
	}

}
