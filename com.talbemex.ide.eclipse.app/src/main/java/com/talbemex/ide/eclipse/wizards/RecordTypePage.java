/*
 * Wizard page where the user ticks custom record types to sync, shown as Name and ID columns in a
 * check table. setupControl builds the label, the two-column table and Select All and Deselect All
 * buttons in a FormLayout, but leaves the table empty. setupTable must be called afterwards: it
 * sorts the inherited customizationRefs array by name, adds one row per reference that has a
 * script id, and makes the columns sortable. Checking rows or pressing a button updates
 * completion, and nextPressed copies the checked references into the inherited selectedRefs list
 * before the inherited Next handling.
 */
package com.talbemex.ide.eclipse.wizards;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.eclipse.util.SWTUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.CustomizationRef;

import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The page for choosing which Custom Record Types to import.
 */
public class RecordTypePage extends AbstractAccountsWizardPage {

    /**
     * Created in setupControl and filled by setupTable; each row's data is a CustomizationRef.
     */
    protected Table table;

    public RecordTypePage(String pageName, AccountDetails accountDetails) {
        super(pageName, accountDetails);
        setTitle(Messages.lbl_sync_record_ids);
        setDescription(Messages.lbl_sync_custom_types_note);
    }

    @Override
    protected void setupControl(Composite composite) {
        super.setupControl(composite);

        composite.setLayout(new FormLayout());
        FormData fd = null;

        Label lblIds = new Label(composite, SWT.NONE);
        lblIds.setText(Messages.label(Messages.lbl_select_record_types));
        fd = new FormData();
        fd.top = new FormAttachment(0, 12);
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

        Listener listener = new Listener() {

            @Override
            public void handleEvent(Event event) {
                // The source widget decides the action: Select All ticks every row and marks the
                // page complete, Deselect All clears them and marks it incomplete.
                boolean isBtnSelectAllWidget = event.widget == btnSelectAll;
                SWTUtil.setCheckBox(table, isBtnSelectAllWidget);
                setPageComplete(isBtnSelectAllWidget);
            }
        };
        btnSelectAll.addListener(SWT.Selection, listener);
        btnDeselectAll.addListener(SWT.Selection, listener);

        // FULL_SELECTION highlights the whole row, and CHECK adds the tick boxes that the
        // completion logic reads.
        table = new Table(composite, SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        String[] titles = { "Name", "ID" };
        // Two fixed 315-pixel columns, Name then ID, matching the text indexes 0 and 1 set in
        // setupTable.
        int[] widths = { 315, 315 };
        for (int i = 0; i < titles.length; i++) {
            TableColumn column = new TableColumn(table, SWT.NONE);
            column.setText(titles[i]);
            column.setWidth(widths[i]);
        }

        fd = new FormData();
        fd.top = new FormAttachment(lblIds, 10);
        fd.left = new FormAttachment(0, 10);
        fd.right = new FormAttachment(100, -10);
        // The table fills the space between the label and the buttons with 10-pixel gaps on every
        // side.
        fd.bottom = new FormAttachment(btnSelectAll, -10);
        table.setLayoutData(fd);

        table.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            @Override
            public void widgetSelected(SelectionEvent e) {
                // One checked row is enough for completion; the loop stops at the first.
                for (TableItem tableItem : table.getItems()) {
                    if (tableItem.getChecked()) {
                        setPageComplete(true);
                        return;
                    }
                }
                setPageComplete(false);
            }
        });
    }

    @Override
    protected boolean nextPressed() {
        // Cleared first so going Back and then Next again does not add the same references twice.
        selectedRefs.clear();
        for (int i = 0; i < table.getItemCount(); i++) {
            TableItem item = table.getItem(i);
            if (item.getChecked()) {
                selectedRefs.add((CustomizationRef) item.getData());
            }
        }
        return super.nextPressed();
    }

    @Override
    protected boolean validatePage() {
        // Returns false unconditionally; completion here comes from the tick state set by the
        // listeners.
        return false;
    }

    public void setupTable() {
        // Sorts customizationRefs in place using case-sensitive String order, so names B, a and A
        // end up as A, B, a; a null name on the left of compareTo throws NullPointerException.
        Arrays.sort(customizationRefs, new Comparator<CustomizationRef>() {

            @Override
            public int compare(CustomizationRef o1, CustomizationRef o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });
        TableItem item;
        for (CustomizationRef cr : customizationRefs) {
            // References without a script id get no row and are only logged, so they can never be
            // selected.
            if (cr.getScriptId() != null) {
                item = new TableItem(table, SWT.NONE);
                item.setText(0, cr.getName());
                item.setText(1, cr.getScriptId());
                item.setData(cr);
            } else {
                Log.error("Sync Custom Types: {0} is skipped because it has a null script id.",
                        new Object[] { cr.getName() });
            }
        }
        SWTUtil.maketTableColumnsSortable(table);
        // Adds one more selection listener that sets completion from the tick state; each call of
        // setupTable appends rows without clearing the table and adds another such listener.
        table.addListener(SWT.Selection, new Listener() {

            @Override
            public void handleEvent(Event event) {
                setPageComplete(SWTUtil.hasCheckBoxTicked(table));
            }
        });
    }
}
