/*
 * Sorts the files of one resource delta into a changed list and a deleted list. scan walks the
 * delta tree with the inner visitor, which adds to both lists, so the getters return results only
 * after scan. Calling scan again appends to the same lists.
 */
package com.talbemex.ide.eclipse.util;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;

/**
 * @category Helper
 */
public class ResourceDeltaFileScanner {

	private final IResourceDelta delta;

	private final List<IFile> changedFiles = new LinkedList<IFile>();
	private final List<IFile> deletedFiles = new LinkedList<IFile>();

	public ResourceDeltaFileScanner(IResourceDelta delta) {
		this.delta = delta;
	}

	private class FileVisitor implements IResourceDeltaVisitor {
		@Override
		public boolean visit(IResourceDelta delta) {
			IResource resource = delta.getResource();

			if (resource.getType() == IResource.FILE) {
				IFile file = (IFile) resource;
				if (EclipseUtil.isValidFileOrScratchFile(file)) {
					// Added files count as changed. Files that fail isValidFileOrScratchFile, and
					// delta kinds other than these three, are skipped.
					if (delta.getKind() == IResourceDelta.CHANGED || delta.getKind() == IResourceDelta.ADDED) {
						changedFiles.add(file);
					} else if (delta.getKind() == IResourceDelta.REMOVED) {
						deletedFiles.add(file);
					}
				}
			}

			// Returning true makes the walk go into every child delta, so files in nested folders
			// are reached.
			return true;
		}
	}

	public void scan() throws CoreException {
		delta.accept(new FileVisitor());
	}

	/**
	 * Returns the scanner's own list, not a copy.
	 */
	public List<IFile> getChangedFiles() {
		return changedFiles;
	}

	public List<IFile> getDeletedFiles() {
		return deletedFiles;
	}
}
