/*
 * Message dialog that switches to a read-only, scrollable text area when the message has many line
 * breaks. It can also show an error's text as the tooltip of the dialog image. createMessageArea
 * asks estimateLines how long the message is, then picks either the standard layout or the
 * scrolling one.
 */
package com.talbemex.ide.eclipse.dialog;

import com.talbemex.ide.util.ErrorUtil;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ScrollableMessageDialog extends MessageDialog {
	
	public static final int MAX_LINES = 10; //$NON-NLS-1$
	
	protected String stacktrace;

	public ScrollableMessageDialog(Shell parentShell, String dialogTitle,
			Image dialogTitleImage, String dialogMessage, int dialogImageType,
			String[] dialogButtonLabels, int defaultIndex, Throwable t) {
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType,
				dialogButtonLabels, defaultIndex);
		// A null throwable leaves stacktrace null, so no tooltip is set.
		if (t != null) {
			this.stacktrace = ErrorUtil.getMessage(t);
		}
	}

	public ScrollableMessageDialog(Shell parentShell, String dialogTitle,
			Image dialogTitleImage, String dialogMessage, int dialogImageType,
			String[] dialogButtonLabels, int defaultIndex) {
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType,
				dialogButtonLabels, defaultIndex);
	}
	
	@Override
	protected Control createMessageArea(Composite composite) {
		int count = estimateLines(message);
		// Example: a message with 3 line breaks keeps the standard label. One with 10 or more gets
		// the scrolling text and a fixed 600 by 275 shell.
		if (count < MAX_LINES) {
			super.createMessageArea(composite);
		} else {
			// create image
			Image image = getImage();
			if (image != null) {
				imageLabel = new Label(composite, SWT.NULL);
				image.setBackground(imageLabel.getBackground());
				imageLabel.setImage(image);
				GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.BEGINNING)
					.applyTo(imageLabel);
			}
			// create message
			Text text = new Text(composite, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.H_SCROLL);
			GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true,  true)
				.hint(convertHorizontalDLUsToPixels(IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH), -1)
				.applyTo(text);
			text.setEditable(false);
			Color bg = Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
			text.setBackground(bg);
			text.setText(message);
			// set shell size
			getShell().setSize(600, 275);
		}
		// Runs for both layouts, but only when an image label exists, so a dialog without an image
		// never shows the tooltip.
		if (stacktrace != null && imageLabel != null) {
			imageLabel.setToolTipText(stacktrace);
		}
		return composite;
	}
	
	/**
	 * Estimates the number of lines for a message
	 */
	protected int estimateLines(String message) {
		// Counts the line breaks and stops at 11 (MAX_LINES + 1), since the caller only needs to
		// know whether the cap is reached. A break that is the last character is not counted:
		// "a\nb\n" gives 1, "a\nb" gives 1 and "a\nb\nc" gives 2.
		int len = message.length();
		int count = 0;
		int i = message.indexOf('\n');
		while (i > -1 && i + 1 < len) {
			i = message.indexOf('\n', i + 1);
			if (++count > MAX_LINES) {
				break;
			}
		}
		return count;
	}

}
