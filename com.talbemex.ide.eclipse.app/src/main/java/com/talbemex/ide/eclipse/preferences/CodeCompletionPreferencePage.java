/*
 * Preference page that edits code completion settings held in the plugin's preference store:
 * lowercase internal ids, the quote character and the custom record threshold.
 * FieldEditorPreferencePage loads each editor from the store and writes the values back when OK is
 * pressed.
 */
package com.talbemex.ide.eclipse.preferences;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.context.QuoteType;
import com.talbemex.ide.eclipse.app.Activator;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class CodeCompletionPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
    IPreferenceStore      store;

    StringFieldEditor     cfgPrefix;

    public CodeCompletionPreferencePage() {
        super(FieldEditorPreferencePage.GRID);

        // The store is set here, before createFieldEditors runs, so every editor on the page reads
        // and saves the shared plugin store.
        setPreferenceStore(Activator.getDefault().getPreferenceStore());

        setDescription(Messages.lbl_pref_desc_code_completion);
    }

    @Override
    public void createFieldEditors() {
        // internal id lower case
        addField(new BooleanFieldEditor(Preferences.Entry.INTERNAL_ID_LOWER_CASE.id, Preferences.Entry.INTERNAL_ID_LOWER_CASE.label, getFieldEditorParent()));

        // quote type
        RadioGroupFieldEditor quoteType = new RadioGroupFieldEditor(Preferences.Entry.QUOTE_TYPE.id, Preferences.Entry.QUOTE_TYPE.label, 2,
            new String[][] {
                new String[] { QuoteType.SINGLE.label, QuoteType.SINGLE.name() },
                new String[] { QuoteType.DOUBLE.label, QuoteType.DOUBLE.name() }
            }, getFieldEditorParent(), true
        );
        // The radio buttons store QuoteType.name() rather than the label, which
        // Preferences.getQuoteCharacter turns back into a character with valueOf.
        addField(quoteType);
        
        // The integer editor rejects non-numeric input; Preferences.getCustomRecordThreshold reads
        // the value, which defaults to 10.
        addField(new IntegerFieldEditor(Preferences.Entry.CUSTOM_RECORD_THRESHOLD.id, Preferences.Entry.CUSTOM_RECORD_THRESHOLD.label, getFieldEditorParent()));
    }
    
    @Override
    public boolean performOk() {
        return super.performOk();
    }

    public void init(IWorkbench workbench) {
    }
}
