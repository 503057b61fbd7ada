/*
 * First page of the account-adding flow: it collects a server URL, an email and a password, and
 * revalidates them on every widget event it listens to. On Next, nextPressed builds an
 * AccountDetails and runs the company request in the wizard container on a worker thread with a
 * progress monitor. The worker stores the result in companies and success. Failures surface as the
 * page's error message, posted to the UI thread when they arise on the worker.
 */
package com.talbemex.ide.eclipse.wizards;

import com.talbemex.ide.core.BaseResourceBundle;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.DefaultMolecules;
import com.talbemex.ide.core.account.HttpClientGetAccounts;
import com.talbemex.ide.core.platform.sdk.Companies;
import com.talbemex.ide.eclipse.dialog.DialogHelper;
import com.talbemex.ide.eclipse.util.SWTUtil;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.ValidateUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.exolab.castor.xml.ValidationException;

/**
 * The account details page for the Add Accounts wizard.
 */
public class AddAccountsPage extends AbstractWizardPage implements Listener {
	
	// instance variables --------------------------------------------------------------------------------------------

	protected Combo cmbMolecules;

	/**
	 * Kept in fields so validatePage, nextPressed and the getters can read them after setupControl
	 * has created them.
	 */
	protected Text txtEmail;

	protected Text txtPassword;

	/**
	 * Set only when a request succeeds, so after a failed attempt it still holds any earlier
	 * result.
	 */
	protected Companies companies;
	
	/**
	 * Written on the worker thread and read by nextPressed once the container run has returned.
	 */
	protected boolean success;
	
	
	// accessors & mutators ------------------------------------------------------------------------------------------

	public Companies getCompanies() {
		return companies;
	}

	public String getMoleculeUrl() {
		// Reads the String stored as combo data under the currently shown item text; SWT returns
		// null when nothing is stored under that key.
		return (String) cmbMolecules.getData(cmbMolecules.getText());
	}

	public String getEmail() {
		return txtEmail.getText();
	}

	public String getPassword() {
		return txtPassword.getText();
	}

	
	// constructors --------------------------------------------------------------------------------------------------

	/**
	 * Creates a new instance with the specified parameters.
	 * 
	 * @param name page name
	 */
	public AddAccountsPage(String name) {
		super(name);
		setTitle(Messages.lbl_add_accounts);
		setDescription(Messages.lbl_add_accounts_desc);
	}

	
	// abstract methods implementation -------------------------------------------------------------------------------

	/**
	 * @see com.talbemex.ide.eclipse.wizards.AbstractWizardPage#setupControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void setupControl(Composite composite) {
		// Two columns, so each row holds a label and its field.
		SWTUtil.setGridLayoutColumns(composite, 2);

		// molecule
		Label lblMolecules = new Label(composite, SWT.NONE);
		lblMolecules.setText(BaseResourceBundle.label(Messages.lbl_molecule));
		cmbMolecules = new Combo(composite, SWT.READ_ONLY);
		cmbMolecules.setLayoutData(gridData);
		cmbMolecules.addListener(SWT.Selection, this);
		// Preselects the PRODUCTION default URL when the page is first built.
		DialogHelper.populateMoleculesCombo(cmbMolecules, DefaultMolecules.PRODUCTION.url, false);
		
		// email
		this.txtEmail = SWTUtil.addColumnLayoutLabelText(composite, BaseResourceBundle.label(Messages.lbl_email), this);
		this.txtEmail.setLayoutData(gridData);
		
		// password
		this.txtPassword = SWTUtil.addColumnLayoutLabelText(composite, BaseResourceBundle.label(Messages.lbl_password), this);
		// Masks the password with '*' while it is typed.
		this.txtPassword.setEchoChar('*');
		this.txtPassword.setLayoutData(gridData);
	}

	/**
	 * @see com.talbemex.ide.eclipse.wizards.AbstractWizardPage#validatePage()
	 */
	@Override
	protected boolean validatePage() {
		setErrorMessage(null);
		setMessage(null);
		
		// all fields are mandatory
		if (!isFilled(txtEmail)){
			return false;	
		}
		
		// valid email
		if (!ValidateUtil.isValidEmail(txtEmail.getText())){
			setErrorMessage(BaseResourceBundle.bind(Messages.msg_generic_invalid,Messages.lbl_email));
			return false;
		}
		
		// password
		if (!isFilled(txtPassword)){
			return false;
		}
		
		return true;
	}

	/**
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	public void handleEvent(Event event) {
		// Only focus loss trims text, and the cast is safe because combo selection events never
		// have this type.
		if (event.type == SWT.FocusOut) {
			Text text = (Text) event.widget;
			SWTUtil.trimText(text);
		}
		// Every event recomputes completeness, so the Next button follows the fields as they
		// change.
		setPageComplete(validatePage());
	}

	/**
	 * @see com.talbemex.ide.eclipse.wizards.AbstractWizardPage#nextPressed()
	 */
	@Override
	protected boolean nextPressed() {
		// Reset first so a failed or cancelled run cannot return the result of an earlier attempt.
		success = false;
		try {
			// With no selection the index is -1 and getItem throws; the outer catch turns that
			// into an error message.
			final String molecule = (String) cmbMolecules.getData(cmbMolecules.getItem(cmbMolecules.getSelectionIndex()));
			
			final AccountDetails account = new AccountDetails();
						
			account.setEmail(txtEmail.getText());
			account.setUrl(molecule);
			account.setPassword(txtPassword.getText());
			
			// Forks a worker thread and allows cancel; the request itself runs on that worker
			// thread below.
			getContainer().run(true, true, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) {
					// Two work units: one is marked before the request, and monitor.done in the
					// finally closes the task on any outcome.
					monitor.beginTask(Messages.lbl_progress_retrieving_from_server, 2);
					monitor.worked(1);
			
					try {
						// The request runs on this worker thread; only error messages are
						// posted to the UI thread.
						try {
							HttpClientGetAccounts client = new HttpClientGetAccounts();
							// The qualified this writes the enclosing page's fields from inside
							// the anonymous runnable.
							AddAccountsPage.this.companies = client.getCompanies(account.getUrl(), account.getEmail(), account.getPassword());
							AddAccountsPage.this.success = true;
						} catch (ValidationException e){
							Log.error(e);
							// SWT widgets may only be touched on the UI thread, so the message is
							// posted there and the worker waits until it is set.
							Display.getDefault().syncExec(new Runnable() {
								@Override
								public void run() {
									setErrorMessage(Messages.msg_invalid_response_from_server);
								}
							});
						} catch (Exception e) {
							Log.error(e);
							// The message is built on the worker so the posted runnable only needs
							// a final local.
							final String message = BaseResourceBundle.bind(Messages.msg_could_not_connect_to_server, ErrorUtil.getMessage(e));
							Display.getDefault().syncExec(new Runnable() {
								@Override
								public void run() {
									setErrorMessage(message);
								}
							});
						}
					} catch (Exception e) {
						Display.getDefault().syncExec(new Runnable() {
							@Override
							public void run() {
								Log.error(e);
								setErrorMessage(e.getMessage());
							}
						});
					} finally {
						monitor.done();
					}
				}
			});
		} catch (Exception e) {
			// Catches failures outside the worker, such as an empty selection or an interrupted or
			// failed container run.
			Log.error(e);
			setErrorMessage(ErrorUtil.getMessage(e));
		}
		
		// Returns false whenever the request did not complete successfully.
		return success;
	}

	/**
	 * Sets the account details.
	 * 
	 * @param accountDetails an instance of the {@link AccountDetails} class
	 */
	public void setAccountDetails(AccountDetails accountDetails) {
		// Requires setupControl to have run, since the widgets are created there.
		txtEmail.setText(accountDetails.getEmail());
		try {
			// A failure while reading or setting the password is only logged; the field keeps its
			// previous text.
			txtPassword.setText(accountDetails.getPassword());
		} catch (Exception e) {
			Log.error(e);
		}
		// Rebuilds the combo with the account's URL as the selected entry.
		DialogHelper.populateMoleculesCombo(cmbMolecules, accountDetails.getUrl(), false);
	}
	
}
