/*
 * Preference page laid out as a grid that edits the plugin's preference store through a single
 * checkbox for the browser-default debugger entry. The checkbox's field editor reads and writes
 * the store under that entry's id.
 */
package com.talbemex.ide.eclipse.preferences;

import com.talbemex.ide.eclipse.app.Activator;
import com.talbemex.ide.eclipse.debugger.DebuggerMessages;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This class represents a preference page for the SuiteScript debugger settings.
 *
 */
public class DebuggerPreferencePage extends FieldEditorPreferencePage
  implements IWorkbenchPreferencePage {

  @SuppressWarnings("unused")
  IPreferenceStore store;

  // Field editor
  StringFieldEditor cfgPrefix;

  public DebuggerPreferencePage() {
    super(GRID);

    // Set the preference store for the preference page
    setPreferenceStore(Activator.getDefault().getPreferenceStore());
    setDescription(DebuggerMessages.lbl_pref_desc_debugger);
  }

  @Override
  public void createFieldEditors() {
    // The entry's id is the store key and its label is the checkbox text. The field editor loads
    // the current value when the page opens and writes it back when the user presses OK.
    addField(new BooleanFieldEditor(
       DebuggerPreferences.Entry.BROWSER_DEFAULT.id,
       DebuggerPreferences.Entry.BROWSER_DEFAULT.label,
       getFieldEditorParent()
    ));
  }

  public void init(IWorkbench workbench) {
  }

  @Override
  public boolean performOk() {
    // Delegating to the superclass is what makes the field editors store their values.
    return super.performOk();
  }
}
