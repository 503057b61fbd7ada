/*
 * Shows the license HTML in an embedded browser above an accept and a decline radio button, with
 * decline selected at first. Changing the radio selection calls toggleOkButton with true only for
 * the accept button. Links the page opens in a new window go to a child shell holding its own
 * browser and a close button. perform records the accept state, and isLicenseAccepted returns it.
 */
package com.talbemex.ide.eclipse.dialog;

import com.talbemex.ide.core.BaseResourceBundle;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.util.EclipseUtil;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.OpenWindowListener;
import org.eclipse.swt.browser.WindowEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for displaying the license, embedded as HTML, and letting the user
 * accept or decline it.
 */
public class LicenseDialog extends AbstractDialog {
	public static final String LICENSE_FILENAME = "license.html";

	protected Browser browserLicense;
	protected Button rdoAccept;
	protected Button rdoDecline;
	protected Button btnClose;

	// constructor
	protected Rectangle bounds;
	/**
	 * Stays false unless perform runs while the accept radio is selected.
	 */
	protected boolean accepted;

	public LicenseDialog(final Shell parentShell, final Rectangle bounds) {
		// Sizes the dialog 100 pixels smaller than the given bounds in each direction, e.g.
		// 1280x800 gives 1180x700.
		super(parentShell, Messages.lbl_dialog_netsuite, bounds.width - 100, bounds.height - 100);
		this.bounds = bounds;
	}

	@Override
	protected void setup(final Composite composite) {
		FormData fd;
		composite.setLayout(new FormLayout());

		// label
		Label lblLicense = new Label(composite, SWT.NONE);
		lblLicense.setText(BaseResourceBundle.label(Messages.lbl_license));
		fd = new FormData();
		fd.top = new FormAttachment(0, 10);
		fd.left = new FormAttachment(0, 10);
		fd.right = new FormAttachment(100, -10);
		lblLicense.setLayoutData(fd);

		// decline
		rdoDecline = new Button(composite, SWT.RADIO);
		rdoDecline.setText(Messages.lbl_license_decline);
		// Decline starts selected, so an untouched dialog records the license as not accepted.
		rdoDecline.setSelection(true);
		fd = new FormData();
		fd.bottom = new FormAttachment(100, -10);
		fd.left = new FormAttachment(0, 10);
		rdoDecline.setLayoutData(fd);

		// accept
		rdoAccept = new Button(composite, SWT.RADIO);
		rdoAccept.setText(Messages.lbl_license_accept);
		fd = new FormData();
		// Radios are stacked upward from the bottom edge, and the browser then fills the space
		// between the heading label and the accept button.
		fd.bottom = new FormAttachment(rdoDecline, -10);
		fd.left = new FormAttachment(0, 10);
		rdoAccept.setLayoutData(fd);

		SelectionListener selectionListener = new SelectionListener() {

			@Override
			public void widgetSelected(final SelectionEvent event) {
				// Both radios share this listener, so the event's widget tells which one was
				// chosen.
				toggleOkButton(event.widget.equals(rdoAccept));
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent event) {
			}
		};

		rdoDecline.addSelectionListener(selectionListener);
		rdoAccept.addSelectionListener(selectionListener);

		// browser
		browserLicense = new Browser(composite, SWT.BORDER);
		fd = new FormData();
		fd.top = new FormAttachment(lblLicense, 10);
		fd.bottom = new FormAttachment(rdoAccept, -10);
		fd.left = new FormAttachment(0, 10);
		fd.right = new FormAttachment(100, -10);
		browserLicense.setLayoutData(fd);
		browserLicense.addOpenWindowListener(new OpenWindowListener() {

			@Override
			public void open(final WindowEvent event) {
				// The popup is a child of the dialog's shell with the same size and location, so
				// it opens directly over the dialog.
				final Shell sh = new Shell(LicenseDialog.this.getShell());
				sh.setLayout(new FormLayout());
				sh.setSize(LicenseDialog.this.getShell().getSize());
				sh.setLocation(LicenseDialog.this.getShell().getLocation());

				// close button
				final Button btnBrowserClose = new Button(sh, SWT.PUSH);
				btnBrowserClose.setText(Messages.lbl_btn_close);
				FormData fd = new FormData();
				fd.width = 90;
				fd.bottom = new FormAttachment(100, -10);
				fd.right = new FormAttachment(100, -10);
				btnBrowserClose.setLayoutData(fd);
				btnBrowserClose.addSelectionListener(new SelectionListener() {

					@Override
					public void widgetSelected(final SelectionEvent e) {
						sh.close();
					}

					@Override
					public void widgetDefaultSelected(final SelectionEvent e) {
					}
				});

				// browser
				final Browser browser = new Browser(sh, SWT.NONE);
				fd = new FormData();
				fd.top = new FormAttachment(0, 10);
				fd.left = new FormAttachment(0, 10);
				fd.right = new FormAttachment(100, -10);
				fd.bottom = new FormAttachment(btnBrowserClose, -10);
				browser.setLayoutData(fd);
				browser.addLocationListener(new LocationListener() {

					@Override
					public void changed(final LocationEvent event) {
					}

					@Override
					public void changing(final LocationEvent event) {
						// Sets the popup title only while it is still empty, so it keeps the first
						// location loaded and later navigation does not rename it.
						if (StringUtils.isEmpty(sh.getText())) {
							sh.setText(event.location);
						}
					}
				});
				// Handing this browser back through the event makes the new window's content load
				// in the popup instead of a separate window.
				event.browser = browser;
				sh.open();
			}
		});
		try {
			// Loads the license from this plugin's bundled file; on failure the error is logged
			// and the browser stays blank while the dialog stays usable.
			browserLicense.setText(FileUtil.readTextFile(EclipseUtil.getInternalFile("com.talbemex.ide.eclipse.app", LICENSE_FILENAME)));
		} catch (Exception e) {
			Log.error(e);
		}
	}

	@Override
	protected boolean update(final Event event) {
		// Always true, because the radio buttons alone decide acceptance.
		return true;
	}

	@Override
	protected void validate() throws Exception {
	}

	@Override
	protected void perform() throws Exception {
		accepted = rdoAccept.getSelection();
	}

	public boolean isLicenseAccepted() {
		return accepted;
	}
}
