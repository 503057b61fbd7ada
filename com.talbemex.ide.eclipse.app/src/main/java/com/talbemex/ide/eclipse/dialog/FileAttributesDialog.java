/*
 * A dialog for editing file attributes, with the fields built, loaded and saved by a
 * FileAttributesUi that receives this dialog. The setup hook lays the fields out and fills them,
 * and the perform hook saves them. An Apply button exists only for ActionMode.FILE with exactly
 * one selected file. It saves and reloads the fields without closing the dialog. The overridden
 * toggleOkButton enables or disables OK and Apply together, so every change handled in handleEvent
 * moves both buttons at once.
 */
package com.talbemex.ide.eclipse.dialog;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.file.attributes.FileAttributesUi;
import com.talbemex.ide.util.Log;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class FileAttributesDialog extends AbstractDialog
{
	/**
	 * Apply button identifier
	 */
	public static final int BTN_APPLY	= 101;

	protected FileAttributesUi fileAttribsUi;
	protected boolean showApplyButton;

	public FileAttributesDialog(
		Shell				shell,
		ActionMode		mode,
		String			title,
		IProject			proj,
		List<IFolder>	selFolders,
		List<IFile>		selFiles
	) throws Exception
	{
		super(shell, title);

		// Two selected files, or any mode other than FILE, means no Apply button; selFiles must
		// not be null.
		showApplyButton = (ActionMode.FILE == mode) && (selFiles.size() == 1);
		fileAttribsUi = new FileAttributesUi(shell, mode, proj, selFolders, selFiles, this);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		super.createButtonsForButtonBar(parent);

		if (showApplyButton)
		{
			Button btnApply = createButton(parent, BTN_APPLY, Messages.lbl_btn_apply, false);
			// Apply starts disabled and is enabled only through toggleOkButton when an edit is
			// reported.
			btnApply.setEnabled(false);

			SelectionListener selListener = new SelectionListener()
			{
				public void widgetSelected(SelectionEvent selEvent)
				{
					try {
						fileAttribsUi.save();
						// Reloading after the save makes the fields show the stored values, so
						// nothing remains unsaved and both buttons are turned off.
						fileAttribsUi.initFlds();

						Button btnApply = (Button)selEvent.getSource();
						btnApply.setEnabled(false);
						// disable ok button since there are no changes
						toggleOkButton(false);
					} catch (Exception e) {
						Log.error(e);
					}
				}
				public void widgetDefaultSelected(SelectionEvent event) {}
			};
			btnApply.addSelectionListener(selListener);
		}
	}

	@Override
	protected void setup(Composite parent) throws Exception
	{
		parent.setLayout(new FormLayout());
		fileAttribsUi.createFlds(parent);
		fileAttribsUi.initFlds();
	}

	@Override
	protected boolean update(Event event) {
		return true;
	}

	@Override
	protected void validate() throws Exception {}

	@Override
	protected void perform() throws Exception
	{
		fileAttribsUi.save();
	}

	@Override
	protected void toggleOkButton(boolean enabled)
	{
		super.toggleOkButton(enabled);

		// getButton returns null when Apply was never created, which is the case whenever
		// showApplyButton is false.
		Button btn = getButton(BTN_APPLY);
		if (btn != null)
			btn.setEnabled(enabled);
	}

	@Override
	public void handleEvent(Event evnt)
	{
		if (evnt.type == SWT.Modify)
		{
			// A change in the combo tagged "FILE" rebuilds the attribute fields, so the buttons
			// are disabled rather than enabled. Any other modify or selection enables them,
			// because update returns true.
			if (evnt.widget instanceof Combo && evnt.widget.getData() != null && evnt.widget.getData().equals("FILE"))
			{
				try {
					fileAttribsUi.refreshUi();
				} catch (Exception e) {
					Log.error(e);
				}
				toggleOkButton(false);
			}
			else
				toggleOkButton(update(evnt));
		}
		else if (evnt.type == SWT.Selection)
			toggleOkButton(update(evnt));
	}

}
