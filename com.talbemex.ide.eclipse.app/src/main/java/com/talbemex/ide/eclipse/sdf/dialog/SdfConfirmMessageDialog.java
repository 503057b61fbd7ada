/*
 * Shows an OK/Cancel confirmation and, for a custom record, adds a checkbox asking whether to
 * include its instances. Callers must call setCustomRecord and setCustomRecordWithInstances before
 * opening, because MessageDialog builds the custom area while it creates its contents. After the
 * dialog closes, callers read includeCustomRecordInstances. The checkbox starts checked only when
 * the record has instances, and a listener copies each change into a field.
 */
package com.talbemex.ide.eclipse.sdf.dialog;

import com.talbemex.ide.core.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Simple confirmation dialog window
 */
public class SdfConfirmMessageDialog extends MessageDialog {

  /** True if we are working with a custom record */
  private boolean customRecord;
  /** Does the custom record have instances or not */
  private boolean customRecordWithInstances;

  /** True if we want to include custom record instances */
  private boolean includeCustomRecordInstances;

  /** Checkbox button for include custom record instances */
  private Button chkIncludeCustomRecordInstances;

  public SdfConfirmMessageDialog(Shell parentShell, String dialogTitle, String dialogMessage) {
    // Delegates with focusCancelButton false, so OK gets the default focus.
    this(parentShell, dialogTitle, dialogMessage, false);
  }

  public SdfConfirmMessageDialog(Shell parentShell, String dialogTitle, String dialogMessage,
      boolean focusCancelButton) {
    // No image is passed. The inherited constants OK (0) and CANCEL (1) also serve as indexes into
    // the label array, so they pick which button is the default.
    super(parentShell, dialogTitle, null, dialogMessage, MessageDialog.CONFIRM, new String[] {
        IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL },
        focusCancelButton ? MessageDialog.CANCEL : MessageDialog.OK);
  }

  @Override
  protected Control createCustomArea(Composite parent) {
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout());

    GridData gridData = new GridData(GridData.FILL_HORIZONTAL);

    // When customRecord is false, no widgets are made and null is returned, so no extra area
    // appears.
    if (customRecord) {
      // Offer the user the choice to include instances along with the
      // custom record, or not
      chkIncludeCustomRecordInstances = new Button(composite, SWT.CHECK);
      chkIncludeCustomRecordInstances.setLayoutData(gridData);
      chkIncludeCustomRecordInstances.setText(Messages.msg_include_customrecord_instances);
      // Every toggle updates the field, so the choice can still be read after close, when the
      // checkbox has been disposed.
      chkIncludeCustomRecordInstances.addSelectionListener(new SelectionListener() {

        @Override
        public void widgetSelected(SelectionEvent e) {
          includeCustomRecordInstances = chkIncludeCustomRecordInstances.getSelection();
        }

        @Override
        public void widgetDefaultSelected(SelectionEvent e) {
        }
      });

      // A programmatic setSelection fires no selection event, so the field is set by hand to match
      // the initial state.
      chkIncludeCustomRecordInstances.setSelection(customRecordWithInstances);
      includeCustomRecordInstances = customRecordWithInstances;

      return composite;
    }

    return null;
  }

  public boolean includeCustomRecordInstances() {
    return includeCustomRecordInstances;
  }

  public void setCustomRecord(boolean customRecord) {
    this.customRecord = customRecord;
  }

  public void setCustomRecordWithInstances(boolean customRecordWithInstances) {
    this.customRecordWithInstances = customRecordWithInstances;
  }
}
