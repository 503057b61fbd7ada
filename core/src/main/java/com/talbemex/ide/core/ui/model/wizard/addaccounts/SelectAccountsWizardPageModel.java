/*
 * Builds the account selection page as a table with one row per company, showing the company's id
 * and name.
 */
package com.talbemex.ide.core.ui.model.wizard.addaccounts;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.platform.sdk.Companies;
import com.talbemex.ide.core.platform.sdk.Company;
import com.talbemex.ide.core.ui.model.TableRow;
import com.talbemex.ide.core.ui.model.dialog.AbstractDialogModel;

import java.util.ArrayList;
import java.util.List;

public class SelectAccountsWizardPageModel extends AbstractDialogModel {

    private static final String TABLE_NAME_ACCOUNTS = "TBL_ACCOUNTS";

    /**
     * Rows are added in index order from 0 to getCompanyCount() minus 1. Each row keeps the
     * Company object next to its two display strings. The table is registered under a fixed name
     * with account id and company name headers.
     */
    public void addAvailableAccountsTable(Companies companies) {
        List<TableRow> tableRowList = new ArrayList<>();
        for (int i = 0; i < companies.getCompanyCount(); i++) {
            Company company = companies.getCompany(i);
            tableRowList.add(new TableRow(company, new String[] { company.getId(),
                    company.getName()}));
        }
        addTable(TABLE_NAME_ACCOUNTS, new String[] { Messages.lbl_account_id,
                Messages.lbl_company_name}, tableRowList);
    }

    @Override
    public String getTitle() {
        return Messages.lbl_select_accounts;
    }

}
