/*
 * Adds a file cabinet folder field and a browse button to an account dialog, and checks the typed
 * path against the folder roots of the project's type. setProjectValues has to run before the
 * dialog opens, because it sets projectType and the default folder that setup, validate, okPressed
 * and the browse button read. The typed path goes through update, which enables OK only when the
 * path is non-empty, then validate, which checks its prefix and depth, then okPressed, which
 * stores it.
 */
package com.talbemex.ide.eclipse.dialog;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.webservice.FileCabinet;
import com.talbemex.ide.eclipse.nature.ProjectType;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public abstract class AbstractAccountFileCabinetFolderDialog extends AbstractAccountDialog {

	protected String fileCabinetFolder;
	protected Text txtFileCabinetFolder;
	protected Button btnFolder;

	protected ProjectType projectType;

	protected String defaultFileCabinetFolder;

	public AbstractAccountFileCabinetFolderDialog(Shell parentShell) {
		super(parentShell);
	}

	public AbstractAccountFileCabinetFolderDialog(Shell parentShell, String title, int width, int height) {
		super(parentShell, title, width, height);
	}

	protected void okPressed() {
		fileCabinetFolder = txtFileCabinetFolder.getText();
		// A path equal to the default is stored as an empty string. For a project named "app" the
		// default is the SUITE_SCRIPTS root name plus "/app", and typing exactly that makes
		// getFileCabinetFolder return "".
		if (defaultFileCabinetFolder.equals(fileCabinetFolder)) {
			fileCabinetFolder = "";
		}
		super.okPressed();
	}

	protected void createFolderFields(Composite composite) {
		Label lblFolder = new Label(composite, SWT.NONE);
		lblFolder.setText(Messages.label(Messages.lbl_file_cabinet_folder));

		txtFileCabinetFolder = new Text(composite, SWT.BORDER);
		txtFileCabinetFolder.addListener(SWT.Modify, this);
		// On focus loss, one trailing slash is dropped, so "a/b/" becomes "a/b". "a/b//" only
		// becomes "a/b/", which validate rejects because the path still ends in a slash.
		txtFileCabinetFolder.addListener(SWT.FocusOut, new Listener() {
			public void handleEvent(Event event) {
				if (!StringUtils.isEmpty(txtFileCabinetFolder.getText())
						&& txtFileCabinetFolder.getText().endsWith("/")) {
					txtFileCabinetFolder.setText(txtFileCabinetFolder.getText()
							.substring(0, txtFileCabinetFolder.getText().length() - 1));
				}
			}
		});
		txtFileCabinetFolder.setLayoutData(getFullWidthGridData());

		btnFolder = new Button(composite, SWT.PUSH);
		btnFolder.setText(Messages.lbl_btn_eclipsis);
		btnFolder.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				try {
					FileCabinetFolderDialog dialog =
							new FileCabinetFolderDialog(getShell(), projectType);
					// The account is looked up by the combo's selection index, which is stored as
					// string-keyed widget data. The role chosen in the role combo is written onto
					// that account before it is handed to the browse dialog.
					AccountDetails account =
							(AccountDetails) cmbAccounts.getData(String.valueOf(cmbAccounts
									.getSelectionIndex()));
					account.setPrimaryRole(cmbRoles.getText());
					dialog.setAccountDetails(account);
					dialog.open();
					// The text is replaced only when the browse dialog closed with OK and returned
					// a folder.
					if (dialog.getReturnCode() == Dialog.OK
							&& dialog.getFileCabinetFolder() != null) {
						txtFileCabinetFolder.setText(dialog.getFileCabinetFolder());
					}
				} catch (Exception ex) {
					ReportStatus.error(ex);
				}
			}

		});
		btnFolder.addListener(SWT.MouseMove, toolTipListener);
	}

	/**
	 * Quotes every root name and joins them with ", ", using " or " before the last. Roots A, B
	 * and C give "A", "B" or "C", each in quotes. A single root gives just its quoted name.
	 */
	protected String getFileCabinetFolderMessage() {
		StringBuilder sb = new StringBuilder(100);
		int len = projectType.projectInstance.getFileCabinetFolders().length;
		for (int i = 0; i < len; i++) {
			FileCabinet fc = projectType.projectInstance.getFileCabinetFolders()[i];
			if (sb.length() > 0) {
				if (i + 1 == len) {
					sb.append(" or ");
				} else {
					sb.append(", ");
				}
			}
			sb.append("\"").append(fc.name).append("\"");
		}
		return Messages.bind(Messages.msg_file_cabinet_folder_invalid_prefix, sb.toString());
	}

	protected void setup(Composite composite) {
		super.setup(composite);

		createFolderFields(composite);

		try {
			if (!StringUtils.isEmpty(fileCabinetFolder)) {
				txtFileCabinetFolder.setText(fileCabinetFolder);
			}
		} catch (Exception e) {
			ReportStatus.error(e);
		}

		// Runs after the field has been filled, so the enabled state reflects the initial path.
		toggleOkButton(update(null));
	}

	protected boolean update(Event event) {
		boolean enabled = super.update(event);
		if (btnFolder != null) {
			btnFolder.setEnabled(enabled);
			// The check is skipped until createFolderFields has built the button. Once it exists,
			// OK also needs a non-empty folder.
			enabled = enabled && !StringUtils.isEmpty(txtFileCabinetFolder.getText());
		}
		return enabled;
	}

	/**
	 * A path passes only if it is non-empty, has no trailing slash, starts with some root name,
	 * and splits on "/" into exactly that root's projectNameOffset segments. For example,
	 * "R/x/proj" has 3 segments and passes only if a matching root has offset 3. If no root
	 * matches, the prefix message is thrown. If roots match but the count is wrong, the error
	 * reports the offset of the last such root checked.
	 */
	protected void validate() throws Exception {
		boolean starts = false;
		boolean levels = false;
		int level = 0;

		String path = txtFileCabinetFolder.getText();
		if (!StringUtils.isEmpty(path)) {
			if (!path.endsWith("/")) {
				int len = path.split("/").length;
				for (FileCabinet fc : projectType.projectInstance.getFileCabinetFolders()) {
					if (path.startsWith(fc.name)) {
						starts = true;
						if (len == fc.projectNameOffset) {
							levels = true;
						} else {
							level = fc.projectNameOffset;
						}
					}
				}
			}
		}

		if (!starts) {
			throw new Exception(getFileCabinetFolderMessage());
		}

		if (!levels) {
			throw new Exception(
					Messages.bind(Messages.msg_file_cabinet_folder_invalid_level, String.valueOf(level)));
		}
	}

	public void setProjectValues(IProject project) throws Exception {
		super.setProjectValues(project);

		setProject(project);

		// A project whose type cannot be determined stops setup with an error, leaving the folder
		// fields unset.
		projectType = ProjectType.fromProject(project);
		if (projectType == null) {
			throw new Exception(Messages.msg_unable_to_determine_project_type);
		} else {
			fileCabinetFolder =
					ProjectConfigurationUtil.getFileCabinetFolderFromProject(project, uuid, false);

			defaultFileCabinetFolder =
					new StringBuilder(String.valueOf(FileCabinet.SUITE_SCRIPTS.name)).append("/")
							.append(project.getName()).toString();

			// For SSP application projects with no stored folder, the field starts blank, so OK
			// stays disabled until a folder is entered.
			if (StringUtils.isEmpty(fileCabinetFolder)
					&& projectType != ProjectType.SSP_APPLICATION) {
				fileCabinetFolder = defaultFileCabinetFolder;
			}
		}
	}

	public String getFileCabinetFolder() {
		return fileCabinetFolder;
	}

	/**
	 * When the account changes, the field shows the folder stored for that account's UUID. If
	 * nothing is stored, the current text is kept.
	 */
	protected void updateWidgets() throws Exception {
		// keep context for different account.
		String fcPath = null;
		if (cmbAccounts.getSelectionIndex() > -1) {
			AccountDetails account =
					(AccountDetails) cmbAccounts.getData(String.valueOf(cmbAccounts
							.getSelectionIndex()));
			fcPath =
					ProjectConfigurationUtil.getFileCabinetFolderFromProject(getProject(),
							account.getUUID(), true);
			if (txtFileCabinetFolder != null && !StringUtils.isEmpty(fcPath)) {
				txtFileCabinetFolder.setText(fcPath);
			}
		}
		super.updateWidgets();
	}
}
