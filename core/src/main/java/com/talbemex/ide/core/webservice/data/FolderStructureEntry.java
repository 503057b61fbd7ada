/*
 * Folder entry that can hold its immediate children keyed by folder name and can mark folders
 * created in the local project.
 */
package com.talbemex.ide.core.webservice.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hierarchy Folder Structure.
 */
public class FolderStructureEntry extends FolderEntry {
	/**
	 * List of Immediate Folder Children.
	 */
	protected Map<String, FolderStructureEntry> subfolders;

	/**
	 * If the folder was created in the local project.
	 */
	protected boolean newFolder;

	/**
	 * Copies name, ids and the two flags only. Parent folder, relative name, cabinet folder and
	 * local folder stay null, and subfolders stays null until setSubfolders runs.
	 */
	public FolderStructureEntry(final FolderEntry fe) {
		this.name = fe.getName();
		this.internalId = fe.getInternalId();
		this.bundleable = fe.getBundleable();
		this.isInactive = fe.getIsInactive();
		this.parentInternalId = fe.getParentInternalId();
	}

	public Map<String, FolderStructureEntry> getSubfolders() {
		return subfolders;
	}

	/**
	 * Replaces any earlier children. Entries sharing a name keep the last one, and each child
	 * starts without its own subfolders.
	 */
	public void setSubfolders(final List<FolderEntry> entries) {
		this.subfolders = new HashMap<String, FolderStructureEntry>();
		for (FolderEntry fe : entries) {
			this.subfolders.put(fe.getName(), new FolderStructureEntry(fe));
		}
	}

	public boolean isNewFolder() {
		return newFolder;
	}

	public void setNewFolder(final boolean newFolder) {
		this.newFolder = newFolder;
	}
}
