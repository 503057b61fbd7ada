/*
 * Builds a form for entering one header parameter, either as a name and value or, in file mode, as
 * a name plus a file path, mime type and encoding. setup lays out the widgets and, in update mode,
 * pre-fills them from the selected row of the shared table. update reports whether the required
 * fields are filled, validate rejects a name already in column 0 of the table, and perform copies
 * the widget texts into fields that the getters return. The mode flags are read inside setup and
 * validate, so callers must set them before those run.
 */
package com.talbemex.ide.eclipse.dialog;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.enums.SuiteScriptSupportedFileTypesEnum;
import com.talbemex.ide.eclipse.util.EclipseUtil;
import com.talbemex.ide.eclipse.util.SWTUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for adding or updating header parameters.
 */
public class HeaderParameterDialog extends AbstractDialog {
	/**
	 * In file mode the table's last column holds path, mime type and encoding joined by this
	 * character; setup splits on the escaped regex "\\|" because a bare "|" is a regex
	 * alternation.
	 */
	public static final String FILE_DETAILS_DELIMITER = "|";
	public static final String CMB_ENCODING = "CMB_ENCODING";
	public static final String CMB_MIME_TYPE = "CMB_MIME_TYPE";

	protected static final int FLD_PADDING_TOP = 10;
	protected static final int FLD_PADDING_LEFT = 10;
	protected static final int LBL_PADDING_TOP = 13;
	protected static final int LBL_PADDING_LEFT = 10;

	protected boolean fileMode;
	protected Label lblName;
	protected Label lblMimeType;
	protected Label lblEncoding;
	protected Label lblValue;
	protected Text txtName;
	protected Combo cmbMimeType;
	protected Combo cmbEncoding;
	protected Text txtValue;

	// configurable
	protected boolean checkDuplicates;
	/**
	 * Read by setup to pre-fill from the table and by validate to skip the duplicate check, so it
	 * must be set before the dialog builds its contents.
	 */
	protected boolean updateMode;

	// computed
	protected String name;
	protected String type;
	protected String value;
	/**
	 * Assigned by perform only in file mode; in value mode they keep whatever they held before.
	 */
	protected String mimeType;
	protected String encoding;

	// dependency
	protected Table table;

	public HeaderParameterDialog(final Shell parentShell, final String title, final boolean fileMode, final Table table) {
		super(parentShell, title);
		this.fileMode = fileMode;
		this.table = table;

	}

	@Override
	protected void setup(final Composite composite) throws Exception {
		composite.setLayout(new FormLayout());

		FormAttachment lblTop = null;
		FormAttachment fldTop = null;

		// name
		lblName = SWTUtil.createLabel(composite, Messages.lbl_name);
		// The first label is offset from the top edge, and every later row is anchored to the
		// control above it.
		lblTop = new FormAttachment(0, LBL_PADDING_TOP);
		SWTUtil.setFormLayoutFldLoc(lblName, lblTop, new FormAttachment(0, LBL_PADDING_LEFT));

		// name text
		txtName = SWTUtil.createTextField(composite, SWT.BORDER);
		txtName.addListener(SWT.Modify, this);

		// Later rows hang below txtName, and these anchors move down to cmbEncoding when file mode
		// adds the two combo rows.
		lblTop = new FormAttachment(txtName, LBL_PADDING_TOP);
		fldTop = new FormAttachment(txtName, FLD_PADDING_TOP);

		if (fileMode) {
			// mime type
			lblMimeType = SWTUtil.createLabel(composite, Messages.lbl_mime_type);
			SWTUtil.setFormLayoutFldLoc(lblMimeType, lblTop, new FormAttachment(0, LBL_PADDING_LEFT));

			cmbMimeType = SWTUtil.createCombo(composite, CMB_MIME_TYPE);
			SWTUtil.setFormLayoutFldLoc(cmbMimeType, fldTop, new FormAttachment(lblMimeType, FLD_PADDING_LEFT), null, new FormAttachment(100, -FLD_PADDING_LEFT));

			List<String> fileTypes = getSuiteScriptSupportedFileTypes();
			// Sorted alphabetically so the combo order does not depend on the enum's declaration
			// order.
			Collections.sort(fileTypes);
			for (String fileType : fileTypes) {
				cmbMimeType.add(fileType);
			}

			cmbMimeType.addListener(SWT.Modify, this);

			// encoding
			lblEncoding = SWTUtil.createLabel(composite, Messages.lbl_encoding);
			SWTUtil.setFormLayoutFldLoc(lblEncoding, new FormAttachment(cmbMimeType, LBL_PADDING_TOP), new FormAttachment(0, LBL_PADDING_LEFT));

			cmbEncoding = SWTUtil.createCombo(composite, CMB_ENCODING);
			// Left edge uses lblMimeType rather than lblEncoding so both combos start at the same
			// x position.
			SWTUtil.setFormLayoutFldLoc(cmbEncoding, new FormAttachment(cmbMimeType, FLD_PADDING_TOP), new FormAttachment(lblMimeType, FLD_PADDING_LEFT), null, new FormAttachment(100, -FLD_PADDING_LEFT));

			// populate charsets
			cmbEncoding.add("_big5");
			cmbEncoding.add("_gb2312");
			cmbEncoding.add("_gb18030");
			cmbEncoding.add("_iso88591");
			cmbEncoding.add("_macRoman");
			cmbEncoding.add("_shiftJis");
			cmbEncoding.add("_utf8");
			cmbEncoding.add("_windows1252");

			// set default
			cmbEncoding.setText("_utf8");

			cmbEncoding.addListener(SWT.Modify, this);

			lblTop = new FormAttachment(cmbEncoding, LBL_PADDING_TOP);
			fldTop = new FormAttachment(cmbEncoding, FLD_PADDING_TOP);

		}

		// value or file
		lblValue = SWTUtil.createLabel(composite, !fileMode ? Messages.lbl_value : Messages.lbl_file);
		// Value-mode fields start right of lblValue; in file mode they start right of lblMimeType
		// so the name, combos and file field line up in one column.
		FormAttachment fldLeft = new FormAttachment(lblValue, FLD_PADDING_LEFT);
		if (fileMode) {
			// set fielddata relative to mime type control
			fldLeft = new FormAttachment(lblMimeType, FLD_PADDING_LEFT);
		}

		SWTUtil.setFormLayoutFldLoc(lblValue, lblTop, new FormAttachment(0, LBL_PADDING_LEFT));

		// value or filepath
		txtValue = SWTUtil.createTextField(composite, fileMode ? SWT.BORDER | SWT.READ_ONLY : SWT.BORDER);
		// In file mode the field stops at 85% of the width to leave room for the browse button to
		// its right.
		SWTUtil.setFormLayoutFldLoc(txtValue, fldTop, fldLeft, null, new FormAttachment((fileMode ? 85 : 100), -FLD_PADDING_LEFT));
		txtValue.addListener(SWT.Modify, this);

		// location
		SWTUtil.setFormLayoutFldLoc(txtName, new FormAttachment(0, FLD_PADDING_LEFT), fldLeft, null, new FormAttachment(100, -FLD_PADDING_LEFT));

		if (fileMode) {

			FormAttachment btnBrowseTop = new FormAttachment();
			btnBrowseTop.control = fldTop.control;
			btnBrowseTop.numerator = fldTop.numerator;
			// Copies fldTop but sits 2 pixels higher, so the button lines up with the read-only
			// path field beside it.
			btnBrowseTop.offset = fldTop.offset - 2;

			final Button btnBrowse = SWTUtil.createButton(composite, Messages.lbl_btn_browse);

			SWTUtil.setFormLayoutFldLoc(btnBrowse, btnBrowseTop, new FormAttachment(txtValue, FLD_PADDING_LEFT), null, new FormAttachment(100, -FLD_PADDING_LEFT));

			btnBrowse.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					txtValue.setText(EclipseUtil.browseFiles(getShell(), "c:\\", new String[] { "*.*" }));
				}
			});
		}

		// Pre-fills only when update mode is on and a row is selected; with no selection the
		// fields stay empty.
		if ((updateMode) && (table.getSelectionIndex() != -1)) {
			TableItem selectedRow = table.getItem(table.getSelectionIndex());
			txtName.setText(selectedRow.getText(0));
			String value = selectedRow.getText(selectedRow.getParent().getColumnCount() - 1);
			if (fileMode) {
				// Example: a cell "a.txt|mime=text/plain|enc=_utf8" gives path "a.txt", mime type
				// "text/plain" and encoding "_utf8"; a part such as "mime=" splits to one element
				// because split drops trailing empty strings, so the combo is cleared. A cell with
				// fewer than three parts throws an index exception.
				String[] fileDetails = value.split("\\|");
				String[] mimeType = fileDetails[1].split("=");
				cmbMimeType.setText(mimeType.length == 1 ? "" : mimeType[1]);
				String[] encoding = fileDetails[2].split("=");
				cmbEncoding.setText(encoding.length == 1 ? "" : encoding[1]);
				txtValue.setText(fileDetails[0]);
			} else {
				txtValue.setText(value);
			}
		}
	}

	@Override
	protected boolean update(final Event event) {
		// File mode also requires a mime type; encoding is not checked because setup gives it the
		// "_utf8" default.
		if ((!fileMode) && (!StringUtils.isEmpty(txtName.getText())) && (!StringUtils.isEmpty(txtValue.getText()))) {
			return true;
		} else if ((fileMode) && (!StringUtils.isEmpty(txtName.getText())) && (!StringUtils.isEmpty(cmbMimeType.getText())) && (!StringUtils.isEmpty(txtValue.getText()))) {
			return true;
		}
		return false;
	}

	@Override
	protected void validate() throws Exception {
		// already added
		if ((checkDuplicates) && (!updateMode)) {

			// Compares the name case-sensitively with column 0 of every row and throws the message
			// as an exception on the first match.
			for (TableItem tableItem : table.getItems()) {
				if (txtName.getText().equals(tableItem.getText(0))) {
					throw new Exception(Messages.msg_header_already_added);
				}
			}
		}
	}

	@Override
	protected void perform() throws Exception {
		// Copies texts into fields so callers read the results from plain strings rather than from
		// the widgets.
		name = txtName.getText();
		value = txtValue.getText();
		if (fileMode) {
			mimeType = cmbMimeType.getText();
			encoding = cmbEncoding.getText();
		}
	}

	/**
	 * Returns one content type per enum constant in declaration order; setup sorts the list
	 * afterwards.
	 */
	protected List<String> getSuiteScriptSupportedFileTypes() {
		List<String> fileTypes = new ArrayList<String>();
		for (SuiteScriptSupportedFileTypesEnum fileType : SuiteScriptSupportedFileTypesEnum.values()) {
			fileTypes.add(fileType.getContentType());
		}
		return fileTypes;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getEncoding() {
		return encoding;
	}

	public boolean isFileMode() {
		return fileMode;
	}

	public void setFileMode(final boolean fileMode) {
		this.fileMode = fileMode;
	}

	public boolean isCheckDuplicates() {
		return checkDuplicates;
	}

	public void setCheckDuplicates(final boolean checkDuplicates) {
		this.checkDuplicates = checkDuplicates;
	}

	public boolean isUpdateMode() {
		return updateMode;
	}

	public void setUpdateMode(final boolean updateMode) {
		this.updateMode = updateMode;
	}
}
