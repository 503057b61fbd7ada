/*
 * Asks a security question and collects a masked answer, with OK and Cancel buttons and no dialog
 * image. createMessageArea places the question from the parent class above a label-and-text row.
 * Each edit of the text stores the trimmed answer and enables OK only while the field is
 * non-empty. createContents turns OK off once the buttons exist, so it stays off until something
 * is typed.
 */
package com.talbemex.ide.eclipse.dialog;

import com.talbemex.ide.core.BaseResourceBundle;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.util.SWTUtil;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SecurityQuestionDialog extends ScrollableMessageDialog {
	
	private String answer;
	private Text txtAnswer;

	public SecurityQuestionDialog(Shell parentShell, String title, String question) {
		// Button index 0, the OK button, is the default button.
		super(parentShell, title, null, question, MessageDialog.NONE, 
				new String[] {Messages.lbl_btn_ok, Messages.lbl_btn_cancel}, 0, null);
	}
	
	@Override
	protected Control createContents(Composite parent) {
		// The button bar is built inside super.createContents, so OK can only be disabled after
		// this call. Before it, getButton finds nothing.
		super.createContents(parent);
		// toggle ok button off
		toggleOkButton(false);
		return parent;
	}

	@Override
	protected Control createMessageArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, true);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData());
		
		Composite messageComposite = new Composite(composite, SWT.NONE);
		gridLayout = new GridLayout(1, true);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginLeft = 8;
		messageComposite.setLayout(gridLayout);
		GridData gridData = new GridData();
		gridData.grabExcessVerticalSpace = true; 
		gridData.grabExcessHorizontalSpace = true;
		messageComposite.setLayoutData(gridData);
		
		// The question text goes into its own composite with an 8-pixel left margin. Long
		// questions switch to the scrolling text area of the parent class.
		super.createMessageArea(messageComposite);
		
		Composite answerComposite = new Composite(composite, SWT.NONE);
		answerComposite.setLayout(gridLayout);
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true; 
		messageComposite.setLayoutData(gridData);
		SWTUtil.setGridLayoutColumns(answerComposite, 2);
		
		txtAnswer = SWTUtil.addColumnLayoutLabelText(answerComposite,
				BaseResourceBundle.label(Messages.lbl_answer), null);
		txtAnswer.setEditable(true);
		// The echo character hides the typed answer on screen.
		txtAnswer.setEchoChar('*');
		// add grid layout data that allows the cell to grow horizontally
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.widthHint = 500;
		txtAnswer.setLayoutData(gridData);
		
		txtAnswer.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				// update checks the untrimmed text, so input made only of spaces enables OK while
				// the stored answer is an empty string.
				answer = txtAnswer.getText().trim();
				toggleOkButton(update(event));
			}
		});
		
		return composite;
	}

	/**
	 * Returns the answer to the security question
	 */
	public String getAnswer() {
		// Null until the field is first edited. After that, it is the last text with surrounding
		// whitespace removed.
		return answer;
	}
	
	/**
	 * Checks to see if the dialog can be processed
	 */
	protected boolean update(Event event) {
		if (StringUtils.isEmpty(txtAnswer.getText())) {
			return false;
		}
		return true;
	}
	
	/**
	 * Toggle the ok button
	 */
	protected void toggleOkButton(boolean enabled) {
		// getButton returns null before the button bar exists, hence the check, which lets callers
		// invoke this at any time.
		Button btn = getButton(OK);
		if (btn != null) {
			btn.setEnabled(enabled);
		}
	}
	
}
