/*
 * Account wizard page listing a saved-search row plus one row for every enabled custom type, all
 * checked at the start. On Next it copies the checked custom types into customTypes and, if custom
 * records are among them, fetches the account's custom record references on a worker thread into
 * customizationRefs. hasError records whether that fetch failed. isSavedSearchSelected reports the
 * saved-search row separately, because that row carries no CustomType data and is recognised only
 * by its label text.
 */
package com.talbemex.ide.eclipse.wizards;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.customtype.CustomType;
import com.talbemex.ide.core.record.DataManager;
import com.talbemex.ide.core.webservice.CustomTypeIdsWebService;
import com.talbemex.ide.core.webservice.WebServiceContext;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.util.SWTUtil;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.CustomizationRef;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * The custom types page for the Add Account wizard.
 */
public class CustomTypePage extends AbstractAccountsWizardPage {

	// instance variables ---------------------------------------------------------------------------------------------

	protected Table table;

	/**
	 * Set by the fetch in retrieveCustomizationRefs and reset at the start of each nextPressed.
	 */
	protected boolean hasError;


	// constructors ---------------------------------------------------------------------------------------------------

	/**
	 * Creates a new instance with the specified parameters.
	 * 
	 * @param pageName page name
	 * @param accountDetails an instance of the {@link AccountDetails} class
	 */
	public CustomTypePage(String pageName, AccountDetails accountDetails) {
		super(pageName, accountDetails);
		setTitle(Messages.lbl_sync_custom_type);
		setDescription(Messages.lbl_sync_custom_types_note);
	}


	// abstract methods implementation --------------------------------------------------------------------------------

	/**
	 * @see com.talbemex.ide.eclipse.wizards.AbstractAccountsWizardPage#validatePage()
	 */
	@Override
	protected boolean validatePage() {
		return true;
	}

	/**
	 * @see com.talbemex.ide.eclipse.wizards.AbstractAccountsWizardPage#setupControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void setupControl(Composite composite) {
		super.setupControl(composite);

		// FormLayout lets the table stretch between the label at the top and the buttons at the
		// bottom.
		composite.setLayout(new FormLayout());
		FormData fd = null;

		// label
		Label lblTypes = new Label(composite, SWT.NONE);
		lblTypes.setText(Messages.label(Messages.lbl_select_types));
		fd = new FormData();
		fd.top = new FormAttachment(0, 10);
		fd.left = new FormAttachment(0, 10);
		fd.right = new FormAttachment(100, -10);
		lblTypes.setLayoutData(fd);

		// select button
		final Button btnSelectAll = new Button(composite, SWT.PUSH);
		btnSelectAll.setText(Messages.lbl_btn_select_all);
		fd = new FormData();
		fd.left = new FormAttachment(0, 10);
		fd.bottom = new FormAttachment(100, 0);
		// Buttons have a fixed width of 90, and the deselect button sits 10 to the right of the
		// select button.
		fd.width = 90;
		btnSelectAll.setLayoutData(fd);

		// deselect button
		final Button btnDeselectAll = new Button(composite, SWT.PUSH);
		btnDeselectAll.setText(Messages.lbl_btn_deselect_all);
		fd = new FormData();
		fd.left = new FormAttachment(btnSelectAll, 10);
		fd.bottom = new FormAttachment(100, 0);
		fd.width = 90;
		btnDeselectAll.setLayoutData(fd);

		// button handler
		Listener listener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Both buttons share this listener, and the source widget picks the action: select
				// all checks every row and completes the page, deselect all clears them and makes
				// it incomplete.
				boolean isBtnSelectAllWidget = event.widget == btnSelectAll;
				SWTUtil.setCheckBox(table, isBtnSelectAllWidget);
				setPageComplete(isBtnSelectAllWidget);
			}
		};

		btnSelectAll.addListener(SWT.Selection, listener);
		btnDeselectAll.addListener(SWT.Selection, listener);

		// custom type table
		table = new Table(composite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.CHECK);
		fd = new FormData();
		fd.top = new FormAttachment(lblTypes, 10);
		fd.left = new FormAttachment(0, 10);
		fd.right = new FormAttachment(100, -10);
		// The table ends 10 above the buttons, so it grows and shrinks with the page.
		fd.bottom = new FormAttachment(btnSelectAll, -10);
		table.setLayoutData(fd);

		// saved search entry
		TableItem ti = new TableItem(table, SWT.NONE);
		ti.setText(Messages.lbl_saved_searches);
		// This row has no data; nextPressed and isSavedSearchSelected find it by comparing its
		// text.
		ti.setChecked(true);

		// enabled custom types
		for (CustomType t : CustomType.values()) {
			// Disabled custom types get no row at all.
			if (t.enabled) {
				ti = new TableItem(table, SWT.NONE);
				ti.setText(t.label);
				ti.setChecked(true);
				// The CustomType is stored as data so nextPressed can cast it back.
				ti.setData(t);
			}
		}

		// the page is complete while any item is checked
		table.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Any checked row, the saved-search row included, is enough; the page becomes
				// incomplete only when every row is unchecked.
				for (TableItem tableItem : table.getItems()) {
					if (tableItem.getChecked()) {
						setPageComplete(true);
						return;
					}
				}
				setPageComplete(false);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * @see com.talbemex.ide.eclipse.wizards.AbstractAccountsWizardPage#nextPressed()
	 */
	@Override
	protected boolean nextPressed() {
		// Cleared so pressing Next again does not keep types from an earlier pass.
		this.customTypes.clear();
		this.hasError = false;

		for (TableItem tableItem : table.getItems()) {
			// The saved-search row is skipped because its data is not a CustomType.
			if (tableItem.getChecked() && !Messages.lbl_saved_searches.equals(tableItem.getText())) {
				this.customTypes.add((CustomType) tableItem.getData());
			}
		}

		try {
			// Only a CUSTOM_RECORD selection triggers the fetch; otherwise customizationRefs keeps
			// its previous value.
			if (this.customTypes.contains(CustomType.CUSTOM_RECORD)) {
				this.customizationRefs = retrieveCustomizationRefs();
			}
		} catch (Exception e) {
			// Fetch errors are caught inside the worker and only set hasError, so this branch sees
			// failures of the container run itself.
			ReportStatus.showError(Messages.lbl_sync_custom_type, e);
			return false;
		}

		return true;
	}

	
	// protected methods ----------------------------------------------------------------------------------------------

	/**
	 * Retrieves the customization IDs for all of the custom records available in the specified NetSuite account.
	 * 
	 * @return an array of {@link CustomizationRef} instances, or null if none were retrieved
	 * @throws InvocationTargetException if an exception occurs in the run method of the {@link IRunnableWithProgress}
	 *             instance
	 * @throws InterruptedException if the current thread is interrupted
	 */
	protected CustomizationRef[] retrieveCustomizationRefs() throws InvocationTargetException, InterruptedException {
		// Final so the anonymous runnable can add to it from the worker thread.
		final List<CustomizationRef> customizationRefs = new ArrayList<CustomizationRef>();

		getContainer().run(true, true, new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				monitor.beginTask(Messages.lbl_progress_retrieving_from_server, 2);
				monitor.worked(1);

				try {
					CustomTypeIdsWebService ws = new CustomTypeIdsWebService(new WebServiceContext(accountDetails));
					// The service context stays locked for the whole fetch; the finally unlocks it
					// even when verification or the request throws.
					ws.getService().getContext().lock();

					try {

						// verify password
						verifyPassword(ws.getService());
						// The system record IDs are handed to the service before the available
						// custom records are requested.
						ws.setSystemRecordInternalIds(DataManager.getInstance().getSystemRecordInternalIds());
						// A null result adds nothing to the list.
						if (ws.getAvailableCustomRecords() != null) {
							customizationRefs.addAll(Arrays.asList(ws.getAvailableCustomRecords()));
						}
					} finally {
						// The second work unit is counted whether or not the fetch succeeded.
						monitor.worked(1);
						ws.getService().getContext().unlock();
					}
				} catch (Exception e) {
					// Set before the error is shown, so the caller can check isHasError after the
					// run.
					hasError = true;
					ReportStatus.showError(Messages.lbl_progress_retrieving_from_server, e);
				}
				monitor.done();
			}
		});

		// An empty list, whether from a failure or from zero records, becomes null, so callers
		// must handle null rather than an empty array.
		if (customizationRefs.size() == 0) {
			return null;
		}

		CustomizationRef[] customizationRefArr = new CustomizationRef[customizationRefs.size()];
		// The array is already sized to the list, so toArray fills and returns that same array.
		return customizationRefs.toArray(customizationRefArr);
	}

	
	// public methods -------------------------------------------------------------------------------------------------

	public boolean isSavedSearchSelected() {
		// True only when the saved-search row exists and is checked.
		for (TableItem tableItem : table.getItems()) {
			if (Messages.lbl_saved_searches.equals(tableItem.getText()) && tableItem.getChecked()) {
				return true;
			}
		}

		return false;
	}

	
	// accessors & mutators -------------------------------------------------------------------------------------------

	public boolean isHasError() {
		return hasError;
	}

	public void setHasError(boolean hasError) {
		this.hasError = hasError;
	}
}
