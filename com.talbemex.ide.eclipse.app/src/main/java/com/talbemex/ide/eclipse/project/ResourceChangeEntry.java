/*
 * Records one resource change (add, rename, replace or delete), holding the target resource and an
 * optional source resource, and applies that change to per-project settings. Each operation loads
 * the settings of the relevant project through ProjectSettingsFactory. It then edits the folder or
 * file attribute entry keyed by the resource's portable full path and saves the settings. Entries
 * order by change type in enum declaration order, so sorting a list puts ADD entries first and
 * DELETE entries last.
 */
package com.talbemex.ide.eclipse.project;

import com.talbemex.ide.core.project.IProjectSettings;
import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.ide.core.webservice.data.FolderEntry;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class ResourceChangeEntry implements Comparable<ResourceChangeEntry> {
	public static enum ChangeType {
		ADD,
		RENAME,
		REPLACE,
		DELETE
	}
	
	protected IResource targetResource;
	protected IResource sourceResource;
	/**
	 * Sort key for compareTo; the two resources take no part in ordering.
	 */
	protected ChangeType type;
	
	public ResourceChangeEntry(ChangeType type, IResource targetResource, IResource sourceResource) {
		this.type = type;
		this.targetResource = targetResource;
		this.sourceResource = sourceResource;
	}
	
	/**
	 * Leaves sourceResource null, which makes addTargetAttributes return without doing anything.
	 */
	public ResourceChangeEntry(ChangeType type, IResource targetResource) {
		this.type = type;
		this.targetResource = targetResource;
		
	}
	
	/**
	 * Compares only the enum ordinals, so two entries with the same type compare as 0 even when
	 * their resources differ.
	 */
	@Override
	public int compareTo(ResourceChangeEntry o) {
		return type.compareTo(o.getType());
	}

	public IResource getTargetResource() {
		return targetResource;
	}

	public void setTargetResource(IResource targetResource) {
		this.targetResource = targetResource;
	}

	public ChangeType getType() {
		return type;
	}

	public void setType(ChangeType type) {
		this.type = type;
	}

	public IResource getSourceResource() {
		return sourceResource;
	}

	public void setSourceResource(IResource sourceResource) {
		this.sourceResource = sourceResource;
	}
	
	/**
	 * Updates the project-level folder entry, which is looked up with an empty key, so that its
	 * name matches the target resource's name and its relative name is empty. Settings are saved
	 * only when both the settings and that entry exist.
	 */
	public void renameProjectFolder() throws Exception {
		IProjectSettings targetProjSettings = ProjectSettingsFactory.getProjectSettings(targetResource.getProject());
		
		if (targetProjSettings != null) {
			FolderEntry sourceProjFolderEntry = targetProjSettings.getFolderAttributes("");
			String name = targetResource.getName();
			
			
			if (sourceProjFolderEntry != null) {
				FolderEntry targetProjFolderEntry = sourceProjFolderEntry;
				targetProjFolderEntry.setRelativeName("");
				targetProjFolderEntry.setName(name);
				targetProjSettings.setFolderAttributes(targetProjFolderEntry);
				targetProjSettings.saveProjectSettings();
			}
		}
	}
	
	/**
	 * Copies the attributes of the source resource to the target resource
	 * in the target project settings.
	 * @throws Exception
	 */
	
	
	public void addTargetAttributes() throws Exception {
		// Without a source there is nothing to copy from, which is the case for entries built with
		// the two-argument constructor.
		if (sourceResource == null) {
			return;
		}
		IProjectSettings srcProjSettings = ProjectSettingsFactory.getProjectSettings(sourceResource.getProject());
		IProjectSettings targetProjSettings = ProjectSettingsFactory.getProjectSettings(targetResource.getProject());

		boolean updDone = false;		
		// A project source copies its root folder entry into the target settings as it is, with no
		// name or path rewritten.
		if (sourceResource instanceof IProject) {
			FolderEntry srcFolderEntry = srcProjSettings.getFolderAttributes("");
			if (srcFolderEntry == null) {
				return;
			}
			targetProjSettings.setFolderAttributes(srcFolderEntry);
			updDone = true;
		}
		else if (sourceResource instanceof IFolder) {
			// Looks the entry up by source path and re-keys it to the target. For example, source
			// folder /A/lib copied to /B/lib2 gets relative name "/B/lib2" and name "lib2".
			FolderEntry srcFolderEntry = srcProjSettings.getFolderAttributes(sourceResource.getFullPath().toPortableString());
			if (srcFolderEntry == null) {
				return;
			}
			srcFolderEntry.setRelativeName(targetResource.getFullPath().toPortableString());
			srcFolderEntry.setName(targetResource.getName());
			targetProjSettings.setFolderAttributes(srcFolderEntry);
			updDone = true;
		}
		else if (sourceResource instanceof IFile) {
			FileEntry srcFileEntry = srcProjSettings.getFileAttributes(sourceResource.getFullPath().toPortableString());
			if (srcFileEntry == null) {
				return;
			}
			srcFileEntry.setRelativeName(targetResource.getFullPath().toPortableString());
			srcFileEntry.setName(targetResource.getName());
			targetProjSettings.setFileAttributes(srcFileEntry, true);
			updDone = true;
		}
		// Any early return, or a source that is not a project, folder or file, skips the save, so
		// the target settings file is written only when an entry was copied.
		if (updDone) {
			targetProjSettings.saveProjectSettings();
		}
	}
		
	public void removeTargetAttributes() throws Exception {
		// A project that no longer exists has no settings to edit, so nothing is loaded or saved.
		if (!targetResource.getProject().exists()) {
			return;
		}
		IProjectSettings projSettings = ProjectSettingsFactory.getProjectSettings(targetResource.getProject());
		
		// When the target is a project, neither branch removes anything, but the settings are
		// still saved.
		if (targetResource instanceof IFile) {
			projSettings.removeFileAttributes(targetResource.getFullPath().toPortableString());
		}
		else if (targetResource instanceof IFolder) {
			projSettings.removeFolderAttributes(targetResource.getFullPath().toPortableString());
		}
		projSettings.saveProjectSettings();
	}
	
	/*
	 * delete the project settings of the target resource's project.
	 */
	public void deleteProjectSettings() throws Exception {
		// Removes the settings of the whole project that contains the target resource, not just
		// the entry for that resource.
		IProjectSettings projSettings = ProjectSettingsFactory.getProjectSettings(targetResource.getProject());
		projSettings.deleteProjectSettings();
	}
}
