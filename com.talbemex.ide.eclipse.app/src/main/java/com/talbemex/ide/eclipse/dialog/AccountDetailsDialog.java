/*
 * Collects a NetSuite login in a form dialog: a read-only molecule combo plus email, password,
 * account ID, company name, role name and role ID fields. setup builds the form and registers the
 * dialog itself as the Modify listener on every text field, and update reports whether all six
 * text fields hold something. validate builds a new AccountDetails from the widgets and tests it
 * by requesting the server time through a WebServiceContext, letting any failure propagate out.
 * The built details stay in the account field, where getAccountDetails hands them out.
 */
package com.talbemex.ide.eclipse.dialog;

import com.talbemex.ide.core.BaseResourceBundle;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.AccountRole;
import com.talbemex.ide.core.account.DefaultMolecules;
import com.talbemex.ide.core.api.NetSuiteRole;
import com.talbemex.ide.core.webservice.WebServiceContext;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Account, provide details
 * 
 */
@Deprecated
public class AccountDetailsDialog extends AbstractDialog
{
    /**
     * Holds the result of the last validate call, or whatever setAccountDetails stored; it is null
     * before either has run.
     */
    private AccountDetails account;
    private Text txtEmail;
    private Text txtPassword;
    private Text txtAccount;
    private Text txtName;
    private Text txtRoleName;
    private Text txtRoleId;
    /**
     * Read-only, so the user can only pick one of the entries that DialogHelper put in and cannot
     * type a free value.
     */
    private Combo cmbMolecules;

    /**
     * Constructor
     * 
     * @param parentShell
     */
    public AccountDetailsDialog( Shell parentShell )
    {
        super( parentShell, Messages.lbl_dialog_add_account );
    }

    /**
     * @return the account
     */
    public AccountDetails getAccountDetails()
    {
        return account;
    }

    /**
     * Lets a caller preset the result; setup never reads this field, so the form starts blank
     * apart from the role defaults.
     */
    public void setAccountDetails( AccountDetails account )
    {
        this.account = account;
    }

    @Override
    protected void setup( Composite composite )
    {
        // Every row below repeats one FormData pattern: the label runs from 10 px off the left
        // edge to 25% of the width, the input starts 10 px right of its label and ends 10 px short
        // of the right edge, and each row's top sits 10 px below a control of the row above.
        composite.setLayout( new FormLayout() );

        // Add molecules combo
        Label lblMolecule = new Label( composite, SWT.NONE );
        lblMolecule.setText( BaseResourceBundle.label( Messages.lbl_molecule ) );

        FormData fd = new FormData();
        fd.top = new FormAttachment( 0, 10 );
        fd.left = new FormAttachment( 0, 10 );
        fd.right = new FormAttachment( 25, 0 );
        lblMolecule.setLayoutData( fd );

        cmbMolecules = new Combo( composite, SWT.READ_ONLY );
        fd = new FormData();
        fd.top = new FormAttachment( 0, 10 );
        fd.left = new FormAttachment( lblMolecule, 10 );
        fd.right = new FormAttachment( 100, -10 );
        cmbMolecules.setLayoutData( fd );

        // Populate combo
        DialogHelper.populateMoleculesCombo( cmbMolecules, DefaultMolecules.PRODUCTION.url, false );

        // Add NetSuite Email
        Label lblEmail = new Label( composite, SWT.NONE );
        lblEmail.setText( BaseResourceBundle.label( Messages.lbl_email ) );

        fd = new FormData();
        fd.top = new FormAttachment( cmbMolecules, 10 );
        fd.left = new FormAttachment( 0, 10 );
        fd.right = new FormAttachment( 25, 0 );
        lblEmail.setLayoutData( fd );

        txtEmail = new Text( composite, SWT.BORDER | SWT.SINGLE );
        fd = new FormData();
        fd.top = new FormAttachment( cmbMolecules, 10 );
        fd.left = new FormAttachment( lblEmail, 10 );
        fd.right = new FormAttachment( 100, -10 );
        txtEmail.setLayoutData( fd );
        // Passing this makes the dialog itself the listener, so every edit in this field reaches
        // the dialog's event handling; each text field below is wired the same way.
        txtEmail.addListener( SWT.Modify, this );

        // Add NetSuite Password
        Label lblPassword = new Label( composite, SWT.NONE );
        lblPassword.setText( BaseResourceBundle.label( Messages.lbl_password ) );

        fd = new FormData();
        fd.top = new FormAttachment( txtEmail, 10 );
        fd.left = new FormAttachment( 0, 10 );
        fd.right = new FormAttachment( 25, 0 );
        lblPassword.setLayoutData( fd );

        txtPassword = new Text( composite, SWT.BORDER | SWT.SINGLE );
        // Only the on-screen display is masked; getText still returns the plain characters, which
        // validate copies into the AccountDetails.
        txtPassword.setEchoChar( '*' );
        fd = new FormData();
        fd.top = new FormAttachment( txtEmail, 10 );
        fd.left = new FormAttachment( lblPassword, 10 );
        fd.right = new FormAttachment( 100, -10 );
        txtPassword.setLayoutData( fd );
        txtPassword.addListener( SWT.Modify, this );

        // ACCOUNT Label and Text
        Label lblAccount = new Label( composite, SWT.NONE );
        lblAccount.setText( "Account ID:" );
        fd = new FormData();
        fd.top = new FormAttachment( txtPassword, 10 );
        fd.left = new FormAttachment( 0, 10 );
        fd.right = new FormAttachment( 25, 0 );
        lblAccount.setLayoutData( fd );

        txtAccount = new Text( composite, SWT.BORDER | SWT.SINGLE );
        fd = new FormData();
        fd.top = new FormAttachment( txtPassword, 10 );
        fd.left = new FormAttachment( lblAccount, 10 );
        fd.right = new FormAttachment( 100, -10 );
        txtAccount.setLayoutData( fd );
        txtAccount.addListener( SWT.Modify, this );

        // NAME Account Name and Text
        Label lblName = new Label( composite, SWT.NONE );
        lblName.setText( "Company Name:" );
        fd = new FormData();
        fd.top = new FormAttachment( txtAccount, 10 );
        fd.left = new FormAttachment( 0, 10 );
        fd.right = new FormAttachment( 25, 0 );
        lblName.setLayoutData( fd );

        txtName = new Text( composite, SWT.BORDER | SWT.SINGLE );
        fd = new FormData();
        fd.top = new FormAttachment( txtAccount, 10 );
        fd.left = new FormAttachment( lblName, 10 );
        fd.right = new FormAttachment( 100, -10 );
        txtName.setLayoutData( fd );
        txtName.addListener( SWT.Modify, this );

        // ROLE Account Label and Text
        Label lblRoleName = new Label( composite, SWT.NONE );
        lblRoleName.setText( "Role Name:" );
        fd = new FormData();
        fd.top = new FormAttachment( txtName, 10 );
        fd.left = new FormAttachment( 0, 10 );
        fd.right = new FormAttachment( 25, 0 );
        lblRoleName.setLayoutData( fd );

        txtRoleName = new Text( composite, SWT.BORDER | SWT.SINGLE );
        fd = new FormData();
        fd.top = new FormAttachment( txtName, 10 );
        fd.left = new FormAttachment( lblName, 10 );
        fd.right = new FormAttachment( 100, -10 );
        txtRoleName.setLayoutData( fd );
        txtRoleName.addListener( SWT.Modify, this );

        // Role Id
        Label lblRoleId = new Label( composite, SWT.NONE );
        lblRoleId.setText( "Role Id:" );
        fd = new FormData();
        fd.top = new FormAttachment( txtRoleName, 10 );
        fd.left = new FormAttachment( 0, 10 );
        fd.right = new FormAttachment( 25, 0 );
        lblRoleId.setLayoutData( fd );

        txtRoleId = new Text( composite, SWT.BORDER | SWT.SINGLE );
        fd = new FormData();
        fd.top = new FormAttachment( txtRoleName, 10 );
        fd.left = new FormAttachment( lblName, 10 );
        fd.right = new FormAttachment( 100, -10 );
        txtRoleId.setLayoutData( fd );
        txtRoleId.addListener( SWT.Modify, this );

        // Defaults
        txtRoleName.setText( NetSuiteRole.ADMINISTRATOR.name );
        txtRoleId.setText( String.valueOf( NetSuiteRole.ADMINISTRATOR.id ) );
    }

    @Override
    protected boolean update( Event event )
    {
        // The molecule combo is not checked here. For example, with every field filled except
        // Company Name, this returns false.
        if( StringUtils.isEmpty( txtEmail.getText() ) || StringUtils.isEmpty( txtRoleId.getText() ) || StringUtils.isEmpty( txtRoleName.getText() ) ||
                StringUtils.isEmpty( txtPassword.getText() ) || StringUtils.isEmpty( txtAccount.getText() ) || StringUtils.isEmpty( txtName.getText() ) )
        {
            return false;
        }

        return true;
    }

    @Override
    protected void validate() throws Exception
    {
        // The field is replaced before the connection test, so if the test throws,
        // getAccountDetails still returns these unverified details.
        account = new AccountDetails();
        // The URL is looked up as combo data keyed by the selected label, and the label itself is
        // kept as the molecule description.
        account.setUrl( (String) cmbMolecules.getData( cmbMolecules.getText() ) );
        account.setMoleculeDescription( cmbMolecules.getText() );
        account.setAccountId( txtAccount.getText() );
        account.setEmail( txtEmail.getText() );
        account.setCompanyName( txtName.getText() );
        account.setPassword( txtPassword.getText() );
        // The role ID text goes through Long.valueOf, so a non-numeric entry such as "admin"
        // throws NumberFormatException out of validate before any connection is tried. This is the
        // only role the new details receive.
        account.getRoles().add( new AccountRole( txtRoleName.getText(), Long.valueOf( txtRoleId.getText() ) ) );

        WebServiceContext ws = new WebServiceContext( account );
        // lock and unlock bracket the single service call. The finally block releases the lock
        // even when getServerTime throws, and the exception still leaves validate.
        ws.lock();

        try
        {
            // Try connecting to service
            ws.getPort().getServerTime();
        }
        finally
        {
            ws.unlock();
        }
    }

    /**
     * Nothing is left to do on confirm, because validate has already built and stored the
     * AccountDetails.
     */
    @Override
    protected void perform() throws Exception
    {
    }
}
