/*
 * For each file entry passed to process, looks up its relative name under the workspace root and,
 * when it names an existing file, has EditorUtil set that file's default editor.
 */
package com.talbemex.ide.eclipse.editor;

import com.talbemex.ide.core.webservice.IFileEntryProcess;
import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.ide.eclipse.util.EditorUtil;
import com.talbemex.ide.util.Log;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;

public class SetDefaultEditorFileEntryProcess implements IFileEntryProcess {

	private final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();

	@Override
	public void process(FileEntry fileEntry) {
		try {
			IResource resource = root.findMember(fileEntry.getRelativeName());
			if (resource instanceof IFile) {
				IFile file = (IFile)resource;
				if (file.exists()) {
					EditorUtil.setDefaultEditor(file);
				}
			}
		} catch (Exception e) {
			// Failures are logged, not thrown, so the caller carries on.
			Log.error(e);
		}
	}
}
