/*
 * Declares the store of per-file and per-folder attributes for one project, keyed by path, with
 * reads, updates, removals and saving or deleting the whole store.
 */
package com.talbemex.ide.core.project;

import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.ide.core.webservice.data.FolderEntry;

import java.util.List;

/**
 * Access to the stored attributes of the files and folders of a project.
 */
public interface IProjectSettings {
	
	public FileEntry getFileAttributes(String filePath) throws Exception;
	
	public FolderEntry getFolderAttributes(String folderPath) throws Exception;
	
	/**
	 * Unlike the single-entry getters, the two list getters declare no checked exception.
	 */
	public List<FileEntry> getAllFileAttributes(String folderPath);
	
	public List<FolderEntry> getAllFolderAttributes(String folderPath);
	
	public void setFileAttributes(FileEntry fileAttributes) throws Exception;
	
	/**
	 * Overload of the single-argument setter that adds a flag telling whether the entry is a
	 * staging file.
	 */
	public void setFileAttributes(FileEntry fileAttributes, boolean isStagingFile) throws Exception;
	
	public void setFolderAttributes(FolderEntry folderAttributes) throws Exception;
	
	public void removeFileAttributes(String filePath) throws Exception;
	
	public void removeFolderAttributes(String folderPath) throws Exception;
	
	public void saveProjectSettings() throws Exception;
	
	public void deleteProjectSettings() throws Exception;
	
	public String getProjectName();
}
