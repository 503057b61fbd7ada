/*
 * Lets the user move SuiteScript module names between an available list and a selected list,
 * starting from a string of selected modules separated by a comma and a space. setup fills both
 * lists from SuiteScriptUtil.getSuiteScriptModules and uses the string to decide which side each
 * module starts on. The ">" and "<" buttons move highlighted names across, placing them
 * alphabetically. update reports whether the selected list differs from the starting string, and
 * perform writes the list back into that string in the same separator format.
 */
package com.talbemex.ide.eclipse.dialog;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suitescript.SuiteScriptUtil;
import com.talbemex.ide.eclipse.util.SWTUtil;

import org.apache.axis.utils.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

public class SelectSuiteScriptModulesDialog extends AbstractDialog {

	/**
	 * Holds the starting selection until perform runs, then the new one. Entries are separated by
	 * ", ".
	 */
	private String selectedSuiteScriptModules;
	private List lstAvailableModules;
	private List lstSelectedModules;
	private Button btnSelectModules;
	private Button btnRemoveModules;
	
	public SelectSuiteScriptModulesDialog(Shell parentShell, String title, String selectedSuiteScriptModules) {
		super(parentShell, title);
		this.selectedSuiteScriptModules = selectedSuiteScriptModules;
	}

	@Override
	protected void setup(Composite composite) throws Exception {
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		SWTUtil.setGridLayoutColumns(composite, 3);
		
		Composite compositeAvailableModules = new Composite(composite, SWT.NONE);
		SWTUtil.setGridLayoutColumns(compositeAvailableModules, 1);
		Label lblAvailableModules = new Label(compositeAvailableModules, SWT.NONE);
		lblAvailableModules.setText(Messages.lbl_available_modules + ":"); //$NON-NLS-1$
		lstAvailableModules = SWTUtil.addGridLayoutList(compositeAvailableModules, 25, 
				25, true, false, this);
		
		java.util.List<String> ssModules = SuiteScriptUtil.getSuiteScriptModules();
		for (String ssModule : ssModules) {
			// Both sides are wrapped in ", " and ",", so only whole entries match and the first
			// and last entries match too. Example: "N/record, N/search" becomes ", N/record,
			// N/search,", which contains ", N/search," but not ", N/sear,".
			if (new StringBuilder(", ").append(selectedSuiteScriptModules).append(",").toString() //$NON-NLS-1$ //$NON-NLS-2$
					.indexOf(new StringBuilder(", ").append(ssModule).append(",").toString()) < 0) { //$NON-NLS-1$ //$NON-NLS-2$
				lstAvailableModules.add(ssModule);
			}
		}
		
		Composite compositeBtns = new Composite(composite, SWT.NONE);
		SWTUtil.setGridLayoutColumns(compositeBtns, 1);
		btnSelectModules = createSelectionButton(compositeBtns, ">"); //$NON-NLS-1$
		btnSelectModules.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (lstAvailableModules.getSelectionIndices().length > 0) {
					// Every highlighted name is copied across before any is removed, since
					// removing inside the loop would shift the remaining indices.
					for (Integer selectionIdx : lstAvailableModules.getSelectionIndices()) {
						SWTUtil.insertItemToListAlphabetically(lstSelectedModules, 
								lstAvailableModules.getItem(selectionIdx));
					}
					lstAvailableModules.remove(lstAvailableModules.getSelectionIndices());
					// Fires a Selection event on the target list so that its Selection listeners
					// run after the move.
					lstSelectedModules.notifyListeners(SWT.Selection, null);
				}
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		btnRemoveModules = createSelectionButton(compositeBtns, "<"); //$NON-NLS-1$
		btnRemoveModules.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Mirror of the ">" button, moving highlighted names back to the available list.
				if (lstSelectedModules.getSelectionIndices().length > 0) {
					for (Integer selectionIdx : lstSelectedModules.getSelectionIndices()) {
						SWTUtil.insertItemToListAlphabetically(lstAvailableModules, 
								lstSelectedModules.getItem(selectionIdx));
					}
					lstSelectedModules.remove(lstSelectedModules.getSelectionIndices());
					lstAvailableModules.notifyListeners(SWT.Selection, null);
				}
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		Composite compositeSelectedModules = new Composite(composite, SWT.NONE);
		SWTUtil.setGridLayoutColumns(compositeSelectedModules, 1);
		Label lblSelectedModules = new Label(compositeSelectedModules, SWT.NONE);
		lblSelectedModules.setText(Messages.lbl_selected_modules + ":"); //$NON-NLS-1$
		lstSelectedModules = SWTUtil.addGridLayoutList(compositeSelectedModules, 25, 
				25, true, false, this);
		// Built in module-list order, not in the order of the starting string. Names in the string
		// that are not known modules are not shown.
		for (String ssModule : ssModules) {
			if (new StringBuilder(", ").append(selectedSuiteScriptModules).append(",").toString() //$NON-NLS-1$ //$NON-NLS-2$
					.indexOf(new StringBuilder(", ").append(ssModule).append(",").toString()) >= 0) { //$NON-NLS-1$ //$NON-NLS-2$
				lstSelectedModules.add(ssModule);
			}
		}
	}

	@Override
	protected boolean update(Event event) {
		// First pass: any shown name missing from the starting string means a change.
		String[] selectedItems = lstSelectedModules.getItems();
		boolean noChange = true;
		for (String selectedItem : selectedItems) {
			if (new StringBuilder(", ").append(selectedSuiteScriptModules).append(",").toString() //$NON-NLS-1$ //$NON-NLS-2$
					.indexOf(new StringBuilder(", ").append(selectedItem).append(",").toString()) < 0) { //$NON-NLS-1$ //$NON-NLS-2$
				noChange = false;
				break;
			}
		}
		if (noChange) {
			lstSelectedModules.getItemCount();
			int selectedItemsCnt = 0;
			// Second pass: every shown name was in the string, so only a different count can mean
			// a change. Example: starting from "A, B" with only A shown gives 1 against 2, so
			// update returns true.
			if (!StringUtils.isEmpty(selectedSuiteScriptModules)) {
				selectedItemsCnt = selectedSuiteScriptModules.split(",").length; //$NON-NLS-1$
			}
			if (lstSelectedModules.getItemCount() != selectedItemsCnt) {
				noChange = false;
			}
		}
		return !noChange;
	}

	@Override
	protected void validate() throws Exception {
	}

	@Override
	protected void perform() throws Exception {
		// An empty list gives an empty string rather than a separator fragment.
		if (lstSelectedModules.getItemCount() == 0) {
			selectedSuiteScriptModules = ""; //$NON-NLS-1$
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lstSelectedModules.getItemCount(); i++) {
			sb.append(lstSelectedModules.getItem(i)).append(", "); //$NON-NLS-1$
		}
		// Drops the trailing ", ". Items A and B build "A, B, " and end as "A, B", the format the
		// membership tests in setup and update expect.
		selectedSuiteScriptModules = sb.substring(0, sb.length() - 2);
	}
	
	/**
	 * Creates a selection button
	 */
	private Button createSelectionButton(Composite parent, String buttonLabel) {
		Button btn = new Button(parent, SWT.NONE);
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		btn.setLayoutData(gd);
		btn.setText(buttonLabel);
		// Set after setLayoutData, which still takes effect because the button holds this same
		// GridData object.
		gd.minimumWidth = SWTUtil.getStringWidth(5, btn);
		return btn;
	}
	
	/**
	 * Returns the starting string until perform has run.
	 */
	public String getSelectedSuiteScriptModules() {
		return selectedSuiteScriptModules;
	}
}
