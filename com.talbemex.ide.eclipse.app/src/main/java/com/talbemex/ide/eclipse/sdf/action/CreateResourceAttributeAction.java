/*
 * Creates an attribute file for one selected file or folder. prompt picks the resource and refuses
 * when its attribute file already exists. run creates the file through SuiteAppEclipseUtil and
 * reports success on the UI thread.
 */
package com.talbemex.ide.eclipse.sdf.action;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.suiteapp.util.SuiteAppEclipseUtil;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class CreateResourceAttributeAction extends AbstractStackableAction<Boolean> {

	/**
	 * Set in prompt and read in run, so prompt must succeed before run is called.
	 */
	private IResource selectedResource;

	@Override
	public boolean prompt() throws Exception {
		
		// Uses the first selected file, or the first selected folder when there is no file list;
		// the chosen list must hold at least one element.
		if (files != null) {
			selectedResource = files.get(0);
		} else {
			selectedResource = folders.get(0);
		}
		
		// The attribute file's location is derived from the resource's location on disk; if the
		// file already exists, an error is shown and false is returned.
		File attribFile = SuiteAppUtil.getAttributesFile(selectedResource.getLocation().toFile());
		if (attribFile.exists()) {
			MessageDialog.openError(shell, Messages.lbl_create_attribute_file, Messages.msg_attribute_file_exists);
			return false;
		}
		return true;
	}
	
	@Override
	public Boolean run() throws Exception {
		IFile attrFile = SuiteAppEclipseUtil.createResourceProperty(new NullProgressMonitor(), selectedResource);
		
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				MessageDialog.openInformation(shell, Messages.lbl_create_attribute_file, Messages.msg_attribute_file_created);
			}
		});
		
		// The result is true only when a file came back. The information dialog above is shown
		// either way.
		return attrFile != null ? true : false;
	}
}
