/*
 * Preference page with two checkboxes, one for the start page and one for file backup, bound to
 * the plugin preference store and saved by the base class on OK.
 */
package com.talbemex.ide.eclipse.preferences;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.app.Activator;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class GeneralPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
    IPreferenceStore  store;

    StringFieldEditor cfgPrefix;

    public GeneralPreferencePage() {
        super(FieldEditorPreferencePage.GRID);

        setPreferenceStore(Activator.getDefault().getPreferenceStore());

        setDescription(Messages.lbl_pref_desc_general);
    }

    @Override
    public void createFieldEditors() {
        // Read back through Preferences.isShowStartPage and Preferences.isFileBackup, whose
        // defaults are true and false respectively.
        addField(new BooleanFieldEditor(Preferences.Entry.START_PAGE.id, Preferences.Entry.START_PAGE.label, getFieldEditorParent()));
        addField(new BooleanFieldEditor(Preferences.Entry.FILE_BACKUP.id, Preferences.Entry.FILE_BACKUP.label, getFieldEditorParent()));
    }

    /**
     * Nothing to set up here, since the constructor already attached the store.
     */
    @Override
    public void init(IWorkbench workbench) {
    }
    
    @Override
    public boolean performOk() {
        return super.performOk();
    }
}
