/*
 * Holds one File Cabinet folder with its ids, flags, and an optional full cabinet path and local
 * folder. It can be built from a web service Folder, a FileCabinet root or bare ids. Only the
 * bundleable and inactive flags move between entries and Folders through the copyAttributes
 * methods.
 */
package com.talbemex.ide.core.webservice.data;

import com.talbemex.ide.core.webservice.FileCabinet;
import com.talbemex.webservices.documents.filecabinet_2017_1.Folder;

/**
 * Folder Information from NetSuite, add local folder info.
 */
@SuppressWarnings("all")
public class FolderEntry extends AbstractEntry {

	/**
	 * Full File Cabinet path (e.g SuiteScripts/NetSuite-IDE/MyProject).
	 */
	protected String fileCabinetFolder;

	/**
	 * If connected to local system set local folder name.
	 */
	protected String localFolder;

	public FolderEntry() {
	}
	
	/**
	 * A folder without a parent keeps null parent id and parent folder; otherwise the parent's
	 * name becomes parentFolder. Integer.parseInt throws NumberFormatException on a non-numeric
	 * id.
	 */
	public FolderEntry(Folder f) {
		this.setName(f.getName());
		this.setInternalId(Integer.parseInt(f.getInternalId()));
		if (f.getParent() != null) {
			this.setParentInternalId(Integer.parseInt(f.getParent().getInternalId()));
			this.setParentFolder(f.getParent().getName());
		}
		this.copyAttributesFrom(f);
	}

	public void copyAttributesFrom(FolderEntry entry) {
		setBundleable(entry.getBundleable());
		setIsInactive(entry.getIsInactive());
	}

	public void copyAttributesFrom(Folder entry) {
		setBundleable(entry.getBundleable());
		setIsInactive(entry.getIsInactive());
	}

	public void copyAttributesTo(Folder entry) {
		entry.setBundleable(getBundleable());
		entry.setIsInactive(getIsInactive());
	}

	public FolderEntry(final Integer internalId) {
		this.internalId = internalId;
	}

	public FolderEntry(final Integer internalId, final String name) {
		this.internalId = internalId;
		this.name = name;
	}

	/**
	 * Builds the entry for a cabinet root from its id and name only.
	 */
	public FolderEntry(final FileCabinet folder) {
		this.internalId = folder.id;
		this.name = folder.name;
	}

	public String getFileCabinetFolder() {
		return fileCabinetFolder;
	}

	public void setFileCabinetFolder(final String fileCabinetFolder) {
		this.fileCabinetFolder = fileCabinetFolder;
	}

	public String getLocalFolder() {
		return localFolder;
	}

	public void setLocalFolder(String localFolder) {
		this.localFolder = localFolder;
	}
}
