/*
 * Maintains the account manager's list of molecules in a sortable table of edit flag, description
 * and URL, and saves every change. The constructor loads the molecules and fills editMap, marking
 * a molecule editable only when no account uses it. handle runs NEW, EDIT and REMOVE: it opens a
 * MoleculeDialog or reads the selected row, changes the shared list through AccountHelper, saves
 * it, then rebuilds the table and reselects a row. populateTable rebuilds the rows from the
 * molecules list and re-applies the current sort column.
 */
package com.talbemex.ide.eclipse.dialog;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountHelper;
import com.talbemex.ide.core.account.AccountManager;
import com.talbemex.ide.core.account.MoleculeComparator;
import com.talbemex.ide.core.platform.sdk.Molecule;
import com.talbemex.ide.eclipse.util.SWTUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class MoleculesMaintenanceDialog extends AbstractMaintenanceDialog {
	
	/**
	 * Column positions match the order of the columns added in defineTable; handle reads the
	 * selected row's description and URL through INDEX_DESC and INDEX_URL.
	 */
	public static final int INDEX_EDIT = 0;
	public static final int INDEX_DESC = 1;
	public static final int INDEX_URL = 2;
	
	protected List<Molecule> molecules;
	
	/**
	 * Map of the edit status with the molecule UUID as the key.
	 * A molecule in use by an account is locked for edition or removal.
	 */
	protected Map<String, Boolean> editMap = new HashMap<String, Boolean>();
	
	/**
	 * Constructor
	 * @param parentShell the parent shell, or null to create a top-level shell
	 * @param title the dialog's title
	 */
	public MoleculesMaintenanceDialog(Shell parentShell, String title) {
		super(parentShell, title, 600, 400, 7);
		setConditionalEdit(true);
		molecules = AccountManager.getInstance().getMolecules();
		for (Molecule m : molecules) {
			// A molecule in use gets false, which locks its row; keying by UUID keeps the flag
			// correct after the list is re-sorted.
			editMap.put(m.getUUID(), !AccountManager.getInstance().isMoleculeInUse(m.getUUID()));
		}
	}

	/* 
	 * (non-Javadoc)
	 * @see com.talbemex.ide.eclipse.dialog.AbstractMaintenanceDialog#defineTable(org.eclipse.swt.widgets.Table)
	 */
	@Override
	protected void defineTable(Table table) {
		// Column 0 has zero width, so the edit flag travels with each row as text without being
		// shown.
		SWTUtil.defineTableColumnWidth(table, "", 0);
		SWTUtil.defineTableColumnWidth(table, Messages.lbl_molecule_description, 230);
		SWTUtil.defineTableColumnWidth(table, Messages.lbl_molecule_url, 230);

		SWTUtil.maketTableColumnsSortable(table);
		// The initial sort is by description, ascending.
		table.setSortColumn(table.getColumn(1));
		table.setSortDirection(SWT.UP);

		setRemoveTitle(Messages.lbl_dialog_remove_molecule);
	}

	/* (non-Javadoc)
	 * @see com.talbemex.ide.eclipse.dialog.AbstractMaintenanceDialog#populateTable(org.eclipse.swt.widgets.Table)
	 */
	@Override
	protected void populateTable(Table targetTable) {
		table.removeAll();
		for (Molecule m : molecules) {
			// String.valueOf turns the Boolean into "true" or "false", or "null" for a UUID with
			// no editMap entry.
			SWTUtil.addTableRow(targetTable, new String[] {
					String.valueOf(editMap.get(m.getUUID())),
					m.getDescription(),
					m.getUrl() });
		}

		//restore current sorted column
		TableColumn currentSortCol = targetTable.getSortColumn();
		// Falls back to the description column when the current sort column is not found among the
		// columns.
		int currentSortColIdx = 1;
		for (int i = 0; i < table.getColumnCount(); i++) {
			if (table.getColumn(i).equals(currentSortCol)) {
				currentSortColIdx = i;
				break;
			}
		}
		// Rows are appended in list order, so the table must be sorted again to match the column
		// the user chose.
		SWTUtil.sortTableColumn(targetTable, currentSortColIdx, true);		
	}

	/**
	 * Saves the molecules.
	 * @param sort if true the molecules are sorted before saving
	 */
	public void save(boolean sort) throws Exception {
		// Only add and edit ask for sorting; removing an entry does not disturb the order of the
		// rest.
		if (sort) {
			Collections.sort(molecules, new MoleculeComparator());
		}
		// The list is handed to the account manager before save, so the persisted state is this
		// dialog's list; any failure propagates to the caller of handle.
		AccountManager.getInstance().setMolecules(molecules);
		AccountManager.getInstance().save();
	}

	/*
	 * (non-Javadoc)
	 * @see com.talbemex.ide.eclipse.dialog.AbstractMaintenanceDialog#handle(org.eclipse.swt.widgets.Table, int)
	 */
	@Override
	protected void handle(Table table, int action) throws Exception {
		boolean refresh = false;
		// For REMOVE, pos keeps the removed row's index, so the row that moves into that position
		// is selected after the rebuild.
		int pos = table.getSelectionIndex();

		// NEW adds, EDIT edits and REMOVE removes; every other action except NEW needs a selected row.
		if (action == NEW) {
			MoleculeDialog dialog = new MoleculeDialog(shell, Messages.lbl_dialog_new_molecule);
			dialog.create();

			dialog.setAction(action);
			dialog.setMolecules(molecules);
			if (dialog.open() == Window.OK) {
				String url = dialog.getMoleculeUrl();
				String description = dialog.getMoleculeDescription();
				Molecule m = AccountHelper.addMolecule(molecules, url, description);
				save(true);
				pos = molecules.indexOf(m);
				// A newly added molecule cannot be in use yet, so it is editable.
				editMap.put(m.getUUID(), true);
				refresh = true;
			}

		} else {
			if (table.getSelectionCount() > 0) {
				if (action == EDIT) {
					MoleculeDialog dialog = new MoleculeDialog(shell, Messages.lbl_dialog_edit_molecule);
					dialog.create();
					String oldDescription = table.getSelection()[0].getText(INDEX_DESC);
					String oldUrl = table.getSelection()[0].getText(INDEX_URL);
					dialog.setMoleculeUrl(oldUrl);
					dialog.setMoleculeDescription(oldDescription);

					dialog.setAction(action);
					dialog.setMolecules(molecules);
					if (dialog.open() == Window.OK) {
						// The molecule to change is found by its old URL, as read from the
						// selected row before the dialog opened.
						Molecule m = AccountHelper.editMolecule(molecules, oldUrl, dialog.getMoleculeUrl(), dialog.getMoleculeDescription());
						save(true);
						pos = molecules.indexOf(m);
						refresh = true;
					}

				} else if (action == REMOVE) {
					String oldUrl = table.getSelection()[0].getText(INDEX_URL);
					// When removeMolecule returns false, nothing is saved and the table is left as
					// it is.
					if (AccountHelper.removeMolecule(molecules, oldUrl)) {
						save(false);
						refresh = true;
					}
				}
			}
		}
		// The table is rebuilt only after a change has been saved.
		if (refresh) {
			populateTable(table);
			table.select(pos);
			update(null);
		}
	}
}
