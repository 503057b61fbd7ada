/*
 * Gathers files under one folder by passing a FileVisitor to the folder's accept, which visits the
 * folder and its descendants.
 */
package com.talbemex.ide.eclipse.util;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;

public class FolderFileScanner extends AbstractFileScanner {

	private final IFolder folder;

	public FolderFileScanner(IFolder folder) {
		this.folder = folder;
	}

	public void scan() throws CoreException {
		folder.accept(new FileVisitor());
	}

	public IFolder getFolder() {
		return folder;
	}

}
