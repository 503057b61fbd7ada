/*
 * Lets the user choose custom types from a checkbox table that lists every enabled CustomType,
 * with all rows ticked at first. Select All and Deselect All set every check box at once. Each
 * change re-runs update, which passes only while at least one box is ticked, and its result
 * enables or disables OK. perform rewrites the types list from the ticked rows, reading each row's
 * CustomType back from its item data.
 */
package com.talbemex.ide.eclipse.dialog;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.customtype.CustomType;
import com.talbemex.ide.eclipse.util.SWTUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Custom type dialog
 * 
 */
public class CustomTypeDialog extends AbstractDialog
{
    private Table table;
    /**
     * Result list; perform clears and refills whichever list is held here, so a list passed to
     * setTypes is modified in place.
     */
    private List<CustomType> types = new ArrayList<CustomType>();

    public CustomTypeDialog( Shell parentShell, String title )
    {
        super( parentShell, title, 630, 340 );
        // Replaces the shell style so that the dialog is resizable and has a border, a close box
        // and a title.
        setShellStyle( SWT.RESIZE | SWT.BORDER | SWT.CLOSE | SWT.TITLE );
    }
    
    /**
     * @return the types
     */
    public List<CustomType> getTypes()
    {
        return types;
    }

    /**
     * @param types the types to set
     */
    public void setTypes( List<CustomType> types )
    {
        this.types = types;
    }

    @Override
    protected void setup( Composite composite ) throws Exception
    {
        composite.setLayout( new FormLayout() );
        FormData fd = null;
        
        Label lblNote = new Label( composite, SWT.WRAP );
        lblNote.setText( Messages.lbl_sync_custom_types_note );

        fd = new FormData();
        fd.top = new FormAttachment( 0, 10 );
        fd.left = new FormAttachment( 0, 10 );
        fd.right = new FormAttachment( 100, -10 );
        lblNote.setLayoutData( fd );

        Label lblTypes = new Label( composite, SWT.NONE );
        lblTypes.setText( Messages.label( Messages.lbl_select_types ) );

        fd = new FormData();
        fd.top = new FormAttachment( lblNote, 10 );
        fd.left = new FormAttachment( 0, 10 );
        fd.right = new FormAttachment( 100, -10 );
        lblTypes.setLayoutData( fd );

        final Button btnSelectAll = new Button( composite, SWT.PUSH );
        btnSelectAll.setText( Messages.lbl_btn_select_all );

        fd = new FormData();
        fd.left = new FormAttachment( 0, 10 );
        // Both buttons sit on the bottom edge, 90 px wide. The table above stretches from the
        // types label down to 10 px above them, so resizing the dialog grows the table.
        fd.bottom = new FormAttachment( 100, 0 );
        fd.width = 90;
        btnSelectAll.setLayoutData( fd );

        final Button btnDeselectAll = new Button( composite, SWT.PUSH );
        btnDeselectAll.setText( Messages.lbl_btn_deselect_all );

        fd = new FormData();
        fd.left = new FormAttachment( btnSelectAll, 10 );
        fd.bottom = new FormAttachment( 100, 0 );
        fd.width = 90;
        btnDeselectAll.setLayoutData( fd );

        // Add listener for push buttons
        Listener listener = new Listener()
        {
            public void handleEvent( Event event )
            {
                // One listener serves both buttons and tells them apart by event.widget: true
                // ticks every row and false clears them all. OK is then toggled from update's
                // result.
                SWTUtil.setCheckBox( table, event.widget == btnSelectAll );
                toggleOkButton( update( event ) );
            }
        };

        btnSelectAll.addListener( SWT.Selection, listener );
        btnDeselectAll.addListener( SWT.Selection, listener );

        table = new Table( composite, SWT.BORDER | SWT.CHECK | SWT.H_SCROLL | SWT.V_SCROLL );

        fd = new FormData();
        fd.top = new FormAttachment( lblTypes, 10 );
        fd.left = new FormAttachment( 0, 10 );
        fd.right = new FormAttachment( 100, -10 );
        fd.bottom = new FormAttachment( btnSelectAll, -10 );
        table.setLayoutData( fd );
        // Ticking or unticking a single row also arrives as a Selection event, so the OK button
        // follows every change.
        table.addListener( SWT.Selection, new Listener()
        {
            public void handleEvent( Event e )
            {
                toggleOkButton( update( e ) );
            }
        } );

        // Only enabled types are listed, and each item carries its CustomType as data, which
        // perform casts back.
        for( CustomType t : CustomType.values() )
        {
            if( t.enabled )
            {
                TableItem ti = new TableItem( table, SWT.NONE );
                ti.setText( t.label );
                ti.setChecked( true );
                ti.setData( t );
            }
        }
    }

    @Override
    protected Control createContents( Composite parent )
    {
        super.createContents( parent );
        // OK starts enabled, matching the table, in which every row begins ticked.
        toggleOkButton( true );
        return parent;
    }

    @Override
    protected boolean update( Event event )
    {
        return SWTUtil.hasCheckBoxTicked( table );
    }

    @Override
    protected void validate() throws Exception
    {
    }

    @Override
    protected void perform() throws Exception
    {
        // Types are added in table order, which follows the order of CustomType.values(); with
        // nothing ticked, the list ends up empty.
        types.clear();

        for( TableItem itm : table.getItems() )
        {
            if( itm.getChecked() )
            {
                types.add( (CustomType) itm.getData() );
            }
        }
    }
}
