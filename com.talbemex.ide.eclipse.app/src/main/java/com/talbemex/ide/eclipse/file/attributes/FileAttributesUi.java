/*
 * Builds and runs an SWT form for editing the stored attributes of one file, several files,
 * selected folders or a whole project, then writes the edited values back through the project
 * settings. Set-up has a fixed order: the constructor picks the mode, `createFlds` builds the
 * widgets, `initFlds` loads the current attributes, and `save` writes them. A hidden twin checkbox
 * keeps the loaded state of each visible checkbox, and the `initial*` strings keep the loaded text
 * values, so `isModified` can compare the form against them. When a multi-selection holds mixed
 * values, the checkbox is shown grayed and cycles through three states, and a grayed checkbox is
 * left out of the entries that `save` builds. Every created input reports Modify or Selection
 * events to the listener passed in.
 */
package com.talbemex.ide.eclipse.file.attributes;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.project.IProjectSettings;
import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.ide.core.webservice.data.FolderEntry;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.decorators.NetSuiteExplorerResourceDecorator;
import com.talbemex.ide.eclipse.project.ProjectSettingsFactory;
import com.talbemex.ide.eclipse.util.EclipseUtil;
import com.talbemex.ide.eclipse.util.ProjectFileScanner;
import com.talbemex.ide.eclipse.util.SWTUtil;
import com.talbemex.webservices.documents.filecabinet_2017_1.types.TextFileEncoding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class FileAttributesUi {

  /**
   * Stored with `setData` on the combos so the shared listener can tell which combo raised a
   * Modify event.
   */
  public static final String CMB_FILE_ID = "FILE";
  public static final String CMB_TEXT_FILE_ENCODING = "TEXT_FILE_ENCODING";

  /**
   * Only set by `setMode`; the constructor reads its `mode` argument without storing it.
   */
  protected Shell shell;
  protected ActionMode mode;
  protected IProject project;
  protected List<IFolder> selectedFolders;
  protected List<IFile> selectedFiles;
  protected IProjectSettings projectSettings;

  private static final int FLD_PADDING = 10;

  /**
   * Gets Modify events from each text field and combo, and Selection events from each checkbox
   * that `createCheckbox` creates.
   */
  private final Listener listener;

  /**
   * True for a project, a folder, or more than one file. It chooses the multi-selection layout and
   * disables the text fields in `isModified` and `getFileEntryFromUiValues`.
   */
  private boolean isMultiSelected;
  /**
   * Together with `selectedFolders != null` it marks the folder/project variant, which shows only
   * the bundleable checkbox and the apply-to-all checkbox.
   */
  private boolean isProjSelect;

  private Label lblFile;
  private Label lblDescription;
  private Label lblTags;
  private Label lbltextFileEncoding;
  private Label lblNoOfFiles;

  private Combo cmbFile;
  private Text txtDescription;
  private Text txtTags;
  private Combo cmbTextFileEncoding;

  private Button chkAvailableForSuiteBundles;
  private Button chkHideInSuiteBundles;
  private Button chkAvailableWithoutLogin;
  private Button chkApplyToAll;

  /**
   * Loaded text values that `isModified` compares against the single-file fields.
   */
  private String initialValueDescription;
  private String initialValueTags;
  private String initialTextFileEncoding;

  /**
   * Hidden checkboxes that keep the loaded selection and gray state of the visible ones, for
   * `isCheckboxModified`.
   */
  private Button chkInitialAvailableForSuiteBundles;
  private Button chkInitialHideInSuiteBundles;
  private Button chkInitialAvailableWithoutLogin;

  /**
   * Loads the project settings right away, so a failure there is thrown from the constructor.
   */
  public FileAttributesUi(Shell shell, ActionMode mode, IProject project, List<IFolder> selectedFolders,
      List<IFile> selectedFiles, Listener listener) throws Exception {
    this.shell = shell;
    this.project = project;
    this.projectSettings = ProjectSettingsFactory.getProjectSettings(project);
    this.selectedFolders = selectedFolders;
    this.selectedFiles = selectedFiles;
    this.listener = listener;

    // PROJECT has no break and falls through into FOLDER, so a project selection sets both
    // `isProjSelect` and `isMultiSelected`.
    switch (mode) {
    case PROJECT:
      isProjSelect = true;
    case FOLDER:
      isMultiSelected = true;
      break;
    case FILE:
      // For FILE mode one file gives the single-file form and two or more give the multi-file
      // form.
      isMultiSelected = selectedFiles.size() > 1;
    }
  }

  /**
   * The multi and single builders fill different sets of fields, so later calls must check the
   * same mode flags before they touch a widget.
   */
  public void createFlds(Composite parent) {
    if (isMultiSelected) {
      createFldsMultiSel(parent);
    } else {
      createFldOneFile(parent);
    }
    // The hidden snapshot checkboxes are created for every mode, so `setInitCheckbox` and
    // `initTriStateCheckbox` always have a twin to write to.
    createInitCheckboxes(parent);
  }

  private void createInitCheckboxes(Composite parent) {
    chkInitialAvailableForSuiteBundles = new Button(parent, SWT.CHECK);
    chkInitialAvailableForSuiteBundles.setVisible(false);

    chkInitialHideInSuiteBundles = new Button(parent, SWT.CHECK);
    chkInitialHideInSuiteBundles.setVisible(false);

    chkInitialAvailableWithoutLogin = new Button(parent, SWT.CHECK);
    chkInitialAvailableWithoutLogin.setVisible(false);
  }

  /*
   * UI of file properties when a single file is selected
   */
  public void createFldOneFile(Composite parent) {
    // file combobox
    lblFile = createLbl(parent, Messages.lbl_file);
    // The combo starts empty. `setFldFile` fills it with the project's files during `initFlds`.
    cmbFile = createCombo(parent, CMB_FILE_ID);

    // description field
    lblDescription = createLbl(parent, Messages.lbl_description);
    // A multi-line, scrolling field sized 400 by 75. The label keeps a reference to it through
    // `setData`.
    txtDescription = createTxtFld(parent, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL, 400, 75);
    lblDescription.setData(txtDescription);

    // alt tags field
    lblTags = createLbl(parent, Messages.lbl_tags);
    // Height 0 leaves the FormData height unset, so this field keeps its default height.
    txtTags = createTxtFld(parent, SWT.MULTI | SWT.BORDER, 400, 0);
    lblTags.setData(txtTags);

    // text file encoding
    lbltextFileEncoding = createLbl(parent, Messages.lbl_text_file_encoding);
    // The list begins with an empty entry so that no encoding can be chosen.
    cmbTextFileEncoding = createCombo(parent, CMB_TEXT_FILE_ENCODING, getTextFileEncodingList());

    // form layouting
    SWTUtil.setFormLayoutFldLoc(lblFile, new FormAttachment(0, 13), new FormAttachment(0, FLD_PADDING));
    // Each input's left edge is attached to the right of the encoding label, so all inputs start
    // in one column after it. The right edge sits 5 pixels in from the parent's right side.
    SWTUtil.setFormLayoutFldLoc(cmbFile, new FormAttachment(0, FLD_PADDING), new FormAttachment(lbltextFileEncoding,
        FLD_PADDING), null, new FormAttachment(100, -5));
    // Each row's top is attached FLD_PADDING below the row above, so moving or removing a widget
    // shifts every row under it.
    SWTUtil.setFormLayoutFldLoc(lblDescription, new FormAttachment(cmbFile, FLD_PADDING), new FormAttachment(0, FLD_PADDING));
    SWTUtil.setFormLayoutFldLoc(txtDescription, new FormAttachment(cmbFile, FLD_PADDING), new FormAttachment(
        lbltextFileEncoding, FLD_PADDING), null, new FormAttachment(100, -5));
    SWTUtil.setFormLayoutFldLoc(lblTags, new FormAttachment(txtDescription, FLD_PADDING), new FormAttachment(0, FLD_PADDING));
    SWTUtil.setFormLayoutFldLoc(txtTags, new FormAttachment(txtDescription, FLD_PADDING), new FormAttachment(
        lbltextFileEncoding, FLD_PADDING), null, new FormAttachment(100, -5));
    SWTUtil.setFormLayoutFldLoc(lbltextFileEncoding, new FormAttachment(txtTags, FLD_PADDING), new FormAttachment(0,
        FLD_PADDING));
    SWTUtil.setFormLayoutFldLoc(cmbTextFileEncoding, new FormAttachment(txtTags, FLD_PADDING), new FormAttachment(
        lbltextFileEncoding, FLD_PADDING));

    // The three checkboxes stack below the encoding combo, each one 10 pixels under the one
    // before.
    chkAvailableForSuiteBundles = createCheckbox(parent, Messages.lbl_available_for_suitebundles, new FormAttachment(
        cmbTextFileEncoding, FLD_PADDING), new FormAttachment(0, FLD_PADDING));

    chkHideInSuiteBundles = createCheckbox(parent, Messages.lbl_hide_in_suitebundles, new FormAttachment(
        chkAvailableForSuiteBundles, FLD_PADDING), new FormAttachment(0, FLD_PADDING));

    chkAvailableWithoutLogin = createCheckbox(parent, Messages.lbl_available_without_login, new FormAttachment(
        chkHideInSuiteBundles, FLD_PADDING), new FormAttachment(0, FLD_PADDING));
  }

  /*
   * UI of file properties when multiple files are selected or a folder is selected
   */
  public void createFldsMultiSel(Composite parent) {

    // no. of files
    lblNoOfFiles = createLbl(parent, "");
    // `createLbl` appends ':', so this label reads ":" until a `loadInitValuesMulti*` method sets
    // the count text.
    SWTUtil.setFormLayoutFldLoc(lblNoOfFiles, new FormAttachment(0, FLD_PADDING), new FormAttachment(0, FLD_PADDING));

    // make available for suitebundles checkbox
    chkAvailableForSuiteBundles = createCheckbox(parent, Messages.lbl_available_for_suitebundles);
    SWTUtil.setFormLayoutFldLoc(chkAvailableForSuiteBundles, new FormAttachment(lblNoOfFiles, FLD_PADDING),
        new FormAttachment(0, FLD_PADDING));

    // Folder and project selections get only the bundleable and apply-to-all checkboxes. The hide
    // and online checkboxes stay null here, which is why `isModified` and
    // `getFileEntryFromUiValues` skip them in this case.
    if (isProjSelect || selectedFolders != null) {
      chkApplyToAll = createCheckbox(parent, Messages.lbl_apply_changes_to_this_folder_subfolders_and_files);
      // The shared listener is detached again, so toggling apply-to-all does not notify it.
      // `isModified` does not read this checkbox either.
      chkApplyToAll.removeListener(SWT.Selection, listener);
      // Twice the padding (20 pixels) sets it apart from the attribute checkbox above.
      SWTUtil.setFormLayoutFldLoc(chkApplyToAll, new FormAttachment(chkAvailableForSuiteBundles, 2 * FLD_PADDING),
          new FormAttachment(0, FLD_PADDING));
    } else {
      // hide in suitebundles checkbox
      chkHideInSuiteBundles = createCheckbox(parent, Messages.lbl_hide_in_suitebundles);
      SWTUtil.setFormLayoutFldLoc(chkHideInSuiteBundles, new FormAttachment(chkAvailableForSuiteBundles, FLD_PADDING),
          new FormAttachment(0, FLD_PADDING));

      // available without login checkbox
      chkAvailableWithoutLogin = createCheckbox(parent, Messages.lbl_available_without_login);
      SWTUtil.setFormLayoutFldLoc(chkAvailableWithoutLogin, new FormAttachment(chkHideInSuiteBundles, FLD_PADDING),
          new FormAttachment(0, FLD_PADDING));
    }
  }

  /**
   * With a null id, the combo's data is null, so the listener cannot tell it apart by id.
   */
  protected Combo createCombo(Composite parent) {
    return createCombo(parent, null);
  }

  private Combo createCombo(Composite parent, String id) {
    return createCombo(parent, id, new ArrayList<String>());
  }

  /**
   * Every combo created here reports Modify events to the shared listener, including edits typed
   * into it, because DROP_DOWN combos accept typed text.
   */
  private Combo createCombo(Composite parent, String id, List<String> values) {
    Combo combo = new Combo(parent, SWT.DROP_DOWN | SWT.BORDER);
    combo.setLayoutData(new FormData());
    combo.addListener(SWT.Modify, listener);
    // The id lets the listener identify the combo, for example CMB_FILE_ID for the file chooser.
    combo.setData(id);
    for (String val : values) {
      combo.add(val);
    }
    return combo;
  }

  /**
   * Creates a checkbox with an empty FormData and the shared Selection listener. The caller must
   * still place it with `SWTUtil.setFormLayoutFldLoc`.
   */
  private Button createCheckbox(Composite parent, String checkboxLabel) {
    Button checkbox = new Button(parent, SWT.CHECK);
    // An empty or null label leaves the checkbox without text.
    if (!StringUtils.isEmpty(checkboxLabel)) {
      checkbox.setText(checkboxLabel);
    }
    FormData fdCheckbox = new FormData();
    checkbox.setLayoutData(fdCheckbox);
    checkbox.addListener(SWT.Selection, listener);
    return checkbox;
  }

  private Button createCheckbox(Composite parent, String checkboxLabel, FormAttachment attachTop, FormAttachment attachLeft) {
    Button checkbox = createCheckbox(parent, checkboxLabel);
    SWTUtil.setFormLayoutFldLoc(checkbox, attachTop, attachLeft);
    return checkbox;
  }

  /**
   * A width or height of 0 or less leaves that FormData dimension unset.
   */
  private Text createTxtFld(Composite parent, int style, int width, int height) {
    Text txtFld = new Text(parent, style);
    FormData fdTxt = new FormData();
    if (width > 0) {
      fdTxt.width = width;
    }
    if (height > 0) {
      fdTxt.height = height;
    }
    txtFld.setLayoutData(fdTxt);
    txtFld.addListener(SWT.Modify, listener);
    return txtFld;
  }

  /**
   * The label text gets a trailing ':', so "Tags" is shown as "Tags:".
   */
  private Label createLbl(Composite parent, String txtLbl) {
    Label lbl = new Label(parent, SWT.NONE);
    lbl.setText(txtLbl + ":");
    FormData fdLbl = new FormData();
    lbl.setLayoutData(fdLbl);
    return lbl;
  }

  /**
   * Writes the entry's values into the single-file fields and records them as the initial state.
   * Null strings show as empty text, a null encoding shows as "", and null flags show as
   * unchecked.
   */
  public void setInitValues(FileEntry fileEntry) {
    String desc = "";
    String tags = "";
    String textFileEncoding = "";
    boolean availableForSuiteBundles = false;
    boolean hideInSuiteBundles = false;
    boolean availableWithoutLogin = false;
    if (fileEntry != null) {
      desc = StringUtils.defaultIfEmpty(fileEntry.getDescription(), "");
      tags = StringUtils.defaultIfEmpty(fileEntry.getAltTagCaption(), "");
      // The combo shows the encoding's string value, which `getFileEntryFromUiValues` turns back
      // into an enum with `TextFileEncoding.fromString`.
      textFileEncoding = fileEntry.getTextFileEncoding() != null ? fileEntry.getTextFileEncoding().getValue() : "";
      availableForSuiteBundles = BooleanUtils.isTrue(fileEntry.getBundleable());
      hideInSuiteBundles = BooleanUtils.isTrue(fileEntry.getHideInBundle());
      availableWithoutLogin = BooleanUtils.isTrue(fileEntry.getIsOnline());
    }
    txtDescription.setText(desc);
    // Records the raw getter values, not the defaulted text put into the fields.
    initialValueDescription = fileEntry.getDescription();
    txtTags.setText(tags);
    cmbTextFileEncoding.setText(textFileEncoding);
    initialTextFileEncoding = textFileEncoding;
    initialValueTags = fileEntry.getAltTagCaption();

    // Each visible checkbox and its hidden twin get the same value, so `isCheckboxModified`
    // reports no change until the user clicks.
    setInitCheckbox(chkAvailableForSuiteBundles, chkInitialAvailableForSuiteBundles, availableForSuiteBundles);
    setInitCheckbox(chkHideInSuiteBundles, chkInitialHideInSuiteBundles, hideInSuiteBundles);
    setInitCheckbox(chkAvailableWithoutLogin, chkInitialAvailableWithoutLogin, availableWithoutLogin);
  }

  /**
   * Sets the visible and the hidden checkbox to the same value, which counts as unmodified.
   */
  private void setInitCheckbox(Button checkbox, Button initCheckbox, boolean initVal) {
    checkbox.setSelection(initVal);
    initCheckbox.setSelection(initVal);
  }

  /**
   * Returns true on the first field that differs from its recorded initial value. The order of the
   * checks does not change the result.
   */
  public boolean isModified() {
    // Only the single-file form has text fields, so they are compared only in that mode.
    if (!isMultiSelected) {
      if (!txtDescription.getText().equals(initialValueDescription)) {
        return true;
      }
      if (!txtTags.getText().equals(initialValueTags)) {
        return true;
      }
      if (!cmbTextFileEncoding.getText().equals(initialTextFileEncoding)) {
        return true;
      }
    }
    // Both the selection and the gray state are compared, so turning a mixed (grayed) checkbox
    // into a definite state counts as a change.
    if (isCheckboxModified(chkAvailableForSuiteBundles, chkInitialAvailableForSuiteBundles)) {
      return true;
    }
    // Same condition as in `createFldsMultiSel`: these two checkboxes exist only when no folder or
    // project is selected.
    if (!isProjSelect && selectedFolders == null) {
      if (isCheckboxModified(chkHideInSuiteBundles, chkInitialHideInSuiteBundles)) {
        return true;
      }
      if (isCheckboxModified(chkAvailableWithoutLogin, chkInitialAvailableWithoutLogin)) {
        return true;
      }
    }

    return false;
  }

  /**
   * A checkbox counts as unchanged only when its selection and gray flag both equal its hidden
   * twin's.
   */
  private boolean isCheckboxModified(Button checkbox, Button initCheckbox) {
    if (checkbox.getSelection() == initCheckbox.getSelection() && checkbox.getGrayed() == initCheckbox.getGrayed()) {
      return false;
    }
    return true;
  }

  /**
   * Turns the IFile into its full workspace path string before matching it against the combo
   * entries.
   */
  public void setFldFile(List<String> projFiles, IFile selFile) {
    setFldFile(projFiles, selFile.getFullPath().toString());
  }

  /**
   * Fills the file combo with the project's files and selects the entry equal to `selFilename`. If
   * no entry matches, nothing is selected.
   */
  public void setFldFile(List<String> projFiles, String selFilename) {
    // prevent modify listener from being fired here
    cmbFile.removeListener(SWT.Modify, listener);
    // clearfiles list in combo
    cmbFile.removeAll();
    // sort project files, then add to combobox
    Collections.sort(projFiles);
    // `selIdx` advances once per added item, so it always equals the index of the item just added.
    int selIdx = 0;
    for (String projFile : projFiles) {
      // add the scan file in the combobox
      cmbFile.add(projFile);
      // check if it is the selected file on the editor
      if (projFile.equals(selFilename)) {
        // The listener is detached here, so `select` does not raise a Modify event that the
        // listener would treat as a user change.
        cmbFile.select(selIdx);
      }
      selIdx++;
    }
    // Re-attaching the listener restores normal Modify reporting after the combo has been rebuilt.
    cmbFile.addListener(SWT.Modify, listener);
  }

  /**
   * Returns true when the checkbox holds a definite (non-grayed) value that may be written. This
   * matches the gray checks in the `get*EntryFromUiValues` methods.
   */
  protected boolean updCheckboxFld(Button checkbox) {
    return !checkbox.getGrayed();
  }

  /**
   * Must run after `createFlds`, because the loaders write into the widgets it creates.
   */
  public void initFlds() throws Exception {
    loadInitValues();
  }

  /**
   * Takes the same three-way branch as `createFlds` and `save`, so each loader writes only to
   * widgets that exist in that mode.
   */
  private void loadInitValues() throws Exception {
    if (isMultiSelected()) {
      if (isProjSelect || selectedFolders != null) {
        loadInitValuesMultiProjectFolder();
        // Apply-to-all starts checked, so a plain save updates the whole subtree unless the user
        // unchecks it.
        chkApplyToAll.setSelection(true);
      } else {
        loadInitValuesMultiFiles();
      }
    } else {
      loadInitValuesSingle();
    }
  }

  /**
   * Gathers the stored attributes of the selected folders (or the project root) and of every
   * folder and file beneath them, then passes them to the overload that sets the label and the
   * checkbox.
   */
  protected void loadInitValuesMultiProjectFolder() throws Exception {
    Map<String, FolderEntry> allFolderEntries = new HashMap<String, FolderEntry>();
    Map<String, FileEntry> allFileEntries = new HashMap<String, FileEntry>();
    // For a project, the root folder entry is looked up under the empty name.
    if (isProjSelect) {
      // When nothing is stored, a new FolderEntry with default values stands in, so the root still
      // counts in the mixed-value check.
      FolderEntry parentFolder = projectSettings.getFolderAttributes(StringUtils.EMPTY);
      if (parentFolder == null) {
        parentFolder = new FolderEntry();
        parentFolder.setName(this.project.getName());
        parentFolder.setRelativeName(this.project.getProjectRelativePath().toPortableString());
      }
      // The maps are keyed by relative name, so entries reached twice through overlapping or
      // nested selections are counted once.
      allFolderEntries.put(this.project.getProjectRelativePath().toPortableString(), parentFolder);
      List<FolderEntry> projFolderEntries = projectSettings.getAllFolderAttributes(this.project.getProjectRelativePath()
          .toPortableString());
      for (FolderEntry folderEntry : projFolderEntries) {
        allFolderEntries.put(folderEntry.getRelativeName(), folderEntry);
      }
      // This lookup uses `toString()` of the project-relative path, while the folder lookups above
      // use `toPortableString()`.
      List<FileEntry> projFileEntries = projectSettings.getAllFileAttributes(this.project.getProjectRelativePath()
          .toString());
      for (FileEntry fileEntry : projFileEntries) {
        allFileEntries.put(fileEntry.getRelativeName(), fileEntry);
      }
    } else {
      // Each selected folder gets the same treatment: its own entry (stored or new) plus all
      // stored folder and file entries under its full path.
      for (IFolder folder : selectedFolders) {
        FolderEntry parentFolder = projectSettings.getFolderAttributes(folder.getFullPath().toPortableString());
        if (parentFolder == null) {
          parentFolder = new FolderEntry();
          parentFolder.setName(folder.getName());
          parentFolder.setRelativeName(folder.getFullPath().toPortableString());
        }
        allFolderEntries.put(folder.getFullPath().toPortableString(), parentFolder);
        List<FolderEntry> folderEntries = projectSettings.getAllFolderAttributes(folder.getFullPath().toPortableString());
        for (FolderEntry folderEntry : folderEntries) {
          allFolderEntries.put(folderEntry.getRelativeName(), folderEntry);
        }
        List<FileEntry> fileEntries = projectSettings.getAllFileAttributes(folder.getFullPath().toPortableString());
        for (FileEntry fileEntry : fileEntries) {
          allFileEntries.put(fileEntry.getRelativeName(), fileEntry);
        }
        parentFolder = null;
      }
    }
    // The map values come out in hash order, so the entry that the overload treats as "first" is
    // not fixed.
    loadInitValuesMultiProjectFolder(new ArrayList<FolderEntry>(allFolderEntries.values()), new ArrayList<FileEntry>(
        allFileEntries.values()));
  }

  /**
   * Sets the file/folder count label and sets the bundleable checkbox to a definite value when all
   * entries agree, or to grayed when they differ.
   */
  public void loadInitValuesMultiProjectFolder(List<FolderEntry> folderEntries, List<FileEntry> fileEntries) {
    // update no of files
    int noOfFiles = 0;
    int noOfFolders = 0;
    // The selected folders' contents are merged into maps before counting, so overlapping
    // selections are counted once. A project uses the whole-project counts instead.
    if (!isProjSelect) {
      Map<String, IFolder> folders = new HashMap<String, IFolder>();
      Map<String, IFile> files = new HashMap<String, IFile>();
      for (IFolder selFolder : selectedFolders) {
        folders.putAll(EclipseUtil.getMapOfAllFolders(selFolder));
        files.putAll(EclipseUtil.getMapOfAllFiles(selFolder));
      }
      noOfFolders = folders.size();
      noOfFiles = files.size();
    } else {
      noOfFolders = EclipseUtil.getNoOfProjFolders(project);
      noOfFiles = EclipseUtil.getNoOfProjFiles(project);
    }
    // The two counts fill the placeholders of the message in the order files, then folders.
    lblNoOfFiles.setText(Messages.bind(Messages.lbl_no_of_files_folders, new String[] { Integer.toString(noOfFiles),
        Integer.toString(noOfFolders) }));

    // bundleable checkbox
    boolean bundleableGrayed = false;
    FolderEntry firstSelFolderEntry;
    // With no folder entries, a new FolderEntry stands in. Its bundleable value is null, which
    // `BooleanUtils.toBoolean` treats as false.
    if (folderEntries.size() == 0) {
      firstSelFolderEntry = new FolderEntry();
    } else {
      firstSelFolderEntry = folderEntries.get(0);
    }

    // Every entry is compared with the first, so the result is grayed only if some value differs,
    // whatever order the map gives. Example: true, true, false gives grayed; true, true, true
    // gives a checked box.
    for (FolderEntry folderEntry : folderEntries) {
      if (bundleableGrayed) {
        break;
      }
      if (!bundleableGrayed
          && BooleanUtils.toBoolean(firstSelFolderEntry.getBundleable()) != BooleanUtils.toBoolean(folderEntry.getBundleable())) {
        bundleableGrayed = true;
      }
    }

    // File entries must also match the first folder's value. One file with a different bundleable
    // flag grays the checkbox.
    if (fileEntries != null) {
      for (FileEntry fileEntry : fileEntries) {
        if (bundleableGrayed) {
          break;
        }
        if (!bundleableGrayed
            && BooleanUtils.toBoolean(firstSelFolderEntry.getBundleable()) != BooleanUtils.toBoolean(fileEntry.getBundleable())) {
          bundleableGrayed = true;
        }
      }
    }

    // When the checkbox is not grayed, every compared entry has the first one's value, so that
    // value is the shared one.
    initTriStateCheckbox(BooleanUtils.isTrue(firstSelFolderEntry.getBundleable()), bundleableGrayed,
        chkAvailableForSuiteBundles, chkInitialAvailableForSuiteBundles);
  }

  /**
   * Uses the stored entry of each selected file, or a new default entry when none exists, so each
   * selected file counts towards the size and the comparison.
   */
  private void loadInitValuesMultiFiles() throws Exception {
    List<FileEntry> fileEntries = new ArrayList<FileEntry>();
    for (IFile selFile : selectedFiles) {
      FileEntry fileEntry = projectSettings.getFileAttributes(selFile.getFullPath().toPortableString());
      // A new entry has null flags, so it compares as false on all three attributes.
      if (fileEntry == null) {
        fileEntry = new FileEntry();
        fileEntry.setName(selFile.getName());
        fileEntry.setRelativeName(selFile.getFullPath().toPortableString());
      }
      fileEntries.add(fileEntry);
    }
    loadInitValuesMultiFiles(fileEntries);
  }

  /**
   * For each of the three flags: if all entries share a value, the checkbox shows it; otherwise
   * the checkbox is grayed.
   */
  private void loadInitValuesMultiFiles(List<FileEntry> fileEntries) {
    // update no of files
    lblNoOfFiles.setText(Messages.bind(Messages.lbl_no_of_files, new String[] { Integer.toString(fileEntries.size()) }));

    // get the bundleable value of all the selected files and set accordingly
    // the checkbox
    boolean bundleableGrayed = false;
    boolean hideInBundleGrayed = false;
    boolean isOnlineGrayed = false;
    // This needs at least one entry, and `loadInitValuesMultiFiles` adds one per selected file.
    FileEntry firstSelFileEntry = fileEntries.get(0);

    for (FileEntry selFileEntry : fileEntries) {
      // The loop stops early once all three flags are mixed, because no further entry can change
      // the result.
      if (bundleableGrayed && hideInBundleGrayed && isOnlineGrayed) {
        break;
      }
      if (!bundleableGrayed
          && BooleanUtils.toBoolean(firstSelFileEntry.getBundleable()) != BooleanUtils.toBoolean(selFileEntry.getBundleable())) {
        bundleableGrayed = true;
      }
      if (!hideInBundleGrayed
          && BooleanUtils.toBoolean(firstSelFileEntry.getHideInBundle()) != BooleanUtils.toBoolean(selFileEntry
              .getHideInBundle())) {
        hideInBundleGrayed = true;
      }
      if (!isOnlineGrayed
          && BooleanUtils.toBoolean(firstSelFileEntry.getIsOnline()) != BooleanUtils.toBoolean(selFileEntry.getIsOnline())) {
        isOnlineGrayed = true;
      }
    }
    // Each flag is checked separately, so one checkbox can be grayed while the others show a
    // shared value.
    initTriStateCheckbox(BooleanUtils.isTrue(firstSelFileEntry.getBundleable()), bundleableGrayed,
        chkAvailableForSuiteBundles, chkInitialAvailableForSuiteBundles);
    initTriStateCheckbox(BooleanUtils.isTrue(firstSelFileEntry.getHideInBundle()), hideInBundleGrayed,
        chkHideInSuiteBundles, chkInitialHideInSuiteBundles);
    initTriStateCheckbox(BooleanUtils.isTrue(firstSelFileEntry.getIsOnline()), isOnlineGrayed, chkAvailableWithoutLogin,
        chkInitialAvailableWithoutLogin);
  }

  /**
   * Sets a checkbox to a definite value or to a three-state mixed mode, then copies the result
   * into its hidden twin as the baseline.
   */
  private void initTriStateCheckbox(boolean firstVal, boolean isGrayed, Button checkbox, Button initCheckbox) {
    if (!isGrayed) {
      checkbox.setSelection(firstVal);
      // Selection listeners from index 1 onward are removed, so a definite-value checkbox keeps
      // only the first registered one.
      Listener[] selListeners = checkbox.getListeners(SWT.Selection);
      for (int i = 1; i < selListeners.length; i++) {
        checkbox.removeListener(SWT.Selection, selListeners[i]);
      }
    } else {
      // The mixed state shows as checked and grayed, and it is stored that way in the hidden twin.
      checkbox.setGrayed(true);
      checkbox.setSelection(true);
      // SWT flips the check state before it sends Selection, so clicks cycle as follows. First
      // click: unchecked and no longer gray. Second click: checked. Third click: gray again,
      // counter back to 0.
      checkbox.addSelectionListener(new SelectionListener() {

        int status = 0;

        @Override
        public void widgetDefaultSelected(SelectionEvent arg0) {
        }

        @Override
        public void widgetSelected(SelectionEvent evnt) {
          Button checkbox = (Button) evnt.getSource();
          status++;
          // Click 2 needs no code (default case), because the toggle SWT made has already checked
          // the box.
          switch (status) {
          case 1:
            checkbox.setGrayed(false);
            break;
          case 3:
            checkbox.setGrayed(true);
            checkbox.setSelection(true);
            status = 0;
            break;
          default:
          }
        }
      });
    }
    // The twin is written last, so it holds the state that the branch above produced.
    initCheckbox.setSelection(checkbox.getSelection());
    initCheckbox.setGrayed(checkbox.getGrayed());
  }

  /**
   * Reads the single selected file's stored attributes. The fields are filled only when an entry
   * exists, and the file combo is filled in both cases.
   */
  protected void loadInitValuesSingle() throws Exception {
    FileEntry fileEntry = projectSettings.getFileAttributes(selectedFiles.get(0).getFullPath().toPortableString());
    // Without a stored entry, the text fields and checkboxes keep their empty defaults.
    if (fileEntry != null) {
      setInitValues(fileEntry);
    }
    // Fills the combo with the project's files and preselects the selected file's full path.
    setFldFile(getFilesFromProj(getProjFiles(project)), selectedFiles.get(0));
  }

  /**
   * Returns the files found by `ProjectFileScanner` after a scan, or null if the scan throws
   * CoreException.
   */
  private List<IFile> getProjFiles(IProject proj) {
    ProjectFileScanner scanner = new ProjectFileScanner(proj);
    try {
      scanner.scan();
      return scanner.getFiles();
    } catch (CoreException e) {
      return null;
    }
  }

  /**
   * Builds the list of path strings for the combo, one per file and in the same order.
   */
  protected List<String> getFilesFromProj(List<IFile> files) {
    List<String> projFiles = new ArrayList<String>();
    for (IFile file : files) {
      projFiles.add(getFilename(file));
    }
    return projFiles;
  }

  /**
   * Joins the full path's segments after a leading '/'. Example: segments [proj, src, a.js] give
   * "/proj/src/a.js".
   */
  private String getFilename(IFile file) {
    // path of the file in the project
    String[] segments = file.getFullPath().segments();
    // The leading '/' gives the same absolute form that `selFile.getFullPath().toString()`
    // produces, so `setFldFile` can match its entries against that string.
    StringBuilder filename = new StringBuilder("/");
    for (int i = 0; i < segments.length; i++) {
      if (i > 0) {
        filename.append("/");
      }
      filename.append(segments[i]);
    }
    return filename.toString();
  }

  /**
   * Reloads the single-file form for the file now named in the combo, then rebuilds the combo and
   * keeps that file selected.
   */
  public void refreshUi() throws Exception {
    // initial value
    FileEntry fileEntry = projectSettings.getFileAttributes(cmbFile.getText());
    // A file with no stored attributes gets a new entry named after its last path segment, so the
    // form resets to empty values.
    if (fileEntry == null) {
      fileEntry = new FileEntry();
      fileEntry.setName(getResourceName(cmbFile.getText()));
    }
    setInitValues(fileEntry);

    // file combobox
    setFldFile(getFilesFromProj(getProjFiles(this.project)), cmbFile.getText());
  }

  /**
   * Returns the part after the last '/'. Example: "/proj/src/a.js" gives "a.js". A string without
   * '/' is returned as it is, and a string ending in '/' gives "".
   */
  private String getResourceName(String fullPathResource) {
    String filename = fullPathResource;
    // `indexOf` here only checks that a '/' exists; `lastIndexOf` below finds the cut point.
    if (fullPathResource.indexOf("/") != -1) {
      filename = fullPathResource.substring(fullPathResource.lastIndexOf("/") + 1, fullPathResource.length());
    }
    return filename;
  }

  /**
   * Writes the form only if `isModified` reports a change. It then saves the project settings and
   * refreshes the resource display.
   */
  public void save() throws Exception {
    if (!isModified()) {
      return;
    }

    // Takes the same three-way branch as `createFlds` and `loadInitValues`, so only widgets that
    // exist are read.
    if (isMultiSelected) {
      if (isProjSelect || selectedFolders != null) {
        // An unchecked apply-to-all means only the selected folders or the project root are
        // updated.
        addMultiProjFolders(!chkApplyToAll.getSelection());
      } else {
        addMultiFiles();
      }
    } else {
      addSingleFile();
    }

    projectSettings.saveProjectSettings();

    // refresh decorators
    EclipseUtil.refreshResource(EclipseUtil.getIFile(project.getName(), "project.xml"));
    // Refreshing `project.xml` and the resource decorator makes the explorer show the newly saved
    // attributes.
    NetSuiteExplorerResourceDecorator.refresh();
  }

  /**
   * `updateFolderOnly` is true when apply-to-all was unchecked.
   */
  private void addMultiProjFolders(boolean updateFolderOnly) throws Exception {
    if (updateFolderOnly) {
      addSingleFolder();
    } else {
      addAllFoldersAndFiles();
    }
  }

  /**
   * Writes the form's bundleable value to each selected folder (or the project root) and to every
   * folder and file beneath them.
   */
  private void addAllFoldersAndFiles() throws Exception {
    Map<String, IFolder> folders = new HashMap<String, IFolder>();
    Map<String, IFile> files = new HashMap<String, IFile>();
    // Each selected folder gets its own entry. The merged maps then ensure that a nested folder or
    // file is written only once per key.
    if (!isProjSelect) {
      for (IFolder selFolder : selectedFolders) {
        folders.putAll(EclipseUtil.getMapOfAllFolders(selFolder));
        files.putAll(EclipseUtil.getMapOfAllFiles(selFolder));

        FolderEntry folderEntry = getFolderEntryFromUiValues(selFolder.getFullPath().toPortableString());
        projectSettings.setFolderAttributes(folderEntry);
      }
    } else {
      folders.putAll(EclipseUtil.getMapOfAllFolders(this.project));
      files.putAll(EclipseUtil.getMapOfAllFiles(this.project));
      // The project root's relative path is empty, so `getFolderEntryFromUiValues` names the entry
      // after the project, and the name is then set again explicitly.
      FolderEntry folderEntry = getFolderEntryFromUiValues(this.project.getProjectRelativePath().toString());
      folderEntry.setName(this.project.getName());
      projectSettings.setFolderAttributes(folderEntry);
    }

    // Every entry is built only from the form, so in this mode it carries a name, a relative name
    // and, if not grayed, the bundleable flag.
    for (IFolder folder : folders.values()) {
      FolderEntry folderEntry = getFolderEntryFromUiValues(folder.getFullPath().toPortableString());
      projectSettings.setFolderAttributes(folderEntry);
    }

    // In multi mode, the file entries carry no description, tags or encoding, because
    // `getFileEntryFromUiValues` reads those only in single mode.
    for (IFile file : files.values()) {
      FileEntry fileEntry = getFileEntryFromUiValues(file.getFullPath().toPortableString());
      projectSettings.setFileAttributes(fileEntry, false);
    }
  }

  /**
   * Updates only the selected folders, or the project root when a project is selected, and leaves
   * their contents alone.
   */
  private void addSingleFolder() throws Exception {
    if (!isProjSelect) {
      for (IFolder selFolder : selectedFolders) {
        FolderEntry folderEntry = getFolderEntryFromUiValues(selFolder.getFullPath().toPortableString());
        projectSettings.setFolderAttributes(folderEntry);
      }
    } else {
      // An empty project-relative path makes `getFolderEntryFromUiValues` use the project name for
      // both name and relative name.
      projectSettings.setFolderAttributes(getFolderEntryFromUiValues(this.project.getProjectRelativePath().toString()));
    }
  }

  /**
   * The combo text is the full path of the file being edited, because the user can switch files
   * through the combo.
   */
  private void addSingleFile() throws Exception {
    projectSettings.setFileAttributes(getFileEntryFromUiValues(cmbFile.getText()));
  }

  /**
   * Each selected file gets an entry built from the checkbox states. Grayed checkboxes leave their
   * flag unset.
   */
  private void addMultiFiles() throws Exception {
    for (IFile selFile : selectedFiles) {
      projectSettings.setFileAttributes(getFileEntryFromUiValues(selFile.getFullPath().toPortableString()), false);
    }
  }

  /**
   * Builds a new FileEntry from the form for one file path. Only fields that exist in the current
   * mode and hold definite values are set.
   */
  private FileEntry getFileEntryFromUiValues(String filename) {
    FileEntry fileEntry = new FileEntry();
    fileEntry.setName(getResourceName(filename));
    fileEntry.setRelativeName(filename);
    // The text fields exist only in the single-file form.
    if (!isMultiSelected) {
      fileEntry.setDescription(txtDescription.getText());
      fileEntry.setAltTagCaption(txtTags.getText());
      // The empty first item of the encoding list maps to a null encoding, and any other text is
      // converted with `TextFileEncoding.fromString`.
      if (!StringUtils.isEmpty(cmbTextFileEncoding.getText())) {
        fileEntry.setTextFileEncoding(TextFileEncoding.fromString(cmbTextFileEncoding.getText()));
      } else {
        fileEntry.setTextFileEncoding(null);
      }
    }
    // A grayed (mixed) checkbox leaves the flag unset, so the entry does not force one value on
    // files whose values differed.
    if (!chkAvailableForSuiteBundles.getGrayed()) {
      fileEntry.setBundleable(chkAvailableForSuiteBundles.getSelection());
    }
    // The hide and online checkboxes are not created for folder or project selections, so they are
    // read only otherwise.
    if (!isProjSelect && selectedFolders == null) {
      if (!chkHideInSuiteBundles.getGrayed()) {
        fileEntry.setHideInBundle(chkHideInSuiteBundles.getSelection());
      }
      if (!chkAvailableWithoutLogin.getGrayed()) {
        fileEntry.setIsOnline(chkAvailableWithoutLogin.getSelection());
      }
    }
    return fileEntry;
  }

  /**
   * Builds a new FolderEntry from the form. An empty folder name means the project root, which
   * takes the project's name.
   */
  private FolderEntry getFolderEntryFromUiValues(String folderName) {
    FolderEntry folderEntry = new FolderEntry();
    // For the root, name and relative name are both the project name. Example: project "app" gives
    // name "app" and relative name "app".
    if (StringUtils.isEmpty(folderName)) {
      folderEntry.setName(this.project.getName());
      folderEntry.setRelativeName(this.project.getName());
    } else {
      folderEntry.setName(getResourceName(folderName));
      folderEntry.setRelativeName(folderName);
    }
    if (!chkAvailableForSuiteBundles.getGrayed()) {
      folderEntry.setBundleable(chkAvailableForSuiteBundles.getSelection());
    }
    return folderEntry;
  }

  /**
   * Reports the mode the constructor chose. The setter below changes the flag but does not rebuild
   * any widgets.
   */
  public boolean isMultiSelected() {
    return isMultiSelected;
  }

  public void setMultiSelected(boolean isMultiSelected) {
    this.isMultiSelected = isMultiSelected;
  }

  public Label getDescriptionLabel() {
    return lblDescription;
  }

  public void setDescriptionLabel(Label lblDescription) {
    this.lblDescription = lblDescription;
  }

  public Text getTxtDesc() {
    return txtDescription;
  }

  public void setDescriptionText(Text txtDescription) {
    this.txtDescription = txtDescription;
  }

  public Button getAvailableForSuiteBundlesCheckbox() {
    return chkAvailableForSuiteBundles;
  }

  public void setAvailableForSuiteBundlesCheckbox(Button chkAvailableForSuiteBundles) {
    this.chkAvailableForSuiteBundles = chkAvailableForSuiteBundles;
  }

  public Button getHideInSuiteBundlesCheckbox() {
    return chkHideInSuiteBundles;
  }

  public void setHideInSuiteBundlesCheckbox(Button chkHideInSuiteBundles) {
    this.chkHideInSuiteBundles = chkHideInSuiteBundles;
  }

  public Button getAvailableWithoutLoginCheckbox() {
    return chkAvailableWithoutLogin;
  }

  public void setChkAvailableWithoutLogin(Button chkAvailableWithoutLogin) {
    this.chkAvailableWithoutLogin = chkAvailableWithoutLogin;
  }

  /**
   * Returns the encoding choices in display order. The empty first entry means no encoding; the
   * other entries are the strings `TextFileEncoding.fromString` receives.
   */
  protected List<String> getTextFileEncodingList() {
    List<String> textFileEncodings = new ArrayList<String>();
    textFileEncodings.add(StringUtils.EMPTY);
    textFileEncodings.add("_big5");
    textFileEncodings.add("_gb2312");
    textFileEncodings.add("_gb18030");
    textFileEncodings.add("_iso88591");
    textFileEncodings.add("_macRoman");
    textFileEncodings.add("_shiftJis");
    textFileEncodings.add("_utf8");
    textFileEncodings.add("_windows1252");
    return textFileEncodings;
  }

  public Combo getFileCombobox() {
    return cmbFile;
  }

  public void setFileCombobox(Combo cmbFile) {
    this.cmbFile = cmbFile;
  }

  public List<IFile> getSelectedFiles() {
    return selectedFiles;
  }

  public void setSelectedFiles(List<IFile> selectedFiles) {
    this.selectedFiles = selectedFiles;
  }

  public IProjectSettings getProjectSettings() {
    return projectSettings;
  }

  public void setProjectSettings(IProjectSettings projectSettings) {
    this.projectSettings = projectSettings;
  }

  public IProject getProject() {
    return project;
  }

  public void setProject(IProject project) {
    this.project = project;
  }

  public ActionMode getMode() {
    return mode;
  }

  public void setMode(ActionMode mode) {
    this.mode = mode;
  }

}
