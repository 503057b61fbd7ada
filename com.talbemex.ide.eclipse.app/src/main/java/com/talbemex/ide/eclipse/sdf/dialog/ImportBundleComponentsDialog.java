/*
 * Lets the user pick an account and role through the inherited controls, fetch that account's
 * bundle names from a SuiteApp service, and choose one bundle. Pressing the list button captures
 * the selected account on the UI thread. It then runs populateCmbBundles on a worker thread under
 * a cancelable progress dialog, which hands combo updates back to the UI thread with syncExec.
 * Editing the account or role text clears and disables the bundle combo, so a bundle listed for
 * another account cannot stay chosen. Completion depends on the bundle combo having text, and
 * perform copies that text into selectedBundle for callers to read after the dialog closes.
 */
package com.talbemex.ide.eclipse.sdf.dialog;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.ide.eclipse.handler.AbstractAccountRoleSelectionDialog;
import com.talbemex.ide.eclipse.http.IdeSecurityTokenManager;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.util.Console;
import com.talbemex.ide.eclipse.util.SWTUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.log.IdeSuiteAppServiceLogger;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.apache.axis.utils.StringUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ImportBundleComponentsDialog extends
		AbstractAccountRoleSelectionDialog {

	/**
	 * Read-only and disabled until populateCmbBundles receives a non-empty bundle list.
	 */
	private Combo cmbBundles;
	private Button btnListBundles;

	private IProject project;
	/**
	 * Captured when the list button is pressed, so it names the account the bundles were fetched
	 * from, which may differ from what the combo shows now.
	 */
	private AccountDetails selectedAccountDetails;
	private String selectedBundle;

	public ImportBundleComponentsDialog(final Shell parentShell,
			final String uuid, final long roleId, final IProject project) {
		super(parentShell, Messages.lbl_import_bundle_components, uuid, roleId);
		this.project = project;
	}

	@Override
	protected void setup(final Composite composite) throws Exception {
		super.setup(composite);
		final Composite lstBundlesComposite = new Composite(composite, SWT.NONE);
		SWTUtil.setGridLayoutColumns(lstBundlesComposite, 3);

		final Label lblBundles = new Label(lstBundlesComposite, SWT.NONE);
		lblBundles.setText(Messages.label(Messages.lbl_bundles) + " ");
		this.cmbBundles = new Combo(lstBundlesComposite, SWT.READ_ONLY);
		this.cmbBundles.setEnabled(false);
		this.cmbBundles.setLayoutData(getFullWidthGridData());
		this.cmbBundles.addListener(SWT.Selection, this);

		this.btnListBundles = new Button(lstBundlesComposite, SWT.PUSH);
		this.btnListBundles.setText(Messages.lbl_btn_list_bundles);
		// Same rule as update: the button needs non-empty account and role text.
		btnListBundles.setEnabled(
				!StringUtils.isEmpty(this.getCmbAccounts().getText()) &&
				!StringUtils.isEmpty(this.getCmbRoles().getText()));
		this.btnListBundles.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(final SelectionEvent selectionEvent) {
				try {
					// Cleared first so a second listing replaces the earlier results instead of
					// appending to them.
					cmbBundles.removeAll();
					// Read here on the UI thread because SWT widgets may not be touched from the
					// worker thread that runs below.
					selectedAccountDetails = getSelectedAccount();
					final ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(shell);
					// Forked and cancelable. populateCmbBundles catches its own exceptions, so the
					// catch below mainly sees failures from getSelectedAccount or from the
					// progress dialog itself.
					progressMonitorDialog.run(true, true, new IRunnableWithProgress() {
						@Override
						public void run(final IProgressMonitor progressMonitor)
								throws InvocationTargetException,
								OperationCanceledException {
							populateCmbBundles(progressMonitor, selectedAccountDetails);
						}
					});
				} catch (final Exception e) {
					ReportStatus.showError(ImportBundleComponentsDialog.this.title, e);
				}
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent selectionEvent) {
				// do nothing
			}

		});

		// Any edit to the account or role text invalidates the listed bundles, which makes
		// completion false until the user lists bundles again.
		this.getCmbAccounts().addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(final ModifyEvent modifyEvent) {
				cmbBundles.setEnabled(false);
				cmbBundles.removeAll();
			}
		});
		this.getCmbRoles().addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(final ModifyEvent modifyEvent) {
				cmbBundles.setEnabled(false);
				cmbBundles.removeAll();
			}
		});
	}

	@Override
	protected boolean update(final Event event) {
		btnListBundles.setEnabled(
				!StringUtils.isEmpty(this.getCmbAccounts().getText()) &&
				!StringUtils.isEmpty(this.getCmbRoles().getText()));
		// The return value is the completion flag: true only once a bundle is shown in the combo.
		return !StringUtils.isEmpty(this.cmbBundles.getText());
	}

	@Override
	protected void validate() throws Exception {
		// do nothing
	}

	@Override
	protected void perform() throws Exception {
		this.selectedBundle = this.cmbBundles.getText();
	}

	private void populateCmbBundles(final IProgressMonitor progressMonitor,
			final AccountDetails selectedAccount) {
		try {
			// validate if selected account is possible to connect
			if (validateSelectedAccount(selectedAccount)) {
				return;
			}
			progressMonitor.beginTask(Messages.msg_retrieving_list_bundles, 1);
			// create SuiteApp service
			final SuiteAppService suiteAppService = SuiteAppServiceFactory
					.getSuiteAppService(selectedAccount,
							new IdeSecurityTokenManager(selectedAccount),
							new IdeSuiteAppServiceLogger(new Console(project.getName())));
			// retrieve list of bundles
			final List<String> listOfBundles = suiteAppService.listBundles();

			// An empty result keeps the combo disabled and tells the user no bundles were found.
			if (listOfBundles.size() == 0) {
				// syncExec is required because this code runs on the progress dialog's worker
				// thread.
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						cmbBundles.setEnabled(false);
						MessageDialog.openInformation(shell,
								Messages.lbl_dialog_netsuite,
								Messages.msg_no_bundles_found);
					}
				});
			} else {
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						cmbBundles.setEnabled(true);
						for (final String bundle : listOfBundles) {
							cmbBundles.add(bundle);
						}
					}
				});
			}
		} catch (final Exception e) {
			// Errors are shown on the UI thread and logged, not rethrown, so the progress dialog
			// finishes normally and the button handler's catch never sees them.
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					MessageDialog.openError(shell,
							Messages.lbl_dialog_netsuite, e.getMessage());
				}
			});
			Log.debug(e.getMessage(), e);
		}
	}

	/**
	 * Null until perform has run.
	 */
	public String getSelectedBundle() {
		return this.selectedBundle;
	}

	public AccountDetails getSelectedAccountDetails() {
		return selectedAccountDetails;
	}
}
