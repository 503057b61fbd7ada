/*
 * Base dialog for choosing a NetSuite account, one of its roles, and the SuiteScript version of a
 * project. setup(Composite) builds the three combos and fills accounts and roles through
 * DialogHelper, using the uuid and roleId preset by setup(String, Long) or setProjectValues. When
 * no accounts exist, it opens the account maintenance dialog. Selection events on the account and
 * role combos and Modify events on the version combo are sent to this dialog as a listener, and
 * update recomputes whether OK is enabled. okPressed stores the chosen account and role; for the
 * two named subclasses it also swaps the project's SuiteScript library reference and schedules a
 * full rebuild when the version changed.
 */
package com.talbemex.ide.eclipse.dialog;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.AccountRole;
import com.talbemex.ide.core.api.NetSuiteRole;
import com.talbemex.ide.core.suitescript.SuiteScriptVersion;
import com.talbemex.ide.eclipse.jsdt.util.JSDTUtil;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;
import com.talbemex.ide.eclipse.util.SWTUtil;
import com.talbemex.ide.util.Log;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.window.Window;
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
import org.eclipse.wst.jsdt.core.JavaScriptModelException;

/**
 * <code>Dialog</code> with fields to select an account, role, and the suitescript version
 */
public abstract class AbstractAccountDialog extends AbstractDialog implements ToolTipListener.IToolTipHandler<String> {

    // used to store the field name in the data object for a given control
    private static final String FIELD_NAME = "FIELD_NAME"; //$NON-NLS-1$
    /**
     * Stored under FIELD_NAME on the version combo so update can tell events from that combo apart
     * from others.
     */
    private static final String SUITESCRIPT_VERSION = "SUITESCRIPT_VERSION";//$NON-NLS-1$

    // width of the dialog in pixels
    public static final int WIDTH = 500;
    // the NetSuite accounts
    protected Combo cmbAccounts;
    // brings up the account wizard
    protected Button btnAccounts;
    // the NetSuite account roles
    protected Combo cmbRoles;
    // the currently selected <code>AccountDetails</code>
    protected AccountDetails selectedAccount;
    // the accounts uuid
    protected String uuid;
    // the role of the account
    protected Long roleId;
    // displays a tool tip over a combo item
    protected ToolTipListener<String> toolTipListener = new ToolTipListener<String>(this);
    // if this dialog pertains to a particular project, the project
    private IProject project;
    // the netsuite suitescript version combo
    private Combo cmbSuiteScriptVersion;

    public AbstractAccountDialog(Shell parentShell) {
        super(parentShell);

        // Leaves width and height at -1 and sizes full-width fields from WIDTH, 500 px, instead.
        width = -1;
        height = -1;
        fullWidthGridData = SWTUtil.getGridLayoutGridDataWidth(WIDTH);
    }

    public AbstractAccountDialog(Shell parentShell, String title, int width, int height) {
        super(parentShell, title, width, height);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#okPressed()
     */
    @Override
    protected void okPressed() {
        // remember the selected account and its primary role
        selectedAccount = (AccountDetails)cmbAccounts.getData(String.valueOf(cmbAccounts.getSelectionIndex()));
        // The combo's data is read under the selection index as a string, so selection 2 reads key
        // "2". With no selection the key is "-1", and a null result leaves the role unset.
        if (selectedAccount != null) {
            selectedAccount.setPrimaryRole(cmbRoles.getText());
        }

        // If this is an AccountDialog or an AbstractAccountFileCabinetFolderDialog,
        // perform additional actions with regard to SuiteScript
        if (this instanceof AccountDialog || this instanceof AbstractAccountFileCabinetFolderDialog) {
            // The old version must be read before the new one is persisted, because it is needed
            // both to remove the old library reference and for the change check below.
            SuiteScriptVersion currentSuiteScriptVersion = ProjectConfigurationUtil.getSuiteScriptVersion(project);

            try {
                // A failure here is only logged at debug level, and the library swap below still
                // runs.
                ProjectConfigurationUtil.setSuiteScriptVersion(project, cmbSuiteScriptVersion.getText()); // Set new version this is just persistent property
            } catch (CoreException e) {
                Log.debug(e);
            }

            try {
                // The read-only combo offers only the SS_1_0 and SS_2_0 version strings, so its
                // text is one of those unless setText put something else there.
                SuiteScriptVersion newSuiteScriptVersion = SuiteScriptVersion.fromString(cmbSuiteScriptVersion.getText());

                JSDTUtil.removeSuiteScriptJsResource(project, currentSuiteScriptVersion); // Remove old reference
                JSDTUtil.addSuiteScriptJsResource(project, newSuiteScriptVersion); // Add new reference this is just persistent property from above

                // The build job is created on every OK, but it is scheduled only when the version
                // changed. Build errors are logged, and the job always reports OK.
                Job job = new Job(Messages.msg_revalidate_project) {

                    protected IStatus run(IProgressMonitor monitor) {
                        try {
                            project.build(IncrementalProjectBuilder.FULL_BUILD, monitor);
                        } catch (CoreException e) {
                            Log.debug(e);
                        }

                        return Status.OK_STATUS;
                    }
                };

                if (!currentSuiteScriptVersion.equals(newSuiteScriptVersion)) {
                    job.schedule();
                }
            } catch (JavaScriptModelException e) {
                // The error is shown, but the dialog still closes through super.okPressed.
                ReportStatus.showError(Messages.lbl_dialog_change_associated_account, e);
            }
        }

        // Called last because closing the dialog disposes the combos read above.
        super.okPressed();
    }

    public AccountDetails getSelectedAccountDetails() {
        return selectedAccount;
    }

    public void setSelectedAccountDetails(AccountDetails selectedAccount) {
        this.selectedAccount = selectedAccount;
    }

    /**
     * Fills a three-column grid in three rows: account label, combo and "..." button; role label,
     * combo and spacer; version label, combo and spacer.
     */
    protected void createAccountFields(Composite composite) {
        Label lblAccountCombo = new Label(composite, SWT.NONE);
        lblAccountCombo.setText(Messages.label(Messages.lbl_account));

        cmbAccounts = new Combo(composite, SWT.READ_ONLY);
        cmbAccounts.setLayoutData(getFullWidthGridData());
        cmbAccounts.addListener(SWT.Dispose, toolTipListener);
        cmbAccounts.addListener(SWT.KeyDown, toolTipListener);
        cmbAccounts.addListener(SWT.MouseMove, toolTipListener);
        // The composite also forwards mouse moves to the tooltip listener, so it sees pointer
        // movement outside the combo.
        composite.addListener(SWT.MouseMove, toolTipListener);
        cmbAccounts.addListener(SWT.MouseHover, toolTipListener);
        // Besides notifying this dialog, an account selection rebuilds the role list through
        // updateWidgets.
        cmbAccounts.addListener(SWT.Selection, this);
        cmbAccounts.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent event) {
                try {
                    updateWidgets();
                } catch (Exception e) {
                    Log.error(e);
                }
            }

            public void widgetDefaultSelected(SelectionEvent arg0) {
            }
        });

        btnAccounts = new Button(composite, SWT.READ_ONLY);
        btnAccounts.setText(Messages.lbl_btn_eclipsis);
        btnAccounts.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent e) {
                try {
                    // The current account's uuid is kept so the repopulated combo reselects it,
                    // unless the maintenance dialog returns a different selection.
                    String currentUuid = null;
                    if (cmbAccounts.getSelectionIndex() > -1) {
                        AccountDetails account = (AccountDetails)cmbAccounts.getData(String.valueOf(cmbAccounts.getSelectionIndex()));
                        currentUuid = account.getUUID();
                    }

                    AccountsMaintenanceDialog dialog = new AccountsMaintenanceDialog(getShell(), Messages.lbl_accounts, true);
                    dialog.create();
                    dialog.open();
                    if (dialog.getSelectedAccountDetails() != null) {
                        currentUuid = dialog.getSelectedAccountDetails().getUUID();
                    }

                    // Repopulated because accounts may have been added or removed in the
                    // maintenance dialog.
                    DialogHelper.populateAccountsCombo(cmbAccounts, currentUuid, false);

                    updateWidgets();
                } catch (Exception ex) {
                    ReportStatus.error(ex);
                }
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        // Roles
        Label lblRolesCombo = new Label(composite, SWT.NONE);
        lblRolesCombo.setText(Messages.label(Messages.lbl_role));

        cmbRoles = new Combo(composite, SWT.READ_ONLY);
        cmbRoles.setLayoutData(getFullWidthGridData());
        cmbRoles.addListener(SWT.Selection, this);

        // add some space
        Label spacer = new Label(composite, SWT.NONE);
        // The spacer fills the third grid column of the role row.
        spacer.setText(" ");//$NON-NLS-1$

        // SuiteScript version
        Label lblSuiteScriptVersion = new Label(composite, SWT.NONE);
        lblSuiteScriptVersion.setText(Messages.label(Messages.lbl_suitescript_version));

        cmbSuiteScriptVersion = new Combo(composite, SWT.READ_ONLY);
        cmbSuiteScriptVersion.setData(FIELD_NAME, SUITESCRIPT_VERSION);
        cmbSuiteScriptVersion.setLayoutData(getFullWidthGridData());
        cmbSuiteScriptVersion.addListener(SWT.Modify, this);
        cmbSuiteScriptVersion.add(SuiteScriptVersion.SS_1_0.getVersion());
        cmbSuiteScriptVersion.add(SuiteScriptVersion.SS_2_0.getVersion());
        // The project is read here, so setProject or setProjectValues must be called before the
        // dialog contents are built.
        cmbSuiteScriptVersion.setText(ProjectConfigurationUtil.getSuiteScriptVersion(project).getVersion());

        spacer = new Label(composite, SWT.NONE);
        spacer.setText(" "); //$NON-NLS-1$
    }

    protected void updateWidgets() throws Exception {
        if (cmbAccounts.getSelectionIndex() > -1) {
            AccountDetails account = (AccountDetails)cmbAccounts.getData(String.valueOf(cmbAccounts.getSelectionIndex()));

            // Roles are cleared and rebuilt from the newly selected account.
            cmbRoles.removeAll();

            int len = account.getRoles().size();
            for (int i = 0; i < len; i++) {
                AccountRole r = account.getRoles().get(i);

                cmbRoles.add(r.getName());
                // Selects the administrator role, or the only role when there is one. For roles
                // [A, Admin, B], index 1 is selected. With several roles and no administrator,
                // none is selected and OK stays disabled until the user picks one.
                if (r.getId().equals(NetSuiteRole.ADMINISTRATOR.id) || len == 1) {
                    cmbRoles.select(i);
                }
            }
        }

        // The old tooltip belongs to the previous selection, so it is dismissed before OK is
        // re-evaluated.
        toolTipListener.removeToolTip();
        toggleOkButton(update(null));
    }

    @Override
    protected void setup(final Composite composite) {
        SWTUtil.setGridLayoutColumns(composite, 3);

        createAccountFields(composite);

        try {
            // Preselects the account matching uuid, then the role matching roleId within that
            // account.
            AccountDetails account = DialogHelper.populateAccountsCombo(cmbAccounts, uuid, false);
            if (account != null) {
                DialogHelper.populateAccountRolesCombo(cmbRoles, account, roleId, false);
            }
        } catch (Exception e) {
            ReportStatus.error(e);
        }

        // When this runs the OK button may not exist yet; update skips it when getButton returns
        // null.
        toggleOkButton(update(null));

        if (cmbAccounts.getItemCount() == 0) {
            // With no accounts configured, firing the button's selection opens the maintenance
            // dialog right away.
            btnAccounts.notifyListeners(SWT.Selection, null);
        }
    }

    @Override
    protected boolean update(Event event) {

        // The role combo is enabled only once an account is chosen, and OK needs both an account
        // and a role.
        boolean enabled = (cmbAccounts.getSelectionIndex() != -1);
        cmbRoles.setEnabled(enabled);
        enabled = enabled && (cmbRoles.getSelectionIndex() != -1);

        if (getButton(Window.OK) != null) {
            getButton(Window.OK).setEnabled(enabled);
        }

        if (enabled && event != null && event.widget instanceof Combo) {
            Combo cmb = (Combo)event.widget;
            if (SUITESCRIPT_VERSION.equals(cmb.getData(FIELD_NAME))) {
                if (!cmb.getText().equals(ProjectConfigurationUtil.getSuiteScriptVersion(project))) {
                    return true;
                }
            }
        }

        return enabled;
    }

    @Override
    protected Control createContents(Composite parent) {
        // The JFace button bar is created inside super.createContents, so only now can update
        // enable or disable the OK button.
        super.createContents(parent);
        toggleOkButton(update(null));

        return parent;
    }

    @Override
    protected void validate() throws Exception {
    }

    /**
     * Preselection values; they take effect only if set before setup(Composite) runs.
     */
    public void setup(String uuid, Long roleId) {
        this.uuid = uuid;
        this.roleId = roleId;
    }

    /**
     * Sets the {@link #cmbAccounts} index for the provided <code>item</code>
     * 
     * @param item the <code>Combo</code> item text
     */
    public void setSelection(String item) {
        // Selects the first item whose text matches exactly; with no match the selection is left
        // unchanged.
        for (int i = 0; i < cmbAccounts.getItemCount(); i++) {
            if (item.equals(cmbAccounts.getItem(i))) {
                cmbAccounts.select(i);
                break;
            }
        }
    }

    /**
     * Notifies the {@link #cmbAccounts} listeners
     * 
     * @param event the <code>Event</code> that triggered the notify
     */
    public void notifyListeners(Event event) {
        cmbAccounts.notifyListeners(SWT.Selection, event);
    }

    /**
     * Sets the focus on {@link #cmbAccounts}
     */
    public void setFocus() {
        cmbAccounts.setFocus();
    }

    /**
     * Gets the selected <code>Combo</code> item
     */
    public String getItem(Point coords) {
        // The coordinates are ignored; the tooltip always concerns the selected account, or null
        // when nothing is selected.
        int index = cmbAccounts.getSelectionIndex();
        return index == -1 ? null : cmbAccounts.getItem(index);
    }

    /**
     * Gets the {@link #cmbAccounts} {@link org.eclipse.swt.widgets.Display}
     */
    public Display getDisplay() {
        return cmbAccounts.getDisplay();
    }

    /**
     * Gets the current selection rectangle's bounds.
     */
    public Rectangle getToolTipRectangle(String item, Point size) {
        // Combo bounds are converted to display coordinates and shifted by 20 px on both axes, so
        // a combo at display point (100, 50) gets a tooltip at (120, 70).
        Rectangle rect = cmbAccounts.getBounds();
        Point pt = cmbAccounts.getShell().toDisplay(rect.x, rect.y);

        // offset the tool tip for the mouse
        return new Rectangle(pt.x + 20, pt.y + 20, size.x, size.y);
    }

    /**
     * Gets the tool tip text for the provided <code>item</code>
     * 
     * @param item the <code>Combo</code> item text
     */
    public String getMessage(String item) {
        // Reads the AccountDetails stored under the selection index, the same key okPressed uses.
        AccountDetails details = (AccountDetails)cmbAccounts.getData(String.valueOf(cmbAccounts.getSelectionIndex()));

        return details.getDetails();
    }

    /**
     * Sets the {@link #project}, {@link #uuid} and {@link #roleId}
     * 
     * @param project
     * @throws Exception
     */
    public void setProjectValues(IProject project) throws Exception {
        // Besides recording the project, loads its stored account uuid and role id, so
        // setup(Composite) preselects them.
        this.project = project;

        uuid = ProjectConfigurationUtil.getAccountUUIDFromProject(project);
        roleId = ProjectConfigurationUtil.getAccountRoleFromProject(project);
    }

    public IProject getProject() {
        return project;
    }

    public void setProject(IProject project) {
        this.project = project;
    }

    public Combo getCmbSuiteScriptVersion() {
        return cmbSuiteScriptVersion;
    }
}
