/*
 * Keeps one loaded index per project name in a static map. It reads the index from the project's
 * XML file in the workspace SDF folder on the first request and hands out the same object
 * afterwards, and all three methods synchronize on the class. getSdfIndex and getSuiteAppIndex
 * share the map, so whichever runs first decides the stored form, and getSuiteAppIndex replaces a
 * plain entry with a SuiteAppIndex. deleteSdfIndex only forgets the cached object.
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
	
	public static final String EXT_XML = ".xml";
	
	public static Map<String, SdfIndex> cache = new HashMap<>();
	
	
	public static synchronized SdfIndex getSdfIndex(String workspaceSdfFolder, String projectName) throws IOException {
		SdfIndex sdfIndex = cache.get(projectName);
		
		if (sdfIndex == null) {
			// The file name is the folder, joined through FileUtil.addSeparator, plus the project
			// name and .xml, so for project app it ends in app.xml.
			String filename = FileUtil.addSeparator(workspaceSdfFolder, "/") + projectName + EXT_XML;
			java.io.File indexFile = new java.io.File(filename);

			if (indexFile.exists()) {
				// readFileToString without a charset argument decodes with the platform default
				// encoding.
				String indexFileContent = FileUtils.readFileToString(indexFile);
				
				try {
					sdfIndex = SdfIndex.fromXml(indexFileContent);
				} catch (Exception e) {
					Log.error(e);
					Log.info("Recreating new index because old one can't be read.");
					sdfIndex = new SdfIndex();
				}
				
				// Restores empty script id, file and custom field sections and their lists when
				// the parsed document lacks them; every other section is left as parsed, possibly
				// null.
				if (sdfIndex.getScriptIds() == null) {
					sdfIndex.setScriptIds(new ScriptIds());
				}
				if (sdfIndex.getScriptIds().getScriptIds() == null) {
					sdfIndex.getScriptIds().setScriptIds(new ArrayList<>());
				}
				if (sdfIndex.getFiles() == null) {
					sdfIndex.setFiles(new Files());
				}
				if (sdfIndex.getFiles().getFiles() == null) {
					sdfIndex.getFiles().setFiles(new ArrayList<>());
				}
				if (sdfIndex.getCustomFields() == null) {
					sdfIndex.setCustomFields(new CustomFields());
				}
				if (sdfIndex.getCustomFields().getCustomFields() == null) {
					sdfIndex.getCustomFields().setCustomFields(new ArrayList<>());
				}

			} else {
				sdfIndex = new SdfIndex();
			}

			// A missing file is cached too, so later calls return the same empty index without
			// checking the disk again.
			cache.put(projectName, sdfIndex);
		}
		
		return sdfIndex;
	}

	/**
	 * The index in its SuiteApp form, read from the SuiteApp index file of the project in the
	 * workspace SDF folder; a cached index of the plain form is replaced by it.
	 */
	public static synchronized SuiteAppIndex getSuiteAppIndex(String workspaceSdfFolder, String projectName) throws IOException {
		SdfIndex cached = cache.get(projectName);
		if (cached instanceof SuiteAppIndex) {
			return (SuiteAppIndex) cached;
		}

		SuiteAppIndex suiteAppIndex;
		String filename = FileUtil.addSeparator(workspaceSdfFolder, "/") + projectName + EXT_XML;
		java.io.File indexFile = new java.io.File(filename);
		if (indexFile.exists()) {
			String indexFileContent = FileUtils.readFileToString(indexFile);
			try {
				suiteAppIndex = SuiteAppIndex.fromXml(indexFileContent);
			} catch (Exception e) {
				Log.error(e);
				Log.info("Recreating new index because old one can't be read.");
				suiteAppIndex = new SuiteAppIndex();
			}
			if (suiteAppIndex.getScriptIds() == null) {
				suiteAppIndex.setScriptIds(new ScriptIds());
			}
			if (suiteAppIndex.getScriptIds().getScriptIds() == null) {
				suiteAppIndex.getScriptIds().setScriptIds(new ArrayList<>());
			}
			if (suiteAppIndex.getFiles() == null) {
				suiteAppIndex.setFiles(new Files());
			}
			if (suiteAppIndex.getFiles().getFiles() == null) {
				suiteAppIndex.getFiles().setFiles(new ArrayList<>());
			}
			if (suiteAppIndex.getCustomFields() == null) {
				suiteAppIndex.setCustomFields(new CustomFields());
			}
			if (suiteAppIndex.getCustomFields().getCustomFields() == null) {
				suiteAppIndex.getCustomFields().setCustomFields(new ArrayList<>());
			}
		} else {
			suiteAppIndex = new SuiteAppIndex();
		}

		cache.put(projectName, suiteAppIndex);
		return suiteAppIndex;
	}

	public static synchronized void deleteSdfIndex(String projectName) throws IOException {
		// Only the cached object is dropped and the index file stays, so the next get reads it
		// from disk again.
		if(cache.containsKey(projectName)) {
			cache.remove(projectName);
		}
	}
}
