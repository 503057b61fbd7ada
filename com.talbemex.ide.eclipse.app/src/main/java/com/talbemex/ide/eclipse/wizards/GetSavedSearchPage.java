/*
 * Wizard page where the user ticks search record types in a check table. setupControl builds a
 * label, a table with one row per SearchRecordTypes value, and Select All and Deselect All
 * buttons, all placed with a FormLayout. Ticking rows or pressing a button calls setPageComplete,
 * while isPageComplete itself rescans the table, so Next depends on at least one row being
 * checked. On Next, nextPressed copies the SearchRecordType data of checked rows into
 * searchTypesSelected before the inherited step runs, and callers read the result through
 * getSearchTypesSelected.
 */
package com.talbemex.ide.eclipse.wizards;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.webservice.SearchRecordTypes;
import com.talbemex.ide.eclipse.util.SWTUtil;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.types.SearchRecordType;

import java.util.ArrayList;
import java.util.List;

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
import org.eclipse.swt.widgets.TableItem;

public class GetSavedSearchPage extends AbstractAccountsWizardPage {

    protected Table table;

    /**
     * Refilled on each Next press with the record types of checked rows, in table order.
     */
    protected List<SearchRecordType> searchTypesSelected = new ArrayList<SearchRecordType>();

    public GetSavedSearchPage(String pageName, AccountDetails accountDetails) {
        super(pageName, accountDetails);
        setTitle(Messages.lbl_sync_custom_search_id);
        setDescription(Messages.lbl_sync_custom_types_note);
    }

    @Override
    protected void setupControl(Composite composite) {
        super.setupControl(composite);

        composite.setLayout(new FormLayout());
        FormData fd = null;

        Label lblIds = new Label(composite, SWT.NONE);
        lblIds.setText(Messages.label(Messages.lbl_select_search_types));
        fd = new FormData();
        fd.top = new FormAttachment(0, 12);
        fd.left = new FormAttachment(0, 10);
        // The label spans from 10 pixels in on the left to 10 pixels short of the page's middle.
        fd.right = new FormAttachment(50, -10);
        lblIds.setLayoutData(fd);

        final Button btnSelectAll = new Button(composite, SWT.PUSH);
        btnSelectAll.setText(Messages.lbl_btn_select_all);
        fd = new FormData();
        fd.left = new FormAttachment(0, 10);
        // Both buttons sit on the bottom edge, each 90 pixels wide; Deselect All is placed 10
        // pixels to the right of Select All.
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
                // One listener serves both buttons: the source widget decides whether every row is
                // checked or unchecked, and completion follows that choice, true after Select All
                // and false after Deselect All.
                boolean isBtnSelectAllWidget = event.widget == btnSelectAll;
                SWTUtil.setCheckBox(table, isBtnSelectAllWidget);
                setPageComplete(isBtnSelectAllWidget);
            }
        };
        btnSelectAll.addListener(SWT.Selection, listener);
        btnDeselectAll.addListener(SWT.Selection, listener);

        table = new Table(composite, SWT.V_SCROLL | SWT.H_SCROLL | SWT.CHECK | SWT.BORDER);
        fd = new FormData();
        fd.top = new FormAttachment(lblIds, 10);
        fd.left = new FormAttachment(0, 10);
        fd.right = new FormAttachment(100, -10);
        // The table stretches from 10 pixels below the label to 10 pixels above the buttons, with
        // 10-pixel side margins.
        fd.bottom = new FormAttachment(btnSelectAll, -10);
        table.setLayoutData(fd);

        TableItem item;
        for (SearchRecordTypes searchRecordType : SearchRecordTypes.values()) {
            item = new TableItem(table, SWT.NONE);
            item.setText(0, searchRecordType.label);
            item.setText(1, searchRecordType.searchRecordType.getValue());
            // nextPressed casts this data back to SearchRecordType, so each row carries one.
            item.setData(searchRecordType.getSearchRecordType());
        }

        table.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            @Override
            public void widgetSelected(SelectionEvent e) {
                // One checked row is enough to make the page complete; the loop stops at the
                // first.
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
        // Clearing first keeps results from an earlier Next press, after going Back, from piling
        // up.
        searchTypesSelected.clear();
        for (int i = 0; i < table.getItemCount(); i++) {
            TableItem item = table.getItem(i);
            if (item.getChecked()) {
                searchTypesSelected.add((SearchRecordType) item.getData());
            }
        }
        return super.nextPressed();
    }

    @Override
    public boolean isPageComplete() {
        // Recomputed from the table on each call rather than read from the flag that
        // setPageComplete stores; no rows or no ticks gives false.
        for (TableItem tableItem : table.getItems()) {
            if (tableItem.getChecked()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean validatePage() {
        // Returns false unconditionally; completion on this page comes from the checkbox scan in
        // isPageComplete.
        return false;
    }

    public List<SearchRecordType> getSearchTypesSelected() {
        return searchTypesSelected;
    }

    public void setSearchTypesSelected(List<SearchRecordType> searchTypesSelected) {
        // Replaces the list reference; nextPressed then clears and refills whichever list was
        // passed in.
        this.searchTypesSelected = searchTypesSelected;
    }
}
