/*
 * Caches one SuiteAppIndex per project name for the whole process, loading it the first time from
 * an XML file named after the project in the given folder. Both static methods synchronize on the
 * class to guard the map. An index that cannot be parsed is logged and replaced by an empty one
 * rather than failing the call. An entry stays cached until deleteSuiteAppIndex drops it.
 */
package com.talbemex.ide.core.suiteapp.index;

import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class SdfIndexCache {

    public static final String EXT_XML = ".xml"; //$NON-NLS-1$

    public static Map<String, SuiteAppIndex> cache = new HashMap<String, SuiteAppIndex>();

    public static synchronized SuiteAppIndex getSuiteAppIndex(String workspaceSdfFolder,
            String projectName) throws IOException {

        // Keys only by project name, so the folder argument matters only on the first load for
        // that project.
        SuiteAppIndex suiteAppIndex = cache.get(projectName);
        if (suiteAppIndex == null) {
            // Folder "ws" and project "p" give "ws/p.xml".
            String filename = FileUtil.addSeparator(workspaceSdfFolder, "/") + projectName + EXT_XML; //$NON-NLS-1$
            java.io.File indexFile = new java.io.File(filename);
            if (indexFile.exists()) {
                String indexFileContent = FileUtils.readFileToString(indexFile);
                try {
                    // Any parse failure, not only an IOException, falls back to a new index; the
                    // bad file on disk is not rewritten here.
                    suiteAppIndex = SuiteAppIndex.fromXml(indexFileContent);
                } catch (Exception e) {
                    Log.error(e);
                    Log.info("Recreating new index because old one can't be read."); //$NON-NLS-1$
                    suiteAppIndex = new SuiteAppIndex();
                }
                // Fills in every section left null by the XML, so callers can chain getters such
                // as getScriptIds().getScriptIds() without null checks.
                if (suiteAppIndex.getScriptIds() == null) {
                    suiteAppIndex.setScriptIds(new ScriptIds());
                }
                if (suiteAppIndex.getScriptIds().getScriptIds() == null) {
                    suiteAppIndex.getScriptIds().setScriptIds(new ArrayList<ScriptId>());
                }
                if (suiteAppIndex.getFiles() == null) {
                    suiteAppIndex.setFiles(new Files());
                }
                if (suiteAppIndex.getFiles().getFiles() == null) {
                    suiteAppIndex.getFiles().setFiles(new ArrayList<File>());
                }
                if (suiteAppIndex.getCustomFields() == null) {
                    suiteAppIndex.setCustomFields(new CustomFields());
                }
                if (suiteAppIndex.getCustomFields().getCustomFields() == null) {
                    suiteAppIndex.getCustomFields().setCustomFields(new ArrayList<CustomField>());
                }

            } else {
                suiteAppIndex = new SuiteAppIndex();
            }

            // The result is cached even when it came from a missing or unreadable file, so the
            // disk is read again only after the entry is deleted.
            cache.put(projectName, suiteAppIndex);
        }


        return suiteAppIndex;
    }

    /**
     * Removes only the cached copy; the XML file stays, and the next get reloads it from disk.
     */
    public static synchronized void deleteSuiteAppIndex(String projectName) throws IOException {

        if (cache.containsKey(projectName)) {
            cache.remove(projectName);
        }
    }
}
