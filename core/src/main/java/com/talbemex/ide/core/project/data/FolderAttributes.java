/*
 * Models one project folder as a node of a tree: its name and flags plus child folders and files,
 * written by XStream as repeated folder and file elements. Lookups and removals use
 * Collections.binarySearch on names, so the child lists must be sorted with sortFolders or
 * sortFiles after any add, since the add methods append at the end. Equality is by name alone,
 * which containsFolder relies on through a linear List.contains scan that needs no sorting. Every
 * method treats a null child list as empty, and the add methods create it on demand.
 */
package com.talbemex.ide.core.project.data;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FolderAttributes implements Comparable<FolderAttributes> {
	
	@XStreamAsAttribute
	private String name;
	@XStreamAsAttribute
	private Boolean isPrivate;
	@XStreamAsAttribute
	private Boolean bundleable;
	@XStreamAsAttribute
	private Boolean exclude;
	
	/**
	 * Implicit collection: each child appears as a folder element directly inside this one, with
	 * no wrapping list element.
	 */
	@XStreamImplicit(itemFieldName = "folder")
	protected List<FolderAttributes> folders = new ArrayList<FolderAttributes>();
	@XStreamImplicit(itemFieldName = "file")
	protected List<FileAttributes> files = new ArrayList<FileAttributes>();
	
	/**
	 * Starts bundleable and exclude at false while isPrivate stays null.
	 */
	public FolderAttributes(String folderName) {
		this.name = folderName;
		bundleable = false;
		exclude = false;
	}
	
	@Override
	public int compareTo(FolderAttributes folderAttribs) {
		return name.compareTo(folderAttribs.getName());
	}
	
	public FolderAttributes getFolder(String folderName) {
		return getFolder(new FolderAttributes(folderName));
	}
	
	public FolderAttributes getFolder(FolderAttributes folderAttribs) {
		if (folders == null) {
			return null;
		}
		// binarySearch returns the match index or a negative insertion point; with sorted names
		// [a, c], searching b yields -2, so null is returned.
		int index = Collections.binarySearch(folders, folderAttribs);
		if (index >= 0) {
			return folders.get(index);
		}
		return null;
	}
	
	/**
	 * Appends without keeping order; call sortFolders before the next getFolder or removeFolder.
	 */
	public void addFolder(FolderAttributes folderAttribs) {
		if (folders == null) {
			folders = new ArrayList<FolderAttributes>();
		}
		folders.add(folderAttribs);
	}
	
	public void removeFolder(FolderAttributes folderAttributes) {
		if (folders == null) {
			return;
		}
		int index = Collections.binarySearch(folders, folderAttributes);
		if (index >= 0) {
			// Removes by index, so only one entry goes; with duplicate names any one of them may
			// be the match.
			folders.remove(index);
		}
	}
	
	public void removeFile(FileAttributes fileAttribs) {
		if (files == null) {
			return;
		}
		int index = Collections.binarySearch(files, fileAttribs);
		if (index >= 0) {
			files.remove(index);
		}
	}
	
	public FileAttributes getFile(String filename) {
		return getFile(new FileAttributes(filename));
	}
	
	public FileAttributes getFile(FileAttributes fileAttribs) {
		if (files == null) {
			return null;
		}
		int index = Collections.binarySearch(files, fileAttribs);
		if (index >= 0) {
			return files.get(index);
		}
		return null;
	}
	
	public void addFile(FileAttributes fileAttribs) {
		if (files == null) {
			files = new ArrayList<FileAttributes>();
		}
		files.add(fileAttribs);
	}
	
	/**
	 * Sorts by name via compareTo; the sort is stable, so equal names keep their relative order.
	 */
	public void sortFolders() {
		if (folders != null) {
			Collections.sort(folders);
		}
	}
	
	public void sortFiles() {
		if (files != null) {
			Collections.sort(files);
		}
	}
	
	/**
	 * Folders are equal when their names are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		FolderAttributes folderAttribs = (FolderAttributes) obj;
		if (name.equals(folderAttribs.getName())) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Uses equals, so a match is any child with the same name, found by a linear scan.
	 */
	public boolean containsFolder(FolderAttributes folderAttribs) {
		if (folders == null) {
			return false;
		}
		return folders.contains(folderAttribs);
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public Boolean getIsPrivate() {
		return isPrivate;
	}
	
	public void setIsPrivate(Boolean isPrivate) {
		this.isPrivate = isPrivate;
	}
	
	public Boolean getBundleable() {
		return bundleable;
	}
	
	public void setBundleable(Boolean bundleable) {
		this.bundleable = bundleable;
	}
	
	public Boolean isExclude() {
		return exclude;
	}
	
	public void setExclude(Boolean exclude) {
		this.exclude = exclude;
	}
	
	public List<FolderAttributes> getFolders() {
		return folders;
	}
	
	public List<FileAttributes> getFiles() {
		return files;
	}
	
	public void setFiles(List<FileAttributes> files) {
		this.files = files;
	}
	
	public void setFolders(List<FolderAttributes> folders) {
		this.folders = folders;
	}
}
