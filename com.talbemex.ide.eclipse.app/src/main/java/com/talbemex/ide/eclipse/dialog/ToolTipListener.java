package com.talbemex.ide.eclipse.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * Shows a popup shell for the item the handler finds under the mouse. It closes on key press,
 * mouse move, dispose, leaving the label, clicking it, or after 5 seconds.
 */
public class ToolTipListener<T> implements Listener {

	public static interface IToolTipHandler<T> {
		public void setSelection(T item);
		public void notifyListeners(Event event);
		public void setFocus();
		public T getItem(Point pt);
		public Shell getShell();
		public Display getDisplay();
		public String getMessage(T item);
		public Rectangle getToolTipRectangle(T item, Point size);
	}
	
	/**
	 * Data key that lets a click on the label find the item it describes.
	 */
	private static final String TOOLTIP_ITEM = "_TOOLTIP_ITEM_";

	protected Shell tip = null;
	protected Label label = null;
	protected IToolTipHandler<T> handler;
	protected Point position;
	
	public ToolTipListener(IToolTipHandler<T> handler) {
		this.handler = handler;
	}

	/**
	 * Listener for mouse events on the tooltip label
	 */
	Listener labelListener = new Listener() {
		@SuppressWarnings("unchecked")
		public void handleEvent(Event event) {
			// Recorded for every label event and exposed through getPosition().
			position = new Point(event.x, event.y);
			Label label = (Label) event.widget;
			Shell shell = label.getShell();
			switch (event.type) {
			case SWT.MouseDown:
				Event e = new Event();
				// The stored item is cast to Widget, so for a MouseDown T must be a Widget type.
				e.item = (Widget) label.getData(TOOLTIP_ITEM);
				// Assuming table is single select, set the selection as if
				// the mouse down event went through to the table
				handler.setSelection((T)e.item);
				handler.notifyListeners(e);
				// The tip is disposed before focus goes back to the handler's control.
				shell.dispose();
				handler.setFocus();
				break;
			case SWT.MouseExit:
				shell.dispose();
				break;
			}
		}
	};

	/**
	 * This implementation will: Close the tooltip if a key is pressed, the
	 * mouse moves or the widget is disposed.
	 * 
	 * Show a tooltip if an item in the table is hovered over
	 */
	public void handleEvent(Event event) {
		switch (event.type) {
		case SWT.MouseHover:
			showToolTip(event.x, event.y);
			break;
		case SWT.KeyDown:
		// Any mouse move over the owning control removes the tip.
		case SWT.MouseMove:
		case SWT.Dispose:
			removeToolTip();
			break;
		}
	}
	
	public void showToolTip(int x, int y) {
		Point coords = new Point(x, y);
		T item = handler.getItem(coords);
		if (item != null) {
			String msg = handler.getMessage(item);
			if (msg != null) {
				displayToolTip(item, msg);
			}
		}
	}

	public void removeToolTip() {
		if (tip != null) {
			tip.dispose();
			tip = null;
			label = null;
		}
	}

	/**
	 * Runnable to automatically close the shell after a time
	 * 
	 */
	static class AutoClose implements Runnable {
		final Shell shell;

		public AutoClose(Shell shell) {
			this.shell = shell;
		}

		public void run() {
			try {
				// After an interrupt the catch returns, but the finally block still schedules the
				// close.
				Thread.sleep(5 * 1000);
			} catch (Exception ex) {
				return;
			} finally {
				// The close runs on the UI thread. The disposed check covers a tip already removed
				// by other events.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (!shell.isDisposed()) {
							shell.close();
						}
					}
				});
			}
		}
	}

	/**
	 * Displays a tooltip with the given message for the given item
	 */
	protected void displayToolTip(T item, String msg) {
		// Only one tip exists at a time. A previous tip is disposed before a new one is built.
		if (tip != null && !tip.isDisposed())
			tip.dispose();

		tip = new Shell(handler.getShell(), SWT.ON_TOP | SWT.NO_FOCUS | SWT.TOOL);
		tip.setBackground(handler.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		FillLayout layout = new FillLayout();
		layout.marginWidth = 2;
		tip.setLayout(layout);
		label = new Label(tip, SWT.WRAP);
		label.setForeground(handler.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		label.setBackground(handler.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		label.setData(TOOLTIP_ITEM, item);
		label.setText(msg);
		label.addListener(SWT.MouseExit, labelListener);
		label.addListener(SWT.MouseDown, labelListener);
		Point size = tip.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// Caps the width at 75% of the parent client area, for example 800 px becomes 600 px. The
		// wrapping label then grows taller instead.
		int maxWidth = (int) (handler.getShell().getClientArea().width * .75);
		if (size.x > maxWidth) {
			size = tip.computeSize(maxWidth, SWT.DEFAULT);
		}
		Rectangle rect = handler.getToolTipRectangle(item, size);
		tip.setBounds(rect);
		tip.setVisible(true);

		// launch the auto close thread
		new Thread(new AutoClose(tip)).start();
	}

	public Point getPosition() {
		return position;
	}

	public void setPosition(Point position) {
		this.position = position;
	}
}
