/*
 * Registers default values in the plugin preference store; a value the user has stored takes
 * priority, and the getters in Preferences see these defaults when nothing has been set.
 */
package com.talbemex.ide.eclipse.preferences;

import com.talbemex.ide.core.context.QuoteType;
import com.talbemex.ide.eclipse.app.Activator;
import com.talbemex.ide.eclipse.validate.ValidationType;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class PreferenceInitializer extends AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		
		// Enum names are stored so that valueOf in Preferences can parse them back.
		store.setDefault(Preferences.Entry.QUOTE_TYPE.id, QuoteType.SINGLE.name());
		
		store.setDefault(Preferences.Entry.CODE_TEMPLATES_FOLDER.id, "");
		
		store.setDefault(Preferences.Entry.CUSTOM_RECORD_THRESHOLD.id, 10);
		
		// The user name defaults to the JVM's user.name property.
		store.setDefault(Preferences.Entry.USER_NAME.id, System.getProperty("user.name"));
		
		store.setDefault(Preferences.Entry.DATE_FORMAT.id, "dd MMM yyyy");
		
		store.setDefault(Preferences.Entry.VALIDATION_TYPE.id, ValidationType.FAST.name());
		
		store.setDefault(Preferences.Entry.FILE_BACKUP.id, false);

		store.setDefault(Preferences.Entry.START_PAGE.id, true);
		
		store.setDefault(Preferences.Entry.NEW_RECORD_BROWSER.id, true);
		
		store.setDefault(Preferences.Entry.SUITEAPP_VALIDATION.id, true);
		
		// An empty INITIALIZE value keeps isInitialized false until markAsInitialized writes a
		// value.
		store.setDefault(Preferences.Entry.INITIALIZE.id, "");
	}

}
