/*
 * Edits a molecule's description and URL and checks that neither collides with another molecule in
 * the supplied list. The caller sets the molecule list, the action and, when editing, the current
 * values through the setters; the value setters write straight into the text fields, so they must
 * be called after setup has created them. validate looks up the original molecule by its old URL
 * and reports only the first conflict, checking the description before the URL. perform copies the
 * texts into fields that the getters return.
 */
package com.talbemex.ide.eclipse.dialog;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountHelper;
import com.talbemex.ide.core.platform.sdk.Molecule;
import com.talbemex.ide.eclipse.util.SWTUtil;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MoleculeDialog extends AbstractDialog {
	protected Text txtMoleculeUrl;
	protected Text txtMoleculeDescription;

	/**
	 * Set by the value setters so validate can find the molecule being edited and treat matches on
	 * it as no conflict.
	 */
	protected String oldMoleculeUrl;
	protected String oldMoleculeDescription;
	protected String moleculeUrl;
	protected String moleculeDescription;

	protected List<Molecule> molecules;
	/**
	 * Compared against AbstractMaintenanceDialog.NEW and EDIT; any other value skips both
	 * uniqueness checks.
	 */
	protected int action;

	public MoleculeDialog(final Shell parentShell, final String title) {
		super(parentShell, title);
	}

	@Override
	protected void setup(final Composite composite) {
		composite.setLayout(new FormLayout());
		txtMoleculeDescription = SWTUtil.addFormLayoutLabelText(composite, Messages.label(Messages.lbl_molecule_description), 20, null, this);
		txtMoleculeDescription.addListener(SWT.Modify, this);
		txtMoleculeDescription.addListener(SWT.FocusOut, this);

		txtMoleculeUrl = SWTUtil.addFormLayoutLabelText(composite, Messages.label(Messages.lbl_molecule_url), 20, txtMoleculeDescription, this);
		txtMoleculeUrl.addListener(SWT.Modify, this);
		txtMoleculeUrl.addListener(SWT.FocusOut, this);
	}

	@Override
	protected boolean update(final Event event) {
		if (StringUtils.isEmpty(txtMoleculeUrl.getText())) {
			return false;
		}
		if (StringUtils.isEmpty(txtMoleculeDescription.getText())) {
			return false;
		}
		return true;
	}

	public String getMoleculeUrl() {
		return moleculeUrl;
	}

	public void setMoleculeUrl(final String url) {
		this.oldMoleculeUrl = url;
		txtMoleculeUrl.setText(url);
	}

	@Override
	protected void validate() throws Exception {
		// With no old URL there is no original, so in EDIT mode any match counts as a conflict.
		Molecule original = oldMoleculeUrl == null ? null : AccountHelper.findMoleculeUrl(molecules, oldMoleculeUrl);
		Molecule existingUrl = AccountHelper.findMoleculeUrl(molecules, txtMoleculeUrl.getText());
		Molecule existingDesc = AccountHelper.findMoleculeDescription(molecules, txtMoleculeDescription.getText());
		// NEW adds a molecule, EDIT updates one
		if (((action == AbstractMaintenanceDialog.NEW) && (existingDesc != null)) || ((action == AbstractMaintenanceDialog.EDIT) && (existingDesc != null) && (!existingDesc.equals(original)))) {
			setErrorMessage(Messages.bind(Messages.msg_generic_already_exists, Messages.lbl_molecule_description));
			txtMoleculeDescription.setFocus();
		} else if (((action == AbstractMaintenanceDialog.NEW) && (existingUrl != null)) || ((action == AbstractMaintenanceDialog.EDIT) && (existingUrl != null) && (!existingUrl.equals(original)))) {
			setErrorMessage(Messages.bind(Messages.msg_generic_already_exists, Messages.lbl_molecule_url));
			txtMoleculeUrl.setFocus();
		}
	}

	@Override
	protected void perform() throws Exception {
		moleculeUrl = txtMoleculeUrl.getText();
		moleculeDescription = txtMoleculeDescription.getText();
	}

	public String getMoleculeDescription() {
		return moleculeDescription;
	}

	public void setMoleculeDescription(final String moleculeDescription) {
		this.oldMoleculeDescription = moleculeDescription;
		txtMoleculeDescription.setText(moleculeDescription);
	}

	public List<Molecule> getMolecules() {
		return molecules;
	}

	public void setMolecules(final List<Molecule> molecules) {
		this.molecules = molecules;
	}

	public int getAction() {
		return action;
	}

	public void setAction(final int action) {
		this.action = action;
	}
}
