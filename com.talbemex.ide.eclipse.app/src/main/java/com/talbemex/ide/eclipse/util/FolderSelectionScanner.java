/*
 * Adds each selected folder to the inherited folders list when it passes the visible-file filter
 * or showAll is set; only the selected folders themselves are taken, without walking into their
 * children.
 */
package com.talbemex.ide.eclipse.util;

import java.util.Iterator;

import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.viewers.IStructuredSelection;

public class FolderSelectionScanner extends AbstractFolderScanner {

	private final IStructuredSelection selection;

	public FolderSelectionScanner(IStructuredSelection selection) {
		this.selection = selection;
	}

	public FolderSelectionScanner(IStructuredSelection selection, boolean showAll) {
		this.selection = selection;
		this.showAll = showAll;
	}

	public void scan() throws Exception {
		for (Iterator selectionIterator = selection.iterator(); selectionIterator.hasNext(); ) {
			// Every selected element must be an IFolder; any other element makes the cast throw
			// ClassCastException and stops the scan.
			IFolder folder = (IFolder) selectionIterator.next();
			if (EclipseUtil.isValidFile(folder) || showAll) {
				this.folders.add(folder);
			}
		}		
	}

}
