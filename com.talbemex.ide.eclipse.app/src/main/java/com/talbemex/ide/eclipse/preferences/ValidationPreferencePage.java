/*
 * Lets the user pick the validation mode and an ignore-list file, saving both in the plug-in's
 * preference store under the entries' ids. The mode is stored as the name of a ValidationType
 * constant. When the user presses OK, the field editors save first and then the ignore list is
 * loaded again from the newly stored path.
 */
package com.talbemex.ide.eclipse.preferences;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.app.Activator;
import com.talbemex.ide.eclipse.validate.ValidationType;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page for Validation
 *
 */
public class ValidationPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

  IPreferenceStore store;
  StringFieldEditor cfgPrefix;

  /**
   * Constructor
   */
  public ValidationPreferencePage() {
    super(GRID);
    setPreferenceStore(Activator.getDefault().getPreferenceStore());
    setDescription(Messages.lbl_pref_desc_validation);
  }

  public void createFieldEditors() {
    // Each pair maps a shown label to the stored value, e.g. picking the fast label stores "FAST";
    // three columns put the options on one row, and true draws them in a group.
    addField(new RadioGroupFieldEditor(Preferences.Entry.VALIDATION_TYPE.id,
                                       Preferences.Entry.VALIDATION_TYPE.label, 3,
                                       new String[][] {
                                         {Messages.lbl_validation_off, ValidationType.OFF.name()},
                                         {Messages.lbl_validation_fast, ValidationType.FAST.name()},
                                         {Messages.lbl_validation_full, ValidationType.FULL.name()},
                                       }, getFieldEditorParent(), true));

    // Stores the chosen file path as a string; the entry's label is passed through Messages.label
    // before it is shown.
    addField(new FileFieldEditor(Preferences.Entry.VALIDATION_IGNORE_LIST.id,
                                 Messages.label(Preferences.Entry.VALIDATION_IGNORE_LIST.label),
                                 getFieldEditorParent()));
  }


  @Override
  public void init(IWorkbench workbench) {
  }

  @Override
  public boolean performOk() {
    // The field editors write their values to the store first, so the list comes from the new path.
    boolean ok = super.performOk();
    Preferences.loadIgnoreList();
    // The page reports the field editors' result, whatever loading the ignore list did.
    return ok;
  }
}
