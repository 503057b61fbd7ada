/*
 * Base dialog for choosing an account and one of its roles from two read-only combos, with a tool
 * tip showing the selected account's details over the account combo. setup builds the combos and
 * then fills them through DialogHelper, starting from the account uuid and role id given to the
 * constructor. Picking an account refills the role combo, clears the tool tip and toggles the OK
 * button from update(null). Subclasses read the result through getSelectedAccount and can check it
 * with validateSelectedAccount.
 */
package com.talbemex.ide.eclipse.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.AccountRole;
import com.talbemex.ide.core.api.NetSuiteRole;
import com.talbemex.ide.eclipse.dialog.AbstractDialog;
import com.talbemex.ide.eclipse.dialog.DialogHelper;
import com.talbemex.ide.eclipse.dialog.ToolTipListener;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.util.SWTUtil;
import com.talbemex.ide.util.AccountUtil;
import com.talbemex.ide.util.Log;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractAccountRoleSelectionDialog extends AbstractDialog implements ToolTipListener.IToolTipHandler<String> {

  private String uuid;
  private long roleId;

  /**
   * Calls back into this dialog through the IToolTipHandler methods below; shared by
   * createAccountFields, which wires it up, and updateWidgets, which clears the tip.
   */
  private ToolTipListener<String> toolTipListener = new ToolTipListener<String>(this);
  private Combo cmbAccounts;
  private Combo cmbRoles;

  public AbstractAccountRoleSelectionDialog(Shell parentShell, String windowTitle, String accountUUID, long accountRoleId) {
    super(parentShell, windowTitle);
    this.uuid = accountUUID;
    this.roleId = accountRoleId;
  }

  /**
   * createAccountFields must run before populateAccountList, because populating writes into the
   * combos that it creates.
   */
  protected void setup(Composite composite) throws Exception {
    SWTUtil.setGridLayoutColumns(composite, 1);

    Composite accountDetailsComposite = new Composite(composite, SWT.NONE);
    SWTUtil.setGridLayoutColumns(accountDetailsComposite, 2);
    composite.setLayoutData(new GridData(GridData.FILL_BOTH));

    createAccountFields(accountDetailsComposite);
    populateAccountList();
  }

  @Override
  public void setSelection(String item) {
    // Linear search by item text that selects the first match; when nothing matches, the current
    // selection is left as it is.
    for (int i = 0; i < cmbAccounts.getItemCount(); i++) {
      if (item.equals(cmbAccounts.getItem(i))) {
        cmbAccounts.select(i);
        break;
      }
    }
  }

  @Override
  public void notifyListeners(Event event) {
    cmbAccounts.notifyListeners(SWT.Selection, event);
  }

  @Override
  public void setFocus() {
    cmbAccounts.setFocus();
  }

  @Override
  public String getItem(Point p) {
    // The point is ignored, so the tool tip always describes the current selection; returns null
    // when nothing is selected (index -1).
    int index = cmbAccounts.getSelectionIndex();
    return index == -1 ? null : cmbAccounts.getItem(index);
  }

  @Override
  public Display getDisplay() {
    return cmbAccounts.getDisplay();
  }

  @Override
  public String getMessage(String item) {
    // use the current selection as the source for tool tip data
    AccountDetails details = (AccountDetails) cmbAccounts.getData(String.valueOf(cmbAccounts.getSelectionIndex()));
    // Account objects are read back from combo data keyed by the item index as a string, e.g. "0"
    // for the first entry.
    return details.getDetails();
  }

  @Override
  public Rectangle getToolTipRectangle(String item, Point size) {
    // place the tool tip offset from the top left corner of the combo, in display coordinates
    Rectangle r = cmbAccounts.getBounds();
    Point pt = cmbAccounts.getShell().toDisplay(r.x, r.y);
    // Offsets the tip 20 pixels right and down, so a combo corner mapped to (300,200) gives a tip
    // at (320,220) with the requested size.
    return new Rectangle(pt.x + 20, pt.y + 20, size.x, size.y);
  }

  /**
   * Populate the account login combo with all the available accounts.
   */
  private void populateAccountList() {
    try {
      // Roles are filled only when the accounts combo yields an account, and the constructor's
      // roleId decides the initial role.
      AccountDetails account = DialogHelper.populateAccountsCombo(cmbAccounts, uuid, false);
      if (account != null) {
        DialogHelper.populateAccountRolesCombo(cmbRoles, account, roleId, false);
      }
    } catch (Exception e) {
      // On failure the error is reported and the dialog stays open with whatever the combos
      // already hold.
      ReportStatus.error(e);
    }
  }

  /**
   * Create the account fields: Account/role input widgets.
   */
  private void createAccountFields(Composite parentComposite) {
    // account
    Label lblAccountCombo = new Label(parentComposite, SWT.NONE);
    lblAccountCombo.setText(Messages.label(Messages.lbl_account));
    cmbAccounts = new Combo(parentComposite, SWT.READ_ONLY);
    cmbAccounts.setLayoutData(getFullWidthGridData());
    cmbAccounts.addListener(SWT.Dispose, toolTipListener);
    cmbAccounts.addListener(SWT.KeyDown, toolTipListener);
    cmbAccounts.addListener(SWT.MouseMove, toolTipListener);
    parentComposite.addListener(SWT.MouseMove, toolTipListener);
    cmbAccounts.addListener(SWT.MouseHover, toolTipListener);
    // The dialog itself also receives Selection events from both combos, in addition to the
    // selection listener below.
    cmbAccounts.addListener(SWT.Selection, this);
    cmbAccounts.addSelectionListener(new SelectionListener() {
      @Override
      public void widgetDefaultSelected(SelectionEvent se) {
      }

      @Override
      public void widgetSelected(SelectionEvent se) {
        try {
          // Failures while refreshing are only logged, so the dialog keeps running with the
          // previous role list.
          updateWidgets();
        } catch (Exception e) {
          Log.error(e);
        }
      }
    });
    // account role
    Label lblRolesCombo = new Label(parentComposite, SWT.NONE);
    lblRolesCombo.setText(Messages.label(Messages.lbl_role));
    cmbRoles = new Combo(parentComposite, SWT.READ_ONLY);
    cmbRoles.setLayoutData(getFullWidthGridData());
    cmbRoles.addListener(SWT.Selection, this);
  }

  /**
   * Update widget and listeners attached based on the current widget states.
   * 
   * @throws Exception
   */
  private void updateWidgets() throws Exception {
    // The role list is rebuilt only when an account is selected; clearing the tool tip and
    // toggling OK happen either way.
    if (cmbAccounts.getSelectionIndex() > -1) {
      AccountDetails account = (AccountDetails) cmbAccounts.getData(String.valueOf(cmbAccounts.getSelectionIndex()));
      // Clears the previous account's roles so that indexes in the loop match combo positions.
      cmbRoles.removeAll();
      int len = account.getRoles().size();
      for (int i = 0; i < len; i++) {
        AccountRole r = account.getRoles().get(i);
        cmbRoles.add(r.getName());
        // auto-select the "Administrator" role or if there is only one role available
        if (r.getId().equals(NetSuiteRole.ADMINISTRATOR.id) || len == 1) {
          // A later match replaces an earlier one; with roles [Clerk, Administrator] index 1 is
          // chosen, and with two non-administrator roles nothing is selected.
          cmbRoles.select(i);
        }
      }
    }
    toolTipListener.removeToolTip();
    // toggle the OK button based on the current dialog state
    toggleOkButton(update(null));
  }

  protected AccountDetails getSelectedAccount() {
    // Sets the primary role from the role combo's text on the object stored in the combo, so that
    // object itself is changed; null is returned when there is no data for the index.
    AccountDetails selectedAccount = (AccountDetails) cmbAccounts.getData(String.valueOf(cmbAccounts.getSelectionIndex()));
    if (selectedAccount != null) {
      selectedAccount.setPrimaryRole(cmbRoles.getText());
    }
    return selectedAccount;
  }

  /**
   * Returns true when the account is invalid, after showing an error on the UI thread; syncExec
   * blocks the caller until the message dialog is closed.
   */
  protected boolean validateSelectedAccount(AccountDetails selectedAccount) throws Exception {
    if (!AccountUtil.isValidAccount(selectedAccount)) {
      Display.getDefault().syncExec(new Runnable() {
        public void run() {
          MessageDialog.openError(getParentShell(), Messages.lbl_dialog_netsuite, Messages.msg_invalid_account_credentials);
        }
      });
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns the constructor value; it is not updated when the user changes the selection.
   */
  public String getUuid() {
    return uuid;
  }

  public long getRoleId() {
    return roleId;
  }

  public Combo getCmbAccounts() {
    return cmbAccounts;
  }

  public Combo getCmbRoles() {
    return cmbRoles;
  }

}
