/*
 * Shows a dialog with two read-only combos, one for accounts and one for the chosen account's
 * roles, and records the account and role the user confirms. setup builds the fields, fills the
 * accounts combo with the account matching uuid preselected, and fills the roles for that account
 * with roleId preselected. Choosing another account refills the roles through updateWidgets.
 * update keeps the roles combo enabled only while an account is selected, and the OK button
 * enabled only while both combos are selected. The dialog also acts as tooltip handler for the
 * accounts combo, giving the listener its text, position and display.
 */
package com.talbemex.ide.eclipse.suiteapp.dialog;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.AccountRole;
import com.talbemex.ide.core.api.NetSuiteRole;
import com.talbemex.ide.eclipse.dialog.AbstractDialog;
import com.talbemex.ide.eclipse.dialog.DialogHelper;
import com.talbemex.ide.eclipse.dialog.ToolTipListener;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.util.SWTUtil;
import com.talbemex.ide.util.Log;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ValidateProjectAgainstAccountDialog extends AbstractDialog
    implements ToolTipListener.IToolTipHandler<String> {

  private Combo cmbAccounts;
  private Combo cmbRoles;

  /**
   * Gets dispose, key, mouse-move and hover events from the accounts combo, plus mouse moves over
   * the composite, and calls back into this dialog's tooltip methods; it is created with the field
   * so it exists before createFields registers it.
   */
  private ToolTipListener<String> toolTipListener = new ToolTipListener<String>(this);

  /**
   * Used only as the initial preselection when setup fills the combos.
   */
  private String uuid;
  private Long roleId;

  /**
   * Set only by perform, so it stays null until the user confirms; read afterwards through
   * getSelectedAccount.
   */
  private AccountDetails selectedAccount;

  public ValidateProjectAgainstAccountDialog(final Shell parentShell, final String title, final String uuid,
      final Long roleId) {
    super(parentShell, title);

    this.uuid = uuid;
    this.roleId = roleId;
  }

  @Override
  protected void setup(Composite composite) throws Exception {
    // Two columns, so each row is a label followed by its combo.
    SWTUtil.setGridLayoutColumns(composite, 2);

    createFields(composite);

    // A failure while loading accounts or roles is reported but does not abort setup, so the
    // dialog still opens with whatever the combos hold.
    try {
      AccountDetails account = DialogHelper.populateAccountsCombo(cmbAccounts, uuid, false);

      // With no account returned the roles combo stays empty, and update then keeps it disabled.
      if (account != null) {
        DialogHelper.populateAccountRolesCombo(cmbRoles, account, roleId, false);
      }
    } catch (Exception e) {
      ReportStatus.error(e);
    }

    toggleOkButton(update(null));
  }

  @Override
  protected Button createButton(final Composite parent, final int id, final String label, final boolean defaultButton) {
    String buttonLabel = label;
    // Only the OK button is relabelled; cancel and any other buttons keep their labels.
    if (id == IDialogConstants.OK_ID) {
      buttonLabel = Messages.lbl_btn_validate;
    }

    return super.createButton(parent, id, buttonLabel, defaultButton);
  }

  @Override
  protected Control createContents(Composite parent) {
    super.createContents(parent);
    // Re-runs update once the superclass has built the contents, so the OK button state matches
    // the current selections; update's null check covers calls made before the button exists.
    this.toggleOkButton(update(null));
    return parent;
  }

  @Override
  protected boolean update(Event event) {
    // -1 is SWT's value for no selection. Example: account at index 0 and no role gives true for
    // enabling roles but false overall, so OK stays disabled.
    boolean result = cmbAccounts.getSelectionIndex() != -1;

    cmbRoles.setEnabled(result);

    result = result && cmbRoles.getSelectionIndex() != -1;

    if (getButton(IDialogConstants.OK_ID) != null) {
      getButton(IDialogConstants.OK_ID).setEnabled(result);
    }
    return result;
  }

  @Override
  protected void validate() throws Exception {
    // Do not perform any validation here.
  }

  @Override
  protected void perform() throws Exception {
    // The account is read back under the decimal text of the selected index, for example "2" for
    // the third entry, the same key updateWidgets and getMessage use.
    selectedAccount = (AccountDetails) cmbAccounts.getData(String.valueOf(cmbAccounts.getSelectionIndex()));
    if (selectedAccount != null) {
      // The role is passed as the role combo's displayed name, not as an id.
      selectedAccount.setPrimaryRole(cmbRoles.getText());
    }
  }

  @Override
  public void setSelection(String item) {
    // Matches by exact item text and selects the first equal entry; with no match the selection is
    // left unchanged.
    for (int i = 0; i < cmbAccounts.getItemCount(); i++) {
      if (item.equals(cmbAccounts.getItem(i))) {
        cmbAccounts.select(i);
        break;
      }
    }
  }

  @Override
  public void notifyListeners(Event event) {
    // Forwarded as a selection event on the accounts combo, which reaches both selection listeners
    // registered in createFields.
    cmbAccounts.notifyListeners(SWT.Selection, event);
  }

  @Override
  public void setFocus() {
    cmbAccounts.setFocus();
  }

  @Override
  public String getItem(Point coords) {
    // The pointer position is ignored: the tooltip item is the selected account's text, or null
    // when none is selected.
    int index = cmbAccounts.getSelectionIndex();
    return index == -1 ? null : cmbAccounts.getItem(index);
  }

  @Override
  public Display getDisplay() {
    return cmbAccounts.getDisplay();
  }

  @Override
  public String getMessage(String item) {
    // The text comes from the account object stored for the selected index, not from the item
    // argument.
    AccountDetails details = (AccountDetails) cmbAccounts.getData(String.valueOf(cmbAccounts.getSelectionIndex()));
    return details.getDetails();
  }

  @Override
  public Rectangle getToolTipRectangle(String item, Point size) {
    Rectangle rect = cmbAccounts.getBounds();
    Point pt = cmbAccounts.getShell().toDisplay(rect.x, rect.y);
    // Offsets the tooltip 20 pixels right of and below the combo's corner after converting through
    // the shell to display coordinates; a combo at display (100, 50) gets a tooltip at (120, 70)
    // with the requested size.
    return new Rectangle(pt.x + 20, pt.y + 20, size.x, size.y);
  }


  private void createFields(final Composite composite) {
    // account
    Label lblAccountCombo = new Label(composite, SWT.NONE);
    lblAccountCombo.setText(Messages.label(Messages.lbl_account));
    cmbAccounts = new Combo(composite, SWT.READ_ONLY);
    cmbAccounts.setLayoutData(getFullWidthGridData());
    cmbAccounts.addListener(SWT.Dispose, toolTipListener);
    cmbAccounts.addListener(SWT.KeyDown, toolTipListener);
    cmbAccounts.addListener(SWT.MouseMove, toolTipListener);
    composite.addListener(SWT.MouseMove, toolTipListener);
    cmbAccounts.addListener(SWT.MouseHover, toolTipListener);
    // The dialog is registered as a plain listener as well as the typed listener below, which
    // refills roles.
    cmbAccounts.addListener(SWT.Selection, this);
    cmbAccounts.addSelectionListener(new SelectionListener() {
      @Override
      public void widgetDefaultSelected(SelectionEvent e) {}

      @Override
      public void widgetSelected(SelectionEvent e) {
        // Errors while refilling roles are only logged, so the selection event itself still
        // completes.
        try {
          updateWidgets();
        } catch (Exception exception) {
          Log.error(exception);
        }
      }
    });

    // role
    Label lblRolesCombo = new Label(composite, SWT.NONE);
    lblRolesCombo.setText(Messages.label(Messages.lbl_role));
    cmbRoles = new Combo(composite, SWT.READ_ONLY);
    cmbRoles.setLayoutData(getFullWidthGridData());
    // Role changes need only the dialog's own listener; nothing is refilled.
    cmbRoles.addListener(SWT.Selection, this);
  }

  /**
   * Refills the roles combo from the selected account, preselecting the administrator role or the only role.
   */
  private void updateWidgets() throws Exception {
    if (cmbAccounts.getSelectionIndex() > -1) {
      AccountDetails account =
          (AccountDetails) cmbAccounts.getData(String.valueOf(cmbAccounts.getSelectionIndex()));
      // Clears old entries first so roles from the previous account never mix in.
      cmbRoles.removeAll();

      int len = account.getRoles().size();
      for (int i = 0; i < len; i++) {
        AccountRole r = account.getRoles().get(i);
        cmbRoles.add(r.getName());
        // Selects the administrator role, or the sole role when there is only one; each select
        // replaces the prior one, so the last match wins. Example: [A, Admin, C] selects index 1,
        // [X] selects 0, and [A, C] selects nothing, leaving OK disabled.
        if (r.getId().equals(NetSuiteRole.ADMINISTRATOR.id) || len == 1) {
          cmbRoles.select(i);
        }
      }
    }
    // Hides any tooltip still showing the previous account's details.
    toolTipListener.removeToolTip();
    // Runs even when no account is selected, which disables the roles combo and OK.
    toggleOkButton(update(null));
  }

  /**
   * Null until perform runs with a selected account.
   */
  public AccountDetails getSelectedAccount() {
    return selectedAccount;
  }

}
