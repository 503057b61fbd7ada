/*
 * Typed access to the plugin preference store, keyed by the Entry constants that pair each store
 * id with a display label. Flags such as initialization and license acceptance count as set when
 * their string is non-empty, and the mark methods write DONE. getString can throw with a localized
 * message when a required value is empty, and the quote, validation and ignore list getters build
 * on it. restorePosition and savePosition keep window bounds as one comma-separated string.
 */
package com.talbemex.ide.eclipse.preferences;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.context.QuoteType;
import com.talbemex.ide.core.record.DataManager;
import com.talbemex.ide.eclipse.app.Activator;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.util.EclipseUtil;
import com.talbemex.ide.eclipse.validate.ValidationType;
import com.talbemex.ide.util.Log;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

public class Preferences {
    public static final String DONE = "done";
    
    /**
     * Each id is the key in the preference store; the label is the display text that pages and
     * error messages use, and it is null for entries that carry only internal state such as
     * versions, flags and window positions.
     */
    public static enum Entry {
        DATE_FORMAT("com.talbemex.dateFormat", Messages.lbl_pref_date_format),
        USER_NAME("com.talbemex.username", Messages.lbl_pref_user_name),
        CODE_TEMPLATES_FOLDER("com.talbemex.codeTemplatesFolder", Messages.lbl_pref_code_template_folder),
        QUOTE_TYPE("com.talbemex.quoteType", Messages.lbl_pref_quote_char),
        INTERNAL_ID_LOWER_CASE("com.talbemex.internalIdLowerCase", Messages.lbl_pref_internal_id_lowercase),
        CUSTOM_RECORD_THRESHOLD("com.talbemex.customRecordThreshold", Messages.lbl_pref_custom_record_threshold),
        FILE_BACKUP("com.talbemex.fileBackup", Messages.lbl_pref_file_backup),
        VALIDATION_TYPE("com.talbemex.validationType", Messages.lbl_pref_validation_type),
        VALIDATION_IGNORE_LIST("com.talbemex.validationIgnoreList", Messages.lbl_pref_validation_ignore_list),
        START_PAGE("com.talbemex.startPage", Messages.lbl_pref_show_start_page),
        
        VERSION("com.talbemex.version", null),
        INITIALIZE("com.talbemex.initialize", null),
        LICENSE("com.talbemex.license", null),
        BROWSER_POSITION("com.talbemex.browser.position", null),
        SECURITY_BROWSER_POSITION("com.talbemex.securityBrowser.position", null),
        NEW_RECORD_BROWSER("com.talbemex.new.record.browser", null),
        SUITEAPP_LAST_PUBLISHER_ID("com.talbemex.suiteapp.lastPublisherId", null),
        SUITEAPP_LAST_APP_DEVELOPER("com.talbemex.suiteapp.lastAppDeveloper", null),
        SUITEAPP_VALIDATION("com.talbemex.suiteapp.validation", Messages.lbl_pref_suiteapp_validation);
        
        public final String id;

        public final String label;
        
        Entry(String id, String label) {
            this.id = id;
            this.label = label;
        }
    }
    
    public static void markAsInitialized() {
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        store.setValue(Entry.INITIALIZE.id, DONE);
    }
    
    /**
     * Any non-empty value counts, not only DONE, so only an empty value reads as not initialized.
     */
    public static boolean isInitialized() {
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        return !StringUtils.isEmpty(store.getString(Entry.INITIALIZE.id));
    }
    
    public static boolean isShowStartPage() {
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        return store.getBoolean(Entry.START_PAGE.id);
    }
    
    public static boolean isInternalIdLowerCase() {
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        return store.getBoolean(Entry.INTERNAL_ID_LOWER_CASE.id);
    }

    public static void markLicenseAccepted() {
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        store.setValue(Entry.LICENSE.id, DONE);
    }

    public static boolean isLicenseAccepted() {
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        return !StringUtils.isEmpty(store.getString(Entry.LICENSE.id));
    }
    
    public static boolean isFileBackup() {
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        return store.getBoolean(Entry.FILE_BACKUP.id);
    }
    
    /**
     * VALIDATION_TYPE must be non-empty or getString throws with the configure-first message; a
     * name not in ValidationType makes valueOf throw IllegalArgumentException.
     */
    public static ValidationType getValidationType() throws Exception {
        String setting = getString(Entry.VALIDATION_TYPE);
        return ValidationType.valueOf(setting);
    }

    /**
     * Null and empty both count as unset; with alert false the empty value is returned instead of
     * throwing.
     */
    public static String getString(Entry entry, boolean alert) throws Exception {
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        String setting = store.getString(entry.id);
        if (StringUtils.isEmpty(setting) && alert) {
            String msg = Messages.bind(Messages.msg_pref_configure_first, entry.label);
            throw new Exception(msg);
        }
        return setting;
    }

    public static String getString(Entry entry) throws Exception {
        return getString(entry, true);
    }
    
    public static void setString(Entry entry, String value) throws Exception {
    	IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        store.setValue(entry.id, value);
    }

    /**
     * With alert off, an empty value reaches valueOf and throws; the SINGLE default set at startup
     * keeps it non-empty unless an empty value is stored over it.
     */
    public static Character getQuoteCharacter() throws Exception {
        String quote = getString(Entry.QUOTE_TYPE, false);
        return QuoteType.valueOf(quote).ch;
    }
    
    /**
     * An empty ignore list is passed on as is; any failure is reported through ReportStatus rather
     * than thrown.
     */
    public static void loadIgnoreList() {
        try {
            DataManager.getInstance().loadIgnoreList(Preferences.getString(Entry.VALIDATION_IGNORE_LIST, false));
        } catch (Exception e) {
            ReportStatus.error(e);
        }
    }

    /**
     * A missing stored version is treated as 2.0.0, so on a 2.0.0 build with nothing stored this
     * returns true.
     */
    public static boolean isSameVersion() throws IOException {
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        String version = store.getString(Entry.VERSION.id);
        if (StringUtils.isEmpty(version)) {
            // no stored version yet
            version = "2.0.0";
        }
        return version.equals(EclipseUtil.getVersion());
    }
    
    /**
     * The value is read as a string and parsed, so only "true" in any letter case gives true and
     * an empty value gives false.
     */
    public static boolean hasNewRecordBrowserVersion() {
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        return Boolean.parseBoolean(store.getString(Entry.NEW_RECORD_BROWSER.id));
    }
    
    public static void updateVersion() throws IOException {
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        store.setValue(Entry.VERSION.id, EclipseUtil.getVersion());
    }
    
    /**
     * Stored as a boolean, which the store writes as "true" or "false", matching what
     * hasNewRecordBrowserVersion parses.
     */
    public static void newRecordBrowserAvailable(boolean enable) {
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        store.setValue(Entry.NEW_RECORD_BROWSER.id, enable);
    }
    
    public static int getCustomRecordThreshold() {
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        return store.getInt(Entry.CUSTOM_RECORD_THRESHOLD.id);
    }
    
    /**
     * The saved string is x,y,width,height; on a 1920 by 1080 display a saved x of 1900 exceeds
     * 1870 and is replaced by defaultX, while the saved width and height are kept. The default
     * width and height apply only when nothing is saved, and a string with fewer than four numeric
     * parts throws, is logged and leaves the shell unchanged.
     */
    public static void restorePosition(Entry entry, Shell shell, int defaultX, int defaultY, int defaultWidth, int defaultHeight) {
        try {
            String position = getString(entry, false);
            if (!StringUtils.isEmpty(position)) {
                Rectangle r = shell.getDisplay().getBounds();
                String[] values = position.split(",");
                int x = Integer.valueOf(values[0]);
                int y = Integer.valueOf(values[1]);
                // fall back to the default when the saved position is off screen
                if (x > r.width - 50) {
                    x = defaultX;
                }
                if (y > r.height - 50) {
                    y = defaultY;
                }
                shell.setBounds(x, y, Integer.valueOf(values[2]), Integer.valueOf(values[3]));
            } else {
                shell.setBounds(defaultX, defaultY, defaultWidth, defaultHeight);
            }
        } catch (Exception e) {
            Log.error(e);
        }
    }

	/**
	 * Writes the shell's current bounds in the x,y,width,height form that restorePosition reads;
	 * errors are only logged.
	 */
	public static void savePosition(Entry entry, Shell shell) {
		try {
			Rectangle r = shell.getBounds();
			String position = new StringBuilder().append(r.x).append(",").append(r.y).append(",")
					.append(r.width).append(",").append(r.height).toString();
			setString(entry, position);
		} catch (Exception e) {
			Log.error(e);
		}
	}
	
	/**
	 * Reads a checkbox flag whose default is true.
	 */
	public static boolean isSuiteAppValidationOn() {
	    IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        return store.getBoolean(Entry.SUITEAPP_VALIDATION.id);
    }
}
