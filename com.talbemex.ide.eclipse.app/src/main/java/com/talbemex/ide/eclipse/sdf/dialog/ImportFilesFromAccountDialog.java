/*
 * Lets the user choose an account and role, list the files under /SuiteScripts in that account
 * through a SuiteApp service, and tick the files to download in a checkable tree. The Get Files
 * button resets the tree to a single "file cabinet" root node. It then runs populateFileListTree
 * in a cancelable progress dialog, which builds items inside syncExec and uses getNode to create
 * folder nodes on demand. update enables the tree only while that root node exists and reports
 * completion when any leaf is checked. perform walks the tree with getSelected to fill
 * fileDownloadPaths. The dialog also acts as the tooltip handler for the account combo, showing
 * the selected account's details.
 */
package com.talbemex.ide.eclipse.sdf.dialog;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.AccountRole;
import com.talbemex.ide.core.api.NetSuiteRole;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.ide.core.webservice.FileCabinet;
import com.talbemex.ide.eclipse.dialog.AbstractDialog;
import com.talbemex.ide.eclipse.dialog.DialogHelper;
import com.talbemex.ide.eclipse.dialog.ToolTipListener;
import com.talbemex.ide.eclipse.http.IdeSecurityTokenManager;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.util.Console;
import com.talbemex.ide.eclipse.util.SWTUtil;
import com.talbemex.ide.util.AccountUtil;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.log.IdeSuiteAppServiceLogger;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class ImportFilesFromAccountDialog extends AbstractDialog
		implements ToolTipListener.IToolTipHandler<String> {

	public static List<FileCabinet> folders = new ArrayList<>();

	static {
		folders.add(FileCabinet.NSJSUNITTESTS);
		folders.add(FileCabinet.SUITE_BUNDLES);
		folders.add(FileCabinet.SUITE_SCRIPTS);
		folders.add(FileCabinet.WEB_SITE_HOSTING_FILES);
	}

	private final Image folderImage = PlatformUI.getWorkbench()
			.getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);

	private final Image jsFileImage = PlatformUI.getWorkbench()
			.getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);

	private final Image otherFileImage = PlatformUI.getWorkbench()
			.getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);

	private Combo cmbAccounts;
	private Combo cmbRoles;
	private Button btnGetFiles;
	private Button chkExcludeFileFolderProperties;
	/**
	 * Receives hover, key, move and dispose events from the account combo, with this dialog
	 * supplying the item, message and placement.
	 */
	private ToolTipListener<String> toolTipListener = new ToolTipListener<>(this);
	private String uuid;
	private Long roleId;
	/**
	 * Set by the Get Files handler and used by the worker thread. Its primary role is overwritten
	 * with the role combo's text each time.
	 */
	private AccountDetails selectedAccount;

	private Tree root;
	private File project;
	/**
	 * The top "file cabinet" tree item. It is null before any listing and after a failure or
	 * cancel, which disables the tree and makes completion false.
	 */
	private TreeItem parentNode;

	/**
	 * Reused across perform calls, so it is cleared before each fill.
	 */
	private List<String> fileDownloadPaths = new ArrayList<>();
	private boolean excludeProperties;

	public ImportFilesFromAccountDialog(final Shell parentShell,
			final String uuid, final Long roleId, final File project) {
		super(parentShell, Messages.lbl_import_files_from_account);
		setWidth(800);
		setHeight(580);
		this.uuid = uuid;
		this.roleId = roleId;
		this.project = project;
	}

	@Override
	protected void setup(final Composite composite) throws Exception {

		SWTUtil.setGridLayoutColumns(composite, 2);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		createAccountFields(composite);
		populateAccountList();
		createGetFilesButton(composite);
		createFileListTree(composite);

		this.chkExcludeFileFolderProperties = new Button(composite, SWT.CHECK);
		this.chkExcludeFileFolderProperties.setText(Messages.lbl_exclude_file_folder_properties);
		final GridData gdChkExcludeFileFolderProperties = new GridData();
		gdChkExcludeFileFolderProperties.horizontalSpan = 2;
		this.chkExcludeFileFolderProperties.setLayoutData(gdChkExcludeFileFolderProperties);
		this.chkExcludeFileFolderProperties.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				final Button chk = (Button) e.getSource();
				excludeProperties = chk.getSelection();
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
				// nothing to do
			}
		});

		// Runs while parentNode is still null, so the tree starts disabled.
		update(null);
	}

	@Override
	protected boolean update(final Event event) {
		root.setEnabled((parentNode != null));
		return hasSelection(this.parentNode);
	}

	@Override
	protected void validate() throws Exception {
		// nothing to do
	}

	@Override
	protected void perform() throws Exception {
		fileDownloadPaths.clear();
		// Only checked leaves are collected. A checked folder contributes nothing by itself.
		getSelected(parentNode);
	}

	/* Begin ToolTipHandler Interface */

	@Override
	public void setSelection(final String item) {
		// Selects the first combo entry equal to item. When nothing matches, the current selection
		// is left as it is.
		for (int i = 0; i < cmbAccounts.getItemCount(); ++i) {
			if (item.equals(cmbAccounts.getItem(i))) {
				cmbAccounts.select(i);
				break;
			}
		}
	}

	@Override
	public void notifyListeners(final Event event) {
		// Fire the event such that it triggers the cmbAccounts
		cmbAccounts.notifyListeners(SWT.Selection, event);
	}

	@Override
	public void setFocus() {
		cmbAccounts.setFocus();
	}

	@Override
	public String getItem(final Point point) {
		final int index = cmbAccounts.getSelectionIndex();
		// The point is ignored, and the result is the selected account text or null when nothing
		// is selected.
		return (index == -1) ? null : cmbAccounts.getItem(index);
	}

	@Override
	public Display getDisplay() {
		return cmbAccounts.getDisplay();
	}

	@Override
	public String getMessage(final String item) {
		// Account objects are stored as combo data keyed by the index as a decimal string, so
		// index 2 is found under "2". The Get Files handler and updateWidgets use the same lookup.
		final AccountDetails details = (AccountDetails) cmbAccounts
				.getData(String.valueOf(cmbAccounts.getSelectionIndex()));
		return details.getDetails();
	}

	@Override
	public Rectangle getToolTipRectangle(final String item, final Point size) {
		final Rectangle rect = cmbAccounts.getBounds();
		final Point pt = cmbAccounts.getShell().toDisplay(rect.x, rect.y);
		// Places the tooltip 20 pixels right of and 20 pixels below the combo's top-left corner,
		// in display coordinates.
		return new Rectangle(pt.x + 20, pt.y + 20, size.x, size.y);
	}

	/* End ToolTipHandler Interface */

	private void createFileListTree(final Composite parent) {
		final Composite treeComposite = new Composite(parent, SWT.NONE);
		treeComposite.setLayout(new GridLayout());
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalSpan = 2;
		treeComposite.setLayoutData(gridData);

		final Label lblFiles = new Label(treeComposite, SWT.NONE);
		lblFiles.setText(Messages.lbl_files_to_download);

		root = new Tree(treeComposite, SWT.CHECK | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		root.setLayoutData(gridData);

		// Any selection event on an item copies that item's checked state to every descendant,
		// then re-evaluates whether OK may be enabled.
		root.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				final TreeItem parent = (TreeItem) e.item;
				toggleChildNodes(parent);
				toggleOkButton(update(null));
			}

			protected void toggleChildNodes(final TreeItem parent) {
				if (parent.getItemCount() > 0) {
					for (final TreeItem child : parent.getItems()) {
						child.setChecked(parent.getChecked());
						if (child.getItemCount() > 0) {
							toggleChildNodes(child);
						}
					}
				}
			}
		});
	}

	private void createGetFilesButton(final Composite composite) {
		btnGetFiles = new Button(composite, SWT.PUSH);
		btnGetFiles.setText(Messages.lbl_btn_get_file_list);

		final GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.END;
		gridData.horizontalSpan = 2;
		gridData.minimumWidth = 100;
		btnGetFiles.setLayoutData(gridData);

		// This runs after populateAccountList, so the button starts enabled only if an account was
		// already selected. cmbAccounts must exist before this method is called.
		btnGetFiles.setEnabled(cmbAccounts.getSelectionIndex() > -1);
		this.btnGetFiles.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(final SelectionEvent selectionEvent) {
				selectedAccount = (AccountDetails) cmbAccounts
						.getData(String.valueOf(cmbAccounts.getSelectionIndex()));
				if (selectedAccount != null) {
					// The role text is pushed into the account object before the listing, so the
					// service is built with that role.
					selectedAccount.setPrimaryRole(cmbRoles.getText());
				}

				// The tree is reset and the root node created on the UI thread before the worker
				// starts, because the worker attaches every item under parentNode.
				root.removeAll();
				parentNode = new TreeItem(root, SWT.NONE);
				parentNode.setText(Messages.lbl_file_cabinet);
				parentNode.setImage(folderImage);

				try {
					final ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(shell);
					progressDialog.run(true, true, new IRunnableWithProgress() {
						@Override
						public void run(final IProgressMonitor progressMonitor)
								throws InvocationTargetException,
								InterruptedException {
							populateFileListTree(progressMonitor);
						}
					});
				} catch (final Exception e) {
					// A failure leaves no root node, so the update call below disables the tree.
					root.removeAll();
					parentNode = null;
					ReportStatus.showError(title, e);
				}
				update(null);
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent selectionEvent) {
				// there is no default
			}
		});

	}

	private void populateFileListTree(final IProgressMonitor monitor) {

		try {
			// For an invalid account, the error is shown on the UI thread and the method returns
			// before any progress task begins.
			if (!AccountUtil.isValidAccount(selectedAccount)) {
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						MessageDialog.openError(getParentShell(),
								Messages.lbl_dialog_netsuite, Messages.msg_invalid_account_credentials);
					}
				});
				return;
			}

			monitor.beginTask(Messages.lbl_progress_accessing_file_cabinet, 5);

			//get the files from the /SuiteScripts folder
			try {
				// create SuiteApp service
				final SuiteAppService suiteAppService = SuiteAppServiceFactory
						.getSuiteAppService(selectedAccount,
								new IdeSecurityTokenManager(selectedAccount),
								new IdeSuiteAppServiceLogger(new Console(project.getName())));
				// retrieve list of file paths
				final List<String> listOfFilePaths = suiteAppService.listFiles("/SuiteScripts");

				// Sorting the full paths fixes the order in which items are inserted, so siblings
				// appear in the string order of their paths.
				Collections.sort(listOfFilePaths);

				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {

						for (String filePath : listOfFilePaths) {

							// For example, "/SuiteScripts/lib/a.js" becomes
							// "SuiteScripts/lib/a.js".
							filePath = filePath.substring(1);//Remove the first "/" from the path

							// Cancellation is checked before each file. On cancel the tree is
							// emptied and parentNode nulled, so nothing partial remains and the
							// root is never expanded.
							if (monitor.isCanceled()) {
								monitor.done();
								root.removeAll();
								parentNode = null;
								return;
							}

							// "SuiteScripts/lib/a.js" gives dirs ["SuiteScripts", "lib"]. getNode
							// finds or creates both folders, and the leaf is named "a.js".
							final String[] dirs = filePath.substring(0,
									filePath.lastIndexOf("/")).split("/");
							final TreeItem node = new TreeItem(getNode(
									parentNode, dirs, 0, dirs.length),
									SWT.NONE);
							node.setText(filePath.substring(filePath.lastIndexOf("/") + 1));
							// The stored path has no leading slash; getSelected adds it back.
							node.setData(filePath);

							if (filePath.endsWith(".js")) {
								node.setImage(jsFileImage);
							} else {
								node.setImage(otherFileImage);
							}
						}
						parentNode.setExpanded(true);
						monitor.worked(1);
					}
				});
			} catch (final Exception e) {
				// Clearing happens on the UI thread, but the error report is issued from the
				// worker thread.
				Log.debug(ErrorUtil.getStacktrace(e));
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						root.removeAll();
						parentNode = null;
					}
				});
				ReportStatus.showError(title, e.getMessage(), e);
			} finally {
				monitor.done();
			}
		}  catch (final Exception e) {
			// Catches failures outside the inner block, such as an exception from the account
			// validation or its error dialog.
			ReportStatus.showError(title, e.getMessage(), e);
		}
	}

	/**
	 * Starting at start, finds the child whose text equals dirs[index] or creates it as a folder,
	 * then recurses until index reaches max and returns the deepest folder. If several children
	 * share the name, the last one wins. With dirs ["SuiteScripts", "lib"] and max 2, it returns
	 * the lib node under SuiteScripts.
	 */
	private TreeItem getNode(final TreeItem start, final String[] dirs,
			int index, final int max) {

		TreeItem found = null;
		for (final TreeItem t : start.getItems()) {
			if (t.getText().equals(dirs[index])) {
				found = t;
			}
		}

		if (found == null) {
			found = new TreeItem(start, SWT.NONE);
			found.setText(dirs[index]);
			found.setImage(folderImage);
		}

		index++;
		if (index < max) {
			found = getNode(found, dirs, index, max);
		}

		return found;
	}

	/**
	 * True when any checked leaf exists below node. Folders count only through their descendants,
	 * and a null node counts as no selection.
	 */
	private boolean hasSelection(final TreeItem node) {
		if (node != null) {
			for (final TreeItem itm : node.getItems()) {
				if (itm.getItemCount() == 0) {
					if (itm.getChecked()) {
						return true;
					}
				} else if (hasSelection(itm)) {
					return true;
				};
			}
		} else {
			return false;
		}

		return false;
	}

	/**
	 * Appends each checked leaf's stored path with a leading "/", such as
	 * "/SuiteScripts/lib/a.js", in tree order.
	 */
	private void getSelected(final TreeItem node) {
		if (node != null) {
			for (final TreeItem itm : node.getItems()) {
				if (itm.getItemCount() == 0) {
					if (itm.getChecked()) {
						fileDownloadPaths.add("/" + (String) itm.getData());
					}
				} else {
					getSelected(itm);
				}
			}
		} else {
			return;
		}
	}

	/**
	 * Roles are filled only when populateAccountsCombo returns an account. Errors are reported,
	 * and the combos keep whatever they already hold.
	 */
	private void populateAccountList() {
		try {
			final AccountDetails account = DialogHelper
					.populateAccountsCombo(cmbAccounts, uuid, false);
			if (account != null) {
				DialogHelper.populateAccountRolesCombo(cmbRoles,
						account, roleId, false);
			}
		} catch (final Exception e) {
			ReportStatus.error(e);
		}
	}

	private void createAccountFields(final Composite composite) {
		Label lblAccountCombo  = new Label(composite, SWT.NONE);
		lblAccountCombo.setText(Messages.label(Messages.lbl_account));
		cmbAccounts = new Combo(composite, SWT.READ_ONLY);
		cmbAccounts.setLayoutData(getFullWidthGridData());
		cmbAccounts.addListener(SWT.Dispose, toolTipListener);
		cmbAccounts.addListener(SWT.KeyDown, toolTipListener);
		cmbAccounts.addListener(SWT.MouseMove, toolTipListener);
		// The composite also feeds mouse moves to the tooltip listener, so it sees the pointer
		// leave the combo.
		composite.addListener(SWT.MouseMove, toolTipListener);
		cmbAccounts.addListener(SWT.MouseHover, toolTipListener);
		// The dialog itself handles the Selection event, in addition to the listener below that
		// rebuilds the role list.
		cmbAccounts.addListener(SWT.Selection, this);

		cmbAccounts.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				try {
					updateWidgets();
				} catch (final Exception e) {
					Log.error(e);
				}
			}
			@Override
			public void widgetDefaultSelected(final SelectionEvent event) {
			}
		});

		Label lblRolesCombo = new Label(composite, SWT.NONE);
		lblRolesCombo.setText(Messages.label(Messages.lbl_role));
		cmbRoles = new Combo(composite, SWT.READ_ONLY);
		cmbRoles.setLayoutData(getFullWidthGridData());
		cmbRoles.addListener(SWT.Selection, this);
	}

	/**
	 * Rebuilds the role list for the selected account and enables Get Files. Whether or not an
	 * account is selected, it removes any tooltip and re-evaluates OK.
	 */
	private void updateWidgets() throws Exception {
		if (cmbAccounts.getSelectionIndex() > -1) {
			final AccountDetails account = (AccountDetails) cmbAccounts
					.getData(String.valueOf(cmbAccounts.getSelectionIndex()));
			cmbRoles.removeAll();
			final int len = account.getRoles().size();
			for (int i = 0; i < len; ++i) {
				final AccountRole r = account.getRoles().get(i);
				cmbRoles.add(r.getName());
				// With roles [Sales, Administrator], index 1 is selected, and a single role is
				// always selected. If several roles match, the last match stays selected.
				if (r.getId().equals(NetSuiteRole.ADMINISTRATOR.id)
						|| (len == 1)) {
					cmbRoles.select(i);
				}
			}
			btnGetFiles.setEnabled(true);
		}
		toolTipListener.removeToolTip();
		toggleOkButton(update(null));
	}

	/**
	 * Returns the live list, which is empty until perform runs.
	 */
	public List<String> getFileDownloadPaths() {
		return fileDownloadPaths;
	}

	public AccountDetails getSelectedAccount() {
		return selectedAccount;
	}

	public boolean isExcludeProperties() {
		return this.excludeProperties;
	}
}
