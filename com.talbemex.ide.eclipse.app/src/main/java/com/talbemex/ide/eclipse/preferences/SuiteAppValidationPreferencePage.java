/*
 * Shows one checkbox for the SuiteApp validation entry, saved as a boolean under that entry's id
 * in the plug-in's preference store.
 */
package com.talbemex.ide.eclipse.preferences;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.app.Activator;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page for SuiteApp Validation
 *
 */
public class SuiteAppValidationPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

  /**
   * Constructor
   */
  public SuiteAppValidationPreferencePage() {
    super(GRID);
    setPreferenceStore(Activator.getDefault().getPreferenceStore());
    setDescription(Messages.lbl_pref_desc_suiteapp_validation);
  }

  @Override
  public void init(IWorkbench workbench) {
  }

  @Override
  protected void createFieldEditors() {
      // The field editor reads and writes the store key given by the entry id, with the entry's
      // label beside the checkbox.
      addField(new BooleanFieldEditor(Preferences.Entry.SUITEAPP_VALIDATION.id,
      Preferences.Entry.SUITEAPP_VALIDATION.label, getFieldEditorParent()));
  }
}
