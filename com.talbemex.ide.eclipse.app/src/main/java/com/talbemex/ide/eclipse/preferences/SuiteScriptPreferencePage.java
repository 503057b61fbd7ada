/*
 * A field-editor page with no editors of its own; it shows only its description and uses the
 * plug-in's preference store.
 */
package com.talbemex.ide.eclipse.preferences;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.app.Activator;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page for SuiteScript
 *
 */
public class SuiteScriptPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

  /**
   * Constructor
   */
  public SuiteScriptPreferencePage() {
    super(GRID);
    setPreferenceStore(Activator.getDefault().getPreferenceStore());
    setDescription(Messages.lbl_pref_desc_suitescript);
  }

  @Override
  public void init(IWorkbench workbench) {
  }

  /**
   * Adds no editors, so the page holds only its description.
   */
  @Override
  protected void createFieldEditors() {
  }
}
