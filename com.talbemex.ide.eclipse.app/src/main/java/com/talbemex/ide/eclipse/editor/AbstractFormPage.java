/*
 * Base for the form pages of the editors above. setup binds a page to its file input and managed
 * form and prepares shared layouts, and the helpers then build sections, two-column composites and
 * labelled text fields with the toolkit. Validation reads the label name stored on each field and
 * shows a missing value as an error in the form header. setup has to run before any helper,
 * because they all read the toolkit, form and layouts it assigns.
 */
package com.talbemex.ide.eclipse.editor;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.util.SWTUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.FileEditorInput;

public abstract class AbstractFormPage extends FormPage {

	/**
	 * Change kind that the editor passes to refresh after its file changed.
	 */
	public final static int POST_CHANGE = 0;

	protected FormToolkit toolkit;
	protected ScrolledForm form;

	/**
	 * Shared by every composite made with createTwoColumnComposite, so labels and fields alternate
	 * across two columns.
	 */
	protected GridLayout twoColumnLayout;
	protected GridData labelGridData;
	protected GridData fillGridData;

	protected FileEditorInput editorInput;
	protected IFile file;

	public AbstractFormPage(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}

	/**
	 * Called by the editor with POST_CHANGE after the file changed; each subclass decides how to
	 * update its content.
	 */
	public abstract void refresh(int changeType);

	protected void setup(IManagedForm managedForm, String title) {
		IEditorInput currentEditor = getEditor().getEditorInput();
		// The cast requires a file-based editor input; any other input makes it fail.
		editorInput = (FileEditorInput)currentEditor;
		file = editorInput.getFile();

		form = managedForm.getForm();
		toolkit = managedForm.getToolkit();

		form.setText(title);

		toolkit.decorateFormHeading(form.getForm());

		twoColumnLayout = new GridLayout();
		twoColumnLayout.numColumns = 2;

		labelGridData = new GridData();
		// Gives every label a fixed width of 150 pixels.
		labelGridData.minimumWidth = 150;
		labelGridData.widthHint = 150;

		fillGridData = new GridData();
		fillGridData.horizontalAlignment = GridData.FILL;
		fillGridData.grabExcessHorizontalSpace = true;
	}

	protected Section createSection(Composite composite, Layout layout, Object layoutData, String title, String desc, int flags) {
		Section section = toolkit.createSection(composite, flags);

		section.setLayout(layout);
		section.setLayoutData(layoutData);
		section.setText(title);
		section.setDescription(desc);

		section.addExpansionListener(new ExpansionAdapter() {

			@Override
			public void expansionStateChanged(ExpansionEvent e) {
				// Expanding or collapsing changes the section's height, so the scrolled form
				// recomputes its layout and scroll bars.
				form.reflow(true);
			}
		});

		return section;
	}

	protected Section createSection(Composite composite, String title, String desc, int flags) {
		// This local shadows the field of the same name: each section gets its own fill data with
		// a 400-pixel width hint and a fresh one-column GridLayout.
		GridData fillGridData = new GridData();
		fillGridData.horizontalAlignment = GridData.FILL;
		fillGridData.grabExcessHorizontalSpace = true;
		fillGridData.widthHint = 400;

		return createSection(composite, new GridLayout(), fillGridData, title, desc, flags);
	}

	protected Composite createTwoColumnComposite(Section section) {
		Composite composite = toolkit.createComposite(section);
		composite.setLayout(twoColumnLayout);
		section.setClient(composite);
		return composite;
	}

	protected Text createLabelText(Composite composite, String label) {
		// Makes the label end with a colon, so "Name" becomes "Name:" while "Name:" stays as it
		// is.
		if (!label.endsWith(":")) {
			label += ":";
		}
		Label lbl = toolkit.createLabel(composite, label);
		lbl.setLayoutData(labelGridData);

		Text txt = toolkit.createText(composite, "");
		txt.setLayoutData(fillGridData);
		// Stores the label without its colon, "Name" in both cases above, and isFilled(Text) later
		// uses it as the field name in its message.
		txt.setData(label.substring(0, label.length() - 1));

		return txt;
	}

	protected void setErrorMessage(String msg) {
		if (msg == null) {
			// A null message clears the header message.
			form.setMessage(null, IMessageProvider.NONE);
		} else {
			form.setMessage(msg, IMessageProvider.ERROR);
		}
	}

	/**
	 * Check text field is filled.
	 * 
	 * @param text the SWT Text control to be checked on
	 * @param name the name of the Text control to be filled
	 * @return whether the field is filled
	 */
	public boolean isFilled(Text text, String name) {
		// Returning true does not clear an earlier error message in the header.
		if (!SWTUtil.isFilled(text)) {
			setErrorMessage(Messages.mandatory(name));
			return false;
		} else {
			return true;
		}
	}

	public boolean isFilled(Text text) {
		// Works only for Text controls made by createLabelText, whose data holds the label name.
		return isFilled(text, (String)text.getData());
	}
}
