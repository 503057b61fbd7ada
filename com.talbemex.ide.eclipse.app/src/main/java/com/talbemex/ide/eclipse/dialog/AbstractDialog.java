/*
 * Base JFace dialog that subclasses complete through four hooks. setup builds the widgets in the
 * dialog area, update says whether OK may be enabled, validate checks the input, and perform does
 * the work. The dialog is itself an SWT Listener, so widgets can route events to handleEvent,
 * which trims text on focus loss and then re-enables or disables OK. Pressing OK runs validate and
 * then perform, and the dialog closes only when both finish without an exception or an error
 * message.
 */
package com.talbemex.ide.eclipse.dialog;

import com.talbemex.ide.eclipse.app.Images;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.util.SWTUtil;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public abstract class AbstractDialog extends Dialog implements Listener {

	protected Shell shell;

	/**
	 * A single GridData instance, which every call to getFullWidthGridData returns.
	 */
	protected GridData fullWidthGridData = SWTUtil.getDefaultGridLayoutGridDataWidth();

	protected String title;

	protected int width;
	protected int height;

	protected String errorMessage;

	public AbstractDialog(Shell parentShell) {
		super(parentShell);
	}

	public AbstractDialog(Shell parentShell, String title, int width, int height) {
		super(parentShell);
		this.title = title;
		this.width = width;
		this.height = height;
	}

	public AbstractDialog(Shell parentShell, String title) {
		this(parentShell, title, -1, -1);
	}

	abstract protected void setup(Composite composite) throws Exception;

	abstract protected boolean update(Event event);

	abstract protected void validate() throws Exception;

	abstract protected void perform() throws Exception;

	protected Control createContents(Composite parent) {
		super.createContents(parent);
		// OK starts disabled once the buttons exist. Until then getButton returns null, and
		// toggleOkButton ignores that case.
		toggleOkButton(false);
		return parent;
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

		try {
			setup(composite);
		} catch (Exception e) {
			// If setup throws, the error is shown and the dialog is closed instead of being built.
			ReportStatus.showError(title, e);
			close();
		}

		return composite;
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		shell = newShell;
		// -1 marks a size that was never given, as with the two-argument constructor, and the
		// JFace default size is then kept. Otherwise the shell is centred on its parent. A parent
		// at x=100 and 1000 wide with a 400-wide dialog gives x = 100 + 600/2 = 400.
		if (width != -1 && height != -1) {
			shell.setSize(width, height);
			shell.setLayout(new FillLayout());

			Rectangle ps = newShell.getParent().getBounds();
			Rectangle ns = newShell.getBounds();
			shell.setLocation(ps.x + (ps.width - ns.width) / 2, ps.y + (ps.height - ns.height) / 2);
		}
		shell.setText(title);
		shell.setImage(Images.getInstance().load("app.gif"));
	}

	/**
	 * @return the shell
	 */
	public Shell getShell() {
		return shell;
	}

	/**
	 * @param shell
	 *            the shell to set
	 */
	public void setShell(Shell shell) {
		this.shell = shell;
	}

	protected GridData getFullWidthGridData() {
		return fullWidthGridData;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @param width
	 *            the width to set
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @param height
	 *            the height to set
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * @return the errorMessage
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * @param errorMessage
	 *            the errorMessage to set
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	protected void toggleOkButton(boolean enabled) {
		Button btn = getButton(IDialogConstants.OK_ID);
		if (btn != null) {
			btn.setEnabled(enabled);
		}
	}

	public void handleEvent(Event event) {
		if (event != null && event.type == SWT.FocusOut && event.widget instanceof Text) {
			Text text = (Text) event.widget;
			SWTUtil.trimText(text);
		}
		// Every routed event re-runs update, so the enabled state of OK always follows the latest
		// input.
		toggleOkButton(update(event));
	}

	/**
	 * The error message is cleared first, so validate can report a problem either by throwing or
	 * by setting a message. Either way an error is shown and the dialog stays open. Only a clean
	 * validate and perform reach super.okPressed, which closes the dialog with OK.
	 */
	protected void okPressed() {
		try {
			setErrorMessage(null);
			validate();
			if (!StringUtils.isEmpty(getErrorMessage())) {
				MessageDialog.openError(shell, title, getErrorMessage());
				return;
			} else {
				perform();
			}
		} catch (Exception e) {
			ReportStatus.showError(title, e);
			return;
		}
		super.okPressed();
	}

}
