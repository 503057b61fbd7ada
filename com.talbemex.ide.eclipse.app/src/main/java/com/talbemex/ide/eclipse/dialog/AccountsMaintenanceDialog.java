/*
 * Lists the saved accounts in a sortable table where the user can add, remove or remove all of
 * them and, in select mode, pick one. handle applies each button action to both the table and the
 * accounts list and persists changes through AccountManager. getAccount maps a table row back to
 * its AccountDetails by matching the row's four column texts. After an add or a remove all, the
 * table is rebuilt and re-sorted on its current sort column.
 */
package com.talbemex.ide.eclipse.dialog;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.AccountDetailsComparator;
import com.talbemex.ide.core.account.AccountManager;
import com.talbemex.ide.eclipse.util.SWTUtil;
import com.talbemex.ide.eclipse.wizards.AddAccountsWizard;
import com.talbemex.ide.eclipse.wizards.CustomWizardDialog;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class AccountsMaintenanceDialog extends AbstractMaintenanceDialog
{
    /**
     * Working list taken from AccountManager when the dialog is built; after a successful add it
     * is replaced by a fresh fetch.
     */
    protected List<AccountDetails> accounts = AccountManager.getInstance().getAccountDetails();
    protected AccountDetails selectedAccountDetails;

    /**
     * The flags are sums of the listed actions: 29 = 1+4+8+16 includes select, and 13 = 1+4+8
     * leaves it out. The width is 750 on displays 800 px wide or less and 900 otherwise; the
     * height is 400.
     */
    public AccountsMaintenanceDialog( Shell parentShell, String label, boolean selectMode ) throws Exception
    {
        // Action flags: 1 = new, 4 = remove, 8 = remove all, 16 = select
        super( parentShell, label, ( Display.getDefault().getBounds().width <= 800 ? 750 : 900), 400, selectMode ? 29 : 13 );
    }

    @Override
    protected void setupButtons( Composite composite )
    {
        super.setupButtons( composite );
        btnNew.setText( Messages.lbl_btn_add );
    }

    @Override
    protected void defineTable( Table table )
    {
        SWTUtil.defineTableColumnWidth( table, Messages.lbl_account_id, 140 );
        SWTUtil.defineTableColumnWidth( table, Messages.lbl_company_name, 285 );
        SWTUtil.defineTableColumnWidth( table, Messages.lbl_molecule, 175 );
        SWTUtil.defineTableColumnWidth( table, Messages.lbl_email, 150 );
        SWTUtil.maketTableColumnsSortable( table );
        // Column 1, the company name, is the initial sort, in ascending order.
        table.setSortColumn( table.getColumn( 1 ) );
        table.setSortDirection( SWT.UP );
        setRemoveTitle( Messages.lbl_dialog_remove_account );
    }


    @Override
    protected void populateTable( Table targetTable )
    {
        table.removeAll();

        for( AccountDetails a : accounts )
        {
            SWTUtil.addTableRow( targetTable, new String[] { a.getAccountId(), a.getCompanyName(), a.getMoleculeDescription(), a.getEmail() } );
        }

        // Re-sorts on whichever column is currently the sort column; if no column matches it,
        // index 1 is used. Because the rows are sorted, their order need not match list order,
        // which is why getAccount matches rows by text.
        TableColumn currentSortCol = targetTable.getSortColumn();
        int currentSortColIdx = 1; // Company name

        for( int i = 0; i < table.getColumnCount(); i++ )
        {
            if( table.getColumn( i ).equals( currentSortCol ) )
            {
                currentSortColIdx = i;
                break;
            }
        }

        SWTUtil.sortTableColumn( targetTable, currentSortColIdx, true );
    }

    /**
     * With sort true, the list is ordered with AccountDetailsComparator before the manager saves;
     * the calls within this class pass false.
     */
    public void save( boolean sort ) throws Exception
    {
        if( sort )
        {
            Collections.sort( accounts, new AccountDetailsComparator() );
        }

        AccountManager.getInstance().save();
    }

    /**
     * Override handle
     */
    @Override
    protected void handle( Table table, int action ) throws Exception
    {
        boolean refresh = false;
        int pos = table.getSelectionIndex();

        if( action == NEW )
        {
            AddAccountsWizard wizard = new AddAccountsWizard();
            CustomWizardDialog dialog = new CustomWizardDialog( getShell(), wizard );
            dialog.create();

            // If a row is selected, its account is handed to the wizard after create and before
            // open.
            int index = table.getSelectionIndex();
            if( index > -1 )
            {
                wizard.setAccountDetails( getAccount( table.getSelectionIndex() ) );
            }

            if( dialog.open() == Window.OK )
            {
                // Re-reads the manager's list so that the newly added account appears in the
                // rebuilt table.
                accounts = AccountManager.getInstance().getAccountDetails();
                refresh = true;
            }
        }
        else if( action == REMOVE )
        {
            // The account is resolved before its row is removed, because getAccount reads the
            // row's cell texts. The row is removed even if the manager refuses the removal.
            AccountDetails a = getAccount( table.getSelectionIndex() );
            table.remove( table.getSelectionIndex() );

            if (AccountManager.getInstance().removeAccount( a ))
            {
                accounts.remove( a );
                save( false );
                // No rebuild is needed, because the row was already removed from the table
                // directly.
                refresh = false;
            }
        }
        else if( action == REMOVE_ALL )
        {
            // Loops up to the table's row count, takes the account at the same position in the
            // list, then clears the list and saves.
            int len = table.getItemCount();

            for( int i = 0; i < len; i++ )
            {
                AccountDetails a = accounts.get( i );
                AccountManager.getInstance().removeAccount( a );
            }

            accounts.clear();
            save( false );
            refresh = true;
        }
        else if( action == SELECT_CLOSE )
        {
            // Set selection
            selectedAccountDetails = getAccount( table.getSelectionIndex() );
        }

        if( refresh )
        {
            populateTable( table );
            // pos was captured before the action ran, so the same row index is selected again
            // after the rebuild; update is then called without an event.
            table.select( pos );
            update( null );
        }
    }

    /**
     * Returns the first account whose ID, company name, molecule description and email all equal
     * the row's column texts; an index of -1 or no match gives null.
     */
    protected AccountDetails getAccount( int index )
    {
        if( index > -1 )
        {
            String id = table.getItem( index ).getText( 0 );
            String company = table.getItem( index ).getText( 1 );
            String molecule = table.getItem( index ).getText( 2 );
            String email = table.getItem( index ).getText( 3 );

            for( AccountDetails a : accounts )
            {
                if( id.equals( a.getAccountId() ) && company.equals( a.getCompanyName() ) && molecule.equals( a.getMoleculeDescription() ) &&
                        email.equals( a.getEmail() ) )
                {
                    return a;
                }
            }
        }

        return null;
    }

    /**
     * Set by the select-close action or by setSelectedAccountDetails, and null otherwise.
     */
    public AccountDetails getSelectedAccountDetails()
    {
        return selectedAccountDetails;
    }

    public void setSelectedAccountDetails( AccountDetails selectedAccountDetails )
    {
        this.selectedAccountDetails = selectedAccountDetails;
    }
}
