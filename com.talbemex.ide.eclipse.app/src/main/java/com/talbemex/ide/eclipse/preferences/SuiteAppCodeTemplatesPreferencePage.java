/*
 * Lists editable code templates, shows a read-only preview of the selected one, and lets the user
 * change a template in a dialog; nothing is written to storage until OK or Apply. Edited text is
 * kept in the page cache, keyed by the bare template name, and the list label gets a trailing
 * marker. Preview and dialog both read the cache first and fall back to the stored template. OK
 * writes each cached entry through SuiteAppTemplate.updateTemplate and then rebuilds the list and
 * empties the cache. List labels may carry a "script - " or "plug-in - " prefix and the marker,
 * and getSelectedTemplate strips both to get the cache key back.
 */
package com.talbemex.ide.eclipse.preferences;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.suiteapp.SuiteAppConstants;
import com.talbemex.ide.eclipse.app.Activator;
import com.talbemex.ide.eclipse.dialog.AbstractDialog;
import com.talbemex.ide.eclipse.suiteapp.template.SuiteAppTemplate;
import com.talbemex.ide.eclipse.util.SWTFormLayoutUtil;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page for SuiteApp code templates
 *
 */
public class SuiteAppCodeTemplatesPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

  /**
   * Gap, in pixels, below each control's upper neighbour in the page's form layout.
   */
  public static final int TOP_OFFSET = 5;
  public static final int RIGHT_OFFSET = -5;
  /**
   * Appended to a list label once its template has an accepted edit; hasChanges looks only for
   * this suffix.
   */
  private static final String MODIFIED_MARKER = "*";

  /**
   * User edit template dialog
   */
  private class TemplateEditDialog extends AbstractDialog {

    /**
     * These offsets shadow the page's constants of the same names inside the dialog.
     */
    public static final int TOP_OFFSET = 5;
    public static final int LEFT_OFFSET = 5;
    public static final int RIGHT_OFFSET = -5;
    public static final int LBL_TOP_OFFSET = 8;

    /**
     * Button id for the restore-default button, passed to createButton next to the standard OK and
     * Cancel ids.
     */
    public static final int RESTORE_DEFAULT_ID = 101;

    /**
     * template name
     */
    private String schemaObjectName;

    /**
     * new content
     */
    private String newContent;

    /**
     * restore default
     */
    private boolean restoreDefault;

    /**
     * template label
     */
    private Label lblTemplate;
    /**
     * template text
     */
    private Text txtTemplate;
    /**
     * source label
     */
    private Label lblSource;
    /**
     * template source
     */
    private SourceViewer txtSource;

    /**
     * Constructor
     *
     * @param parentShell parent shell
     * @param schemaObjectName SuiteApp schema object name
     */
    public TemplateEditDialog(final Shell parentShell, final String schemaObjectName) {
      // The bare template name is kept; it is both the read-only field's text and the key used
      // against the page cache.
      super(parentShell, Messages.lbl_edit_template);
      this.schemaObjectName = schemaObjectName;
    }

    @Override
    protected void setup(Composite parent) throws Exception {
      Composite composite = new Composite(parent, SWT.NONE);
      composite.setLayout(new FormLayout());

      lblTemplate = SWTFormLayoutUtil.createLabel(composite, Messages.lbl_template);
      txtTemplate = SWTFormLayoutUtil.createTextField(composite, SWT.BORDER | SWT.READ_ONLY);
      txtTemplate.setText(schemaObjectName);

      lblSource = SWTFormLayoutUtil.createLabel(composite, Messages.lbl_editor_source);
      txtSource = SWTFormLayoutUtil.createSourceViewer(composite);
      // The dialog starts from an unsaved edit in the page cache when there is one, and otherwise
      // from the stored template.
      String cachedContent = cache.get(schemaObjectName);
      txtSource.getTextWidget().setText(cachedContent != null ? cachedContent : SuiteAppTemplate.getTemplateAsString(schemaObjectName));
      // Any edit clears the restore flag and re-enables OK, so only an untouched restore counts as
      // a restore.
      txtSource.getTextWidget().addModifyListener(new ModifyListener() {
        @Override
        public void modifyText(ModifyEvent e) {
          restoreDefault = false;
          toggleOkButton(true);
        }
      });

      SWTFormLayoutUtil.setFormLayoutFldLoc(lblTemplate, new FormAttachment(0, LBL_TOP_OFFSET), new FormAttachment(0, TOP_OFFSET));
      SWTFormLayoutUtil.setFormLayoutFldLoc(txtTemplate, new FormAttachment(0, LEFT_OFFSET), new FormAttachment(lblTemplate, TOP_OFFSET), null, new FormAttachment(100, RIGHT_OFFSET));

      SWTFormLayoutUtil.setFormLayoutFldLoc(lblSource, new FormAttachment(txtTemplate, LBL_TOP_OFFSET), new FormAttachment(0, TOP_OFFSET), null, new FormAttachment(100, RIGHT_OFFSET));
      // The source viewer is attached to the bottom and right of the composite, so it takes all
      // space left below its label.
      SWTFormLayoutUtil.setFormLayoutFldLoc(txtSource.getControl(), new FormAttachment(lblSource, TOP_OFFSET), new FormAttachment(0, LEFT_OFFSET), new FormAttachment(100), new FormAttachment(100, RIGHT_OFFSET));
    }

    /**
     * The restore button is created before super adds OK and Cancel, so it takes the first column
     * of the button bar.
     */
    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
      // create restore default button
      Button btnRestoreDefault = createButton(parent, RESTORE_DEFAULT_ID, Messages.lbl_btn_restore_default, false);
      GridData layoutData = (GridData) btnRestoreDefault.getLayoutData();
      // Left alignment plus grabbing spare width pushes the later OK and Cancel buttons to the
      // right edge.
      layoutData.horizontalAlignment = GridData.BEGINNING;
      layoutData.grabExcessHorizontalSpace = true;

      btnRestoreDefault.addSelectionListener(new SelectionListener() {

        @Override
        public void widgetSelected(final SelectionEvent e) {
          MessageBox confirmDialog = getConfirmationDialog(Messages.msg_confirm_restore_default_template);

          if (SWT.OK == confirmDialog.open()) {
            try {
              // Restores from the read-only field's text, which holds the bare template name.
              newContent = SuiteAppTemplate.restoreDefault(txtTemplate.getText());
              // Setting the text fires the modify listener, which clears restoreDefault and
              // enables OK; the two lines after it must come later to undo that.
              txtSource.getTextWidget().setText(newContent);
              // With OK disabled the dialog can only be left through Cancel, which openEditDialog
              // handles by caching the restored content without the marker.
              toggleOkButton(false);
              restoreDefault = true;
            } catch (Exception e1) {
              // A failed restore leaves the editor, the flag and newContent unchanged and is only
              // logged at debug level.
              Log.debug(Messages.msg_unable_to_load_default_template);
            }
          }
        }

        @Override
        public void widgetDefaultSelected(final SelectionEvent e) {
        }
      });

      super.createButtonsForButtonBar(parent);

      Button btnOk = getButton(IDialogConstants.OK_ID);
      layoutData = (GridData) btnOk.getLayoutData();
      // Both standard buttons are aligned right so they stay together opposite the restore button.
      layoutData.horizontalAlignment = SWT.END;

      Button btnCancel = getButton(IDialogConstants.CANCEL_ID);
      layoutData = (GridData) btnCancel.getLayoutData();
      layoutData.horizontalAlignment = SWT.END;
    }

    @Override
    protected Control createButtonBar(Composite parent) {
      Composite btnBar = (Composite) super.createButtonBar(parent);
      GridLayout layout = (GridLayout) btnBar.getLayout();
      // Unequal columns let the restore column grab extra width instead of being sized like OK and
      // Cancel.
      layout.makeColumnsEqualWidth = false;

      GridData layoutData = (GridData) btnBar.getLayoutData();
      layoutData.horizontalAlignment = GridData.FILL;

      return btnBar;
    }

    @Override
    protected boolean update(Event event) {
      return false;
    }

    @Override
    protected void validate() throws Exception {
    }

    @Override
    protected void perform() throws Exception {
      // Copies the editor text into a field so openEditDialog can still read it after open()
      // returns.
      newContent = txtSource.getTextWidget().getText();
    }

    /**
     * Get the new schema object content
     *
     * @return the new schema object content
     */
    public String getNewContent() {
      return newContent;
    }

    /**
     * Is restore default option selected by the user
     *
     * @return true if the user restore default option selected
     */
    public boolean isRestoreDefault() {
      return restoreDefault;
    }
  }

  /**
   * templates cache (the template name, the SuiteApp schema object content)
   */
  private Map<String, String> cache = new HashMap<String, String>();

  /**
   * SuiteApp templates label
   */
  private Label lblTemplates;
  /**
   * list of SuiteApp templates
   */
  private List listTemplates;
  /**
   * SuiteApp templates edit button
   */
  private Button btnEdit;
  /**
   * preview label
   */
  private Label lblPreview;
  /**
   * template preview
   */
  private SourceViewer txtPreview;

  /**
   * Constructor
   */
  public SuiteAppCodeTemplatesPreferencePage() {
    super();

    // The page uses the plug-in's preference store, but the template contents are read and written
    // through SuiteAppTemplate.
    setPreferenceStore(Activator.getDefault().getPreferenceStore());
    setDescription(Messages.lbl_pref_desc_suiteapp_code_template);
  }

  @Override
  public void init(IWorkbench workbench) {
  }

  @Override
  protected Control createContents(Composite parent) {
    Composite body = new Composite(parent, SWT.NONE);
    body.setLayout(new FormLayout());

    lblTemplates = SWTFormLayoutUtil.createLabel(body, Messages.lbl_templates);
    listTemplates = SWTFormLayoutUtil.createListField(body, SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
    // This listener uses btnEdit and txtPreview, which are created further down; they exist by the
    // time a selection event can arrive.
    listTemplates.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetSelected(final SelectionEvent e) {
        // Edit stays enabled from the first selection until resetPreferencePage disables it again.
        btnEdit.setEnabled(true);

        String selectedTemplate = getSelectedTemplate();
        String content = cache.get(selectedTemplate);

        if (content == null) {
          // No cached edit, so the preview shows the stored template.
          content = SuiteAppTemplate.getTemplateAsString(selectedTemplate);
        }

        txtPreview.getTextWidget().setText(content);
      }

      @Override
      public void widgetDefaultSelected(final SelectionEvent e) {
      }
    });
    listTemplates.addMouseListener(new MouseListener() {

      @Override
      public void mouseDown(MouseEvent e) {

      }

      @Override
      public void mouseUp(MouseEvent e) {

      }

      @Override
      public void mouseDoubleClick(MouseEvent e) {
        // Without a selection getSelectedTemplate would ask the list for index -1, which SWT
        // rejects.
        if (listTemplates.getSelectionIndex() >= 0) {
          openEditDialog();
        }
      }
    });
    java.util.List<String > templates = getListOfTemplates();
    for (String template : templates) {
      listTemplates.add(template);
    }

    btnEdit = SWTFormLayoutUtil.createButton(body, Messages.lbl_btn_edit);
    // Disabled at start because openEditDialog needs a selected list index.
    btnEdit.setEnabled(false);
    btnEdit.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        openEditDialog();
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {

      }
    });

    lblPreview = SWTFormLayoutUtil.createLabel(body, Messages.lbl_preview);
    txtPreview = SWTFormLayoutUtil.createSourceViewer(body);
    txtPreview.setEditable(false);
    // setting read-only background colour
    txtPreview.getTextWidget().setBackground(new Color(getShell().getDisplay(), 241, 241, 241));

    SWTFormLayoutUtil.setFormLayoutFldLoc(lblTemplates, new FormAttachment(0),
        new FormAttachment(0));
    // The list's right edge attaches to the Edit button, so the button sits beside it at the right
    // of the page.
    SWTFormLayoutUtil.setFormLayoutFldLoc(listTemplates,
        new FormAttachment(lblTemplates, TOP_OFFSET),
        new FormAttachment(0), new FormAttachment(40),
        new FormAttachment(btnEdit));
    SWTFormLayoutUtil.setFormLayoutFldLoc(btnEdit,
        new FormAttachment(lblTemplates, TOP_OFFSET),
        null, null,
        new FormAttachment(100));
    SWTFormLayoutUtil.setFormLayoutFldLoc(lblPreview,
        new FormAttachment(listTemplates, TOP_OFFSET), new FormAttachment(0),
        null, new FormAttachment(100));
    SWTFormLayoutUtil.setFormLayoutFldLoc(txtPreview.getControl(),
        new FormAttachment(lblPreview, TOP_OFFSET), new FormAttachment(0),
        new FormAttachment(100), new FormAttachment(100));

    FormData fData = (FormData) listTemplates.getLayoutData();
    // Fixes the list height at ten rows, e.g. 10 rows of 17 pixels give 170 pixels.
    fData.height = listTemplates.getItemHeight() * 10;

    return body;
  }

  @Override
  protected void performDefaults() {
    // Restores all defaults only if the user confirms; the superclass call below runs either way.
    MessageBox confirmDialog = getConfirmationDialog(Messages.msg_confirm_restore_default_templates);

    if (SWT.OK == confirmDialog.open()) {
      // Resetting first discards every cached edit, so none of them can be written after the
      // defaults are loaded.
      resetPreferencePage();

      try {
        SuiteAppTemplate.loadDefaultTemplates();
      } catch (Exception e) {
        Log.debug(Messages.msg_unable_to_load_default_templates);
      }
    }

    super.performDefaults();
  }

  @Override
  protected void performApply() {
    // Nothing happens unless some list label carries the marker; a cache entry from a restore
    // alone has no marker, so Apply ignores it while OK still writes it.
    if (!hasChanges()) {
      return;
    }

    MessageBox confirmDialog = getConfirmationDialog(Messages.msg_save_changes);

    if (SWT.OK == confirmDialog.open()) {
      // JFace's performApply calls performOk, so a confirmed Apply writes the cache and rebuilds
      // the list.
      super.performApply();
    }
  }

  @Override
  public boolean performOk() {
    // Writing must happen before the reset, because the reset replaces the cache.
    updateTemplates();
    resetPreferencePage();

    return super.performOk();
  }

  //--------------------------------------------------------------------------
  // HELPER METHODS
  //--------------------------------------------------------------------------

  /**
   * Open edit dialog
   */
  private void openEditDialog() {
    String selectedTemplate = getSelectedTemplate();
    TemplateEditDialog dialog = new TemplateEditDialog(getShell(), selectedTemplate);

    // On OK the accepted text is cached and previewed, and the list label is rebuilt with its
    // prefix and the marker.
    if (dialog.open() == SuiteAppCodeTemplatesPreferencePage.TemplateEditDialog.OK) {
      cache.put(selectedTemplate, dialog.getNewContent());

      txtPreview.getTextWidget().setText(dialog.getNewContent());

      // Arrays.binarySearch only gives correct answers if SCRIPT_TYPES and PLUGIN_TYPES are
      // sorted.
      if (Arrays.binarySearch(SuiteAppConstants.SCRIPT_TYPES, selectedTemplate) >= 0) {
        selectedTemplate = new StringBuilder("script - ").append(selectedTemplate).toString();
      } else if (Arrays.binarySearch(SuiteAppConstants.PLUGIN_TYPES, selectedTemplate) >= 0) {
        selectedTemplate = new StringBuilder("plug-in - ").append(selectedTemplate).toString();
      }

      // The name was stripped of any earlier marker, so a second edit still shows one marker, e.g.
      // "script - x" becomes "script - x*".
      listTemplates.setItem(listTemplates.getSelectionIndex(), new StringBuilder(selectedTemplate).append(MODIFIED_MARKER).toString());
    } else {
      // Cancel after a confirmed restore still caches the default content, without marking the
      // label.
      if (dialog.isRestoreDefault()) {
        cache.put(selectedTemplate, dialog.getNewContent());
        txtPreview.getTextWidget().setText(dialog.getNewContent());
      }
    }
  }

  /**
   * Get selected in the {@link #listTemplates} SuiteApp schema object name
   *
   * @return the selected in the {@link #listTemplates} SuiteApp schema object name
   */
  private String getSelectedTemplate() {
    // Undoes the labelling of getListOfTemplates, e.g. "plug-in - x*" gives "x"; only the last
    // marker is removed.
    String selectedTemplate = listTemplates.getItem(listTemplates.getSelectionIndex());

    if (selectedTemplate.startsWith("script - ")) {
      selectedTemplate = selectedTemplate.substring("script - ".length());
    } else if (selectedTemplate.startsWith("plug-in - ")) {
      selectedTemplate = selectedTemplate.substring("plug-in - ".length());
    }

    if (selectedTemplate.endsWith(MODIFIED_MARKER)) {
      selectedTemplate = selectedTemplate.substring(0, selectedTemplate.lastIndexOf(MODIFIED_MARKER));
    }

    return selectedTemplate;
  }

  /**
   * Get confirmation dialog
   *
   * @param message dialog message
   * @return message dialog
   */
  private MessageBox getConfirmationDialog(final String message) {
    // The box is returned unopened; callers open it and compare the result with SWT.OK.
    MessageBox confirmDialog = new MessageBox(getShell(), SWT.ICON_QUESTION
                                                        | SWT.OK | SWT.CANCEL);
    confirmDialog.setText(Messages.lbl_confirm);
    confirmDialog.setMessage(message);

    return confirmDialog;
  }

  /**
   * Reset this preference page
   */
  private void resetPreferencePage() {
    listTemplates.deselectAll();

    // Rebuilds the labels from the template files, which drops every marker.
    listTemplates.removeAll();
    java.util.List<String> templates = getListOfTemplates();
    for (String template : templates) {
      listTemplates.add(template);
    }

    txtPreview.getTextWidget().setText("");
    btnEdit.setEnabled(false);
    // Unsaved edits are dropped with the old map.
    cache = new HashMap<String, String>();
  }

  /**
   * Get list of SuiteApp schema objects without special templates
   *
   * @return list of SuiteApp schema objects without special templates
   */
  private java.util.List<String> getListOfTemplates() {
    java.util.List<String> list = new ArrayList<String>();

    File[] templates = SuiteAppTemplate.getTemplates();
    // A null array from SuiteAppTemplate.getTemplates gives an empty list.
    if (templates != null) {
      for (File template : templates) {
        // Takes the text between the "suiteapp_" prefix and the first dot, e.g. "suiteapp_foo.xml"
        // gives "foo"; a name with no dot after that prefix makes substring throw.
        String templateName = template.getName().substring("suiteapp_".length(), template.getName().indexOf("."));

        if (!specialTemplate(templateName)) {
          if (SuiteAppUtil.isScriptObject(templateName)) {
            templateName = new StringBuilder("script - ").append(templateName).toString();
          } else if  (SuiteAppUtil.isPluginObject(templateName)) {
            templateName = new StringBuilder("plug-in - ").append(templateName).toString();
          }

          list.add(templateName);
        }
      }
    }

    // Sorting runs on the full labels, so prefixed script and plug-in names group together.
    Collections.sort(list);

    return list;
  }

  /**
   * Test if the template is a special template. Special templates: names
   * starting with deploy or manifest, patches, form, file and folder
   *
   * @param templateName template name
   * @return a boolean to indicate whether the template is a special template or
   *         not.
   */
  private boolean specialTemplate(final String templateName) {
    // Names starting with "deploy" or "manifest", and the exact names "patches", "form", "file"
    // and "folder", are left out of the list.
    if (templateName.startsWith("deploy") || templateName.startsWith("manifest")
        || "patches".equals(templateName) || "form".equals(templateName)
        || "file".equals(templateName) || "folder".equals(templateName)) {
      return true;
    }

    return false;
  }

  /**
   * Update the SuiteApp schema objects
   */
  private void updateTemplates() {
    // Each entry is written on its own; a failed write is logged at debug level and the loop goes
    // on.
    for (String key : cache.keySet()) {
      String content = cache.get(key);

      try {
        SuiteAppTemplate.updateTemplate(key, content);
      } catch (Exception e) {
        Log.debug(Messages.bind(Messages.msg_unable_to_update_template, key));
      }
    }

    // clear the cache
    cache = new HashMap<String, String>();
  }

  /**
   * Check if the preference page has any changes
   *
   * @return true if the preference page has some changes, false otherwise
   */
  private boolean hasChanges() {
    // Changes are judged from the list labels alone, not from the cache.
    String[] templates = listTemplates.getItems();

    for (String template : templates) {
      if (template.endsWith(MODIFIED_MARKER)) {
        return true;
      }
    }

    return false;
  }
}
