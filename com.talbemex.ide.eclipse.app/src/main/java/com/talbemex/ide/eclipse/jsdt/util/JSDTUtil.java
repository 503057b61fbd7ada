/*
 * Reads and writes content-assist settings in the JSDT UI preference node, tells library functions
 * apart from other code, and adds or removes a library container on a project's include path. The
 * include-path methods read the project's raw include path, build a new array and write it back
 * with setRawIncludepath. They recognise library entries by comparing portable path strings with
 * the ids from getSuiteScriptLibraryId.
 */
package com.talbemex.ide.eclipse.jsdt.util;

import com.talbemex.ide.core.suitescript.SuiteScriptVersion;
import com.talbemex.ide.eclipse.jsdt.libraries.AbstractLibraryInitializer;
import com.talbemex.ide.eclipse.jsdt.libraries.SuiteScript2_0LibraryInitializer;
import com.talbemex.ide.eclipse.jsdt.libraries.SuiteScriptLibraryInitializer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.eclipse.wst.jsdt.core.IIncludePathEntry;
import org.eclipse.wst.jsdt.core.IJavaScriptProject;
import org.eclipse.wst.jsdt.core.JavaScriptCore;
import org.eclipse.wst.jsdt.core.JavaScriptModelException;

@SuppressWarnings("restriction")
public class JSDTUtil {

	public static final String NLAPI_PREFIX = "nlapi";
	public static final String LIBRARIES_PATH = ".metadata/.plugins/org.eclipse.wst.jsdt.core/libraries/";

	public static final String CONTENT_ASSIST_INSERT_COMPLETION = "content_assist_insert_completion";

	public static final String CONTENT_ASSIST_AUTOACTIVATION_TRIGGERS_JAVA = "content_assist_autoactivation_triggers_java";

	public static final String CONTENT_ASSIST_AUTOACTIVATION_DELAY = "content_assist_autoactivation_delay";

	public static final String ORG_ECLIPSE_WST_JSDT_UI = "org.eclipse.wst.jsdt.ui";

	
	/**
	 * Reads the insert-completion flag through the platform preferences service and gives false
	 * when nothing is set.
	 */
	public static boolean isInsertMode() {
		return Platform.getPreferencesService().getBoolean(
				ORG_ECLIPSE_WST_JSDT_UI, CONTENT_ASSIST_INSERT_COMPLETION,
				false, null);
	}
	
	/**
	 * Writes the trigger characters into the instance scope of the JSDT UI node, using a new store
	 * on each call.
	 */
	public static void setAutoActivationTrigger(String characters) {
		ScopedPreferenceStore store = new ScopedPreferenceStore(InstanceScope.INSTANCE,
				ORG_ECLIPSE_WST_JSDT_UI);
		store.setValue(CONTENT_ASSIST_AUTOACTIVATION_TRIGGERS_JAVA, characters);
	}
	
	/**
	 * Stores the delay in the same node and scope under the delay key.
	 */
	public static void setAutoActivationDelay(int time) {
		ScopedPreferenceStore store = new ScopedPreferenceStore(InstanceScope.INSTANCE,
				ORG_ECLIPSE_WST_JSDT_UI);
		store.setValue(CONTENT_ASSIST_AUTOACTIVATION_DELAY, time);
	}
	
	/**
	 * True when the key contains the workspace libraries path or the name starts with the prefix,
	 * as with "nlapiFoo"; a null argument only fails its own test.
	 */
	public static boolean isLibraryFunction(String name, String key) {
		if((key != null && key.indexOf(LIBRARIES_PATH) > -1)|| (name != null && name.startsWith(NLAPI_PREFIX))) {
			return true;
		} else {
			return false;
		}
		
	}
	
	public static void addSuiteScriptJsResource(IProject project, SuiteScriptVersion suiteScriptVersion) throws JavaScriptModelException {
		IJavaScriptProject jsProj = JavaScriptCore.create(project);
		IIncludePathEntry[] oldEntries = jsProj.getRawIncludepath();
		
		// If an entry already has the id of this version's library, the include path is left
		// unchanged, so repeated calls add the entry only once.
		for(IIncludePathEntry oldEntry: oldEntries) {
        	String oldPath = oldEntry.getPath().toPortableString();
        	if(getSuiteScriptLibraryId(suiteScriptVersion).equals(oldPath)) {
        		return;
        	}
        }
        // The new array is one slot longer; the container entry goes in the last slot, after all
        // existing entries in their old order.
        IIncludePathEntry[] newEntries = new IIncludePathEntry[oldEntries.length + 1];
        // copy elements from oldEntries into newEntries:
        System.arraycopy(oldEntries, 0, newEntries, 0, oldEntries.length);
        // SS_2_0 selects the 2.0 initializer; any other version, null included, uses the default
        // one.
        AbstractLibraryInitializer lib = new SuiteScriptLibraryInitializer();
        if(SuiteScriptVersion.SS_2_0.equals(suiteScriptVersion)) {
        	lib = new SuiteScript2_0LibraryInitializer();
        }
        IIncludePathEntry newEntry = JavaScriptCore.newContainerEntry(lib.getPath());
        // add your entry at the end:
        newEntries[newEntries.length - 1] = newEntry;
        // null passes no progress monitor.
        jsProj.setRawIncludepath(newEntries, true, null);
	}
	
	public static void removeSuiteScriptJsResource(IProject project, SuiteScriptVersion suiteScriptVersion) throws JavaScriptModelException{
        IJavaScriptProject jsProj = JavaScriptCore.create(project);
        IIncludePathEntry[] oldEntries = jsProj.getRawIncludepath();
        List<IIncludePathEntry> newEntriesList = new ArrayList<IIncludePathEntry>();
        // Entries matching the id of any version are dropped whatever version is passed; all other
        // entries keep their order.
        for(IIncludePathEntry oldEntry: oldEntries) {
        	if(!isSuiteScriptLibrary(oldEntry)) {
        		newEntriesList.add(oldEntry);
        	}
        }
        IIncludePathEntry[] newEntries = newEntriesList.toArray(new IIncludePathEntry[newEntriesList.size()]); 
        jsProj.setRawIncludepath(newEntries, true, null);
	}
	
	public static boolean isSuiteScriptLibrary(IIncludePathEntry entry) {
		// Compares the entry's portable path string with the id of each known version.
		for(SuiteScriptVersion suiteScriptVer : SuiteScriptVersion.values()) {
	    	if(getSuiteScriptLibraryId(suiteScriptVer).equals(entry.getPath().toPortableString())) {
	    		return true;
	    	}
		}
		return false;
	}

	public static String getSuiteScriptLibraryId(SuiteScriptVersion suiteScriptVersion) {
		// Calling equals on SS_2_0 makes a null version fall through to the default id.
		if(SuiteScriptVersion.SS_2_0.equals(suiteScriptVersion)) {
			return "com.talbemex.ide.eclipse.suitescript_2_0.library";
		}
		return "com.talbemex.ide.eclipse.suitescript.library";
	}
	
}
