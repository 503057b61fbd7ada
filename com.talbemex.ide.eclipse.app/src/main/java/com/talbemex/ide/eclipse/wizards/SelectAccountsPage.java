/*
 * Wizard page that lists companies from the preceding AddAccountsPage in a check table and returns
 * the account ids the user keeps ticked. When CustomWizardDialog switches to this page,
 * pageActivated reads Companies from the previous page, refills the table with one row per entry,
 * ticks every row and recomputes completion. Completion means at least one row is checked, and it
 * is re-evaluated on each table selection event through the page's own handleEvent and after
 * Select All or Deselect All. getSelectedCompanies returns the first-column text of each checked
 * row.
 */
package com.talbemex.ide.eclipse.wizards;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountHelper;
import com.talbemex.ide.core.platform.sdk.Companies;
import com.talbemex.ide.eclipse.util.SWTUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * After we've added a valid account we need to select the companies we want to import in the IDE
 */
public class SelectAccountsPage extends AbstractWizardPage implements Listener {

    protected Table table;

    /**
     * Taken from the previous page on each activation, not when the page is constructed.
     */
    protected Companies companies;

    public SelectAccountsPage(String name) {
        super(name);
        setPageComplete(false);
        setTitle(Messages.lbl_select_accounts);
        setDescription(Messages.lbl_select_accounts_desc);
    }

    @Override
    public void setupControl(Composite composite) {

        composite.setLayout(new GridLayout());
        GridData compositeData = new GridData(GridData.FILL_BOTH);
        compositeData.grabExcessVerticalSpace = true;
        composite.setLayoutData(compositeData);

        // TABLE
        table = new Table(composite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.CHECK);
        GridData gridData = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL);
        gridData.grabExcessVerticalSpace = true;
        gridData.grabExcessHorizontalSpace = true;
        table.setLayoutData(gridData);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        // The page itself is the listener, so each click on a row or its check box reruns
        // validatePage.
        table.addListener(SWT.Selection, this);

        // BUTTONS
        Composite sub = new Composite(composite, SWT.NONE);
        // The buttons sit in a nested row below the table.
        sub.setLayout(new RowLayout());

        final Button btnSelectAll = new Button(sub, SWT.PUSH);
        SWTUtil.setRowLayoutButtonWidth(btnSelectAll, SWTUtil.BUTTON_WIDTH);
        btnSelectAll.setText(Messages.lbl_btn_select_all);

        final Button btnDeselectAll = new Button(sub, SWT.PUSH);
        SWTUtil.setRowLayoutButtonWidth(btnDeselectAll, SWTUtil.BUTTON_WIDTH);
        btnDeselectAll.setText(Messages.lbl_btn_deselect_all);

        Listener listener = new Listener() {

            @Override
            public void handleEvent(Event event) {
                // Completion is recomputed from the ticks rather than set from the button, so
                // Select All on an empty table still leaves the page incomplete.
                SWTUtil.setCheckBox(table, event.widget == btnSelectAll);
                setPageComplete(validatePage());
            }
        };

        btnSelectAll.addListener(SWT.Selection, listener);
        btnDeselectAll.addListener(SWT.Selection, listener);

        // Column 0 is headed account id, and getSelectedCompanies reads its text from column 0.
        SWTUtil.defineTableColumnWidth(table, Messages.lbl_account_id, 150);
        SWTUtil.defineTableColumnWidth(table, Messages.lbl_company_name, 400);

        SWTUtil.maketTableColumnsSortable(table);
    }

    @Override
    protected boolean validatePage() {
        return SWTUtil.hasCheckBoxTicked(table);
    }

    @Override
    public void handleEvent(Event event) {
        setPageComplete(validatePage());
    }

    @Override
    protected void pageActivated() {
        // The previous page is cast to AddAccountsPage, so any other previous page throws
        // ClassCastException. Because the table is rebuilt and fully re-ticked on each activation,
        // going Back and returning discards earlier unticks.
        companies = ((AddAccountsPage) getPreviousPage()).getCompanies();
        table.removeAll();
        for (String[] c : AccountHelper.getCompanyNames(companies)) {
            SWTUtil.addTableRow(table, c);
        }
        SWTUtil.setCheckBox(table, true);
        setPageComplete(validatePage());
    }

    public List<String> getSelectedCompanies() {
        List<String> ids = new ArrayList<String>();
        for (TableItem item : table.getItems()) {
            if (item.getChecked()) {
                // Ids come back in current table order, which column sorting may have changed.
                ids.add(item.getText(0));
            }
        }
        return ids;
    }

    public Companies getCompanies() {
        return companies;
    }

}
