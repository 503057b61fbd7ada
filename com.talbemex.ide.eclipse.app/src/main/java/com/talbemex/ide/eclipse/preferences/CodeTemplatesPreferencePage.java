/*
 * Preference page for code template settings: the templates folder, the user name and the date
 * format, each stored under its Preferences.Entry id in the plugin store.
 */
package com.talbemex.ide.eclipse.preferences;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.app.Activator;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class CodeTemplatesPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
    IPreferenceStore  store;

    StringFieldEditor cfgPrefix;

    public CodeTemplatesPreferencePage() {
        super(FieldEditorPreferencePage.GRID);

        setPreferenceStore(Activator.getDefault().getPreferenceStore());

        setDescription(Messages.lbl_pref_desc_code_template);
    }

    @Override
    public void createFieldEditors() {
        // Unlike the other pages, labels here pass through Messages.label before display; the
        // folder defaults to an empty string.
        addField(new DirectoryFieldEditor(Preferences.Entry.CODE_TEMPLATES_FOLDER.id,
                Messages.label(Preferences.Entry.CODE_TEMPLATES_FOLDER.label), getFieldEditorParent()));

        addField(new StringFieldEditor(Preferences.Entry.USER_NAME.id, Messages.label(Preferences.Entry.USER_NAME.label), getFieldEditorParent()));

        // The date format is saved as typed, with no pattern check on this page; its default is dd
        // MMM yyyy.
        addField(new StringFieldEditor(Preferences.Entry.DATE_FORMAT.id, Messages.label(Preferences.Entry.DATE_FORMAT.label), getFieldEditorParent()));
    }

    @Override
    public boolean performOk() {
        return super.performOk();
    }

    public void init(IWorkbench workbench) {
    }
}
