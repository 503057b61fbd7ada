/*
 * Base for wizard pages that build their widgets in setupControl and report completeness through
 * validatePage. Both constructors start the page incomplete and load the shared gridData before
 * any subclass code runs, so setupControl can use it. createControl runs setupControl, clears any
 * messages, installs the composite, applies the dialog font and then sets completeness once from
 * validatePage. backPressed, nextPressed, finishPressed and cancelPressed return true and
 * pageActivated does nothing unless a subclass overrides them.
 */
package com.talbemex.ide.eclipse.wizards;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.util.SWTUtil;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public abstract class AbstractWizardPage extends WizardPage {
	protected GridData gridData;
	
	public AbstractWizardPage(String pageName) {
		super(pageName);
		setPageComplete(false);
		setGridData();
	}

	public AbstractWizardPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
		setPageComplete(false);
		setGridData();
	}

	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
		
		Composite composite = new Composite(parent, SWT.NONE);
		
		setupControl(composite);
		// Messages are cleared after setupControl, so anything set while building widgets is
		// dropped before validatePage runs.
		setErrorMessage(null);
		setMessage(null);

		setControl(composite);
		Dialog.applyDialogFont(composite);
		setPageComplete(validatePage());
	}
	
	protected abstract void setupControl(Composite parent);
	
	protected abstract boolean validatePage();
	
	public void setGridData(){
		gridData = SWTUtil.getDefaultGridLayoutGridDataWidth();
	}
	
	public boolean isFilled(Text text) {
		if (!SWTUtil.isFilled(text)) {
			// The field name comes from the widget's data, so any Text passed here must carry a
			// String as its data or the cast fails. A missing value is shown with setMessage, not
			// setErrorMessage.
			setMessage(Messages.mandatory((String) text.getData()));
			return false;
		}
		
		return true;
	}
	
	protected boolean backPressed(){
		return true;
	}
	
	protected boolean nextPressed(){
		return true;
	}
	
	protected boolean finishPressed(){
		return true;
	}
	
	protected boolean cancelPressed(){
		return true;
	}
	
	protected void pageActivated(){
		
	}
	
	
}
