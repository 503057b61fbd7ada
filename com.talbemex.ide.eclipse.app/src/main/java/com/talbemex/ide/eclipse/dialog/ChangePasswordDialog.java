/*
 * Asks for a new password in a single masked field and keeps it once the dialog performs. update
 * requires the field to be non-empty, and validate adds no further check.
 */
package com.talbemex.ide.eclipse.dialog;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.util.SWTUtil;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Change password dialog
 * 
 */
public class ChangePasswordDialog extends AbstractDialog
{
    public static final int CREATE = 0;
    public static final int UPDATE = 1;
    public static final int AUTHENTICATE = 2;
    private Text txtPassword;
    private String password;

    /**
     * Constructor
     * 
     * @param parentShell
     */
    public ChangePasswordDialog( Shell parentShell )
    {
        super( parentShell, Messages.lbl_dialog_change_password );
    }

    @Override
    protected void setup( Composite composite )
    {
        composite.setLayout( new FormLayout() );

        Label lblNote = new Label( composite, SWT.NONE );

        FormData fd = new FormData();
        fd.top = new FormAttachment( 0, 10 );
        fd.left = new FormAttachment( 0, 10 );
        fd.right = new FormAttachment( 100, -10 );
        lblNote.setText( Messages.lbl_change_password_note );
        lblNote.setLayoutData( fd );

        // SWTUtil places the labelled text field below the note. The extra Modify and FocusOut
        // listeners route both kinds of event to the dialog.
        txtPassword = SWTUtil.addFormLayoutLabelText( composite, Messages.label( Messages.lbl_password ), 20, lblNote, this );
        txtPassword.setEchoChar( '*' );
        txtPassword.addListener( SWT.Modify, this );
        txtPassword.addListener( SWT.FocusOut, this );
    }

    @Override
    protected boolean update( Event event )
    {
        // Any text of non-zero length passes, even a single space, because isEmpty checks only for
        // null or zero length.
        if( StringUtils.isEmpty( txtPassword.getText() ) )
        {
            return false;
        }

        return true;
    }

    public String getPassword()
    {
        return password;
    }

    @Override
    protected void validate() throws Exception
    {
    }

    @Override
    protected void perform() throws Exception
    {
        // password stays null until this copies the field, so getPassword returns null for a
        // dialog that never reached perform.
        password = txtPassword.getText();
    }
}
