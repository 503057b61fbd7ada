/*
 * Collects resources from a viewer selection into the inherited files list. Selected files are
 * kept when they pass the visible-file filter or showAll is set, and selected folders are handed
 * to a FileVisitor through accept. All selected files must come from one project, otherwise
 * scanning fails; items that are not resources are skipped.
 */
package com.talbemex.ide.eclipse.util;

import com.talbemex.ide.core.Messages;

import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IStructuredSelection;

public class FileSelectionScanner extends AbstractFileScanner {

	private final IStructuredSelection selection;

	public FileSelectionScanner(IStructuredSelection selection) {
		this.selection = selection;
	}

	public FileSelectionScanner(IStructuredSelection selection, boolean showAll) {
		this.selection = selection;
		this.showAll = showAll;
	}

	@Override
	public void scan() throws Exception {
		String project = null;
		
		for (Iterator<Object> i = selection.iterator(); i.hasNext(); ) {
			Object o = i.next();
			
			IResource resource = null;
			if (o instanceof IResource) {
				resource = (IResource) o;
			} else {
				continue;
			}
			
			if (resource.getType() == IResource.FILE) {
				IFile file = (IFile) resource;
				
				// The first selected file fixes the project; files added before a file from
				// another project stay in the list when the exception is thrown.
				if (project == null) {
					project = file.getProject().getName();
				} else if (!project.equals(file.getProject().getName())) {
					throw new Exception(Messages.msg_file_selected_must_belong_to_one_project);
				}
				
				if (EclipseUtil.isValidFile(file) || showAll) {
					this.files.add(file);
				}
				
			} 
			
			// Folders are not part of the one-project check.
			if (resource.getType() == IResource.FOLDER) {
				IFolder folder = (IFolder) resource;
				folder.accept(new FileVisitor());
			}
		}
	}

	public IStructuredSelection getSelection() {
		return selection;
	}

}
