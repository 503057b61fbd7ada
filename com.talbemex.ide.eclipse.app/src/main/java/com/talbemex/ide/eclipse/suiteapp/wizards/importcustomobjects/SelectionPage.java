/*
 * Wizard page where the user picks an account and one of its roles. Each account combo item
 * carries its AccountDetails as widget data, keyed by the item index as a string. Selecting an
 * account refills the roles combo from those details, and text changes on either combo rerun
 * validatePage. On Next, the chosen details are stored with the role text as primary role. The
 * page also serves as the tool tip handler for the account combo, showing the selected account's
 * details.
 */
package com.talbemex.ide.eclipse.suiteapp.wizards.importcustomobjects;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.AccountRole;
import com.talbemex.ide.core.api.NetSuiteRole;
import com.talbemex.ide.eclipse.dialog.DialogHelper;
import com.talbemex.ide.eclipse.dialog.ToolTipListener;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.util.SWTUtil;
import com.talbemex.ide.eclipse.wizards.AbstractWizardPage;
import com.talbemex.ide.util.Log;

import org.apache.axis.utils.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

public class SelectionPage extends AbstractWizardPage implements
    ToolTipListener.IToolTipHandler<String> {

  /**
   * Passed to DialogHelper when the combos are first filled.
   */
  private String uuid;
  private Long roleId;

  private Combo cmbAccounts;
  private Combo cmbRoles;

  private ToolTipListener<String> toolTipListener = new ToolTipListener<String>(this);

  /**
   * Null until Next is pressed.
   */
  private AccountDetails selectedAccount;

  public SelectionPage(String pageName, String uuid, Long roleId) {
    super(pageName);

    setTitle(Messages.lbl_import_custom_objects_from_account);
    setDescription(Messages.msg_import_custom_objects_from_account);

    this.uuid = uuid;
    this.roleId = roleId;
  }

  @Override
  protected void setupControl(Composite composite) {
    composite.setLayout(new GridLayout());
    composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
        | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));

    createAccountGroup(composite);
    createRadioGroup(composite);
  }

  @Override
  protected boolean nextPressed() {
    // The selected index is used as a string data key; for example, index 2 reads data key "2".
    selectedAccount = (AccountDetails) cmbAccounts.getData(String.valueOf(cmbAccounts.getSelectionIndex()));
    if (selectedAccount != null) {
      // This changes the AccountDetails instance stored on the combo item itself.
      selectedAccount.setPrimaryRole(cmbRoles.getText());
    }
    return super.nextPressed();
  }

  @Override
  protected boolean validatePage() {
    // Both combos are read-only, so their text is non-empty only once an item is selected.
    if (StringUtils.isEmpty(cmbAccounts.getText()) || StringUtils.isEmpty(cmbRoles.getText())) {
      return false;
    }
    return true;
  }

  @Override
  public void setSelection(String item) {
    // Selects the first item whose text equals item; with no match the current selection is left
    // unchanged.
    for (int i = 0; i < cmbAccounts.getItemCount(); i++) {
      if (item.equals(cmbAccounts.getItem(i))) {
        cmbAccounts.select(i);
        break;
      }
    }
  }

  @Override
  public void notifyListeners(Event event) {
    // Re-sent as a Selection event on the account combo, so the role-refill listener runs.
    cmbAccounts.notifyListeners(SWT.Selection, event);
  }

  @Override
  public void setFocus() {
    cmbAccounts.setFocus();
  }

  @Override
  public String getItem(Point coords) {
    // The pointer position is ignored; the tool tip always concerns the selected account, or null
    // when nothing is selected.
    int index = cmbAccounts.getSelectionIndex();
    return index == -1 ? null : cmbAccounts.getItem(index);
  }

  @Override
  public Display getDisplay() {
    return cmbAccounts.getDisplay();
  }

  @Override
  public String getMessage(String item) {
    // Uses the selected entry rather than the item argument.
    AccountDetails details =
        (AccountDetails) cmbAccounts.getData(String.valueOf(cmbAccounts.getSelectionIndex()));
    return details.getDetails();
  }

  @Override
  public Rectangle getToolTipRectangle(String item, Point size) {
    Rectangle rect = cmbAccounts.getBounds();
    Point pt = cmbAccounts.getShell().toDisplay(rect.x, rect.y);
    // Places the tool tip 20 pixels right of and below the combo's top-left corner in display
    // coordinates; a combo at (100, 50) gives (120, 70).
    return new Rectangle(pt.x + 20, pt.y + 20, size.x, size.y);
  }

  private void createRadioGroup(Composite parentComposite) {
    Composite radioGroup = new Composite(parentComposite, SWT.NONE);
    RowLayout rowLayout = new RowLayout();
    rowLayout.type = SWT.VERTICAL;
    rowLayout.fill = true;
    radioGroup.setLayout(rowLayout);

    // The single radio button is preselected, so the page offers no real choice here.
    Button rdoSearchSelObjs = new Button(radioGroup, SWT.RADIO);
    rdoSearchSelObjs.setText(Messages.lbl_search_select_objects);
    rdoSearchSelObjs.setSelection(true);
  }

  private void createAccountGroup(Composite parentComposite) {
    final Composite accountGroup = new Composite(parentComposite, SWT.NONE);
    SWTUtil.setGridLayoutColumns(accountGroup, 2);

    // Shared by both combos, so any text change recomputes page completeness.
    ModifyListener modifyListener = new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        setPageComplete(validatePage());
      }
    };

    cmbAccounts =
        SWTUtil.addColumnLayoutLabelCombo(accountGroup, Messages.lbl_account + ":", null, SWT.READ_ONLY);
    cmbAccounts.setLayoutData(SWTUtil.getDefaultGridLayoutGridDataWidth());
    cmbAccounts.addModifyListener(modifyListener);
    // The tool tip listener receives dispose, key, mouse-move and, further down, hover events from
    // the account combo.
    cmbAccounts.addListener(SWT.Dispose, toolTipListener);
    cmbAccounts.addListener(SWT.KeyDown, toolTipListener);
    cmbAccounts.addListener(SWT.MouseMove, toolTipListener);

    cmbAccounts.addSelectionListener(new SelectionListener() {
      @Override
      public void widgetDefaultSelected(SelectionEvent event) {
        // do nothing
      }

      @Override
      public void widgetSelected(SelectionEvent event) {
        try {
          if (cmbAccounts.getSelectionIndex() > -1) {

            AccountDetails account =
                (AccountDetails) cmbAccounts.getData(String.valueOf(cmbAccounts.getSelectionIndex()));
            // Roles from the previously selected account are cleared before refilling.
            cmbRoles.removeAll();
            int len = account.getRoles().size();
            for (int i = 0; i < len; i++) {
              AccountRole role = account.getRoles().get(i);
              cmbRoles.add(role.getName());
              // The administrator role is selected if present, and a lone role is selected
              // regardless. Otherwise no role is selected and the page stays incomplete until the
              // user picks one.
              if (role.getId().equals(NetSuiteRole.ADMINISTRATOR.id) || len == 1) {
                cmbRoles.select(i);
              }
            }
          }

          // Any open tool tip is removed after each selection, whether or not an item is selected.
          toolTipListener.removeToolTip();
        } catch (Exception e) {
          Log.error(e);
        }
      }

    });
    cmbAccounts.addListener(SWT.MouseHover, toolTipListener);

    cmbRoles =
        SWTUtil.addColumnLayoutLabelCombo(accountGroup, Messages.lbl_role + ":", null, SWT.READ_ONLY);
    cmbRoles.setLayoutData(SWTUtil.getDefaultGridLayoutGridDataWidth());
    cmbRoles.addModifyListener(modifyListener);

    // Filling runs last, once both combos exist.
    populateAccountsCombo();
  }

  private void populateAccountsCombo() {
    try {
      // Accounts are filled first using uuid, and roles are filled only for the returned account
      // using roleId. A null return leaves the roles combo empty.
      AccountDetails account =
          DialogHelper.populateAccountsCombo(cmbAccounts, uuid, false);
      if (account != null) {
        DialogHelper.populateAccountRolesCombo(cmbRoles, account, roleId, false);
      }
    } catch (Exception e) {
      // Failures are reported and leave the combos as far as they got filled.
      ReportStatus.error(e);
    }
  }

  public AccountDetails getSelectedAccount() {
    return selectedAccount;
  }
}
